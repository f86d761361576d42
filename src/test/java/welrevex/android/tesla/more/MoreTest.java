package welrevex.android.tesla.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubs.server.AppServer;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.db.MessageDao;
import welrevex.android.tesla.jpush.MessageHelper;
import welrevex.android.tesla.ui.AttendanceActivity;
import welrevex.android.tesla.ui.GeneralLoginActivity;
import welrevex.android.tesla.ui.MainActivity;
import welrevex.android.tesla.ui.MsgCenterActivity;
import welrevex.android.tesla.ui.ShortRentActivity;
import welrevex.android.tesla.ui.ShuttleBusActivity;
import welrevex.android.tesla.ui.WeddingActivity;

/**
 * The "more" tab: check-in, customer service, shortcuts, pushed messages and the message centre.
 * Each test starts from a fresh MainActivity built by moreTab.
 */
public class MoreTest extends AppTest {

    private static final String ORDER_MSG = "{\"type\":1,\"title\":\"订单提醒\",\"content\":\"您的订单已完成\"}";
    private static final String NOTICE = "{\"type\":7,\"title\":\"系统公告\",\"content\":\"春节期间正常营业\"}";

    /**
     * Kept so that messageCentre can pause and resume the main screen, which makes it count the
     * unread messages again.
     */
    private ActivityController<MainActivity> mMain;

    /** The helper of the local database outlives a test (static in MessageHelper and ORMLite): start empty. */
    @Before
    public void noMessages() {
        dao().getDbDao().delete(dao().getDbDao().queryForAll());
    }

    /** J23: logged out, check-in shows the login tab; logged in it earns the day's points, once a day. */
    @Test
    public void checkInOncePerDay() {
        MainActivity main = moreTab();
        click(main, R.id.iv_sign);
        // While logged out, the check-in tap switches to the user tab, so the login button becomes
        // visible.
        await(() -> shown(main, R.id.btn_login));
        logIn(main);
        click(main, R.id.iv_sign);
        // Check-in asks the server first, so the attendance screen starts later; wait before
        // next() takes it.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        AttendanceActivity done = next(main, AttendanceActivity.class);
        assertEquals("奖励5积分", text(done, R.id.tv_attendance_success));
        // The user starts with 120 points, which the user tab shows as 120分; the day's reward of 5
        // makes 125.
        assertEquals(125, AppServer.findBy("users", "mobile", "13800000000").getIntValue("score"));

        click(main, R.id.iv_sign);
        // A second check-in on the same day only shows a toast. The next line proves that no
        // screen was started.
        await(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** J24: pick the service number, confirm, and the dialer opens on it. */
    @Test
    public void callCustomerService() {
        MainActivity main = moreTab();
        click(main, R.id.iv_contact);
        // Item 0 of the contact list is the service number. Picking it opens a second dialog that
        // asks to confirm.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("010-55501234", ((TextView) confirm.findViewById(R.id.fw_dialog_message)).getText().toString());
        confirm.findViewById(R.id.fw_dialog_yes).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
        // involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-55501234", dial.getDataString());
    }

    /** J25: the shortcuts open short rent, wedding car and shuttle bus; the unfinished ones say so. */
    @Test
    public void shortcuts() {
        MainActivity main = moreTab();
        click(main, R.id.ll_self_driving);
        // started() consumes the started intent, so each assertion checks only the click just
        // before it.
        assertEquals(ShortRentActivity.class.getName(), started(main));
        click(main, R.id.ll_weddingcar_bus);
        assertEquals(WeddingActivity.class.getName(), started(main));
        click(main, R.id.ll_shuttle_bus);
        assertEquals(ShuttleBusActivity.class.getName(), started(main));
        click(main, R.id.iv_pricelist);
        // The price list has no screen yet; the tap shows only the still_waiting toast.
        assertEquals(main.getString(R.string.still_waiting), ShadowToast.getTextOfLatestToast());
    }

    /** The shortcuts were bare images: each shows a shape and its word. */
    @Test
    public void shortcutsShowTheirWords() {
        MainActivity main = moreTab();
        assertShapesWithWords(main.getWindow().getDecorView(), new int[] {R.id.iv_sign, R.id.iv_contact, R.id.iv_pricelist,
                R.id.iv_comment_question, R.id.iv_process, R.id.iv_msg_center}, "签到", "联系客服", "价目表", "常见问题", "用车流程", "消息中心");
    }

    /** J27: a push to the logged-in user is stored, notified and lights the badge; opening it shows the centre. */
    @Test
    public void pushedMessageIsStoredAndNotified() {
        MainActivity main = moreTab();
        assertFalse(shown(main, R.id.iv_unread));
        logIn(main);
        // A push goes to an alias. Alias 2 is not the logged-in user, so the push is not
        // delivered; alias 1 is the one logIn binds.
        assertFalse(JPushInterface.pushMessage("2", ORDER_MSG));
        assertTrue(JPushInterface.pushMessage("1", ORDER_MSG));
        await(() -> shown(main, R.id.iv_unread));
        // Type 7 is the system notice, as in NOTICE, so this counts user 1's unread personal
        // messages only.
        assertEquals(1, dao().countUnreadByUserAndNotType(1, 7));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously after the message is stored.
        await(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您的订单已完成", n.tickerText.toString());
        assertEquals(MsgCenterActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // JPush tells the app that its own notification was opened
        main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(main.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, ORDER_MSG));
        // The opened broadcast starts the centre from the application context, not from main, so
        // the application's shadow is checked.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MsgCenterActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** J26: personal messages and system notices; a tap reads one, a long press deletes it; the badge follows. */
    @Test
    public void messageCentre() {
        MainActivity main = moreTab();
        logIn(main);
        JPushInterface.pushMessage("1", ORDER_MSG);
        // The notice has no alias and reaches everyone as a notification.
        JPushInterface.pushNotification(null, NOTICE);
        // Both messages must be stored before the centre opens, or its first load could find an
        // empty list.
        await(() -> dao().countUnreadByUserAndNotType(1, 7) == 1 && dao().countUnreadByType(7) == 1);
        click(main, R.id.iv_msg_center);
        MsgCenterActivity centre = next(main, MsgCenterActivity.class);
        // The personal tab is shown first.
        ListView mine = shownList(centre);
        await(() -> mine.getAdapter().getCount() == 1);
        View row = mine.getAdapter().getView(0, null, mine);
        assertEquals("订单提醒", text(row, R.id.tv_title));
        row.performClick();
        // Tapping a row marks it read at once; no wait is needed.
        assertEquals(0, dao().countUnreadByUserAndNotType(1, 7));
        row.performLongClick();
        // Item 0 of the long-press menu deletes the row. It leaves both the adapter and the
        // database.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(0, mine.getAdapter().getCount());
        assertEquals(0, dao().findByUserAndNotType(1, 7, 0, 20).size());

        click(centre, R.id.tv_system_notice);
        // The notice tab has its own ListView, so wait until a different list is shown and it has
        // loaded.
        await(() -> shownList(centre) != mine && shownList(centre).getAdapter().getCount() == 1);
        View notice = shownList(centre).getAdapter().getView(0, null, shownList(centre));
        assertEquals("春节期间正常营业", text(notice, R.id.tv_content));
        notice.performClick();
        // The badge is recounted on resume. With both messages read, it must now be hidden.
        mMain.pause().resume();
        assertFalse(shown(main, R.id.iv_unread));
    }

    /** J26/J27 logged out: only system notices are kept and listed; the personal tab asks to log in. */
    @Test
    public void loggedOutCentreKeepsOnlyNotices() {
        MainActivity main = moreTab();
        // Logged out, the personal order message is dropped and only the notice is stored; the
        // notice alone lights the badge.
        JPushInterface.pushMessage(null, ORDER_MSG);
        JPushInterface.pushMessage(null, NOTICE);
        await(() -> shown(main, R.id.iv_unread));
        click(main, R.id.iv_msg_center);
        MsgCenterActivity centre = next(main, MsgCenterActivity.class);
        await(() -> shownList(centre) != null && shownList(centre).getAdapter().getCount() == 1);
        assertEquals("系统公告", text(shownList(centre).getAdapter().getView(0, null, shownList(centre)), R.id.tv_title));
        // User id 0 stands for no login; no personal row may be kept under it.
        assertEquals(0, dao().findByUserAndNotType(0, 7, 0, 20).size());

        click(centre, R.id.tv_normal_msg);
        // Without a login, the personal tab shows a login prompt instead of a list.
        await(() -> shown(centre, R.id.tv_gotologin));
        click(centre, R.id.tv_gotologin);
        assertEquals(GeneralLoginActivity.class.getName(), started(centre));
    }

    // ---- driving the screens ----

    private MainActivity moreTab() {
        // setup() runs create, start and resume. The screen does not open on the more tab, hence
        // the click.
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mMain.get();
        click(main, R.id.tv_main_tab_more);
        await(() -> shown(main, R.id.iv_sign));
        return main;
    }

    /** Logs in on the user tab (which binds the push alias), then back to the more tab. */
    private static void logIn(MainActivity main) {
        click(main, R.id.tv_main_tab_user);
        await(() -> shown(main, R.id.btn_login));
        ((EditText) main.findViewById(R.id.et_phonenumber)).setText("13800000000");
        ((EditText) main.findViewById(R.id.et_password)).setText("abc123456");
        click(main, R.id.btn_login);
        await(() -> shown(main, R.id.btn_logout));
        click(main, R.id.tv_main_tab_more);
        await(() -> shown(main, R.id.iv_sign));
    }

    private static MessageDao dao() {
        return MessageHelper.getDbHelper().getMessageDao();
    }

    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }
}
