/*
 * First registration step: the user enters a mobile number, requests an SMS verification code,
 * ticks agreement to the user protocol and moves on. Tapping the get-code label checks the number,
 * starts a countdown on that label and sends the request. onSuccess records that a code was sent,
 * and onFailure stops the countdown and re-enables the label. The next button does nothing until
 * the agreement is ticked, and passes phone and code to RegisterInfoActivity only after a send has
 * succeeded.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.TimeCount;
import welrevex.android.tesla.ValidateHelper;

/**
 * 注册第一步页面 获取验证码
 * 
 * @ClassName RegisterActivity
 */
public class RegisterActivity extends ProgressActivity implements DataCallback {

	private EditText etRegisterPhone, etRregisterVerificationCode;
	private ImageView ivRegisterAllowRules;		//是否阅读并同意注册协议
	private TextView tvGetCode;					//获取验证码按钮
	private Button btnVerificater;				//下一步按钮
	private String mRegisterPhone, mVerifierCode;
	/**
	 * Agreement tick state; it chooses both the tick image and the next-button background, and
	 * gates the next button in onClick.
	 */
	private boolean mIsClicked = false;
	/**
	 * Set only by onSuccess and never cleared in this class, so one successful send keeps the next
	 * button usable for the rest of the activity.
	 */
	private boolean mCodeSent;					//验证码已发送
	private TimeCount mTime;


	@Override
	protected int getMenuTitleResId() {
		return R.string.register_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_register);
		// 60000 ms in total with 1000 ms ticks gives a 60-second countdown bound to the get-code
		// label.
		mTime = new TimeCount(60000, 1000, tvGetCode);
		initData();
	}

	//初始化注册协议按钮颜色
	private void initData() {
		// Runs once from onCreate; mIsClicked starts false, so the next button starts gray.
		if (!mIsClicked) {	//默认未勾选同意注册协议
			btnVerificater.setBackgroundResource(R.color.gray2);
		} else {			//如果已勾选同意注册协议
			btnVerificater.setBackgroundResource(R.drawable.selector_rectangle_green_n_darkgeen_p);
		}
	}

	@Override
	protected void initContentView(View view) {
		etRegisterPhone = (EditText) view.findViewById(R.id.et_registerphone);
		etRregisterVerificationCode = (EditText) view.findViewById(R.id.et_registerverificationcode);
		tvGetCode = (TextView) view.findViewById(R.id.tv_getcode);
		btnVerificater = (Button) view.findViewById(R.id.btn_btnverificater);
		ivRegisterAllowRules = (ImageView) view.findViewById(R.id.iv_registerallowrules);
		ivRegisterAllowRules.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		btnVerificater.setOnClickListener(this);
		view.findViewById(R.id.tv_user_rules).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_registerallowrules:	//同意注册协议
			if (mIsClicked) { // 已勾选 点击按钮 未勾选
				ivRegisterAllowRules.setImageDrawable(getResources().getDrawable(R.drawable.perfect_information_upload_undone));
				btnVerificater.setBackgroundResource(R.color.gray2);
				mIsClicked = false;
			} else { // 未勾选 点击按钮  转换为已勾选
				ivRegisterAllowRules.setImageDrawable(getResources().getDrawable(R.drawable.perfect_information_upload_done));
				btnVerificater.setBackgroundResource(R.drawable.selector_rectangle_green_n_darkgeen_p);
				mIsClicked = true;
			}
			break;
		case R.id.tv_getcode:		//获取验证码
			mRegisterPhone = etRegisterPhone.getText().toString().trim();
			if (ValidateHelper.isMobile(mRegisterPhone)) {
				// The countdown starts before the request returns, which is why onFailure has to
				// cancel it and reset the label.
				mTime.start();
				mContext.showLoadingDialog();
				SecurityHelper.getInstance();
				SecurityHelper.registerVCode(this, this, mRegisterPhone);
			} else if (TextUtils.isEmpty(mRegisterPhone)) {
				androidToast("请输入手机号");
			} else {
				androidToast("手机号格式有误");
			}
			break;
		case R.id.tv_user_rules:	//用户协议
			Intent intentRules = new Intent(this, DefaultWebViewActivity.class);
			// The protocol page opens in the shared web view, with its URL looked up by API id and
			// its title taken from a string resource.
			intentRules.putExtra("link", ApiHelper.getUrl(this, R.id.api_h5_user_protocol));
			intentRules.putExtra("title", super.getString(R.string.user_protocol));
			super.startActivity(intentRules);
			break;
		case R.id.btn_btnverificater:
			if (!mIsClicked) return; //如果未勾选同意注册协议按钮没有反应
			mVerifierCode = etRregisterVerificationCode.getText().toString().trim();	// 由服务器在注册时校验
			// The code is trimmed, so a field holding only spaces fails here, then passes the
			// untrimmed emptiness checks below and ends at the malformed-code message.
			if (mCodeSent && !TextUtils.isEmpty(mVerifierCode)) {
				Intent intentNext = new Intent(this, RegisterInfoActivity.class);
				intentNext.putExtra("mRegisterPhone", mRegisterPhone);
				intentNext.putExtra("mVerifierCode", mVerifierCode);
				startActivity(intentNext);
			} else if (TextUtils.isEmpty(etRregisterVerificationCode.getText().toString()) && !etRegisterPhone.getText().toString().equals("")) {
				androidToast("请输入验证码");
			} else if (TextUtils.isEmpty(etRregisterVerificationCode.getText().toString()) && etRegisterPhone.getText().toString().equals("")) {
				androidToast("请输入手机号和验证码");
			} else {
				androidToast("验证码输入有误");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		mTime.cancel();
		super.onDestroy();
	}

	@Override
	public void onFailure(int apiId, Bundle params, AppException ex) {
		mContext.closeLoadingProgress();
		mTime.cancel();
		// Restoring the label and clickability lets the user ask again at once instead of waiting
		// out the countdown.
		tvGetCode.setText("获取验证码");
		tvGetCode.setClickable(true);
	}

	@Override
	public void onSuccess(int apiId, Bundle params, Object data) {
		mCodeSent = true;
		mContext.closeLoadingProgress();
	}
}
