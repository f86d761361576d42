/*
 * Runs walking navigation to one destination point passed in the intent. Creation reads the point,
 * converts it from GPS to map coordinates as the end point, sets up the inherited navigation view,
 * and starts high-accuracy location updates. The first fix without an error becomes the start
 * point and triggers a single walking-route calculation. Once a route is found, GPS navigation
 * starts.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.PointEntity;

/**
 * 步行导航页面实现类
 */
public class WalkNaviActivity extends NavigationBaseActivity implements
        AMapLocationListener,LocationSource {


    /**
     * Replaced on every successful fix, but only the value from the first one feeds the route.
     */
    private NaviLatLng navStartPoint;
    //终点坐标
    private NaviLatLng navEndPoint;
    private OnLocationChangedListener LocationListener;
    private AMapLocationClient mlocationClient;

    /**
     * Set to false only after the first error-free fix has triggered a route calculation, so a
     * failed first fix leaves it true.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_walk_navi);
        // Runs before location starts so navEndPoint is set before any fix can trigger the route
        // calculation.
        NewIntent();
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        getLocation();
        mPageName = "步行导航";
    }

    /**
     * Skips the calculation when the start is null; the end point is not checked.
     */
    private void Calculate(NaviLatLng start, NaviLatLng end) {
        if (start != null) {
            //路线计算
            mAMapNavi.calculateWalkRoute(start, end);
        }
    }

    @Override
    public void onCalculateRouteSuccess() {
        //步行计算路线成功
        mAMapNavi.startNavi(AMapNavi.GPSNaviMode);

    }


    public void NewIntent() {
        // Expects a "bundle" extra holding a "point" entry; the coordinates are read without any
        // null check.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        PointEntity pointEntity = (PointEntity) bundle.get("point");
        // Goes through the string form, so this works whatever numeric type the entity returns.
        double lat = Double.parseDouble("" + pointEntity.getLatitude());
        double lon = Double.parseDouble("" + pointEntity.getLongitude());
        CoordinateConverter converter = new CoordinateConverter(getApplicationContext());
        // CoordType.GPS 表示将 GPS 坐标为高德坐标
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(lat, lon));
        // 执行转换操作 高德地图接口返回的经纬度为 GCJ-02
        LatLng desLatLng = converter.convert();
        navEndPoint = new NaviLatLng(desLatLng.latitude, desLatLng.longitude);
    }


    public void getLocation() {
        mlocationClient = new AMapLocationClient(this);
        //定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a fix every 100 ms.
        locationOption.setInterval(100);
        mlocationClient.setLocationOption(locationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client when the activity is destroyed.
        mlocationClient.onDestroy();
    }


    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Logs every callback, failed fixes included, because it runs before the error check.
        Log.e("第二",""+ aLocation.getLatitude()+"**"+ aLocation.getLongitude());
        // 定位失败时不计算路线，等下一次定位
        if (aLocation.getErrorCode() != 0) {
            return;
        }
        navStartPoint = new NaviLatLng(aLocation.getLatitude(),aLocation.getLongitude());
        // 只在首次定位时计算路线
        if (isFirst) {
            Calculate(navStartPoint, navEndPoint);
            isFirst = false;
        }

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Keeps the listener the map hands over; deactivate leaves it in place.
        LocationListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {

    }

}
