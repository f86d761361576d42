/*
 * Upload screen for a driving licence, built on BaseUploadPhotoActivity. It reads the saved front
 * and secondary image keys and the OCR JSON from per-user preferences, and removeSpf clears the
 * same three keys. It supplies the intents for the two photo screens, and only the front-page
 * intent asks for OCR. On submit it copies the OCR fields into the request parameters and calls
 * the driving licence update API.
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
import welrevex.android.tesla.ocr.model.DrivingLicenceOcrModel;

/**
 * @des 上传驾驶证
 */
public class UploadDrivingLicenceActivity extends BaseUploadPhotoActivity {

    @Override
    protected void getImageUriFromLocalStorage() {
        // All three reads use the current user's id as a prefix; user 42, for example, reads
        // "42_drivingLicenceKey", "42_drivingLicenceAsideKey" and "42_drivingLicenceData".
        mKey = SpfUtils.getPreference(this, SecurityHelper.findUserData().getUser().getId() + "_drivingLicenceKey");
        mKey2 = SpfUtils.getPreference(this, SecurityHelper.findUserData().getUser().getId() + "_drivingLicenceAsideKey");
        ocrJsonData = SpfUtils.getPreference(this, SecurityHelper.findUserData().getUser().getId() + "_drivingLicenceData");
    }

    @Override
    protected void removeSpf() {
        // Writes null to the same three keys that getImageUriFromLocalStorage reads.
        SpfUtils.keepPreference(this, SecurityHelper.findUserData().getUser().getId() + "_drivingLicenceKey", null);
        SpfUtils.keepPreference(this, SecurityHelper.findUserData().getUser().getId() + "_drivingLicenceData", null);
        SpfUtils.keepPreference(this, SecurityHelper.findUserData().getUser().getId() + "_drivingLicenceAsideKey", null);
    }

    @Override
    protected Intent getImage2ClickIntent() {
        return new Intent(this, TakeDrivingLicenceAsideActivity.class);
    }

    @Override
    protected Intent getImageClickIntent() {
        Intent intent = new Intent(this, TakeDrivingLicenceActivity.class);
        // The "ocr" flag is set only for the front page; the secondary-page intent above carries
        // no extras.
        intent.putExtra("ocr", true);
        return intent;
    }

    @Override
    protected void doSubmit(Bundle params) {
        // If ocrJsonData is null or empty, doSubmit sends no request at all, so a submit depends
        // on the front page's OCR data having been saved.
        if (!TextUtils.isEmpty(ocrJsonData)) {
            // fastjson maps the saved JSON onto the model, and its five fields are added to params
            // under the names below, next to the entries params already holds.
            DrivingLicenceOcrModel drivingLicenceOcrModel = JSON.parseObject(ocrJsonData, DrivingLicenceOcrModel.class);
            params.putString("number", drivingLicenceOcrModel.getNumber());
            params.putString("dateOfFirstIssue", drivingLicenceOcrModel.getDateOfFirstIssue());
            params.putString("licenceClass", drivingLicenceOcrModel.getLicenceClass());
            params.putString("validDateBegin", drivingLicenceOcrModel.getValidDateBegin());
            params.putString("validDateEnd", drivingLicenceOcrModel.getValidDateEnd());
            ApiHelper.load(UploadDrivingLicenceActivity.this, R.id.api_update_driving_licence, params, UploadDrivingLicenceActivity.this);
        }
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.upload_drivers_license_image;
    }
}
