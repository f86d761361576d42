/*
 * Robolectric tests that drive the wedding-car screens by clicks and typed text, then check both
 * what is shown and the records the stubbed AppServer keeps. A click queues an Intent on the
 * activity's shadow. The test reads it with getNextStartedActivity and passes it to start, and a
 * picker's result goes back through receiveResult. The booking test checks the saved order fields,
 * the second test cancels and renews seeded orders, and the last test runs without calling login
 * or loadConfig.
 */
package welrevex.android.tesla.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import welrevex.android.tesla.AppTest;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.WeddingUIEntity;
import welrevex.android.tesla.ui.OrderCenterActivity;
import welrevex.android.tesla.ui.WeddingActivity;

public class WeddingTest extends AppTest {

    /** J53: city, area and store, door collection, return time, car type, confirm page with the terms page, order kept. */
    @Test
    public void bookWeddingCar() {
        // Both calls come before the activity is built; doorDeliveryAndCollectionWithoutConfig
        // skips them to cover the opposite case.
        login();
        loadConfig();
        WeddingActivity wedding = Robolectric.buildActivity(WeddingActivity.class).setup().get();
        assertEquals("上海市", text(wedding, R.id.tv_take_car_city));
        wedding.findViewById(R.id.tv_take_car_city).performClick();
        // The city picker is the application's latest popup window, and its first RecyclerView
        // holds the city rows.
        RecyclerView cities = views(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                RecyclerView.class).get(0);
        // A RecyclerView has no child views until it is laid out, so it gets a 400x400 box;
        // without this, getChildAt(1) finds no row.
        cities.measure(0, 0);
        cities.layout(0, 0, 400, 400);
        // Row 1 is 北京市, as the label check after the dialog closes expects.
        cities.getChildAt(1).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("北京市", text(wedding, R.id.tv_take_car_city));

        wedding.findViewById(R.id.tv_choose_sendstore).performClick();
        // Kept so the store picker's result can be delivered against this same Intent in
        // receiveResult below.
        Intent pick = shadowOf(wedding).getNextStartedActivity();
        Activity stores = start(pick);
        ListView list = (ListView) stores.findViewById(R.id.ptr_content);
        // Six stores before filtering; the search for 中关村 alone shows the no-data view, and only
        // choosing area 1 (海淀区) then leaves one store.
        await(() -> list.getAdapter().getCount() == 6);
        ((EditText) stores.findViewById(R.id.et_address)).setText("中关村");
        stores.findViewById(R.id.tv_search).performClick();
        await(() -> stores.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        ListView areas = (ListView) stores.findViewById(R.id.listview_left);
        View haidian = areas.getAdapter().getView(1, null, areas);
        assertEquals("海淀区", ((TextView) haidian).getText().toString());
        areas.performItemClick(haidian, 1, 1);
        await(() -> list.getAdapter().getCount() == 1);
        // Clicking the single row sets the picker's result, which is copied to the wedding screen
        // by hand because Robolectric does not pass results between separately built activities.
        list.getAdapter().getView(0, null, list).performClick();
        shadowOf(wedding).receiveResult(pick, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        assertEquals("北京市海淀区中关村大街27号", text(wedding, R.id.tv_choose_sendstore));

        ((CheckBox) wedding.findViewById(R.id.cb_2)).setChecked(true);
        ((EditText) wedding.findViewById(R.id.et_returncar_address)).setText("北京市海淀区颐和园路5号");
        wedding.findViewById(R.id.ll_end_time).performClick();
        // The third NumberPicker in the window is moved up by one; after the dialog's submit view,
        // found by tag rather than id, the duration shows 3.
        NumberPicker time = views(wedding.getWindow().getDecorView(), NumberPicker.class).get(2);
        time.setValue(time.getValue() + 1);
        wedding.getWindow().getDecorView().findViewWithTag("submit").performClick();
        assertEquals("3", text(wedding, R.id.tv_duration));

        wedding.findViewById(R.id.tv_confirm).performClick();
        Activity cars = start(shadowOf(wedding).getNextStartedActivity());
        ListView carList = (ListView) cars.findViewById(R.id.ptr_content);
        // Three cars are listed, and row 1 is the Model S whose click opens the confirm page.
        await(() -> carList.getAdapter().getCount() == 3);
        View row = carList.getAdapter().getView(1, null, carList);
        assertEquals("特斯拉Model S 婚庆主车", text(row, R.id.tv_carname));
        row.performClick();

        Activity confirm = start(shadowOf(cars).getNextStartedActivity());
        assertEquals("3864.00元", text(confirm, R.id.tv_estimate));
        confirm.findViewById(R.id.tv_no_basicinsurance).performClick();
        // The label opens a page whose link extra contains h5/nocompensate; ticking the box
        // afterwards is what makes the saved nonDeductibleFlag 1.
        assertTrue(shadowOf(confirm).getNextStartedActivity().getStringExtra("link").contains("h5/nocompensate"));
        ((CheckBox) confirm.findViewById(R.id.cb_no_basicinsurance)).setChecked(true);
        confirm.findViewById(R.id.ll_confirm).performClick();
        // Submitting finishes the confirm page, and by the next check the wedding and car pages as
        // well.
        await(confirm::isFinishing);
        assertEquals("提交订单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(wedding.isFinishing() && cars.isFinishing());

        // The new order is orderId 4 in weddingOrders; its endTime must match the confirm page's
        // text and its city must be bj, the code kept for the chosen 北京市.
        JSONObject order = AppServer.findBy("weddingOrders", "orderId", "4");
        assertEquals(1, order.getIntValue("modelId"));
        assertEquals(text(confirm, R.id.tv_endtime), order.getString("endTime"));
        assertEquals("bj", order.getString("city"));
        assertEquals("北京市海淀区中关村大街27号", order.getString("pickAddress"));
        assertEquals("北京市海淀区颐和园路5号", order.getString("returnAddress"));
        assertEquals(1, order.getIntValue("nonDeductibleFlag"));

        // The store and return address are typed here, and the car-list Intent carries city sh, so
        // the first test's switch to 北京市 does not carry over.
        WeddingActivity again = Robolectric.buildActivity(WeddingActivity.class).setup().get(); // a later one, in 上海
        type(again, R.id.et_choose_sendstore, "上海市徐汇区漕溪北路88号");
        type(again, R.id.et_returncar_address, "上海市徐汇区天钥桥路666号");
        click(again, R.id.tv_confirm);
        assertEquals("sh", shadowOf(again).getNextStartedActivity().getStringExtra("city"));
    }

    /** J54: the order centre's wedding tab, an order's detail, cancel one not yet begun, renew one under way. */
    @Test
    public void manageWeddingOrders() {
        login();
        Activity center = Robolectric.buildActivity(OrderCenterActivity.class).setup().get();
        center.findViewById(R.id.tv_wedding_order).performClick();
        // shownList can be null until the tab's list appears, so null is checked before waiting
        // for the three seeded orders.
        await(() -> shownList(center) != null && shownList(center).getAdapter().getCount() == 3);
        ListView orders = shownList(center);

        orders.getAdapter().getView(0, null, orders).performClick();
        Activity detail = start(shadowOf(center).getNextStartedActivity());
        // Row 0 is seeded order 3; its detail offers 取消订单 once loaded, and confirming the dialog
        // sets the stored state to 10.
        await(() -> "取消订单".equals(text(detail, R.id.tv_rightmenu)));
        assertEquals("特斯拉Model X 婚庆主车", text(detail, R.id.tv_car_model));
        detail.findViewById(R.id.tv_rightmenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_yes).performClick();
        await(() -> "已取消".equals(text(detail, R.id.tv_order_state)));
        assertEquals(10, AppServer.findBy("weddingOrders", "orderId", "3").getIntValue("state"));
        // A fresh row view for position 0 shows the order_cancelled image without the tab being
        // reopened.
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals(R.drawable.order_cancelled, shadowOf(((ImageView) row.findViewById(R.id.iv_order_state))
                .getDrawable()).getCreatedFromResId());

        // Read before renewing so the new end time can be shown to be later by plain string
        // comparison.
        String seededEnd = AppServer.findBy("weddingOrders", "orderId", "2").getString("endTime");
        orders.getAdapter().getView(1, null, orders).performClick();
        Activity renew = start(shadowOf(center).getNextStartedActivity());
        await(() -> text(renew, R.id.tv_rightmenu).contains("续 租"));
        renew.findViewById(R.id.tv_rightmenu).performClick();
        // The renewal picker is confirmed through its submit tag, then through the dialog's yes
        // button.
        renew.getWindow().getDecorView().findViewWithTag("submit").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_yes).performClick();
        await(() -> "续租成功！".equals(ShadowToast.getTextOfLatestToast()));
        String end = AppServer.findBy("weddingOrders", "orderId", "2").getString("endTime");
        // Runs of whitespace in the shown end time are collapsed to one space before comparing
        // with the stored value.
        assertEquals(end, text(renew, R.id.tv_end_time).replaceAll("\\s+", " "));
        assertTrue(end.compareTo(seededEnd) > 0);
    }

    /** Opened before the city config is loaded; 送车上门 and 上门取车 switched on go with the typed addresses. */
    @Test
    public void doorDeliveryAndCollectionWithoutConfig() {
        // No login or loadConfig here; both checkboxes are ticked before the addresses are typed.
        WeddingActivity wedding = Robolectric.buildActivity(WeddingActivity.class).setup().get();
        ((CheckBox) wedding.findViewById(R.id.cb_1)).setChecked(true);
        ((CheckBox) wedding.findViewById(R.id.cb_2)).setChecked(true);
        type(wedding, R.id.et_choose_sendstore, "上海市徐汇区漕溪北路88号");
        type(wedding, R.id.et_returncar_address, "上海市徐汇区天钥桥路666号");
        click(wedding, R.id.tv_confirm);
        // The form reaches the next screen as a serialized WeddingUIEntity under the key entity,
        // and both its send and return flags must be set.
        WeddingUIEntity entity = (WeddingUIEntity) shadowOf(wedding).getNextStartedActivity().getSerializableExtra("entity");
        assertTrue(entity.isSend() && entity.isReturn());
    }
}

