/*
 * Shows one charging point's details (photo, free and total fast and slow connectors, name,
 * address, distance, fees and opening hours) and offers navigation, a parking-fee web page and a
 * start-charging scan screen. The host sets the point id, type and coordinates through the setters
 * before the fragment resumes. Each onResume shows a loading dialog and requests
 * R.id.api_location_pile_detail with those values. onSuccess closes the dialog and hands the
 * Pile2Entity to setData, which fills the views and caches the text that the start-charging click
 * forwards to ScanCodeActivity.
 */
package welrevex.android.tesla.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.fragment.BaseFragment;
import com.tordavia.android2.base.util.DoubleUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.Pile2Entity;
import welrevex.android.tesla.ui.DefaultWebViewActivity;
import welrevex.android.tesla.ui.NavigationActivity;
import welrevex.android.tesla.ui.ScanCodeActivity;

public class PileDetailFragment extends BaseFragment implements View.OnClickListener, DataCallback{
    private ImageView ivParkingDescp;
    private SimpleDraweeView iv_pile;
    private TextView tvRapidFree;
    private TextView tvRapidSum;
    private TextView tvSlowFree;
    private TextView tvSlowSum;
    private TextView tvAddress;
    private TextView tvAddress2;

    private TextView tvDistance;
    private TextView tvChargeFee;
    private TextView tvServiceFee;
    private TextView tvParkingFee;//停车费

    private TextView tvPayment;
    private TextView tvOpenTime;

    private TextView tvBeginCharge;  //开始充电

    private ImageView ivNavigation; //导航按钮

    /**
     * Charging point id, sent as "id" in the detail request; its setter must run before onResume.
     */
    public int mDotId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sent unchanged as "type" with the detail request.
     */
    private int type;

    public int getmDotId() {
        return mDotId;
    }
    /**
     * Set by setData from the response. These cached strings stay null until a load succeeds, so a
     * start-charging tap before then passes null extras.
     */
    private String pileDotId;
    private String address;
    private String address2;
    private String charge;
    private String service;
    private String opentime;
    public void setmDotId(int mDotId) {
        this.mDotId = mDotId;
    }
    /**
     * User-side coordinates used as the navigation end point; they are not sent with the detail
     * request.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Charging point coordinates, sent with the detail request and used as the navigation start
     * point.
     */
    private double mLatitudePile;
    private double mLongitudePile;

    public double getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public double getmLatitudePile() {
        return mLatitudePile;
    }

    public void setmLatitudePile(double mLatitudePile) {
        this.mLatitudePile = mLatitudePile;
    }

    public double getmLongitudePile() {
        return mLongitudePile;
    }

    public void setmLongitudePile(double mLongitudePile) {
        this.mLongitudePile = mLongitudePile;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout parameters from the XML are not applied
        // against container.
        View view=LayoutInflater.from(mContext).inflate(R.layout.frag_pile_detail,null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from navigation or scanning fetches the details and
        // free connector counts again.
        mContext.showLoadingDialog();
        Bundle b = new Bundle();

        b.putInt("id", getmDotId());
        b.putInt("type",getType());
        b.putDouble("latitude",getmLatitudePile());
        b.putDouble("longitude",getmLongitudePile());
        // The response arrives in onSuccess or onFailure, and both close the loading dialog.
        ApiHelper.load(getActivity(),R.id.api_location_pile_detail,b,this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View v){
        ivParkingDescp=(ImageView) v.findViewById(R.id.iv_parking_descp);
        iv_pile = (SimpleDraweeView)v.findViewById(R.id.iv_pile);
        tvRapidFree = (TextView) v.findViewById(R.id.tv_rapid_free);
        tvRapidSum = (TextView) v.findViewById(R.id.tv_rapid_sum);
        tvSlowFree = (TextView) v.findViewById(R.id.tv_slow_free);
        tvSlowSum = (TextView) v.findViewById(R.id.tv_slow_sum);
        tvAddress = (TextView) v.findViewById(R.id.tv_address);
        tvAddress2 = (TextView) v.findViewById(R.id.tv_address2);

        tvDistance = (TextView) v.findViewById(R.id.tv_distance);
        tvChargeFee = (TextView) v.findViewById(R.id.tv_charge);
        tvServiceFee = (TextView) v.findViewById(R.id.tv_service);
        tvParkingFee = (TextView) v.findViewById(R.id.tv_parkingfee);

        tvPayment = (TextView) v.findViewById(R.id.tv_payment);
        tvOpenTime = (TextView) v.findViewById(R.id.tv_opentime);
        tvBeginCharge = (TextView)v.findViewById(R.id.tv_begincharge);
        tvBeginCharge.setOnClickListener(this);

        ivNavigation = (ImageView)v.findViewById(R.id.iv_navigation);
        ivNavigation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares view ids because one listener serves the navigation icon, the parking image and
        // the start button.
        if(v.getId() ==ivNavigation.getId()) {
            Intent intent = new Intent(getActivity(), NavigationActivity.class);
            intent.putExtra("latitude_startpoint", getmLatitudePile());
            intent.putExtra("longitude1_startpoint", getmLongitudePile());

            intent.putExtra("latitude_endpoint", getmLatitude());
            intent.putExtra("longitude1_endpoint", getmLongitude());
            mContext.startActivity(intent);
        }else if(v.getId() == R.id.iv_parking_descp){
            Intent intent=new Intent(mContext,DefaultWebViewActivity.class);
            // Passes the string resource id, an int, rather than the resolved text.
            intent.putExtra("title",R.string.pagemenu_parking_descp);
            intent.putExtra("link",ApiHelper.getUrl(mContext,R.id.api_h5_parkrate_descp));
            mContext.startActivity(intent);
        }else if(v.getId() == R.id.tv_begincharge){
            Intent intent = new Intent(mContext, ScanCodeActivity.class);
            intent.putExtra("type", 1);//type==1 从充电桩扫码
            intent.putExtra("address", address);
            intent.putExtra("address2", address2);
            intent.putExtra("charge", charge);
            intent.putExtra("service", service);
            intent.putExtra("opentime", opentime);
            intent.putExtra("pileDotId",pileDotId);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onFailure(int apiId, Bundle arguments, AppException e) {
        mContext.closeLoadingProgress();
    }

    @Override
    public void onSuccess(int apiId, Bundle arguments, Object o) {
        mContext.closeLoadingProgress();
        // A null result casts to null and takes the no-data toast branch. apiId is not checked;
        // the detail request is the only one this fragment issues.
        Pile2Entity entity =(Pile2Entity)o;
        if (entity != null) {
            setData(entity);
        }else{
            androidToast("没有数据");
        }
    }

    private void setData(Pile2Entity entity) {
        // Kept as text, so the extra reaches ScanCodeActivity as a String rather than an int.
        pileDotId = "" +entity.getPileDotId();
        iv_pile.setImageURI(Uri.parse(entity.getImage()));
        // Free and total counts sit in adjacent views. For example, 3 free of 10 fast connectors
        // shows as "空闲3/" followed by "总数10".
        tvRapidFree.setText("空闲" + entity.getFreeQuickNumber() + "/");
        tvRapidSum.setText("总数" + entity.getTotalQuickNumber());
        tvSlowFree.setText("空闲" + entity.getFreeSlowNumber() + "/");
        tvSlowSum.setText("总数" + entity.getTotalSlowNumber());
        tvAddress.setText("" + entity.getName());
        address = entity.getName();
        tvAddress2.setText(entity.getAddress());
        address2 = entity.getAddress();
        tvDistance.setText(entity.getDistance() + "km");
        // Both the shown fee and the cached fee go through DoubleUtils.round2: the view uses the
        // double value, and the cache passes the fee object itself.
        tvChargeFee.setText(DoubleUtils.round2(entity.getElectricFee().doubleValue()) + "元/度");
        charge = DoubleUtils.round2(entity.getElectricFee()) + "元/度";
        tvServiceFee.setText(DoubleUtils.round2(entity.getServiceFee().doubleValue()) + "元/度");
        service = DoubleUtils.round2(entity.getServiceFee()) + "元/度";
        tvParkingFee.setText(entity.getParkingFeeDescp());
        // The parking description image becomes clickable only after the first successful load.
        ivParkingDescp.setOnClickListener(this);

        tvPayment.setText("扫码");
        // Hours are joined with a tilde, so begin 08:00 and end 22:00 give "08:00~22:00"; the same
        // text is cached for ScanCodeActivity.
        tvOpenTime.setText(entity.getBeginTime() + "~" + entity.getEndTime());
        opentime = entity.getBeginTime() + "~" + entity.getEndTime();
    }

}
