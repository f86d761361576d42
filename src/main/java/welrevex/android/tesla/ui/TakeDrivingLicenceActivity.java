/*
 * Photo screen for the front of a driving licence. It uses the shared take-id-card layout, swaps
 * in the licence preview image and wires the take-photo, album and back buttons to this activity.
 * getOcrActivity names DrivingLicenceOcrActivity. When uploadFinished runs, it stores the path and
 * the JSON under keys prefixed with the user id, returns both to the caller with RESULT_OK and
 * finishes.
 */
package welrevex.android.tesla.ui;

import android.app.Activity;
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
import welrevex.android.tesla.ocr.DrivingLicenceOcrActivity;

/**
 * 添加/修改 -> 输入驾驶证信息 -> 添加驾驶证 -> 驾驶证拍照
 */
public class TakeDrivingLicenceActivity extends BaseTakePhotoActivity {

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
		// These fields are inherited rather than declared here.
		tvTakePhoto = (TextView) contentView.findViewById(R.id.tv_take_photo);
		tvChooseFromAlbum = (TextView) contentView
				.findViewById(R.id.tv_choose_frome_album);
		tvBack = (TextView) contentView.findViewById(R.id.tv_back);
		ivPhotoShow = (ImageView) contentView.findViewById(R.id.iv_id_card_show);
		// The preview drawable is what sets this screen apart from the ID-card one, which keeps
		// the layout's default image.
		ivPhotoShow.setImageDrawable(getResources().getDrawable(R.drawable.perfect_information_driving_licence));
		tvTakePhoto.setOnClickListener(this);
		tvChooseFromAlbum.setOnClickListener(this);
		tvBack.setOnClickListener(this);
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.take_drivers_license_image;
	}
	
	@Override
	protected Class<? extends BaseOcrResultActivity> getOcrActivity() {
		return DrivingLicenceOcrActivity.class;
	}

	@Override
	protected void uploadFinished(String path, String jsonData) {
		// The user id prefix keeps a separate path per user; a later upload overwrites it.
		SpfUtils.keepPreference(this, SecurityHelper.findUserData().getUser().getId() + "_drivingLicenceKey", path);
		Intent data = new Intent();
		data.putExtra("path", path);
		// The entity extra is added only for non-empty JSON, but the preference on the next line
		// is written even when it is empty.
		if (!TextUtils.isEmpty(jsonData)) {
			data.putExtra("entity", jsonData);
		}
		// 用来保存驾驶证的数据
		SpfUtils.keepPreference(this, SecurityHelper.findUserData().getUser().getId() + "_drivingLicenceData", jsonData);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
}
