/*
 * Starts and stops charging at a pile with a single confirm button. The pile's name, address,
 * prices and hours come either from string extras (type 1) or from a serialized
 * PileChargeStateEntity (type 2). A running charge's order number is kept in preferences under
 * chargeOrderNo. An empty value means idle, so the button starts a charge; a stored one makes the
 * screen query that order's state and lets the button end it. Each successful start or end posts
 * PileOrderNoEvent, and a successful end also closes this screen and ScanCodeActivity.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.AppManager;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.SpfUtils;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.entity.PileChargeStateEntity;
import welrevex.android.tesla.entity.PileStartChargeEntity;
import welrevex.android.tesla.event.PileOrderNoEvent;

public class PileStartChargeActivity extends ProgressActivity implements DataCallback
{
    private TextView tvWarn;
    private TextView tvAddress;
    private TextView tvAddress2;
    private TextView tvCharge;
    private TextView tvService;
    private TextView tvOpenTime;
    private TextView tvConfirm;
    private String address;
    private String address2;
    private String charge;
    private String service;
    private String opentime;
    private String mNumber;
    private String pileDotId;
    private PileChargeStateEntity mPileChargeStateEntity;
    private int type;//1-通过扫码跳传值进来，2-obj传值进来
    /**
     * Mirrors the chargeOrderNo preference. Both checks re-read the preference, so the stored
     * value, not this field, decides between starting and ending.
     */
    private String chargeOrderNo = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pilestartchage);
    }

    @Override
    protected int getMenuTitleResId()
    {
        return R.string.pile_start_charge_title;
    }

    @Override
    protected void initContentView(View viewMain)
    {
        tvWarn = (TextView) viewMain.findViewById(R.id.tv_warn);
        tvAddress = (TextView) viewMain.findViewById(R.id.tv_address);
        tvAddress2 = (TextView) viewMain.findViewById(R.id.tv_address2);
        tvCharge = (TextView) viewMain.findViewById(R.id.tv_charge);
        tvService = (TextView) viewMain.findViewById(R.id.tv_service);
        tvOpenTime = (TextView) viewMain.findViewById(R.id.tv_opentime);
        tvConfirm = (TextView) viewMain.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        //首先跳转上来的值
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
            // Type 1 takes mNumber and pileDotId from the code and pileDotId extras. Type 2 fixes
            // pileDotId at "0" and sets no mNumber.
            if (type == 1) {
                address = getIntent().getExtras().getString("address");
                address2 = getIntent().getExtras().getString("address2");
                charge = getIntent().getExtras().getString("charge");
                service = getIntent().getExtras().getString("service");
                opentime = getIntent().getExtras().getString("opentime");
                mNumber = getIntent().getExtras().getString("code");
                pileDotId = getIntent().getExtras().getString("pileDotId");
                tvAddress.setText(address);
                tvAddress2.setText(address2);
                tvCharge.setText(charge);
                tvService.setText(service);
                tvOpenTime.setText(opentime);
            } else if (type == 2) {
                mPileChargeStateEntity = (PileChargeStateEntity) getIntent().getSerializableExtra("entity");
                tvAddress.setText(mPileChargeStateEntity.getName());
                tvAddress2.setText(mPileChargeStateEntity.getAddress());
                // Fees are shown as the entity values with a yuan-per-kWh suffix appended.
                tvCharge.setText(mPileChargeStateEntity.getElectricFee() + "元/度");
                tvService.setText(mPileChargeStateEntity.getServiceFee() + "元/度");
                tvOpenTime.setText(mPileChargeStateEntity.getOpentime());
                pileDotId = "0";
            }
        }

        // An empty order number means no charge is running, so the button offers to start.
        // Otherwise the label is left unchanged until the state query answers.
        chargeOrderNo = SpfUtils.getPreference(this, "chargeOrderNo");
        if( TextUtils.isEmpty(chargeOrderNo)){
            tvConfirm.setText("开始充电");
        }else{
            //跳转包此页需要向后台请求信息
            Bundle pars = new Bundle();
            pars.putString("chargeOrderNo",chargeOrderNo);
            pars.putString("pileId",pileDotId);
            // Besides the order number, the query sends the pile id and the user id taken from
            // SecurityHelper.
            pars.putInt("userId",SecurityHelper.findUserData().getUser().getId());
            ApiHelper.load(this, R.id.api_pile_charge_state, pars, this);
            showLoadingDialog();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if(v.getId()==R.id.tv_confirm){
            // Re-reads the preference, so a value cleared or saved since initContentView, such as
            // one cleared by a status reply, picks the matching request.
            chargeOrderNo = SpfUtils.getPreference(this, "chargeOrderNo");
            if(TextUtils.isEmpty(chargeOrderNo)){
                //开始充电
                Bundle pars = new Bundle();
                // The start request sends the code extra as code and the pile id as chargecode.
                pars.putString("code",mNumber);
                pars.putString("chargecode",pileDotId);
                ApiHelper.load(this, R.id.api_pile_start_charge, pars, this);
                showLoadingDialog();
            }else{
                Bundle pars = new Bundle();
                pars.putString("chargeOrderNo",chargeOrderNo);
                ApiHelper.load(this, R.id.api_pile_end_charge, pars, this);
                showLoadingDialog();
            }
        }
    }

    @Override
    public void onSuccess(int taskId, Bundle params, Object data)
    {
        // The loading dialog is closed first, since every request this screen makes shows it.
        closeLoadingProgress();
        if(taskId == R.id.api_pile_charge_state){
            PileChargeStateEntity pileChargeStateEntity = (PileChargeStateEntity)data;
            // Status 1 keeps the stored order and offers to end. Status 2 clears the stored order
            // without changing the label. Status 9 clears it and offers to start again. Any other
            // status changes nothing.
            if(pileChargeStateEntity.getStatus()==1){
                tvConfirm.setText("结束充电");
            }else if(pileChargeStateEntity.getStatus()==2){
                SpfUtils.saveString(this,"chargeOrderNo", "");
            }else if(pileChargeStateEntity.getStatus()==9){
                tvConfirm.setText("开始充电");
                SpfUtils.saveString(this,"chargeOrderNo", "");
            }
        }else if(taskId == R.id.api_pile_start_charge){
            PileStartChargeEntity pileStartChargeEntity = (PileStartChargeEntity)data;
            // The new order number is saved, so a later visit or click sends the state query or
            // the end request instead of a new start.
            chargeOrderNo =  pileStartChargeEntity.getChargeOrderNo();
            SpfUtils.saveString(this,"chargeOrderNo", chargeOrderNo);
            tvConfirm.setText("结束充电");
            EventBus.getDefault().post(new PileOrderNoEvent());
        }else if(taskId == R.id.api_pile_end_charge){
            SpfUtils.saveString(this,"chargeOrderNo", "");
            EventBus.getDefault().post(new PileOrderNoEvent());
            //用户主动点击结束充电
            AppManager.getInstance().finishActivity(PileStartChargeActivity.this);
            AppManager.getInstance().finishActivity(ScanCodeActivity.class);
        }
    }

    @Override
    public void onFailure(int taskId, Bundle params, AppException e)
    {
        closeLoadingProgress();
        // Only a server-type failure clears the stored order number; any other failure type leaves
        // it in place.
        if (e.getType() == AppException.TYPE_SERVER) { // 网络失败时订单仍在充电，保留订单号
            SpfUtils.saveString(this,"chargeOrderNo", "");
        }
    }

}
