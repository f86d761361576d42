/*
 * Shows AMap walking navigation between two points. onCreate forwards its lifecycle to the
 * navigation view and reads start and end coordinates from intent extras, each defaulting to 0.0.
 * Once navigation initialises, a walking route from the start point to the end point is
 * calculated. Each location update recalculates the route from the reported position to the same
 * end point. The navigation object comes from NavigationBaseActivity.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;

import welrevex.android.tesla.R;

public class NavigationActivity extends NavigationBaseActivity implements
        AMapLocationListener {

    NaviLatLng mStartLatlng;
    NaviLatLng mEndLatlng;

    private double mLatitude;
    private double mLongitude;
    private double mDotLatitute;
    private double mDotLongitute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_navigation);
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The view must receive the saved state through its own onCreate.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);


        if (getIntent() != null) {
            // A missing extra yields 0.0, so an absent point becomes latitude 0, longitude 0.
            mLatitude = getIntent().getDoubleExtra("latitude_startpoint", 0.0);
            mLongitude = getIntent().getDoubleExtra("longitude1_startpoint", 0.0);
            mDotLatitute = getIntent().getDoubleExtra("latitude_endpoint", 0.0);
            mDotLongitute = getIntent().getDoubleExtra("longitude1_endpoint", 0.0);
            mStartLatlng = new NaviLatLng(mLatitude, mLongitude);
            mEndLatlng = new NaviLatLng(mDotLatitute, mDotLongitute);
        }
        mPageName = "导航";
    }

    @Override
    public void onInitNaviSuccess() {
        // Runs when the inherited navigator reports initialisation, using the points parsed in
        // onCreate.
        mAMapNavi.calculateWalkRoute(mStartLatlng, mEndLatlng);
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        NaviLatLng navigationStartPoint = new NaviLatLng();
        navigationStartPoint.setLatitude(amapLocation.getLatitude());
        navigationStartPoint.setLongitude(amapLocation.getLongitude());
        // Only the start changes; the destination stays the one from the intent.
        mAMapNavi.calculateWalkRoute(navigationStartPoint, mEndLatlng);
    }

}
