/*
 * Drives the first step of a password reset, where the user enters a mobile number, requests a
 * verification code and then types that code to continue. Tapping the get-code text checks the
 * number, starts a countdown on that text and sends the request. This activity receives the result
 * through onSuccess or onFailure. The confirm button moves on only after a code request has
 * succeeded. It then passes the number and the typed code to RenamePasswordActivity and closes
 * this screen.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;

import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.TimeCount;
import welrevex.android.tesla.ValidateHelper;

public class ForgetPasswordActivity extends ProgressActivity implements
		View.OnClickListener, DataCallback{

	private EditText etRenamePhone, etRenameVerificationCode;
	private TextView tvRenameGetCode;
	private Button btnRenameVerificater;
	/**
	 * mRenamePhone is captured only when a code is requested, so the confirm path checks the
	 * number used for that request rather than whatever is in the field now.
	 */
	private String mRenamePhone, mVerifierCode = "";
	/**
	 * Only onSuccess sets this, and nothing in this class clears it, so one successful request
	 * unlocks the confirm button for the life of the activity.
	 */
	private boolean mCodeSent;
	private TimeCount mTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget_password);
		// The countdown runs for 60000 ms in 1000 ms ticks, which is 60 one-second steps shown on
		// the get-code text.
		mTime = new TimeCount(60000, 1000, tvRenameGetCode);
	}

	@Override
	protected void initContentView(View contentView) {

		etRenamePhone = (EditText) contentView.findViewById(R.id.et_renamephone);
		etRenameVerificationCode = (EditText) contentView.findViewById(R.id.et_renameverificationcode);
		tvRenameGetCode = (TextView) contentView.findViewById(R.id.tv_getrenamecode);
		btnRenameVerificater = (Button) contentView.findViewById(R.id.btn_renameverificater);
		tvRenameGetCode.setOnClickListener(this);
		btnRenameVerificater.setOnClickListener(this);
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.forget_password;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_getrenamecode:
			mRenamePhone = etRenamePhone.getText().toString();
			if(ValidateHelper.isMobile(mRenamePhone)){
				// The countdown starts before the request is sent, so the text is busy at once,
				// and onFailure undoes this if the request fails.
				mTime.start();
				mContext.showLoadingDialog();
				SecurityHelper.resetPasswordVCode(this, this, mRenamePhone);
			}else{
				if(TextUtils.isEmpty(mRenamePhone)){
					androidToast("请输入手机号");
				}else{
					androidToast("手机号格式有误");
				}
			}
			break;
		case R.id.btn_renameverificater:
			if(TextUtils.isEmpty(etRenamePhone.getText().toString()) || TextUtils.isEmpty(etRenameVerificationCode.getText().toString())){
				androidToast("请输入手机号或密码");
				return;
			}
			if(!ValidateHelper.isMobile(mRenamePhone)){
				androidToast("手机号格式有误");
				return;
			}
			if(!mCodeSent){
				androidToast("请获取验证码");
				return;
			}
			mVerifierCode = etRenameVerificationCode.getText().toString();	// 由服务器在重置密码时校验
			Intent itPassword = new Intent(this, RenamePasswordActivity.class);
			itPassword.putExtra("mRenamePhone", mRenamePhone);
			itPassword.putExtra("mVerifierCode", mVerifierCode);
			startActivity(itPassword);
			// Finishing removes this screen from the back stack, so going back from the reset
			// screen does not return here.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The countdown is cancelled so it stops updating the text after the activity is gone.
		mTime.cancel();
		super.onDestroy();
	}

	@Override
	public void onFailure(int reqId, Bundle params, AppException exception) {	// 获取验证码失败
		mContext.closeLoadingProgress();
		// If the request fails, the countdown stops and the label and clickability are restored so
		// the user can ask again right away.
		mTime.cancel();
		tvRenameGetCode.setText("获取验证码");
		tvRenameGetCode.setClickable(true);
	}

	@Override
	public void onSuccess(int reqId, Bundle params, Object result) {				// 获取验证码成功
		mContext.closeLoadingProgress();
		mCodeSent = true;
	}

}
