/*
 * Exercises the search and navigation screens that hang off the map home: dot, place, pile and
 * parking searches, the parking list and detail, the route detail, and walking and driving
 * navigation. Most tests start the map home and open a search screen either by its click path or
 * with startOnMap. They then pick a result and check that the search finishes and that the map
 * home shows the choice. Answers arrive asynchronously, so each step waits on adapter counts or
 * texts before reading rows. One test feeds a failed tips callback straight into a screen to check
 * that it keeps what it already shows.
 */
package welrevex.android.tesla.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.PointEntity;
import welrevex.android.tesla.ui.DrivingNaviActivity;
import welrevex.android.tesla.ui.NavigationActivity;
import welrevex.android.tesla.ui.RouteDetailActivity;
import welrevex.android.tesla.ui.SearchCarActivity;
import welrevex.android.tesla.ui.SearchCarPosActivity;
import welrevex.android.tesla.ui.SearchDotActivity;
import welrevex.android.tesla.ui.SearchPileActivity;

/** Search screens (J31, J32), parking list and detail (J33), navigation (J34, J35). */
public class SearchTest extends AppTest {

    @Before
    public void atLujiazui() {
        pastTheGuideAtLujiazui();
    }

    /**
     * The result lists of these search screens share the ptr_content id.
     */
    private static ListView list(Activity a) {
        return a.findViewById(R.id.ptr_content);
    }

    @Test
    public void dotSearchFindsByKeywordInTheAreaAndShowsTheDotOnTheMap() {
        Activity main = startAppOnTheMap();
        main.findViewById(R.id.rl_search).performClick();
        Activity search = start(shadowOf(main).getNextStartedActivity());
        assertEquals(SearchDotActivity.class, search.getClass());
        ListView list = list(search);
        // Six dots are listed before any keyword is entered; the adapter may still be null on the
        // first checks.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);

        search.findViewById(R.id.tv_search).performClick();
        // An empty keyword is refused with a toast asking for one.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_address)).setText("张江");
        search.findViewById(R.id.tv_search).performClick();
        // The keyword narrows the list to one dot.
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // getText keeps the styled text, so the spans survive for the check below.
        CharSequence name = ((TextView) row.findViewById(R.id.tv_address)).getText(); // with its highlight
        assertEquals("张江高科网点", name.toString());
        // Exactly one colour span starts within the first two characters, which is where the
        // two-character keyword matches.
        assertEquals(1, ((Spanned) name).getSpans(0, 2, ForegroundColorSpan.class).length);

        // Tapping a result closes the search. The map home then adds an info view inside the map
        // view for that dot and shows its address.
        row.performClick();
        assertTrue(search.isFinishing());
        MapView map = main.findViewById(R.id.map);
        await(() -> map.findViewById(R.id.ll_info) != null);
        assertEquals("上海市浦东新区祖冲之路899号", text(map, R.id.tv_address));
    }

    @Test
    public void parkingListSortsOpensTheDetailAndNavigatesThere() {
        Activity main = startAppOnTheMap();
        // Filter, then parking, switches the map to parking markers. Three must be on screen
        // before the list is opened from the map.
        main.findViewById(R.id.tv_filter).performClick();
        main.findViewById(R.id.tv_search_carpos).performClick();
        await(() -> ((MapView) main.findViewById(R.id.map)).getMap().getMapScreenMarkers().size() == 3);
        main.findViewById(R.id.iv_show_list).performClick();
        Activity parking = start(shadowOf(main).getNextStartedActivity());
        ListView list = list(parking);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The default order puts this garage first.
        assertEquals("张江高科地下车库", text(list.getAdapter().getView(0, null, list), R.id.tv_carname));

        parking.findViewById(R.id.tv_rightmenu).performClick();
        // The second sort entry reorders the rows, and the menu label changes to the word for
        // distance.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_2).performClick();
        await(() -> text(list.getAdapter().getView(0, null, list), R.id.tv_carname).equals("陆家嘴环路停车场"));
        assertEquals("距离", text(parking, R.id.tv_rightmenu));
        list.getAdapter().getView(0, null, list).performClick();
        Activity detail = start(shadowOf(parking).getNextStartedActivity());
        // The detail fills in after a request, so the address is waited for before it and the
        // all-day opening hours are checked.
        await(() -> text(detail, R.id.tv_address).length() > 0);
        assertEquals("陆家嘴环路停车场", text(detail, R.id.tv_address));
        assertEquals("00:00-24:00", text(detail, R.id.tv_opentime));

        // Tapping the distance opens navigation, which must really be navigating before the
        // position is moved.
        detail.findViewById(R.id.tv_distance).performClick();
        Activity navigation = start(shadowOf(detail).getNextStartedActivity());
        assertEquals(NavigationActivity.class, navigation.getClass());
        await(() -> AMapNavi.getInstance(navigation).isNavigating());
        // Converts the target from GPS into the map's coordinates to learn the offset d. Standing
        // at target minus d (for example 2 × 31.2365 − (31.2365 + d) = 31.2365 − d) puts the
        // position near the target once the same offset is applied to it, so the trip ends.
        LatLng shifted = new CoordinateConverter(navigation).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(31.2365, 121.5029)).convert();
        standAt(2 * 31.2365 - shifted.latitude, 2 * 121.5029 - shifted.longitude);
        // Arrival ends navigation. The cancel callback is then called directly and must close the
        // screen.
        await(() -> !AMapNavi.getInstance(navigation).isNavigating());
        ((NavigationActivity) navigation).onNaviCancel();
        assertTrue(navigation.isFinishing());
    }

    @Test
    public void routeDetailListsTheWalkingSteps() {
        // The walk path is built by hand from two steps that share the corner point. It is passed
        // as an extra with a ready-made time text.
        LatLonPoint start = new LatLonPoint(31.2417, 121.495351);
        LatLonPoint corner = new LatLonPoint(31.2390, 121.4990);
        LatLonPoint end = new LatLonPoint(31.2365, 121.5029);
        WalkPath path = new WalkPath(900, 780, Arrays.asList(
                new WalkStep("沿陆家嘴环路步行450米", "陆家嘴环路", 450, 390, Arrays.asList(start, corner), "直行", ""),
                new WalkStep("右转进入银城中路步行450米", "银城中路", 450, 390, Arrays.asList(corner, end), "右转",
                        "到达目的地")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteDetailActivity.class)
                .putExtra("walk_path", path).putExtra("descr", "步行约13分钟");
        // Built directly with the intent, so the screen reads the path and text from its extras.
        Activity route = Robolectric.buildActivity(RouteDetailActivity.class, intent).setup().get();
        ListView steps = route.findViewById(R.id.lv_nav_steps);
        assertEquals("步行约13分钟", text(route, R.id.tv_time));
        assertEquals(4, steps.getAdapter().getCount()); // a head row, the two steps, the end
        assertEquals("沿陆家嘴环路步行450米", text(steps.getAdapter().getView(1, null, steps), R.id.tv_line_name));
        assertEquals("右转进入银城中路步行450米", text(steps.getAdapter().getView(2, null, steps), R.id.tv_line_name));
        assertEquals("终点", text(steps.getAdapter().getView(3, null, steps), R.id.tv_line_name));
    }

    /**
     * Builds a search screen with latitude and longitude extras and skips the map home's click
     * path. Because buildActivity does not start it from main, nothing is queued on main's shadow.
     */
    private static Activity startOnMap(Activity main, Class<? extends Activity> screen) {
        Intent intent = new Intent(main, screen).putExtra("latitude", 31.2417).putExtra("longitude", 121.495351);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void pick(ListView list, int position) {
        // Goes through the list's item click listener rather than the row's own click handler. The
        // position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * The list inside the most recent popup, such as the brand or fee menu.
     */
    private static ListView popupList() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
    }

    @Test
    public void placeSearchMovesTheMapToTheChosenTip() {
        Activity main = startAppOnTheMap();
        Activity search = startOnMap(main, SearchCarActivity.class);
        ((EditText) search.findViewById(R.id.auto_search)).setText("东方明珠");
        ListView tips = search.findViewById(R.id.lv_address);
        await(() -> tips.getAdapter() != null && tips.getAdapter().getCount() == 1);
        assertEquals("东方明珠广播电视塔", text(tips.getAdapter().getView(0, null, tips), R.id.tv_poi_name));
        pick(tips, 0);
        assertTrue(search.isFinishing());
        // The chosen tip moves the map home's camera. The target is compared to within 1e-6
        // degrees.
        LatLng target = ((MapView) main.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(31.239703, target.latitude, 1e-6);
        assertEquals(121.499718, target.longitude, 1e-6);
    }

    @Test
    public void pileSearchFiltersByBrandAndOpensThePileOnTheMap() {
        Activity main = startAppOnTheMap();
        main.findViewById(R.id.tv_filter).performClick();
        main.findViewById(R.id.tv_search_electricpile).performClick();
        // Four pile markers on the map precede the pile search, which lists two piles before
        // filtering.
        await(() -> ((MapView) main.findViewById(R.id.map)).getMap().getMapScreenMarkers().size() == 4);
        Activity search = startOnMap(main, SearchPileActivity.class);
        ListView list = list(search);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("陆家嘴金融城充电站", text(list.getAdapter().getView(0, null, list), R.id.tv_address));

        search.findViewById(R.id.ll_brand).performClick();
        // The second brand entry narrows the list to one pile. Tapping it closes the search, and
        // the map home shows that station's name.
        pick(popupList(), 1);
        assertEquals("国家电网", text(search, R.id.tv_brand));
        await(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(search.isFinishing());
        await(() -> text(main, R.id.tv_address).equals("世纪公园充电站"));
    }

    @Test
    public void parkingSearchFiltersByFeeAndKeywordAndOpensTheParkOnTheMap() {
        Activity main = startAppOnTheMap();
        main.findViewById(R.id.tv_filter).performClick();
        main.findViewById(R.id.tv_search_carpos).performClick();
        await(() -> ((MapView) main.findViewById(R.id.map)).getMap().getMapScreenMarkers().size() == 3);
        Activity search = startOnMap(main, SearchCarPosActivity.class);
        ListView list = list(search);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        search.findViewById(R.id.ll_brand).performClick();
        // The third fee entry, free, leaves no parks, so the list is hidden rather than emptied.
        // The second entry then brings back both parks.
        pick(popupList(), 2);
        assertEquals("免费", text(search, R.id.tv_brand));
        await(() -> list.getVisibility() == View.INVISIBLE);
        search.findViewById(R.id.ll_brand).performClick();
        pick(popupList(), 1);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2); // both parks of the area are paid
        ((EditText) search.findViewById(R.id.et_address)).setText("张江");
        // The keyword applies on top of the fee filter and leaves one garage.
        search.findViewById(R.id.tv_search).performClick();
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张江高科地下车库", text(row, R.id.tv_address));
        row.performClick();
        assertTrue(search.isFinishing());
        await(() -> text(main, R.id.tv_address).equals("张江高科地下车库"));
    }

    /** 驾车导航 routes by car, here to Hangzhou (165 km, past a walk's 100 km); leaving stops locating. */
    @Test
    public void drivingNavigationRoutesByCarAndStopsLocatingWhenLeft() {
        // The destination travels as a serializable point inside a bundle, and the bundle is an
        // extra of the intent.
        PointEntity hangzhou = new PointEntity();
        hangzhou.setLatitude(30.2741);
        hangzhou.setLongitude(120.1551);
        Bundle bundle = new Bundle();
        bundle.putSerializable("point", hangzhou);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrivingNaviActivity.class).putExtra("bundle", bundle);
        ActivityController<DrivingNaviActivity> driving = Robolectric.buildActivity(DrivingNaviActivity.class, intent).setup();
        Activity navigation = driving.get();
        // The driving route must be under way before the screen is torn down.
        await(() -> AMapNavi.getInstance(navigation).isNavigating());
        // Tearing down through the controller must unregister every location listener on the
        // shadow LocationManager.
        driving.pause().stop().destroy();
        LocationManager manager = (LocationManager) navigation.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void placeSearchKeepsTheShownTipsWhenARequestFails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCarActivity.class);
        SearchCarActivity search = Robolectric.buildActivity(SearchCarActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.auto_search)).setText("东方明珠");
        ListView tips = search.findViewById(R.id.lv_address);
        await(() -> tips.getAdapter() != null && tips.getAdapter().getCount() == 1);
        // The failure callback is called directly after a tip is already shown. Picking must still
        // work on that earlier tip and close the screen.
        search.onGetInputtips(new ArrayList<Tip>(), 1804); // 网络连接异常
        pick(tips, 0);
        assertTrue(search.isFinishing());
    }
}
