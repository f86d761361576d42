/*
 * Wraps the caller's callback for account calls. Built without a cipher, a success only saves the
 * login code from the login model and passes the raw result on. Built with the handshake cipher,
 * the result must be an encrypted string: it is decrypted, parsed as a UserEntity, saved together
 * with the login model, handed to the caller and announced with a LoginEvent. Every parse, crypto
 * or I/O failure becomes an AppException delivered to the caller's onFailure.
 */
package welrevex.android.tesla.security.callback;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.util.AESEncrypt;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.security.GeneralSecurityException;

import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.entity.UserEntity;
import welrevex.android.tesla.event.LoginEvent;
import welrevex.android.tesla.security.model.LoginModel;

/**
 * 登录、注册接口的回调。
 * 登录：应答是用握手密钥加密的用户数据，解密后保存为当前用户，记下账号，发出LoginEvent(true)。
 * 注册：账号已建立，记下账号。
 */
public class SecurityUserCallback implements DataCallback {

    private final DataCallback mCallback;
    private final AESEncrypt mAesEncrypt;
    private final LoginModel mLoginModel;

    public SecurityUserCallback(DataCallback callback, AESEncrypt aesEncrypt, LoginModel loginModel) {
        mCallback = callback;
        mAesEncrypt = aesEncrypt;
        mLoginModel = loginModel;
    }

    /**
     * The two-argument form leaves the cipher null, which selects the pass-through branch in
     * onSuccess.
     */
    public SecurityUserCallback(DataCallback callback, LoginModel loginModel) {
        this(callback, null, loginModel);
    }

    @Override
    public void onFailure(int apiId, Bundle params, AppException e) {
        mCallback.onFailure(apiId, params, e);
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object result) {
        if (mAesEncrypt == null) {
            SecurityHelper.saveLoginCode(mLoginModel);
            mCallback.onSuccess(apiId, params, result);
            return;
        }
        // A null or non-string result fails here, before any decryption is attempted.
        if (!(result instanceof String)) {
            mCallback.onFailure(apiId, params, AppException.parse(new IllegalStateException("登录应答没有用户数据")));
            return;
        }
        UserEntity user;
        try {
            // fastjson's JSONException is unchecked, so it is caught explicitly to report a
            // malformed body as a parse failure rather than letting it escape.
            user = JSON.parseObject(mAesEncrypt.decryptorFromString((String) result, "utf8"), UserEntity.class);
        } catch (GeneralSecurityException e) {
            mCallback.onFailure(apiId, params, AppException.encrypt(e));
            return;
        } catch (IOException e) {
            mCallback.onFailure(apiId, params, AppException.io(e));
            return;
        } catch (JSONException e) {
            mCallback.onFailure(apiId, params, AppException.parse(e));
            return;
        }
        SecurityHelper.saveUserData(user, mLoginModel);
        mCallback.onSuccess(apiId, params, user);
        // The event is posted after the caller's onSuccess, so subscribers see the user data
        // already saved.
        EventBus.getDefault().post(new LoginEvent(true));
    }
}
