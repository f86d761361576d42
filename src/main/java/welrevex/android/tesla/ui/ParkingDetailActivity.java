/*
 * Shows one parking lot's details. onCreate reads the lot id and the user's current coordinates
 * from the launching intent, requests the detail from the API with this activity as callback, and
 * shows a loading dialog. onSuccess closes the dialog and, for a non-null ParkingDetailEntity,
 * fills the views and stores the lot's coordinates. Tapping the distance text opens
 * NavigationActivity with the current position as start and the lot as end.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.util.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.ParkingDetailEntity;

public class ParkingDetailActivity extends ProgressActivity implements
		DataCallback
{

	private SimpleDraweeView ivPile;
	private TextView tvAddress1;
	private TextView tvDistance;
	private TextView tvAddress2;
	private TextView tvParkingFee;
	private TextView tvOpenTime;
	private TextView tvDescp;
	/**
	 * Lot id from the intent, 0 when absent; it is sent as the id request parameter.
	 */
	private int id;

	private double mCurrlatitude;
	private double mCurrlongitude;

	/**
	 * Destination coordinates, written by initData from the loaded entity and passed on when
	 * navigation starts.
	 */
	private double mEndlatitude;
	private double mEndlongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_parkingdetail);

		Bundle params = new Bundle();
		if (getIntent() != null)
		{
			id = getIntent().getIntExtra("id", 0);
			mCurrlatitude = getIntent().getDoubleExtra("latitude", 0);
			mCurrlongitude = getIntent().getDoubleExtra("longitude", 0);
			params.putInt("id", id);
			params.putDouble("longitude", mCurrlongitude);
			params.putDouble("latitude", mCurrlatitude);
			// The request code R.id.api_parking_detail comes back to onSuccess and onFailure as
			// requestCode, which this class does not check.
			ApiHelper.load(this, R.id.api_parking_detail, params, this);
			showLoadingDialog();
		}
	}

	@Override
	protected void initContentView(View contentView)
	{

		ivPile = (SimpleDraweeView) contentView
				.findViewById(R.id.iv_pile);
		tvAddress1 = (TextView) contentView.findViewById(R.id.tv_address);
		tvDistance = (TextView) contentView.findViewById(R.id.tv_distance);
		tvDistance.setOnClickListener(this);
		
		tvAddress2 = (TextView) contentView.findViewById(R.id.tv_address2);
		tvParkingFee = (TextView) contentView.findViewById(R.id.tv_parkingfee);
		tvDescp = (TextView) contentView.findViewById(R.id.tv_descp);
		tvOpenTime = (TextView) contentView.findViewById(R.id.tv_opentime);
	}

	@Override
	protected int getMenuTitleResId()
	{
		return R.string.parkingdetail;
	}


	@Override
	public void onFailure(int requestCode, Bundle args, AppException e)
	{
		// On failure only the loading progress closes, and the views keep their layout contents.
		closeLoadingProgress();
	}

	@Override
	public void onSuccess(int requestCode, Bundle args, final Object values)
	{
		closeLoadingProgress();
		ParkingDetailEntity ent = (ParkingDetailEntity) values;
		if (ent != null)
		{
			initData(ent);
		}
	}

	private void initData(ParkingDetailEntity ent)
	{
		// 图片宽度铺满屏幕，高宽比为3:4
		float wPixels = UiUtils.getWindowWidth(ParkingDetailActivity.this);
		ViewGroup.LayoutParams para = ivPile.getLayoutParams();
		para.width = (int) wPixels;
		// Example: a 1080-pixel-wide window gives a 1080×810 image, with the height set to three
		// quarters of the width.
		para.height = (int) ((float) 3 / 4 * wPixels);
		ivPile.setLayoutParams(para);
		ivPile.setImageURI(Uri.parse(ent.getImgUrl()));
		tvAddress1.setText(ent.getName());
		// The rounded distance gets a "km" suffix, so a value rounded to 2.3 shows as 2.3km.
		tvDistance.setText(DoubleUtils.round1(ent.getDistance()) + "km");
		tvAddress2.setText(ent.getAddress());
		tvParkingFee.setText(ent.getParkingFeeDescp());
		tvOpenTime.setText(ent.getOpenTimeDescp());
		tvDescp.setText(ent.getDescp());
		
		mEndlatitude=ent.getLatitude();
		mEndlongitude=ent.getLongitude();
		
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v.getId() == tvDistance.getId())
		{
			Intent intent = new Intent(ParkingDetailActivity.this,
					NavigationActivity.class);
			// The start is the position received in the intent, and the end is the lot's position
			// stored by initData.
			intent.putExtra("latitude_startpoint", mCurrlatitude);
			intent.putExtra("longitude1_startpoint", mCurrlongitude);
			intent.putExtra("latitude_endpoint", mEndlatitude);
			intent.putExtra("longitude1_endpoint", mEndlongitude);
			startActivity(intent);
		}
	}
}
