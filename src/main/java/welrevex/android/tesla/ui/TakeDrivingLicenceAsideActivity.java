/*
 * Photo screen for the back page of a driving licence. It shares the layout and button wiring of
 * the front-page screen but shows the aside preview image and names no OCR activity.
 * uploadFinished stores only the path, under its own per-user key, and returns it with RESULT_OK
 * before finishing.
 */
package welrevex.android.tesla.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavia.android2.base.util.SpfUtils;

import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.ocr.BaseOcrResultActivity;

/**
 * 添加/修改 -> 输入驾驶证信息 -> 添加驾驶证 -> 驾驶证副页拍照
 */
public class TakeDrivingLicenceAsideActivity extends BaseTakePhotoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_take_id_card_photo);
		setPageTitleColor();
	}

	/**
	 * 初始化contentView
	 * 
	 * @param contentView
	 */
	@Override
	protected void initContentView(View contentView) {
		tvTakePhoto = (TextView) contentView.findViewById(R.id.tv_take_photo);
		tvChooseFromAlbum = (TextView) contentView
				.findViewById(R.id.tv_choose_frome_album);
		tvBack = (TextView) contentView.findViewById(R.id.tv_back);
		ivPhotoShow = (ImageView) contentView.findViewById(R.id.iv_id_card_show);
		// The aside drawable is the visual difference from the front-page screen.
		ivPhotoShow.setImageDrawable(getResources().getDrawable(R.drawable.perfect_information_driving_licence_aside));
		tvTakePhoto.setOnClickListener(this);
		tvChooseFromAlbum.setOnClickListener(this);
		tvBack.setOnClickListener(this);
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.take_drivers_license_image_aside;
	}

	@Override
	protected void uploadFinished(String path, String jsonData) {
		// The "_drivingLicenceAsideKey" suffix keeps this path apart from the front-page path of
		// the same user.
		SpfUtils.keepPreference(this, SecurityHelper.findUserData().getUser().getId() + "_drivingLicenceAsideKey", path);
		Intent data = new Intent();
		// Only the path is returned; jsonData is not stored or passed on.
		data.putExtra("path", path);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	protected Class<? extends BaseOcrResultActivity> getOcrActivity() {
		// Returns null, so no OCR activity class is given for this page.
		return null;
	}
	
}
