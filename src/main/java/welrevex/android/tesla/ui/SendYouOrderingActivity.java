/*
 * Tracks one car-service order on a map screen: it polls the server for the order every five
 * seconds and switches the page according to the order state it gets back. startOrderTimer drives
 * the polling, onSuccess reads each reply, and stopOrderTimer ends it once the order finishes,
 * fails or is cancelled. The map shows the user's position through this class acting as the map's
 * LocationSource, and activate and deactivate own the location client. EventBus posts tell other
 * screens when the order ends, is cancelled or the user backs out.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.DoubleUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.DialogHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.SendYouOrderEntity;
import welrevex.android.tesla.event.SendYouClearInputEvent;
import welrevex.android.tesla.event.Switch2SubLocEvent;
import welrevex.android.tesla.event.UpdateSendYouEvent;
import welrevex.android.tesla.ui.fragment.MainLocSendYouSubFragment;
import welrevex.android.tesla.utils.AlertHelper;
import welrevex.android.tesla.utils.ImageLoader;

public class SendYouOrderingActivity extends ProgressActivity implements DataCallback,
        View.OnClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnCameraChangeListener, LocationSource, AMapLocationListener {

    public static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Kept so initContentView can pass the saved state to mapView.onCreate.
     */
    private Bundle savedInstanceState;

    private TextureMapView mapView;
    private AMap aMap;
    /**
     * Coordinates of the last fix with error code 0; both stay 0.0 until the first good fix
     * arrives.
     */
    private double mLatitude;
    private double mLongitude;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private String orderNo;
    /**
     * Latest order returned by polling; set to null when the order finishes or is cancelled, and
     * onDestroy posts whatever value is left.
     */
    private SendYouOrderEntity orderEntity;
    /**
     * The timer and its task are created together in startOrderTimer and nulled together in
     * stopOrderTimer.
     */
    private Timer orderTimer;
    private TimerTask orderTimerTask;

    private RelativeLayout ctSendYouOrderingSuccessWait;
    private RelativeLayout ctSendYouOrderingDriverInfo;
    //司机信息块
    private ImageView ivDriverHead;
    private TextView tvDriverName;
    private TextView tvCarNo;
    //如果是预约成功，那么就显示这个出发时间
    private TextView tvSendTime;
    private TextView tvFee;
    private TextView tvRealFee;

    private UiSettings mUiSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.act_send_you_ordering, R.layout.widget_remote_right_view);
        // Registration needs the @Subscribe method onEvent below; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // The same order number is sent in every poll and in the cancel request; polling starts
        // right away with no delay.
        orderNo = this.getIntent().getStringExtra("orderno");
        //先查一次吧
        startOrderTimer();
    }

    @Override
    protected void initContentView(View parentView) {
        //地图定位相应的
        //地图定位
        mapView = (TextureMapView) parentView.findViewById(R.id.map_view);
        mapView.getMap().setOnMapClickListener(this);
        // The map view must get onCreate before the map is used, and onDestroy later calls
        // mapView.onDestroy to match it.
        mapView.onCreate(savedInstanceState);
        // The null check makes the map setup run only once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setMapUISetting();
            setMapLocation();
            setUpMap();
        }
        //服务预约成功后显示此页面
        ctSendYouOrderingSuccessWait = (RelativeLayout) parentView.findViewById(R.id.ct_send_you_ordering_success_waiting);
        ctSendYouOrderingDriverInfo = (RelativeLayout) parentView.findViewById(R.id.ct_send_you_ordering_driver_info);
        //取消预约
        View tvSendYouOrderingCancel = parentView.findViewById(R.id.tv_send_you_ordering_cancel);
        tvSendYouOrderingCancel.setOnClickListener(this);

        //预约成功后，显示司机信息
        ivDriverHead = (ImageView) parentView.findViewById(R.id.iv_driver_head);
        tvDriverName = (TextView) parentView.findViewById(R.id.driver_name);
        tvCarNo = (TextView) parentView.findViewById(R.id.tv_car_num);
        View tvSendYouCall = parentView.findViewById(R.id.tv_send_you_call);
        tvSendYouCall.setOnClickListener(this);

        tvSendTime = (TextView) parentView.findViewById(R.id.tv_send_time);
        tvFee = (TextView) parentView.findViewById(R.id.tv_fee);
        tvRealFee = (TextView) parentView.findViewById(R.id.tv_real_fee);
    }

    @Override
    protected void initMenuRightView(View parentView) {
        super.initMenuRightView(parentView);
        TextView rightView = (TextView) parentView.findViewById(R.id.tv_remote_right_view);
        rightView.setOnClickListener(this);
        // The right-hand menu view is a cancel button, handled in onClick like the in-page cancel
        // view.
        rightView.setText("取消");
    }

    private void setMapUISetting() {
        mUiSettings = aMap.getUiSettings();
        //关闭缩放按钮
        mUiSettings.setZoomControlsEnabled(false);
        //关闭图片旋转
        mUiSettings.setRotateGesturesEnabled(false);
        //关闭指南针
        mUiSettings.setCompassEnabled(false);
        //比例尺
        mUiSettings.setScaleControlsEnabled(true);
        //手势缩放
        mUiSettings.setZoomGesturesEnabled(true);
        //缩放按钮位置
        mUiSettings.setZoomPosition(0);
        // Uses a custom icon for the user's position with a thin black outline.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.local_mine));
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.strokeWidth(1f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Turning on my-location makes the map call activate() on this LocationSource, which
        // starts the location client.
        aMap.setMyLocationEnabled(true);
    }

    private void setMapLocation() {
        aMap.setLocationSource(this);// 设置定位监听
        // Locate mode positions the map on the current location without following it afterwards.
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
    }

    private void setUpMap() {
        // 对amap添加移动地图事件监听器
        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both cancel views open the same confirmation dialog, so the order is cancelled only
            // after the user confirms.
            case R.id.tv_send_you_ordering_cancel:
            case R.id.tv_remote_right_view:
                showCancelOrderSureDialog();
                break;
            case R.id.tv_send_you_call:
                callDriver();
                break;
        }
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object data) {
        // Replies for both the polled order info and the cancel request arrive here.
        switch (apiId) {
            case R.id.api_car_send_you_order_info:
                if (data == null) {
                    return;
                }
                // State 1 keeps the waiting page and shows the departure time; states 2 to 4 show
                // the driver; 5 opens the result page; any other value ends the screen with a
                // toast.
                orderEntity = (SendYouOrderEntity) data;
                if (orderEntity == null) {
                    return;
                }
                //根据订单状态还显示
                if (orderEntity.getOrderState() == 1) {
                    //派单,还是那个等待页面哦,显示下出发时间吧
                    renderPrepareInfo(orderEntity);

                } else if (orderEntity.getOrderState() == 2
                        || orderEntity.getOrderState() == 3
                        || orderEntity.getOrderState() == 4) {
                    //派单成功，预约出单，开运,就显示司机信息就可以
                    renderDriverInfo(orderEntity);
                    // In state 4 the trip has begun, so the cancel menu is hidden and the title
                    // changes to show the trip is in progress.
                    if (orderEntity.getOrderState() == 4) {
                        //开始了
                        hideRightView();
                        setMenuTitle("行程中");
                    }
                } else if (orderEntity.getOrderState() == 5) {
                    //订单结束
                    stopOrderTimer();
                    // Clearing the entity here means the UpdateSendYouEvent sent from onDestroy
                    // carries null, the same as the post below.
                    orderEntity = null;
                    jump2OrderResult();
                    EventBus.getDefault().post(new UpdateSendYouEvent(false, null));
                } else {
                    // This branch keeps orderEntity, so onDestroy will still post it with its
                    // UpdateSendYouEvent.
                    stopOrderTimer();
                    androidToast("订单已结束");
                    finish();
                    EventBus.getDefault().post(new UpdateSendYouEvent(false, null));
                }
                break;
            // A confirmed cancel stops polling, clears the entity, tells other screens to refresh
            // and switch, and then closes this page.
            case R.id.api_car_send_you_order_cancel:
                stopOrderTimer();
                orderEntity = null;
                androidToast("取消成功");
                EventBus.getDefault().post(new UpdateSendYouEvent(false, null));
                EventBus.getDefault().post(new Switch2SubLocEvent());
                finish();
                break;
        }
    }

    /**
     * Failures are ignored; for the polled request the next tick simply tries again.
     */
    @Override
    public void onFailure(int apiId, Bundle params, AppException exception) {

    }

    private void renderPrepareInfo(SendYouOrderEntity mEntity) {
        // For example, with a reserve time of "08:30" the prefix has 7 characters, so the colour
        // span covers positions 7 to 12; with an empty time only the prefix is shown, with no
        // span.
        SpannableStringBuilder ssb = new SpannableStringBuilder("您的出发时间为");
        if (!TextUtils.isEmpty(mEntity.getReservetime())) {
            ssb.append(mEntity.getReservetime());
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.menu_text))
                    , "您的出发时间为".length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvSendTime.setText(ssb);
    }


    private void renderDriverInfo(SendYouOrderEntity mEntity) {
        // Hides the waiting block and shows the driver block; this runs on every poll while the
        // state is 2, 3 or 4.
        ctSendYouOrderingDriverInfo.setVisibility(View.VISIBLE);
        ctSendYouOrderingSuccessWait.setVisibility(View.GONE);
        ImageLoader.load(mContext, ivDriverHead,
                mEntity.getDriverHeadImg(), R.drawable.ic_driver_default_head, true);
        tvDriverName.setText(nil(mEntity.getDriverName()));
        tvCarNo.setText(nil(mEntity.getCarNum()));
        // Both fees are passed through DoubleUtils.round2 and put between a label and the yuan
        // unit.
        tvFee.setText("应付：" + DoubleUtils.round2(mEntity.getOrderTotalFee()) + "元");
        tvRealFee.setText("实付：" + DoubleUtils.round2(mEntity.getOrderPayFee()) + "元");
    }

    @Override
    public void onDestroy() {
        // Tears down the map view, the location client, the event subscription and the polling
        // timer.
        super.onDestroy();
        mapView.onDestroy();
        deactivate();
        EventBus.getDefault().post(new UpdateSendYouEvent(false, orderEntity));
        EventBus.getDefault().unregister(this);
        stopOrderTimer();
    }


    @Override
    public void onMapLoaded() {
        // Centres the map at zoom 15 on the last good fix; before any fix it uses 0.0, 0.0.
        LatLng latlng = new LatLng(mLatitude, mLongitude);
        CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(latlng, 15f);
        aMap.moveCamera(zoom);
    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Does nothing after deactivate has cleared mListener; only fixes with error code 0 are
        // passed to the map and saved, and other fixes are logged.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                mLatitude = aMapLocation.getLatitude();
                mLongitude = aMapLocation.getLongitude();
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": "
                        + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }


    /**
     * Gives EventBus a subscriber method so register(this) succeeds; the String it receives is not
     * used.
     */
    @Subscribe
    public void onEvent(String action) {

    }


    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map calls this to start location updates; the null check stops a second client from
        // being created while one exists.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(mContext);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位，在deactivate()中调用stopLocation()和onDestroy()
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and clears it, so a later activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /*****************************订单预约成功******************************/

    private void showOrderingSuccessDialog() {
        DialogHelper.showDefaultDialog(mContext, "您已成功预约专车，司机将准时接驾。且届时将主动与您联系，请耐心等待",
                new DefaultDialog.DialogClickListener() {
                    @Override
                    public void onNo() {
                    }

                    @Override
                    public void onYes() {
                    }
                });
    }

    /**
     * Only the yes button leads to cancelOrder; no does nothing.
     */
    private void showCancelOrderSureDialog() {
        DialogHelper.showDefaultDialog(mContext,
                "是否确认取消当前订单？",
                new DefaultDialog.DialogClickListener() {
                    @Override
                    public void onNo() {
                    }

                    @Override
                    public void onYes() {
                        cancelOrder();
                    }
                });
    }

    /**
     * Passes the same order number on, so the detail page can load the finished order, and closes
     * this page.
     */
    private void jump2OrderResult() {
        Intent intent = new Intent(mContext, SendYouOrderingResultDetailActivity.class);
        intent.putExtra("orderno", orderNo);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.send_you_ordering;
    }


    /**
     * 轮循订单
     */
    private void startOrderTimer() {
        // The Bundle is built once and captured by the task, so every poll sends the same order
        // number and city code.
        final Bundle params = new Bundle();
        params.putString("orderno", orderNo);
        params.putString("city", MainLocSendYouSubFragment.sendYouCityCode);
        if (orderTimer == null) {
            orderTimer = new Timer();
        }
        if (orderTimerTask == null) {
            orderTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the timer's background thread, so the request is
                    // started from the UI thread.
                    SendYouOrderingActivity.this.runOnUiThread(() ->
                            ApiHelper.load(mContext, R.id.api_car_send_you_order_info, params, SendYouOrderingActivity.this));
                }
            };
        }
        // Zero delay and a 5000 ms period: the first request goes out at once and then one every
        // five seconds.
        orderTimer.schedule(orderTimerTask, 0, 5000L);
    }

    private void stopOrderTimer() {
        // A cancelled Timer cannot schedule again, so both fields are set to null and
        // startOrderTimer would create new ones; calling this more than once is harmless.
        if (orderTimer != null && orderTimerTask != null){
            orderTimer.cancel();
            orderTimerTask.cancel();
        }
        orderTimer = null;
        orderTimerTask = null;
    }


    /**
     * 打电话
     */
    private void callDriver() {
        // Reads the phone number from the latest polled order; when it is empty, a toast is shown
        // and no call dialog opens.
        String phone = orderEntity.getDriverPhone();
        if (TextUtils.isEmpty(phone)) {
            androidToast("暂无司机电话");
            return;
        }
        AlertHelper.makePhoneCallConfirmDialog(mContext, phone);
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // With no order number the request is not sent; the result comes back in onSuccess under
        // the cancel api id.
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }
        final Bundle params = new Bundle();
        params.putString("orderno", orderNo);
        params.putString("city", MainLocSendYouSubFragment.sendYouCityCode);
        ApiHelper.load(mContext, R.id.api_car_send_you_order_cancel, params, this);
    }

    @Override
    public void onBackPressed() {
        // Before leaving, asks other screens to clear the order input and switch views; arrowBack
        // posts the same two events.
        EventBus.getDefault().post(new SendYouClearInputEvent());
        EventBus.getDefault().post(new Switch2SubLocEvent());
        super.onBackPressed();
    }

    @Override
    public void arrowBack() {
        EventBus.getDefault().post(new SendYouClearInputEvent());
        EventBus.getDefault().post(new Switch2SubLocEvent());
        super.arrowBack();
    }
}
