/*
 * Shows the cost of returning a rented car and takes payment for it. onCreate reads the order id
 * from the intent, and loadData asks for the return cost. onSuccess routes each API reply by its
 * id: the cost reply fills the screen in setData, a prePay reply with respcode "00" passes its tn
 * to UPPayAssistEx.startPay, and a returnpay reply closes the screen and opens
 * RentCommentActivity. onActivityResult handles the coupon choice under REQUEST_CODE and reads any
 * other result as the payment plugin's pay_result. The click handlers and the two pay requests
 * share mCouponId, payType and amount, and onDestroy undoes the EventBus registration made in
 * onCreate.
 */
package welrevex.android.tesla.ui;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.unionpay.UPPayAssistEx;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.DialogHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.animator.AnimatorHelper;
import welrevex.android.tesla.animator.Priority;
import welrevex.android.tesla.entity.CloudEntity;
import welrevex.android.tesla.entity.CostNowEntity;
import welrevex.android.tesla.entity.ParkEntity;
import welrevex.android.tesla.entity.ParkingDetail;
import welrevex.android.tesla.event.LoginEvent;
import welrevex.android.tesla.event.OrderStateChangeEvent;

/**
 * 还车费用结算  支付
 */
public class PaymentActivity extends ProgressActivity implements DataCallback, View.OnLongClickListener {
    /**
     * Request code for the coupon picker; onActivityResult reads any other request code as a
     * payment result.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Mode passed to verify along with the signed result data.
     */
    private final String mMode = "01";
    private SimpleDraweeView ivCarUrl;
    private TextView tvCarName;
    private TextView tvCarNum;
    private TextView tvType;
    private TextView tvPrice;
    private TextView tvBeginTime;
    private TextView tvEndTime;
    private TextView tvPayment;
    private TextView tvCoupon;
    private TextView tvCost;
    private TextView tvConfirmPay;
    private ImageView ivRemove;
    private RelativeLayout ctTaxiPayment;
    private TextView tvTaxiPayment;
    private TextView tvRedPacket;
    private TextView tvReturnCarCostAmount;
    private TextView tvKilometer;
    private TextView tvParkingMoney;
    private RelativeLayout ctParkingMoney;
    private View lineParkingMoney;

    /**
     * Payment route chosen on screen: 1 sends the payment through pay() as returnpay, and any
     * other value goes through couldPay() as prePay; the first option sets 1, and the second and
     * third both set 5.
     */
    private int payType = 1;

    private CostNowEntity mCostNowEntity;
    /**
     * Order being settled; it stays 0 when the intent carries no orderId extra.
     */
    private int mOrderId = 0;
    /**
     * Zero means no coupon; pay() sends couponId only when it is above 0.
     */
    private int mCouponId = 0; //优惠券的ID
    /**
     * Fee rounded by setData and kept as a string that couldPay sends as amount; it is null until
     * the cost reply arrives.
     */
    private String amount;
    private ImageView cb_account1;
    private ImageView cb_account2;
    private ImageView cb_account3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_payment);
        // Marks the first payment option as chosen, to match payType's starting value of 1.
        cb_account1.setImageResource(R.drawable.perfect_information_upload_done);
        // Registered before the first load so a later LoginEvent can trigger loadData again.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            mOrderId = getIntent().getIntExtra("orderId", 0);
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        // Only a successful login reloads the cost for mOrderId.
        if (loginEvent.isSuccess()) {
            loadData();
        }
    }

    /**
     * Shows the loading dialog and requests the return cost of mOrderId; this activity is the
     * callback, so the reply lands in onSuccess or onFailure, and both close the dialog.
     */
    private void loadData() {
        showLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", mOrderId);
        ApiHelper.load(mContext, R.id.api_order_returncost, bundle, this);
    }

    @Override
    protected void initContentView(View view) {
        ivCarUrl = (SimpleDraweeView) view.findViewById(R.id.iv_carcost_url);
        tvCarName = (TextView) view.findViewById(R.id.tv_carcost_name);
        tvCarNum = (TextView) view.findViewById(R.id.tv_carcost_num);
        tvType = (TextView) view.findViewById(R.id.tv_carcost_type);
        tvPrice = (TextView) view.findViewById(R.id.tv_carcost_price);
        tvBeginTime = (TextView) view.findViewById(R.id.tv_begin_time);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        tvPayment = (TextView) view.findViewById(R.id.tv_carcost_payment);
        tvCoupon = (TextView) view.findViewById(R.id.tv_carcost_coupon);
        tvCost = (TextView) view.findViewById(R.id.tv_carcost_cost);
        tvConfirmPay = (TextView) view.findViewById(R.id.tv_carcost_confirmpay);
        ivRemove = (ImageView) view.findViewById(R.id.iv_remove);
        ctTaxiPayment = (RelativeLayout) view.findViewById(R.id.ct_taxi_payment);
        tvTaxiPayment = (TextView) view.findViewById(R.id.tv_taxi_payment);
        tvRedPacket = (TextView) view.findViewById(R.id.tv_red_packet_amount);
        tvReturnCarCostAmount = (TextView) view.findViewById(R.id.tv_return_car_cost_amount);
        tvKilometer = (TextView) view.findViewById(R.id.tv_kilometer);
        tvParkingMoney = (TextView) view.findViewById(R.id.tv_parking_money);
        ctParkingMoney = (RelativeLayout) view.findViewById(R.id.ct_parking_money);
        lineParkingMoney = view.findViewById(R.id.line_parking_money);
        cb_account1 = (ImageView) view.findViewById(R.id.cb_account1);
        cb_account2 = (ImageView) view.findViewById(R.id.cb_account2);
        cb_account3 = (ImageView) view.findViewById(R.id.cb_account3);

        tvBeginTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        cb_account1.setOnClickListener(this);
        cb_account2.setOnClickListener(this);
        cb_account3.setOnClickListener(this);
        tvConfirmPay.setOnClickListener(this);
        ivRemove.setOnClickListener(this);
        ctParkingMoney.setOnClickListener(this);

        // The coupon row opens the picker on a tap and offers to remove the coupon on a long
        // press.
        view.findViewById(R.id.ll_preferential).setOnClickListener(this);
        view.findViewById(R.id.ll_preferential).setOnLongClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.ll_preferential) {
            Bundle args = new Bundle();
            args.putInt("opType", 2);
            args.putInt("type", 1);
            Intent intent = new Intent(this, SelectCouponActivity.class);
            intent.putExtra("title", getString(R.string.coupon));
            // The args go to ApiHelper.getUrl with the coupon list API id to build the link the
            // picker loads.
            intent.putExtra("link", ApiHelper.getUrl(this, R.id.api_h5_coupon_list, args));
            // Started for a result so the chosen coupon comes back to onActivityResult under
            // REQUEST_CODE.
            super.startActivityForResult(intent, REQUEST_CODE);

        } else if (id == R.id.tv_carcost_confirmpay) {
            // Payment starts only after the user confirms, and payType decides which request is
            // sent.
            new AlertDialog.Builder(mContext).setTitle("确认支付").setMessage("是否确认支付？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (payType == 1) {
                        pay();
                    } else {
                        couldPay();
                    }
                }
            }).setNegativeButton("取消", null).show();
        } else if (id == R.id.iv_remove) {
            removeCouponAnimate();
        } else if (id == R.id.ct_parking_money) {
            // 费用数据未加载或没有停车记录时不弹出详情
            if (mCostNowEntity != null && mCostNowEntity.getParkDetail() != null) {
                DialogHelper.showParkingDetailDialog(mContext, mCostNowEntity.getParkDetail().getDetail());
            }
        } else if (id == R.id.cb_account1) {
            // Each option sets payType and swaps the done and undone images so that only the
            // chosen option shows as done.
            payType = 1;
            cb_account1.setImageResource(R.drawable.perfect_information_upload_done);
            cb_account2.setImageResource(R.drawable.perfect_information_upload_undone);
            cb_account3.setImageResource(R.drawable.perfect_information_upload_undone);
        } else if (id == R.id.cb_account2) {
            // The second and third options both set payType 5, so both pay through couldPay.
            payType = 5;
            cb_account1.setImageResource(R.drawable.perfect_information_upload_undone);
            cb_account2.setImageResource(R.drawable.perfect_information_upload_done);
            cb_account3.setImageResource(R.drawable.perfect_information_upload_undone);
        } else if (id == R.id.cb_account3) {
            payType = 5;
            cb_account1.setImageResource(R.drawable.perfect_information_upload_undone);
            cb_account2.setImageResource(R.drawable.perfect_information_upload_undone);
            cb_account3.setImageResource(R.drawable.perfect_information_upload_done);
        }
    }

    private void pay() {
        // Removes the confirm listener so repeated taps cannot send a second returnpay; onFailure
        // puts it back for that API.
        tvConfirmPay.setOnClickListener(null);

        Bundle bundle = new Bundle();
        bundle.putInt("orderId", mOrderId);
        // Without a coupon the couponId key is left out instead of being sent as 0.
        if (mCouponId > 0) {
            bundle.putInt("couponId", mCouponId);
        }
        ApiHelper.load(mContext, R.id.api_order_returnpay, bundle, this);
    }

    /**
     * Requests a payment through prePay with payType, amount and orderId; onSuccess passes the tn
     * from the reply to the payment plugin.
     */
    private void couldPay() {
        Bundle bundle = new Bundle();
        bundle.putInt("scoreUsed", 100);
        bundle.putInt("payType", payType);
        bundle.putString("amount", amount);
        bundle.putInt("orderId", mOrderId);
        super.showLoadingDialog();
        ApiHelper.load(mContext, R.id.api_prePay, bundle, this);
    }

    @Override
    public void onFailure(int apiId, Bundle params, AppException e) {
        // Closes the loading dialog after any failed request, but only a failed returnpay turns
        // the confirm button back on, because only pay() turned it off.
        closeLoadingProgress();
        if (apiId == R.id.api_order_returnpay) {
            tvConfirmPay.setOnClickListener(this);
        }
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object data) {
        closeLoadingProgress();
        // data is cast according to the api id, so each id must deliver its matching entity type.
        if (apiId == R.id.api_order_returncost) {
            setData((CostNowEntity) data);
        } else if (R.id.api_prePay == apiId) {
            CloudEntity cloudEntity = ((CloudEntity) data);
            // Only respcode "00" starts the plugin with the transaction number tn; any other code
            // shows respMsg as a toast.
            if (cloudEntity.getRespcode().equals("00")) {
                String tn = cloudEntity.getTn();
                UPPayAssistEx.startPay(mContext, null, null, tn, "00");
            } else {
                androidToast(cloudEntity.getRespMsg());
            }
        } else if (R.id.api_order_returnpay == apiId) {
            // Once the server confirms payment, the screen closes, the comment screen opens for
            // the same order, the user's current order is cleared, and listeners get an
            // OrderStateChangeEvent with state 4.
            androidToast("付费成功");
            finish();
            startActivity(new Intent(mContext, RentCommentActivity.class).putExtra("orderId", mOrderId));
            SecurityHelper.findUserData().getUser().setOrder(null);
            EventBus.getDefault().post(new OrderStateChangeEvent(mOrderId, 4));
        } else if (apiId == R.id.api_shuttle_bus_prepay) {
            // Handled the same way as the prePay reply.
            CloudEntity cloudEntity = ((CloudEntity) data);
            if (cloudEntity.getRespcode().equals("00")) {
                String tn = cloudEntity.getTn();
                UPPayAssistEx.startPay(mContext, null, null, tn, "00");
            } else {
                androidToast(cloudEntity.getRespMsg());
            }
        }

    }

    /**
     * Stores the entity first so click handlers and removeCoupon can read it; a null entity leaves
     * the views unchanged.
     */
    private void setData(CostNowEntity data) {
        mCostNowEntity = data;
        if (mCostNowEntity == null) return;
        // A coupon already attached by the server becomes the one pay() sends.
        if (mCostNowEntity.getCoupon() != null) {
            mCouponId = mCostNowEntity.getCoupon().getId();
        }
        ivCarUrl.setImageURI(Uri.parse(data.getFrontImg()));
        String price = DoubleUtils.round2(data.getPricePerMinute()) + "元/分钟";
        // The per-kilometre rate is added on a second line only when it is neither -1 nor 0.
        String extraPrice = (data.getPricePerKm() == -1 || data.getPricePerKm() == 0) ? "" :
                "\n" + DoubleUtils.round2(data.getPricePerKm()) + "元/公里";
        tvPrice.setText(price + extraPrice);
        tvCarName.setText("" + data.getModelDescp());
        tvCarNum.setText("" + data.getPlateNumber());
        tvType.setText(super.getResources().getString(R.string.pure_ecar) + "|" + data.getSeatNumber() + "座|最大续航里程:" + data.getMaxMileage());
        tvBeginTime.setText(data.getBeginTime());
        tvEndTime.setText(data.getEndTime());
        tvPayment.setText(DoubleUtils.round2(data.getFee()) + "元");
        tvCoupon.setText(data.getCoupon() == null ? super.getResources().getString(R.string.use_coupon) : data.getCoupon().getTitle());
        // Amount due is fee minus the coupon's denomination plus the return-car cost; for example,
        // fee 30 with coupon 10 and return cost 5 shows 25.
        tvCost.setText(DoubleUtils.round2(
                data.getFee() - (data.getCoupon() == null ? 0 : data.getCoupon().getDenominations()) + data.getBackCar()
        ) + "元"); // 实付
        tvRedPacket.setText(DoubleUtils.round2(data.getMoney()) + "元");
        // amount holds the fee alone, without the coupon or the return-car cost.
        amount = DoubleUtils.round2(data.getFee());

        tvReturnCarCostAmount.setText(DoubleUtils.round2(data.getBackCar()) + "元");
        tvKilometer.setText(DoubleUtils.round2(data.getKm()) + "公里");

        // Without a park detail the text is only padding, so the detail hint still shows after it.
        String feeText = (data.getParkDetail() != null ? data.getParkDetail().getTotalFee() + "元" : "") + "    ";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(feeText);
        spannableStringBuilder.append("(点击查看详情)");
        // The colour span covers only the appended hint, from the end of feeText to the end of the
        // builder.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.menu_text)), feeText.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvParkingMoney.setText(spannableStringBuilder);
    }

    /**
     * Zooms the remove icon out and clears the coupon when the animation ends; the overPriority
     * callback also calls removeCoupon, so both paths end with the coupon removed.
     */
    private void removeCouponAnimate() {
        AnimatorHelper.play(YoYo.with(Techniques.ZoomOut).duration(300).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                removeCoupon();
            }
        }), ivRemove, Priority.Fluent, new AnimatorHelper.OverPriorityCallBack() {
            @Override
            public void overPriority() {
                removeCoupon();
            }
        });
    }

    /**
     * Resets mCouponId so pay() sends no coupon, then recomputes the total without a discount;
     * mCostNowEntity must already be loaded.
     */
    private void removeCoupon() {
        mCouponId = 0;
        double temp = mCostNowEntity.getFee() + mCostNowEntity.getBackCar();
        // A negative sum is shown as 0.
        temp = temp < 0 ? 0 : temp;
        tvCost.setText(DoubleUtils.round2(temp) + "元");
        tvCoupon.setText(super.getResources().getString(R.string.use_coupon));
        ivRemove.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the coupon picker and the payment plugin report back here; a null intent has
        // nothing to read.
        if (data == null) return;
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The picker returns id, descp and money, and the new total is fee minus money
                // plus the return-car cost, floored at 0; for example, fee 20, money 30 and return
                // cost 5 gives -5, which shows as 0.
                mCouponId = data.getIntExtra("id", 0);
                tvCoupon.setText(data.getStringExtra("descp"));
                double temp = mCostNowEntity.getFee() - data.getDoubleExtra("money", 0) + mCostNowEntity.getBackCar();
                tvCost.setText(DoubleUtils.round2(temp < 0 ? 0 : temp) + "元");
                // Shows the remove icon so the chosen coupon can be dropped again.
                ivRemove.setVisibility(View.VISIBLE);
            }
            // Returning here keeps a picker result from being read as a payment result.
            return;
        }
        String str = "";
        // Any other request code is read as the payment plugin's pay_result, matched
        // case-insensitively against success, fail and cancel; any other value leaves the message
        // empty.
        String result = data.getExtras().getString("pay_result");
        if (result.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String dataResult = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(dataResult);
                    String sign = resultJson.getString("sign");                // 签名数据
                    String dataOrg = resultJson.getString("data");                // 待签名数据
                    // 结果data数据验签
                    verify(dataOrg, sign, mMode);
                } catch (JSONException e) {
                }
            }
            str = "支付成功！";
        } else if (result.equalsIgnoreCase("fail")) {
            str = "支付失败！";
        } else if (result.equalsIgnoreCase("cancel")) {
            str = "用户取消了支付";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(str);
        builder.setInverseBackgroundForced(true);
        // Copied into a final local so the dialog listener can check whether the payment
        // succeeded.
        final String msg = str;
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the success message closes the screen, clears the user's order and posts
                // state 4 for this order.
                if (msg.equals("支付成功！")) {
                    finish();
                    SecurityHelper.findUserData().getUser().setOrder(null);
                    EventBus.getDefault().post(new OrderStateChangeEvent(mOrderId, 4));
                }
            }
        });
        builder.create().show();
    }


    /**
     * @param val   数据
     * @param sign  签名
     * @param mMode 模式  目前传递01
     * @return 是否成功
     * @brief 验签函数
     */
    private boolean verify(String val, String sign, String mMode) {
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the coupon row asks before removing the coupon; returning true consumes
        // the long press.
        new AlertDialog.Builder(this).setMessage("是否移除优惠券？").setPositiveButton("移除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                removeCouponAnimate();
            }
        }).setNegativeButton("取消", null).show();

        return true;
    }

    private String generateParkingFeeDetail() {
        ParkEntity parkEntity = mCostNowEntity.getParkDetail();
        if (parkEntity == null || parkEntity.getDetail() == null || parkEntity.getDetail().size() <= 0) {
            return "暂无停车记录";
        }
        StringBuilder val = new StringBuilder();
        for (ParkingDetail detail : parkEntity.getDetail()) {
            val.append(detail.getParkName().replace("\n", "") + "\n");
            val.append(detail.getInTime() + " \n至\n " + detail.getOutTime() + "\n");
            val.append(detail.getParkingFee() + "元" + "\n\n");
        }
        return val.toString();
    }

    @Override
    protected int getMenuTitleResId() {
        // Title resource shown in the menu bar.
        return R.string.payment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
