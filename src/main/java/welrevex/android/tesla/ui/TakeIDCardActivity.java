/*
 * Photo screen for an ID card. It uses the shared take-id-card layout with its default image and
 * wires the take-photo, album and back buttons to this activity. getOcrActivity names
 * IDCardOcrActivity. uploadFinished stores the path and JSON under keys prefixed with the user id,
 * returns them to the caller with RESULT_OK and finishes.
 */
package welrevex.android.tesla.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.base.util.SpfUtils;

import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.ocr.BaseOcrResultActivity;
import welrevex.android.tesla.ocr.IDCardOcrActivity;

/**
 * 添加/修改 -> 个人信息 -> 身份证拍照
 */
public class TakeIDCardActivity extends BaseTakePhotoActivity {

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
		// No preview drawable is set here, unlike the driving-licence screens.
		tvTakePhoto = (TextView) contentView.findViewById(R.id.tv_take_photo);
		tvChooseFromAlbum = (TextView) contentView
				.findViewById(R.id.tv_choose_frome_album);
		tvBack = (TextView) contentView.findViewById(R.id.tv_back);
		tvTakePhoto.setOnClickListener(this);
		tvChooseFromAlbum.setOnClickListener(this);
		tvBack.setOnClickListener(this);
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.take_id_card_image;
	}

	@Override
	protected Class<? extends BaseOcrResultActivity> getOcrActivity() {
		return IDCardOcrActivity.class;
	}

	@Override
	protected void uploadFinished(String path, String jsonData) {
		// Keys are "<userId>_idCardKey" and "<userId>_idCardData", so each user's card is kept
		// separately and a new upload overwrites it.
		SpfUtils.keepPreference(this, SecurityHelper.findUserData().getUser().getId() + "_idCardKey", path);
		Intent data = new Intent();
		data.putExtra("path", path);
		// The entity extra is omitted for empty JSON, while the preference below is still written.
		if (!TextUtils.isEmpty(jsonData)) {
			data.putExtra("entity", jsonData);
		}
		// 用来保存身份证的数据
		SpfUtils.keepPreference(this, SecurityHelper.findUserData().getUser().getId() + "_idCardData", jsonData);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

}
