/*
 * Runs the vehicle-licence version of the shared photo-upload screen, reading and clearing the
 * front key, aside key and OCR JSON under preference names prefixed with the current user's id. It
 * opens the two licence capture screens, the first with OCR enabled. On submit, the plate number,
 * model, VIN and engine number from the OCR JSON are added to the request before the API call.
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
import welrevex.android.tesla.ocr.model.VehicleLicenceOcrModel;

public class UploadVehicleLicenceActivity extends BaseUploadPhotoActivity {

    /**
     * Reads the user id from the logged-in user data directly, with no login check first; user id
     * 42 reads "42_vehicleLicenceKey", "42_vehicleLicenceAsideKey" and "42_vehicleLicenceData".
     */
    @Override
    protected void getImageUriFromLocalStorage() {
        mKey = SpfUtils.getPreference(UploadVehicleLicenceActivity.this, SecurityHelper
                .findUserData().getUser().getId() + "_vehicleLicenceKey");
        mKey2 = SpfUtils.getPreference(UploadVehicleLicenceActivity.this, SecurityHelper
                .findUserData().getUser().getId() + "_vehicleLicenceAsideKey");
        ocrJsonData = SpfUtils.getPreference(UploadVehicleLicenceActivity.this, SecurityHelper
                .findUserData().getUser().getId() + "_vehicleLicenceData");
    }

    /**
     * Writes null into the same three per-user preference names that the load hook reads.
     */
    @Override
    protected void removeSpf() {
        SpfUtils.keepPreference(UploadVehicleLicenceActivity.this, SecurityHelper.findUserData()
                .getUser().getId() + "_vehicleLicenceKey", null);
        SpfUtils.keepPreference(UploadVehicleLicenceActivity.this, SecurityHelper.findUserData()
                .getUser().getId() + "_vehicleLicenceData", null);
        SpfUtils.keepPreference(UploadVehicleLicenceActivity.this, SecurityHelper.findUserData()
                .getUser().getId() + "_vehicleLicenceAsideKey", null);
    }

    @Override
    protected Intent getImage2ClickIntent() {
        return new Intent(this, TakeVehicleLicenceAsideActivity.class);
    }

    @Override
    protected Intent getImageClickIntent() {
        Intent intent = new Intent(this, TakeVehicleLicenceActivity.class);
        intent.putExtra("ocr", true);
        return intent;
    }

    @Override
    protected void doSubmit(Bundle bundle) {
        // Sends nothing when no OCR JSON is stored; otherwise the image entries the base class put
        // in the bundle stay as they are and the four OCR fields are added beside them.
        if (!TextUtils.isEmpty(ocrJsonData)) {
            VehicleLicenceOcrModel ocrModel = JSON.parseObject(ocrJsonData,
                    VehicleLicenceOcrModel.class);
            bundle.putString("plateNo", ocrModel.getPlateNo());
            bundle.putString("model", ocrModel.getModel());
            bundle.putString("vin", ocrModel.getVin());
            bundle.putString("engineNo", ocrModel.getEngineNo());
            ApiHelper.load(this, R.id.api_update_vehicle_licence, bundle, this);
        }
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.upload_drivering_license_image;
    }
}
