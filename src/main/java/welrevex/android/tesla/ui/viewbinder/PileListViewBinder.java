/*
 * Renders charging-pile station rows and opens PileDetailActivity for a tapped station. The user's
 * coordinates and a comment count are given once to the constructor. They are sent with every tap,
 * along with the station's id and coordinates.
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.ui.BaseActivity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.PileDetailEntity;
import welrevex.android.tesla.ui.PileDetailActivity;

public class PileListViewBinder extends EntityViewBinder implements
		View.OnClickListener {

	private Context mContext;
	private double mLatitude, mLongitude;
	private Integer mCommentNumber = 0;

	/**
	 * latitude and longitude are unboxed on assignment, so passing null throws
	 * NullPointerException.
	 */
	public PileListViewBinder(BaseActivity context, Double latitude,
			Double longitude, int commentNumber) {
		mContext = context;
		mLatitude = latitude;
		mLongitude = longitude;
		mCommentNumber = commentNumber;
	}

	@Override
	protected void renderEntity(View itemView, WrapDataEntity wrapEntity)
			throws AppException {
		PileDetailEntity entity = (PileDetailEntity) wrapEntity.getData();
		TextView title = (TextView) itemView.findViewById(R.id.tv_carname);
		TextView distance = (TextView) itemView.findViewById(R.id.tv_distance);
		TextView rapid = (TextView) itemView.findViewById(R.id.tv_rapid);
		TextView slow = (TextView) itemView.findViewById(R.id.tv_slow);
		TextView price = (TextView) itemView.findViewById(R.id.tv_price);

		title.setText(entity.getDotName());
		distance.setText(DoubleUtils.round1(entity.getDistance()) + "km");
		slow.setText(entity.getFreeSlowNumber() + "");
		rapid.setText(entity.getFreeQuickNumber() + "");
		// The rapid and slow views show the free quick and free slow pile counts. The electric fee
		// is rounded to two decimals and shown per kWh (元/度).
		price.setText(DoubleUtils.round2(entity.getElectricFee()) + "元/度");

		viewOnClickListener(itemView, entity, this);
	}

	@Override
	public void onClick(View v) {
		PileDetailEntity entity = (PileDetailEntity) ((WrapDataEntity) v
				.getTag()).getData();

		Intent intent = new Intent(mContext, PileDetailActivity.class);
		// Two fixed markers travel with every tap, "type" 1 and "type_1_2" 2. The station's own
		// position goes under "mLatitude" and "mLongitude".
		intent.putExtra("type", 1);
		intent.putExtra("id", entity.getPileDotId());
		intent.putExtra("latitude_startpoint", mLatitude);// 当前位置的纬度，不是电桩的位置
		intent.putExtra("longitude1_startpoint", mLongitude);// 当前位置的经度，不是电桩的位置
		intent.putExtra("mLatitude", entity.getLatitude());
		intent.putExtra("mLongitude", entity.getLongitude());
		// The comment count is the constructor value, identical for every row, and is not taken
		// from the tapped entity.
		intent.putExtra("mCommentNumber", mCommentNumber);
		intent.putExtra("type_1_2", 2);
		mContext.startActivity(intent);
	}
}
