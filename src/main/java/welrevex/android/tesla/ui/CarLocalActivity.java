/*
 * Shows a car's position and the user's current position as markers on a map. initContentView
 * reads the car point from the intent, converts it from GPS coordinates into the map's coordinate
 * system and builds the car marker. onCreate sets up the map, adds that marker and centres on the
 * car. The map uses this activity as its location source: activate starts a location client whose
 * fixes arrive in onLocationChanged, which redraws both markers and keeps the camera on the car.
 */
package welrevex.android.tesla.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.tordavia.android2.base.ui.ProgressActivity;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.PointEntity;

public class CarLocalActivity extends ProgressActivity implements AMapLocationListener, LocationSource {
    private MapView mvMap;
    private AMap aMap;
    private LatLng carLatLng ;
    private MarkerOptions markerOptions;
    /**
     * The map's callback, stored in activate. Fixes are forwarded to it so the map can draw its
     * own location layer.
     */
    private OnLocationChangedListener LocationListener;
    private AMapLocationClient mLocationClient;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.act_car_local);
        mvMap = (MapView) findViewById(R.id.mv_car_local);
        // MapView needs the activity lifecycle calls. The onResume, onPause, onSaveInstanceState
        // and onDestroy overrides below forward the rest.
        mvMap.onCreate(savedInstanceState);

        aMap = mvMap.getMap();
        // Registering this activity as the location source and enabling my-location leads the map
        // to call activate.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

          // Needs markerOptions and carLatLng to be set already by initContentView.
          aMap.addMarker(markerOptions);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(carLatLng));

    }

    public void NewIntent() {
        // Expects a "bundle" extra holding a PointEntity under "point".
        PointEntity pointEntity = (PointEntity) getIntent().getBundleExtra("bundle").get("point");
        // The value goes through its text form, so text that is not a number throws
        // NumberFormatException.
        double latitude=Double.parseDouble(pointEntity.getLatitude()+"");
        double longitude=Double.parseDouble(pointEntity.getLongitude()+"");
        carLatLng = new LatLng(latitude,longitude);

        // Converts the GPS coordinate into the map's coordinate system so the car marker lines up
        // with the map.
        CoordinateConverter converter  = new CoordinateConverter(mContext);
// CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
// sourceLatLng待转换坐标点
        converter.coord(carLatLng);
// 执行转换操作
        carLatLng = converter.convert();

    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.car_local;
    }

    @Override
    protected void initContentView(View contentView) {
        NewIntent();
         markerOptions = new MarkerOptions();
        markerOptions.position(carLatLng);
        markerOptions.title("工作");
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(),R.drawable.location_car_bg)));



    }
    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix with a non-zero error code is ignored and the map stays as it was.
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        MarkerOptions myMarkerOptions = new MarkerOptions();
        myMarkerOptions.position(new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude()));
        myMarkerOptions.title("定位");
        myMarkerOptions.draggable(true);
        myMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                getResources(),R.drawable.local_mine)));

        aMap.addMarker(myMarkerOptions);

      aMap.addMarker(markerOptions);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(carLatLng));
        // Passing the fix to the map moves its own location indicator.
        LocationListener.onLocationChanged(aMapLocation);

           // Clearing removes every overlay, so after each fix the map holds just the user marker
           // and the car marker, with the camera back on the car.
           aMap.clear();
           aMap.addMarker(myMarkerOptions);
          aMap.addMarker(markerOptions);
           aMap.moveCamera(CameraUpdateFactory.changeLatLng(carLatLng));

    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
    LocationListener = listener;
    AMapLocationClientOption mLocationOption;
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The interval is in milliseconds, so 200000 asks for a new fix about every 200 seconds.
        mLocationOption.setInterval(200000);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Releases the location client when the map turns off my-location.
        mLocationClient.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mvMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mvMap.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mvMap.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mvMap.onDestroy();

    }

}
