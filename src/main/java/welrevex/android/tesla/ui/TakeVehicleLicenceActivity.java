/*
 * Screen for taking the photo of the front page of a vehicle licence. It reuses the ID card photo
 * layout with a vehicle licence sample image, and it names VehicleLicenceOcrActivity as its OCR
 * screen. When the upload completes, uploadFinished saves both the image key and the OCR JSON
 * under per-user preference keys. It then returns them to the caller as the "path" and "entity"
 * extras and closes.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavia.android2.base.util.SpfUtils;

import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.ocr.BaseOcrResultActivity;
import welrevex.android.tesla.ocr.VehicleLicenceOcrActivity;

/**
 * @des 行驶证
 */
public class TakeVehicleLicenceActivity extends BaseTakePhotoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen shares its layout with the ID card photo screen, so initContentView swaps in
        // the picture that suits this document.
        setContentView(R.layout.act_take_id_card_photo);
        setPageTitleColor();
    }

    @Override
    protected void initContentView(View root) {
        tvTakePhoto = (TextView) root.findViewById(R.id.tv_take_photo);
        tvChooseFromAlbum = (TextView) root.findViewById(R.id.tv_choose_frome_album);
        tvBack = (TextView) root.findViewById(R.id.tv_back);
        ivPhotoShow = (ImageView) root.findViewById(R.id.iv_id_card_show);
        // Replaces the layout's picture with the vehicle licence sample, using the older
        // single-argument getDrawable(int).
        ivPhotoShow.setImageDrawable(getResources().getDrawable(R.drawable.perfect_information_vehicle_licence));
        tvTakePhoto.setOnClickListener(this);
        tvChooseFromAlbum.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.take_drivering_license_image;
    }

    @Override
    protected Class<? extends BaseOcrResultActivity> getOcrActivity() {
        return VehicleLicenceOcrActivity.class;
    }

    @Override
    protected void uploadFinished(final String imageKey, final String ocrJsonData) {
        SpfUtils.keepPreference(TakeVehicleLicenceActivity.this, SecurityHelper.findUserData().getUser().getId() + "_vehicleLicenceKey", imageKey);
        Intent data = new Intent();
        data.putExtra("path", imageKey);
        // "entity" is added only when OCR produced text, so the caller has to cope with the extra
        // being absent.
        if (!TextUtils.isEmpty(ocrJsonData)) {
            data.putExtra("entity", ocrJsonData);
        }
        // Unlike the extra above, this write has no emptiness check, so an empty or null OCR
        // result is passed to the preference store as well.
        SpfUtils.keepPreference(TakeVehicleLicenceActivity.this, SecurityHelper.findUserData().getUser().getId() + "_vehicleLicenceData", ocrJsonData);
        setResult(RESULT_OK, data);
        finish();
    }
}
