/*
 * Second registration step: it takes the phone and code passed in by the first step, collects
 * password, name and an optional referrer phone, and submits registration. Checks run in a fixed
 * order: password present and matching, name format, referrer format, and finally password
 * strength via MatchPassword. A successful register call is chained into a login with the same
 * phone and password. The loading dialog stays open across both calls until login succeeds, and
 * then the success page replaces this one.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;

import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.ValidateHelper;
import welrevex.android.tesla.entity.MatchPassword;
import welrevex.android.tesla.security.model.LoginModel;
import welrevex.android.tesla.security.model.UserRegisterModel;

/**
 * 注册第二步页面填写注册信息
 * 
 * @ClassName RegisterInfoActivity
 */
public class RegisterInfoActivity extends ProgressActivity implements DataCallback {

	private String mPattern = "^[a-zA-Z0-9]{6,15}$";	//密码的正则
	/**
	 * String.matches tests the whole input, so the missing leading anchor changes nothing. CJK
	 * characters, letters, digits and underscores are allowed, 2 to 15 of them: "张三" passes, "a"
	 * fails.
	 */
	private String mNamePattern = "[\\u4e00-\\u9fa5_a-zA-Z0-9_]{2,15}$";//用户名的正则
	private Button btnRegisterDone;
	private EditText etPasswordForSure, etPasswordAgain, etRegisterName, etRecommerPhone;
	//确定密码、再次确定密码、注册时姓名、推荐人手机号
	private String mPasswordForSure, mPasswordAgain, mRegisterName, mRecommerPhone;
	private MatchPassword matchPassword = new MatchPassword();
	private String mRegisterPhone, mVerifierCode;

	@Override
	protected int getMenuTitleResId() {
		return R.string.register_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_next);
		mRegisterPhone = getIntent().getStringExtra("mRegisterPhone");
		mVerifierCode = getIntent().getStringExtra("mVerifierCode");
	}

	@Override
	protected void initContentView(View view) {
		etPasswordForSure = (EditText) view.findViewById(R.id.et_passwordforsure);
		etPasswordAgain = (EditText) view.findViewById(R.id.et_password_for_sure_again);
		etRegisterName = (EditText) view.findViewById(R.id.et_register_name);
		etRecommerPhone = (EditText) view.findViewById(R.id.et_recommer_phone);
		btnRegisterDone = (Button) view.findViewById(R.id.btn_registe_done);
		btnRegisterDone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_registe_done:
			mPasswordForSure = etPasswordForSure.getText().toString();
			mPasswordAgain = etPasswordAgain.getText().toString();
			mRegisterName = etRegisterName.getText().toString();
			mRecommerPhone = etRecommerPhone.getText().toString();
			//验证密码
			if (TextUtils.isEmpty(mPasswordForSure)) {
				androidToast("请输入密码");
				return;
			} else if (!mPasswordForSure.equals(mPasswordAgain)) {
				androidToast("密码输入不一致");
				return;
			} 
			//验证姓名
			if (TextUtils.isEmpty(mRegisterName)) {
				androidToast("姓名不能为空");
				return;
			} else if (!mRegisterName.matches(mNamePattern)) {
				androidToast("请输入正确格式姓名，支持2-15位中英文，数字");
				return;
			//验证推荐人手机号（非必需）
			} else if (!TextUtils.isEmpty(mRecommerPhone)) {
				if (!ValidateHelper.isMobile(mRecommerPhone)) {
					androidToast("手机号格式有误");
					return;
				} else if (mRecommerPhone.equals(mRegisterPhone)) {
					androidToast("推荐人手机号不能为当前注册的手机号");
					return;
				} else if (!matchPassword.machpassword(mPasswordForSure).getIsok()) {
					androidToast(matchPassword.machpassword(mPasswordForSure).getMessage());
					return;
				}
				mContext.showLoadingDialog();
				SecurityHelper.register(this, this, new UserRegisterModel(mRegisterPhone, mPasswordForSure, mRegisterName, mRecommerPhone, mVerifierCode));
			} else if (!matchPassword.machpassword(mPasswordForSure).getIsok()) {
				androidToast(matchPassword.machpassword(mPasswordForSure).getMessage());
				return;
			} else {
				mContext.showLoadingDialog();
				SecurityHelper.register(this, this, new UserRegisterModel(mRegisterPhone, mPasswordForSure, mRegisterName, mRecommerPhone, mVerifierCode));
			}
			break;
		}
	}

	@Override
	public void onFailure(int apiId, Bundle params, AppException ex) {
		// Covers failure of both the register and the login call, since both report to this
		// callback.
		mContext.closeLoadingProgress();
	}

	@Override
	public void onSuccess(int apiId, Bundle params, Object data) {
		// The dialog is left open after register so that it spans the login that follows.
		if (apiId == R.id.api_user_register) {
			SecurityHelper.login(mContext, this, new LoginModel(mRegisterPhone, mPasswordForSure));
		} else if (apiId == R.id.api_user_login) {
			mContext.closeLoadingProgress();
			startActivity(new Intent(this, RegisterSuccessActivity.class));
			// Finishing removes this step from the back stack once the success page is shown.
			finish();
		}
	}
}
