// Stands in for the AMap map SDK (not reachable from the registries): the map of a MapView. It keeps the camera,
// the markers (drawn as child views of the MapView: tap = marker click, long press on a draggable one = drag) and
// the my-location layer (fed by the app's LocationSource), and calls the app's listeners as the SDK does.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int LOCATION_TYPE_LOCATE = 1;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<MapMarker> markers = new ArrayList<>();
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerDragListener markerDragListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locating;
    private boolean located;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private ImageView myLocationView;
    private LatLng myLocation;
    private MapMarker dragging;

    private final LocationSource.OnLocationChangedListener locationChanged = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!locating || location == null) {
                return;
            }
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            if (myLocationView == null) {
                myLocationView = new ImageView(view.getContext());
                // The SDK's my-location layer also draws an accuracy circle around the point. This
                // stub draws only the style's icon, or a plain blue dot when the style has none.
                myLocationView.setImageBitmap(bitmapOf(myLocationStyle.getMyLocationIcon(), Color.rgb(33, 150, 243)));
                view.addView(myLocationView, wrap());
            }
            place(myLocationView, myLocation, 0.5f);
            // Only the locate-once type moves the camera here. For the SDK's follow and rotate
            // types, this stub only moves the dot and leaves the camera where it is.
            if (myLocationType == LOCATION_TYPE_LOCATE && !located) {
                located = true;
                moveCamera(CameraUpdateFactory.changeLatLng(myLocation));
            }
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom, 0, 0);
    }

    /** Only the normal map exists here; no tiles of any type are drawn. */
    public void setMapType(int type) {
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(3, Math.min(20, update.zoom));
        }
        relayout();
        final CameraPosition position = getCameraPosition();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        MapMarker marker = new MapMarker(options);
        markers.add(marker);
        marker.place();
        return marker;
    }

    /** Markers now on the map. */
    public List<Marker> getMapScreenMarkers() {
        // The SDK returns only the markers inside the current screen area. This stub returns every
        // marker added and not yet removed, wherever it lies.
        return new ArrayList<Marker>(markers);
    }

    public void clear() {
        for (MapMarker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
    }

    public void setLocationSource(LocationSource source) {
        if (source == locationSource) {
            return;
        }
        stopLocating();
        locationSource = source;
        updateLocating();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocating();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        if (myLocationView != null) {
            myLocationView.setImageBitmap(bitmapOf(style.getMyLocationIcon(), Color.rgb(33, 150, 243)));
        }
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    // ---- called by MapView ----

    void create(Bundle state) {
        if (state != null && state.containsKey("amap.zoom")) {
            target = new LatLng(state.getDouble("amap.lat"), state.getDouble("amap.lng"));
            zoom = state.getFloat("amap.zoom");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    void save(Bundle out) {
        out.putDouble("amap.lat", target.latitude);
        out.putDouble("amap.lng", target.longitude);
        out.putFloat("amap.zoom", zoom);
    }

    void destroy() {
        stopLocating();
        clear();
        handler.removeCallbacksAndMessages(null);
    }

    /** A pan by the finger: the camera moves by (dx, dy) pixels; finished when the finger lifts. */
    void pan(float dx, float dy, boolean finished) {
        if (dx != 0 || dy != 0) {
            target = projection.fromScreenLocation(new Point(Math.round(width() / 2f + dx), Math.round(height() / 2f + dy)));
            relayout();
        }
        if (cameraChangeListener != null) {
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(getCameraPosition());
            } else {
                cameraChangeListener.onCameraChange(getCameraPosition());
            }
        }
    }

    void click(float x, float y) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    void relayout() {
        for (MapMarker marker : markers) {
            marker.place();
        }
        if (myLocationView != null) {
            place(myLocationView, myLocation, 0.5f);
        }
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    // ---- internals ----

    private void updateLocating() {
        if (myLocationEnabled && locationSource != null && !locating) {
            locating = true;
            locationSource.activate(locationChanged);
        } else if (!myLocationEnabled) {
            stopLocating();
        }
    }

    private void stopLocating() {
        if (locating) {
            locating = false;
            locationSource.deactivate();
            if (myLocationView != null) {
                view.removeView(myLocationView);
                myLocationView = null;
            }
        }
    }

    private static FrameLayout.LayoutParams wrap() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Puts a view with its anchor (bottom centre for markers, centre for the location dot) on a map point. */
    private Point place(View v, LatLng at, float anchorY) {
        v.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width(), 1), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Point p = at == null ? new Point(-10000, -10000) : projection.toScreenLocation(at);
        v.setTranslationX(p.x - v.getMeasuredWidth() / 2f);
        v.setTranslationY(p.y - v.getMeasuredHeight() * anchorY);
        return p;
    }

    private Bitmap bitmapOf(BitmapDescriptor icon, int fallbackColor) {
        if (icon != null && icon.getBitmap() != null) {
            return icon.getBitmap();
        }
        int size = Math.round(16 * density());
        Bitmap dot = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fallbackColor);
        new Canvas(dot).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return dot;
    }

    private View infoWindowOf(final Marker marker) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            // The SDK's default info window shows the marker's snippet under its title, but this
            // stub shows only the title. A marker with no title and no adapter view gets no window
            // at all.
            if (contents == null && marker.getTitle() != null) {
                TextView title = new TextView(view.getContext());
                title.setText(marker.getTitle());
                title.setTextColor(Color.BLACK);
                contents = title;
            }
            if (contents == null) {
                return null;
            }
            FrameLayout frame = new FrameLayout(view.getContext());
            int pad = Math.round(8 * density());
            frame.setPadding(pad, pad, pad, pad);
            frame.setBackgroundColor(Color.WHITE);
            frame.addView(contents);
            window = frame;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        return window;
    }

    private final class MapMarker extends Marker {
        private final ImageView icon;
        private View infoWindow;

        MapMarker(MarkerOptions options) {
            super(options);
            icon = new ImageView(view.getContext());
            icon.setImageBitmap(bitmapOf(options.getIcon(), Color.rgb(244, 67, 54)));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markerClickListener == null || !markerClickListener.onMarkerClick(MapMarker.this)) {
                        showInfoWindow();
                    }
                }
            });
            icon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isDraggable()) {
                        return false;
                    }
                    dragging = MapMarker.this;
                    view.requestDisallowInterceptTouchEvent(true);
                    if (markerDragListener != null) {
                        markerDragListener.onMarkerDragStart(MapMarker.this);
                    }
                    return true;
                }
            });
            icon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (dragging != MapMarker.this) {
                        return false;
                    }
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_MOVE) {
                        setPosition(projection.fromScreenLocation(new Point(Math.round(v.getTranslationX() + event.getX()),
                                Math.round(v.getTranslationY() + event.getY()))));
                        if (markerDragListener != null) {
                            markerDragListener.onMarkerDrag(MapMarker.this);
                        }
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        dragging = null;
                        v.setPressed(false);
                        if (markerDragListener != null) {
                            markerDragListener.onMarkerDragEnd(MapMarker.this);
                        }
                    }
                    return true;
                }
            });
            view.addView(icon, wrap());
        }

        @Override
        protected void onChanged() {
            if (isRemoved()) {
                view.removeView(icon);
                markers.remove(this);
            }
            if (isInfoWindowShown() && infoWindow == null) {
                for (MapMarker other : new ArrayList<>(markers)) {
                    if (other != this && other.isInfoWindowShown()) {
                        other.hideInfoWindow();
                    }
                }
                infoWindow = infoWindowOf(this);
                if (infoWindow != null) {
                    view.addView(infoWindow, wrap());
                }
            } else if (!isInfoWindowShown() && infoWindow != null) {
                view.removeView(infoWindow);
                infoWindow = null;
            }
            if (!isRemoved()) {
                place();
            }
        }

        void place() {
            Point p = AMap.this.place(icon, getPosition(), 1f);
            if (infoWindow != null) {
                AMap.this.place(infoWindow, getPosition(), 1f);
                infoWindow.setTranslationY(p.y - icon.getMeasuredHeight() - infoWindow.getMeasuredHeight());
            }
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }
}
