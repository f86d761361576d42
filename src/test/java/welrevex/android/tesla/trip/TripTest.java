/*
 * Covers a time-share rental from the opened car onwards: returning it with a photo, paying, the
 * order centre's personal and company lists, rating, and a photo upload that fails. The setup
 * helpers build on each other. rentCar reserves and opens car 2 through load() with a back-dated
 * begin time and 30 extra km, returnedCar adds the return, and paidOrder adds payment, so each
 * test starts at the stage it needs. Screens are then driven with start(), receiveResult and
 * await(). Results are checked in AppServer's tables and in the user data that SecurityHelper
 * holds.
 */
package welrevex.android.tesla.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.server.AppServer;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.certificate.CertificateTest;
import welrevex.android.tesla.ui.OrderCenterActivity;
import welrevex.android.tesla.ui.PaymentActivity;
import welrevex.android.tesla.ui.RentCommentActivity;
import welrevex.android.tesla.ui.ReturnedCarAddressActivity;

/** Return the car (J42), pay the trip (J43), time-share orders (J44, J45), rate the rental (J46). */
public class TripTest extends AppTest {

    /** J42: photo of the parked car, floor and place, then the order is returned and paid for next. */
    @Test
    public void returnTheCar() throws Exception {
        int id = rentCar();
        // Mounted external storage and a registered media provider let the camera output path be
        // created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(CertificateTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        Activity ret = start(new Intent(app(), ReturnedCarAddressActivity.class).putExtra("orderId", id));
        ret.findViewById(R.id.ct_upload_pic).performClick();
        // Item 0 of the photo dialog starts the camera for result with an EXTRA_OUTPUT URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(ret).getNextStartedActivityForResult().intent;
        // A 40 by 40 JPEG is written at the camera's output URI, so a file is there when the
        // camera result arrives.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(ret).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop intent comes next; its input file is copied to its output URI so a cropped file
        // exists before the crop result is delivered.
        Intent crop = shadowOf(ret).getNextStartedActivityForResult().intent;
        java.nio.file.Files.copy(new java.io.File(crop.getData().getPath()).toPath(),
                new java.io.File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        shadowOf(ret).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The queue is cleared so the payment screen is the next started activity read after
        // submit.
        shadowOf(ret).clearNextStartedActivities();
        // The submit button gets its click listener only after the photo has been processed.
        await(() -> ret.findViewById(R.id.btn_submit).hasOnClickListeners());

        ((EditText) ret.findViewById(R.id.et_floor)).setText("B2");
        ((EditText) ret.findViewById(R.id.et_position)).setText("A区12号");
        ret.findViewById(R.id.btn_submit).performClick();
        await(ret::isFinishing);
        Intent next = shadowOf(ret).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("orderId", 0));
        JSONObject order = AppServer.findById("orders", id);
        // The server order reaches state 3 with the typed place and the uploaded photo's link, and
        // car 2 goes back to state 0.
        assertEquals(3, order.getIntValue("state"));
        assertEquals("A区12号", order.getString("packingNum"));
        assertTrue(order.getString("photo1").contains("uploaded_file?id=1"));
        assertEquals(0, AppServer.findById("cars", 2).getIntValue("state"));
        // The cached user's order must also be in state 3, not only the server's copy.
        assertEquals(3, SecurityHelper.findUserData().getUser().getOrder().getState().intValue());
    }

    /** J43: the cost with the best coupon, another coupon picked, UnionPay unpaid, a short balance, then paid. */
    @Test
    public void payTheTrip() throws Exception {
        int id = returnedCar();
        Activity pay = start(new Intent(app(), PaymentActivity.class).putExtra("orderId", id));
        // The best coupon is picked first: 75.00 less the 10-yuan coupon is 65.00.
        await(() -> "65.00元".equals(text(pay, R.id.tv_carcost_cost)));
        assertEquals("75.00元", text(pay, R.id.tv_carcost_payment));
        assertEquals("分时租车10元券", text(pay, R.id.tv_carcost_coupon));

        pay.findViewById(R.id.ll_preferential).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        // The coupon page opens from the for-result intent, which is kept to route the result
        // back.
        Activity coupons = start(pick.intent);
        Object page = shadowOf((WebView) coupons.findViewById(R.id.web_view)).getJavascriptInterface("android");
        Method select = page.getClass().getDeclaredMethod("select", int.class, double.class, String.class);
        select.setAccessible(true);
        // Selecting coupon 2, worth 5.0, through the page's "android" interface gives 75 − 5 = 70.
        select.invoke(page, 2, 5.0, "分时租车5元券");
        shadowOf(pay).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("70.00元", text(pay, R.id.tv_carcost_cost));

        // cb_account3 selects the bank payment; confirm taps pay and accepts the dialog.
        pay.findViewById(R.id.cb_account3).performClick();
        confirm(pay);
        await(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult union = shadowOf(pay).getNextStartedActivityForResult();
        // The bank activity is only created; its result is passed back and must bring the
        // cancelled message, leaving the order in state 3.
        Activity bank = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, union.intent).create().get();
        shadowOf(pay).receiveResult(union.intent, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertEquals("用户取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, AppServer.findById("orders", id).getIntValue("state"));

        // A balance of 50 is below the 70 due, so paying from the account must be refused with the
        // top-up toast.
        AppServer.findById("users", 1).put("amount", 50.0);
        pay.findViewById(R.id.cb_account1).performClick();
        confirm(pay);
        await(() -> "账户余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        // With 200 the payment goes through: the balance becomes 200 − 70 = 130 and coupon 2 is
        // marked used.
        AppServer.findById("users", 1).put("amount", 200.0);
        confirm(pay);
        await(() -> "付费成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, AppServer.findById("orders", id).getIntValue("state"));
        assertEquals(130.0, AppServer.findById("users", 1).getDoubleValue("amount"), 0.001);
        assertTrue(AppServer.findById("coupons", 2).getBooleanValue("used"));
        // The user's current order is cleared on the server and in the cached user data, and the
        // rating screen is started next.
        assertNull(AppServer.findById("users", 1).get("order"));
        assertNull(SecurityHelper.findUserData().getUser().getOrder());
        assertEquals(RentCommentActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    /** J44: my paid order in the order centre, its detail, and a share of it recorded by the server. */
    @Test
    public void timeShareOrderHistory() {
        int id = paidOrder();
        Activity center = start(new Intent(app(), OrderCenterActivity.class));
        ListView rows = center.findViewById(R.id.ptr_content);
        // The wait also requires a non-null first item, not only a count, before row 0 is built.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 1 && rows.getAdapter().getItem(0) != null);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("沪A·D1002", text(row, R.id.tv_car_number));
        assertEquals("75.00元", text(row, R.id.tv_paied_amount));

        row.performClick();
        Activity detail = start(shadowOf(center).getNextStartedActivity());
        // The paid amount is read through the decor view once the detail has loaded it.
        await(() -> "75.00元".equals(text(detail.getWindow().getDecorView(), R.id.tv_paied_amount)));
        assertEquals("陆家嘴网点", text(detail, R.id.tv_dot_info));
        // The 30.0 km is the mileage that rentCar added to car 2.
        assertEquals("30.0公里", text(detail, R.id.tv_rent_km));
        detail.findViewById(R.id.tv_share).performClick();
        // Tapping share must add one row to the shares table carrying this order's id.
        await(() -> AppServer.table("shares").size() == 1);
        assertEquals(id, AppServer.table("shares").getJSONObject(0).getIntValue("orderId"));
    }

    /** J45: my company's orders (the order centre's 企业订单 tab) and an order's detail. */
    @Test
    public void enterpriseTimeShareOrders() {
        // User 1 is given a company before the order centre starts, and the enterprise tab's text
        // is then checked.
        AppServer.findById("users", 1).put("company", "88");
        paidOrder();
        Activity center = start(new Intent(app(), OrderCenterActivity.class));
        assertEquals("企业订单", text(center, R.id.tv_enterprise_order));
        // The first tab's list is kept so the wait can tell when a different list is shown.
        ListView trips = shownList(center); // the first tab's
        center.findViewById(R.id.tv_enterprise_order).performClick();
        await(() -> shownList(center) != null && shownList(center) != trips && shownList(center).getAdapter().getCount() >= 1
                && shownList(center).getAdapter().getItem(0) != null);
        ListView rows = shownList(center);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("沪A·D1002", text(row, R.id.tv_car_number));
        assertEquals("75.00元", text(row, R.id.tv_paied_amount));

        row.performClick();
        Activity detail = start(shadowOf(center).getNextStartedActivity());
        await(() -> "75.00元".equals(text(detail, R.id.tv_paied_amount)));
        assertEquals("荣威/e50", text(detail, R.id.tv_car_model));
        assertEquals("已完成", text(detail, R.id.tv_order_state));
    }

    /** J46: the rental is rated after paying; the server keeps the rates and the comment. */
    @Test
    public void rateTheRental() {
        int id = paidOrder();
        Activity comment = start(new Intent(app(), RentCommentActivity.class).putExtra("orderId", id));
        ((RatingBar) comment.findViewById(R.id.rb_return_rate)).setRating(3);
        ((EditText) comment.findViewById(R.id.et_comm)).setText("车很干净");
        comment.findViewById(R.id.tv_comm_submit).performClick();
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The comment is looked up by the order id as a string.
        JSONObject kept = AppServer.findBy("rentComments", "orderId", String.valueOf(id));
        assertEquals(3, kept.getIntValue("returnCarDotRate"));
        assertEquals("车很干净", kept.getString("content"));
        assertTrue(comment.isFinishing());
    }

    /** Logged in, car 2 reserved and opened two hours ago (less 30 s, so 120 minutes begun), 30 km driven since. */
    private static int rentCar() {
        login();
        Bundle reserve = new Bundle();
        reserve.putInt("carId", 2);
        reserve.putString("start_time", "2026-01-01 08:00:00");
        reserve.putString("end_time", "2026-01-01 10:00:00");
        // Reserves car 2 through the api_order_reserve request with the bundle's times.
        load(R.id.api_order_reserve, reserve);
        // The new order's id is read from the first row of the orders table.
        int id = AppServer.table("orders").getJSONObject(0).getIntValue("id");
        load(R.id.api_remote_open, orderId(id));
        AppServer.findById("orders", id).put("beginTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7170000)));
        JSONObject car = AppServer.findById("cars", 2);
        // Adding 30 to the car's total mileage makes the trip's distance 30 km.
        car.put("totalMileage", car.getDoubleValue("totalMileage") + 30);
        return id;
    }

    /**
     * Builds on rentCar and returns the car through api_remote_return.
     */
    private static int returnedCar() {
        int id = rentCar();
        load(R.id.api_remote_return, orderId(id));
        return id;
    }

    /**
     * Builds on returnedCar and pays through api_order_returnpay.
     */
    private static int paidOrder() {
        int id = returnedCar();
        load(R.id.api_order_returnpay, orderId(id));
        return id;
    }

    /**
     * Wraps the id in a Bundle under "orderId" for load().
     */
    private static Bundle orderId(int id) {
        Bundle b = new Bundle();
        b.putInt("orderId", id);
        return b;
    }

    /**
     * Taps confirm-pay, then the positive button of the alert dialog it shows.
     */
    private static void confirm(Activity pay) {
        pay.findViewById(R.id.tv_carcost_confirmpay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** J42: a photo whose upload fails for the network: the upload's dialog closes and says so. */
    @Test
    public void returnPhotoUploadFails() throws Exception {
        int id = rentCar();
        ReturnedCarAddressActivity ret = (ReturnedCarAddressActivity) start(
                new Intent(app(), ReturnedCarAddressActivity.class).putExtra("orderId", id));
        // A small JPEG is written to the cache directory so a real file can be passed to the
        // screen.
        java.io.File photo = new java.io.File(app().getCacheDir(), "car.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With the server stopped, the upload fails at the network.
        AppServer.stop(); // the next test starts it again
        // The photo is handed straight to photoAccessResult, skipping the camera and crop steps.
        ret.photoAccessResult(photo);
        await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the latest dialog, the upload's, must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
