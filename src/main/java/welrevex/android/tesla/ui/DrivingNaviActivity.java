/*
 * Starts turn-by-turn driving navigation to a destination passed in the intent. The destination is
 * read from the "point" entry of the "bundle" extra and converted from GPS coordinates to the
 * map's coordinate system. A high-accuracy location client then reports fixes, and the first
 * error-free fix becomes the start point for a drive route calculation. When that calculation
 * succeeds, GPS navigation starts.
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

import java.util.Arrays;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.PointEntity;

/**
 * 驾车导航
 */
public class DrivingNaviActivity extends
        NavigationBaseActivity implements AMapLocationListener, LocationSource {
	private AMapLocationClient mlocationClient;
	private OnLocationChangedListener LocationListener;
	private NaviLatLng navStartPoint,navEndPoint;
	/**
	 * True until the first valid fix has triggered route calculation, so the route is computed
	 * only once; later fixes only refresh navStartPoint.
	 */
	private boolean isFirst=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_walk_navi);
		
		// Runs before location starts, so navEndPoint is set by the time the first fix calls
		// Calculate.
		NewIntent();
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		mAMapNaviView.onCreate(savedInstanceState);
		mAMapNaviView.setAMapNaviViewListener(this);
		getLocation();
		
		mPageName = "驾车导航";
	}

	private void Calculate(NaviLatLng start,NaviLatLng end){
	if (start != null) {
		// Start and end are wrapped as one-element lists, and the default driving strategy is
		// used.
		mAMapNavi.calculateDriveRoute(Arrays.asList(start), Arrays.asList(end), mWayPointList, AMapNavi.DrivingDefault);
	}
	}
	@Override
	public void onInitNaviSuccess() {
	}
@Override
public void onCalculateRouteSuccess() {
	mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
}
	public void NewIntent(){
		PointEntity mPointEntity= (PointEntity) getIntent().getBundleExtra("bundle").get("point");
		// The coordinates pass through string concatenation and parseDouble, so whatever numeric
		// or string value the entity returns becomes a double.
		double latitude = Double.parseDouble(""+mPointEntity.getLatitude());
		double longitude = Double.parseDouble(""+mPointEntity.getLongitude());
		CoordinateConverter converter  = new CoordinateConverter(getApplicationContext());
// CoordType.GPS 待转换坐标类型
		converter .from(CoordinateConverter.CoordType.GPS);
// sourceLatLng待转换坐标点
		converter .coord(new LatLng(latitude, longitude));
// 执行转换操作
		LatLng desLatLng = converter.convert();
		navEndPoint = new NaviLatLng(desLatLng.latitude, desLatLng.longitude);
	}
/**
 * 启动定位
 */
public void getLocation() {
	mlocationClient = new AMapLocationClient(this);
	AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
	mlocationClient.setLocationListener(this);
	mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
	// Fix interval is 100 ms.
	mLocationOption.setInterval(100);
	mlocationClient.setLocationOption(mLocationOption);
	mlocationClient.startLocation();
}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location client.
		mlocationClient.onDestroy();
	}




	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
	Log.e("第二","" + amapLocation.getLatitude()+"**"+amapLocation.getLongitude());
	// A non-zero error code marks a failed fix; it is skipped and isFirst stays true, so the route
	// waits for a good fix.
	if (amapLocation.getErrorCode() != 0) {
		return;
	}
	navStartPoint = new NaviLatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
	if (isFirst) {
		Calculate(navStartPoint,navEndPoint);
		isFirst=false;
	}
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		LocationListener=onLocationChangedListener;
	}

	@Override
	public void deactivate() {

	}
}
