/*
 * Finishes a password reset. It takes the phone number and verification code passed in, checks the
 * two entered passwords, and sends them in a reset request. On success it logs in with the new
 * password and closes. The activity is the callback for both the reset and the login, so onSuccess
 * and onFailure receive replies to either request.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.entity.MatchPassword;
import welrevex.android.tesla.security.model.LoginModel;

public class RenamePasswordActivity extends ProgressActivity implements DataCallback {
    private String mPattern = "^[a-zA-Z0-9]{6,15}$";
    private MatchPassword matchPassword = new MatchPassword();
    private String mRenamePhone;
    private String mVerifierCode;
    private String mPasswordForSure;
    private String mPasswordAgain;
    private EditText etPasswordForSure;
    private EditText etPasswordAgain;
    private Button btnRenameDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_rename_password);
        // Both extras go unchanged into the reset request, and the phone is used again for the
        // follow-up login.
        mRenamePhone = getIntent().getStringExtra("mRenamePhone");
        mVerifierCode = getIntent().getStringExtra("mVerifierCode");
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.find_password_back;
    }

    @Override
    protected void initContentView(View contentView) {
        etPasswordForSure = (EditText) contentView.findViewById(R.id.et_renamepassword);
        etPasswordAgain = (EditText) contentView.findViewById(R.id.et_renamepasswordagain);
        btnRenameDone = (Button) contentView.findViewById(R.id.btn_donerename);
        btnRenameDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle datas;
        switch (v.getId()) {
            case R.id.btn_donerename:
                mPasswordForSure = etPasswordForSure.getText().toString();
                mPasswordAgain = etPasswordAgain.getText().toString();
                // The checks run in order: empty input, then a mismatch between the two fields,
                // then the MatchPassword rules, whose own message is shown. The request is sent
                // only if all three pass.
                if (TextUtils.isEmpty(mPasswordForSure)) {
                    androidToast("请输入密码");
                } else if (!mPasswordForSure.equals(mPasswordAgain)) {
                    androidToast("密码输入不一致");
                } else if (!matchPassword.machpassword(mPasswordForSure).getIsok()) {
                    androidToast(matchPassword.machpassword(mPasswordForSure).getMessage());
                } else {
                    datas = new Bundle();
                    datas.putString("mobile", mRenamePhone);
                    datas.putString("verifyCode", mVerifierCode);
                    datas.putString("password", mPasswordForSure);
                    ApiHelper.load(RenamePasswordActivity.this, R.id.api_user_resetpswd, datas, this);
                    // The dialog is closed in onSuccess for the reset reply or in onFailure.
                    mContext.showLoadingDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int reqId, Bundle datas, AppException ex) {
        // Any failure, of the reset or the follow-up login, only closes the loading dialog; the
        // screen stays open and shows no error message.
        mContext.closeLoadingProgress();
    }

    @Override
    public void onSuccess(int reqId, Bundle datas, Object resultValue) {
        if (reqId != R.id.api_user_resetpswd) return; // 重新登录的应答, 不再登录
        mContext.closeLoadingProgress();
        Toast.makeText(RenamePasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
        // This activity is the login callback and finishes right away, so the login reply arrives
        // after finish and is filtered out by the reqId check above.
        SecurityHelper.login(mContext, this, new LoginModel(mRenamePhone, mPasswordForSure));
        RenamePasswordActivity.this.finish();
    }
}
