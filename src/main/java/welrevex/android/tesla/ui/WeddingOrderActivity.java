/*
 * Shows the confirmation page for a wedding car rental. The booking passed in the intent is
 * displayed with its per-day rent, the basic insurance, non-deductible and delivery fees from the
 * short-rent config, and an estimate of rent times days. Basic insurance is fixed on, while the
 * non-deductible checkbox drives nonDeductibleFlag through onCheckedChanged. When the user is
 * logged in, confirm sends the booking with both flags to the order API. onSuccess then closes the
 * wedding car list and wedding screens along with this one, while onFailure only dismisses the
 * loading dialog.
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
import welrevex.android.tesla.entity.WeddingUIEntity;

/**
 * 婚庆租车订单确认
 */
public class WeddingOrderActivity extends ProgressActivity implements CompoundButton.OnCheckedChangeListener, DataCallback
{
	private TextView tvPreTime, tvRentAddress, tvEndTime, tvCarType, tvPrice, tvPromotion, tvEstimate, tvBasicInsurance;
	private CheckBox cbBasicInsurance, cbNoBasicInsurance;
	private View llConfirm;
	private TextView tvNoBasicInsurance, tvNoBasicInsuranceDesp;
	private TextView tvBasicInsuranceDesp, tvTakeCar;
	private WeddingUIEntity mEntity;
	private String city;
	/**
	 * One-day totals and the whole-rent estimate, all set in initData; mSumPriceNew is the value
	 * shown as the estimate.
	 */
	private double mSumPrice, mSumPrice2, mSumPriceNew;
	/**
	 * 1 when non-deductible cover is chosen, else 0; onCheckedChanged keeps it in step with
	 * cbNoBasicInsurance, and the confirm request sends it as is.
	 */
	private int nonDeductibleFlag = 0;
	
	private String	delayCharge;

	private String	electricizeCharge;
	
	private TextView tvDelay, tvElectricity;
	
	@Override
	protected void initContentView(View contentView)
	{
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
		// Basic insurance starts on and goes to onClick rather than a checked-change listener, so
		// a tap ends in the default branch that says it cannot be turned off.
		cbBasicInsurance.setChecked(true);
		cbBasicInsurance.setOnClickListener(this);
		tvNoBasicInsurance = (TextView) contentView.findViewById(R.id.tv_no_basicinsurance);
		tvNoBasicInsurance.setOnClickListener(this);
		tvNoBasicInsuranceDesp = (TextView) contentView.findViewById(R.id.tv_nobasicinsurance_desp);
		cbNoBasicInsurance = (CheckBox) contentView.findViewById(R.id.cb_no_basicinsurance);
		// The listener is attached before setChecked(false), so if the box starts checked the
		// change still reaches onCheckedChanged and resets the flag and background.
		cbNoBasicInsurance.setOnCheckedChangeListener(this);
		cbNoBasicInsurance.setChecked(false);
		
		tvTakeCar = (TextView) contentView.findViewById(R.id.tv_takecar_price);
		llConfirm = contentView.findViewById(R.id.ll_confirm);
		llConfirm.setOnClickListener(this);
		tvDelay = (TextView) findViewById(R.id.tv_delaycharge);
		
		tvElectricity = (TextView) findViewById(R.id.tv_electricizecharge);
		
		
		// Both steps read the short-rent config from AppContext, but only getConfig tolerates that
		// lookup failing.
		getConfig();
		initData();
	}

	private void getConfig(){
		// Any exception, such as an absent config, is swallowed, and the delay and charging texts
		// keep their layout values.
		try{
			ShortRentConfig shortRentConfig = AppContext.getInstance().getConfig().getShortRent();
			tvDelay.setText(shortRentConfig.getDelayCharge());
			tvElectricity.setText(shortRentConfig.getElectricizeCharge());
		}catch(Exception e){}
		
	}
	
	private void initData()
	{
		if (getIntent() != null)
		{
			mEntity = (WeddingUIEntity) getIntent().getSerializableExtra("entity");
			// The city is not shown; it is only sent back with the confirm request.
			city = getIntent().getStringExtra("city");
			tvPreTime.setText(mEntity.getTakeCarTime());
			if (mEntity.isSend())
			{
				tvRentAddress.setText(mEntity.getTakeAddress() + "(" + " 送车上门)");
			}
			else
			{
				tvRentAddress.setText(mEntity.getTakeAddress());
			}
			tvEndTime.setText(mEntity.getReturnCarTime());
			tvCarType.setText(mEntity.getCarType());
			tvPromotion.setText(mEntity.getPromotion());
			tvPrice.setText(DoubleUtils.round2(mEntity.getPrice()) + "元/天");
		}

		// 基本保险和送车上门的费用
		ShortRentConfig config = AppContext.getInstance().getConfig().getShortRent();
		tvBasicInsurance.setText(DoubleUtils.round2(config.getInsurance()) + "元/天");
		tvNoBasicInsurance.setText(DoubleUtils.round2(config.getNonDeductible()) + "元/天");
		tvTakeCar.setText(DoubleUtils.round2(config.getHomeDeliveries()) + "元/次");

		// mSumPrice is one day of rent plus basic insurance and delivery, and mSumPrice2 also adds
		// non-deductible cover; rent 800, insurance 50, delivery 100 and non-deductible 30 give
		// 950 and 980.
		mSumPrice = mEntity.getPrice() + config.getInsurance() + config.getHomeDeliveries();
		mSumPrice2 = mEntity.getPrice() + config.getInsurance() + config.getHomeDeliveries() + config.getNonDeductible();
		// Days arrive as a string, so a non-numeric value throws NumberFormatException here; rent
		// 800 and days "3" give an estimate of 2400, with no insurance or fees included.
		mSumPriceNew = mEntity.getPrice() * Double.parseDouble(mEntity.getDays());

		tvEstimate.setText(DoubleUtils.round2(mSumPriceNew) + "元");
	}

	@Override
	protected int getMenuTitleResId()
	{
		return R.string.shortrent_confirm;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wedding_prepay);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.tv_no_basicinsurance:
			Intent intent = new Intent(this, DefaultWebViewActivity.class);
			intent.putExtra("title", mContext.getString(R.string.page_menu_nocompensate));
			intent.putExtra("link", ApiHelper.getUrl(this, R.id.api_h5_nocompensate));
			super.startActivity(intent);
			break;

		case R.id.ll_confirm:
			// Without a login the order is not sent; the user is taken to the login page and must
			// tap confirm again afterwards.
			if (SecurityHelper.isLogin())
			{
				// The dialog stays up until onSuccess or onFailure, which this activity receives
				// as the DataCallback.
				showLoadingDialog();
				Bundle bundle = new Bundle();
				bundle.putInt("modelId", mEntity.getCarId());
				bundle.putString("beginTime", mEntity.getTakeCarTime());
				bundle.putString("endTime", mEntity.getReturnCarTime());
				bundle.putInt("pickDotId", mEntity.getTakeId());
				bundle.putString("pickAddress", mEntity.getTakeAddress());
				bundle.putInt("returnDotId", mEntity.getReturnId());
				bundle.putString("returnAddress", mEntity.getReturnAddress());
				// Basic insurance is mandatory, so this flag is always 1 whatever the checkbox
				// shows.
				bundle.putInt("insuranceFlag", 1);
				bundle.putInt("nonDeductibleFlag", nonDeductibleFlag);
				bundle.putString("city", city);
				ApiHelper.load(this, R.id.api_wedding_order_confirm, bundle, this);
			}
			else
			{
				startActivity(GeneralLoginActivity.class);
			}
			break;

		default:
			// The basic insurance box is matched by comparing ids at runtime rather than by a case
			// label.
			if (v.getId() == cbBasicInsurance.getId())
			{
				androidToast("此项为必选项，不能关闭");
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		int id = buttonView.getId();
		if (id == cbBasicInsurance.getId())
		{
			if (isChecked)
			{
				cbBasicInsurance.setBackgroundResource(R.drawable.shortrent_on);
			}
			else
			{
				cbBasicInsurance.setBackgroundResource(R.drawable.shortrent_off);
			}
		}
		else if (id == cbNoBasicInsurance.getId())
		{
			// The next confirm request carries whatever flag is set here.
			if (isChecked)
			{
				cbNoBasicInsurance.setBackgroundResource(R.drawable.shortrent_on);
				nonDeductibleFlag = 1;
			}
			else
			{
				cbNoBasicInsurance.setBackgroundResource(R.drawable.shortrent_off);
				nonDeductibleFlag = 0;
			}
		}
	}

	@Override
	public void onFailure(int apiId, Bundle requestParameter, AppException e)
	{
		// No message is shown; the user can tap confirm again.
		closeLoadingProgress();
	}

	@Override
	public void onSuccess(int apiId, Bundle requestParameter, Object t)
	{
		closeLoadingProgress();
		if (apiId == R.id.api_wedding_order_confirm)
		{
			androidToast("提交订单成功");
			// Closing the earlier wedding screens and this one ends the booking flow in one step.
			AppManager.getInstance().finishActivity(WeddingCarListActivity.class);
			AppManager.getInstance().finishActivity(WeddingActivity.class);
			finish();
		}
	}
}
