/*
 * Shows one wedding rental order and lets the user cancel or extend it. onCreate requests the
 * order detail by mOrderId, and renderOrder fills the page and sets the right-menu action from the
 * state and cancel flag. For an in-progress order with a cancel flag of 1, the menu opens a
 * confirmation that calls the cancel API. Otherwise it opens a time picker seeded with the current
 * end time, and the chosen time is confirmed and sent to the renew API. onSuccess applies either
 * result: it marks the order cancelled and posts an event, or it stores the new end time for the
 * next renewal.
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
import welrevex.android.tesla.entity.WeddingOrderEntity;
import welrevex.android.tesla.event.ShortRentCancelOrderEvent;

/**
 * 婚庆订单详情
 */
public class WeddingOrderDetailActivity extends BaseOrderDetailActivity implements OptionsPickerView.OnOptionsSelectListener<TimeModel>
{
	private TextView tvCarModel, tvCarDescp, tvCarNumber;
	private TextView tvBeginTime, tvEndTime;
	private TextView tvRentAmount, tvFee;
	private TextView tvRentLocation, tvBackLocation;
	private TextView tvOrderTime, tvRightMenu, tvOrderState;
	private TextView tvDetail;
	private SimpleDraweeView ivCar;
	private View llDetail;
	private View vLine1, viewLine2, vFee;
	private LinearLayout mPickerTime;
	private WeddingOrderEntity mEntity;
	/**
	 * End time chosen in the picker and formatted by getDescpTime; it reaches the screen and the
	 * entity only when the renew call succeeds.
	 */
	private String mNewEntTime;

	@Override
	protected void initContentView(View contentView)
	{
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

	@Override
	protected void initMenuRightView(View contentView)
	{
		super.initMenuRightView(contentView);
		tvRightMenu = (TextView) contentView.findViewById(R.id.tv_rightmenu);
		tvRightMenu.setOnClickListener(this);
	}

	@Override
	protected int getMenuTitleResId()
	{
		return R.string.wedding_order_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The second layout supplies the right-menu text view that initMenuRightView wires to
		// onClick.
		setContentView(R.layout.act_wedding_order_detail, R.layout.shortrent_right_menu);
		loadData();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v.getId() == R.id.tv_rightmenu)
		{
			// Taps that come before the detail has been rendered are ignored.
			if (mEntity == null)
			{
				return;
			}

			// Only in-progress orders react; in any other state the tap does nothing.
			if (mEntity.getState() == 1) // 进行中的时候可以点击
			{
				// A cancel flag of 1 means cancel, and any other value falls through to the renew
				// picker, which matches the renew label renderOrder sets for 0.
				if (mEntity.getCancelFlag() == 1)
				{
					DialogHelper.showDefaultDialog(mContext, mContext.getString(R.string.dialog_cancel_order), new DefaultDialog.DialogClickListener()
					{

						@Override
						public void onYes()
						{
							Bundle bundle = new Bundle();
							bundle.putInt("orderId", mOrderId);
							ApiHelper.load(WeddingOrderDetailActivity.this, R.id.api_wedding_cancel_order, bundle, WeddingOrderDetailActivity.this);
						}

						@Override
						public void onNo()
						{
							// DO Nothing
						}
					});
				}
				else
				{
					// The stored end time must match this pattern; a ParseException is only
					// logged, so no picker appears.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					try
					{
						Date date = sdf.parse(mEntity.getEndTime());
						// The current end time is passed as both date arguments.
						TimePickerHelper.show(mContext, date, date, R.string.short_rent_renew_title, this);
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Builds "year/endDay  HH:mm" with two spaces and zero-pads single digits; hour 9 and minute 5
	 * become "09:05".
	 */
	private String getDescpTime(String year, String endDay, int hour, int minute)
	{
		String strHour = hour + "";
		String strMinute = minute + "";
		return year + "/" + endDay + "  " + (hour < 10 ? ("0" + hour) : strHour) + ":" + (minute < 10 ? ("0" + minute) : strMinute);
	}

	/**
	 * endDay holds month then day separated by "/", and time holds hour then minute separated by
	 * ":". The month becomes Calendar's 0-based value, so a month token of 3 sets MONTH to 2.
	 * Seconds and milliseconds are zeroed, and a token missing its separator throws.
	 */
	private Calendar getCalendarFromPicker(String year, String endDay, String time)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, Integer.parseInt(year));

		String[] dayArray = endDay.split("/");
		String[] timeArray = time.split(":");
		calendar.set(Calendar.MONTH, Integer.parseInt(dayArray[0]) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayArray[1]));
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeArray[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(timeArray[1]));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	@Override
	public void onSuccess(int apiId, Bundle requestParameter, Object t)
	{
		// The base class sees every result first; this method then applies the cancel and renew
		// results.
		super.onSuccess(apiId, requestParameter, t);
		if (apiId == R.id.api_wedding_cancel_order)
		{
			tvOrderState.setVisibility(View.VISIBLE);
			tvOrderState.setText(getResources().getString(R.string.order_cancelled));
			tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.gray2));
			tvRightMenu.setVisibility(View.GONE);
			// The event carries the order id and state 10, the state renderOrder draws without a
			// right menu, so listeners can update their copy of the order.
			EventBus.getDefault().post(new ShortRentCancelOrderEvent(mOrderId, 10));
		}
		else if (apiId == R.id.api_wedding_renew)
		{
			androidToast("续租成功！");
			tvEndTime.setText(mNewEntTime);
			// Updating the entity makes the next renew picker start from the extended end time.
			mEntity.setEndTime(mNewEntTime);
		}
	}

	@Override
	protected void loadData()
	{
		super.showLoadingDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", mOrderId);
		ApiHelper.load(this, R.id.api_wedding_order_detail, bundle, this);
	}

	@Override
	protected void renderOrder(BaseOrderEntity entity)
	{
		// The cast means this page expects the detail API to return a WeddingOrderEntity.
		mEntity = (WeddingOrderEntity) entity;
		ivCar.setImageURI(Uri.parse(mEntity.getImage()));
		tvCarModel.setText(mEntity.getModelDescp());
		// Max mileage is cast to int, so any fraction is dropped.
		tvCarDescp.setText(mEntity.getFuelTypeDescp() + "|" + mEntity.getSeatNumber() + "座|最大续航里程：" + (int) mEntity.getMaxMileage());
		tvRentLocation.setText(mEntity.getPickAddress());
		tvBackLocation.setText(mEntity.getReturnAddress());
		tvBeginTime.setText(mEntity.getBeginTime());
		tvEndTime.setText(mEntity.getEndTime());
		tvRentAmount.setText(DoubleUtils.round2(mEntity.getPricePerDay()) + "/天");
		tvOrderTime.setText(mEntity.getOrderTime());
		switch (mEntity.getState())
		{
		case 1: // 进行中
			tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.orange));
			tvOrderState.setText(R.string.shortrent_order_doing);
			tvOrderState.setVisibility(View.VISIBLE);
			// A cancel flag of 0 turns the menu into a green renew button; any other value labels
			// it for cancelling.
			if (mEntity.getCancelFlag() == 0)
			{
				tvRightMenu.setBackgroundDrawable(super.getResources().getDrawable(R.drawable.shape_rectangle_darkgreen_corner));
				tvRightMenu.setText("  续 租  ");
			}
			else
			{
				tvRightMenu.setText("取消订单");
			}
			break;
		// State 10 keeps the state text the layout or an earlier render left and removes the menu.
		case 10:
			tvOrderState.setVisibility(View.VISIBLE);
			tvRightMenu.setVisibility(View.GONE);
			break;
		// A finished order reveals the fee, the price breakdown and their separators and hides the
		// menu; states without a case leave the views as laid out.
		case 2:
			vFee.setVisibility(View.VISIBLE);
			vLine1.setVisibility(View.VISIBLE);
			tvFee.setText(DoubleUtils.round2(mEntity.getFee()) + "元");
			tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.light_green));
			tvOrderState.setText(R.string.order_done);
			tvOrderState.setVisibility(View.VISIBLE);
			tvRightMenu.setVisibility(View.GONE);
			llDetail.setVisibility(View.VISIBLE);
			tvDetail.setText(mEntity.getPriceDescp());
			viewLine2.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onOptionsSelect(TimeModel option1, TimeModel option2, TimeModel option3)
	{
		// The three picker columns are year, month/day and time; the Calendar only normalizes hour
		// and minute before they are formatted.
		Calendar calendar = getCalendarFromPicker(option1.getValue(), option2.getValue(), option3.getValue());
		final String choseTime = getDescpTime(option1.getValue(), option2.getValue(), calendar.getTime().getHours(), calendar.getTime().getMinutes());
		// Stored before confirmation so the renew onSuccess can show it; declining sends nothing
		// and leaves the page unchanged.
		mNewEntTime = choseTime;
		String tip = "确认续租时间到：\n" + choseTime;
		DialogHelper.showDefaultDialog(mContext, tip, new DefaultDialog.DialogClickListener()
		{

			@Override
			public void onYes()
			{
				Bundle bundle = new Bundle();
				// The renew call takes the id from the entity, while the cancel call uses
				// mOrderId.
				bundle.putInt("orderId", mEntity.getOrderId());
				bundle.putString("renewTime", choseTime);
				ApiHelper.load(WeddingOrderDetailActivity.this, R.id.api_wedding_renew, bundle, WeddingOrderDetailActivity.this);
			}

			@Override
			public void onNo()
			{
				// Do Nothing

			}
		});
	}
}
