/*
 * Lets the user set up a short-term rental by choosing pick-up and return cities, stores or
 * delivery addresses, and times, then opens the car list with those choices. Times start at the
 * next full hour and at two days after that. The picker callback writes beginTime or endTime
 * depending on which row was tapped, keeps the end at least an hour after a new begin, and
 * recomputes the day count. The city popup rewrites the fields for one side and reloads that
 * city's areas, which later feed the store picker. Confirm packs everything into a
 * ShortRentUIEntity for ShortRentCarListActivity.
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
import welrevex.android.tesla.entity.ShortRentStoreEntity;
import welrevex.android.tesla.entity.ShortRentUIEntity;
import welrevex.android.tesla.location.LocationHelper;
import welrevex.android.tesla.widget.ListPopupWindow;

public class ShortRentActivity extends ProgressActivity  implements CompoundButton.OnCheckedChangeListener, OptionsPickerView.OnOptionsSelectListener<TimeModel>, ListPopupWindow.ListPopupListener, DataCallback {
    /**
     * Whether the warning text is expanded to several lines; the rlOpen row toggles it.
     */
    private boolean mIsOpn = false;
    /**
     * True while cb1 is checked, meaning the car is delivered to a typed address instead of a
     * chosen store; isReturnCar does the same for cb2.
     */
    private boolean isSendCar = false;
    private boolean isReturnCar = false;

    /**
     * Set from the store picker result and reset to -1 when the matching city changes; stays 0 if
     * no store was ever picked.
     */
    private int mTakeId; // 选择的送车位置ID
    private int mReturnId;// 选择的还车位置ID

    private int mChooseTime = 0; //0: 未选择，1: 取车，2 还车
    /**
     * onOptionsSelect decides which time to update from these two flags, and onClick always sets
     * them to opposite values.
     */
    private boolean mIsChooseTime1 = false; // 是否选中取车时间
    private boolean mIsChooseTime2 = false;// 是否选中还车时间

    private OptionsPickerView pvTime;

    private View rlOpen;
    private EditText etSendStore;
    private EditText etReturnStore;
    private CheckBox cb1;
    private CheckBox cb2;
    private TextView tv_choose_sendstore;
    private TextView  tv_returncar_address;
    private TextView tvWarn;
    private TextView tv_hour;
    private TextView tvConfirm;

    private View rlChooseStore;
    private View rlReturnCarStore;
    /**
     * Static, so both are read once when the class loads and are shared across instances; onCreate
     * and a pick-up city choice overwrite them, and Confirm passes cityCode on as the "city"
     * extra.
     */
    public static String cityCode = LocationHelper.getInstance().getCityCode();
    public static String cityName = LocationHelper.getInstance().getCityName();

    private TextView tvTakeCarCity;
    private TextView tvReturnCarCity;
    /**
     * Start and end city pairs are tracked separately; only the start pair is mirrored into the
     * static cityCode and cityName.
     */
    private String startCityCode;
    private String startCityName;
    private String endCityCode;
    private String endCityName;

    private ListPopupWindow listPopupWindow;
    private TextView tv_takecar_time_date;// 取车时间 年月日
    private TextView tv_takecar_week;// 取车时间星期几时分
    private TextView tvTakeTime;

    private TextView tv_returncar_date;// 还车时间 年月日
    private TextView tv_returncar_week;// 还车时间星期几时分
    private TextView tvSendTime;

    private TextView tv_duration;// 租赁时长
    /**
     * Serialized to JSON for the store picker; both lists start from the global config and are
     * replaced per side when a city's config arrives.
     */
    private List<AreaConfig> startAreas;
    private List<AreaConfig> endAreas;

    private static final long ONE_HOUR = 3600 * 1000L;
    private static final long ONE_DAY = 86400 * 1000L;
    private Date beginTime;
    private Date endTime;

    /**
     * sdf fills the date line, sdf2 the weekday and time line (weekday name in the default
     * locale), and sdf_full the times sent to the car list.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("E HH:mm");
    private SimpleDateFormat sdf_full = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    private ArrayList<ConfigCityEntity> cities = new ArrayList<>();

    /**
     * Set just before the shared city popup is shown, so choose and the config response know which
     * side to update.
     */
    private int cityFlag = 0; //0 起始城市，1：还车城市
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shortrent);

        String name = LocationHelper.getInstance().getCityName();
        String code = LocationHelper.getInstance().getCityCode();
        // tvTakeCarCity and tvReturnCarCity are assigned in initContentView, so that must have run
        // by this point or these calls throw.
        tvTakeCarCity.setText(name);startCityName = name;startCityCode = code;
        tvReturnCarCity.setText(name); endCityName = name;endCityCode = code;
        cityName = name;cityCode = code;
        // If the global config is not loaded yet, both area lists stay null until a city is chosen
        // and its config arrives.
        ConfigEntity config = AppContext.getInstance().getConfig();
        if (config != null) {
            startAreas = config.getAreas();
            endAreas = config.getAreas();
        }
        generateCities();
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.shortrent_title;
    }

    @Override
    protected void initContentView(View contentLayout) {


        // Every click goes to onClick, which dispatches on the view id.
        contentLayout.findViewById(R.id.ll_begin_time).setOnClickListener(this);
        contentLayout.findViewById(R.id.ll_end_time).setOnClickListener(this);
        etSendStore = (EditText) contentLayout.findViewById(R.id.et_choose_sendstore);
        rlChooseStore = contentLayout.findViewById(R.id.rl_choose_sendstore);
        rlChooseStore.setOnClickListener(this);
        tvConfirm = (TextView) contentLayout.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        rlOpen = contentLayout.findViewById(R.id.rl_open);
        rlOpen.setOnClickListener(this);
        tvWarn = (TextView) contentLayout.findViewById(R.id.tv_warn_info);
        // Any exception while reading the prompt, such as a missing config or prompt, leaves the
        // warning text from the layout.
        try{
            tvWarn.setText(AppContext.getInstance().getConfig().getPrompt().getDescp());
        }catch (Exception e){

        }

        tvTakeTime = (TextView) contentLayout.findViewById(R.id.tv_takecar_time);
        tvSendTime = (TextView) contentLayout.findViewById(R.id.tv_sendcar_time);


        tv_takecar_time_date = (TextView) contentLayout.findViewById(R.id.tv_takecar_time_date);
        tv_returncar_date = (TextView) contentLayout.findViewById(R.id.tv_returncar_date);
        rlReturnCarStore = contentLayout.findViewById(R.id.rl_returncar_store);
        rlReturnCarStore.setOnClickListener(this);
        etReturnStore = (EditText) contentLayout.findViewById(R.id.et_returncar_address);
        cb1 = (CheckBox) contentLayout.findViewById(R.id.cb_1);
        cb1.setOnCheckedChangeListener(this);
        // Both switches start in the off look, matching isSendCar and isReturnCar being false.
        cb1.setBackgroundResource(R.drawable.shortrent_off);

        cb2 = (CheckBox) contentLayout.findViewById(R.id.cb_2);
        cb2.setOnCheckedChangeListener(this);
        cb2.setBackgroundResource(R.drawable.shortrent_off);

        tv_takecar_week = (TextView) contentLayout.findViewById(R.id.tv_takecar_week);
        tv_returncar_week = (TextView) contentLayout.findViewById(R.id.tv_returncar_week);
        tv_duration = (TextView) contentLayout.findViewById(R.id.tv_duration);


        tv_choose_sendstore = (TextView) contentLayout.findViewById(R.id.tv_choose_sendstore);
        tv_choose_sendstore.setOnClickListener(this);
        tv_returncar_address = (TextView) contentLayout.findViewById(R.id.tv_returncar_address);
        tv_returncar_address.setOnClickListener(this);
        tv_hour = (TextView) contentLayout.findViewById(R.id.tv_hour);
        tvTakeCarCity = (TextView) contentLayout.findViewById(R.id.tv_take_car_city);
        tvTakeCarCity.setOnClickListener(this);
        tvReturnCarCity = (TextView) contentLayout.findViewById(R.id.tv_return_car_city);
        tvReturnCarCity.setOnClickListener(this);
        // Example: at 14:37 the begin time becomes 15:00:00 today. Milliseconds are not cleared,
        // but both times share them, so the gap between them is unaffected.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        beginTime = cal.getTime();
        LogUtils.i("beginTime=======", beginTime + "");
        renderBeginTime();

        // Reuses cal, which still holds beginTime, so the end falls two calendar days after the
        // begin at the same time of day.
        cal.add(Calendar.DAY_OF_MONTH, 2);
        endTime = cal.getTime();
        LogUtils.i("endTime=======", endTime + "");
        renderEndTime();
    }

    /**
     * Shows the date on one line and the weekday with time on the other; renderEndTime mirrors
     * this for the return time.
     */
    private void renderBeginTime(){
        tv_takecar_time_date.setText(sdf.format(beginTime));
        tv_takecar_week.setText(sdf2.format(beginTime));
    }

    private void renderEndTime(){
        tv_returncar_date.setText(sdf.format(endTime));
        tv_returncar_week.setText(sdf2.format(endTime));
    }

    @Override
    public void onClick(View view) {
        // super runs first so clicks the base class handles still reach it.
        super.onClick(view);
        int id = view.getId();
        if(id == R.id.ll_begin_time){
            mChooseTime = 1;
            mIsChooseTime1 = true;
            mIsChooseTime2 = false;
            // The end picker below gets beginTime as its second argument where this one gets null;
            // both report back to onOptionsSelect through this activity.
            TimePickerHelper.show(ShortRentActivity.this, null, beginTime, R.string.shortrent_begin_time, this);
        }else if(id == R.id.ll_end_time){
            mChooseTime = 2;
            mIsChooseTime2 = true;
            mIsChooseTime1 = false;
            TimePickerHelper.show(ShortRentActivity.this, beginTime, endTime, R.string.shortrent_end_time, this);
        }else if(id == tvConfirm.getId()){
            Intent intent = new Intent(this, ShortRentCarListActivity.class);

            // A typed delivery address wins; otherwise the store shown in the TextView is used. If
            // both are empty the user is told to choose one and nothing is started.
            String takeAddress = etSendStore.getText().toString();
            if(takeAddress != null && takeAddress.length() > 0){}else{
                takeAddress = tv_choose_sendstore.getText().toString();
            }
            if(takeAddress == null || takeAddress.length() <= 0){androidToast("请选择送车地址");
                return;
            }

            String returnAddress = etReturnStore.getText().toString();
            if(returnAddress != null && returnAddress.length() > 0){}else{
                returnAddress = tv_returncar_address.getText().toString();
            }
            if(returnAddress == null || returnAddress.length() <= 0){androidToast("请选择还车地址");
                return;
            }

            // The city fields are left null because the city travels as a separate extra. The ids
            // are 0 if no store was picked, or -1 after a city change without a new pick.
            ShortRentUIEntity entity = new ShortRentUIEntity();
            entity.setSend(isSendCar);
            entity.setTakeCity(null);
            entity.setTakeAddress(takeAddress);
            entity.setTakeId(mTakeId);


            entity.setReturnId(mReturnId);
            entity.setReturn(isReturnCar);
            entity.setReturnAddress(returnAddress);
            entity.setReturnCity(null);




            entity.setTakeCarTime(sdf_full.format(beginTime));
            entity.setReturnCarTime(sdf_full.format(endTime));
            // The duration text is sent as displayed; it holds a computed count only after a time
            // has been picked, and before that it shows the layout's own text.
            entity.setDays(tv_duration.getText().toString());

            intent.putExtra("entity",entity);
            intent.putExtra("city",cityCode);
            startActivity(intent);

        }else if(id == rlOpen.getId()){
            // Toggles between one clipped line and the full warning text.
            if(mIsOpn){
                tvWarn.setSingleLine(true);
                mIsOpn = false;
            }else{
                tvWarn.setSingleLine(false);
                mIsOpn = true;
            }
        }else if(id == R.id.tv_take_car_city){
            // Both city rows share one popup; cityFlag records which row opened it.
            cityFlag = 0;
            listPopupWindow.showAsDropDown(tvTakeCarCity);
        }else if(id == R.id.tv_return_car_city){
            cityFlag = 1;
            listPopupWindow.showAsDropDown(tvReturnCarCity);
        }else if(id == tv_choose_sendstore.getId()){
            // Request code 100 is for the pick-up store and 101 for the return store;
            // onActivityResult matches on these.
            Intent intent = new Intent(this, ShortRentStoreActivity.class);
            intent.putExtra("areas", JSONArray.toJSONString(startAreas));
            startActivityForResult(intent, 100);
        }else if(id == tv_returncar_address.getId()){
            Intent intent = new Intent(this, ShortRentStoreActivity.class);
            intent.putExtra("areas", JSONArray.toJSONString(endAreas));
            startActivityForResult(intent, 101);
        }else if(id == rlChooseStore.getId()){
            // The row opens the store picker only in store mode; in delivery mode the user types
            // into the edit text instead.
            if (!cb1.isChecked()){
                Intent intent = new Intent(this, ShortRentStoreActivity.class);
                intent.putExtra("areas", JSONArray.toJSONString(startAreas));
                startActivityForResult(intent, 100);
            }
        }else if(id == rlReturnCarStore.getId()){
            if(!cb2.isChecked()){
                Intent intent = new Intent(this, ShortRentStoreActivity.class);
                intent.putExtra("areas", JSONArray.toJSONString(endAreas));
                startActivityForResult(intent, 101);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is used only when there is a data intent and the result code is 100; the
        // request code tells whether it is the pick-up or the return store. Prefixing "" turns a
        // null address into the text "null" instead of throwing.
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            if(requestCode == 100 && resultCode == 100){
                ShortRentStoreEntity entity = (ShortRentStoreEntity)data.getSerializableExtra("entity");
                tv_choose_sendstore.setText(""+entity.getAddress());
                mTakeId = entity.getId();
            }else if(requestCode == 101 && resultCode == 100){
                ShortRentStoreEntity entity = (ShortRentStoreEntity)data.getSerializableExtra("entity");
                mReturnId = entity.getId();
                tv_returncar_address.setText(""+entity.getAddress());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        int id = compoundButton.getId();
        if(id == cb1.getId()){
            if(checked){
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
            if(checked){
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
    /**
     * Expects monthDay as month/day and hourMinute as hour:minute; for example "3/15" and "09:30"
     * set MONTH 2 (Calendar months are zero-based), day 15, 09:30. Seconds and milliseconds are
     * zeroed. Other shapes throw NumberFormatException or ArrayIndexOutOfBoundsException.
     */
    private Calendar getCalendarFromPicker(String year, String monthDay, String hourMinute) {
        Calendar dateTime = Calendar.getInstance();
        dateTime.set(Calendar.YEAR, Integer.parseInt(year));
        String[] monthDays = monthDay.split("/");
        String[] hourMinutes = hourMinute.split(":");
        dateTime.set(Calendar.MONTH, Integer.parseInt(monthDays[0]) - 1);
        dateTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(monthDays[1]));
        dateTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinutes[0]));
        dateTime.set(Calendar.MINUTE, Integer.parseInt(hourMinutes[1]));
        dateTime.set(Calendar.SECOND, 0);
        dateTime.set(Calendar.MILLISECOND, 0);
        return dateTime;
    }

    @Override
    public void onOptionsSelect(TimeModel year, TimeModel monthDay, TimeModel hourMinute) {
        Calendar dateTime = null;
        if(mIsChooseTime1){
            dateTime = getCalendarFromPicker(year.getValue(), monthDay.getValue(), hourMinute.getValue());
            beginTime = dateTime.getTime();
            renderBeginTime();
            // 判断时间
            long offset = endTime.getTime() - beginTime.getTime();
            // Also true when the end is now before the begin. Example: end 10:00 and new begin
            // 09:30 leave 30 minutes, so the end moves to two days after the new begin.
            if(offset < ONE_HOUR){
                dateTime.add(Calendar.DAY_OF_MONTH, 2); // 默认2天之后
                endTime = dateTime.getTime();
                renderEndTime();
            }
        }else if(mIsChooseTime2){
            dateTime = getCalendarFromPicker(year.getValue(), monthDay.getValue(), hourMinute.getValue());
            endTime = dateTime.getTime();
            renderEndTime();
        }
        long offset = endTime.getTime() - beginTime.getTime();
        LogUtils.i("offset==",""+offset);
        LogUtils.i("endTime.getTime()==",""+endTime.getTime());
        LogUtils.i("beginTime.getTime()==",""+beginTime.getTime());
        // Partial days round up: 49 hours is 2 whole days plus a 1-hour remainder, giving 3, while
        // exactly 48 hours gives 2.
        long daynum = offset / ONE_DAY + (offset % ONE_DAY > 0 ? 1 : 0);
        LogUtils.i("offset/ONE_DAY==",""+offset / ONE_DAY);
        LogUtils.i("offset%ONE_DAY==",""+offset % ONE_DAY);
        LogUtils.i("(offset%ONE_DAY > 0 ? 1 : 0)==",""+(offset % ONE_DAY > 0 ? 1 : 0));
        LogUtils.i("daynum==",""+daynum);
        tv_duration.setText(daynum+"");
    }

    private void showKeyBoard(EditText et){
        // The view is made focusable first because requestFocus does nothing on a view that cannot
        // take focus.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }

    private void hindKeyBoard(EditText et){
        // Drops focusability, then hides the keyboard through the view's window token.
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0); //隐藏键盘
    }
    /**
     * 城市弹窗
     */
    private void generateCities() {
        // Falls back to the config JSON stored under "appConfig" in shared preferences, parsed
        // with fastjson, when the global config is missing.
        ConfigEntity configEntity = AppContext.getInstance().getConfig();
        if(configEntity == null){
            String config = SpfUtils.getString(mContext, "appConfig");
            if(!TextUtils.isEmpty(config)){
                configEntity = JSON.parseObject(config, ConfigEntity.class);
            }
        }
        ArrayList<ConfigCityEntity> citysConfig = new ArrayList<>();
        if(configEntity != null){
            citysConfig = configEntity.getCitys();
        }
        cities.addAll(citysConfig);


        // Popup rows are the city descriptions in the same order as cities, so choose can use the
        // popup position as an index into cities.
        List<String> menus = new ArrayList<>();
        for (ConfigCityEntity entity : cities) {
            menus.add(entity.getDescp());
        }
        listPopupWindow = new ListPopupWindow(mContext, menus, this);
        listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void choose(int position) {
        // The loading dialog is closed by onSuccess or onFailure once the config request answers.
        showLoadingDialog();
        if(cityFlag == 0){
            startCityCode = cities.get(position).getCallIndex();
            startCityName = cities.get(position).getDescp();
            // Only a pick-up city changes the static city that Confirm sends to the car list.
            cityCode = startCityCode;
            cityName = startCityName;
            tvTakeCarCity.setText(startCityName);

            Bundle args = new Bundle();
            args.putString("city",cityName);
            ApiHelper.load(mContext, R.id.api_config, args, this);
            // The shown store and its id are cleared because they belong to the previous city's
            // areas.
            tv_choose_sendstore.setText("");
            mTakeId = -1;
        }else{
            endCityCode = cities.get(position).getCallIndex();
            endCityName = cities.get(position).getDescp();
            tvReturnCarCity.setText(endCityName);

            Bundle args = new Bundle();
            // Requests the return city's config by name; onSuccess stores its areas as endAreas
            // while cityFlag is still 1.
            args.putString("city",endCityName);
            ApiHelper.load(mContext, R.id.api_config, args, this);
            tv_returncar_address.setText("");
            mReturnId = -1;
        }
    }


    @Override
    public void onFailure(int requestCode, Bundle bundle, AppException e) {
        // Only closes the dialog; that side keeps its previous area list.
        closeLoadingProgress();
    }

    @Override
    public void onSuccess(int requestCode, Bundle bundle, Object body) {
        closeLoadingProgress();
        switch (requestCode){
            case R.id.api_config:
                // cityFlag is read when the response arrives, which decides whether the areas
                // replace the pick-up or the return list.
                if(cityFlag == 0){
                    startAreas = ((ConfigEntity)body).getAreas();
                }else{
                    endAreas = ((ConfigEntity)body).getAreas();
                }
                break;
        }
    }
}
