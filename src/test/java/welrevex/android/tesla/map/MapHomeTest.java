package welrevex.android.tesla.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.tordavia.android2.base.util.SpfUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.AppServer;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.CarEntity;
import welrevex.android.tesla.entity.DotEntity;
import welrevex.android.tesla.entity.PileLocationEntity;
import welrevex.android.tesla.ui.DotDetailActivity;
import welrevex.android.tesla.ui.SplashActivity;
import welrevex.android.tesla.widget.francyconverflow.FancyCoverFlow;

/** Map home: browse (J28), inspect a marker (J29), my orders on the map (J30), switch city (J03). */
public class MapHomeTest extends AppTest {

    @Before
    public void standAtLujiazui() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2417);
        here.setLongitude(121.495351);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        SpfUtils.saveInt(app, "isFirst", 1);
    }

    /** Launcher to the main screen, its map showing the markers it loaded. */
    private static Activity startApp(int markers) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        await(() -> markers(main).size() == markers);
        return main;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static MapView mapView(Activity a) {
        return (MapView) a.findViewById(R.id.map);
    }

    private static List<Marker> markers(Activity a) {
        return mapView(a).getMap().getMapScreenMarkers();
    }

    /** Taps the topmost marker icon drawn at the marker's place. */
    private static void tap(Activity a, int index) {
        MapView map = mapView(a);
        Point p = map.getMap().getProjection().toScreenLocation(markers(a).get(index).getPosition());
        for (int i = map.getChildCount() - 1; i >= 0; i--) {
            View c = map.getChildAt(i);
            if (c instanceof ImageView && ((ImageView) c).getDrawable() != null) {
                int w = ((ImageView) c).getDrawable().getIntrinsicWidth();
                int h = ((ImageView) c).getDrawable().getIntrinsicHeight();
                if (Math.abs(c.getTranslationX() + w / 2f - p.x) <= 1 && Math.abs(c.getTranslationY() + h - p.y) <= 1) {
                    c.performClick();
                    return;
                }
            }
        }
        fail("no marker drawn at " + p);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void filterSwitchesBetweenDotsCarsPilesAndParking() {
        Activity main = startApp(6);
        DotEntity dot = (DotEntity) markers(main).get(0).getObject();
        assertEquals(2, dot.getCarNumber());
        assertEquals(8, dot.getSpaceNumber());
        main.findViewById(R.id.tv_search_car).performClick();
        await(() -> markers(main).size() == 4 && markers(main).get(0).getObject() instanceof CarEntity);
        main.findViewById(R.id.tv_search_electricpile).performClick();
        await(() -> markers(main).size() == 4 && markers(main).get(0).getObject() instanceof PileLocationEntity);
        main.findViewById(R.id.tv_search_carpos).performClick();
        await(() -> markers(main).size() == 3 && markers(main).get(0).getObject() instanceof DotEntity);
    }

    @Test
    public void dotSheetShowsItsCarsAndOpensTheDotDetail() {
        Activity main = startApp(6);
        tap(main, 0);
        MapView map = mapView(main);
        await(() -> map.findViewById(R.id.ll_info) != null);
        assertEquals("上海市浦东新区陆家嘴环路1000号", text(map, R.id.tv_address));
        assertEquals(" × 2", text(map, R.id.tv_carnum));
        assertEquals(1, AppServer.table("dot_clicks").size());

        map.findViewById(R.id.ll_car).performClick();
        FancyCoverFlow flow = (FancyCoverFlow) main.findViewById(R.id.fancyCoverFlow);
        await(() -> flow.getAdapter() != null);
        assertEquals(2, flow.getAdapter().getCount());
        assertEquals("沪A·D1001", text(main, R.id.tv_carinfo_carnum));

        map.findViewById(R.id.ll_info).performClick();
        Activity detail = start(shadowOf(main).getNextStartedActivity());
        assertEquals(DotDetailActivity.class, detail.getClass());
        await(() -> text(detail, R.id.tv_dot_detail_address).length() > 0);
        assertEquals("上海市浦东新区陆家嘴环路1000号", text(detail, R.id.tv_dot_detail_address));
    }
}
