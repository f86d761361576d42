/*
 * Robolectric tests cover the wallet screens: balance, online recharge, payment results, invoices
 * and friend invitations. The @Before method logs in and loads the config, so every test starts
 * from a logged-in user. Tests open each screen from the user tab, await the server's answers, and
 * check both the shown text and the rows in AppServer tables. rechargeScreen is the shared path to
 * a fully loaded recharge screen, and PayResults collects the error codes of ResultForPayEvent
 * posts.
 */
package welrevex.android.tesla.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.uppay.PayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.AppServer;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.event.ResultForPayEvent;
import welrevex.android.tesla.ui.AccountBalanceActivity;
import welrevex.android.tesla.ui.ActCenter;
import welrevex.android.tesla.ui.ApplyInvoiceActivity;
import welrevex.android.tesla.ui.DefaultWebViewActivity;
import welrevex.android.tesla.ui.InviteFriendsActivity;
import welrevex.android.tesla.ui.MainActivity;
import welrevex.android.tesla.ui.ReChargeOnlineActivity;
import welrevex.android.tesla.wxapi.WXPayEntryActivity;

public class WalletTest extends AppTest {

    @Before
    public void loggedInWithTheConfig() {
        login();
        loadConfig();
    }

    @Test
    public void balanceIsShownAndReachesTheUserTab() {
        MainActivity main = userTab();
        // The user row's amount is changed before the balance screen opens, so the screen must
        // show the new value with two decimals, as 150.5 becomes 150.50.
        AppServer.findById("users", 1).put("amount", 150.5);
        click(main, R.id.ll_accountbalance);
        AccountBalanceActivity balance = next(main, AccountBalanceActivity.class);
        await(() -> text(balance, R.id.tv_balance).equals("150.50"));
        assertEquals("余额包含押金0.00元", text(balance, R.id.tv_deposit));
        // The same fetched value is shown on the user tab with the unit 元.
        assertEquals("150.50元", text(main, R.id.tv_accountbalance));
    }

    @Test
    public void unpaidRechargeKeepsTheBalance() {
        ReChargeOnlineActivity recharge = rechargeScreen();
        // A zero amount is refused on the device, so the toast is there right after the click.
        type(recharge, R.id.et_recharge_num, "0");
        click(recharge, R.id.tv_recharge_confirm);
        assertEquals("充值金额不能为0", ShadowToast.getTextOfLatestToast());

        GridView packages = recharge.findViewById(R.id.gv_package);
        // Selecting the grid item at position 1 chooses the package whose order amount is checked
        // as 300 below.
        packages.performItemClick(null, 1, 1);
        dropEarlierStartsForResult(recharge);
        click(recharge, R.id.tv_recharge_confirm);
        JSONArray orders = AppServer.table("recharges");
        // The recharges table already holds two rows, so a size of 3 means the new order exists;
        // it is at index 2, with status 0 for unpaid.
        await(() -> shadowOf(recharge).peekNextStartedActivityForResult() != null && orders.size() == 3);
        JSONObject order = orders.getJSONObject(2);
        assertEquals(300.0, order.getDoubleValue("amount"), 0);
        assertEquals(0, order.getIntValue("status"));

        ShadowActivity.IntentForResult pay = shadowOf(recharge).getNextStartedActivityForResult();
        // The order's tn from the server is passed on to the bank payment screen.
        assertEquals(order.getString("tn"), pay.intent.getStringExtra("tn"));
        PayActivity bank = Robolectric.buildActivity(PayActivity.class, pay.intent).create().get();
        // The bank screen is only created, not resumed; its result code and intent are passed back
        // to the recharge screen, which reports a cancelled payment.
        shadowOf(recharge).receiveResult(pay.intent, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertEquals("用户取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The balance stays at the 200 that rechargeScreen waited for, since nothing was paid.
        assertEquals(200.0, AppServer.findById("users", 1).getDoubleValue("amount"), 0);
    }

    @Test
    public void weChatPayResultIsNoRechargeWhenNoneIsWaited() {
        ReChargeOnlineActivity recharge = rechargeScreen();
        PayResults results = new PayResults();
        EventBus.getDefault().register(results);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        // A successful WeChat PayResp (errCode 0) is written into the bundle that the SDK's send
        // call delivers to the app's WXPayEntryActivity.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = recharge.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(recharge, args);
        Intent fromWx = shadowOf(recharge).getNextStartedActivity();
        // The entry activity is built from the captured intent; it finishes itself and posts
        // exactly one ResultForPayEvent with code 0.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWx).create().get();
        assertTrue(entry.isFinishing());
        assertEquals(Arrays.asList(0), results.errCodes);
        // With no recharge waiting for a result, the event shows no success toast and the recharge
        // screen stays open.
        assertFalse("充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        EventBus.getDefault().unregister(results);
    }

    @Test
    public void invoiceIsAppliedForAndHistoryOpens() {
        MainActivity main = userTab();
        click(main, R.id.rl_invoice);
        ApplyInvoiceActivity invoice = next(main, ApplyInvoiceActivity.class);
        // The invoiceable amount is fetched from the server; the title field is prefilled from it.
        await(() -> text(invoice, R.id.tv_can_invoice_amount).equals("¥250.00"));
        assertEquals("上海绿行科技有限公司", text(invoice, R.id.et_invoice_title));

        // 300 exceeds the invoiceable 250, so the amount is refused on the device before any
        // request.
        type(invoice, R.id.et_invoice_amount, "300");
        click(invoice, R.id.tv_submit);
        assertEquals("发票金额不能大于可开票金额", ShadowToast.getTextOfLatestToast());
        type(invoice, R.id.et_invoice_amount, "100");
        type(invoice, R.id.et_invoice_contact, "1380000");
        click(invoice, R.id.tv_submit);
        assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());
        type(invoice, R.id.et_invoice_contact, "13900001111");
        click(invoice, R.id.tv_submit);
        await(invoice::isFinishing);
        assertEquals("发票申请已提交", ShadowToast.getTextOfLatestToast());
        // The invoices table already holds one row, so the new application is at index 1.
        JSONObject kept = AppServer.table("invoices").getJSONObject(1);
        assertEquals(100.0, kept.getDoubleValue("amount"), 0);
        assertEquals("13900001111", kept.getString("contact"));

        click(main, R.id.rl_invoice);
        ApplyInvoiceActivity again = next(main, ApplyInvoiceActivity.class);
        // The invoiceable amount drops by the 100 just applied for: 250 − 100 = 150.
        await(() -> text(again, R.id.tv_can_invoice_amount).equals("¥150.00"));
        // With the title emptied, submitting creates no row and the table stays at 2.
        type(again, R.id.et_invoice_title, "");
        click(again, R.id.tv_submit);
        assertEquals(2, AppServer.table("invoices").size());
        click(again, R.id.tv_remote_right_view);
        Intent history = shadowOf(again).getNextStartedActivity();
        assertEquals(DefaultWebViewActivity.class.getName(), history.getComponent().getClassName());
        assertTrue(history.getStringExtra("link").contains("h5/invoice_history"));
    }

    @Test
    public void inviteFriendsListsInviteesAndSharesToWeChat() {
        JSONObject friend = new JSONObject();
        friend.put("id", 2);
        friend.put("mobile", "13912345678");
        friend.put("recommandedMobile", "13800000000");
        friend.put("registerTime", 1480000000000L);
        // The friend's row names the logged-in user's number as recommender, so it appears in the
        // invite list with its middle digits masked.
        AppServer.table("users").add(friend);
        MainActivity main = userTab();
        click(main, R.id.rl_activity_center);
        ActCenter center = next(main, ActCenter.class);
        RecyclerView acts = center.findViewById(R.id.recycle_view);
        await(() -> acts.getChildCount() == 1);
        acts.getChildAt(0).performClick();
        InviteFriendsActivity invite = next(center, InviteFriendsActivity.class);
        RecyclerView list = invite.findViewById(R.id.rv_list);
        await(() -> list.getChildCount() == 1);
        assertEquals("好友139****5678已通过您的邀请注册", ((TextView) list.getChildAt(0).findViewById(R.id.txt_tips)).getText());

        // a phone with WeChat: its share screen takes text
        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
        // Without this entry no activity would answer a text share aimed at WeChat's package.
        shadowOf(invite.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm"), weChat);
        click(invite, R.id.txt_wx_time_share);
        await(() -> shadowOf(invite).peekNextStartedActivity() != null);
        // Sharing records a row in invite_shares first; its sequence must end the shared invite
        // link, after the referee number.
        String sequence = AppServer.table("invite_shares").getJSONObject(0).getString("sequence");
        Intent shared = shadowOf(invite).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("h5/invite?referee=13800000000&sequence=" + sequence));
    }

    public static class PayResults {
        final List<Integer> errCodes = new ArrayList<>();

        @Subscribe
        public void on(ResultForPayEvent event) {
            errCodes.add(event.getErrCode());
        }
    }

    /**
     * Opens the recharge screen through the balance screen, waiting for the starting balance of
     * 200.00 and for the two package grids to be filled with 3 and 2 entries from the server.
     */
    private static ReChargeOnlineActivity rechargeScreen() {
        MainActivity main = userTab();
        click(main, R.id.ll_accountbalance);
        AccountBalanceActivity balance = next(main, AccountBalanceActivity.class);
        await(() -> text(balance, R.id.tv_balance).equals("200.00"));
        click(balance, R.id.tv_recharge);
        ReChargeOnlineActivity recharge = next(balance, ReChargeOnlineActivity.class);
        GridView packages = recharge.findViewById(R.id.gv_package);
        GridView tailored = recharge.findViewById(R.id.gv_tailored_package);
        await(() -> packages.getAdapter().getCount() == 3 && tailored.getAdapter().getCount() == 2);
        return recharge;
    }

    @Test
    public void invoiceSubmitWithoutTheDetailOrWithABadAmount() {
        MainActivity main = userTab();
        // Stopping the server makes requests fail; the finally block starts it again so that the
        // later tests have a server.
        AppServer.stop(); // the network is down: the invoiceable amount doesn't arrive
        try {
            click(main, R.id.rl_invoice);
            ApplyInvoiceActivity invoice = next(main, ApplyInvoiceActivity.class);
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            type(invoice, R.id.et_invoice_title, "上海绿行科技有限公司");
            type(invoice, R.id.et_invoice_receiver, "王小明");
            type(invoice, R.id.et_invoice_contact, "13900001111");
            type(invoice, R.id.et_invoice_address, "上海市浦东新区世纪大道100号");
            type(invoice, R.id.et_invoice_duty_paragraph, "91310000000000000X");
            // A lone dot is rejected as a badly formed amount before any request.
            type(invoice, R.id.et_invoice_amount, ".");
            click(invoice, R.id.tv_submit);
            assertEquals("发票金额格式有误", ShadowToast.getTextOfLatestToast());
            type(invoice, R.id.et_invoice_amount, "100");
            click(invoice, R.id.tv_submit);
            // A valid amount is sent, but with the server down the request fails: the loading
            // dialog closes and the screen stays open.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(invoice.isFinishing());
        } finally {
            AppServer.ensureStarted();
        }
    }
}
