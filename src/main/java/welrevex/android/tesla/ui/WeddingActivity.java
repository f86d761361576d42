/*
 * Collects a wedding-car booking: pickup and return cities, a store or a typed delivery address
 * for each side, and the pickup and return times, then opens the car list with them.
 * initContentView wires the views and sets default times, and onCreate seeds both cities from the
 * current location and builds the city popup from the app config. Taps go through onClick to the
 * time pickers, the city popup or the store picker. Their answers come back through
 * onOptionsSelect, through choose with the config load callbacks, and through onActivityResult.
 * The static cityName and cityCode hold the pickup city and are sent to the list screen as its
 * city extra.
 */
package welrevex.android.tesla.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.LogUtils;
import com.tordavia.android2.base.util.SpfUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.R;
import welrevex.android.tesla.TimeModel;
import welrevex.android.tesla.TimePickerHelper;
import welrevex.android.tesla.entity.AreaConfig;
import welrevex.android.tesla.entity.ConfigCityEntity;
import welrevex.android.tesla.entity.ConfigEntity;
import welrevex.android.tesla.entity.WeddingStoreEntity;
import welrevex.android.tesla.entity.WeddingUIEntity;
import welrevex.android.tesla.location.LocationHelper;
import welrevex.android.tesla.widget.ListPopupWindow;

public class WeddingActivity extends ProgressActivity implements CompoundButton.OnCheckedChangeListener,OptionsPickerView.OnOptionsSelectListener<TimeModel>,ListPopupWindow.ListPopupListener,DataCallback{
	/**
	 * cb1 switches pickup to delivery at a typed address instead of a chosen store, and cb2 does
	 * the same for return.
	 */
	private CheckBox  cb1 ;
	private CheckBox  cb2 ;
	
	private TextView tv_choose_sendstore ;
	private TextView tv_returncar_address ;
	private EditText etSendStore;
	private EditText etReturnStore;

	private TextView  tv_takecar_week;
	private TextView  tv_duration ;
	
	private View rlReturnCarStore;
	private View rlChooseStore;
	
	private TextView  tv_returncar_week ;
	private TextView  tvTakeTime ;
	private TextView  tvWarn ;
	private TextView  tvSendTime ;
	private TextView  tv_takecar_time_date ;
	private TextView  tv_hour ;
	private View rlOpen ;
	private TextView tvTakeCarCity;
	private TextView tvReturnCarCity;
	private TextView  tvConfirm ;
	/**
	 * Whether the warning text is expanded to several lines; each tap on rlOpen flips it.
	 */
	private boolean mIsOpn = false ;
	/**
	 * These mirror the checked state of cb1 and cb2 and are copied into the request entity on
	 * confirm.
	 */
	private boolean isSendCar = false;
	private boolean isReturnCar = false;
	private TextView  tv_returncar_date ;

	/**
	 * Static pickup city, shared by every instance; onCreate overwrites it, and so does each
	 * pickup city choice, but a return city choice does not.
	 */
	public static String cityCode = LocationHelper.getInstance().getCityCode();
	public static String cityName = LocationHelper.getInstance().getCityName();
	private int mChooseTime = 0;
	/**
	 * Tell onOptionsSelect which time the open picker edits; opening either picker sets exactly
	 * one of them to true.
	 */
	private boolean mIsChooseTime1 = false;
	private boolean mIsChooseTime2 = false;
	/**
	 * sdf formats the date label, sdf2 the weekday and time label, and sdf_full the times sent to
	 * the list screen.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("E HH:mm");
	private SimpleDateFormat sdf_full = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private Date beginTime;
	private Date endTime;
	
	/**
	 * Store ids returned by the store picker; a city change sets the matching one to -1, and both
	 * go into the request as they stand, even when a typed address is used.
	 */
	private int mReturnId;
	private int mTakeId;

	private ListPopupWindow listPopupWindow;
	/**
	 * City entries from the config; popup row positions index straight into this list.
	 */
	private ArrayList<ConfigCityEntity> cities = new ArrayList<ConfigCityEntity>();
	/**
	 * Area lists passed to the store picker as JSON; onSuccess replaces one of them after a city
	 * change.
	 */
	private List<AreaConfig> endAreas;
	private List<AreaConfig> startAreas;
	private String startCityCode;
	private String startCityName;
	private String endCityCode;
	private String endCityName;
	/**
	 * 0 when the popup was opened from the pickup city label and 1 from the return city label;
	 * choose and onSuccess use it to decide which side to update.
	 */
	private int cityFlag = 0;
	

	/**
	 * Millisecond lengths used by the minimum-gap check and the day count.
	 */
	private static final long ONE_DAY = 1000*60*60*24;
	private static final long ONE_HOUR = 1000*60*60*1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wedding);
		// These locals shadow the static fields, and the same values are written back to the
		// statics below.
		String cityName = LocationHelper.getInstance().getCityName();
		String cityCode = LocationHelper.getInstance().getCityCode();
		// Relies on initContentView having assigned the views while setContentView ran.
		tvTakeCarCity.setText(cityName);
		startCityName = cityName;
		startCityCode = cityCode;
		tvReturnCarCity.setText(cityName);
		endCityName = cityName;
		endCityCode = cityCode;
		WeddingActivity.cityName = cityName;
		WeddingActivity.cityCode = cityCode;
		
		// Both sides start with the same area list from the cached config, and both stay null when
		// no config is loaded.
		ConfigEntity config = AppContext.getInstance().getConfig();
		if (config != null) {
			startAreas = config.getAreas();
			endAreas = config.getAreas();
		}
		generateCities();
	}
	@Override
	protected void initContentView(View contentView) {
		contentView.findViewById(R.id.ll_begin_time).setOnClickListener(this);
		contentView.findViewById(R.id.ll_end_time).setOnClickListener(this);
		etSendStore = (EditText) contentView.findViewById(R.id.et_choose_sendstore);
		rlChooseStore = contentView.findViewById(R.id.rl_choose_sendstore);
		rlChooseStore.setOnClickListener(this);
		tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm);
		tvConfirm.setOnClickListener(this);
		rlOpen = contentView.findViewById(R.id.rl_open);
		rlOpen.setOnClickListener(this);
		tvWarn = (TextView) contentView.findViewById(R.id.tv_warn_info);
		// Any failure while reading the prompt, such as a missing config, leaves the warning text
		// as the layout set it.
		try {
			tvWarn.setText(AppContext.getInstance().getConfig().getPrompt().getDescp());
		}catch (Exception e){

		}
		tvTakeTime = (TextView) contentView.findViewById(R.id.tv_takecar_time);
		tvSendTime = (TextView) contentView.findViewById(R.id.tv_sendcar_time);
		tv_takecar_time_date = (TextView) contentView.findViewById(R.id.tv_takecar_time_date);
		tv_returncar_date = (TextView) contentView.findViewById(R.id.tv_returncar_date);
		
		rlReturnCarStore = contentView.findViewById(R.id.rl_returncar_store);
		rlReturnCarStore.setOnClickListener(this);
		etReturnStore = (EditText) contentView.findViewById(R.id.et_returncar_address);
		cb1 = (CheckBox) contentView.findViewById(R.id.cb_1);
		cb1.setOnCheckedChangeListener(this);
		cb1.setBackgroundResource(R.drawable.shortrent_off);
		cb2 = (CheckBox) contentView.findViewById(R.id.cb_2);
		cb2.setOnCheckedChangeListener(this);
		cb2.setBackgroundResource(R.drawable.shortrent_off);
		tv_takecar_week = (TextView) contentView.findViewById(R.id.tv_takecar_week);
		tv_returncar_week = (TextView) contentView.findViewById(R.id.tv_returncar_week);
		tv_duration = (TextView) contentView.findViewById(R.id.tv_duration);
		tv_choose_sendstore = (TextView) contentView.findViewById(R.id.tv_choose_sendstore);
		tv_choose_sendstore.setOnClickListener(this);
		tv_returncar_address = (TextView) contentView.findViewById(R.id.tv_returncar_address);
		tv_returncar_address.setOnClickListener(this);
		tv_hour = (TextView) contentView.findViewById(R.id.tv_hour);
		tvTakeCarCity = (TextView)contentView.findViewById(R.id.tv_take_car_city);
		tvTakeCarCity.setOnClickListener(this);
		tvReturnCarCity = (TextView)contentView.findViewById(R.id.tv_return_car_city);
		tvReturnCarCity.setOnClickListener(this);
		// Default pickup is the next whole hour: at 14:25, adding one hour gives 15:25, and
		// zeroing the minutes and seconds gives 15:00.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR, 1);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		beginTime = c.getTime();
		LogUtils.i("beginTime=======", beginTime+"");
		renderBeginTime();
		
		// Default return is two days after pickup, made on the same calendar, so 15:00 becomes
		// 15:00 two days later.
		c.add(Calendar.DATE, 2);
		endTime = c.getTime();
		LogUtils.i("endTime=======", endTime+"");
		renderEndTime();
	}


	
	private void renderBeginTime(){
		tv_takecar_time_date.setText(sdf.format(beginTime));
		tv_takecar_week.setText(sdf2.format(beginTime));
	}
	private void renderEndTime(){
		tv_returncar_date.setText(sdf.format(endTime));
		tv_returncar_week.setText(sdf2.format(endTime));
	}
	
	@Override
	public void onClick(View v) {

		super.onClick(v);
		int id = v.getId();
		if (id == R.id.ll_begin_time){
			mChooseTime = 1;
			mIsChooseTime1 = true;
			mIsChooseTime2 = false;
			// The begin picker gets null where the end picker gets beginTime, and each starts from
			// the time it edits.
			TimePickerHelper.show(this, null, beginTime, R.string.shortrent_begin_time, this);

		} else if (id == R.id.ll_end_time){
			mChooseTime = 2;
			mIsChooseTime2 = true;
			mIsChooseTime1 = false;
			TimePickerHelper.show(this, beginTime, endTime, R.string.shortrent_end_time, this);

		}else if( id == tvConfirm.getId()){
			Intent intentConfirm = new Intent(this,WeddingCarListActivity.class);
			//送返车地址
			String sendAddr = etSendStore.getText().toString();
			if(sendAddr ==null||sendAddr.length()<=0){
				sendAddr = tv_choose_sendstore.getText().toString();
			}
			// If either address is missing, a toast is shown and the list screen does not open.
			if(sendAddr ==null||sendAddr.length()<=0){
				androidToast("请选择送车地址");
				return;
			}
			String returnAddr = etReturnStore.getText().toString();
			if(returnAddr ==null||returnAddr.length()<=0){
				returnAddr = tv_returncar_address.getText().toString();
			}
			if(returnAddr ==null||returnAddr.length()<=0){
				androidToast("请选择还车地址");
				return;
			}
			
			WeddingUIEntity entity = new WeddingUIEntity();
			entity.setSend(isSendCar);
			// The entity carries no cities; the list screen gets only the pickup city code,
			// through the city extra.
			entity.setTakeCity(null);
			entity.setTakeAddress(sendAddr);
			entity.setTakeId(mTakeId);
			entity.setReturnId(mReturnId);
			entity.setReturn(isReturnCar);
			entity.setReturnAddress(returnAddr);
			entity.setReturnCity(null);
			entity.setTakeCarTime(sdf_full.format(beginTime)); 
			entity.setReturnCarTime(sdf_full.format(endTime));
			// The day count is whatever text tv_duration holds, which onOptionsSelect sets.
			entity.setDays(tv_duration.getText().toString());
			intentConfirm.putExtra("entity",entity);
			intentConfirm.putExtra("city",cityCode);
			startActivity(intentConfirm);
		}else if(id == rlOpen.getId()){
			// Each tap switches the warning between one line and full text.
			if(mIsOpn){
				tvWarn.setSingleLine(true);
				mIsOpn = false;
			}else{
				tvWarn.setSingleLine(false);
				mIsOpn = true;
			}
		}else if(id == R.id.tv_take_car_city){
			// One popup serves both labels; cityFlag records which label opened it.
			cityFlag = 0;
			listPopupWindow.showAsDropDown(tvTakeCarCity);
		}else if(id == R.id.tv_return_car_city){
			cityFlag = 1;
			listPopupWindow.showAsDropDown(tvReturnCarCity);
		}else if(id == tv_choose_sendstore.getId()){
            // Request code 100 means the pickup store and 101 the return store, as
            // onActivityResult expects.
            Intent chooseSendStore = new Intent(this,WeddingStoreActivity.class);
            chooseSendStore.putExtra("areas", JSONArray.toJSONString(startAreas));
            startActivityForResult(chooseSendStore,100);
		}else if(id == tv_returncar_address.getId()){
            Intent chooseSendStore = new Intent(this,WeddingStoreActivity.class);
            chooseSendStore.putExtra("areas", JSONArray.toJSONString(endAreas));
            startActivityForResult(chooseSendStore,101);
		}else if(id == rlChooseStore.getId()){
			// Tapping the row opens the store picker only while typed delivery is off.
			if(!cb1.isChecked()){
	            Intent chooseSendStore = new Intent(this,WeddingStoreActivity.class);
	            chooseSendStore.putExtra("areas", JSONArray.toJSONString(startAreas));
	            startActivityForResult(chooseSendStore,100);
			}
		}else if(id == rlReturnCarStore.getId()){
			if(!cb2.isChecked()){
	            Intent chooseSendStore = new Intent(this,WeddingStoreActivity.class);
	            chooseSendStore.putExtra("areas", JSONArray.toJSONString(endAreas));
	            startActivityForResult(chooseSendStore,101);
			}
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only data returned with result code 100 is used; request 100 fills the pickup store and
		// 101 the return store.
		if(data != null){
			if(requestCode == 100 && resultCode == 100){
				WeddingStoreEntity storeEntity = (WeddingStoreEntity)data.getSerializableExtra("entity");
				tv_choose_sendstore.setText(""+storeEntity.getAddress());
				mTakeId = storeEntity.getId();
			}else if(requestCode ==101 && resultCode ==100){
				WeddingStoreEntity storeEntity = (WeddingStoreEntity)data.getSerializableExtra("entity");
				mReturnId = storeEntity.getId();
				tv_returncar_address.setText(""+storeEntity.getAddress());
			}
		}
		
	
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if(id == cb1.getId()){
			// Turning typed delivery on clears and hides the store label, so on confirm only the
			// edit text can give the address; turning it off clears the edit text instead.
			if(isChecked){
				cb1.setBackgroundResource(R.drawable.shortrent_on);
				isSendCar = true;
				tv_choose_sendstore.setVisibility(View.GONE);
				tv_choose_sendstore.setText("");
				etSendStore.setVisibility(View.VISIBLE);
			}else{
				cb1.setBackgroundResource(R.drawable.shortrent_off);
				isSendCar = false;
				tv_choose_sendstore.setVisibility(View.VISIBLE);
				etSendStore.setVisibility(View.GONE);
				etSendStore.setText("");
			}
			
		}else if(cb2.getId() == id){
			if(isChecked){
				
				cb2.setBackgroundResource(R.drawable.shortrent_on);
				isReturnCar = true;
				tv_returncar_address.setVisibility(View.GONE);
				tv_returncar_address.setText("");
				etReturnStore.setVisibility(View.VISIBLE);
			}else{
				cb2.setBackgroundResource(R.drawable.shortrent_off);
				isReturnCar = false;
				tv_returncar_address.setVisibility(View.VISIBLE);
				etReturnStore.setVisibility(View.GONE);
				etReturnStore.setText("");
			}	
		}
	}

	
	
	@Override
	protected int getMenuTitleResId() {
		return R.string.weddingcar_title;
	}
	
	/**
	 * Builds on the current time from the picker's year, "month/day" and "hour:minute" strings;
	 * for example "3/5" and "09:30" give month index 2, day 5, 09:30:00.000. A part that is not a
	 * number or is missing throws.
	 */
	private Calendar  getCalendarFromPicker(String year,String datestr,String timestr){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR,Integer.parseInt(year));
		String[] dateArr = datestr.split("/");
		String[] timeArr = timestr.split(":");
		// Calendar months start at zero, so the picked month is reduced by one.
		calendar.set(Calendar.MONTH,Integer.parseInt(dateArr[0])-1);
		calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dateArr[1]));
		calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeArr[0]));
		calendar.set(Calendar.MINUTE,Integer.parseInt(timeArr[1]));
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);
		return calendar;

	}

	@Override
	public void onOptionsSelect(TimeModel options1, TimeModel options2,
			TimeModel options3) {
		if(mIsChooseTime1){//开始时间
			Calendar c = getCalendarFromPicker(options1.getValue(),options2.getValue(),options3.getValue());
			beginTime = c.getTime();
			renderBeginTime();
			//结束时间与开始时间少于1个小时 则结束时间 = 开始时间 + 2天
			if(endTime.getTime() - beginTime.getTime() < ONE_HOUR){
				c.add(Calendar.DATE, 2);
				endTime = c.getTime();
				renderEndTime();
			}
		}else if(mIsChooseTime2){//结束时间
			Calendar c = getCalendarFromPicker(options1.getValue(),options2.getValue(),options3.getValue());
			endTime = c.getTime();
			renderEndTime();
		}
		// Days are rounded up: a gap of exactly 2 days gives 2, and 2 days plus 1 hour gives 3; a
		// return at or before pickup gives zero or a negative count.
		long offset = endTime.getTime() - beginTime.getTime();
		LogUtils.i("offset==",offset+"");
		LogUtils.i("endTime.getTime()==",endTime.getTime()+"");
		LogUtils.i("beginTime.getTime()==",beginTime.getTime()+"");
		long daynum = offset /ONE_DAY + (offset%ONE_DAY > 0? 1 : 0);
		LogUtils.i("offset/ONE_DAY==",(offset/ONE_DAY)+"");
		LogUtils.i("offset%ONE_DAY==",(offset%ONE_DAY)+"");
		LogUtils.i("(offset%ONE_DAY > 0 ? 1 : 0)==",(offset%ONE_DAY > 0 ? 1 : 0)+"");
		LogUtils.i("daynum==",daynum+"");
		tv_duration.setText(""+daynum);
		
		
	}
	
	 /**
	  * Makes the field focusable again and forces the soft keyboard open for it.
	  */
	 private void showKeyBoard(EditText edit) {
	    	edit.setFocusable(true);
			edit.setFocusableInTouchMode(true);
			edit.requestFocus();
	    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
	    }
	
	/**
	 * Takes focus away from the field and hides the keyboard through its window token.
	 */
	private void hindKeyBoard(EditText edit){
		edit.setFocusable(false);
		edit.setFocusableInTouchMode(false);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	private void generateCities() {

		// If the app has no config in memory, the JSON saved under "appConfig" is parsed instead.
		ConfigEntity configEntity = AppContext.getInstance().getConfig();
		if (configEntity == null) {
			String json = SpfUtils.getString(mContext, "appConfig");
			if (!TextUtils.isEmpty(json)) {
				configEntity = JSON.parseObject(json, ConfigEntity.class);
			}
		}
		// With no config at all, the city list and the popup stay empty.
		ArrayList<ConfigCityEntity> citys = configEntity != null ? configEntity.getCitys() : new ArrayList<ConfigCityEntity>();
		cities.addAll(citys);
		List<String> list = new ArrayList<String>();
		for (ConfigCityEntity city : cities) {
			list.add(city.getDescp());
		}
		// Each popup row is a city's descp, in the same order as cities.
		listPopupWindow = new ListPopupWindow(mContext, list, this);
		listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	@Override
	public void choose(int position) {
		// The loading dialog stays up until onSuccess or onFailure of the config load.
		showLoadingDialog();
		if(cityFlag == 0){
			startCityCode = cities.get(position).getCallIndex();
			startCityName = cities.get(position).getDescp();
			// Only a pickup choice updates the static city fields sent to the list screen.
			cityName = startCityName;
			cityCode = startCityCode;
			tvTakeCarCity.setText(startCityName);
			Bundle pars = new Bundle();
			pars.putString("city",cityName);
			// Loads the config for the chosen city name, and onSuccess puts its areas into
			// startAreas.
			ApiHelper.load(mContext, R.id.api_config, pars, this);
			// The old store belongs to the previous city, so its label is cleared and its id set
			// to -1.
			tv_choose_sendstore.setText("");
			mTakeId = -1;
		}else{
			endCityCode = cities.get(position).getCallIndex();
			endCityName = cities.get(position).getDescp();
			tvReturnCarCity.setText(endCityName);
			Bundle pars = new Bundle();
			pars.putString("city",endCityName);
			ApiHelper.load(mContext, R.id.api_config, pars, this);
			tv_returncar_address.setText("");
			mReturnId = -1;
		}
		
	}
	@Override
	public void onFailure(int reqId, Bundle para, AppException exception) {
		// On failure, the area list for that side keeps its previous value.
		closeLoadingProgress();
		
	}
	@Override
	public void onSuccess(int reqId, Bundle para, Object result) {
		closeLoadingProgress();
		if(reqId == R.id.api_config){
			// Reads cityFlag at the moment the response arrives, which is the side of the latest
			// popup open.
			if(cityFlag == 0){
				startAreas = ((ConfigEntity)result).getAreas();
			}else{
				endAreas = ((ConfigEntity)result).getAreas();
			}
		}
		
	}

}
