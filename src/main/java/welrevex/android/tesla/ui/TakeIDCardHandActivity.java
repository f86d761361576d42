/*
 * Screen for taking the photo of a hand-held identity card. The take-photo, album and back buttons
 * are wired to the click handling this class inherits from BaseTakePhotoActivity. When the upload
 * completes, uploadFinished saves the image key under a per-user preference key and returns it to
 * the caller as the "path" extra. No OCR screen is named for this photo.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.base.util.SpfUtils;

import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.ocr.BaseOcrResultActivity;

/**
 * @des 手持身份证照片拍照页面
 */
public class TakeIDCardHandActivity extends BaseTakePhotoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_take_id_card_in_hand_photo);
        setPageTitleColor();
    }

    @Override
    protected void initContentView(View root) {
        tvTakePhoto = (TextView) root.findViewById(R.id.tv_take_photo);
        tvChooseFromAlbum = (TextView) root.findViewById(R.id.tv_choose_frome_album);
        tvBack = (TextView) root.findViewById(R.id.tv_back);
        tvTakePhoto.setOnClickListener(this);
        tvChooseFromAlbum.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    protected void uploadFinished(final String imageKey, final String ocrJsonData) {
        // The key is prefixed with the current user's id, so each user keeps a separate entry;
        // user 42, for example, stores it under "42_idCardHandKey". The call chain needs
        // findUserData() and getUser() to be non-null, or it throws NullPointerException.
        SpfUtils.keepPreference(TakeIDCardHandActivity.this, SecurityHelper.findUserData().getUser().getId() + "_idCardHandKey", imageKey);
        Intent data = new Intent();
        data.putExtra("path", imageKey);
        // RESULT_OK together with the "path" extra lets the launching screen read the key back,
        // and finish() then closes this screen.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.take_id_card_image_aside;
    }


    @Override
    protected Class<? extends BaseOcrResultActivity> getOcrActivity() {
        // No OCR activity class is given here, unlike the vehicle licence front page, and
        // uploadFinished never reads ocrJsonData.
        return null;
    }
}
