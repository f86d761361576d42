/*
 * Exercises the main map screen under Robolectric against the stub AppServer: markers and their
 * sheets, filter modes, order badges, the city switcher, the update offer and EventBus cleanup.
 * Server data is edited before login or before the map starts, so the screen picks it up on its
 * first fetches. Each test then uses await for asynchronous loads before checking marker counts,
 * view texts and started intents. tap finds a marker's drawn icon by projecting its position to
 * screen pixels, so it depends on how the map view places marker icons as children.
 */
package welrevex.android.tesla.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.tordavia.android2.base.util.SpfUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import stubs.server.AppServer;
import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.CarEntity;
import welrevex.android.tesla.entity.DotEntity;
import welrevex.android.tesla.entity.PileLocationEntity;
import welrevex.android.tesla.entity.PileStartChargeEntity;
import welrevex.android.tesla.entity.ServerInfoEntity;
import welrevex.android.tesla.event.SwitchCityEvent;
import welrevex.android.tesla.location.LocationHelper;
import welrevex.android.tesla.ui.AutoupdateDialogActivity;
import welrevex.android.tesla.ui.DotDetailActivity;
import welrevex.android.tesla.ui.MainActivity;
import welrevex.android.tesla.ui.PileStartChargeActivity;
import welrevex.android.tesla.ui.RemoteControlActivity;
import welrevex.android.tesla.ui.SendYouOrderingActivity;
import welrevex.android.tesla.ui.fragment.MainLocFragment;
import welrevex.android.tesla.widget.francyconverflow.FancyCoverFlow;

/** Map home: browse (J28), inspect a marker (J29), my orders on the map (J30), switch city (J03). */
public class MapHomeTest extends AppTest {

    @Before
    public void atLujiazui() {
        pastTheGuideAtLujiazui();
    }

    private static MapView mapView(Activity a) {
        return (MapView) a.findViewById(R.id.map);
    }

    /** Taps the topmost marker icon drawn at the marker's place. */
    private static void tap(Activity a, int index) {
        MapView map = mapView(a);
        // Projects the marker's geographic position to screen pixels on the same map.
        Point p = map.getMap().getProjection().toScreenLocation(markers(a).get(index).getPosition());
        // Children are scanned from last to first, since the last added is drawn on top.
        for (int i = map.getChildCount() - 1; i >= 0; i--) {
            View c = map.getChildAt(i);
            if (c instanceof ImageView && ((ImageView) c).getDrawable() != null) {
                int w = ((ImageView) c).getDrawable().getIntrinsicWidth();
                int h = ((ImageView) c).getDrawable().getIntrinsicHeight();
                // Icons are anchored bottom-centre: left edge plus half the width and top plus the
                // full height must be within 1 pixel of the point; a 40 by 60 icon at translation
                // (100, 200) matches (120, 260).
                if (Math.abs(c.getTranslationX() + w / 2f - p.x) <= 1 && Math.abs(c.getTranslationY() + h - p.y) <= 1) {
                    c.performClick();
                    return;
                }
            }
        }
        fail("no marker drawn at " + p);
    }

    /** The filter's drop-down, then one of its modes. */
    private static void choose(Activity main, int mode) {
        main.findViewById(R.id.tv_filter).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_drop_down).getVisibility());
        main.findViewById(mode).performClick();
        // The drop-down must open on the filter tap and close once a mode is picked, showing the
        // mode click reached it.
        assertEquals(View.GONE, main.findViewById(R.id.ll_drop_down).getVisibility());
    }

    @Test
    public void filterSwitchesBetweenDotsCarsPilesAndParking() {
        Activity main = startAppOnTheMap();
        DotEntity dot = (DotEntity) markers(main).get(0).getObject();
        assertEquals(2, dot.getCarNumber());
        // The default mode shows dots; the first carries the fixture's car and space counts.
        assertEquals(8, dot.getSpaceNumber());
        choose(main, R.id.tv_search_car);
        // Markers reload asynchronously per mode; waiting on both the count and the first marker's
        // type avoids reading the previous mode's markers.
        await(() -> markers(main).size() == 4 && markers(main).get(0).getObject() instanceof CarEntity);
        choose(main, R.id.tv_search_electricpile);
        await(() -> markers(main).size() == 4 && markers(main).get(0).getObject() instanceof PileLocationEntity);
        choose(main, R.id.tv_search_carpos);
        // Parking mode also draws DotEntity markers, three of them.
        await(() -> markers(main).size() == 3 && markers(main).get(0).getObject() instanceof DotEntity);
    }

    @Test
    public void dotSheetShowsItsCarsAndOpensTheDotDetail() {
        Activity main = startAppOnTheMap();
        tap(main, 0);
        MapView map = mapView(main);
        // The info window is added inside the map view after the tap, so it is looked up there.
        await(() -> map.findViewById(R.id.ll_info) != null);
        assertEquals("上海市浦东新区陆家嘴环路1000号", text(map, R.id.tv_address));
        assertEquals(" × 2", text(map, R.id.tv_carnum));
        // Tapping a dot also records one click on the server.
        assertEquals(1, AppServer.table("dot_clicks").size());
        Set<Integer> colors = new HashSet<Integer>(); // cars, parking and piles: an icon of its own colour each
        for (int id : new int[] {R.id.iv_car_icon, R.id.iv_carpos_icon, R.id.iv_pile_icon}) {
            // Each icon's drawable is a GradientDrawable; its fill colour is read so distinct
            // colours can be counted.
            colors.add(((GradientDrawable) ((ImageView) map.findViewById(id)).getDrawable()).getColor().getDefaultColor());
        }
        assertEquals(3, colors.size());

        map.findViewById(R.id.ll_car).performClick();
        FancyCoverFlow flow = (FancyCoverFlow) main.findViewById(R.id.fancyCoverFlow);
        await(() -> flow.getAdapter() != null);
        // The car row loads the dot's cars into the cover flow; two match the count on the sheet.
        assertEquals(2, flow.getAdapter().getCount());
        assertEquals("沪A·D1001", text(main, R.id.tv_carinfo_carnum));

        map.findViewById(R.id.ll_info).performClick();
        // The detail screen is built from the intent the info window started.
        Activity detail = start(shadowOf(main).getNextStartedActivity());
        assertEquals(DotDetailActivity.class, detail.getClass());
        await(() -> text(detail, R.id.tv_dot_detail_address).length() > 0);
        assertEquals("上海市浦东新区陆家嘴环路1000号", text(detail, R.id.tv_dot_detail_address));
    }

    @Test
    public void carPileAndParkingMarkersOpenTheirSheets() {
        Activity main = startAppOnTheMap();
        choose(main, R.id.tv_search_car);
        await(() -> markers(main).size() == 4 && markers(main).get(0).getObject() instanceof CarEntity);
        // Third car marker; its sheet shows the car number and the company note checked below.
        tap(main, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_carinfo).getVisibility());
        assertEquals("沪A·D2001", text(main, R.id.tv_carinfo_carnum));
        assertEquals("企业用车，仅限企业员工使用", text(main, R.id.tv_companyCarDetails));

        choose(main, R.id.tv_search_electricpile);
        await(() -> markers(main).size() == 4 && markers(main).get(0).getObject() instanceof PileLocationEntity);
        tap(main, 0);
        // Pile and parking sheets fill asynchronously, so their titles are awaited before the free
        // counts are read.
        await(() -> text(main, R.id.tv_address).equals("张江高科充电站"));
        assertEquals("空闲4/", text(main, R.id.tv_rapid_free));

        choose(main, R.id.tv_search_carpos);
        await(() -> markers(main).size() == 3 && markers(main).get(0).getObject() instanceof DotEntity);
        tap(main, 0);
        await(() -> text(main, R.id.tv_address).equals("陆家嘴环路停车场"));
        assertEquals("空闲8/", text(main, R.id.tv_parkingfree_carpos));
    }

    @Test
    public void reservedCarBadgeCountsDownAndOpensRemoteControl() {
        JSONObject order = new JSONObject();
        order.put("id", 7);
        order.put("userId", 1);
        order.put("state", 1);
        order.put("orderType", 1);
        order.put("carId", 1);
        order.put("carNum", "沪A·D1001");
        order.put("secondsRemain", 900);
        // An active reservation with 900 seconds left is put on the server and on the user before
        // login, so the map shows the order badge instead of the bottom panel.
        AppServer.table("orders").add(order);
        AppServer.findById("users", 1).put("order", order);
        login();
        Activity main = startAppOnTheMap();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_order_state).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_bottom_rapid).getVisibility());
        // 900 seconds shows as 15:00, minutes and seconds.
        await(() -> text(main, R.id.tv_order_state).equals("15:00"));
        main.findViewById(R.id.fl_order_state).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("orderId", 0));
    }

    @Test
    public void chargingBadgeOpensTheChargeState() {
        login();
        Bundle args = new Bundle();
        args.putString("chargecode", "301");
        args.putString("code", "301001");
        // Starts a charge through the API loader and saves its order number under chargeOrderNo
        // before the map starts; the charging badge is then awaited.
        PileStartChargeEntity charge = (PileStartChargeEntity) load(R.id.api_pile_start_charge, args);
        SpfUtils.saveString(RuntimeEnvironment.getApplication(), "chargeOrderNo", charge.getChargeOrderNo());
        Activity main = startAppOnTheMap();
        await(() -> main.findViewById(R.id.fl_pile_charge_state).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.fl_pile_charge_state).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PileStartChargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void chauffeurBadgeOpensMyRide() {
        // An existing chauffeur order is given to user 1 before login, so the map shows its badge.
        AppServer.findBy("sendYouOrders", "orderNo", "SY202612100002").put("userId", 1);
        login();
        Activity main = startAppOnTheMap();
        await(() -> main.findViewById(R.id.fl_send_you_order_state).getVisibility() == View.VISIBLE);
        assertEquals("专车", text(main, R.id.tv_send_you_order_state));
        main.findViewById(R.id.fl_send_you_order_state).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SendYouOrderingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SY202612100002", next.getStringExtra("orderno"));
    }

    public static class CitySwitches {
        /**
         * Counts SwitchCityEvent posts; the city test waits on it to know the switch finished.
         */
        int count;

        @Subscribe
        public void onEvent(SwitchCityEvent event) {
            count++;
        }
    }

    @Test
    public void choosingACityFromTheTitleSwitchesTheConfig() {
        Activity main = startAppOnTheMap();
        CitySwitches switches = new CitySwitches();
        // Registered after the map is up, so only the switch chosen below is counted.
        EventBus.getDefault().register(switches);
        main.findViewById(R.id.tv_choose).performClick();
        // The city list is a popup window; its rows are found by their label text.
        View cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        await(() -> find(cities, "北京市") != null);
        ((View) find(cities, "北京市").getParent()).performClick();
        assertEquals("正在切换城市…", ShadowToast.getTextOfLatestToast());
        await(() -> switches.count == 1);
        // Unregistering before the asserts keeps this subscriber off the bus in later tests.
        EventBus.getDefault().unregister(switches);
        assertEquals("北京市", text(main, R.id.tv_choose));
        assertEquals("bj", LocationHelper.getInstance().getCityCode());
        // The new city's config must be loaded too, with its first area replacing the previous
        // city's.
        assertEquals("朝阳区", AppContext.getInstance().getConfig().getAreas().get(0).getDescp());
    }

    private static View find(View root, String text) {
        // Depth-first, pre-order: a node is checked before its children, the first match is
        // returned, and null means no TextView has exactly that text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void openingTheMapOffersANewerVersion() {
        newerRelease();
        Activity main = startAppOnTheMap();
        Intent next = shadowOf(main).getNextStartedActivity();
        // After the server offers a newer release, the first intent the map starts is the update
        // dialog, carrying the release as a Serializable extra.
        assertEquals(AutoupdateDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1.2.0", ((ServerInfoEntity) next.getSerializableExtra("data")).getVersion());
    }

    @Test
    public void carWithoutAKmPriceShowsItsMinutePrice() {
        // Without a per-km price on car 1, the car sheet must show the per-minute price.
        AppServer.findById("cars", 1).remove("kmPrice");
        Activity main = startAppOnTheMap();
        tap(main, 0);
        MapView map = mapView(main);
        await(() -> map.findViewById(R.id.ll_info) != null);
        map.findViewById(R.id.ll_car).performClick();
        await(() -> "沪A·D1001".equals(text(main, R.id.tv_carinfo_carnum)));
        assertEquals("0.6元/分钟", text(main, R.id.tv_price));
    }

    @Test
    public void destroyedMainScreenLeavesTheBus() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment loc = screen.get().getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainLocFragment).findFirst().get();
        screen.pause().stop().destroy();
        // After pause, stop and destroy, the location fragment must be off the default EventBus,
        // so it gets no events once the screen is gone.
        assertFalse(EventBus.getDefault().isRegistered(loc));
    }
}
