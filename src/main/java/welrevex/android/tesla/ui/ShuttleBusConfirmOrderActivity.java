/*
 * Confirms a shuttle bus order for one line passed in as a ShuttleBusEntity extra. onCreate fills
 * in the route, price and timetable, then requests preorder data whose reply sets how many points
 * can be used. The user picks a date through the picker callback, a departure slot in a
 * three-column grid where past slots are greyed and cannot be chosen, a number of points bounded
 * by the preorder reply, a coupon returned by SelectCouponActivity under request code 100, and a
 * payment row. Confirming checks the date, slot and pay type, packs everything into a PrePayEntity
 * and opens ShuttleBusConfirmPayActivity. A prePay reply, if it arrives through onSuccess, starts
 * UnionPay with its transaction number.
 */
package welrevex.android.tesla.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.unionpay.UPPayAssistEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.TimeModel;
import welrevex.android.tesla.TimePickerHelper;
import welrevex.android.tesla.entity.CloudEntity;
import welrevex.android.tesla.entity.PrePayEntity;
import welrevex.android.tesla.entity.ShuttleBusEntity;
import welrevex.android.tesla.entity.ShuttleBusPreOrderEntity;
import welrevex.android.tesla.entity.TimeItemEntity;

/**
 * Receives ApiHelper replies as DataCallback, and date picker results as OnOptionsSelectListener.
 */
public class ShuttleBusConfirmOrderActivity extends ProgressActivity implements DataCallback,OptionsPickerView.OnOptionsSelectListener<TimeModel> {
    //开始地点 结束地点
    private TextView tvStartLocation,tvEndLocation,tvPrice;
    private TextView tvDatePick;
    private TextView tvScoreTip;
    private RecyclerView rvListReserveTime;

    //订单数量
    private ImageView ivOrderSubduction;
    private TextView tvOrderNum;
    private ImageView ivOrderAdd;

    //可用优惠卷
    private TextView tvChooseCoupon;


    //积分
    private ImageView ivIntergalSubduction;
    private ImageView ivIntergalAdd;
    private TextView tvIntergralNum;
    
    //支付方式
    private ImageView cbAccount1;
    private ImageView cbAccount2;
    private ImageView cbAccount3;
    private ImageView cbAccount4;
    private ImageView cbAccount5;
    private ImageView cbAccount6;

    private EditText etMessage;



    private RecyclerView.Adapter timeAdapter;
    /**
     * Position in mTimeList of the chosen slot; -1 means none. Confirm refuses -1, and opening the
     * date picker resets the index to -1.
     */
    private int checkedTimeIndex = -1;

    /**
     * Always 1; the order-count plus and minus clicks are deliberately ignored.
     */
    private int mOrderNum = 1;
    /**
     * Points chosen by the stepper, kept between 0 and mAvailableScore by the click handlers and
     * sent as scoreUsed.
     */
    private int mIntergralNum = 0;
    /**
     * Set to 1 by the account-balance row and to 5 by the cloud-pay and wallet rows; confirm
     * rejects 0.
     */
    private int mPayType = 1;
    private int mAvailableScore = 0;//可用积分量
    private int mRemainNumber =0;

    private View rlConfirm;

    private double mPrice;
    private int mLineId;

    /**
     * Backs the time grid adapter; initData refills it from the entity's timetable.
     */
    private List<TimeItemEntity> mTimeList = new ArrayList<TimeItemEntity>();
    private int couponId;//优惠卷的id
    private double couponMoney;//优惠卷金额
    private String couponDescp;

    private boolean accountPayFlag=false;

    private OptionsPickerView<TimeModel> pickerView;
    /**
     * Formats the picked date into tvDatePick, and confirm sends that text as the order date.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Starts as now; overTime combines this date with each slot's time to decide whether the slot
     * is still in the future.
     */
    private Date selectedDate = new Date();

    private ShuttleBusEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_shuttlebus_order);

        // Without an entity extra, the screen stays empty and no preorder request is made.
        if(null!=getIntent()){
            entity=(ShuttleBusEntity)getIntent().getSerializableExtra("entity");
            if(entity!=null){
                // initData writes to the views and to timeAdapter, which are created in
                // initContentView, so it must run after they exist.
                initData(entity);
                Bundle pars = new Bundle();
                mLineId = entity.getId();
                pars.putInt("lineId", mLineId);
                // The reply arrives in onSuccess under api_shuttle_bus_preorder and sets the point
                // limit.
                ApiHelper.load(this, R.id.api_shuttle_bus_preorder, pars, this);
            }
        }

    }

    @Override
    protected void initContentView(View contentView) {
        tvStartLocation = (TextView) contentView.findViewById(R.id.tv_start_location);
        tvEndLocation = (TextView) contentView.findViewById(R.id.tv_end_location);
        tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
        tvDatePick = (TextView) contentView.findViewById(R.id.tv_date_pick);
        tvDatePick.setOnClickListener(this);
        tvScoreTip = (TextView) contentView.findViewById(R.id.tv_point_tip);
        rvListReserveTime = (RecyclerView) contentView.findViewById(R.id.rv_list_reserve_time);


        //订单数量
        ivOrderSubduction = (ImageView) contentView.findViewById(R.id.iv_subduction);
        ivOrderSubduction.setOnClickListener(this);

        tvOrderNum = (TextView) contentView.findViewById(R.id.tv_ordernum);

        ivOrderAdd = (ImageView) contentView.findViewById(R.id.iv_add);
        ivOrderAdd.setOnClickListener(this);

        tvChooseCoupon = (TextView) contentView.findViewById(R.id.tv_choose_coupon);
        tvChooseCoupon.setOnClickListener(this);

        //积分
        ivIntergalSubduction = (ImageView) contentView.findViewById(R.id.iv_subduction_intergal);
        ivIntergalSubduction.setOnClickListener(this);
        ivIntergalAdd = (ImageView) contentView.findViewById(R.id.iv_add_intergral);
        tvIntergralNum = (TextView) contentView.findViewById(R.id.tv_integral_num);
        ivIntergalAdd.setOnClickListener(this);

        //支付方式

        contentView.findViewById(R.id.rl_acoount_pay).setOnClickListener(this);
        contentView.findViewById(R.id.rl_ali_pay).setOnClickListener(this);
        contentView.findViewById(R.id.rl_wx_pay).setOnClickListener(this);
        contentView.findViewById(R.id.rl_ywt_pay).setOnClickListener(this);
        contentView.findViewById(R.id.rl_cloud_pay).setOnClickListener(this);
        contentView.findViewById(R.id.rl_huawei_pay).setOnClickListener(this);

        cbAccount1 = (ImageView) contentView.findViewById(R.id.cb_account1);
        cbAccount2 = (ImageView) contentView.findViewById(R.id.cb_account2);
        cbAccount3 = (ImageView) contentView.findViewById(R.id.cb_account3);
        cbAccount4 = (ImageView) contentView.findViewById(R.id.cb_account4);
        cbAccount5 = (ImageView) contentView.findViewById(R.id.cb_account5);
        cbAccount6 = (ImageView) contentView.findViewById(R.id.cb_account6);
        //留言信息
        etMessage = (EditText) contentView.findViewById(R.id.et_oreder_message);

        // The order stepper images are fixed here because mOrderNum never changes.
        ivOrderSubduction.setBackgroundResource(R.drawable.shuttle_bus_subduction_no);
        ivOrderAdd.setBackgroundResource(R.drawable.shuttle_bus_add);

        rlConfirm=contentView.findViewById(R.id.rl_confirm_order);
        rlConfirm.setOnClickListener(this);

        // Marks the account-balance row as selected, matching the initial mPayType of 1.
        cbAccount1.setImageResource(R.drawable.perfect_information_upload_done);
        cbAccount2.setImageResource(R.drawable.perfect_information_upload_undone);
        cbAccount3.setImageResource(R.drawable.perfect_information_upload_undone);
        cbAccount4.setImageResource(R.drawable.perfect_information_upload_undone);
        cbAccount5.setImageResource(R.drawable.perfect_information_upload_undone);
        cbAccount6.setImageResource(R.drawable.perfect_information_upload_undone);

        initList();
    }

    private void initList(){
        // Three time slots per row.
        rvListReserveTime.setLayoutManager(new GridLayoutManager(mContext, 3));
        timeAdapter=new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view=View.inflate(mContext.getApplicationContext(), R.layout.wrapper_shuttle_bus_time,null);
                return new VH(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                VH vh=(VH)holder;
                // Three states, checked in this order: the chosen slot is green, a future slot is
                // white, and a past slot is grey. The Boolean tag tells VH.onClick whether the
                // cell can be selected. The chosen-slot check comes first, so a selected slot
                // stays green even once its time has passed.
                vh.tv.setText(mTimeList.get(position).getTime().trim());
                if(checkedTimeIndex==position){
                    vh.tv.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
                    vh.tv.setTextColor(Color.WHITE);
                    vh.tv.setTag(true);
                }else if(!overTime(position)){
                    vh.tv.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
                    vh.tv.setTextColor(Color.DKGRAY);
                    vh.tv.setTag(true);
                }else{
                    vh.tv.setBackgroundResource(R.drawable.shape_rectangle_gray_corner_new);
                    vh.tv.setTextColor(Color.GRAY);
                    vh.tv.setTag(false);
                }
            }

            @Override
            public int getItemCount() {
                return mTimeList.size();
            }

            class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
                TextView tv;
                public VH(View itemView) {
                    super(itemView);
                    tv = (TextView) itemView.findViewById(R.id.tv);
                    tv.setOnClickListener(this);
                }

                @Override
                public void onClick(View v) {
                    if((Boolean)v.getTag()){
                        // A full refresh is needed so that the previously chosen cell is redrawn
                        // out of its green state.
                        ShuttleBusConfirmOrderActivity.this.checkedTimeIndex=getAdapterPosition();
                        timeAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        rvListReserveTime.setAdapter(timeAdapter);
    }

    private void initData(ShuttleBusEntity entity){
        tvStartLocation.setText(entity.getStartPoint());
        tvEndLocation.setText(entity.getDestination());
        // The label shows the fee rounded to two decimals, while mPrice keeps the unrounded fee
        // for the order.
        tvPrice.setText(DoubleUtils.round2(entity.getFee())+"元");
        mPrice=entity.getFee();
        mTimeList.clear();
        mTimeList.addAll(entity.getTimetalbe());
        timeAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a Calendar on selectedDate with the slot's hour and minute and the seconds set to
     * zero, and returns true when that moment is not after now. Slot text must be "hour:minute",
     * with spaces allowed around each part. Example: on today's date with the clock at 09:00, slot
     * "08:30" gives 08:30 today, which is not after now, so the slot is past and shown grey.
     */
    private boolean overTime(int adapterPos){
        Calendar target=Calendar.getInstance();
        target.setTime(selectedDate);
        String time=mTimeList.get(adapterPos).getTime();
        String[] hourMinute=time.split(":");
        target.set(Calendar.HOUR_OF_DAY,Integer.parseInt(hourMinute[0].trim()));
        target.set(Calendar.MINUTE,Integer.parseInt(hourMinute[1].trim()));
        target.set(Calendar.SECOND,0);
        return !target.getTime().after(new Date());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId=v.getId();
        // The slot choice is cleared as soon as the picker opens, so a slot chosen for the old
        // date has to be picked again.
        if(viewId==tvDatePick.getId()){
            TimePickerHelper.showYMD(this, null, selectedDate, R.string.shuttle_begin_time, this);
            checkedTimeIndex=-1;
            timeAdapter.notifyDataSetChanged();
        }else if(viewId==R.id.tv_choose_coupon){
            // These parameters go into the coupon page URL; the picked coupon comes back through
            // onActivityResult with request code 100.
            Bundle pars = new Bundle();
            pars.putInt("opType", 2);
            pars.putInt("type", 3);

            Intent intent=new Intent(this,SelectCouponActivity.class);
            intent.putExtra("title",getString(R.string.coupon));
            intent.putExtra("link", ApiHelper.getUrl(this, R.id.api_h5_coupon_list,pars));
            super.startActivityForResult(intent,100);
        }else if(viewId==ivOrderSubduction.getId()||viewId==ivOrderAdd.getId()){
            //订单数量固定为1，不做处理
        }else if(viewId==ivIntergalSubduction.getId()){
            // Does nothing at 0. Reaching 0 shows the minus button as disabled and re-enables
            // plus.
            if(mIntergralNum==0){
                return;
            }
            mIntergralNum--;
            if(mIntergralNum > 0){
                tvIntergralNum.setText(""+mIntergralNum);
                ivIntergalAdd.setBackgroundResource(R.drawable.shuttle_bus_add);
                ivIntergalSubduction.setBackgroundResource(R.drawable.shuttle_bus_subduction_1);
            }else if(mIntergralNum==0){
                tvIntergralNum.setText(""+mIntergralNum);
                ivIntergalAdd.setBackgroundResource(R.drawable.shuttle_bus_add);
                ivIntergalSubduction.setBackgroundResource(R.drawable.shuttle_bus_subduction_no);
            }

        }else if(viewId==ivIntergalAdd.getId()){
            // With no points available, clicks do nothing. Otherwise 0 goes to 1, and values
            // between 1 and the limit step up, showing plus as disabled on reaching the limit.
            // Example with a limit of 3: 0→1, 1→2, 2→3 with plus disabled, and later clicks take
            // the last branch and stay at 3. With a limit of 1, the first click goes to 1 with
            // plus still enabled, and the next click only disables it.
            if(mAvailableScore==0){
                return;
            }
            if(mIntergralNum>0 && mIntergralNum < mAvailableScore){
                mIntergralNum++;
                if(mIntergralNum==mAvailableScore){
                    ivIntergalAdd.setBackgroundResource(R.drawable.shuttle_bus_add_no);
                    ivIntergalSubduction.setBackgroundResource(R.drawable.shuttle_bus_subduction_1);
                }else{
                    ivIntergalAdd.setBackgroundResource(R.drawable.shuttle_bus_add);
                    ivIntergalSubduction.setBackgroundResource(R.drawable.shuttle_bus_subduction_1);
                }
                tvIntergralNum.setText(""+mIntergralNum);
            }else if(mIntergralNum==0){
                mIntergralNum++;
                tvIntergralNum.setText(""+mIntergralNum);
                ivIntergalSubduction.setBackgroundResource(R.drawable.shuttle_bus_subduction_1);
                ivIntergalAdd.setBackgroundResource(R.drawable.shuttle_bus_add);
            }else if(mIntergralNum >= mAvailableScore){
                tvIntergralNum.setText(""+mIntergralNum);
                ivIntergalAdd.setBackgroundResource(R.drawable.shuttle_bus_add_no);
                ivIntergalSubduction.setBackgroundResource(R.drawable.shuttle_bus_subduction_1);
            }
        }else if(viewId==R.id.rl_acoount_pay){
            //账户余额
            mPayType=1;
            cbAccount1.setImageResource(R.drawable.perfect_information_upload_done);
            cbAccount5.setImageResource(R.drawable.perfect_information_upload_undone);
            cbAccount6.setImageResource(R.drawable.perfect_information_upload_undone);
        }else if(viewId==R.id.rl_cloud_pay){
            //云闪付
            mPayType=5;
            cbAccount1.setImageResource(R.drawable.perfect_information_upload_undone);
            cbAccount5.setImageResource(R.drawable.perfect_information_upload_done);
            cbAccount6.setImageResource(R.drawable.perfect_information_upload_undone);
        }else if(viewId==R.id.rl_huawei_pay){
            //华为钱包
            mPayType=5;
            cbAccount1.setImageResource(R.drawable.perfect_information_upload_undone);
            cbAccount5.setImageResource(R.drawable.perfect_information_upload_undone);
            cbAccount6.setImageResource(R.drawable.perfect_information_upload_done);


        }else if(viewId==rlConfirm.getId()){
            //提交订单
			Intent intent=new Intent(this,ShuttleBusConfirmPayActivity.class);
			PrePayEntity entity=new PrePayEntity();
			entity.setStartPoint(tvStartLocation.getText().toString());
			entity.setDestination(tvEndLocation.getText().toString());
			entity.setFee(mPrice);
			entity.setLineId(mLineId);
			entity.setCouponId(couponId);
			String date=tvDatePick.getText().toString();
			// The date text is set only through onOptionsSelect, so this check catches an order
			// where no date was ever picked.
			if(TextUtils.isEmpty(date)){
				androidToast("请选择日期");
				return;
			}
			if(checkedTimeIndex==-1){
				androidToast("请选择发车时间");
				return;
			}
			if(mPayType==0){
				androidToast("请选择支付方式");
				return;
			}
			entity.setDate(date);
			// checkedTimeIndex indexes mTimeList, so the slot id and the time text come from the
			// same timetable entry shown in the grid.
			entity.setTimeId(mTimeList.get(checkedTimeIndex).getId());
			entity.setTimeText(mTimeList.get(checkedTimeIndex).getTime());
			entity.setNumber(mOrderNum);
			entity.setCouponDescp(couponDescp);
			entity.setCouponMoney(couponMoney);
			entity.setScoreUsed(mIntergralNum);
			entity.setPayType(mPayType);
			entity.setMemo(etMessage.getText().toString());
			// ShuttleBusConfirmPayActivity receives the packed order under the key "entity".
			intent.putExtra("entity", entity);
			startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only an OK result for request code 100 with data. Extras missing from the data
        // default to 0, and the description to null.
        boolean isSuccess =(resultCode == Activity.RESULT_OK) & (requestCode == 100);
        if(isSuccess && (data != null)){
            couponId = data.getIntExtra("id", 0);
            couponMoney = data.getDoubleExtra("money", 0);
            couponDescp=data.getStringExtra("descp");
            tvChooseCoupon.setText(data.getStringExtra("descp"));
        }
    }

    /**
     * Failures are ignored, so if the preorder call fails mAvailableScore stays 0 and the points
     * plus button never responds.
     */
    @Override
    public void onFailure(int apiId, Bundle args, AppException e) {

    }

    @Override
    public void onSuccess(int apiId, Bundle action, Object object) {
        if(apiId==R.id.api_shuttle_bus_preorder){
            ShuttleBusPreOrderEntity en=(ShuttleBusPreOrderEntity)object;
            // Integer division drops any remainder, so 4250 points give a limit of 42.
            mAvailableScore=en.getAvailableScore().intValue()/100;//实际可用积分量为4200，换成钱为42元
            mRemainNumber=en.getRemainNumber();
            tvScoreTip.setText("（积分最多抵扣"+mAvailableScore+"元）");
            // Both branches start the stepper at 0 with minus disabled; plus is shown as enabled
            // only when some points are available.
            if(mAvailableScore==0){
                ivIntergalSubduction.setBackgroundResource(R.drawable.shuttle_bus_subduction_no);
                ivIntergalAdd.setBackgroundResource(R.drawable.shuttle_bus_add_no);
                ivIntergalSubduction.setVisibility(View.VISIBLE);
                ivIntergalAdd.setVisibility(View.VISIBLE);
            }else{
                ivIntergalSubduction.setBackgroundResource(R.drawable.shuttle_bus_subduction_no);
                ivIntergalSubduction.setVisibility(View.VISIBLE);
                ivIntergalAdd.setBackgroundResource(R.drawable.shuttle_bus_add);
                ivIntergalAdd.setVisibility(View.VISIBLE);
            }
        }else if(R.id.api_prePay==apiId){
            CloudEntity entity=(CloudEntity)object;
            // Only response code "00" launches the UnionPay payment with the returned transaction
            // number; any other code shows the server's message.
            if(entity.getRespcode().equals("00")){
                //此处的mode 要跟后台一致，是否为正式环境
                UPPayAssistEx.startPay(mContext, null,null,entity.getTn(),"00");
            }else{
                androidToast(entity.getRespMsg());
            }
        }

    }

    @Override
    public void onOptionsSelect(TimeModel year,TimeModel month, TimeModel day) {
        Calendar target=Calendar.getInstance();
        // The time of day inherited from getInstance does not matter, because overTime overwrites
        // the hour and minute and zeroes the seconds.
        target.set(Integer.parseInt(year.getValue()),Integer.parseInt(month.getValue()),Integer.parseInt(day.getValue()));
        selectedDate=target.getTime();
        tvDatePick.setText(sdf.format(selectedDate));
        // Re-evaluates every slot against the new date; the selection was already cleared when the
        // picker opened.
        timeAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getMenuTitleResId() {
        // Title resource for the confirm-order screen.
        return R.string.more_shuttle_bus_confirm_order;
    }


}
