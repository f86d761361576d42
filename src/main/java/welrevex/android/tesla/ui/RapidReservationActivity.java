/*
 * Shows the details of one car reservation and submits it. A serialized entity and other values
 * come in through the launching intent, and the screen is filled from that entity. The user then
 * picks a car type from a spinner and a start and end time from a picker dialog. Tapping the
 * reserve view sends all of this as a reservation request through ApiHelper. On success, the order
 * is stored on the current user and EventBus events are posted, then a payment screen opens and
 * this screen closes. initData and the spinner setup use the views looked up in intiView, so those
 * fields must be assigned before onCreate reaches initData.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.DoubleUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.TimeModel;
import welrevex.android.tesla.TimePickerHelper;
import welrevex.android.tesla.entity.OrderEntity;
import welrevex.android.tesla.entity.RapidReservationEntity;
import welrevex.android.tesla.event.MapRefreshEvent;
import welrevex.android.tesla.event.OrderStateChangeEvent;
import welrevex.android.tesla.utils.DensityUtils;
import welrevex.android.tesla.utils.ImageLoader;

public class RapidReservationActivity extends ProgressActivity implements View.OnClickListener,
        DataCallback, OptionsPickerView.OnOptionsSelectListener<TimeModel> {

    /**
     * 1000 * 3600 * 24 = 86,400,000 milliseconds, which still fits in int arithmetic before
     * widening to long.
     */
    private static final long ONE_DAY = 1000 * 3600 * 24;
    /**
     * 1000 * 3600 = 3,600,000 milliseconds.
     */
    private static final long ONE_HOUR = 1000 * 3600;
    private TextView tvDotinfo;
    private TextView tvTimeCon;
    private TextView tvPrice;
    private TextView tvExtraPay;
    private TextView tvCarType;
    private TextView tvRegulation;
    private TextView tvRapidReservation;
    private TextView tvReturnCarAddress;
    private TextView tvRedPacket;
    private RelativeLayout ctRedPacket;
    private TextView tvBeginTime;
    private TextView tvEndTime;
    private ImageView ivReturnCarAddress;
    private TextView tvCarNum;
    private Spinner spinner;
    private RapidReservationEntity mEntity;

    /**
     * Values for the "type" extra; only TYPE_SEND_CAR changes which fields onClick adds to the
     * request.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_NO_CAR_ORDER = 2;
    public static final int TYPE_SEND_CAR = 3;
    private int type;
    private int dotId;
    private float redPacketMoney;
    private String address;
    private String time;
    private String carModel;
    private double lat;
    private double lon;
    private String city;

    /**
     * Filled by the spinner listener from the chosen car type; it stays 0 until a selection event
     * arrives.
     */
    private int carID;
    /**
     * beginTime is set by intiView and by the picker; endTime is set only by the picker, and
     * onClick reads the labels instead of these fields.
     */
    private Date beginTime, endTime;
    private int redPacket;
    /**
     * onClick sets exactly one of these two flags before opening the picker, so onOptionsSelect
     * knows which label to update.
     */
    private boolean mIsChooseTime1 = false;
    private boolean mIsChooseTime2 = false;
    /**
     * Shared pattern for displaying times; onClick parses the labels back with the same pattern.
     */
    private SimpleDateFormat sdf_full = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    @Override
    protected int getMenuTitleResId() {
        return R.string.rapid_reservation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rapid_reservation);
        if (getIntent() != null) {
            // Without a "type" extra the screen behaves as TYPE_NORMAL.
            type = getIntent().getIntExtra("type", TYPE_NORMAL);
            dotId = getIntent().getIntExtra("dot_id", -1);
            // The default here is 1, the value of TYPE_NORMAL.
            redPacket = getIntent().getIntExtra("red_packet", TYPE_NORMAL);
            // -1 marks a missing amount; the same -1 default applies to lat and lon below.
            redPacketMoney = getIntent().getFloatExtra("money", -1);
            address = getIntent().getStringExtra("address");
            time = getIntent().getStringExtra("time");
            carModel = getIntent().getStringExtra("car_model");
            lat = getIntent().getDoubleExtra("lat", -1);
            lon = getIntent().getDoubleExtra("lon", -1);
            city = getIntent().getStringExtra("city");

            // The entity is dereferenced here and in the spinner code with no null check, so the
            // launching intent has to supply it.
            mEntity = (RapidReservationEntity) getIntent().getSerializableExtra("entity");
            initData(mEntity);
            List<String> data_list;
            ArrayAdapter<String> arr_adapter;

            data_list = new ArrayList<>();
            // Spinner rows are the car type titles, in list order.
            for (int i = 0; i < mEntity.getCarTypeList().size(); i++) {
                data_list.add(mEntity.getCarTypeList().get(i).getTitle());
            }
            arr_adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, data_list);
            arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(arr_adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the chosen title back to an id by scanning the list; if two types share
                    // a title, the later one's id wins.
                    String select = data_list.get(position).toString();
                    for (int i = 0; i < mEntity.getCarTypeList().size(); i++) {
                        if (mEntity.getCarTypeList().get(i).getTitle().equals(select)) {
                            carID = mEntity.getCarTypeList().get(i).getId();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }


    }

    @Override
    protected void initContentView(View contentView) {
        intiView(contentView);
    }

    /**
     * Looks up every view, wires the click handlers and sets the default start time.
     */
    private void intiView(View contentView) {
        tvDotinfo = contentView.findViewById(R.id.tv_dotinfo);
        tvTimeCon = contentView.findViewById(R.id.tv_timecon);
        tvPrice = contentView.findViewById(R.id.tv_price);
        tvExtraPay = contentView.findViewById(R.id.tv_extra_pay_value);
        tvCarType = contentView.findViewById(R.id.tv_cartype);
        tvRegulation = contentView.findViewById(R.id.tv_regulation);
        tvRapidReservation = contentView.findViewById(R.id.tv_rapidreservation);
        tvReturnCarAddress = contentView.findViewById(R.id.tv_return_car_address);
        tvRedPacket = contentView.findViewById(R.id.tv_red_packet);
        ctRedPacket = contentView.findViewById(R.id.ct_red_packet);
        ivReturnCarAddress = contentView.findViewById(R.id.iv_return_car_address);
        spinner = contentView.findViewById(R.id.spinner);
        tvBeginTime = (TextView) this.contentView.findViewById(R.id.tv_begin_time);
        tvEndTime = (TextView) this.contentView.findViewById(R.id.tv_end_time);

        tvRapidReservation.setOnClickListener(this);
        tvBeginTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);

        // Default start is the next whole hour: at 14:37, adding one hour gives 15:37, and zeroing
        // minutes and seconds gives 15:00.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 1);

        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        beginTime = calendar.getTime();
        tvBeginTime.setText(sdf_full.format(beginTime));
        // The end label starts equal to the start label, which passes the start-before-end check
        // in onClick.
        tvEndTime.setText(sdf_full.format(beginTime));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_rapidreservation:
                // The request bundle always carries car id, type, dot id and the entity's money.
                Bundle rapidBundle = new Bundle();
                rapidBundle.putInt("carId", carID);
                rapidBundle.putInt("no_car", type);
                rapidBundle.putInt("dotId", dotId);
                rapidBundle.putFloat("money", mEntity.getMoney());
                // Delivery orders also carry order type, coordinates, car model, and the address
                // and delivery time when they are non-empty.
                if (type == TYPE_SEND_CAR) {
                    rapidBundle.putInt("order_type", type);
                    if (!TextUtils.isEmpty(address)) {
                        rapidBundle.putString("address", address);
                    }
                    if (!TextUtils.isEmpty(time)) {
                        rapidBundle.putString("sendcartime", time);
                    }
                    rapidBundle.putDouble("lat", lat);
                    rapidBundle.putDouble("lon", lon);
                    rapidBundle.putString("car_model", carModel);
                }

                if (!TextUtils.isEmpty(city)) {
                    rapidBundle.putString("city", city);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                try {
                    // The times come from the visible labels, so whatever the picker last wrote is
                    // what gets sent.
                    Date beginDate = sdf.parse(tvBeginTime.getText().toString());
                    Date endDate = sdf.parse(tvEndTime.getText().toString());
                    Log.d("测试时间", beginDate + "==" + endDate);
                    // A start later than the end shows a toast and stops without sending; equal
                    // times are allowed.
                    if (beginDate.getTime() > endDate.getTime()) {
                        Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Seconds are appended, so "yyyy/MM/dd HH:mm" becomes "yyyy/MM/dd HH:mm:ss".
                    String beginTime = tvBeginTime.getText().toString() + ":00";
                    String endTime = tvEndTime.getText().toString() + ":00";
                    rapidBundle.putString("start_time", beginTime);
                    rapidBundle.putString("end_time", endTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // The dialog is closed again in both onFailure and onSuccess.
                showLoadingDialog();
                ApiHelper.load(this, R.id.api_order_reserve,
                        rapidBundle, this);
                break;
            case R.id.tv_begin_time:
                mIsChooseTime1 = true;
                mIsChooseTime2 = false;
                // The picker opens at the current start time.
                TimePickerHelper.show(this, null, beginTime, R.string.order_start_time, this);
                break;
            case R.id.tv_end_time:
                mIsChooseTime1 = false;
                mIsChooseTime2 = true;
                // The end picker is also opened at beginTime, so it starts from the chosen start.
                TimePickerHelper.show(this, null, beginTime, R.string.order_end_time, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int apiId, Bundle reqParam, AppException e) {
        mContext.closeLoadingProgress();
    }

    @Override
    public void onSuccess(int apiId, Bundle reqParam, Object resultObj) {
        mContext.closeLoadingProgress();
        // Only the reserve call is handled; results from other API ids are ignored apart from
        // closing the progress indicator.
        if (apiId == R.id.api_order_reserve) {
            OrderEntity orderEntity = (OrderEntity) resultObj;
            if (orderEntity != null) {
                // 更新用户信息与订单信息
                int order_id = orderEntity.getId();
                // Caches the new order on the signed-in user's data before other screens react to
                // the events below.
                SecurityHelper.findUserData().getUser().setOrder(orderEntity);
                // 通知订单状态变化
                EventBus.getDefault().post(
                        new OrderStateChangeEvent(order_id, orderEntity.getState()));
                // 刷新地图信息
                EventBus.getDefault().post(new MapRefreshEvent());
                // 跳转
                Intent intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("orderId", order_id);
                startActivity(intent);
            }
            // The screen closes after a reserve response even when the returned order is null.
            this.finish();
        }
    }

    /**
     * Fills the static views from the entity; it sets no request state.
     */
    private void initData(RapidReservationEntity rapidReservationEntity) {
        tvDotinfo.setText(rapidReservationEntity.getDotName());
        tvTimeCon.setText("续航里程" + rapidReservationEntity.getRestMileage() + "公里(估算)");
        tvPrice.setText(rapidReservationEntity.getPriceDescp());
        // Car details take two lines: the model on the first, and fuel type, seat count and
        // maximum range joined by "|" on the second.
        tvCarType.setText(rapidReservationEntity.getModelDescp() + "\n" + rapidReservationEntity.getFuelTypeDescp()
                + "|" + rapidReservationEntity.getSeatNumber() + "座|最大续航里程" + rapidReservationEntity.getMaxMileage()
        );
        // A null or empty rule shows as blank text.
        tvRegulation.setText(
                !TextUtils.isEmpty(rapidReservationEntity.getRule()) ?
                        rapidReservationEntity.getRule() : ""
        );

        // The photo is loaded only when a URL exists, and the image height is then raised to 230
        // dp.
        if (!TextUtils.isEmpty(rapidReservationEntity.getPhoto1())) {
            ImageLoader.load(this, ivReturnCarAddress, rapidReservationEntity.getPhoto1());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivReturnCarAddress.getLayoutParams();
            params.height = (int) DensityUtils.dp2px(mContext, 230);
            ivReturnCarAddress.setLayoutParams(params);
        }
        if (!TextUtils.isEmpty(rapidReservationEntity.getReservation_fee_str())) {
            tvExtraPay.setText(rapidReservationEntity.getReservation_fee_str() + "元");
        }
        // Floor and parking number are shown as "floor - number" when both exist, otherwise
        // whichever one exists; with neither, the label keeps its layout text.
        if (!TextUtils.isEmpty(rapidReservationEntity.getFloor()) &&
                !TextUtils.isEmpty(rapidReservationEntity.getPackingNum())) {
            tvReturnCarAddress.setText(rapidReservationEntity.getFloor()
                    + " - " + rapidReservationEntity.getPackingNum());
        } else if (!TextUtils.isEmpty(rapidReservationEntity.getFloor())) {
            tvReturnCarAddress.setText(rapidReservationEntity.getFloor());
        } else if (!TextUtils.isEmpty(rapidReservationEntity.getPackingNum())) {
            tvReturnCarAddress.setText(rapidReservationEntity.getPackingNum());
        }

        // The red packet amount is rounded by DoubleUtils.round2 and followed by the intro string.
        tvRedPacket.setText(DoubleUtils.round2(rapidReservationEntity.getMoney()) + "元" + " " + getString(R.string.red_packet_intro));

    }

    /**
     * Builds a Calendar from picker strings: date is "MM/dd" and time is "HH:mm". For example,
     * "03/15" and "09:30" give MONTH 2 (Calendar months start at 0), day 15, 09:30. Non-numeric
     * parts throw NumberFormatException, and a missing separator throws
     * ArrayIndexOutOfBoundsException.
     */
    private Calendar getCalendarFromPicker(String yearStr, String date, String time) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.parseInt(yearStr));
        String[] dates = date.split("/");
        String[] times = time.split(":");

        c.set(Calendar.MONTH, Integer.parseInt(dates[0]) - 1);
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[1]));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(times[1]));
        // Seconds and milliseconds are cleared, so picked times differ only by minutes.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Override
    public void onOptionsSelect(TimeModel year, TimeModel date, TimeModel time) {
        // The flags set in onClick decide whether the result replaces the start or the end time.
        if (mIsChooseTime1) {
            Calendar calendar = getCalendarFromPicker(year.getValue(), date.getValue(), time.getValue());
            beginTime = calendar.getTime();
            tvBeginTime.setText(sdf_full.format(beginTime));
        } else if (mIsChooseTime2) {
            Calendar calendar = getCalendarFromPicker(year.getValue(), date.getValue(), time.getValue());
            endTime = calendar.getTime();
            tvEndTime.setText(sdf_full.format(endTime));
        }
    }
}
