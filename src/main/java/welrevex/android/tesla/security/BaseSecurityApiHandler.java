/*
 * Base for API calls that need a security handshake first. A subclass calls getAccessSign to
 * create a fresh random session key and wrap it, with the current time, under the app secret. It
 * then calls getToken, which sends that sign to the token API. The reply is handled by
 * SecurityTokenCallback using the same session key. When the subclass passes this handler as that
 * callback, a success lands in doSuccess and a failure goes straight to the caller's callback.
 */
package welrevex.android.tesla.security;

import android.content.Context;
import android.os.Bundle;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.util.AESEncrypt;

import java.io.IOException;
import java.security.GeneralSecurityException;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.R;
import welrevex.android.tesla.security.callback.SecurityTokenCallback;

/**
 * 需要安全握手的接口调用：
 * getAccessSign生成本次会话的AES密钥，并用应用密钥加密成访问签名；
 * getToken把签名发给服务器，服务器用会话密钥加密下发token（SecurityTokenCallback解密保存），
 * 成功后进入子类的doSuccess发出真正的请求。
 */
public abstract class BaseSecurityApiHandler implements DataCallback {

    protected Context mContext;
    protected DataCallback mCallback;
    protected AESEncrypt mAesEncrypt;
    private String mAccessSign;

    public BaseSecurityApiHandler(Context context, DataCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * Must run before getToken, because it sets both mAesEncrypt and mAccessSign, which getToken
     * reads. Crypto and I/O errors are rethrown as AppException.
     */
    protected void getAccessSign() throws AppException {
        mAesEncrypt = AESEncrypt.random();
        try {
            // The plain text is the session key, a '|' and the current epoch millis, encrypted as
            // UTF-8 under the app secret.
            mAccessSign = new AESEncrypt(AppConfig.APP_SECRET)
                    .encryptToString(mAesEncrypt.getKey() + "|" + System.currentTimeMillis(), "utf8");
        } catch (GeneralSecurityException e) {
            throw AppException.encrypt(e);
        } catch (IOException e) {
            throw AppException.io(e);
        }
    }

    protected void getToken(DataCallback callback) {
        Bundle params = new Bundle();
        params.putString("accessSign", mAccessSign);
        // The same session cipher is handed to SecurityTokenCallback so the token reply can be
        // decrypted with the key sent in the sign.
        ApiHelper.load(mContext, R.id.api_user_token, params, new SecurityTokenCallback(callback, mAesEncrypt));
    }

    @Override
    public void onSuccess(int key, Bundle params, Object result) {
        // The result object is dropped here; subclasses receive only the api id and the params.
        doSuccess(key, params);
    }

    @Override
    public void onFailure(int key, Bundle params, AppException e) {
        mCallback.onFailure(key, params, e);
    }

    protected abstract void doSuccess(int key, Bundle params);
}
