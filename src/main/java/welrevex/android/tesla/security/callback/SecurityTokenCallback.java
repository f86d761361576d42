/*
 * Wraps another DataCallback so that a successful response, taken as an AES-encrypted string, is
 * decrypted with the given AESEncrypt, parsed by fastjson into a SecurityEntity and stored through
 * SecurityHelper before the wrapped callback hears of it. Failures from the request pass straight
 * through, while decryption errors become AppException.encrypt and IOException becomes
 * AppException.io, so the wrapped callback reports every problem through one onFailure path.
 */
package welrevex.android.tesla.security.callback;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.SecurityEntity;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.util.AESEncrypt;

import java.io.IOException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import welrevex.android.tesla.SecurityHelper;

public class SecurityTokenCallback implements DataCallback {
    private DataCallback mCallback;
    private AESEncrypt mAesEncrypt;

    public SecurityTokenCallback(DataCallback cb, AESEncrypt aesEncrypt) {
        this.mCallback = cb;
        this.mAesEncrypt = aesEncrypt;
    }

    @Override
    public void onFailure(int tag, Bundle param, AppException e) {
        mCallback.onFailure(tag, param, e);
    }

    @Override
    public void onSuccess(int tag, Bundle param, Object data) {
        String result = (String) data;
        try {
            String resultData = mAesEncrypt.decryptorFromString(result, "utf8");
            SecurityEntity newEntity = JSON.parseObject(resultData, SecurityEntity.class);
            // The stored entity keeps the same AESEncrypt instance that decrypted it.
            newEntity.setAesEncrypt(mAesEncrypt);
            SecurityHelper.saveSecurityData(newEntity);
            // The parsed entity is not passed on; the wrapped callback only learns that it was
            // saved.
            mCallback.onSuccess(tag, param, null);
        } catch (InvalidKeyException e) {
            mCallback.onFailure(tag, param, AppException.encrypt(e));
        } catch (IllegalBlockSizeException e) {
            mCallback.onFailure(tag, param, AppException.encrypt(e));
        } catch (BadPaddingException e) {
            mCallback.onFailure(tag, param, AppException.encrypt(e));
        } catch (IOException e) {
            mCallback.onFailure(tag, param, AppException.io(e));
        }
    }
}
