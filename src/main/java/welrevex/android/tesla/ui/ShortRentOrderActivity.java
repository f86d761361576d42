/*
 * Shows the confirmation page for a short-term rental and submits the order to the order-confirm
 * API. The summary labels come from the ShortRentUIEntity and the city passed in the Intent, and
 * the unit prices come from the app's short-rent config. Basic insurance is forced on, and the
 * user can add the non-deductible option. The checkbox listener keeps nonDeductibleFlag in step
 * with the non-deductible box, and onClick reads that flag when it builds the request Bundle. A
 * successful response closes the car-list and search screens through AppManager, then closes this
 * screen.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.AppManager;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.DoubleUtils;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.entity.ShortRentConfig;
import welrevex.android.tesla.entity.ShortRentUIEntity;

public class ShortRentOrderActivity extends ProgressActivity implements CompoundButton.OnCheckedChangeListener, DataCallback {
    private TextView tvPreTime, tvRentAddress, tvEndTime, tvCarType, tvPrice, tvPromotion;
    private TextView tvBasicInsurance, tvEstimate, tvTakeCar;
    private TextView tvNoBasicInsurance, tvNoBasicInsuranceDesp;
    private TextView tvBasicInsuranceDesp;
    private TextView tvDelay;
    private TextView tvElectricity;
    private CheckBox cbBasicInsurance, cbNoBasicInsurance;
    private ShortRentUIEntity mEntity;
    private View llConfirm;
    private String delayCharge, electricizeCharge;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shortrent_prepay);
    }

    @Override
    protected void initContentView(View contentView) {
        tvPreTime = (TextView) contentView.findViewById(R.id.tv_pretime);
        tvRentAddress = (TextView) contentView.findViewById(R.id.tv_rent_address);
        tvEndTime = (TextView) contentView.findViewById(R.id.tv_endtime);
        tvCarType = (TextView) contentView.findViewById(R.id.tv_cartype);
        tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
        tvPromotion = (TextView) contentView.findViewById(R.id.tv_promotion);
        tvEstimate = (TextView) contentView.findViewById(R.id.tv_estimate);
        tvBasicInsurance = (TextView) contentView.findViewById(R.id.tv_basicinsurance);
        tvBasicInsuranceDesp = (TextView) contentView.findViewById(R.id.tv_basicinsurance_desp);
        cbBasicInsurance = (CheckBox) contentView.findViewById(R.id.cb_basicinsurance);
        // The change listener is registered before setChecked(true), so if that call changes the
        // state it also applies the on background. The click listener is what stops the user from
        // turning this box off.
        cbBasicInsurance.setOnCheckedChangeListener(this);
        cbBasicInsurance.setChecked(true);
        cbBasicInsurance.setOnClickListener(this);
        tvNoBasicInsurance = (TextView) contentView.findViewById(R.id.tv_no_basicinsurance);
        tvNoBasicInsurance.setOnClickListener(this);
        tvNoBasicInsuranceDesp = (TextView) contentView.findViewById(R.id.tv_nobasicinsurance_desp);
        cbNoBasicInsurance = (CheckBox) contentView.findViewById(R.id.cb_no_basicinsurance);
        cbNoBasicInsurance.setOnCheckedChangeListener(this);
        cbNoBasicInsurance.setChecked(false);
        tvTakeCar = (TextView) contentView.findViewById(R.id.tv_takecar_price);
        llConfirm = contentView.findViewById(R.id.ll_confirm);
        llConfirm.setOnClickListener(this);
        tvDelay = (TextView) findViewById(R.id.tv_delaycharge);
        tvElectricity = (TextView) findViewById(R.id.tv_electricizecharge);
        getConfig();
        initData();
    }

    /**
     * Copies the delay and charging fee texts from the short-rent config into their labels. Any
     * exception, such as a null config, is swallowed and leaves the labels as the layout set them.
     */
    private void getConfig() {
        try {
            ShortRentConfig shortRent = AppContext.getInstance().getConfig().getShortRent();
            tvDelay.setText(shortRent.getDelayCharge());
            tvElectricity.setText(shortRent.getElectricizeCharge());
        } catch (Exception e) {

        }
    }

    /**
     * Reads the entity stored under "entity" and the city under "city" from the launching Intent
     * and fills the order summary. It then shows the per-unit insurance, non-deductible and
     * delivery prices from the config, followed by the estimate.
     */
    private void initData() {
        if (getIntent() != null) {
            mEntity = (ShortRentUIEntity) getIntent().getSerializableExtra("entity");
            city = getIntent().getStringExtra("city");
            // The entity extra must be present: without it this line and the price sums below
            // throw.
            tvPreTime.setText(mEntity.getTakeCarTime());

            // For delivered cars, a delivery suffix is appended to the pick-up address.
            if (mEntity.isSend()) {
                tvRentAddress.setText(mEntity.getTakeAddress() + "( 送车上门)");
            } else {
                tvRentAddress.setText(mEntity.getTakeAddress());
            }
            tvEndTime.setText(mEntity.getReturnCarTime());
            tvCarType.setText(mEntity.getCarType());
            tvPromotion.setText(mEntity.getPromotion());
            // 租车单价
            tvPrice.setText(DoubleUtils.round2(mEntity.getPrice()) + "元/天");
        }

        ShortRentConfig shortRent = AppContext.getInstance().getConfig().getShortRent();
        tvBasicInsurance.setText(DoubleUtils.round2(shortRent.getInsurance()) + "元/天");
        tvNoBasicInsurance.setText(DoubleUtils.round2(shortRent.getNonDeductible()) + "元/天");
        tvTakeCar.setText(DoubleUtils.round2(shortRent.getHomeDeliveries()) + "元/次");
        // 估价=租车单价+取车费+基础保障费
        mSumPrice = mEntity.getPrice() + shortRent.getInsurance() + shortRent.getHomeDeliveries();
        // 不计免赔费=租车单价+取车费+基础保障费+不计免赔费
        mSumPrice2 = mEntity.getPrice() + shortRent.getInsurance() + shortRent.getHomeDeliveries()
                + shortRent.getNonDeductible();
        // The displayed estimate is only the daily price times the day count, which arrives as a
        // String. For example, a price of 120.5 and days "3" give 361.5 before round2 formats it.
        // A non-numeric day count throws NumberFormatException.
        mSumPriceNew = mEntity.getPrice() * Double.parseDouble(mEntity.getDays());
        tvEstimate.setText(DoubleUtils.round2(mSumPriceNew) + "元");

    }

    private double mSumPrice;
    private double mSumPrice2;
    private double mSumPriceNew;

    /**
     * Sent as the nonDeductibleFlag request field: 1 while the non-deductible box is checked, 0
     * otherwise. Only onCheckedChanged changes it.
     */
    private int nonDeductibleFlag = 0;

    /**
     * Routes clicks by view id. The non-deductible label opens an explanation web page, the
     * confirm bar submits the order or sends a logged-out user to login, and the basic-insurance
     * box is forced back on.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_no_basicinsurance) {
            // 不计免赔说明
            Intent intent = new Intent(this, DefaultWebViewActivity.class);
            intent.putExtra("title", mContext.getString(R.string.page_menu_nocompensate));
            intent.putExtra("link", ApiHelper.getUrl(this, R.id.api_h5_nocompensate));
            super.startActivity(intent);
        } else if (id == llConfirm.getId()) {
            // 提交订单
            if (SecurityHelper.isLogin()) {
                // This loading dialog is closed in onSuccess or onFailure when the confirm request
                // returns.
                showLoadingDialog();
                Bundle p = new Bundle();
                p.putInt("modelId", mEntity.getCarId());
                p.putString("beginTime", mEntity.getTakeCarTime());
                p.putString("endTime", mEntity.getReturnCarTime());
                p.putInt("pickDotId", mEntity.getTakeId());
                p.putString("pickAddress", mEntity.getTakeAddress());
                p.putInt("returnDotId", mEntity.getReturnId());
                p.putString("returnAddress", mEntity.getReturnAddress());
                // 固定为1
                p.putInt("insuranceFlag", 1);
                // Carries the state of the non-deductible checkbox at the moment of the tap.
                p.putInt("nonDeductibleFlag", nonDeductibleFlag);
                p.putString("city", city);
                // This activity is the DataCallback, so the result arrives in onSuccess or
                // onFailure below.
                ApiHelper.load(this, R.id.api_shortrent_order_confirm, p, this);
            } else {
                startActivity(GeneralLoginActivity.class);
            }
        } else if (id == cbBasicInsurance.getId()) {
            // A CheckBox toggles itself before its click listener runs, so a tap first unchecks it
            // and this call turns it back on. onCheckedChanged therefore fires twice and ends on
            // the on background.
            cbBasicInsurance.setChecked(true);
            androidToast("此项为必选项，不能关闭");
        }
    }

    /**
     * Swaps each checkbox's background between the on and off drawables. For the non-deductible
     * box it also sets nonDeductibleFlag to 1 or 0.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == cbBasicInsurance.getId()) {
            if (isChecked) {
                cbBasicInsurance.setBackgroundResource(R.drawable.shortrent_on);
            } else {
                cbBasicInsurance.setBackgroundResource(R.drawable.shortrent_off);
            }
        } else if (id == cbNoBasicInsurance.getId()) {
            if (isChecked) {
                cbNoBasicInsurance.setBackgroundResource(R.drawable.shortrent_on);

                nonDeductibleFlag = 1;
            } else {
                cbNoBasicInsurance.setBackgroundResource(R.drawable.shortrent_off);

                nonDeductibleFlag = 0;
            }
        }
    }

    @Override
    public void onFailure(int apiId, Bundle params, AppException e) {
        // Only the loading dialog is closed; no message is shown, and the confirm bar stays
        // tappable.
        closeLoadingProgress();
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object data) {
        closeLoadingProgress();
        // 提交订单
        if (apiId == R.id.api_shortrent_order_confirm) {
            androidToast("提交订单成功");
            // Together with finish() below, this removes the car-list and search screens of the
            // booking flow along with this one.
            AppManager.getInstance().finishActivity(ShortRentCarListActivity.class);
            AppManager.getInstance().finishActivity(ShortRentActivity.class);
            finish();
        }
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.shortrent_confirm;
    }
}
