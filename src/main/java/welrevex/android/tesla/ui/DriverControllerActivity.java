/*
 * Drives an order from the driver's side. On creation it polls the order-info API for the order
 * number in the "orderno" extra, once at once and then every 5 seconds, and redraws the screen
 * from each response. The three action buttons each ask for confirmation and then post a new
 * status (3, 4 or 5) through update. onSuccess reads that status back from the bundle it receives,
 * then either updates the cached entity or, for 5, opens DriverResultActivity and closes.
 * renderEntity maps the order state to button visibility and title, and closes the screen when the
 * state marks the order as cancelled.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.util.SpfUtils;

import java.util.Timer;
import java.util.TimerTask;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.DialogHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.SendYouOrderEntity;
import welrevex.android.tesla.utils.AlertHelper;

public class DriverControllerActivity extends ProgressActivity implements DataCallback {

    private String orderNo;
    /**
     * Latest order returned by the poll; stays null until the first non-null info response, and
     * both the status branch of onSuccess and call() read it.
     */
    private SendYouOrderEntity mEntity;
    private TextView tvPassengerPhone;
    private TextView btnArriveStartPlace;
    private TextView btnCatchPassenger;
    private TextView btnArriveEndPlace;
    private TextView tvStartPlace;
    private TextView tvEndPlace;
    private TextView tvOrderTime;
    private TextView tvLeaveMsg;
    private TextView tvTotalFee;
    private View lineFee;
    private RelativeLayout ctTotalFee;
    /**
     * Timer and task are kept as a pair so stopOrderTimer can cancel both; both are nulled
     * afterwards because a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask task;
    private int status=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_controller);
        orderNo = getIntent().getStringExtra("orderno");

        // Polling starts here, and the first request goes out at once because the delay passed to
        // schedule is 0.
        startOrderTimer();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer first keeps a pending tick from posting a load to an activity that is
        // being torn down.
        stopOrderTimer();
        super.onDestroy();
    }

    private void startOrderTimer() {
        // One bundle is built here and reused by every tick, so each poll sends the order number
        // captured when the timer started.
        final Bundle b = new Bundle();
        b.putString("orderno", orderNo);
        if (timer == null)
            timer = new Timer();
        if(task == null){
            task = new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the Timer's background thread, so the load is posted to
                    // the UI thread; its results come back to this activity's onSuccess or
                    // onFailure.
                    runOnUiThread(() -> ApiHelper.load(mContext, R.id.api_car_send_you_order_info, b, DriverControllerActivity.this));
                }
            };
        }
        // First run after 0 ms, then every 5000 ms until cancelled.
        timer.schedule(task,0,5000);
    }

    private void stopOrderTimer() {
        /**停止定时*/
        if (timer != null && task != null) {
            timer.cancel();
            task.cancel();
        }
        // Clearing both references lets a later startOrderTimer build a fresh Timer and task
        // instead of reusing cancelled ones.
        timer = null;
        task = null;
    }


    @Override
    protected void initContentView(View contentView) {
        btnArriveStartPlace = (TextView) contentView.findViewById(R.id.btn_arrive_start_place);
        btnCatchPassenger = (TextView) contentView.findViewById(R.id.btn_accept_passenger);
        btnArriveEndPlace = (TextView) contentView.findViewById(R.id.btn_arrive_end_place);
        tvStartPlace = (TextView) contentView.findViewById(R.id.tv_start_place);
        tvEndPlace = (TextView) contentView.findViewById(R.id.tv_end_place);
        tvOrderTime = (TextView) contentView.findViewById(R.id.tv_order_time);
        tvLeaveMsg = (TextView) contentView.findViewById(R.id.tv_leave_msg);
        tvTotalFee = (TextView) contentView.findViewById(R.id.tv_total_fee);
        lineFee = contentView.findViewById(R.id.line_total_fee);
        ctTotalFee = (RelativeLayout) contentView.findViewById(R.id.ct_total_fee);
        tvPassengerPhone = (TextView) contentView.findViewById(R.id.tv_passenger_phone);

        // Every button shares this activity as its listener; onClick dispatches on the view id.
        btnArriveStartPlace.setOnClickListener(this);
        btnCatchPassenger.setOnClickListener(this);
        btnArriveEndPlace.setOnClickListener(this);
        tvPassengerPhone.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_arrive_start_place:

                DialogHelper.showDefaultDialog(mContext, "是否确认到达上车点", new DefaultDialog.DialogClickListener() {
                    @Override
                    public void onYes() {
                        // 3 is the state renderEntity treats as arrived at pickup, which hides
                        // this button and shows the boarding button.
                        update(3);
                    }

                    @Override
                    public void onNo() {

                    }
                });

                break;
            case R.id.btn_accept_passenger:
                DialogHelper.showDefaultDialog(mContext, "是否确认乘客已上车", new DefaultDialog.DialogClickListener() {
                    @Override
                    public void onYes() {
                        update(4);
                        // The fee row is shown as soon as the driver confirms, before the server
                        // replies; the state-4 render shows it again once the reply arrives.
                        lineFee.setVisibility(View.VISIBLE);
                        ctTotalFee.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNo() {

                    }
                });
                break;
            case R.id.btn_arrive_end_place:
                DialogHelper.showDefaultDialog(mContext, "是否确认乘客已下车", new DefaultDialog.DialogClickListener() {
                    @Override
                    public void onYes() {
                        // Status 5 is the completion step; its success reply opens the result
                        // screen.
                        update(5);
                    }

                    @Override
                    public void onNo() {

                    }
                });
                break;
            case R.id.tv_passenger_phone:
                call();
                break;
        }
    }

    public void update(int order_state) {


        // The status is stored twice: "orderstatus" for the request, and "&type", which onSuccess
        // reads back from the bundle it gets to learn which transition succeeded.
        final Bundle bundle = new Bundle();
        bundle.putString("orderno", orderNo);
        bundle.putInt("orderstatus", order_state);
        bundle.putInt("&type", order_state);
        ApiHelper.load(mContext, R.id.api_send_you_order_status, bundle, this);
    }


    @Override
    public void onFailure(int api, Bundle bundle, AppException exception) {
        // A failed status change only shows the server message, leaving the screen and polling as
        // they were; a server-type failure of any other call, such as the poll, closes the screen.
        if (api == R.id.api_send_you_order_status) {
            androidToast(exception.getServerMsg());
        } else if (exception.getType() == AppException.TYPE_SERVER) {
            finish();
        }
    }

    @Override
    public void onSuccess(int api, Bundle bundle, Object obj) {

        if (api == R.id.api_send_you_order_status) {
            androidToast("操作成功");
            // For 3 and 4 the cached entity is updated locally and redrawn, so the buttons change
            // without waiting for the next poll tick.
            if (bundle.getInt("&type") == 3) {
                mEntity.setOrderState(3);
                renderEntity(mEntity);

            } else if (bundle.getInt("&type") == 4) {
                mEntity.setOrderState(4);
                renderEntity(mEntity);
            } else if (bundle.getInt("&type") == 5) {

                androidToast("订单完成");
                // isRolling is set to 0 here and on cancellation; DriverResultActivity sets it
                // back to 1 when the driver chooses to continue.
                SpfUtils.saveInt(mContext, "isRolling", 0);
                Intent intent = new Intent(mContext, DriverResultActivity.class);
                intent.putExtra("orderno", orderNo);
                startActivity(intent);
                // The timer is stopped before finish so no further poll runs against the closing
                // screen.
                stopOrderTimer();

                finish();
            }


        }else if(api == R.id.api_car_send_you_order_info){
            // A null payload is ignored, and the previous render stays on screen.
            if (obj == null) {
                return;
            }

            mEntity = (SendYouOrderEntity) obj;
            renderEntity(mEntity);

        }
    }






    private void renderEntity(SendYouOrderEntity mEntity) {

        tvStartPlace.setText(nil(mEntity.getStartPlace()));
        tvEndPlace.setText(nil(mEntity.getEndPlace()));
        tvOrderTime.setText(nil(mEntity.getReservetime()));
        // Leave words and phone are only written when non-empty, so a blank value keeps whatever
        // text the view already shows.
        if (!TextUtils.isEmpty(mEntity.getLeave_words())) {
            tvLeaveMsg.setText(mEntity.getLeave_words());
        }
        if (!TextUtils.isEmpty(mEntity.getPassengerPhone())) {
            tvPassengerPhone.setText(mEntity.getPassengerPhone());
        }

        // States 0, 200, 101, 201 and 301 all take the cancelled path: toast, reset isRolling,
        // stop polling and close.
        if (mEntity.getOrderState() == 0 || mEntity.getOrderState() == 200 || mEntity.getOrderState() == 101 || mEntity.getOrderState() == 201 || mEntity.getOrderState() == 301) {
            androidToast("订单已取消");
            SpfUtils.saveInt(mContext, "isRolling", 0);
            stopOrderTimer();
            finish();
        } else if (mEntity.getOrderState() == 1) {
            btnArriveStartPlace.setVisibility(View.VISIBLE);
            setMenuTitle("前往上车点");

        } else if (mEntity.getOrderState() == 2) {
            btnArriveStartPlace.setVisibility(View.VISIBLE);
            setMenuTitle("前往上车点");

        } else if (mEntity.getOrderState() == 3) {
            btnArriveStartPlace.setVisibility(View.GONE);
            btnCatchPassenger.setVisibility(View.VISIBLE);
            setMenuTitle("等待乘客");


        } else if (mEntity.getOrderState() == 4) {
            setMenuTitle("乘客已上车");
            // The fee is rounded with round2 and given the 元 suffix.
            tvTotalFee.setText(DoubleUtils.round2(mEntity.getOrderTotalFee()) + "元");
            ctTotalFee.setVisibility(View.VISIBLE);
            lineFee.setVisibility(View.VISIBLE);
            btnArriveStartPlace.setVisibility(View.GONE);
            btnCatchPassenger.setVisibility(View.GONE);
            btnArriveEndPlace.setVisibility(View.VISIBLE);

        } else {
            setMenuTitle("订单完成");
            btnArriveStartPlace.setVisibility(View.GONE);
            btnCatchPassenger.setVisibility(View.GONE);
            btnArriveEndPlace.setVisibility(View.VISIBLE);
        }
    }

    private void call() {
        // Calling does nothing until an order with a non-empty phone has been loaded; after that,
        // a confirm dialog for that number is shown.
        if (mEntity != null && !TextUtils.isEmpty(mEntity.getPassengerPhone())) {
            AlertHelper.makePhoneCallConfirmDialog(mContext, mEntity.getPassengerPhone());
        }
    }
}
