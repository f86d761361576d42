/*
 * Lets a signed-in user change the password. The click handler checks the three inputs and sends
 * the old and new password to the change-password API. onSuccess then signs in again with the
 * stored login code and the new password before closing the screen. loginCode and newPwd are kept
 * in fields because that login runs after the request returns, not inside the click handler.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.LogUtils;
import com.tordavia.android2.base.util.SpfUtils;

import org.json.JSONException;
import org.json.JSONObject;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.entity.MatchPassword;
import welrevex.android.tesla.security.model.LoginModel;

public class ChangePasswordActivity extends ProgressActivity implements View.OnClickListener, DataCallback {
    private String mPattern = "^[a-zA-Z0-9]{6,15}$";
    private EditText etPrePwd;
    private EditText etNewPwd;
    private EditText etSurePwd;
    private String loginCode;
    private String password;
    private String newPwd;
    private MatchPassword matchPassword = new MatchPassword();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_change_password);
    }

    @Override
    protected void initContentView(View contentView) {

        etPrePwd = (EditText) contentView.findViewById(R.id.et_pre_password);

        etNewPwd = (EditText) contentView.findViewById(R.id.et_new_password);

        etSurePwd = (EditText) contentView.findViewById(R.id.et_sure_password);

        TextView tvComplete = (TextView) contentView.findViewById(R.id.tv_change_password);
        tvComplete.setOnClickListener(this);
    }


    @Override
    protected int getMenuTitleResId() {
        return R.string.user_change;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All three inputs are read on every click, so newPwd is overwritten even when validation
        // later stops the request.
        String prePwd = etPrePwd.getText().toString();
        newPwd = etNewPwd.getText().toString();
        String surePwd = etSurePwd.getText().toString();

        if (v.getId() == R.id.tv_change_password) {
            // Checks run in order and stop at the first failure: empty old password, empty new
            // password, empty confirmation, mismatch, then the MatchPassword rule. Example: a new
            // password of abc123 with a confirmation of abc124 stops at the mismatch toast, before
            // the rule is checked.
            if (TextUtils.isEmpty(prePwd)) {
                androidToast("原密码不能为空");
                return;
            }

            if (TextUtils.isEmpty(newPwd)) {
                androidToast("新密码不能为空");
                return;
            }

            if (TextUtils.isEmpty(surePwd)) {
                androidToast("确认密码不能为空");
                return;
            }
            if (!newPwd.equals(surePwd)) {
                androidToast("密码输入不一致");
                return;
            }
            // MatchPassword decides whether the new password is acceptable and also supplies the
            // message shown when it is not.
            Boolean passwordOk = matchPassword.machpassword(newPwd).getIsok();
            if (!passwordOk) {
                androidToast(matchPassword.machpassword(newPwd).getMessage());
                return;
            }
            loginCode = SpfUtils.getString(this, "loginCode");

            password = prePwd;  // 原密码由服务器校验

            Bundle pars = new Bundle();
            JSONObject json = new JSONObject();
            try {
                json.put("oldpwd", password);
                json.put("newpwd", newPwd);
            } catch (JSONException e) {
                LogUtils.e(TAG, e);
            }
            // Both passwords travel as one JSON string under the password key, for example
            // {"oldpwd":"a","newpwd":"b"}. If a put throws, the error is logged and whatever was
            // already added is still sent.
            pars.putString("password", json.toString());

            ApiHelper.load(mContext, R.id.api_change_password, pars, this);
        }


    }
    public boolean isTrue(String s)
    {
        return s.replaceAll("[a-z]*[A-Z]*[0-9]", "").length() == 0?
                s.length()<=20 && s.length()>=6:false;
    }

    @Override
    public void onFailure(int apiId, Bundle pars, AppException e) {

    }

    @Override
    public void onSuccess(int apiId, Bundle pars, Object json) {
        // Only the change-password response is handled. The login uses the newPwd captured at
        // click time and passes this activity as the second argument.
        if (apiId == R.id.api_change_password) {
            Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();

            //登录
            SecurityHelper.login(ChangePasswordActivity.this, this, new LoginModel(loginCode, newPwd));

            finish();
        }
    }
}
