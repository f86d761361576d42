/*
 * Reuses the verification-code request flow of SecurityVCodeHandler, but targets the
 * password-reset code endpoint.
 */
package welrevex.android.tesla.security;

import android.content.Context;

import com.tordavia.android2.base.net.callback.DataCallback;

import welrevex.android.tesla.R;

/**
 * 
 * @describe 重置密码时获取验证码
 * 
 */
public class SecurityResetPswdHandler extends SecurityVCodeHandler {

    public SecurityResetPswdHandler(Context context, DataCallback callback) {
        super(context, callback);
        // The superclass field initializer has already run inside super(...), so this assignment
        // replaces its default endpoint.
        mFuncKey = R.id.api_user_resetvcode;
    }

}
