/*
 * Runs the ID-card version of the shared photo-upload screen, keeping each account's stored image
 * keys and OCR result under preference names prefixed with the logged-in user's id. The base class
 * calls these hooks to load or clear that state, to open the two capture screens, and to submit.
 * On submit, the name and ID number parsed from the stored OCR JSON are added to the request
 * before the API call. Without a logged-in user, the load and clear hooks open the login screen
 * and finish this activity.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tordavia.android2.base.util.SpfUtils;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.ocr.model.IdCardOcrModel;

public class UploadIdCardActivity extends BaseUploadPhotoActivity {

    /**
     * Builds each preference name as user id plus a suffix, so for user id 42 the front-image key
     * is read from "42_idCardKey"; one account never reads another's saved keys.
     */
    @Override
    protected void getImageUriFromLocalStorage() {
        if (SecurityHelper.findUserData().getUser() == null) {
            // 还未登录
            Intent intent = new Intent(mContext, GeneralLoginActivity.class);
            mContext.startActivity(intent);
            UploadIdCardActivity.this.finish();
        } else {
            mKey = SpfUtils.getPreference(UploadIdCardActivity.this, SecurityHelper.findUserData()
                    .getUser().getId() + "_idCardKey");
            mKey2 = SpfUtils.getPreference(UploadIdCardActivity.this, SecurityHelper.findUserData()
                    .getUser().getId() + "_idCardHandKey");
            ocrJsonData = SpfUtils.getPreference(UploadIdCardActivity.this, SecurityHelper.findUserData()
                    .getUser().getId() + "_idCardData");
        }
    }

    /**
     * Clears the same three per-user names by writing null into each.
     */
    @Override
    protected void removeSpf() {
        if (SecurityHelper.findUserData().getUser() == null) {
            // 还未登录
            Intent intent = new Intent(mContext, GeneralLoginActivity.class);
            mContext.startActivity(intent);
            UploadIdCardActivity.this.finish();
        } else {
            SpfUtils.keepPreference(UploadIdCardActivity.this, SecurityHelper.findUserData()
                    .getUser().getId() + "_idCardKey", null);
            SpfUtils.keepPreference(UploadIdCardActivity.this, SecurityHelper.findUserData()
                    .getUser().getId() + "_idCardData", null);
            SpfUtils.keepPreference(UploadIdCardActivity.this, SecurityHelper.findUserData()
                    .getUser().getId() + "_idCardHandKey", null);
        }
    }

    @Override
    protected Intent getImage2ClickIntent() {
        return new Intent(this, TakeIDCardHandActivity.class);
    }

    /**
     * The "ocr" flag asks the ID-card capture screen for OCR, whose JSON result is later read back
     * as ocrJsonData.
     */
    @Override
    protected Intent getImageClickIntent() {
        Intent intent = new Intent(this, TakeIDCardActivity.class);
        intent.putExtra("ocr", true);
        return intent;
    }

    /**
     * With no stored OCR JSON nothing is added and no request is sent.
     */
    @Override
    protected void doSubmit(Bundle bundle) {
        if (!TextUtils.isEmpty(ocrJsonData)) {
            IdCardOcrModel ocrModel = JSON.parseObject(ocrJsonData, IdCardOcrModel.class);
            // Copies the second image under "imageInHand" before the old key is removed; the order
            // matters, or the value would be gone before the copy.
            bundle.putString("imageInHand", bundle.getString("imageSecondary"));
            bundle.putString("name", ocrModel.getName());
            bundle.putString("idNumber", ocrModel.getIdNumber());
            bundle.remove("imageSecondary");
            ApiHelper.load(this, R.id.api_update_id_card, bundle, this);
        }
    }

    /**
     * Adds the OCR ID number to the result intent only when OCR JSON was stored.
     */
    @Override
    protected void returnBundle(Intent intent) {
        if (!TextUtils.isEmpty(ocrJsonData)) {
            IdCardOcrModel ocrModel = JSON.parseObject(ocrJsonData, IdCardOcrModel.class);
            intent.putExtra("idNumber", ocrModel.getIdNumber());
        }
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.upload_id_card_image;
    }

}
