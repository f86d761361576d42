/*
 * Shows one chauffeur-style order: loadData requests the order info for the "orderno" intent
 * extra, initContentView binds the detail views, and renderOrder fills them from the returned
 * entity. Places, fees, mileage, duration and driver are shown directly, start and end times are
 * hidden when empty, and the numeric order state picks the status text and colour.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.base.util.DoubleUtils;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.BaseOrderEntity;
import welrevex.android.tesla.entity.SendYouOrderEntity;

public class SendYouOrderDetailActivity extends BaseOrderDetailActivity{
	private String orderNo;
	private TextView tvDrivingTime;
	private TextView tvDrivingKilos;
	private TextView tvDriverName;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private TextView tvStartLocation;
	private TextView tvEndLocation;
	private TextView tvPayingAmount;
	private TextView tvRealPayingAmount;
	private TextView tvOrderState;
	private TextView tvLeaveMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_send_you_order_detail);
		// The request is sent right after the layout is set, carrying only the order number.
		loadData();
	}

	@Override
	protected void loadData() {
		super.showLoadingDialog();
		orderNo = super.getIntent().getStringExtra("orderno");
		Bundle bundle = new Bundle();
		bundle.putString("orderno", orderNo);
		// This activity is passed as the callback, so the response is handled through the base
		// order-detail activity.
		ApiHelper.load(this, R.id.api_car_send_you_order_info, bundle, this);
	}
	
	@Override
	protected void initContentView(View container) {
		tvStartLocation = (TextView)container.findViewById(R.id.tv_start_location);
		tvEndLocation 	= (TextView)container.findViewById(R.id.tv_end_location);
		tvStartTime = (TextView)container.findViewById(R.id.tv_start_time);
		tvEndTime 	= (TextView)container.findViewById(R.id.tv_end_time);
		
		tvPayingAmount = (TextView)container.findViewById(R.id.tv_paying_amount);
		tvRealPayingAmount = (TextView)container.findViewById(R.id.tv_real_paying_amount);
		tvDrivingKilos = (TextView)container.findViewById(R.id.tv_driving_kilos);
		tvDrivingTime = (TextView)container.findViewById(R.id.tv_driving_time);
		tvDriverName = (TextView)container.findViewById(R.id.tv_driver_name);
		tvOrderState = (TextView)container.findViewById(R.id.tv_order_state);
		tvLeaveMsg = (TextView)container.findViewById(R.id.tv_leave_msg);
	}

	@Override
	protected void renderOrder(BaseOrderEntity baseOrderEntity) {
		// The cast requires a SendYouOrderEntity; any other BaseOrderEntity subtype throws
		// ClassCastException here.
		SendYouOrderEntity entity = (SendYouOrderEntity)baseOrderEntity;
		tvStartLocation.setText(entity.getStartPlace());
		tvEndLocation.setText(entity.getEndPlace());
		// TextUtils.isEmpty treats null and "" alike, so a missing time hides its row instead of
		// showing blank text.
		if(!TextUtils.isEmpty(entity.getOrderStartTime())){
			tvStartTime.setVisibility(View.VISIBLE);
			tvStartTime.setText(entity.getOrderStartTime());
		}else{
			tvStartTime.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(entity.getOrderEndTime())){
			tvEndTime.setVisibility(View.VISIBLE);
			tvEndTime.setText(entity.getOrderEndTime());
		}else{
			tvEndTime.setVisibility(View.GONE);
		}

		// Fees go through DoubleUtils.round2 and get a yuan suffix; mileage and timespan are shown
		// as given, with kilometre and minute suffixes.
		tvPayingAmount.setText(DoubleUtils.round2(entity.getOrderTotalFee()) + "元");
		tvRealPayingAmount.setText(DoubleUtils.round2(entity.getOrderPayFee()) + "元");
		
		tvDrivingKilos.setText(entity.getMileage() + "公里");
		tvDrivingTime.setText(entity.getTimespan() + "分钟");
		tvDriverName.setText(entity.getDriverName());
		// When the leave message is empty, the text from the layout is left as is.
		if(!TextUtils.isEmpty(entity.getLeave_words())){
			tvLeaveMsg.setText(entity.getLeave_words());
		}
		
		// states 1, 2 and 3 are all shown as reserved
		if(entity.getOrderState() == 1 || entity.getOrderState() == 2
				|| entity.getOrderState() == 3 ){
			tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.blue));
			tvOrderState.setText("订单已预订");
			tvOrderState.setVisibility(View.VISIBLE);
		}else if(entity.getOrderState() == 4){
			tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.running_orange));
			tvOrderState.setText("订单执行中");
			tvOrderState.setVisibility(View.VISIBLE);
		}else if(entity.getOrderState() == 5){
			tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.green));
			tvOrderState.setText("订单已完成");
			tvOrderState.setVisibility(View.VISIBLE);
		}else if(entity.getOrderState() == 0){
			tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.text_normal));
			tvOrderState.setText("订单已作废");
			tvOrderState.setVisibility(View.VISIBLE);
		}else{
			tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.text_normal));
			tvOrderState.setText("订单已取消");
			tvOrderState.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.send_you_order_detail;
	}
}
