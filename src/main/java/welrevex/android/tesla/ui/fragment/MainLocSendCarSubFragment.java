package welrevex.android.tesla.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.ErrorHandler;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.fragment.ProgressFragment;
import com.tordavia.android2.base.util.SpfUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.DialogHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.TimeModel;
import welrevex.android.tesla.TimePickerHelper;
import welrevex.android.tesla.entity.ConfigCityEntity;
import welrevex.android.tesla.entity.ConfigEntity;
import welrevex.android.tesla.entity.RapidReservationEntity;
import welrevex.android.tesla.entity.SendCarPreEntity;
import welrevex.android.tesla.event.ChooseCarTypeEvent;
import welrevex.android.tesla.event.LatlngPickEvent;
import welrevex.android.tesla.event.SwitchCityEvent;
import welrevex.android.tesla.location.LocationHelper;
import welrevex.android.tesla.ui.ChooseCarTypeActivity;
import welrevex.android.tesla.ui.GeneralLoginActivity;
import welrevex.android.tesla.ui.PickupLocOnMapActivity;
import welrevex.android.tesla.ui.RapidReservationActivity;
import welrevex.android.tesla.widget.ListPopupWindow;

/**
 * Collects car type, delivery address, delivery time and city for the send-car service. Confirm
 * sends a pre-order request, and a success opens RapidReservationActivity with the collected
 * values.
 */
public class MainLocSendCarSubFragment extends ProgressFragment implements
        DataCallback, View.OnClickListener,
        OptionsPickerView.OnOptionsSelectListener<TimeModel>,
        CompoundButton.OnCheckedChangeListener, ListPopupWindow.ListPopupListener, ErrorHandler {
    private TextView tvChooseCarType;
    private TextView tvChooseSendStore;
    private TextView tvChooseCity;
    private TextView tvServeIntro;
    private TextView tvChooseTime;
    private TextView tvChooseFee;
    private TextView tvPs;
    private CheckBox cbChoose;
    private EditText etChooseSendStore;
    private ListPopupWindow listPopupWindow;
    private String cityCode;
    private String cityName;
    private ArrayList<ConfigCityEntity> cities = new ArrayList<ConfigCityEntity>();
    private SendCarPreEntity sendCarPreEntity;

    /**
     * Registers with EventBus here and unregisters in onDestroy, so events can arrive before the
     * views exist. The city popup is also built here, before initUI runs.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        sendCarPreEntity = new SendCarPreEntity();
        generateCities();
        // Starting city comes from LocationHelper. A popup choice or a SwitchCityEvent replaces it
        // later.
        cityCode = LocationHelper.getInstance().getCityCode();
        cityName = LocationHelper.getInstance().getCityName();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The content view must be set before initUI, because every view is looked up inside it.
        super.setContentView(R.layout.frag_main_send_car);
        super.setContentShown(true);
        initUI(super.getContentView());
        tvChooseCity.setText(cityName);
        // The note is shown only for city code "sh". The same rule is repeated in choose and in
        // the SwitchCityEvent handler, so keep all three in step.
        tvPs.setVisibility("sh".equals(cityCode) ? View.VISIBLE : View.GONE);
    }

    private void initUI(View v) {
        tvChooseFee = (TextView) v.findViewById(R.id.tv_choose_fee);
        tvServeIntro = (TextView) v.findViewById(R.id.tv_serve_intro);
        tvChooseTime = (TextView) v.findViewById(R.id.tv_choose_time);
        tvChooseSendStore = (TextView) v.findViewById(R.id.tv_choose_sendstore);
        tvChooseCity = (TextView) v.findViewById(R.id.tv_choose_city);
        tvPs = (TextView) v.findViewById(R.id.tv_ps);
        tvChooseCarType = (TextView) v.findViewById(R.id.tv_choose_car_type);
        etChooseSendStore = (EditText) v.findViewById(R.id.et_choose_sendstore);
        cbChoose = (CheckBox) v.findViewById(R.id.cb_1);
        tvChooseCity.setOnClickListener(this);
        cbChoose.setOnCheckedChangeListener(this);
        tvChooseSendStore.setOnClickListener(this);
        tvChooseTime.setOnClickListener(this);
        tvChooseCarType.setOnClickListener(this);
        v.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_choose_car_type) {
            if (SecurityHelper.isLogin())
                startActivity(new Intent(mContext, ChooseCarTypeActivity.class));
            else
                mContext.startActivity(GeneralLoginActivity.class);

        } else if (v.getId() == R.id.tv_choose_city) {
            // The popup was created in generateCities during onCreate, so it exists by the time
            // any click arrives.
            listPopupWindow.showAsDropDown(tvChooseCity);

        } else if (v.getId() == R.id.tv_choose_sendstore) {
            startActivity(new Intent(mContext, PickupLocOnMapActivity.class));

        } else if (v.getId() == R.id.tv_choose_time) {
            // The earliest selectable time is two hours after now, e.g. 14:30 gives 16:30.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.HOUR, 2);
            Date startDate = cal.getTime();

            cal.add(Calendar.DAY_OF_MONTH, 0);
            Date endDate = cal.getTime();

            TimePickerHelper.show(mContext, startDate, endDate, R.string.send_car_time, this);

        } else if (v.getId() == R.id.tv_confirm) {
            // Confirm needs a login. Checks run in the order car type, address, time, and only the
            // first missing field is reported.
            if (SecurityHelper.isLogin()) {
                if (cbChoose.isChecked()) {
                    // With the box checked, the typed text replaces the map-picked address.
                    // Lat/lon keep whatever the last map pick set.
                    sendCarPreEntity.setEndAddress(etChooseSendStore.getText().toString().trim());
                }
                if (sendCarPreEntity.getCarTypeEntity() == null) {
                    androidToast("请选择车型列表");
                } else if (TextUtils.isEmpty(sendCarPreEntity.getEndAddress())) {
                    androidToast("请选择送车地点");
                } else if (TextUtils.isEmpty(sendCarPreEntity.getTime())) {
                    androidToast("请选择送车时间");
                } else {
                    makePreOrder();
                }
            } else {
                mContext.startActivity(GeneralLoginActivity.class);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox switches between the map-picked address label and free-text address entry.
        if (buttonView.getId() == cbChoose.getId()) {
            if (isChecked) {
                cbChoose.setBackgroundResource(R.drawable.shortrent_on);
                tvChooseSendStore.setVisibility(View.GONE);
                etChooseSendStore.setVisibility(View.VISIBLE);
            } else {
                cbChoose.setBackgroundResource(R.drawable.shortrent_off);
                tvChooseSendStore.setVisibility(View.VISIBLE);
                etChooseSendStore.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void choose(int position) {
        // The position indexes cities, which has the same order as the strings given to the popup.
        cityName = cities.get(position).getDescp();
        cityCode = cities.get(position).getCallIndex();

        tvChooseCity.setText(cities.get(position).getDescp());
        tvPs.setVisibility("sh".equals(cityCode) ? View.VISIBLE : View.GONE);
    }

    /**
     * Address and time are not sent in the request; they are forwarded here instead. The car type
     * is non-null because confirm checked it. The city is the one current when the response
     * arrives.
     */
    public void onSuccess(int apiCode, Bundle args, Object result) {
        switch (apiCode) {
            case R.id.api_location_carlist_item_reservation:
                Intent intent = new Intent(mContext, RapidReservationActivity.class);
                intent.putExtra("type", RapidReservationActivity.TYPE_SEND_CAR);
                RapidReservationEntity rapidReservationEntity = (RapidReservationEntity) result;
                intent.putExtra("entity", rapidReservationEntity);
                intent.putExtra("dot_id", rapidReservationEntity.getDot_id());
                intent.putExtra("address", sendCarPreEntity.getEndAddress());
                intent.putExtra("time", sendCarPreEntity.getTime());
                intent.putExtra("lat", sendCarPreEntity.getLat());
                intent.putExtra("lon", sendCarPreEntity.getLon());
                intent.putExtra("car_model", sendCarPreEntity.getCarTypeEntity().getCarModel());
                intent.putExtra("city", cityCode);
                mContext.startActivity(intent);
                break;
        }
    }

    public void onFailure(int apiCode, Bundle args, AppException e) {

    }

    /**
     * Uses the in-memory config, falling back to the JSON cached under "appConfig". With neither,
     * the city list stays empty.
     */
    private void generateCities() {
       ConfigEntity configEntity = AppContext.getInstance().getConfig();
       if (configEntity == null) {
           String appConfig = SpfUtils.getString(mContext, "appConfig");

           if (!TextUtils.isEmpty(appConfig))
               configEntity = JSON.parseObject(appConfig, ConfigEntity.class);
       }

        ArrayList<ConfigCityEntity> entities = configEntity != null
                ? configEntity.getSendCitys()
                : new ArrayList<ConfigCityEntity>();
        // cities and citiesStr are parallel: popup row i is cities.get(i).
        cities.addAll(entities);
        List<String> citiesStr = new ArrayList<String>();
        for (ConfigCityEntity city : cities) {
            citiesStr.add(city.getDescp());
        }

        listPopupWindow = new ListPopupWindow(mContext, citiesStr, this);
        listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LatlngPickEvent event) {
        tvChooseSendStore.setText(event.getName());
        sendCarPreEntity.setLat(event.getPosition().latitude);
        sendCarPreEntity.setLon(event.getPosition().longitude);
        sendCarPreEntity.setEndAddress(event.getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchCityEvent event) {
        // The null check covers events that arrive before onActivityCreated. Values reload from
        // LocationHelper and discard any popup choice.
        if (tvChooseCity != null) {
            cityCode = LocationHelper.getInstance().getCityCode();
            cityName = LocationHelper.getInstance().getCityName();

            tvChooseCity.setText(cityName);
            tvPs.setVisibility("sh".equals(cityCode) ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChooseCarTypeEvent event) {
        // The car type is stored even before the view exists or when the model is empty. Only the
        // label update is guarded.
        sendCarPreEntity.setCarTypeEntity(event.getmCarTypeEntity());
        if (tvChooseCarType != null
                && event.getmCarTypeEntity() != null
                && !TextUtils.isEmpty(event.getmCarTypeEntity().getCarModel())) {
            tvChooseCarType.setText(event.getmCarTypeEntity().getCarModel());
        }
    }

    @Subscribe
    public void onEvent(String eventMsg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onOptionsSelect(TimeModel year, TimeModel date, TimeModel time) {
        Calendar calendar = getCalendarFromPicker(year.getValue(), date.getValue(), time.getValue());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = sdf.format(calendar.getTime());

        sendCarPreEntity.setTime(timeStr);
        renderEndTime();
    }

    /**
     * dateStr is read as "month/day" and timeStr as "hour:minute". A non-numeric part throws
     * NumberFormatException, and a missing part throws ArrayIndexOutOfBoundsException.
     */
    private Calendar getCalendarFromPicker(String year, String dateStr, String timeStr) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(year));

        String[] date = dateStr.split("/");
        String[] time = timeStr.split(":");
        // Calendar months are 0-based, so picker month 3 becomes 2.
        calendar.set(Calendar.MONTH, Integer.parseInt(date[0]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[1]));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        // Seconds and milliseconds are zeroed so the stored time has whole minutes.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private void renderEndTime() {
        tvChooseTime.setText(sendCarPreEntity.getTime());
    }

    /**
     * id, dot_id, money and order_type are fixed. Only the car model id and city vary. The api id
     * must match the case in onSuccess.
     */
    private void makePreOrder() {
        Bundle params = new Bundle();
        params.putInt("id", -1);
        params.putInt("dot_id", -1);
        params.putDouble("money", 0);
        params.putInt("order_type", 3);
        params.putInt("car_model_id", sendCarPreEntity.getCarTypeEntity().getCarModelId());
        params.putString("city", cityCode);
        ApiHelper.load(mContext, R.id.api_location_carlist_item_reservation, params, this, this);
    }

    @Override
    public void handleError(int apiCode, int code, String msg) {
        // Shows the message text in a single-button dialog.
        DialogHelper.showDefaultSingleDialog(mContext, msg, null);
    }
}
