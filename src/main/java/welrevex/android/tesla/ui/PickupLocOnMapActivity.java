/*
 * Lets the user pick a point by panning a map, posting the point and its street address to
 * subscribers when confirmed. On creation it centres the map on the cached location, or starts a
 * location request and centres once that answers. Each time the camera settles, the centre becomes
 * the picked point and an asynchronous reverse-geocode fills in the address. Confirm posts a
 * LatlngPickEvent and closes the screen.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordavia.android2.base.ui.ProgressActivity;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.R;
import welrevex.android.tesla.event.LatlngPickEvent;
import welrevex.android.tesla.location.LocationHelper;
import welrevex.android.tesla.location.LocationMachine;

public class PickupLocOnMapActivity extends ProgressActivity implements View.OnClickListener,
		AMap.OnCameraChangeListener, LocationMachine.LocationWatcher {

	private MapView mMapView;

	private GeocodeSearch geocoderSearch;
	/**
	 * Map centre from the last finished camera move; null until the first move settles, which
	 * blocks confirm.
	 */
	private LatLng latLng;
	private LocationHelper locationHelper;
	/**
	 * Address from the latest reverse-geocode; null after a failed lookup. It lags latLng until
	 * the async result arrives.
	 */
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pickup_loc_on_map);
		mMapView = (MapView) contentView.findViewById(R.id.map);
		// MapView must be forwarded each lifecycle call, as done in the overrides below.
		mMapView.onCreate(savedInstanceState);
		afterCreated();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void initContentView(View parentView) {
		parentView.findViewById(R.id.rl_confirm).setOnClickListener(this);
	}

	private void afterCreated() {
		locationHelper = LocationHelper.getInstance();
		// Without a cached coordinate, this activity is the watcher, and location() or fail() is
		// called back.
		if (locationHelper.getLocation() == null || locationHelper.getLocation().getLatLng() == null) {
			locationHelper.locate(mContext, this);// 去定位
		} else {
			initGEO(locationHelper.getLocation().getLatLng());
		}
	}

	private void initGEO(LatLng ll) {
		// The listener is registered before moveCamera, so the initial move also triggers a
		// reverse-geocode.
		mMapView.getMap().setOnCameraChangeListener(this);
		// Created before the first camera move, since onCameraChangeFinish uses it.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// Only result code 1000 is treated as success.
				if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null) {
					address = null;
					return;
				}
				String formatAddress = result.getRegeocodeAddress().getFormatAddress();
				androidToast(formatAddress);
				address = formatAddress;
				Log.e("formatAddress", "formatAddress:" + formatAddress);
				Log.e("formatAddress", "rCode:" + rCode);
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		});
		// Zoom level 15 around the located point.
		mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 15f));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.rl_confirm) {
			if (latLng == null) {
				androidToast("定位不给力，请重试");
				return;
			}
			// address may be null here if no lookup has succeeded yet.
			EventBus.getDefault().post(new LatlngPickEvent(latLng, address));
			finish();

		}
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.loc_pick_up;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		latLng = position.target;
		LatLonPoint point = new LatLonPoint(position.target.latitude, position.target.longitude);
		// Looks up addresses within a 200 radius of the centre, in the AMAP coordinate system.
		RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void location(LatLng ll, String address) {
		initGEO(ll);
		// One fix is enough; later moves come from the user panning the map.
		locationHelper.pause();
	}

	@Override
	public void fail(String msg) {
		// Same message as a confirm without a point; the map stays uncentred.
		androidToast("定位不给力，请重试");
	}

}
