/*
 * Base screen for turn-by-turn navigation. onCreate fetches the shared AMapNavi instance,
 * registers the activity as its listener and sets the simulated driving speed, and the activity
 * also answers the navigation view's callbacks. Lifecycle calls are forwarded to mAMapNaviView,
 * which must be assigned before onResume runs, because onResume, onPause and onDestroy call it
 * without a null check. When the SDK reports a computed route, navigation starts in GPS mode, and
 * cancelling from the view closes the screen. Most listener methods are empty, so a subclass can
 * override only the events it needs.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.tordavia.android2.base.ui.BaseActivity;

import java.util.List;

/**
 * 导航页基类
 */
public class NavigationBaseActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener {

    /**
     * Shared navigator from AMapNavi.getInstance; this activity registers on it as a listener and
     * releases it in onDestroy.
     */
    AMapNavi mAMapNavi;
    AMapNaviView mAMapNaviView;

    TTSController mTtsManager;
    /**
     * 途径点坐标集合
     */
    List<NaviLatLng> mWayPointList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // Registering this activity sends every AMapNaviListener callback below, such as
        // onCalculateRouteSuccess, to this class.
        mAMapNavi.addAMapNaviListener(this);

		/*
         * 设置模拟导航的行车速度
		 */
        mAMapNavi.setEmulatorNaviSpeed(150);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Throws a NullPointerException if mAMapNaviView has not been set by this point.
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Navigation is stopped before destroy, so the navigator is idle when it is released.
        mAMapNaviView.onDestroy();
        /**
         * 当离开导航界面时，需要停止导航，并且destroy AMapNavi。
         */
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] arg0) {

    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {

    }

    @Override
    public void onStartNavi(int arg0) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onGetNavigationText(int arg0, String info) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onCalculateRouteSuccess() {
        // Fires after a route calculation succeeds; navigation then begins at once in GPS mode, so
        // the emulator speed set in onCreate does not apply to this run.
        mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }


    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    /**
     * 导航过程中的信息更新
     *
     * @deprecated 使用 {@link #onNaviInfoUpdate(NaviInfo naviinfo)}
     */
    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

    }


    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    /*以下是AMapNaviViewListener的实现*/
    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {
        // Cancelling from the navigation view closes the screen, and that leads through onDestroy
        // to stopping navigation.
        finish();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int arg0) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean arg0) {

    }

    @Override
    public void onNaviViewLoaded() {
        // Only logs; the second message warns that setting a map-loaded listener on the view's map
        // replaces the SDK's internal route drawing.
        Log.d("wlx", "导航页面加载成功");
        Log.d("wlx", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo,
                             byte[] laneRecommendedInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(
            AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(
            AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }
}
