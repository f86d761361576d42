/*
 * Booking form for a pick-up ride. The user picks start and end places on
 * ChooseNearbyAddressActivity, and the choices arrive here as SearchPlaceEvent; the time comes
 * from the options picker, and a message is optional. Confirm checks login, redirects to any
 * unfinished ride order, validates the three choices and posts the order. A successful order is
 * stored in the order data, announced with UpdateSendYouEvent and opened on
 * SendYouOrderingActivity. The ride city lives in static fields shared with other screens, and the
 * fragment stays on the event bus from onCreate to onDestroy.
 */
package welrevex.android.tesla.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.TimeModel;
import welrevex.android.tesla.TimePickerHelper;
import welrevex.android.tesla.domain.MainLocSendYouDomain;
import welrevex.android.tesla.domain.ui.BaseDomainFragment;
import welrevex.android.tesla.entity.SearchPlaceEntity;
import welrevex.android.tesla.entity.SendYouOrderEntity;
import welrevex.android.tesla.event.SearchPlaceEvent;
import welrevex.android.tesla.event.SendYouClearInputEvent;
import welrevex.android.tesla.event.UpdateSendYouEvent;
import welrevex.android.tesla.location.LocationHelper;
import welrevex.android.tesla.ui.ChooseNearbyAddressActivity;
import welrevex.android.tesla.ui.GeneralLoginActivity;
import welrevex.android.tesla.ui.SendYouOrderingActivity;

/**
 * 定位-接您（专车预约）
 */
public class MainLocSendYouSubFragment extends BaseDomainFragment<MainLocSendYouDomain> implements
        View.OnClickListener, OptionsPickerView.OnOptionsSelectListener<TimeModel>, DataCallback {

    /**
     * 接您的城市，选择地址页面切换城市时会修改
     */
    public static String sendYouCityCode;
    /**
     * Static and shared: it is filled from the current location only while the code is empty, so a
     * city chosen elsewhere survives this fragment being recreated.
     */
    public static String sendYouCityName;

    private TextView tvCity;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvTime;
    private EditText etMessage;

    /**
     * Null until a SearchPlaceEvent arrives; confirm refuses to order while either place is null.
     */
    private SearchPlaceEntity startPlace;
    private SearchPlaceEntity endPlace;
    /**
     * Formatted as yyyy-MM-dd HH:mm:ss by onOptionsSelect; null until a time is picked or after a
     * clear-input event.
     */
    private String reserveTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onResume, so place events still arrive while the
        // choose-address screen covers this fragment.
        EventBus.getDefault().register(this);
        // Only a fragment that finds the code empty copies the location's city; later instances
        // keep whatever city is already set.
        if (TextUtils.isEmpty(sendYouCityCode)) {
            sendYouCityCode = LocationHelper.getInstance().getCityCode();
            sendYouCityName = LocationHelper.getInstance().getCityName();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views exist only after this, which is why the event handlers check tvStart for null.
        super.setContentView(R.layout.frag_main_send_you);
        super.setContentShown(true);
        initUI(super.getContentView());
    }

    private void initUI(View v) {
        tvCity = (TextView) v.findViewById(R.id.tv_send_you_city);
        tvStart = (TextView) v.findViewById(R.id.tv_send_you_start);
        tvEnd = (TextView) v.findViewById(R.id.tv_send_you_end);
        tvTime = (TextView) v.findViewById(R.id.tv_send_you_time);
        etMessage = (EditText) v.findViewById(R.id.et_send_you_message);
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        v.findViewById(R.id.tv_send_you_confirm).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 选择地址页面可能切换了城市
        if (tvCity != null) {
            tvCity.setText(sendYouCityName);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send_you_start) {
            chooseAddress("start");
        } else if (v.getId() == R.id.tv_send_you_end) {
            chooseAddress("end");
        } else if (v.getId() == R.id.tv_send_you_time) {
            Date now = new Date();
            // The picker opens around the current time; the chosen values return through
            // onOptionsSelect.
            TimePickerHelper.show(mContext, now, now, R.string.send_you_time, this);
        } else if (v.getId() == R.id.tv_send_you_confirm) {
            confirm();
        }
    }

    private void chooseAddress(String type) {
        Intent intent = new Intent(mContext, ChooseNearbyAddressActivity.class);
        // Only "start" or "end" is passed as the type.
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void confirm() {
        if (!SecurityHelper.isLogin()) {
            mContext.startActivity(GeneralLoginActivity.class);
            return;
        }
        // A stored ride order takes precedence over the form: the user is sent to that order and
        // nothing is validated or sent.
        SendYouOrderEntity unfinished = SecurityHelper.findOrderData().getmSendYouOrderEntity();
        if (unfinished != null) {
            // 已有进行中的专车订单
            Intent intent = new Intent(mContext, SendYouOrderingActivity.class);
            intent.putExtra("orderno", unfinished.getOrderNo());
            startActivity(intent);
            return;
        }
        // The checks run in order, so only the first missing field is reported.
        if (startPlace == null) {
            androidToast("请选择上车地点");
        } else if (endPlace == null) {
            androidToast("请选择目的地");
        } else if (TextUtils.isEmpty(reserveTime)) {
            androidToast("请选择出发时间");
        } else {
            order();
        }
    }

    /**
     * 下单：起终点、出发时间、留言
     */
    private void order() {
        Bundle params = new Bundle();
        // The city code comes from the shared static, so a city switched on the address page
        // applies to this order.
        params.putString("city", sendYouCityCode);
        params.putString("startplace", startPlace.getName());
        params.putString("endplace", endPlace.getName());
        // Coordinates are added only for places that have a point; otherwise the order carries
        // just the place names.
        if (startPlace.getPoint() != null) {
            params.putDouble("startlat", startPlace.getPoint().getLatitude());
            params.putDouble("startlng", startPlace.getPoint().getLongitude());
        }
        if (endPlace.getPoint() != null) {
            params.putDouble("endlat", endPlace.getPoint().getLatitude());
            params.putDouble("endlng", endPlace.getPoint().getLongitude());
        }
        params.putString("reservetime", reserveTime);
        params.putString("leave_words", etMessage.getText().toString().trim());
        // Closed again in both onSuccess and onFailure.
        mContext.showLoadingDialog();
        ApiHelper.load(mContext, R.id.api_car_send_you_order, params, this);
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object data) {
        mContext.closeLoadingProgress();
        SendYouOrderEntity order = (SendYouOrderEntity) data;
        // A null order or one without an order number ends quietly, with no toast and no
        // navigation.
        if (order == null || TextUtils.isEmpty(order.getOrderNo())) {
            return;
        }
        // Stored before the event is posted, so both the confirm check and the event's subscribers
        // see the new order.
        SecurityHelper.findOrderData().setmSendYouOrderEntity(order);
        // 首页显示专车订单状态
        EventBus.getDefault().post(new UpdateSendYouEvent(false, order));
        Intent intent = new Intent(mContext, SendYouOrderingActivity.class);
        intent.putExtra("orderno", order.getOrderNo());
        startActivity(intent);
    }

    @Override
    public void onFailure(int apiId, Bundle params, AppException e) {
        // Failure only closes the loading dialog; the form keeps its values so the user can retry.
        mContext.closeLoadingProgress();
    }

    @Override
    public void onOptionsSelect(TimeModel year, TimeModel date, TimeModel time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(year.getValue()));
        // The date value is split on '/' as month/day and the time on ':' as hour:minute; for
        // example '3/15' and '9:30' set month index 2, day 15, hour 9, minute 30.
        String[] md = date.getValue().split("/");
        String[] hm = time.getValue().split(":");
        // Calendar months are zero-based, hence the minus one.
        calendar.set(Calendar.MONTH, Integer.parseInt(md[0]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(md[1]));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        // Seconds and milliseconds are zeroed so the formatted time always ends in :00.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A new formatter is made on each call and uses the default locale and time zone.
        reserveTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
        tvTime.setText(reserveTime);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchPlaceEvent event) {
        SearchPlaceEntity entity = event.getEntity();
        // Events that arrive before the views exist are ignored, leaving startPlace and endPlace
        // unchanged.
        if (entity == null || tvStart == null) {
            return;
        }
        // Type 0 sets the start; any other type sets the end.
        if (event.getType() == 0) {
            startPlace = entity;
            tvStart.setText(entity.getName());
        } else {
            endPlace = entity;
            tvEnd.setText(entity.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendYouClearInputEvent event) {
        // The data fields are cleared even before the views are bound; the four views are bound
        // together in initUI, so tvStart alone guards resetting them.
        startPlace = null;
        endPlace = null;
        reserveTime = null;
        if (tvStart != null) {
            tvStart.setText("");
            tvEnd.setText("");
            tvTime.setText("");
            etMessage.setText("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
