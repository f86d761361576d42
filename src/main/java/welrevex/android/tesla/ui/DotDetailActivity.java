/*
 * Shows one service point's details. onCreate reads the point id and the user's coordinates from
 * the intent, shows a loading dialog and requests the point from the API with this activity as
 * callback. onSuccess keeps the returned entity and renders it into the views bound in
 * initContentView. The navigation link opens NavigationActivity from the user's position to the
 * point, but only once the entity has loaded.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.DoubleUtils;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.DotEntity;

/**
 * 网点详情：extras "dotId"、"mLatitude"/"mLongitude"（我的位置）
 */
public class DotDetailActivity extends ProgressActivity implements DataCallback {

    private int mDotId;
    private double mLatitude;
    private double mLongitude;
    private DotEntity mDotEntity;

    private TextView tvAddress, tvDistance, tvCarNum, tvSpaceNum, tvPileNum, tvDesc, tvParkingFee, tvBusiness;
    private View tvNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras default to id 0 and coordinates 0,0, and these defaults are still sent to
        // the API.
        mDotId = getIntent().getIntExtra("dotId", 0);
        mLatitude = getIntent().getDoubleExtra("mLatitude", 0);
        mLongitude = getIntent().getDoubleExtra("mLongitude", 0);
        setContentView(R.layout.act_dot_detail);

        showLoadingDialog();
        Bundle args = new Bundle();
        args.putInt("dotId", mDotId);
        args.putDouble("longitude", mLongitude);
        args.putDouble("latitude", mLatitude);
        // The request carries dotId, longitude and latitude; the reply is cast to DotEntity in
        // onSuccess.
        ApiHelper.load(mContext, R.id.api_location_dot, args, this);
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.dot_detail_title;
    }

    @Override
    protected void initContentView(View view) {
        tvAddress = (TextView) view.findViewById(R.id.tv_dot_detail_address);
        tvDistance = (TextView) view.findViewById(R.id.tv_dot_detail_distance);
        tvCarNum = (TextView) view.findViewById(R.id.tv_dot_detail_car_num);
        tvSpaceNum = (TextView) view.findViewById(R.id.tv_dot_detail_space_num);
        tvPileNum = (TextView) view.findViewById(R.id.tv_dot_detail_pile_num);
        tvDesc = (TextView) view.findViewById(R.id.tv_dot_detail_desc);
        tvParkingFee = (TextView) view.findViewById(R.id.tv_dot_detail_parking_fee);
        tvBusiness = (TextView) view.findViewById(R.id.tv_dot_detail_business);
        tvNavigation = view.findViewById(R.id.tv_dot_detail_navigation);
        tvNavigation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // mDotEntity stays null until the request succeeds, so a tap before that, or after a
        // failure, does nothing.
        if (v.getId() == R.id.tv_dot_detail_navigation && mDotEntity != null) {
            Intent intent = new Intent(mContext, NavigationActivity.class);
            intent.putExtra("latitude_startpoint", mLatitude);
            intent.putExtra("longitude1_startpoint", mLongitude);
            // The entity's coordinates are boxed and may be null; a null becomes 0 for the end
            // point.
            intent.putExtra("latitude_endpoint", mDotEntity.getLatitude() == null ? 0 : mDotEntity.getLatitude());
            intent.putExtra("longitude1_endpoint", mDotEntity.getLongitude() == null ? 0 : mDotEntity.getLongitude());
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object result) {
        closeLoadingProgress();
        // A null result or another api id leaves the screen unrendered, but the loading dialog is
        // still closed first.
        if (apiId == R.id.api_location_dot && result != null) {
            mDotEntity = (DotEntity) result;
            render(mDotEntity);
        }
    }

    @Override
    public void onFailure(int apiId, Bundle params, AppException e) {
        closeLoadingProgress();
        // Failures without a server message close the dialog silently.
        if (!TextUtils.isEmpty(e.getServerMsg())) {
            androidToast(e.getServerMsg());
        }
    }

    private void render(DotEntity dot) {
        tvAddress.setText(dot.getAddress());
        tvDistance.setText(dot.getDistance() + "km");
        int carNum = dot.getCarNumber();
        // A point with no cars that supports the no-car mode is shown as having one, so a count of
        // 0 displays as ' × 1'.
        if (carNum == 0 && dot.supportNoCar()) {
            carNum = 1;
        }
        tvCarNum.setText(" × " + carNum);
        tvSpaceNum.setText(" × " + dot.getSpaceNumber());
        tvPileNum.setText(" × " + dot.getPileNumber());
        if (TextUtils.isEmpty(dot.getDotDesc())) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(dot.getDotDesc());
        }
        // The business label shows only when dotState is exactly the string "2".
        tvBusiness.setVisibility("2".equals(dot.getDotState()) ? View.VISIBLE : View.GONE);
        tvParkingFee.setVisibility(dot.isIf_parking_fee() ? View.VISIBLE : View.GONE);
        // The fee text is set even while the view is hidden; the return-car fee is formatted with
        // DoubleUtils.round1.
        tvParkingFee.setText("加收服务费 (还车服务费" + DoubleUtils.round1(dot.getBackCar()) + "元)");
    }
}
