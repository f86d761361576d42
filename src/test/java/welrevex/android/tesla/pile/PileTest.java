/*
 * Robolectric tests that drive the charging-pile screens end to end against the in-process
 * AppServer stub. They cover choosing filters and opening a station from the list, a station's
 * detail with its navigation and parking links, replying to a comment, and starting and stopping a
 * charge by a typed pile code. Each test opens screens through start, which idles the main looper
 * so posted work runs, then replays the next started intent to reach the following screen. Results
 * are checked both in the views and in the server's tables, so order status and free slot counts
 * show what the screens sent.
 */
package welrevex.android.tesla.pile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.util.SpfUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.AppServer;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.event.PileOrderNoEvent;
import welrevex.android.tesla.ui.NavigationActivity;
import welrevex.android.tesla.ui.PileConditionChooseActivity;
import welrevex.android.tesla.ui.PileConditionChooseNewActivity;
import welrevex.android.tesla.ui.PileDetailActivity;
import welrevex.android.tesla.ui.PileStartChargeActivity;
import welrevex.android.tesla.ui.ScanCodeActivity;

/** Charging piles: filter and list (J48), detail, navigation and comments (J49), charging (J50). */
public class PileTest extends AppTest {

    /** Where the run stands: Zhangjiang, 0.24 km from pile station 301. */
    private static final double LAT = 31.2040;
    private static final double LNG = 121.5850;

    /**
     * EventBus subscriber that counts PileOrderNoEvent posts; the charging test registers it after
     * the charge screen is up and unregisters it once the charge has ended, so only posts in
     * between are counted.
     */
    public static class OrderNoEvents {
        int count;

        @Subscribe
        public void onEvent(PileOrderNoEvent event) {
            count++;
        }
    }

    @Test
    public void filtersPilesAndOpensOneFromTheList() {
        loadConfig();
        // The filter screen gets the run's position as start-point extras, using the key
        // longitude1_startpoint for the longitude as the tests spell it.
        Activity choose = start(PileConditionChooseNewActivity.class, new Intent()
                .putExtra("latitude_startpoint", LAT).putExtra("longitude1_startpoint", LNG));
        // btn_rapid2 is checked by its slow-charge label before it is clicked; together with
        // btn_distance3 it narrows the stations that the list shows.
        TextView slow = choose.findViewById(R.id.btn_rapid2);
        assertEquals("慢充", slow.getText().toString());
        slow.performClick();
        choose.findViewById(R.id.btn_distance3).performClick();
        choose.findViewById(R.id.rl_confirm).performClick();

        // Passing null as the class replays the intent the filter screen fired, so the list opens
        // with whatever extras the confirm button packed.
        Activity list = start(null, shadowOf(choose).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.ptr_content);
        // The list loads asynchronously, so await polls until the adapter reports real rows before
        // anything is counted.
        await(() -> ((AutoloadListAdapter) rows.getAdapter()).getRealCount() > 0);
        // With these filters two stations remain: the Zhangjiang station in row 0, then the one
        // 3.5 km away in row 1.
        assertEquals(2, ((AutoloadListAdapter) rows.getAdapter()).getRealCount());
        assertEquals("张江高科充电站", text(rows.getAdapter().getView(0, null, rows), R.id.tv_carname));
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("世纪公园充电站", text(second, R.id.tv_carname));
        assertEquals("3.5km", text(second, R.id.tv_distance));
        // Clicking a row view built by the adapter opens the detail screen for that station's id,
        // 302 for the second row.
        second.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PileDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(302, detail.getIntExtra("id", 0));
    }

    @Test
    public void theOlderFilterScreenListsTooWhenStarted() {
        loadConfig();
        Activity choose = start(PileConditionChooseActivity.class, new Intent());
        // btn_type2 is a filter choice on the older screen; with it only one station matches.
        choose.findViewById(R.id.btn_type2).performClick();
        choose.findViewById(R.id.rl_confirm).performClick();
        Activity list = start(null, shadowOf(choose).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.ptr_content);
        await(() -> ((AutoloadListAdapter) rows.getAdapter()).getRealCount() > 0);
        assertEquals(1, ((AutoloadListAdapter) rows.getAdapter()).getRealCount());
        assertEquals("世纪公园充电站", text(rows.getAdapter().getView(0, null, rows), R.id.tv_carname));
    }

    @Test
    public void showsPileDetailAndNavigatesToIt() {
        // Tab 1 opens the detail page rather than the comments tab.
        Activity detail = openDetail(1);
        // The address field fills in only when the detail request returns, and the asserts after
        // it depend on that load.
        await(() -> "张江高科充电站".equals(text(detail, R.id.tv_address)));
        assertEquals("(2)", text(detail, R.id.tv_comment_num));
        assertEquals("0.24km", text(detail, R.id.tv_distance));
        assertEquals("空闲4/", text(detail, R.id.tv_rapid_free));
        detail.findViewById(R.id.iv_navigation).performClick();
        Intent nav = shadowOf(detail).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), nav.getComponent().getClassName());
        // Navigation gets the run's position as its start point and the mLatitude extra passed by
        // openDetail as its end point; both are compared with a 1e-9 tolerance.
        assertEquals(LAT, nav.getDoubleExtra("latitude_startpoint", 0), 1e-9);
        assertEquals(31.2027, nav.getDoubleExtra("latitude_endpoint", 0), 1e-9);
        // The parking icon opens a web page, and only the path in its link is checked.
        detail.findViewById(R.id.iv_parking_descp).performClick();
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("link").contains("h5/parkrate_descp"));
    }

    @Test
    public void commentsAndRepliesOnAPile() {
        // Logs in so that the reply is posted as a user; the stored row is later expected to carry
        // that user's name.
        login();
        Activity detail = openDetail(2);
        // Tab 2 shows the comment list in ptr_content, which starts with exactly one comment.
        ListView rows = detail.findViewById(R.id.ptr_content);
        await(() -> ((AutoloadListAdapter) rows.getAdapter()).getRealCount() == 1);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("快充很快，半小时充到八成", text(first, R.id.tv_comm_content));
        // Tapping reply on the first comment points the input at it, and the hint names the person
        // who wrote it.
        first.findViewById(R.id.tv_comm_reply).performClick();
        EditText content = detail.findViewById(R.id.et_comm);
        assertEquals("回复：李先生", content.getHint().toString());
        content.setText("谢谢，我早上去");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // typing: the list's pull-to-refresh settles
        detail.findViewById(R.id.tv_comm_send).performClick();

        // The header count goes from (2) to (3) once the server accepts the reply.
        await(() -> "(3)".equals(text(detail, R.id.tv_comment_num)));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Row 3 of pile_comments is the new reply; its commentId of 1 ties it to the comment it
        // answers.
        JSONObject kept = AppServer.findById("pile_comments", 3);
        assertEquals(1, kept.getIntValue("commentId"));
        assertEquals("小明", kept.getString("userName"));
        // After reloading, the list still holds one comment, now with two reply views in
        // ll_replies.
        await(() -> ((AutoloadListAdapter) rows.getAdapter()).getRealCount() == 1 && ((ViewGroup) rows.getAdapter()
                .getView(0, null, rows).findViewById(R.id.ll_replies)).getChildCount() == 2);
    }

    @Test
    public void scansAPileChargesAndStops() {
        login();
        Activity detail = openDetail(1);
        await(() -> "张江高科充电站".equals(text(detail, R.id.tv_address)));
        // Begin charge opens the scan screen; the code is then typed into the text field instead
        // of scanned.
        detail.findViewById(R.id.tv_begincharge).performClick();
        Activity scan = start(null, shadowOf(detail).getNextStartedActivity());
        ((EditText) scan.findViewById(R.id.et_scan_code)).setText("301101");
        // Confirming code 301101 opens the charging screen, which shows the address of station
        // 301.
        scan.findViewById(R.id.tv_scan_code_confirm).performClick();
        Activity charge = start(null, shadowOf(scan).getNextStartedActivity());
        assertEquals("张江高科充电站", text(charge, R.id.tv_address));
        // Registered only after the charge screen has opened, so only posts made while starting
        // and stopping are counted.
        OrderNoEvents map = new OrderNoEvents();
        EventBus.getDefault().register(map);
        // Starting flips the button to the end-charge label and saves the order number in shared
        // preferences under chargeOrderNo.
        charge.findViewById(R.id.tv_confirm).performClick();
        await(() -> "结束充电".equals(text(charge, R.id.tv_confirm)));
        String orderNo = SpfUtils.getPreference(charge, "chargeOrderNo");
        // While charging, the order's status is 1 and station 301 has 5 free slow slots; after the
        // stop these become 2 and 6.
        assertEquals(1, AppServer.findBy("charge_orders", "chargeOrderNo", orderNo).getIntValue("status"));
        assertEquals(5, AppServer.findById("piles", 301).getIntValue("freeSlowNumber"));

        // the map's charging badge: state of the saved order, then the screen with it (type 2)
        Bundle pars = new Bundle();
        // The state request is keyed by order number and user id, and its response becomes the
        // entity extra of the reopened screen.
        pars.putString("chargeOrderNo", orderNo);
        pars.putInt("userId", SecurityHelper.findUserData().getUser().getId());
        // Type 2 with the fetched entity reopens the charging screen for the saved order, as the
        // map's badge does.
        Activity again = start(PileStartChargeActivity.class, new Intent().putExtra("type", 2)
                .putExtra("entity", (java.io.Serializable) load(R.id.api_pile_charge_state, pars)));
        await(() -> "结束充电".equals(text(again, R.id.tv_confirm)));
        again.findViewById(R.id.tv_confirm).performClick();
        // Ending the charge finishes the screen, and await polls until that happens.
        await(again::isFinishing);
        EventBus.getDefault().unregister(map);
        // By now the scan screen has finished as well.
        assertTrue(scan.isFinishing());
        // Two order-number events were posted between start and stop.
        assertEquals(2, map.count);
        // Stopping clears the saved order number to an empty string, sets the order's status to 2
        // and frees the slot again.
        assertEquals("", SpfUtils.getPreference(charge, "chargeOrderNo"));
        assertEquals(2, AppServer.findBy("charge_orders", "chargeOrderNo", orderNo).getIntValue("status"));
        assertEquals(6, AppServer.findById("piles", 301).getIntValue("freeSlowNumber"));
    }

    @Test
    public void aCodeOfAnotherStationIsRefused() {
        login();
        // The scan screen is of type 1 and bound to station 301 by pileDotId, while the code typed
        // next is one of another station.
        Activity scan = start(ScanCodeActivity.class, new Intent().putExtra("type", 1)
                .putExtra("address", "张江高科充电站").putExtra("pileDotId", "301"));
        ((EditText) scan.findViewById(R.id.et_scan_code)).setText("302101");
        scan.findViewById(R.id.tv_scan_code_confirm).performClick();
        Activity charge = start(null, shadowOf(scan).getNextStartedActivity());
        // The refusal comes only when charging starts: the charge screen opens, then the toast
        // shows, the button keeps its start label and no order row is written.
        charge.findViewById(R.id.tv_confirm).performClick();
        await(() -> "充电桩编号有误，请核对后重试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("开始充电", text(charge, R.id.tv_confirm));
        assertTrue(AppServer.table("charge_orders").isEmpty());
    }

    /** Pile station 301 as PileListViewBinder opens it: tab 1 detail, 2 comments. */
    private static Activity openDetail(int tab) {
        // The mLatitude and mLongitude extras give the station's own position, which navigation
        // later uses as its end point.
        return start(PileDetailActivity.class, new Intent().putExtra("type", tab).putExtra("id", 301)
                .putExtra("latitude_startpoint", LAT).putExtra("longitude1_startpoint", LNG)
                .putExtra("mLatitude", 31.2027).putExtra("mLongitude", 121.5870).putExtra("type_1_2", 2));
    }

    /**
     * Sets the class on the intent when one is given; with null the intent is replayed as it
     * stands. The main looper is idled so that posted work such as first loads runs before the
     * caller checks any views.
     */
    private static Activity start(Class<? extends Activity> screen, Intent intent) {
        if (screen != null) {
            intent.setClass(RuntimeEnvironment.getApplication(), screen);
        }
        Activity activity = start(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A charge under way whose state can't be fetched (no network) is still the one the screen ends. */
    @Test
    public void aChargeIsKeptWhenItsStateCantBeFetched() {
        login();
        SpfUtils.saveString(RuntimeEnvironment.getApplication(), "chargeOrderNo", "CD202612110001");
        // With the server stopped, the state request for the saved order fails.
        AppServer.stop();
        Activity charge = start(PileStartChargeActivity.class, new Intent().putExtra("type", 1)
                .putExtra("address", "张江高科充电站").putExtra("pileDotId", "301"));
        // The progress dialog closing marks the failed request as finished; only then is the saved
        // order number checked to be unchanged.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("CD202612110001", SpfUtils.getPreference(charge, "chargeOrderNo"));
    }

    @Test
    public void commentsTabSurvivesARebuiltView() {
        Activity detail = openDetail(2);
        // The comments tab is the fragment in ll_ContentLayout; detaching and reattaching it
        // rebuilds its view, and the new list must load its one comment again.
        Fragment comments = detail.getFragmentManager().findFragmentById(R.id.ll_ContentLayout);
        detail.getFragmentManager().beginTransaction().detach(comments).commitNow();
        detail.getFragmentManager().beginTransaction().attach(comments).commitNow();
        // The list is looked up again after the rebuild, since the earlier ListView belonged to
        // the view that was torn down.
        ListView rows = detail.findViewById(R.id.ptr_content);
        await(() -> ((AutoloadListAdapter) rows.getAdapter()).getRealCount() == 1);
    }
}

