/*
 * Shows an AMap map whose markers switch between dots, cars, charging piles and parking spaces
 * according to a mode field (mWhichActivity) that the search methods set, and fills bottom panels
 * or a marker info window with the details of whatever the user taps. Every server call goes
 * through ApiHelper with this fragment as callback, so onSuccess dispatches each reply by its
 * request id. Location fixes from an AMapLocationClient update mLatitude/mLongitude, and the first
 * fix triggers the initial dot load and the charge-state check. EventBus handlers keep the order,
 * send-you order and pile-charge badges in step with login, logout, timer and order-state events.
 * mDotEntity is shared between onSuccess and getInfoWindow under a lock, and mIsRapidReservation
 * decides what the bottom button does.
 */
package welrevex.android.tesla.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.fragment.ProgressFragment;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.util.LogUtils;
import com.tordavia.android2.base.util.SpfUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.OrderTimerHolder;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.animator.AnimatorHelper;
import welrevex.android.tesla.animator.Priority;
import welrevex.android.tesla.entity.CarEntity;
import welrevex.android.tesla.entity.DotCarPosDetailEntity;
import welrevex.android.tesla.entity.DotEntity;
import welrevex.android.tesla.entity.DotPileDetailEntity;
import welrevex.android.tesla.entity.OrderEntity;
import welrevex.android.tesla.entity.PileChargeStateEntity;
import welrevex.android.tesla.entity.PileLocationEntity;
import welrevex.android.tesla.entity.PoiSearchEntity;
import welrevex.android.tesla.entity.PointEntity;
import welrevex.android.tesla.entity.RapidReservationEntity;
import welrevex.android.tesla.entity.RouteAnmition;
import welrevex.android.tesla.entity.SearchDotEntity;
import welrevex.android.tesla.entity.SendYouOrderEntity;
import welrevex.android.tesla.entity.ServerInfoEntity;
import welrevex.android.tesla.entity.UserEntity;
import welrevex.android.tesla.event.CommTotalEvent;
import welrevex.android.tesla.event.LoginEvent;
import welrevex.android.tesla.event.LogoutEvent;
import welrevex.android.tesla.event.MapRefreshEvent;
import welrevex.android.tesla.event.OrderStateChangeEvent;
import welrevex.android.tesla.event.OrderTimerTickEvent;
import welrevex.android.tesla.event.PileChargeEvent;
import welrevex.android.tesla.event.PileOrderNoEvent;
import welrevex.android.tesla.event.UnBindServiceEvent;
import welrevex.android.tesla.event.UpdateSendYouEvent;
import welrevex.android.tesla.location.LocationHelper;
import welrevex.android.tesla.service.BlueToothInfoService;
import welrevex.android.tesla.ui.AutoupdateDialogActivity;
import welrevex.android.tesla.ui.CarListActivity;
import welrevex.android.tesla.ui.CarLocalActivity;
import welrevex.android.tesla.ui.CarPosListActivity;
import welrevex.android.tesla.ui.DotDetailActivity;
import welrevex.android.tesla.ui.GeneralLoginActivity;
import welrevex.android.tesla.ui.NavigationActivity;
import welrevex.android.tesla.ui.PaymentActivity;
import welrevex.android.tesla.ui.PileConditionChooseNewActivity;
import welrevex.android.tesla.ui.PileDetailActivity;
import welrevex.android.tesla.ui.PileStartChargeActivity;
import welrevex.android.tesla.ui.RapidReservationActivity;
import welrevex.android.tesla.ui.RemoteControlActivity;
import welrevex.android.tesla.ui.SearchDotActivity;
import welrevex.android.tesla.ui.SendYouOrderingActivity;
import welrevex.android.tesla.ui.adapter.CarFancyCoverFlowAdapter;
import welrevex.android.tesla.ui.adapter.CarFancyCoverFlowItem;
import welrevex.android.tesla.ui.adapter.CarInfoPagerAdapter;
import welrevex.android.tesla.utils.bluetooth.BluetoothHelper;
import welrevex.android.tesla.widget.francyconverflow.FancyCoverFlow;

/**
 * Serves as the ApiHelper data callback, the map's location source and its marker, info-window,
 * camera and map-load listener, and the car pager's page listener all at once; setUpMap and
 * setMapUISetting register it with the map, and most handlers branch on mWhichActivity to decide
 * what a tap or reply means.
 */
public class MainLocSubFragment extends ProgressFragment implements DataCallback,
		View.OnClickListener, LocationSource, AMapLocationListener, AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
		ViewPager.OnPageChangeListener, AMap.OnMarkerDragListener, AMap.OnCameraChangeListener,
		AMap.OnMapClickListener {

	private TextureMapView mapView;
	private AMap aMap;
	private Marker marker3;
	private UiSettings mUiSettings;
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Set to false after the first successful fix in onLocationChanged, so firstLoadData and
	 * loadPileChargeState run once per fragment instance; deactivate and activate do not reset it.
	 */
	private boolean isFirstLoc = true;
	private FancyCoverFlow mfancyCoverFlow;
	/**
	 * Rebuilt by setCarSlide or setCarSlideFake each time a car list is shown; the cover-flow
	 * selection listener reads its count to decide which edge images to show.
	 */
	private CarFancyCoverFlowAdapter mMyFancyCoverFlowAdapter;
	private ViewPager viewPager;
	/**
	 * Pages for viewPager, replaced with a new list by carDetail, singleCarDetail and
	 * carDetailFake before a new CarInfoPagerAdapter is built from it.
	 */
	private List<View> views;
	private ImageView ivState;
	private TextView tvState;
	private TextView tvDistance;
	private TextView tvCharge;
	private TextView tvService;
	private TextView tvParking;
	private ImageView ivParkingDescp;
	private RelativeLayout rel_position;

	private ImageView ivDefault1;
	private ImageView ivDefault2;
	private View rlRapid;
	private View rlTop;
	private View rlCarInfo;
	private View llDetail;
	private View llDetailComment;
	private View llComment;
	private TextView tvRapid;
	private View llLocationDotDetail;
	private View llMiddle;
	private View llParking;
	private View llCharge;
	private View llPayment;
	private View llPileFree;
	private TextView tvDotAddress;
	private TextView tvRapidFreeNum;
	private TextView tvRapidFreeSum;
	private TextView tvSlowFreeNum;
	private TextView tvSlowFreeSum;
	private View viewCover;
	private TextView tvDotDetailAddress;
	private TextView tvDotDetailDistance;
	private View viewDotDetailCar;
	private View viewDotDetailPile;
	private TextView tvDotDetailPileNum;
	private View viewDotDetailCarPos;
	private TextView tvDotDetailCarPosNum;
	private View viewDotDetailInfo;
	private TextView tvDotDetailCarNum;
	private View llCarPos;
	private TextView tvDotDetailDotDesc;
	private ImageView ivCarIcon;
	private ImageView ivCarPosIcon;
	private ImageView ivPileIcon;
	private TextView tvParkingFreeNum;
	private TextView tvParkingSum;
	private TextView tvDistanceCarpos;
	private TextView tvPayment;
	private TextView tvCommentNum;
	private TextView tvDetail;
	private SimpleDraweeView ivMiddle;
	private View ivMiddleRedPacket;
	private TextView tvMiddleTitle;

	private int orderId;
	private TextView tvNum;
	private ImageView ivCarBg;
	private View viewLabel;
	/**
	 * Guards mDotEntity between the api_location_dot reply in onSuccess, which writes it, and
	 * getInfoWindow, which compares its id with the tapped marker's dot.
	 */
	private Object lock = new Object();
	/**
	 * Detail of the most recently loaded dot; getInfoWindow only builds a window when its id
	 * equals the marker's dot id, render fills that window from it, and isUsingSupport reads its
	 * car count.
	 */
	private DotEntity mDotEntity;
	/**
	 * Cars of the current car reply; the cover flow, the pager and the single-car branch of
	 * carDetail index into it by position, so their items must be built from this same list in the
	 * same order.
	 */
	private List<CarEntity> mCarInfoList;
	/**
	 * Tracks whether the parent's outer drop-down menu is open; clickChoose toggles it and almost
	 * every other user path forces it back to false after hiding the menu.
	 */
	private boolean mChoose = false;
	private int mShowList = 0;
	/**
	 * Map mode: 0 until the first load, 1 after firstLoadData or searchAllDots, 2 after
	 * searchCarDots, 3 after searchElectricPile and 4 after searchCarPos. It selects marker-tap
	 * handling, whether info windows appear, which list screen opens and which request a refresh
	 * sends.
	 */
	private int mWhichActivity = 0;
	/**
	 * Id of the dot last tapped in the default branch of onMarkerClick; the car, pile and parking
	 * entries of the info window query with it.
	 */
	private int mWhichDotIdChoose = 0;
	/**
	 * True means the bottom button asks for a quick reservation near the user's position; false
	 * means it reserves the chosen car in mCarId. clearViewExceptDropDownMenu, view_cover and
	 * onMarkerClick put it back to true outside car mode.
	 */
	private boolean mIsRapidReservation = true;
	/**
	 * Pile dot id from the last pile detail reply, sent to the pile detail and comment screens.
	 */
	private int mPileDotId;
	/**
	 * Navigation destination; whichever of setDotDetailData, pileDetail or carPosDetail ran last
	 * overwrites it, so the navigation buttons always target the most recently shown place.
	 */
	private double mDotLatitute;
	private double mDotLongitute;
	private View divider;
	/**
	 * True only after a car marker is tapped in mode 2; onPageSelected then leaves the panel alone
	 * because singleCarDetail already filled it for that one car.
	 */
	private boolean isOneCar = false;
	/**
	 * Price description of the selected car, copied into the sale-explain text whenever a car is
	 * selected.
	 */
	private String mModeDescp;

	/**
	 * Registering in onCreate and unregistering in onDestroy keeps the subscription alive while
	 * the fragment is paused, so order and timer events still update the badges in the background.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	/**
	 * Views are bound before the map is set up because the map and event handlers write into them;
	 * MapView lifecycle calls are forwarded here and in onResume, onPause, onSaveInstanceState and
	 * onDestroy, which TextureMapView needs to manage its resources.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.setContentView(R.layout.frag_location_dots);
		super.setContentShown(true);
		initUI(super.getContentView());
		initDotBelowDetai(super.getContentView());
		mapView = (TextureMapView) super.getContentView().findViewById(R.id.map);
		mapView.getMap().setOnMapClickListener(this);
		mapView.onCreate(savedInstanceState);

		// The null check keeps map configuration and listener registration to a single pass per
		// fragment instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setMapUISetting();
			setMapLocation();
			setUpMap();
		}
		// Tapping empty map closes the panels and the parent's menu; in car mode the bottom
		// reservation bar is hidden as well because a car tap had made it visible.
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				clearView();
				if (mWhichActivity == 2) {
					rlRapid.setVisibility(View.GONE);
				}
			}
		});
		// Logged-out users skip both the order badge and the unfinished send-you order query; the
		// login event later calls showOrder.
		if (SecurityHelper.isLogin()) {
			showOrder();
			validateHasUnfinishOrder();
		}
		// The version check runs on every creation; its reply is handled in the api_version branch
		// of onSuccess.
		loadUpdateDialog();
	}

	/**
	 * Requests the server version with type 1; onSuccess opens AutoupdateDialogActivity only when
	 * isVersionUpgrade reports the server version as newer.
	 */
	private void loadUpdateDialog() {
		mContext.showLoadingDialog();
		Bundle argument = new Bundle();
		argument.putInt("type", 1);
		ApiHelper.load(mContext, R.id.api_version, argument, this);
	}

	/**
	 * Full reset used after most taps: panels closed, parent's menu hidden when the parent
	 * implements the callback, menu flag cleared.
	 */
	private void clearView() {
		clearViewExceptDropDownMenu();
		if (getParentFragment() instanceof MainLocSubFragCallBack) {
			((MainLocSubFragCallBack) getParentFragment()).hideOuterMenu();
		}
		mChoose = false;
	}

	/**
	 * Hides the current marker's info window and both bottom panels and switches the button back
	 * to quick reservation; llSaleDescp stays null until a car detail has bound it, hence the
	 * check.
	 */
	private void clearViewExceptDropDownMenu() {
		if (mCurrentMarker != null) {
			mCurrentMarker.hideInfoWindow();
		}
		rlTop.setVisibility(View.GONE);
		rlCarInfo.setVisibility(View.GONE);
		tvRapid.setText(getResources().getString(R.string.location_rapid_reservation));
		mIsRapidReservation = true;
		if (null != llSaleDescp) {
			llSaleDescp.setVisibility(View.GONE);
		}
	}

	/**
	 * A successful login re-reads the cached user and redraws the order badge; failures leave the
	 * view unchanged.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginEvent event) {
		if (event.isSuccess()) {
			showOrder();
		}
	}

	/**
	 * Reads the cached user's order; states 1, 2, 3 and 7 show the order badge with an icon per
	 * state and hide the quick-reservation bar, any other state or no order clears everything. The
	 * countdown text is visible only for state 1. For example a state-1 order with order type 2,
	 * plate "A123" and 600 seconds left starts the timer and the ticks then show "10:00"; with an
	 * empty or "待定" plate it shows "调度中" and no timer starts.
	 */
	private void showOrder() {
		UserEntity user = SecurityHelper.findUserData().getUser();
		OrderEntity order = user.getOrder();
		if (order != null
				&& (order.getState() == 1 || order.getState() == 2 || order.getState() == 3 || order
						.getState() == 7)) {
			orderId = order.getId();
			carNum = order.getCarNum();
			rlRapid.setVisibility(View.GONE);
			tvState.setVisibility(View.GONE);
			flState.setVisibility(View.VISIBLE);
			flState.setOnClickListener(this);
			if (order.getState() == 1) {
				ivState.setImageResource(R.drawable.state_preorder);
				tvState.setVisibility(View.VISIBLE);
				// Order type 3 starts the countdown even before a car is assigned; the tick
				// handler then decides whether to show time or the dispatching text.
				if (order != null && order.getOrderType() == 3) {
					OrderTimerHolder.start(order.getId(), order.getSecondsRemain());
				} else if (TextUtils.isEmpty(order.getCarNum()) || "待定".equals(order.getCarNum())) {
					tvState.setText("调度中");
				} else {// 车已分配，这时候开启timer
					OrderTimerHolder.start(order.getId(), order.getSecondsRemain());
				}
			} else if (order.getState() == 2) {
				ivState.setImageResource(R.drawable.state_renting);
			} else if (order.getState() == 3) {
				ivState.setImageResource(R.drawable.state_wait_pay);
			} else if (order.getState() == 7) {
				ivState.setImageResource(R.drawable.state_wait_pay);
			}
		} else {
			// The no-order path stops the countdown, posts UnBindServiceEvent (handled in this
			// class as well) and tears down the Bluetooth helper instance.
			OrderTimerHolder.cancel();
			rlRapid.setVisibility(View.VISIBLE);
			flState.setOnClickListener(null);
			flState.setVisibility(View.GONE);
			EventBus.getDefault().post(new UnBindServiceEvent());
			if (null != BluetoothHelper.getInstance(mContext)) {
				BluetoothHelper.getInstance(mContext).onDestroy();
			}
		}
	}

	/**
	 * Hides the quick-reservation bar whenever any order exists, whatever its state; callers wrap
	 * it in try/catch, so an exception while reading the cached user is swallowed there.
	 */
	private void isOrder() {
		UserEntity user = SecurityHelper.findUserData().getUser();
		OrderEntity order = user.getOrder();
		if (order != null) {
			rlRapid.setVisibility(View.GONE);

		}
	}

	/**
	 * States 1 and 3 redraw from the cached order, state 2 also stops the countdown first, 10 and
	 * 4 reset to the no-order layout and release Bluetooth, and -1 only changes the text to "调度中";
	 * any other state is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final OrderStateChangeEvent event) {
		if (event.getState() == 1) {
			showOrder();
		} else if (event.getState() == 2) {
			OrderTimerHolder.cancel();
			showOrder();
		} else if (event.getState() == 3) {
			showOrder();
		} else if (event.getState() == 10 || event.getState() == 4) {
			rlRapid.setVisibility(View.VISIBLE);
			flState.setOnClickListener(null);
			flState.setVisibility(View.GONE);
			OrderTimerHolder.cancel();
			if (null != BluetoothHelper.getInstance(mContext)) {
				BluetoothHelper.getInstance(mContext).onDestroy();
			}

		} else if (event.getState() == -1) {
			tvState.setText("调度中");
		}

	}

	/**
	 * Same reset as the no-order path of showOrder, but without posting UnBindServiceEvent.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LogoutEvent event) {
		OrderTimerHolder.cancel();
		rlRapid.setVisibility(View.VISIBLE);
		flState.setOnClickListener(null);
		flState.setVisibility(View.GONE);
		if (null != BluetoothHelper.getInstance(mContext)) {
			BluetoothHelper.getInstance(mContext).onDestroy();
		}
	}

	/**
	 * Formats remaining seconds as minutes and zero-padded seconds, for example 125 becomes "2:05"
	 * and 59 becomes "0:59"; for order type 3 without an assigned plate the dispatching text is
	 * kept instead of the time.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final OrderTimerTickEvent event) {
		UserEntity user = SecurityHelper.findUserData().getUser();
		OrderEntity order = user.getOrder();
		if (order != null && order.getOrderType() == 3) {
			if (TextUtils.isEmpty(order.getCarNum()) || "待定".equals(order.getCarNum())) {
				tvState.setText("调度中");
			} else {
				int minute = event.getSecond() / 60;
				int temp = event.getSecond() % 60;
				String second = temp < 10 ? "0" + temp : "" + temp;
				tvState.setText(minute + ":" + second);
			}
		} else {
			int minute = event.getSecond() / 60;
			int temp = event.getSecond() % 60;
			String second = temp < 10 ? "0" + temp : "" + temp;
			tvState.setText(minute + ":" + second);
		}
	}

	/**
	 * Clears the static rolling flag of BlueToothInfoService; showOrder posts this event, so it
	 * also arrives here on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UnBindServiceEvent event) {
		BlueToothInfoService.bIsRolling = false;
	}

	/**
	 * Either asks the server for the unfinished send-you order (rendered later by onSuccess) or
	 * renders the entity carried by the event directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateSendYouEvent event) {
		if (event.isNeedRequest()) {
			Bundle payload = new Bundle();
			payload.putInt("type", 0);
			ApiHelper.load(mContext, R.id.api_send_you_unfinish, payload, this);
		} else {
			renderSendYouOrderEntity(event.getEntity());
		}
	}

	// 地图相关
	private void setMapLocation() {
		// Makes this fragment the map's location source, so the map calls activate and deactivate
		// to start and stop the location client.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	/**
	 * All map callbacks are implemented by this fragment; without these registrations marker taps,
	 * info windows and camera moves would not reach it.
	 */
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		aMap.setOnMarkerDragListener(this);
		aMap.setOnCameraChangeListener(this);
	}

	/**
	 * 设置amap属性.
	 */
	private void setMapUISetting() {
		// Zoom, rotation, compass and scale controls are disabled, only pinch zoom stays on, and
		// the my-location layer is drawn with the local_mine icon instead of the default dot.
		mUiSettings = aMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);// 设置地图是否可以旋转
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setScaleControlsEnabled(false);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setZoomPosition(0);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.local_mine));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		// Enabling the location layer is what leads the map to call activate, which starts the
		// location client.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	/**
	 * Loads every dot with type 1 and switches to mode 1; the reply goes to the api_location_all
	 * branch of onSuccess, which draws the markers.
	 */
	public void firstLoadData() {
		Bundle payload = new Bundle();
		mContext.showLoadingDialog();
		payload.putInt("type", 1);
		ApiHelper.load(getActivity(), R.id.api_location_all, payload, this);
		mWhichActivity = 1;
	}

	/**
	 * The charge order number comes from shared preferences; without one, or when logged out, the
	 * pile-charge badge is hidden, otherwise the api_pile_charge_state reply shows it only for
	 * status 1.
	 */
	public void loadPileChargeState() {
		String chargeOrderNo = SpfUtils.getPreference(getActivity(), "chargeOrderNo");
		if (TextUtils.isEmpty(chargeOrderNo)) {
			flPileChargeState.setVisibility(View.GONE);
		} else {
			if (SecurityHelper.isLogin()) {
				Bundle argument = new Bundle();
				argument.putString("chargeOrderNo", chargeOrderNo);
				argument.putInt("userId", SecurityHelper.findUserData().getUser()
						.getId());
				ApiHelper.load(mContext, R.id.api_pile_charge_state, argument, this);
			} else {
				flPileChargeState.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * Type 0 asks for the current unfinished send-you order; the reply is stored and rendered in
	 * onSuccess.
	 */
	private void validateHasUnfinishOrder() {
		Bundle payload = new Bundle();
		payload.putInt("type", 0);
		ApiHelper.load(mContext, R.id.api_send_you_unfinish, payload, this);
	}

	/**
	 * Null or state -1 clears the stored order and the badge and brings back the quick-reservation
	 * bar; states 1 to 3 show the preorder icon with "专车", state 4 shows the renting icon without
	 * a label, and any other state shows the badge with whatever icon it had before.
	 */
	private void renderSendYouOrderEntity(SendYouOrderEntity entity) {
		if (null == entity || entity.getOrderState() == -1) {
			rlRapid.setVisibility(View.VISIBLE);
			flSendYouState.setOnClickListener(null);
			flSendYouState.setVisibility(View.GONE);
			SecurityHelper.findOrderData().setmSendYouOrderEntity(null);
		} else {
			rlRapid.setVisibility(View.GONE);
			flSendYouState.setVisibility(View.VISIBLE);
			flSendYouState.setOnClickListener(this);
			if (entity.getOrderState() == 1 || entity.getOrderState() == 2
					|| entity.getOrderState() == 3) {
				ivSendYouState.setImageResource(R.drawable.state_preorder);
				tvSendYouState.setVisibility(View.VISIBLE);
				tvSendYouState.setText("专车");
			} else if (entity.getOrderState() == 4) {
				ivSendYouState.setImageResource(R.drawable.state_renting);
				tvSendYouState.setVisibility(View.GONE);
				tvSendYouState.setText("执行中");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Besides the map and EventBus, the Bluetooth helper instance is torn down so it does not
	 * outlive the fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		EventBus.getDefault().unregister(this);
		if (null != BluetoothHelper.getInstance(mContext)) {
			BluetoothHelper.getInstance(mContext).onDestroy();
		}
	}

	/**
	 * A failed city-config call only shows a toast and leaves the loading dialog alone; every
	 * other failure closes the dialog and stops the refresh icon spinning.
	 */
	@Override
	public void onFailure(final int requestCode, final Bundle argument, final AppException exception) {
		if (requestCode == R.id.api_config) {
			androidToast(R.string.switch_city_failed);
		} else {
			mContext.closeLoadingProgress();
			stopRotate();

		}
	}

	/**
	 * Every reply first closes the loading dialog, then data is cast to the type the request id
	 * implies, so a request id must always be paired with the reply type expected here.
	 */
	@Override
	public void onSuccess(int requestCode, final Bundle argument, final Object data) {
		mContext.closeLoadingProgress();
		if (requestCode == R.id.api_location_rapid_reservation) {
			// A quick reservation reply opens the reservation screen in normal mode with the dot
			// the server chose.
			Intent intent = new Intent(mContext, RapidReservationActivity.class);
			intent.putExtra("type", RapidReservationActivity.TYPE_NORMAL);
			RapidReservationEntity entity = (RapidReservationEntity) data;
			intent.putExtra("entity", entity);
			intent.putExtra("dot_id", entity.getDot_id());
			mContext.startActivity(intent);
		} else if (requestCode == R.id.api_location_carlist_item_reservation) {
			Intent intent = new Intent(mContext, RapidReservationActivity.class);
			// A supported dot with no cars books without a specific car, so no red packet is
			// passed; otherwise the selected car's red-packet state and money go along.
			if (mDotEntity != null && isUsingSupport()) {
				intent.putExtra("type", RapidReservationActivity.TYPE_NO_CAR_ORDER);
			} else {
				intent.putExtra("type", RapidReservationActivity.TYPE_NORMAL);
				intent.putExtra("red_packet", mCarRedPacket);
				intent.putExtra("money", mCarRedPacketMoney);
			}
			RapidReservationEntity entity = (RapidReservationEntity) data;
			intent.putExtra("entity", entity);
			intent.putExtra("dot_id", entity.getDot_id());
			mContext.startActivity(intent);
		} else if (requestCode == R.id.api_location_all) {
			// The type echoed in the request bundle decides marker styling: 1 for all dots from
			// firstLoadData, searchAllDots or refresh, 4 for parking spaces.
			int type = argument.getInt("type");
			mDotList = (List<DotEntity>) data;
			set200m();
			stopRotate();
			addMarkersToMap(mDotList, type);
		} else if (requestCode == R.id.api_dot_car) {
			mCarInfoList = (List<CarEntity>) data;
			set200m();
			stopRotate();
			addCarMarkersToMap(GPS2Amap(mCarInfoList), 2);
		} else if (requestCode == R.id.api_pile_charge_all_list) {
			List<PileLocationEntity> list = (List<PileLocationEntity>) data;
			set200m();
			stopRotate();
			addPileMarkersToMap(list, 3);
		} else if (requestCode == R.id.api_location_dot) {// 点
			synchronized (lock) {
				mDotEntity = (DotEntity) data;
			}
			mCurrentMarker.showInfoWindow();
			llLocationDotDetail.setVisibility(View.VISIBLE);
		} else if (requestCode == R.id.api_location_car) {// 车型列表
			mCarInfoList = (List<CarEntity>) data;
			if (isUsingSupport()) {
				carDetailFake();
				this.setCarSlideFake();
			} else {
				if (mCarInfoList == null || mCarInfoList.size() == 0) {
					androidToast("当前车辆已被占用");
				} else {
					llMiddle.setVisibility(View.GONE);
					mfancyCoverFlow.setVisibility(View.VISIBLE);
					carDetail(mCarInfoList);
					this.setCarSlide(mCarInfoList);
				}
			}
		} else if (requestCode == R.id.api_location_piles) {
			if (null != data) {
				DotPileDetailEntity detail = (DotPileDetailEntity) data;
				pileDetail(detail);
				// Comment count and pile coordinates are kept for the detail, comment and pile
				// list screens.
				mCommentNumber = detail.getCommentNumber();
				mLatitude_pile = detail.getLatitude();
				mLongitude_pile = detail.getLongitude();
			}
		} else if (requestCode == R.id.api_location_carpos) {
			DotCarPosDetailEntity detail = (DotCarPosDetailEntity) data;
			if (null != data) {
				carPosDetail(detail);
			}
		} else if (requestCode == R.id.api_version) {
			ServerInfoEntity serverinfo = (ServerInfoEntity) data;
			if (isVersionUpgrade(getApkVersion(mContext), serverinfo.getVersion())) {
				Intent intent = new Intent(mContext, AutoupdateDialogActivity.class);
				intent.putExtra("data", serverinfo);
				startActivity(intent);
			}
		} else if (requestCode == R.id.api_dot_click) {

		} else if (R.id.api_pile_charge_state == requestCode) {
			// Status 1 is the only value that shows the pile-charge badge; the entity is kept for
			// the badge's click.
			mPileChargeStateEntity = (PileChargeStateEntity) data;
			if (mPileChargeStateEntity.getStatus() == 1) {
				flPileChargeState.setVisibility(View.VISIBLE);
			} else {
				flPileChargeState.setVisibility(View.GONE);
			}
		} else if (R.id.api_send_you_unfinish == requestCode) {
			// Only a reply with a non-empty order number is stored and rendered; null or an empty
			// number clears the stored order and leaves the badge as it was.
			if (null == data) {
				SecurityHelper.findOrderData().setmSendYouOrderEntity(null);
				return;
			} else {
				SendYouOrderEntity entity = (SendYouOrderEntity) data;
				if (TextUtils.isEmpty(entity.getOrderNo())) {
					SecurityHelper.findOrderData().setmSendYouOrderEntity(null);
				} else {
					SecurityHelper.findOrderData().setmSendYouOrderEntity(entity);
					renderSendYouOrderEntity(entity);
				}
			}
		}
	}

	private String carNum;

	/**
	 * Shows the top panel in parking layout: comment, payment, pile and charge rows are hidden,
	 * free and total space counts are shown, the parking-fee detail icon is disabled, and the
	 * navigation target becomes this place.
	 */
	private void carPosDetail(DotCarPosDetailEntity detail) {
		rlTop.setVisibility(View.VISIBLE);
		AnimatorHelper.play(YoYo.with(Techniques.SlideInUp).duration(300), rlTop, Priority.Basic);
		rlCarInfo.setVisibility(View.GONE);
		rlRapid.setVisibility(View.GONE);
		llDetailComment.setVisibility(View.INVISIBLE);
		llPayment.setVisibility(View.GONE);
		llCarPos.setVisibility(View.VISIBLE);
		llPileFree.setVisibility(View.GONE);
		llCharge.setVisibility(View.GONE);
		llCharge.setVisibility(View.GONE);

		tvDotAddress.setText(detail.getName());
		tvParkingFreeNum.setText("空闲" + detail.getFreeSpaceNumber() + "/");
		tvParkingSum.setText("总数" + detail.getTotalSpaceNumber());
		tvDistanceCarpos.setText(DoubleUtils.round1(detail.getDistance().floatValue()) + "km");
		tvParking.setText(detail.getParkingFeeDescp());
		ivParkingDescp.setOnClickListener(null);
		ivParkingDescp.setVisibility(View.GONE);
		mDotLatitute = detail.getLatitude();
		mDotLongitute = detail.getLongitude();
	}

	/**
	 * Shows the top panel in pile layout with quick and slow free/total counts; a null count
	 * prints the label without a number, for example "空闲/" and "总数".
	 */
	private void pileDetail(DotPileDetailEntity detail) {
		rlTop.setVisibility(View.VISIBLE);
		AnimatorHelper.play(YoYo.with(Techniques.SlideInUp).duration(300), rlTop, Priority.Basic);
		rlCarInfo.setVisibility(View.GONE);
		rlRapid.setVisibility(View.GONE);
		llCarPos.setVisibility(View.GONE);
		llPileFree.setVisibility(View.VISIBLE);
		llCharge.setVisibility(View.VISIBLE);
		llCharge.setVisibility(View.VISIBLE);
		llPayment.setVisibility(View.VISIBLE);
		tvPayment.setText("扫码");
		llDetailComment.setVisibility(View.VISIBLE);
		tvDotAddress.setText(detail.getDotName());
		if (null == detail.getFreeQuickNumber()) {
			tvRapidFreeNum.setText("空闲/");
		} else {
			tvRapidFreeNum.setText("空闲" + detail.getFreeQuickNumber() + "/");
		}
		if (null == detail.getTotalQuickNumber()) {
			tvRapidFreeSum.setText("总数");
		} else {
			tvRapidFreeSum.setText("总数" + detail.getTotalQuickNumber());
		}
		if (null == detail.getFreeSlowNumber()) {
			tvSlowFreeNum.setText("空闲/");
		} else {
			tvSlowFreeNum.setText("空闲" + detail.getFreeSlowNumber() + "/");
		}
		if (null == detail.getTotalSlowNumber()) {
			tvSlowFreeSum.setText("总数");
		} else {
			tvSlowFreeSum.setText("总数" + detail.getTotalSlowNumber());
		}
		// An exception here, such as a null distance, is swallowed, so the remaining fee fields
		// keep the text of the previously shown pile.
		try {
			tvDistance.setText(DoubleUtils.round1(detail.getDistance().doubleValue()) + "km");
			tvCharge.setText(detail.getElectricFee() + "元/度");
			tvService.setText(detail.getServiceFee() + "元/度");
			tvParking.setText(detail.getParkingFee() + "");
		} catch (Exception e) {
		}

		ivParkingDescp.setOnClickListener(this);
		ivParkingDescp.setVisibility(View.GONE);
		mPileDotId = detail.getPileDotId();
		tvCommentNum.setText("(" + detail.getCommentNumber() + ")");
		mDotLatitute = detail.getLatitude();
		mDotLongitute = detail.getLongitude();
	}

	/**
	 * Fills the dot info window. A dot with no cars that supports no-car ordering is shown as "×
	 * 1" in green and stays clickable; with no cars and no support it shows "× 0" greyed with its
	 * click removed. Spaces and piles follow the same zero-means-grey rule, parking type "3" shows
	 * the dot description, and dot state "2" shows the business-only flag.
	 */
	private void setDotDetailData(DotEntity dot) {
		tvDotDetailAddress.setText(dot.getAddress());
		tvDotDetailDistance.setText(dot.getDistance() + "km");
		int carNum = dot.getCarNumber();
		if (carNum == 0 && dot.supportNoCar()) {
			carNum = 1;
		}
		tvDotDetailCarNum.setText(" × " + carNum);
		if (dot.getParkingType().equals("3")) {
			tvDotDetailDotDesc.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			tvDotDetailDotDesc.setText("    " + dot.getDotDesc());
		} else {
			tvDotDetailDotDesc.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		if ("2".equals(dot.getDotState())) {
			flagIsOnlyForBusiness.setVisibility(View.VISIBLE);
		} else {
			flagIsOnlyForBusiness.setVisibility(View.GONE);
		}
		if ((dot.getCarNumber() == 0) && dot.supportNoCar()) {
			tvDotDetailCarNum
					.setTextColor(getActivity().getResources().getColor(R.color.deep_green));
			ivCarIcon.setImageResource(R.drawable.dot_detail_car);
			viewDotDetailCar.setOnClickListener(this);
		} else if ((dot.getCarNumber() == 0) && !dot.supportNoCar()) {
			tvDotDetailCarNum
					.setTextColor(getActivity().getResources().getColor(R.color.carlist_address));
			ivCarIcon.setImageResource(R.drawable.dot_detail_car_no);
			viewDotDetailCar.setOnClickListener(null);
		} else {
			tvDotDetailCarNum
					.setTextColor(getActivity().getResources().getColor(R.color.deep_green));
			ivCarIcon.setImageResource(R.drawable.dot_detail_car);
			viewDotDetailCar.setOnClickListener(this);
		}
		tvDotDetailCarPosNum.setText(" × " + dot.getSpaceNumber());
		// spaceNumber
		if (dot.getSpaceNumber() == 0) {
			tvDotDetailCarPosNum.setTextColor(getActivity().getResources().getColor(
					R.color.carlist_address));
			ivCarPosIcon.setImageResource(R.drawable.dot_detail_carpos_no);
			viewDotDetailCarPos.setOnClickListener(null);
		} else {
			tvDotDetailCarPosNum
					.setTextColor(getActivity().getResources().getColor(R.color.deep_green));
			ivCarPosIcon.setImageResource(R.drawable.dot_detail_carpos);
			viewDotDetailCarPos.setOnClickListener(this);
		}
		// pileNumber
		tvDotDetailPileNum.setText(" × " + dot.getPileNumber());
		if (dot.getPileNumber() == 0) {
			tvDotDetailPileNum.setTextColor(getActivity().getResources().getColor(
					R.color.carlist_address));
			ivPileIcon.setImageResource(R.drawable.dot_detail_pile_no);
			viewDotDetailPile.setOnClickListener(null);
		} else {
			tvDotDetailPileNum
					.setTextColor(getActivity().getResources().getColor(R.color.deep_green));
			ivPileIcon.setImageResource(R.drawable.dot_detail_pile);
			viewDotDetailPile.setOnClickListener(this);
		}
		// Missing coordinates fall back to 0, which the navigation buttons will then pass as the
		// destination.
		mDotLatitute = dot.getLatitude() == null ? 0 : dot.getLatitude();
		mDotLongitute = dot.getLongitude() == null ? 0 : dot.getLongitude();
		tvParkingMoney.setVisibility(dot.isIf_parking_fee() ? View.VISIBLE : View.GONE);
		tvParkingMoney.setText("加收服务费 (还车服务费" + DoubleUtils.round1(dot.getBackCar()) + "元)");
	}

	/**
	 * Single dispatcher for every clickable view this fragment registers, including views inside
	 * inflated info windows and car panels.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// States 1 and 2 open remote control, states 3 and 7 open payment; other states do
		// nothing.
		case R.id.fl_order_state:
			SecurityHelper.getInstance();
			UserEntity user = SecurityHelper.findUserData().getUser();
			OrderEntity order = user.getOrder();
			if (order != null) {
				if (order.getState() == 1 || order.getState() == 2) {
					Intent intent = new Intent(mContext, RemoteControlActivity.class);
					intent.putExtra("orderId", order.getId().intValue());
					intent.putExtra("state", order.getState().intValue());
					startActivity(intent);
				} else if (order.getState() == 3) {
					Intent intent = new Intent(mContext, PaymentActivity.class);
					intent.putExtra("orderId", order.getId().intValue());
					startActivity(intent);
				} else if (order.getState() == 7) {
					Intent intent = new Intent(mContext, PaymentActivity.class);
					intent.putExtra("orderId", order.getId().intValue());
					startActivity(intent);
				}
			}
			break;
		case R.id.fl_send_you_order_state:
			SecurityHelper.getInstance();
			SendYouOrderEntity sendyouOrderEntity = SecurityHelper.findOrderData()
					.getmSendYouOrderEntity();
			// Any state other than -1 opens the send-you ordering screen with the order number.
			if (null != sendyouOrderEntity) {
				if (sendyouOrderEntity.getOrderState() != -1
						|| sendyouOrderEntity.getOrderState() == 2) {
					Intent intent = new Intent(mContext, SendYouOrderingActivity.class);
					intent.putExtra("orderno", sendyouOrderEntity.getOrderNo());
					startActivity(intent);
				} else if (sendyouOrderEntity.getOrderState() == 3) {
					androidToast("待支付");
				}
			}
			break;
		// Hides the cover and menu, then either sends the user's position for a quick reservation
		// with money 0 or reserves the selected car; logged-out users are sent to login. clearView
		// runs in every case afterwards.
		case R.id.rl_bottom_rapid:
			viewCover.setVisibility(View.GONE);
			if (getParentFragment() instanceof MainLocSubFragCallBack) {
				((MainLocSubFragCallBack) getParentFragment()).hideOuterMenu();
			}
			mChoose = false;
			if (SecurityHelper.isLogin()) {
				// 秒租
				if (mIsRapidReservation) {
					Bundle payload = new Bundle();
					payload.putDouble("longitude", mLongitude);
					payload.putDouble("latitude", mLatitude);
					payload.putDouble("money", 0);
					ApiHelper.load(mContext, R.id.api_location_rapid_reservation, payload, this);
				} else {
					Bundle payload = new Bundle();
					// In all-dots mode (searchIndex 0) the dot id is sent, with car id -1 for a
					// supported no-car dot; in the other search modes the car alone identifies the
					// booking and dot_id is -1.
					if (searchIndex == 0) {
						if (isUsingSupport()) {
							payload.putInt("id", -1);
							payload.putInt("dot_id", mDotEntity.getId());
						} else {
							payload.putInt("id", mCarId);
							payload.putInt("dot_id", mDotEntity.getId());
						}
					} else {
						payload.putInt("id", mCarId);
						payload.putInt("dot_id", -1);
					}
					payload.putDouble("money", mCarRedPacketMoney);
					ApiHelper
							.load(mContext, R.id.api_location_carlist_item_reservation, payload,
									this);
				}
			} else {
				mContext.startActivity(GeneralLoginActivity.class);
			}
			clearView();

			break;
		case R.id.iv_show_list:
			showRightCarList();
			break;
		case R.id.rl_search:
			search();
			break;
		// Navigation from the user's last fix to the destination set by the most recent detail
		// panel.
		case R.id.tv_distance:
			Intent intent = new Intent(getActivity(), NavigationActivity.class);
			intent.putExtra("latitude_startpoint", mLatitude);
			intent.putExtra("longitude1_startpoint", mLongitude);
			intent.putExtra("latitude_endpoint", mDotLatitute);
			intent.putExtra("longitude1_endpoint", mDotLongitute);
			startActivity(intent);
			break;
		// Entering car selection from the info window: the cover blocks the map, the button
		// switches to confirm-car mode, and the cars of the chosen dot are requested.
		case R.id.ll_car:// 车辆
			viewCover.setVisibility(View.VISIBLE);
			viewCover.setOnClickListener(this);
			tvRapid.setText(getResources().getString(R.string.location_confirm_usercar));
			mIsRapidReservation = false;
			mContext.showLoadingDialog();
			Bundle carArgument = new Bundle();
			carArgument.putInt("dotId", mWhichDotIdChoose);
			carArgument.putDouble("longitude", mLongitude);
			carArgument.putDouble("latitude", mLatitude);
			ApiHelper.load(getActivity(), R.id.api_location_car, carArgument, this);
			break;
		case R.id.ll_pile:
			viewCover.setVisibility(View.VISIBLE);
			viewCover.setOnClickListener(this);
			mContext.showLoadingDialog();
			Bundle pileArgument = new Bundle();
			pileArgument.putInt("dotId", mWhichDotIdChoose);
			// Mode 1 asks with type 1 and mode 3 with type 2; other modes send no type.
			if (mWhichActivity == 1) {
				pileArgument.putInt("type", 1);
			} else if (mWhichActivity == 3) {
				pileArgument.putInt("type", 2);
			}
			pileArgument.putDouble("longitude", mLongitude);
			pileArgument.putDouble("latitude", mLatitude);
			ApiHelper.load(getActivity(), R.id.api_location_piles, pileArgument, this);
			break;
		case R.id.ll_carpos:
			viewCover.setVisibility(View.VISIBLE);
			viewCover.setOnClickListener(this);
			mContext.showLoadingDialog();
			Bundle argument = new Bundle();
			argument.putInt("dotId", mWhichDotIdChoose);
			argument.putDouble("longitude", mLongitude);
			argument.putDouble("latitude", mLatitude);
			ApiHelper.load(getActivity(), R.id.api_location_carpos, argument, this);
			break;
		case R.id.ll_info:
			// Assumes the current marker carries a DotEntity, which holds for the mode-1 markers
			// whose info window contains this entry.
			DotEntity dot = (DotEntity) mCurrentMarker.getObject();
			Intent dotDetailIntent = new Intent(getActivity(), DotDetailActivity.class);
			dotDetailIntent.putExtra("dotId", dot.getId());
			dotDetailIntent.putExtra("mLatitude", mLatitude);
			dotDetailIntent.putExtra("mLongitude", mLongitude);
			startActivity(dotDetailIntent);
			break;
		// Detail and comment screens share PileDetailActivity and differ only in type 1 versus 2;
		// type_1_2 reflects whether the pile came from all-dots or pile mode.
		case R.id.ll_detail:
			Intent pileDetailIntent = new Intent(getActivity(), PileDetailActivity.class);
			pileDetailIntent.putExtra("type", 1);
			pileDetailIntent.putExtra("id", mPileDotId);
			pileDetailIntent.putExtra("latitude_startpoint", mLatitude);
			pileDetailIntent.putExtra("longitude1_startpoint", mLongitude);
			pileDetailIntent.putExtra("mLatitude", mLatitude_pile);
			pileDetailIntent.putExtra("mLongitude", mLongitude_pile);
			pileDetailIntent.putExtra("mCommentNumber", mCommentNumber);

			if (mWhichActivity == 1) {
				pileDetailIntent.putExtra("type_1_2", 1);
			} else if (mWhichActivity == 3) {
				pileDetailIntent.putExtra("type_1_2", 2);
			}
			startActivity(pileDetailIntent);
			break;
		case R.id.ll_comment:
			Intent pileCommentIntent = new Intent(getActivity(), PileDetailActivity.class);
			pileCommentIntent.putExtra("id", mPileDotId);
			pileCommentIntent.putExtra("type", 2);
			pileCommentIntent.putExtra("latitude_startpoint", mLatitude);
			pileCommentIntent.putExtra("longitude1_startpoint", mLongitude);
			pileCommentIntent.putExtra("mLatitude", mLatitude_pile);
			pileCommentIntent.putExtra("mLongitude", mLongitude_pile);
			pileCommentIntent.putExtra("mCommentNumber", mCommentNumber);
			if (mWhichActivity == 1) {
				pileCommentIntent.putExtra("type_1_2", 1);
			} else if (mWhichActivity == 3) {
				pileCommentIntent.putExtra("type_1_2", 2);
			}
			startActivity(pileCommentIntent);
			break;
		case R.id.ll_carpos_navigation:// 导航
			Intent carPosNavigationIntent = new Intent(getActivity(), NavigationActivity.class);
			carPosNavigationIntent.putExtra("latitude_startpoint", mLatitude);
			carPosNavigationIntent.putExtra("longitude1_startpoint", mLongitude);
			carPosNavigationIntent.putExtra("latitude_endpoint", mDotLatitute);
			carPosNavigationIntent.putExtra("longitude1_endpoint", mDotLongitute);
			startActivity(carPosNavigationIntent);
			break;
		case R.id.ll_pile_navigation:
			Intent pileNavigationIntent = new Intent(getActivity(), NavigationActivity.class);
			pileNavigationIntent.putExtra("latitude_startpoint", mLatitude);
			pileNavigationIntent.putExtra("longitude1_startpoint", mLongitude);
			pileNavigationIntent.putExtra("latitude_endpoint", mDotLatitute);
			pileNavigationIntent.putExtra("longitude1_endpoint", mDotLongitute);
			startActivity(pileNavigationIntent);
			break;
		// Opens the price explanation bound by the last car detail; ll_car_detail and
		// iv_item_cancel close it.
		case R.id.ll_carinfo_pricedescp:
			llSaleDescp.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_car_detail:

			llSaleDescp.setVisibility(View.GONE);
			break;
		case R.id.iv_item_cancel:

			llSaleDescp.setVisibility(View.GONE);
			break;
		// Tapping the cover dismisses both panels and restores quick-reservation mode.
		case R.id.view_cover:
			rlCarInfo.setVisibility(View.GONE);
			rlTop.setVisibility(View.GONE);
			viewCover.setVisibility(View.GONE);
			viewCover.setOnClickListener(null);
			tvRapid.setText(getResources().getString(R.string.location_rapid_reservation));
			mIsRapidReservation = true;
			break;
		case R.id.tv_parking_money:
			DotEntity parkingMoneyDot = (DotEntity) mCurrentMarker.getObject();
			Intent parkingMoneyIntent = new Intent(getActivity(), DotDetailActivity.class);
			parkingMoneyIntent.putExtra("dotId", parkingMoneyDot.getId());
			parkingMoneyIntent.putExtra("mLatitude", mLatitude);
			parkingMoneyIntent.putExtra("mLongitude", mLongitude);
			startActivity(parkingMoneyIntent);
			break;
		case R.id.fl_pile_charge_state:
			Intent chargeIntent = new Intent(mContext, PileStartChargeActivity.class);
			chargeIntent.putExtra("type", 2);
			chargeIntent.putExtra("entity", mPileChargeStateEntity);
			mContext.startActivity(chargeIntent);
			break;
		// Refresh re-requests the current mode's data without moving the camera; the position
		// button recenters on the user.
		case R.id.iv_refresh:
			setMapUp();
			break;
		case R.id.iv_position:
			set200m();
			break;
		default:
			break;
		}
	}

	/**
	 * 1 after entering any search mode except all-dots, the tapped dot's no_car value after a dot
	 * tap; isUsingSupport treats 2 as support for ordering without a car.
	 */
	private int mSupportBeforehandOrder = 0;
	/**
	 * Dot markers currently drawn; addMarkersToMap removes and clears them before adding new ones,
	 * while aMap.clear in the search methods removes markers from the map without emptying this
	 * list.
	 */
	private List<Marker> mMarkerList = new ArrayList<Marker>();
	private List<Marker> mCarMarkerList = new ArrayList<Marker>();
	private List<Marker> mPileMarkerList = new ArrayList<Marker>();
	private List<DotEntity> mDotList;
	/**
	 * Last successful fix; stays 0 until the first location arrives, so early camera moves and
	 * requests use (0, 0).
	 */
	private double mLatitude;
	private double mLongitude;
	private int mCarId = 0;
	/**
	 * Red-packet flag of the selected car; only RED_PACKET_RED shows the red-packet badge, any
	 * other value hides it.
	 */
	private int mCarRedPacket = RED_PACKET_GRAY;
	private float mCarRedPacketMoney = 0;
	private static final int RED_PACKET_GRAY = 1;
	private static final int RED_PACKET_RED = 2;
	/**
	 * Last tapped marker; null until the first tap, so the info-window entries and
	 * clearViewExceptDropDownMenu depend on a prior tap or a null check.
	 */
	private Marker mCurrentMarker;
	// 为false时跳过下一次set200m的镜头移动
	private boolean isTitle = true;

	/**
	 * 找车位
	 */
	public void searchCarPos() {
		this.searchIndex = 3;
		mSupportBeforehandOrder = 1;
		aMap.clear();
		if (getParentFragment() instanceof MainLocSubFragCallBack) {
			((MainLocSubFragCallBack) getParentFragment()).hideOuterMenu();
		}
		clearView();
		try {
			isOrder();
		} catch (Exception e) {
		}
		mChoose = false;
		if (getParentFragment() instanceof MainLocSubFragCallBack) {
			((MainLocSubFragCallBack) getParentFragment())
					.menuString(getResources().getString(R.string.location_search_carpos));
		}
		rlRapid.setVisibility(View.GONE);
		mShowList = 4;
		mWhichActivity = 4;
		mContext.showLoadingDialog();
		Bundle payload = new Bundle();
		payload.putInt("type", 4);
		ApiHelper.load(getActivity(), R.id.api_location_all, payload, this);
	}

	/**
	 * 充电桩
	 */
	public void searchElectricPile() {
		this.searchIndex = 2;
		mSupportBeforehandOrder = 1;
		aMap.clear();
		if (getParentFragment() instanceof MainLocSubFragCallBack) {
			((MainLocSubFragCallBack) getParentFragment()).hideOuterMenu();
		}
		clearView();
		try {
			isOrder();
		} catch (Exception e) {
		}
		mChoose = false;
		if (getParentFragment() instanceof MainLocSubFragCallBack) {
			((MainLocSubFragCallBack) getParentFragment())
					.menuString(getResources().getString(R.string.location_search_electricpile));
		}
		rlRapid.setVisibility(View.GONE);
		mShowList = 3;
		mWhichActivity = 3;
		mContext.showLoadingDialog();
		Bundle payload = new Bundle();
		ApiHelper.load(getActivity(), R.id.api_pile_charge_all_list, payload, this);
	}

	/**
	 * 地图找车
	 */
	public void searchCarDots() {
		this.searchIndex = 1;
		mSupportBeforehandOrder = 1;
		aMap.clear();
		if (getParentFragment() instanceof MainLocSubFragCallBack) {
			((MainLocSubFragCallBack) getParentFragment()).hideOuterMenu();
		}
		clearView();
		try {
			isOrder();
		} catch (Exception e) {
		}
		mChoose = false;
		rlRapid.setVisibility(View.GONE);
		mShowList = 2;
		mWhichActivity = 2;
		mContext.showLoadingDialog();
		Bundle payload = new Bundle();
		ApiHelper.load(getActivity(), R.id.api_dot_car, payload, this);
	}

	/**
	 * 0 all dots, 1 cars, 2 piles, 3 parking; only the reservation click reads it, to decide
	 * whether a dot id accompanies the car id.
	 */
	private int searchIndex = 0;

	/**
	 * Back to mode 1 and searchIndex 0; unlike the other search methods it leaves
	 * mSupportBeforehandOrder as it was.
	 */
	public void searchAllDots() {
		this.searchIndex = 0;
		aMap.clear();
		if (getParentFragment() instanceof MainLocSubFragCallBack) {
			((MainLocSubFragCallBack) getParentFragment()).hideOuterMenu();
		}
		rlRapid.setVisibility(View.GONE);
		clearView();
		try {
			isOrder();
		} catch (Exception e) {
		}
		mChoose = false;
		mShowList = 1;
		mWhichActivity = 1;
		mContext.showLoadingDialog();
		Bundle payload = new Bundle();
		payload.putInt("type", 1);
		ApiHelper.load(getActivity(), R.id.api_location_all, payload, this);
	}

	/**
	 * Opens the list screen that matches the mode: car list for modes 1 and 2, pile conditions for
	 * 3, parking list for 4; mode 0 opens nothing.
	 */
	public void showRightCarList() {
		try {
			isOrder();
		} catch (Exception e) {
		}

		mSupportBeforehandOrder = 1;
		mChoose = false;
		if (mWhichActivity == 1 || mWhichActivity == 2) {
			Intent intent = new Intent(getActivity(), CarListActivity.class);
			intent.putExtra("latitude", mLatitude);
			intent.putExtra("longitude", mLongitude);
			startActivity(intent);
		} else if (mWhichActivity == 3) {
			Intent intent = new Intent(getActivity(), PileConditionChooseNewActivity.class);
			intent.putExtra("latitude_startpoint", mLatitude);
			intent.putExtra("longitude1_startpoint", mLongitude);
			intent.putExtra("mCommentNumber", mCommentNumber);
			startActivity(intent);
		} else if (mWhichActivity == 4) {
			Intent intent = new Intent(getActivity(), CarPosListActivity.class);
			intent.putExtra("latitude_startpoint", mLatitude);
			intent.putExtra("longitude1_startpoint", mLongitude);
			startActivity(intent);
		}
	}

	private View rootView;

	// 顶部按钮
	private ImageView iv_refresh;
	private ImageView iv_position;
	private TextView tv_companyCarDetails;

	/**
	 * Binds the top buttons, the bottom reservation bar and the three state badges of the content
	 * view.
	 */
	private void initUI(View view) {
		// 顶部按钮
		iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
		iv_position = (ImageView) view.findViewById(R.id.iv_position);
		tv_companyCarDetails = (TextView) view.findViewById(R.id.tv_companyCarDetails);
		iv_refresh.setOnClickListener(this);
		iv_position.setOnClickListener(this);
		// 地址
		rel_position = (RelativeLayout) view.findViewById(R.id.rel_position);
		// 底部按钮
		rlRapid = view.findViewById(R.id.rl_bottom_rapid);
		rlRapid.setOnClickListener(this);
		tvRapid = (TextView) view.findViewById(R.id.tv_rapid);

		// 状态按钮
		flState = view.findViewById(R.id.fl_order_state);
		ivState = (ImageView) view.findViewById(R.id.iv_order_state);
		tvState = (TextView) view.findViewById(R.id.tv_order_state);
		flSendYouState = view.findViewById(R.id.fl_send_you_order_state);
		ivSendYouState = (ImageView) view.findViewById(R.id.iv_send_you_order_state);
		tvSendYouState = (TextView) view.findViewById(R.id.tv_send_you_order_state);

		// 覆盖层
		viewCover = view.findViewById(R.id.view_cover);
		view.setOnClickListener(this);

		flPileChargeState = view.findViewById(R.id.fl_pile_charge_state);
		flPileChargeState.setOnClickListener(this);

	}

	/**
	 * Rebinds the shared label fields to a freshly inflated marker label; the marker methods must
	 * call it after every inflate because tvNum and ivCarBg are fields reused across iterations.
	 */
	private void initSearchAll(View view) {
		tvNum = (TextView) view.findViewById(R.id.tv_num);
		ivCarBg = (ImageView) view.findViewById(R.id.iv_car_bg);
		ivRedPack = (ImageView) view.findViewById(R.id.ic_red_pack);
		ivParkingMoney = (ImageView) view.findViewById(R.id.ic_money);
	}

	// 位置改变
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null && aLocation != null) {
			if (aLocation != null && aLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(aLocation);// 显示系统小蓝点
				mLatitude = aLocation.getLatitude();
				mLongitude = aLocation.getLongitude();
				LocationHelper.getInstance().getLocation().setLatLng(new LatLng(mLatitude, mLongitude));
				if (isFirstLoc) {
					firstLoadData();
					loadPileChargeState();
					isFirstLoc = false;
				}
			} else {
				String errText = "定位失败," + aLocation.getErrorCode() + ": "
						+ aLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * For each dot a label layout is inflated, styled by type, dot state and websign, and rendered
	 * into the marker icon with fromView. In type 1 a dot with no cars that supports no-car
	 * ordering shows the count 1, for example carNumber 0 and supportNoCar true gives "1".
	 */
	private void addMarkersToMap(List<DotEntity> list, int type) {
		for (Marker marker : mMarkerList) {
			marker.remove();
		}
		mMarkerList.clear();
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			viewLabel = inflater.inflate(R.layout.item_location_dot, null);

			initSearchAll(viewLabel);
			Double latitude = list.get(i).getLatitude();
			Double longitude = list.get(i).getLongitude();
			int carNum = 0;
			if (type == 1) {
				showIconHint(true);
				ivRedPack.setVisibility(list.get(i).getRed_packet() == RED_PACKET_RED ? View.VISIBLE
						: View.GONE);
				if ((list.get(i).getCarNumber() == 0) && (list.get(i).supportNoCar())) {
					// 无车点 支持约车
					carNum = 1;
					if (list.get(i).getDotState().equals("2")) {
						if (list.get(i).getWebsign().equals("Tesla")) {
							ivCarBg.setImageResource(R.drawable.main_tab_location_p);
							tvNum.setTextColor(getResources().getColor(R.color.primary_green));
						} else if (list.get(i).getWebsign().equals("Green")) {
							ivCarBg.setImageResource(R.drawable.location_car_qiyeg);
							tvNum.setTextColor(getResources().getColor(R.color.primary_greent));
						}
					} else {
						if (list.get(i).getWebsign().equals("Tesla")) {
							ivCarBg.setImageResource(R.drawable.main_tab_location_p);
							tvNum.setTextColor(getResources().getColor(R.color.white));
						} else if (list.get(i).getWebsign().equals("Green")) {
							ivCarBg.setImageResource(R.drawable.location_carg);
							tvNum.setTextColor(getResources().getColor(R.color.white));
						}
					}
					// 停车费
					ivParkingMoney.setImageResource(R.drawable.green_money);
					ivParkingMoney.setVisibility(list.get(i).isIf_parking_fee() ? View.VISIBLE
							: View.GONE);
				} else if ((list.get(i).getCarNumber() == 0) && !list.get(i).supportNoCar()) {
					// 无车点 不支持约车
					carNum = 0;
					if (list.get(i).getDotState().equals("2")) {
						if (list.get(i).getWebsign().equals("Tesla")) {
							ivCarBg.setImageResource(R.drawable.main_tab_location_p);
							tvNum.setTextColor(getResources().getColor(R.color.primary_red));
						} else if (list.get(i).getWebsign().equals("Green")) {
							ivCarBg.setImageResource(R.drawable.location_nocar_bussinessg);
							tvNum.setTextColor(getResources().getColor(R.color.primary_red));
						}
					} else {
						if (list.get(i).getWebsign().equals("Tesla")) {
							ivCarBg.setImageResource(R.drawable.main_tab_location_p);
							tvNum.setTextColor(getResources().getColor(R.color.white));
						} else if (list.get(i).getWebsign().equals("Green")) {
							ivCarBg.setImageResource(R.drawable.location_nocarg);
							tvNum.setTextColor(getResources().getColor(R.color.white));
						}
					}
					// 停车费
					ivParkingMoney.setImageResource(R.drawable.red_money);
					ivParkingMoney.setVisibility(list.get(i).isIf_parking_fee() ? View.VISIBLE
							: View.GONE);
				} else {
					carNum = list.get(i).getCarNumber();
					if (list.get(i).getDotState().equals("2")) {
						if (list.get(i).getWebsign().equals("Tesla")) {
							ivCarBg.setImageResource(R.drawable.main_tab_location_p);
							tvNum.setTextColor(getResources().getColor(R.color.primary_green));
						} else if (list.get(i).getWebsign().equals("Green")) {
							ivCarBg.setImageResource(R.drawable.location_car_qiyeg);
							tvNum.setTextColor(getResources().getColor(R.color.primary_greent));
						}
					} else {
						if (list.get(i).getWebsign().equals("Tesla")) {
							ivCarBg.setImageResource(R.drawable.main_tab_location_p);
						} else if (list.get(i).getWebsign().equals("Green")) {
							ivCarBg.setImageResource(R.drawable.location_carg);
						}
						tvNum.setTextColor(getResources().getColor(R.color.white));
					}
					// 停车费
					if (list.get(i).getWebsign().equals("Tesla")) {
						ivParkingMoney.setImageResource(R.drawable.green_money);
					} else if (list.get(i).getWebsign().equals("Green")) {
						ivParkingMoney.setImageResource(R.drawable.green_moneyg);
					}

					ivParkingMoney.setVisibility(list.get(i).isIf_parking_fee() ? View.VISIBLE
							: View.GONE);
				}
				tvNum.setText("" + carNum);
				showIconHint(true);

			} else if (type == 2) {
				showIconHint(false);
				ivRedPack.setVisibility(list.get(i).getRed_packet() == RED_PACKET_RED ? View.VISIBLE
						: View.GONE);
				if (list.get(i).getCarNumber() == 0) {
					if (list.get(i).getDotState().equals("2")) {
						ivCarBg.setImageResource(R.drawable.location_no_car_bussiness);// 对公无车图标
					} else {
						ivCarBg.setImageResource(R.drawable.location_no_car);// 无车图标
					}
				} else {
					if (list.get(i).getDotState().equals("2")) {
						ivCarBg.setImageResource(R.drawable.location_car_bg_bussiness);// 对公车点图标
					} else {
						ivCarBg.setImageResource(R.drawable.location_car_bg);// 有车图标
					}
				}
				tvNum.setText("" + list.get(i).getCarNumber());
				showIconHint(false);
			} else if (type == 3) {
				showIconHint(true);
				tvNum.setText("" + list.get(i).getPileNumber());
				showIconHint(true);
				if (list.get(i).getPileNumber() == 0) {
					if (list.get(i).getDotState().equals("2")) {
						ivCarBg.setImageResource(R.drawable.location_no_pile_bussiness);// 对公无桩图标
					} else {
						ivCarBg.setImageResource(R.drawable.location_no_pile);// 无桩图标
					}
				} else {
					if (list.get(i).getDotState().equals("2")) {
						ivCarBg.setImageResource(R.drawable.location_pile_bg_bussiness);// 对公桩点图标
					} else {
						ivCarBg.setImageResource(R.drawable.location_pile_bg);// 有桩图标
					}

				}

			} else if (type == 4) {
				showIconHint(true);
				tvNum.setText("" + list.get(i).getSpaceNumber());
				showIconHint(true);
				if (list.get(i).getSpaceNumber() == 0) {
					if (list.get(i).getDotState().equals("2")) {
						ivCarBg.setImageResource(R.drawable.location_no_parking_bussiness);// 对公无车位图标
						tvNum.setTextColor(getResources().getColor(R.color.primary_red));
					} else {
						ivCarBg.setImageResource(R.drawable.location_no_parking);// 无车位图标
						tvNum.setTextColor(getResources().getColor(R.color.white));
					}
				} else {
					if (list.get(i).getDotState().equals("2")) {
						ivCarBg.setImageResource(R.drawable.location_carpos_bg_bussiness);// 对公车位图标
						if (list.get(i).getWebsign().equals("Tesla")) {
							tvNum.setTextColor(getResources().getColor(R.color.primary_green));
						} else if (list.get(i).getWebsign().equals("Green")) {
							tvNum.setTextColor(getResources().getColor(R.color.primary_greent));
						}
					} else {
						ivCarBg.setImageResource(R.drawable.location_carpos_bg);// 有车位图标
						tvNum.setTextColor(getResources().getColor(R.color.white));
					}
				}

			}

			// The websign decides the count label's final visibility: the first value checked
			// hides it, the second shows it, and any other value keeps the choice made by the type
			// branch.
			if (list.get(i).getWebsign().equals("Tesla")) {
				showIconHint(false);
			} else if (list.get(i).getWebsign().equals("Green")) {
				showIconHint(true);
			}

			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(new LatLng(latitude, longitude));
			// Only type 1 markers get a title.
			if (type == 1) {
				markerOptions.title(super.getString(R.string.data_loading));
			}
			markerOptions.draggable(false);
			markerOptions.icon(BitmapDescriptorFactory.fromView(viewLabel));
			markerOptions.setFlat(true);
			markerOptions.perspective(true);
			Marker dotMarker = aMap.addMarker(markerOptions);
			DotEntity dot = list.get(i);
			// The type is stored on the dot so onMarkerClick knows which detail request to send
			// for this marker.
			dot.setType(type);
			dotMarker.setObject(dot);
			mMarkerList.add(dotMarker);
		}
	}

	/**
	 * Draws one marker per car; in type 2 an applicationRange of "4" selects the
	 * location_car_bg_new_qiye background and a red packet value of 2 shows the badge.
	 */
	private void addCarMarkersToMap(List<CarEntity> list, int type) {
		for (Marker marker : mCarMarkerList) {
			marker.remove();
		}
		mCarMarkerList.clear();
		for (int i = 0; i < list.size(); i++) {

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			if (type == 1) {
				viewLabel = inflater.inflate(R.layout.item_location_dot, null);
			} else {
				viewLabel = inflater.inflate(R.layout.item_location_dot_other, null);
			}
			initSearchAll(viewLabel);
			Double latitude = list.get(i).getLatitude();
			Double longitude = list.get(i).getLongitude();
			if (type == 2) {

				showIconHint(false);
				ivRedPack.setVisibility(list.get(i).getRed_packet() == RED_PACKET_RED ? View.VISIBLE
						: View.GONE);
				// 判断约车类型
				if (list.get(i).getApplicationRange().equals("4")) {
					ivCarBg.setImageResource(R.drawable.location_car_bg_new_qiye);
				} else {
					ivCarBg.setImageResource(R.drawable.location_car_bg_new);
				}
			}
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(new LatLng(latitude, longitude));
			if (type == 1) {
				markerOptions.title(super.getString(R.string.data_loading));
			}
			markerOptions.draggable(false);
			markerOptions.icon(BitmapDescriptorFactory.fromView(viewLabel));
			markerOptions.setFlat(true);
			markerOptions.perspective(true);
			Marker carMarker = aMap.addMarker(markerOptions);
			CarEntity car = list.get(i);
			car.setType(type);
			carMarker.setObject(car);
			mCarMarkerList.add(carMarker);
		}
	}

	/**
	 * Draws one marker per pile location; in type 3 the label shows the pile count, and a count of
	 * 0 switches to the no-pile background.
	 */
	private void addPileMarkersToMap(List<PileLocationEntity> list, int type) {
		for (Marker marker : mPileMarkerList) {
			marker.remove();
		}
		mPileMarkerList.clear();
		for (int i = 0; i < list.size(); i++) {

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			if (type == 1) {
				viewLabel = inflater.inflate(R.layout.item_location_dot, null);
			} else {
				viewLabel = inflater.inflate(R.layout.item_location_dot_other, null);
			}
			initSearchAll(viewLabel);
			Double latitude = list.get(i).getLatitude();
			Double longitude = list.get(i).getLongitude();
			if (type == 3) {
				showIconHint(true);
				tvNum.setText("" + list.get(i).getCount());
				if (list.get(i).getCount() == 0) {
					ivCarBg.setImageResource(R.drawable.location_no_pile);
				} else {
					ivCarBg.setImageResource(R.drawable.location_pile_bg);
				}

			}
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(new LatLng(latitude, longitude));
			if (type == 1) {
				markerOptions.title(super.getString(R.string.data_loading));
			}
			markerOptions.draggable(false);
			markerOptions.icon(BitmapDescriptorFactory.fromView(viewLabel));
			markerOptions.setFlat(true);
			markerOptions.perspective(true);
			Marker pileMarker = aMap.addMarker(markerOptions);
			PileLocationEntity pile = list.get(i);
			pile.setType(type);
			pileMarker.setObject(pile);
			mPileMarkerList.add(pileMarker);
		}
	}

	/**
	 * Returning null here leaves getInfoWindow in charge of the whole window.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	/**
	 * Only mode 1 shows info windows, and only for the marker whose dot matches the loaded
	 * mDotEntity, so a window requested before the dot reply arrives is empty. The window is sized
	 * to five sevenths of the screen width, for example 1080 px gives 771.43, truncated to 771 px.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		if (mWhichActivity != 1) {
			return null;
		}
		DotEntity dot = (DotEntity) marker.getObject();
		if (dot == null) {
			return null;
		}

		LogUtils.e("####", dot.getId() + "");
		LogUtils.e("####", mDotEntity + "");
		synchronized (lock) {
			if (mDotEntity == null) {
				return null;
			}
			if (mDotEntity.getId() != dot.getId()) {
				return null;
			}
		}

		View view = getActivity().getLayoutInflater().inflate(R.layout.item_location_dotdetail,
				null);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ct_item_location);
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		Float f = (float) ((width * 5.0) / 7.0);
		ll.setLayoutParams(new LinearLayout.LayoutParams(f.intValue(),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		render(marker, view);
		System.out.println("getInfoWindow");
		return view;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
	}

	/**
	 * Centers on the last fix at zoom 15; before any fix that is (0, 0).
	 */
	@Override
	public void onMapLoaded() {
		LatLng latLng = new LatLng(mLatitude, mLongitude);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
	}

	@Override
	public void onMapClick(LatLng arg0) {
	}

	@Override
	public void onMarkerDrag(Marker arg0) {
	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {
	}

	/**
	 * In mode 2 the tapped car is shown directly with singleCarDetail and no request; in mode 3
	 * the pile detail is requested; otherwise the dot's stored type picks the detail request.
	 * Returning false leaves AMap's default marker handling in place.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		int whichActivity = mWhichActivity;
		if (mWhichActivity == 2) {
			isOneCar = true;
			CarEntity clickedCar = (CarEntity) marker.getObject();
			int type = clickedCar.getType();
			int carId = 0;
			for (int i = 0; i < mCarMarkerList.size(); i++) {
				CarEntity car = (CarEntity) (mCarMarkerList.get(i)).getObject();
				if (car.getId() == clickedCar.getId()) {
					carId = car.getId();
				}
			}
			if (getParentFragment() instanceof MainLocSubFragCallBack) {
				((MainLocSubFragCallBack) getParentFragment()).hideOuterMenu();
			}
			mChoose = false;
			List<CarEntity> list = new ArrayList<CarEntity>();

			list.add(clickedCar);
			if (list != null && list.size() != 0) {
				singleCarDetail(list);
			}
			tvRapid.setText(getResources().getString(R.string.location_confirm_usercar));
			mIsRapidReservation = false;
			mCurrentMarker = marker;
		} else if (mWhichActivity == 3) {
			isOneCar = false;
			int piledotId;
			// Pile-mode markers may carry either a PileLocationEntity or a DotEntity, so a failed
			// cast falls back to reading the id as a dot.
			try {
				PileLocationEntity pile = (PileLocationEntity) marker.getObject();
				piledotId = pile.getId();
			} catch (Exception e) {
				DotEntity dot = (DotEntity) marker.getObject();
				piledotId = dot.getId();
			}
			if (getParentFragment() instanceof MainLocSubFragCallBack) {
				((MainLocSubFragCallBack) getParentFragment()).hideOuterMenu();
			}
			mChoose = false;
			Bundle payload = new Bundle();
			payload.putInt("dotId", piledotId);
			payload.putInt("type", 2);
			payload.putDouble("longitude", mLongitude);
			payload.putDouble("latitude", mLatitude);
			ApiHelper.load(getActivity(), R.id.api_location_piles, payload, this);
			mCurrentMarker = marker;
			return false;
		} else {
			isOneCar = false;
			DotEntity clickedDot = (DotEntity) marker.getObject();
			int type = clickedDot.getType();
			int dotId = 0;
			int carnum = 0;
			mSupportBeforehandOrder = 0;
			// Reads the dot's no_car value from the matching drawn marker, so a dot absent from
			// mMarkerList leaves mSupportBeforehandOrder at 0 and dotId at 0.
			for (int i = 0; i < mMarkerList.size(); i++) {
				DotEntity dot = (DotEntity) (mMarkerList.get(i)).getObject();
				if (dot.getId() == clickedDot.getId()) {
					dotId = dot.getId();
					carnum = dot.getCarNumber();
					mSupportBeforehandOrder = dot.getNo_car();
				}
			}
			if (getParentFragment() instanceof MainLocSubFragCallBack) {
				((MainLocSubFragCallBack) getParentFragment()).hideOuterMenu();
			}
			mChoose = false;
			mWhichDotIdChoose = dotId;
			Bundle dotArgument = new Bundle();
			dotArgument.putInt("dotId", mWhichDotIdChoose);
			dotArgument.putDouble("longitude", mLongitude);
			dotArgument.putDouble("latitude", mLatitude);
			// Type 1 loads the dot detail for the info window and also reports the tap with the
			// user id, dot id and car count; that report's reply is ignored in onSuccess.
			if (type == 1) {
				ApiHelper.load(getActivity(), R.id.api_location_dot, dotArgument, this);
				mCurrentMarker = marker;
				Bundle clickPayload = new Bundle();
				UserEntity user = SecurityHelper.findUserData().getUser();
				if (null != user) {
					clickPayload.putString("id", "" + user.getId());
				}
				clickPayload.putString("dotId", "" + mWhichDotIdChoose);
				clickPayload.putString("carCount", "" + carnum);
				ApiHelper.load(getActivity(), R.id.api_dot_click, clickPayload, this);
			} else if (type == 2) {
				Bundle carArgument = new Bundle();
				carArgument.putInt("dotId", mWhichDotIdChoose);
				ApiHelper.load(getActivity(), R.id.api_location_car, carArgument, this);
				mCurrentMarker = marker;
			} else if (type == 3) {
				Bundle payload = new Bundle();
				payload.putInt("dotId", mWhichDotIdChoose);
				payload.putInt("type", 2);
				payload.putDouble("longitude", mLongitude);
				payload.putDouble("latitude", mLatitude);
				ApiHelper.load(getActivity(), R.id.api_location_piles, payload, this);
				mCurrentMarker = marker;
			} else if (type == 4) {
				ApiHelper.load(getActivity(), R.id.api_location_carpos, dotArgument, this);
				mCurrentMarker = marker;
			}
		}

		// Sets the bottom button for the mode after the tap, overriding what the branches above
		// set.
		if (mWhichActivity == 2) {
			tvRapid.setText(getResources().getString(R.string.location_confirm_usercar));
			mIsRapidReservation = false;
		} else {
			tvRapid.setText(getResources().getString(R.string.location_rapid_reservation));
			mIsRapidReservation = true;
		}
		return false;
	}

	/**
	 * Builds the info window from mDotEntity rather than from the marker's object; getInfoWindow
	 * has already checked that their ids agree.
	 */
	public void render(Marker marker, View view) {
		initDotDetailView(view);
		setDotDetailData(mDotEntity);
	}

	private ImageView ivRedPack;
	private ImageView ivParkingMoney;
	private View llSaleDescp;
	private View llcarDetail;
	private ImageView ivCancel;
	private View ll_carinfo_pricedescp;

	/**
	 * 加载Dot详情布局文件
	 */
	private void initDotDetailView(View view) {
		llLocationDotDetail = view.findViewById(R.id.ll_location_dotdetail);
		tvDotDetailAddress = (TextView) view.findViewById(R.id.tv_address);
		tvDotDetailDistance = (TextView) view.findViewById(R.id.tv_distance);
		viewDotDetailCar = view.findViewById(R.id.ll_car);
		tvDotDetailCarNum = (TextView) view.findViewById(R.id.tv_carnum);

		tvDotDetailDotDesc = (TextView) view.findViewById(R.id.tv_dotDesc);
		divider = view.findViewById(R.id.divider_);

		viewDotDetailPile = view.findViewById(R.id.ll_pile);
		tvDotDetailPileNum = (TextView) view.findViewById(R.id.tv_pilenum);
		viewDotDetailCarPos = view.findViewById(R.id.ll_carpos);
		tvDotDetailCarPosNum = (TextView) view.findViewById(R.id.tv_carposnum);
		viewDotDetailInfo = view.findViewById(R.id.ll_info);
		ivCarIcon = (ImageView) view.findViewById(R.id.iv_car_icon);
		ivPileIcon = (ImageView) view.findViewById(R.id.iv_pile_icon);
		ivCarPosIcon = (ImageView) view.findViewById(R.id.iv_carpos_icon);
		tvDotDetailDistance.setOnClickListener(this);
		viewDotDetailInfo.setOnClickListener(this);

		flagIsOnlyForBusiness = (TextView) view.findViewById(R.id.flag_only_for_business);
		tvParkingMoney = (TextView) view.findViewById(R.id.tv_parking_money);
		tvParkingMoney.setOnClickListener(this);
	}

	private TextView flagIsOnlyForBusiness;

	/**
	 * 加载底部详情布局
	 */
	private void initDotBelowDetai(View view) {
		tvDotAddress = (TextView) view.findViewById(R.id.tv_address);

		llPileFree = view.findViewById(R.id.ll_pile_free);
		tvRapidFreeNum = (TextView) view.findViewById(R.id.tv_rapid_free);
		tvRapidFreeSum = (TextView) view.findViewById(R.id.tv_rapid_sum);
		tvSlowFreeNum = (TextView) view.findViewById(R.id.tv_slow_free);
		tvSlowFreeSum = (TextView) view.findViewById(R.id.tv_slow_sum);
		tvDistance = (TextView) view.findViewById(R.id.tv_pile_distance);
		tvCharge = (TextView) view.findViewById(R.id.tv_charge);
		tvService = (TextView) view.findViewById(R.id.tv_service);
		tvParking = (TextView) view.findViewById(R.id.tv_parkingfee);
		ivParkingDescp = (ImageView) view.findViewById(R.id.iv_parking_descp);

		// carpos layout
		rlTop = view.findViewById(R.id.rl_top_info);

		llCharge = view.findViewById(R.id.ll_charge);
		llParking = view.findViewById(R.id.ll_parking);

		llPayment = view.findViewById(R.id.ll_payment);
		llPayment.setOnClickListener(this);
		tvPayment = (TextView) view.findViewById(R.id.tv_payment);
		llDetailComment = view.findViewById(R.id.ll_detail_comment);

		llDetail = view.findViewById(R.id.ll_detail);
		llDetail.setOnClickListener(this);
		tvDetail = (TextView) view.findViewById(R.id.tv_detail);
		llComment = view.findViewById(R.id.ll_comment);
		llComment.setOnClickListener(this);
		tvCommentNum = (TextView) view.findViewById(R.id.tv_comment_num);

		llCarPos = view.findViewById(R.id.ll_carpos_detail);
		llCarPos.setOnClickListener(this);
		tvParkingFreeNum = (TextView) view.findViewById(R.id.tv_parkingfree_carpos);
		tvParkingSum = (TextView) view.findViewById(R.id.tv_parking_sum_carpos);
		tvDistanceCarpos = (TextView) view.findViewById(R.id.tv_distance_carpos);

		// car layout
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		rlCarInfo = view.findViewById(R.id.rl_carinfo);

		llPileNavigation = view.findViewById(R.id.ll_pile_navigation);
		llPileNavigation.setOnClickListener(this);
		llCarPosNavigation = view.findViewById(R.id.ll_carpos_navigation);
		llCarPosNavigation.setOnClickListener(this);
		carChange(view);

		ivDefault1 = (ImageView) view.findViewById(R.id.iv_default1);
		ivDefault2 = (ImageView) view.findViewById(R.id.iv_default2);
		ivMiddle = (SimpleDraweeView) view.findViewById(R.id.iv_middle);
		ivMiddleRedPacket = view.findViewById(R.id.iv_middle_packet);
		llMiddle = view.findViewById(R.id.ll_middle);
		tvMiddleTitle = (TextView) view.findViewById(R.id.tv_middle_title);
	}

	private View llPileNavigation;
	private View llCarPosNavigation;

	private Double mLatitude_pile;
	private Double mLongitude_pile;
	private Integer mCommentNumber = 0;
	private PileChargeStateEntity mPileChargeStateEntity;
	private View flState;
	private View flSendYouState;
	private ImageView ivSendYouState;
	private TextView tvSendYouState;
	private View flPileChargeState;

	/**
	 * Shows the car panel and preselects the first car; the single-car branch fills all details
	 * from mCarInfoList, while for several cars the cover-flow and pager listeners fill them on
	 * selection.
	 */
	private void carDetail(List<CarEntity> list) {
		rlCarInfo.setVisibility(View.VISIBLE);
		AnimatorHelper.play(YoYo.with(Techniques.SlideInUp).duration(300), rlCarInfo, Priority.Basic);
		rlTop.setVisibility(View.GONE);

		rlRapid.setVisibility(View.VISIBLE);
		views = new ArrayList<View>();
		try {
			mCarId = list.get(0).getId();
			mCarRedPacket = list.get(0).getRed_packet();
			mCarRedPacketMoney = list.get(0).getMoney();
		} catch (Exception e) {
		}

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View carInfoView = inflater.inflate(R.layout.item_car_info, null);
		TextView leftName = (TextView) carInfoView.findViewById(R.id.tv_left_imagename);
		TextView middleName = (TextView) carInfoView.findViewById(R.id.tv_middle_imagename);
		TextView rightName = (TextView) carInfoView.findViewById(R.id.tv_right_imagename);

		SimpleDraweeView left = (SimpleDraweeView) carInfoView.findViewById(R.id.iv_carleft);
		SimpleDraweeView middle = (SimpleDraweeView) carInfoView.findViewById(R.id.iv_carmiddle);
		SimpleDraweeView right = (SimpleDraweeView) carInfoView.findViewById(R.id.iv_carright);
		View leftRedPacket = carInfoView.findViewById(R.id.left_red);
		View midRedPacket = carInfoView.findViewById(R.id.mid_red);
		View rightRedPacket = carInfoView.findViewById(R.id.right_red);

		// Every iteration writes into the same carInfoView, so after the loop it shows the last
		// car with its left neighbour; with three cars the middle is car 3, the left is car 2 and
		// the right side is hidden.
		for (int index = 0; index < list.size(); index++) {
			if (index == 0) {
				left.setVisibility(View.INVISIBLE);
				leftName.setVisibility(View.INVISIBLE);
				leftRedPacket.setVisibility(View.INVISIBLE);
			} else {
				leftName.setText(list.get(index - 1).getModel());
				left.setImageURI(Uri.parse(list.get(index - 1).getImgLeft()));
				leftRedPacket.setVisibility(list.get(index - 1).getRed_packet() == RED_PACKET_RED ? View.VISIBLE
						: View.GONE);
			}

			middle.setImageURI(Uri.parse(list.get(index).getImgFront()));
			middleName.setText(list.get(index).getModel());
			midRedPacket.setVisibility(list.get(index).getRed_packet() == RED_PACKET_RED ? View.VISIBLE
					: View.GONE);

			if (index == list.size() - 1) {
				right.setVisibility(View.INVISIBLE);
				rightName.setVisibility(View.INVISIBLE);
				rightRedPacket.setVisibility(View.INVISIBLE);
			} else {
				right.setImageURI(Uri.parse(list.get(index + 1).getImgRight()));
				rightName.setText(list.get(index + 1).getModel());
				rightRedPacket.setVisibility(list.get(index + 1).getRed_packet() == RED_PACKET_RED ? View.VISIBLE
						: View.GONE);
			}
			views.add(carInfoView);
		}
		CarInfoPagerAdapter pagerAdapter = new CarInfoPagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		if (list.size() == 1) {
			left.setVisibility(View.GONE);
			leftName.setVisibility(View.GONE);
			leftName.setText(list.get(0).getModel());
			left.setImageURI(Uri.parse(list.get(0).getImgLeft()));
			right.setVisibility(View.GONE);
			rightName.setVisibility(View.GONE);
			right.setImageURI(Uri.parse(list.get(0).getImgRight()));
			rightName.setText(list.get(0).getModel());
			View contentView = super.getContentView();

			((TextView) contentView.findViewById(R.id.tv_carinfo_carnum)).setText(mCarInfoList.get(
					0).getPlateNumber()
					+ "");
			if (mCarInfoList.get(0).getApplicationRange().equals("4")) {
				tv_companyCarDetails.setVisibility(View.VISIBLE);
				tv_companyCarDetails.setText(mCarInfoList.get(0).getRemark());
			} else {
				if (tv_companyCarDetails.getVisibility() == View.VISIBLE) {
					tv_companyCarDetails.setVisibility(View.GONE);
				}
			}

			TextView tvBatteryDistance = (TextView) contentView
					.findViewById(R.id.tv_battery_distance);
			tvBatteryDistance.setText(mCarInfoList.get(0).getElectricityPer()
					+ " %/ "
					+ DoubleUtils.round1(mCarInfoList.get(0).getRestMileage()
							.doubleValue()) + "公里");
			ImageView ivBatteryState = (ImageView) contentView.findViewById(R.id.iv_battery_state);
			// 0% shows only "/" and the range with the alternate battery icon; 100% shows the full
			// icon; anything else the partial icon.
			if (mCarInfoList.get(0).getElectricityPer().floatValue() == 0) {
				ivBatteryState.setBackgroundResource(R.drawable.carlist_battery_beijingcar_new);
				tvBatteryDistance.setText("/"
						+ DoubleUtils.round1(mCarInfoList.get(0).getRestMileage()
								.doubleValue()) + "公里");
			} else if (mCarInfoList.get(0).getElectricityPer().floatValue() == 100) {
				ivBatteryState.setBackgroundResource(R.drawable.carlist_battery_full);
				tvBatteryDistance.setVisibility(View.VISIBLE);
			} else {
				ivBatteryState.setBackgroundResource(R.drawable.carlist_battery_nofull);
				tvBatteryDistance.setVisibility(View.VISIBLE);
			}

			((TextView) contentView.findViewById(R.id.tv_sumdistance)).setText(DoubleUtils
					.round1(mCarInfoList.get(0).getTotalMileage().doubleValue()) + "公里");

			((TextView) contentView.findViewById(R.id.tv_maxdistance)).setText(DoubleUtils
					.round1(mCarInfoList.get(0).getMaxMileage().doubleValue()) + "公里");

			((TextView) contentView.findViewById(R.id.tv_type)).setText(mCarInfoList.get(0)
					.getModelDescp());
			TextView price = ((TextView) contentView.findViewById(R.id.tv_price));
			double pricePerMinute = mCarInfoList.get(0).getPrice();
			double pricePerKm = mCarInfoList.get(0).getKmPrice() == null ? 0 : mCarInfoList.get(0)
					.getKmPrice();
			// Per-kilometre price is appended only when it is neither null, 0 nor -1; for example
			// 0.5 and 1.2 give "0.5元/分钟，\n1.2元/公里", while 0.5 and -1 give "0.5元/分钟".
			price.setText(String.valueOf(pricePerMinute)
					+ "元/分钟"
					+ (((pricePerKm == -1) || (pricePerKm == 0)) ? "" : "，\n"
							+ String.valueOf(pricePerKm) + "元/公里"));
			mCarId = mCarInfoList.get(0).getId();
			mCarRedPacket = mCarInfoList.get(0).getRed_packet();
			mCarRedPacketMoney = mCarInfoList.get(0).getMoney();

			llSaleDescp = contentView.findViewById(R.id.ll_sale_explain);
			llcarDetail = contentView.findViewById(R.id.ll_car_detail);
			ivCancel = (ImageView) contentView.findViewById(R.id.iv_item_cancel);
			ll_carinfo_pricedescp = contentView.findViewById(R.id.ll_carinfo_pricedescp);
			ll_carinfo_pricedescp.setOnClickListener(this);
			llcarDetail.setOnClickListener(this);
			ivCancel.setOnClickListener(this);

			mModeDescp = mCarInfoList.get(0).getPriceDescp();
			((TextView) contentView.findViewById(R.id.tv_sale_explain)).setText(mModeDescp + "");

		}
	}

	/**
	 * Used for a tapped car marker: the middle image view replaces the cover flow and the details
	 * come from the single car passed in, not from mCarInfoList.
	 */
	private void singleCarDetail(List<CarEntity> list) {
		rlCarInfo.setVisibility(View.VISIBLE);
		AnimatorHelper.play(YoYo.with(Techniques.SlideInUp).duration(300), rlCarInfo, Priority.Basic);
		rlTop.setVisibility(View.GONE);

		rlRapid.setVisibility(View.VISIBLE);
		views = new ArrayList<View>();
		try {
			mCarId = list.get(0).getId();
			mCarRedPacket = list.get(0).getRed_packet();
			mCarRedPacketMoney = list.get(0).getMoney();
		} catch (Exception e) {
		}

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View carInfoView = inflater.inflate(R.layout.item_car_info, null);
		TextView leftName = (TextView) carInfoView.findViewById(R.id.tv_left_imagename);
		TextView rightName = (TextView) carInfoView.findViewById(R.id.tv_right_imagename);

		SimpleDraweeView left = (SimpleDraweeView) carInfoView.findViewById(R.id.iv_carleft);
		SimpleDraweeView right = (SimpleDraweeView) carInfoView.findViewById(R.id.iv_carright);
		View midRedPacket = carInfoView.findViewById(R.id.mid_red);

		ivDefault1.setVisibility(View.GONE);
		ivDefault2.setVisibility(View.GONE);
		llMiddle.setVisibility(View.VISIBLE);
		mfancyCoverFlow.setVisibility(View.GONE);
		ivMiddle.setImageURI(Uri.parse(list.get(0).getImgFront()));
		tvMiddleTitle.setText(list.get(0).getModel() + "");

		if (list.size() == 1) {
			ivMiddleRedPacket.setVisibility(list.get(0).getRed_packet() == RED_PACKET_RED ? View.VISIBLE
					: View.GONE);
			left.setVisibility(View.GONE);
			leftName.setVisibility(View.GONE);
			leftName.setText(list.get(0).getModel());
			left.setImageURI(Uri.parse(list.get(0).getImgLeft()));
			right.setVisibility(View.GONE);
			rightName.setVisibility(View.GONE);
			right.setImageURI(Uri.parse(list.get(0).getImgRight()));
			rightName.setText(list.get(0).getModel());
			View contentView = super.getContentView();

			((TextView) contentView.findViewById(R.id.tv_carinfo_carnum)).setText(list.get(0)
					.getPlateNumber()
					+ "");
			if (list.get(0).getApplicationRange().equals("4")) {
				tv_companyCarDetails.setVisibility(View.VISIBLE);
				tv_companyCarDetails.setText(list.get(0).getRemark());
			} else {
				if (tv_companyCarDetails.getVisibility() == View.VISIBLE) {
					tv_companyCarDetails.setVisibility(View.GONE);
				}
			}

			TextView tvBatteryDistance = (TextView) contentView
					.findViewById(R.id.tv_battery_distance);
			tvBatteryDistance.setText(list.get(0).getElectricityPer()
					+ " %/ "
					+ DoubleUtils.round1(list.get(0).getRestMileage()
							.doubleValue()) + "公里");
			ImageView ivBatteryState = (ImageView) contentView.findViewById(R.id.iv_battery_state);
			if (list.get(0).getElectricityPer().floatValue() == 0) {
				ivBatteryState.setBackgroundResource(R.drawable.carlist_battery_beijingcar_new);
				tvBatteryDistance.setText("/"
						+ DoubleUtils.round1(list.get(0).getRestMileage()
								.doubleValue()) + "公里");
			} else if (list.get(0).getElectricityPer().floatValue() == 100) {
				ivBatteryState.setBackgroundResource(R.drawable.carlist_battery_full);
				tvBatteryDistance.setVisibility(View.VISIBLE);
			} else {
				ivBatteryState.setBackgroundResource(R.drawable.carlist_battery_nofull);
				tvBatteryDistance.setVisibility(View.VISIBLE);
			}

			((TextView) contentView.findViewById(R.id.tv_sumdistance)).setText(DoubleUtils
					.round1(list.get(0).getTotalMileage().doubleValue()) + "公里");

			((TextView) contentView.findViewById(R.id.tv_maxdistance)).setText(DoubleUtils
					.round1(list.get(0).getMaxMileage().doubleValue()) + "公里");

			((TextView) contentView.findViewById(R.id.tv_type)).setText(list.get(0)
					.getModelDescp());
			TextView price = ((TextView) contentView.findViewById(R.id.tv_price));
			double pricePerMinute = list.get(0).getPrice();
			double pricePerKm = list.get(0).getKmPrice() == null ? 0 : list.get(0)
					.getKmPrice();
			price.setText(String.valueOf(pricePerMinute)
					+ "元/分钟"
					+ (((pricePerKm == -1) || (pricePerKm == 0)) ? "" : "，\n"
							+ String.valueOf(pricePerKm) + "元/公里"));
			mCarId = list.get(0).getId();
			mCarRedPacket = list.get(0).getRed_packet();
			mCarRedPacketMoney = list.get(0).getMoney();

			llSaleDescp = contentView.findViewById(R.id.ll_sale_explain);
			llcarDetail = contentView.findViewById(R.id.ll_car_detail);
			ivCancel = (ImageView) contentView.findViewById(R.id.iv_item_cancel);
			ll_carinfo_pricedescp = contentView.findViewById(R.id.ll_carinfo_pricedescp);
			ll_carinfo_pricedescp.setOnClickListener(this);
			llcarDetail.setOnClickListener(this);
			ivCancel.setOnClickListener(this);

			mModeDescp = list.get(0).getPriceDescp();
			((TextView) contentView.findViewById(R.id.tv_sale_explain)).setText(mModeDescp + "");
			midRedPacket.setVisibility(list.get(0).getRed_packet() == RED_PACKET_RED ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * Placeholder for a dot that allows ordering without a car: fixed model, battery, range and
	 * price texts, with the plate shown as "待定" and no red-packet badge.
	 */
	private void carDetailFake() {
		rlCarInfo.setVisibility(View.VISIBLE);
		AnimatorHelper.play(YoYo.with(Techniques.SlideInUp).duration(300), rlCarInfo, Priority.Basic);
		rlTop.setVisibility(View.GONE);

		rlRapid.setVisibility(View.VISIBLE);
		views = new ArrayList<View>();

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View carInfoView = inflater.inflate(R.layout.item_car_info, null);
		TextView leftName = (TextView) carInfoView.findViewById(R.id.tv_left_imagename);
		TextView rightName = (TextView) carInfoView.findViewById(R.id.tv_right_imagename);

		SimpleDraweeView left = (SimpleDraweeView) carInfoView.findViewById(R.id.iv_carleft);
		SimpleDraweeView right = (SimpleDraweeView) carInfoView.findViewById(R.id.iv_carright);

		ivMiddleRedPacket.setVisibility(View.GONE);
		ivDefault1.setVisibility(View.GONE);
		ivDefault2.setVisibility(View.GONE);
		llMiddle.setVisibility(View.VISIBLE);
		mfancyCoverFlow.setVisibility(View.GONE);
		tvMiddleTitle.setText("奔奔/EV150");

		left.setVisibility(View.GONE);
		leftName.setVisibility(View.GONE);
		leftName.setText("待定");
		left.setImageURI(Uri.parse(""));
		right.setVisibility(View.GONE);
		rightName.setVisibility(View.GONE);
		right.setImageURI(Uri.parse(""));
		rightName.setText("待定");
		View contentView = super.getContentView();

		((TextView) contentView.findViewById(R.id.tv_carinfo_carnum))
				.setText("待定" + "");
		if (tv_companyCarDetails.getVisibility() == View.VISIBLE) {
			tv_companyCarDetails.setVisibility(View.GONE);
		}

		TextView tvBatteryDistance = (TextView) contentView.findViewById(R.id.tv_battery_distance);
		tvBatteryDistance.setText("80%" + "/" + "80-108" + "公里");
		ImageView ivBatteryState = (ImageView) contentView.findViewById(R.id.iv_battery_state);
		ivBatteryState.setBackgroundResource(R.drawable.carlist_battery_nofull);
		tvBatteryDistance.setVisibility(View.VISIBLE);

		((TextView) contentView.findViewById(R.id.tv_sumdistance)).setText(8000 + "公里");

		((TextView) contentView.findViewById(R.id.tv_maxdistance)).setText("80-108" + "公里");

		((TextView) contentView.findViewById(R.id.tv_type)).setText("奔奔/EV150");
		TextView price = ((TextView) contentView.findViewById(R.id.tv_price));
		price.setText("0.6元/分钟");

		llSaleDescp = contentView.findViewById(R.id.ll_sale_explain);
		llcarDetail = contentView.findViewById(R.id.ll_car_detail);
		ivCancel = (ImageView) contentView.findViewById(R.id.iv_item_cancel);
		ll_carinfo_pricedescp = contentView.findViewById(R.id.ll_carinfo_pricedescp);
		ll_carinfo_pricedescp.setOnClickListener(this);
		llcarDetail.setOnClickListener(this);
		ivCancel.setOnClickListener(this);

		((TextView) contentView.findViewById(R.id.tv_sale_explain)).setText("");
	}

	/**
	 * Configures the cover flow's look and its selection listener, which fills the car details
	 * from mCarInfoList at the selected index and updates mCarId and the red-packet fields used by
	 * the reservation button.
	 */
	private void carChange(View view) {
		mfancyCoverFlow = (FancyCoverFlow) view.findViewById(R.id.fancyCoverFlow);

		mfancyCoverFlow.setUnselectedAlpha(0.5f);
		mfancyCoverFlow.setUnselectedSaturation(0.5f);
		mfancyCoverFlow.setUnselectedScale(0.3f);
		mfancyCoverFlow.setSpacing(0);
		mfancyCoverFlow.setMaxRotation(0);
		mfancyCoverFlow.setScaleDownGravity(0.5f);
		mfancyCoverFlow.setActionDistance(FancyCoverFlow.ACTION_DISTANCE_AUTO);

		mfancyCoverFlow.setSelection(0);
		final View contentView = super.getContentView();

		mfancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if ((CarFancyCoverFlowItem) mfancyCoverFlow.getSelectedItem() != null) {
					try {
						// Edge images depend on position: with a count of 3, index 0 shows
						// ivDefault1 only, index 2 ivDefault2 only, index 1 neither; a count of 1
						// shows both.
						if ((i == 0) && ((i == mMyFancyCoverFlowAdapter.getCount() - 1))) {
							ivDefault1.setVisibility(View.VISIBLE);
							ivDefault2.setVisibility(View.VISIBLE);
						} else if ((i == 0) && (i != mMyFancyCoverFlowAdapter.getCount() - 1)) {
							ivDefault1.setVisibility(View.VISIBLE);
							ivDefault2.setVisibility(View.GONE);
						} else if ((i != 0) && ((i == mMyFancyCoverFlowAdapter.getCount() - 1))) {
							ivDefault1.setVisibility(View.GONE);
							ivDefault2.setVisibility(View.VISIBLE);
						} else {
							ivDefault1.setVisibility(View.GONE);
							ivDefault2.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}

					((TextView) contentView.findViewById(R.id.tv_carinfo_carnum))
							.setText(mCarInfoList.get(i).getPlateNumber() + "");

					if (mCarInfoList.get(i).getApplicationRange().equals("4")) {
						if (tv_companyCarDetails.getVisibility() == View.GONE) {
							tv_companyCarDetails.setVisibility(View.VISIBLE);
						}
						tv_companyCarDetails.setText(mCarInfoList.get(i).getRemark());
					} else {
						if (tv_companyCarDetails.getVisibility() == View.VISIBLE) {
							tv_companyCarDetails.setVisibility(View.GONE);
						}
					}

					TextView tvBatteryDistance = (TextView) contentView
							.findViewById(R.id.tv_battery_distance);
					tvBatteryDistance.setText(mCarInfoList.get(i).getElectricityPer()
							+ "%"
							+ "/"
							+ DoubleUtils.round1(mCarInfoList.get(i).getRestMileage()
									.doubleValue()) + "公里");
					ImageView ivBatteryState = (ImageView) contentView
							.findViewById(R.id.iv_battery_state);
					if (mCarInfoList.get(i).getElectricityPer().floatValue() == 0) {
						ivBatteryState.setBackgroundResource(R.drawable.carlist_battery_beijingcar_new);
						tvBatteryDistance.setText("/"
								+ DoubleUtils.round1(mCarInfoList.get(i).getRestMileage()
										.doubleValue()) + "公里");
					} else if (mCarInfoList.get(i).getElectricityPer().floatValue() == 100) {
						ivBatteryState.setBackgroundResource(R.drawable.carlist_battery_full);
						tvBatteryDistance.setVisibility(View.VISIBLE);
					} else {
						ivBatteryState.setBackgroundResource(R.drawable.carlist_battery_nofull);
						tvBatteryDistance.setVisibility(View.VISIBLE);
					}

					((TextView) contentView.findViewById(R.id.tv_sumdistance))
							.setText(DoubleUtils.round1(mCarInfoList.get(i).getTotalMileage()
									.doubleValue()) + "公里");

					((TextView) contentView.findViewById(R.id.tv_maxdistance))
							.setText(DoubleUtils.round1(mCarInfoList.get(i).getMaxMileage()
									.doubleValue()) + "公里");

					((TextView) contentView.findViewById(R.id.tv_type))
							.setText(mCarInfoList.get(i).getModelDescp());
					TextView price = ((TextView) contentView.findViewById(R.id.tv_price));
					double pricePerMinute = mCarInfoList.get(i).getPrice();
					double pricePerKm = mCarInfoList.get(i).getKmPrice() == null ? 0 : mCarInfoList.get(i)
							.getKmPrice();
					price.setText(String.valueOf(pricePerMinute)
							+ "元/分钟"
							+ (((pricePerKm == -1) || (pricePerKm == 0)) ? "" : "，\n"
									+ String.valueOf(pricePerKm) + "元/公里"));
					mCarId = mCarInfoList.get(i).getId();
					mCarRedPacket = mCarInfoList.get(i).getRed_packet();
					mCarRedPacketMoney = mCarInfoList.get(i).getMoney();

					llSaleDescp = contentView.findViewById(R.id.ll_sale_explain);
					llcarDetail = contentView.findViewById(R.id.ll_car_detail);
					ivCancel = (ImageView) contentView.findViewById(R.id.iv_item_cancel);
					ll_carinfo_pricedescp = contentView.findViewById(R.id.ll_carinfo_pricedescp);
					ll_carinfo_pricedescp.setOnClickListener(MainLocSubFragment.this);
					llcarDetail.setOnClickListener(MainLocSubFragment.this);
					ivCancel.setOnClickListener(MainLocSubFragment.this);

					mModeDescp = mCarInfoList.get(i).getPriceDescp();
					((TextView) contentView.findViewById(R.id.tv_sale_explain)).setText(mModeDescp
							+ "");
				}
			}
		});

	}

	/**
	 * One car shows both default edge images, several hide them; items copy each car's front
	 * image, model description and red-packet value in list order so indexes match mCarInfoList.
	 */
	private void setCarSlide(List<CarEntity> list) {
		if (list.size() == 1) {
			ivDefault1.setVisibility(View.VISIBLE);
			ivDefault2.setVisibility(View.VISIBLE);
		} else if (list.size() > 1) {
			ivDefault1.setVisibility(View.GONE);
			ivDefault2.setVisibility(View.GONE);
		}
		List<CarFancyCoverFlowItem> coverFlowItems;
		coverFlowItems = new ArrayList<CarFancyCoverFlowItem>();
		for (int i = 0; i < list.size(); i++) {
			CarFancyCoverFlowItem coverFlowItem = new CarFancyCoverFlowItem();
			coverFlowItem.setImageUrl(list.get(i).getImgFront());
			coverFlowItem.setName(list.get(i).getModelDescp());
			coverFlowItem.setSelected(false);
			coverFlowItem.setRedPacket(list.get(i).getRed_packet());
			coverFlowItems.add(coverFlowItem);
		}
		mMyFancyCoverFlowAdapter = new CarFancyCoverFlowAdapter(getActivity(), coverFlowItems);
		mfancyCoverFlow.setAdapter(mMyFancyCoverFlowAdapter);
		mMyFancyCoverFlowAdapter.notifyDataSetChanged();
	}

	/**
	 * A single "待定" item with an empty image, matching carDetailFake.
	 */
	private void setCarSlideFake() {
		ivDefault1.setVisibility(View.VISIBLE);
		ivDefault2.setVisibility(View.VISIBLE);
		List<CarFancyCoverFlowItem> coverFlowItems;
		coverFlowItems = new ArrayList<CarFancyCoverFlowItem>();
		for (int i = 0; i < 1; i++) {
			CarFancyCoverFlowItem coverFlowItem = new CarFancyCoverFlowItem();
			coverFlowItem.setImageUrl("");
			coverFlowItem.setName("待定");
			coverFlowItem.setSelected(false);
			coverFlowItems.add(coverFlowItem);
		}
		mMyFancyCoverFlowAdapter = new CarFancyCoverFlowAdapter(getActivity(), coverFlowItems);
		mfancyCoverFlow.setAdapter(mMyFancyCoverFlowAdapter);
		mMyFancyCoverFlowAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the stored count in step with the comment total so the next detail or list screen
	 * receives the same number.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CommTotalEvent event) {
		mCommentNumber = event.getTotal();
		tvCommentNum.setText("(" + mCommentNumber + ")");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PileChargeEvent event) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PileOrderNoEvent event) {
		loadPileChargeState();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MapRefreshEvent event) {
		setMapUp();
	}

	/**
	 * Moves the camera to the chosen point of interest without changing markers or panels.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PoiSearchEntity entity) {
		PointEntity point = entity.getPoint();
		if (point != null) {
			LatLng latLng = (new LatLng(point.getLatitude(), point.getLongitude()));
			aMap.getProjection().toScreenLocation(latLng);
			CameraUpdate update = CameraUpdateFactory.changeLatLng(latLng);
			aMap.moveCamera(update);
		}
	}

	/**
	 * Moves to the chosen result and, when a drawn marker has the same id, replays a tap on it:
	 * dot markers for types 1 and 4, pile markers for type 3; with no match only the camera moves.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SearchDotEntity entity) {
		LatLng latLng = (new LatLng(entity.getLatitude(), entity.getLongitude()));
		aMap.getProjection().toScreenLocation(latLng);
		CameraUpdate update = CameraUpdateFactory.changeLatLng(latLng);
		aMap.moveCamera(update);
		DotEntity dot = new DotEntity();
		dot.setId(entity.getId());
		dot.setLongitude(entity.getLongitude());
		dot.setLatitude(entity.getLatitude());
		dot.setCarNumber(0);
		dot.setPileNumber(0);
		dot.setSpaceNumber(0);
		dot.setType(entity.getType());

		List<DotEntity> dots = new ArrayList<DotEntity>();
		dots.add(dot);
		if (entity.getType() == 1) {
			for (int i = 0; i < mMarkerList.size(); i++) {
				DotEntity markerDot = (DotEntity) (mMarkerList.get(i)).getObject();
				if (markerDot.getId() == entity.getId()) {
					Marker marker = mMarkerList.get(i);
					getInfoWindow(marker);
					onMarkerClick(marker);
					break;
				}
			}
		} else if (entity.getType() == 3) {
			for (int i = 0; i < mPileMarkerList.size(); i++) {
				PileLocationEntity pile = (PileLocationEntity) (mPileMarkerList.get(i)).getObject();
				if (pile.getId() == entity.getId()) {
					onMarkerClick(mPileMarkerList.get(i));
					break;
				}
			}
		} else if (entity.getType() == 4) {
			for (int i = 0; i < mMarkerList.size(); i++) {
				DotEntity markerDot = (DotEntity) (mMarkerList.get(i)).getObject();
				if (markerDot.getId() == entity.getId()) {
					onMarkerClick(mMarkerList.get(i));
					break;
				}
			}
		}
	}

	/**
	 * Any camera movement makes the refresh button visible so the user can reload for the new
	 * area.
	 */
	@Override
	public void onCameraChange(CameraPosition arg0) {
		iv_refresh.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
	}

	/**
	 * Recenters on the user at zoom 15 unless a refresh cleared isTitle, in which case this call
	 * only re-arms it so the camera stays where the user left it.
	 */
	private void set200m() {

		if (isTitle) {
			LatLng latLng = new LatLng(mLatitude, mLongitude);
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
		} else {
			isTitle = true;
		}

	}

	/**
	 * Returns the installed versionName, or null when the package lookup fails.
	 */
	public String getApkVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		String versionName = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(TAG, e);
		}
		return versionName;

	}

	/**
	 * 判断服务端版本是否高于当前版本
	 */
	protected boolean isVersionUpgrade(String currentVersion, String serverVersion) {
		boolean flag = false;
		String[] currents = currentVersion.split("\\.");
		String[] servers = serverVersion.split("\\.");

		int index = 0;
		int size_current = currents.length;
		int size_server = servers.length;
		do {
			int current = Integer.parseInt(currents[index]);
			int server = Integer.parseInt(servers[index]);
			if (server > current) {
				return true;
			} else if (server < current) {
				return false;
			}
			index++;
			if (index >= size_current && index < size_server) {
				flag = true;
				break;
			}
		} while (index < size_current && index < size_server);

		return flag;
	}

	// GPS坐标转换为高德坐标
	private List<CarEntity> GPS2Amap(List<CarEntity> list) {
		for (int i = 0; i < list.size(); i++) {
			CoordinateConverter converter = new CoordinateConverter(getActivity());
			converter.from(CoordinateConverter.CoordType.GPS);
			converter.coord(new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude()));
			LatLng desLatLng = converter.convert();
			list.get(i).setLatitude(desLatLng.latitude);
			list.get(i).setLongitude(desLatLng.longitude);
		}
		return list;
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Fills the detail fields for the swiped page unless a single tapped car is shown; this path
	 * prints only the per-minute price.
	 */
	@Override
	public void onPageSelected(int i) {
		if (!isOneCar) {
			View contentView = super.getContentView();
			((TextView) contentView.findViewById(R.id.tv_carinfo_carnum)).setText(mCarInfoList.get(
					i).getPlateNumber()
					+ "");
			if (mCarInfoList.get(i).getApplicationRange().equals("4")) {
				tv_companyCarDetails.setVisibility(View.VISIBLE);
				tv_companyCarDetails.setText(mCarInfoList.get(i).getRemark());
			} else {
				if (tv_companyCarDetails.getVisibility() == View.VISIBLE) {
					tv_companyCarDetails.setVisibility(View.GONE);
				}
			}

			TextView tvBatteryDistance = (TextView) contentView
					.findViewById(R.id.tv_battery_distance);
			tvBatteryDistance.setText(mCarInfoList.get(i).getElectricityPer()
					+ "%"
					+ "/"
					+ DoubleUtils.round1(mCarInfoList.get(i).getRestMileage()
							.doubleValue()) + "公里");
			ImageView ivBatteryState = (ImageView) contentView.findViewById(R.id.iv_battery_state);
			if (mCarInfoList.get(i).getElectricityPer().floatValue() == 0) {
				ivBatteryState.setBackgroundResource(R.drawable.carlist_battery_beijingcar_new);
				tvBatteryDistance.setText("/"
						+ DoubleUtils.round1(mCarInfoList.get(i).getRestMileage().doubleValue())
						+ "公里");
			} else if (mCarInfoList.get(i).getElectricityPer().floatValue() == 100) {
				ivBatteryState.setBackgroundResource(R.drawable.carlist_battery_full);
				tvBatteryDistance.setVisibility(View.VISIBLE);
			} else {
				ivBatteryState.setBackgroundResource(R.drawable.carlist_battery_nofull);
				tvBatteryDistance.setVisibility(View.VISIBLE);
			}

			((TextView) contentView.findViewById(R.id.tv_sumdistance)).setText(DoubleUtils
					.round1(mCarInfoList.get(i).getTotalMileage().doubleValue()) + "公里");

			((TextView) contentView.findViewById(R.id.tv_maxdistance)).setText(DoubleUtils
					.round1(mCarInfoList.get(i).getMaxMileage().doubleValue()) + "公里");

			((TextView) contentView.findViewById(R.id.tv_type)).setText(mCarInfoList.get(i)
					.getModelDescp());
			((TextView) contentView.findViewById(R.id.tv_price)).setText(mCarInfoList.get(i)
					.getPrice()
					+ "元/分钟");
			mCarId = mCarInfoList.get(i).getId();
			mCarRedPacket = mCarInfoList.get(i).getRed_packet();
			mCarRedPacketMoney = mCarInfoList.get(i).getMoney();
			mModeDescp = mCarInfoList.get(i).getPriceDescp();
			((TextView) contentView.findViewById(R.id.tv_sale_explain)).setText(mModeDescp + "");
		}

	}

	private Timer timer;

	/**
	 * Stops the refresh icon animation; called from both success and failure paths.
	 */
	public void stopRotate() {
		RouteAnmition routeAnmition = new RouteAnmition();
		routeAnmition.setStopRound(getContext(), iv_refresh);
	}

	/**
	 * Clears isTitle so the reply's set200m keeps the camera, spins the refresh icon and reissues
	 * the current mode's request: 1 all dots, 2 cars, 3 piles, 4 parking. Mode 0 sends nothing,
	 * and isTitle then stays false until the next set200m consumes it.
	 */
	private void setMapUp() {

		isTitle = false;
		RouteAnmition routeAnmition = new RouteAnmition();
		routeAnmition.setStartRound(getContext(), iv_refresh);

		String choseCarName = mWhichActivity + "";
		int state;
		if (choseCarName.equals("1")) {
			state = 0;
		} else if (choseCarName.equals("2")) {
			state = 1;
		} else if (choseCarName.equals("3")) {
			state = 2;
		} else if (choseCarName.equals("4")) {
			state = 3;
		} else {
			state = -1;
		}
		switch (state) {
		case 0:
			Bundle payload = new Bundle();
			payload.putInt("type", 1);
			ApiHelper.load(getActivity(), R.id.api_location_all, payload, this);
			break;
		case 1:
			Bundle payload_car = new Bundle();
			payload_car.putInt("type", 2);
			ApiHelper.load(getActivity(), R.id.api_dot_car, payload_car, this);
			break;
		case 2:
			Bundle payload_pile = new Bundle();
			payload_pile.putInt("type", 3);
			ApiHelper.load(getActivity(), R.id.api_pile_charge_all_list, payload_pile, this);
			break;
		case 3:
			Bundle payload_carpos = new Bundle();
			payload_carpos.putInt("type", 4);
			ApiHelper.load(getActivity(), R.id.api_location_all, payload_carpos, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows or hides the count label of the marker label currently bound by initSearchAll.
	 */
	private void showIconHint(boolean isShow) {
		tvNum.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private TextView tvParkingMoney;

	/**
	 * Opens the search screen with the user's position and the configured areas serialized as a
	 * JSON array.
	 */
	public void search() {
		viewCover.setVisibility(View.GONE);
		Intent intent = new Intent(mContext, SearchDotActivity.class);
		intent.putExtra("latitude", mLatitude);
		intent.putExtra("longitude", mLongitude);
		intent.putExtra("areas", JSONArray.toJSONString(AppContext.getInstance().getConfig()
				.getAreas()));
		startActivity(intent);

		mContext.overridePendingTransition(R.anim.slide_in_from_left_common,
				R.anim.slide_out_to_right_half);
	}

	/**
	 * Toggles the parent's outer menu after closing the panels, keeping mChoose equal to the
	 * menu's state.
	 */
	public void clickChoose() {
		clearViewExceptDropDownMenu();
		viewCover.setVisibility(View.GONE);
		if (mChoose == true) {
			if (getParentFragment() instanceof MainLocSubFragCallBack) {
				((MainLocSubFragCallBack) getParentFragment()).hideOuterMenu();
			}
			mChoose = false;
		} else {
			if (getParentFragment() instanceof MainLocSubFragCallBack) {
				((MainLocSubFragCallBack) getParentFragment()).showOuterMenu();
			}
			mChoose = true;
		}

		try {
			isOrder();
		} catch (Exception e) {
		}
	}

	/**
	 * Implemented by the parent fragment; every call is guarded by an instanceof check, so without
	 * it the menu calls are skipped.
	 */
	public interface MainLocSubFragCallBack {
		public void showOuterMenu();

		public void hideOuterMenu();

		public void menuString(String menu);
	}

	/**
	 * Lets the parent keep mChoose in step when it opens or closes the menu itself.
	 */
	public void setDownBarChoose(boolean isTrue) {
		mChoose = isTrue;
	}

	/**
	 * True only when the last tapped dot's no_car value is 2 and the loaded dot has no cars; the
	 * && means mDotEntity is read only in the first case, so it must be loaded whenever that value
	 * is 2.
	 */
	public boolean isUsingSupport() {
		return (mSupportBeforehandOrder == 2) && (mDotEntity.getCarNumber() == 0);
	}

	/**
	 * Opens CarLocalActivity with the position wrapped in a serializable point inside a nested
	 * bundle.
	 */
	private void showLocationInMap(double latitude, double longitude) {
		PointEntity point = new PointEntity();
		point.setLatitude(latitude);
		point.setLongitude(longitude);
		Intent intent = new Intent(mContext, CarLocalActivity.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("point", point);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

}
