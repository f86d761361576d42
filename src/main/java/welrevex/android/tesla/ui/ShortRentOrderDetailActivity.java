/*
 * Shows one short-rent order loaded by mOrderId and lets the user cancel it or extend its end time
 * from a right-hand menu button. renderOrder casts the loaded data to ShortRentOrderEntity, keeps
 * it in mEntity and styles the page by state code: 1 is in progress, 2 is done and 10 is
 * cancelled. The menu button acts only while the state is 1. With cancelFlag 1 it confirms and
 * calls the cancel API. Otherwise it opens a time picker at the current end time, then confirms
 * the picked time in a dialog and sends it to the renew API. onSuccess updates the page for either
 * result, and a cancel also posts an EventBus event.
 */
package welrevex.android.tesla.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.tordavia.android2.base.util.DoubleUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.DialogHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.TimeModel;
import welrevex.android.tesla.TimePickerHelper;
import welrevex.android.tesla.entity.BaseOrderEntity;
import welrevex.android.tesla.entity.ShortRentOrderEntity;
import welrevex.android.tesla.event.ShortRentCancelOrderEvent;

public class ShortRentOrderDetailActivity extends BaseOrderDetailActivity implements
        OptionsPickerView.OnOptionsSelectListener<TimeModel> {

    private SimpleDraweeView ivCar;
    private TextView tvCarNumber;
    private TextView tvCarModel;
    private TextView tvCarDescp;
    private TextView tvRentAmount;
    private TextView tvRentLocation;
    private TextView tvBackLocation;
    private TextView tvBeginTime;
    private TextView tvEndTime;
    private TextView tvOrderTime;
    private TextView tvFee;
    private TextView tvOrderState;
    private View vFee;
    private View vLine1;
    private View llDetail, viewLine2;

    private TextView tvDetail;

    private ShortRentOrderEntity mEntity;
    private String mNewEntTime;
    private LinearLayout mPickerTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shortrent_order_detail, R.layout.shortrent_right_menu);
        // The detail request starts at once; until it returns, mEntity is null and a menu tap does
        // nothing.
        loadData();
    }

    /**
     * renderOrder sets its label to match the action onClick will take, and the button is hidden
     * once the order is cancelled or done.
     */
    private TextView tvRightMenu;

    @Override
    protected void initMenuRightView(View menuRightView) {
        super.initMenuRightView(menuRightView);
        tvRightMenu = (TextView) menuRightView.findViewById(R.id.tv_rightmenu);
        tvRightMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the right-menu label is handled here; the parent's onClick runs first for every
        // view.
        if (v.getId() == R.id.tv_rightmenu) {
            // Ignores taps made before the detail has loaded.
            if (mEntity == null) {
                return;
            }
            if (mEntity.getState() == 1) {
                // 取消订单
                if (mEntity.getCancelFlag() == 1) {
                    // The cancel request is sent only after the user confirms in the dialog; its
                    // result arrives in onSuccess.
                    DialogHelper.showDefaultDialog(mContext,
                            mContext.getString(R.string.dialog_cancel_order),
                            new DefaultDialog.DialogClickListener() {
                                @Override
                                public void onYes() {
                                    Bundle p = new Bundle();
                                    p.putInt("orderId", mOrderId);
                                    ApiHelper.load(ShortRentOrderDetailActivity.this,
                                            R.id.api_shortrent_cancel_order, p,
                                            ShortRentOrderDetailActivity.this);
                                }

                                @Override
                                public void onNo() {

                                }
                            });
                } else {
                    // 续租：从当前结束时间开始选择
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    try {
                        // Both date arguments are the parsed current end time. If the end time
                        // does not match the pattern, the exception is only printed and no picker
                        // opens.
                        Date curDate = sdf.parse(mEntity.getEndTime());
                        TimePickerHelper.show(mContext, curDate, curDate,
                                R.string.short_rent_renew_title, this);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object data) {
        // The parent's handler runs first for every API id; only the cancel and renew results are
        // handled here.
        super.onSuccess(apiId, params, data);
        if (apiId == R.id.api_shortrent_cancel_order) {
            tvOrderState.setVisibility(View.VISIBLE);
            tvOrderState.setText(getResources().getString(R.string.order_cancelled));
            tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.gray2));
            tvRightMenu.setVisibility(View.GONE);
            // The event carries the order id and state 10, the same code renderOrder treats as
            // cancelled.
            EventBus.getDefault().post(
                    new ShortRentCancelOrderEvent(mOrderId, 10));
        } else if (apiId == R.id.api_shortrent_renew) {
            androidToast("续租成功！");
            // mNewEntTime holds the time confirmed in onOptionsSelect. Storing it in mEntity also
            // makes a later renewal start from the new end time.
            tvEndTime.setText(mNewEntTime);
            mEntity.setEndTime(mNewEntTime);
        }
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.shortrent_order_detail;
    }

    @Override
    protected void loadData() {
        // Shows the loading dialog and requests the detail for mOrderId, with this activity as the
        // callback.
        super.showLoadingDialog();
        Bundle p = new Bundle();
        p.putInt("orderId", mOrderId);
        ApiHelper.load(this, R.id.api_shortrent_order_detail, p, this);
    }

    @Override
    protected void initContentView(View contentView) {
        ivCar = (SimpleDraweeView) contentView.findViewById(R.id.iv_car);
        tvCarNumber = (TextView) contentView.findViewById(R.id.tv_car_number);
        tvCarModel = (TextView) contentView.findViewById(R.id.tv_car_model);
        tvCarDescp = (TextView) contentView.findViewById(R.id.tv_car_descp);
        tvRentAmount = (TextView) contentView.findViewById(R.id.tv_rent_amount);
        tvRentLocation = (TextView) contentView.findViewById(R.id.tv_rent_location);
        tvBackLocation = (TextView) contentView.findViewById(R.id.tv_back_location);
        tvBeginTime = (TextView) contentView.findViewById(R.id.tv_begin_time);
        tvEndTime = (TextView) contentView.findViewById(R.id.tv_end_time);
        tvOrderTime = (TextView) contentView.findViewById(R.id.tv_order_time);
        tvFee = (TextView) contentView.findViewById(R.id.tv_paied_amount);
        tvOrderState = (TextView) contentView.findViewById(R.id.tv_order_state);
        vFee = contentView.findViewById(R.id.ll_fee);
        vLine1 = contentView.findViewById(R.id.v_line1);
        llDetail = contentView.findViewById(R.id.ll_detail);
        tvDetail = (TextView) contentView.findViewById(R.id.tv_detail);
        viewLine2 = contentView.findViewById(R.id.v_line11);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void renderOrder(BaseOrderEntity data) {
        // The cast requires the loaded data to be a ShortRentOrderEntity.
        mEntity = (ShortRentOrderEntity) data;
        ivCar.setImageURI(Uri.parse(mEntity.getImage()));
        tvCarModel.setText(mEntity.getModelDescp());
        // Max mileage is cast to int, so the fraction is dropped: 250.9 shows as 250.
        tvCarDescp.setText(mEntity.getFuelTypeDescp() + "|" + mEntity.getSeatNumber() + "座|最大续航里程："
                + (int) mEntity.getMaxMileage());

        tvRentLocation.setText(mEntity.getPickAddress());
        tvBackLocation.setText(mEntity.getReturnAddress());
        tvBeginTime.setText(mEntity.getBeginTime());
        tvEndTime.setText(mEntity.getEndTime());
        tvRentAmount.setText(DoubleUtils.round2(mEntity.getPricePerDay()) + "/天");
        tvOrderTime.setText(mEntity.getOrderTime());
        // State -1 and unknown codes leave the layout's defaults. State 1 shows the in-progress
        // badge and sets the menu label from cancelFlag, 10 hides the menu, and 2 shows the paid
        // fee, the price detail and their separators.
        switch (mEntity.getState()) {
            case -1:
                break;
            case 1:
                tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.orange));
                tvOrderState.setText(R.string.shortrent_order_doing);
                tvOrderState.setVisibility(View.VISIBLE);
                // cancelFlag 0 gives the button the renew label, matching the renew branch in
                // onClick; any other value shows the cancel label.
                if (mEntity.getCancelFlag() == 0) {
                    tvRightMenu.setBackgroundDrawable(super.getResources().getDrawable(
                            R.drawable.shape_rectangle_darkgreen_corner));
                    tvRightMenu.setText("  续 租  ");
                } else {
                    tvRightMenu.setText("取消订单");
                }
                break;
            case 10:// 已经取消
                tvOrderState.setVisibility(View.VISIBLE);
                tvRightMenu.setVisibility(View.GONE);
                break;
            case 2:// 完成
                vFee.setVisibility(View.VISIBLE);
                vLine1.setVisibility(View.VISIBLE);
                // The paid fee is formatted by round2 with a 元 suffix.
                tvFee.setText(DoubleUtils.round2(mEntity.getFee()) + "元");
                tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.light_green));
                tvOrderState.setText(R.string.order_done);
                tvOrderState.setVisibility(View.VISIBLE);
                tvRightMenu.setVisibility(View.GONE);
                llDetail.setVisibility(View.VISIBLE);
                tvDetail.setText(mEntity.getPriceDescp());
                viewLine2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the picker's year, month/day and hour:minute values and builds the display string
     * from them. It keeps that string in mEntity's future end time holder and asks for
     * confirmation before calling the renew API with the order id and the string.
     */
    @Override
    public void onOptionsSelect(TimeModel year, TimeModel monthDay, TimeModel hourMinute) {
        Calendar calendar = getCalendarFromPicker(year.getValue(), monthDay.getValue(),
                hourMinute.getValue());
        // Hour and minute are read back from the Calendar and padded by getDescpTime. Year and
        // month/day are passed through exactly as the picker gave them.
        final String choseTime = getDescpTime(year.getValue(), monthDay.getValue(), calendar
                .getTime().getHours(), calendar.getTime().getMinutes());
        // Stored before the dialog so that onSuccess can show it. A later pick overwrites it, even
        // if the earlier dialog was declined.
        mNewEntTime = choseTime;
        String message = "确认续租时间到：\n" + choseTime;
        DialogHelper.showDefaultDialog(mContext, message, new DefaultDialog.DialogClickListener() {
            @Override
            public void onYes() {
                Bundle p = new Bundle();
                p.putInt("orderId", mEntity.getOrderId());
                p.putString("renewTime", choseTime);
                ApiHelper.load(ShortRentOrderDetailActivity.this, R.id.api_shortrent_renew, p,
                        ShortRentOrderDetailActivity.this);
            }

            @Override
            public void onNo() {
            }
        });
    }

    /**
     * Joins year and month/day with a slash, then two spaces and the zero-padded time. For
     * example, hour 9 and minute 5 become "09:05", while hour 14 and minute 30 stay "14:30".
     */
    private String getDescpTime(String year, String monthDay, int hour, int minute) {
        String strHour = hour + "";
        String strMinute = minute + "";
        return year + "/" + monthDay + "  " + (hour < 10 ? "0" + hour : strHour) + ":"
                + (minute < 10 ? "0" + minute : strMinute);
    }

    /**
     * Starts from the current time, overwrites year, month, day, hour and minute, and clears
     * seconds and milliseconds. monthDay must be month/day and hourMinute must be hour:minute. A
     * missing separator throws ArrayIndexOutOfBoundsException, and a non-number throws
     * NumberFormatException.
     */
    private Calendar getCalendarFromPicker(String year, String monthDay, String hourMinute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(year));
        String[] monthDays = monthDay.split("/");
        String[] hourMinutes = hourMinute.split(":");
        // Calendar months are zero-based, so a month part of "03" sets MONTH to 2.
        calendar.set(Calendar.MONTH, Integer.parseInt(monthDays[0]) - 1);
        calendar.set(Calendar.DATE, Integer.parseInt(monthDays[1]));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinutes[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hourMinutes[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
