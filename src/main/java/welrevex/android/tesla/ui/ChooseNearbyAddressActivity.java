/*
 * Lets the user pick an address near the start or the destination, as set by the type extra. On
 * open, it loads nearby search records for the shared city code into dataDefault. Typing runs an
 * asynchronous POI keyword search in nowCity, and the results replace dataSearch. One RecyclerView
 * adapter shows dataSearch while the box holds text and dataDefault while it is empty; tapping a
 * row posts a SearchPlaceEvent and closes the screen. The city button opens a popup of configured
 * cities for the start type, or a lazily loaded city grid otherwise.
 */
package welrevex.android.tesla.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.BaseActivity;
import com.tordavia.android2.base.util.LogUtils;
import com.tordavia.android2.base.util.SpfUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.ConfigCityEntity;
import welrevex.android.tesla.entity.ConfigEntity;
import welrevex.android.tesla.entity.SearchPlaceEntity;
import welrevex.android.tesla.event.SearchPlaceEvent;
import welrevex.android.tesla.location.LocationHelper;
import welrevex.android.tesla.po.ChooseNearbyPlacePo;
import welrevex.android.tesla.po.PoConvertor;
import welrevex.android.tesla.ui.fragment.MainLocSendYouSubFragment;
import welrevex.android.tesla.utils.DensityUtils;
import welrevex.android.tesla.widget.ChooseCityView;
import welrevex.android.tesla.widget.ListPopupWindow;

public class ChooseNearbyAddressActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener, ChooseCityView.ChooseCityListener, DataCallback, ListPopupWindow.ListPopupListener {

    private ListPopupWindow listPopupWindow;
    private EditText etSearch;
    private ChooseCityView chooseCityView;
    private RecyclerView rvList;
    private TextView tvSwitchCity;
    private String nowCity;
    /**
     * start 指定发车地附近,否则指定送车地附近
     */
    private String type;
    /**
     * 出发城市
     */
    private ArrayList<ConfigCityEntity> cities = new ArrayList<>();
    /**
     * Both arrays are keyed by row position, starting at 0 with no gaps, because binding and the
     * click handler look rows up with get(position).
     */
    private SparseArray<SearchPlaceEntity> dataDefault = new SparseArray<>();
    private SparseArray<SearchPlaceEntity> dataSearch = new SparseArray<>();
    private RecyclerView.Adapter adapter;
    private PoiSearch poiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_nearby_address);
        // type is read before the UI is built because the click handlers and afterCreated both
        // branch on it.
        type = getIntent().getStringExtra("type");
        initUI();
        // Runs after initUI so the adapter exists before the record request can return; it also
        // creates the city popup that the switch button opens.
        afterCreated();
    }

    private void initUI() {
        //取消顶部输入框
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        etSearch = (EditText) findViewById(R.id.et_search);
        tvSwitchCity = (TextView) findViewById(R.id.tv_switch_city);
        chooseCityView = (ChooseCityView) findViewById(R.id.chosee_city_view);
        chooseCityView.setListener(this);

        initList();

        initInputBox();

        initSwitchCityButton();
    }

    /**
     * 搜索的数据列表
     */
    private void initList() {
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View inflate = View.inflate(mContext.getApplicationContext(), R.layout.wrapper_choose_nearby_address, null);
                // Each row is full width and fixed at 70 dp high.
                inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(mContext, 70f)));
                return new VH(inflate);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder == null) {
                    return;
                }

                // getItemCount and the click handler use the same emptiness test, so the count,
                // the bound rows and the tapped entity are all read from one array.
                if (!TextUtils.isEmpty(etSearch.getText())) {
                    ((VH) holder).title.setText(dataSearch.get(position).getName());
                    ((VH) holder).content.setText(dataSearch.get(position).getAddress());
                } else {
                    ((VH) holder).title.setText(dataDefault.get(position).getName());
                    ((VH) holder).content.setText(dataDefault.get(position).getAddress());
                }
            }

            @Override
            public int getItemCount() {
                if (!TextUtils.isEmpty(etSearch.getText())) {
                    return dataSearch.size();
                }
                return dataDefault.size();
            }

            class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
                TextView title;
                TextView content;

                public VH(View itemView) {
                    super(itemView);
                    title = (TextView) itemView.findViewById(R.id.title);
                    content = (TextView) itemView.findViewById(R.id.addition);
                    itemView.setOnClickListener(this);
                }

                @Override
                public void onClick(View v) {
                    SearchPlaceEntity entity;
                    // getAdapterPosition maps the tapped row back to its key in whichever array is
                    // showing.
                    if (!TextUtils.isEmpty(etSearch.getText())) {
                        entity = dataSearch.get(getAdapterPosition());
                    } else {
                        entity = dataDefault.get(getAdapterPosition());
                    }
                    // The event carries 0 for the start type and 1 for any other type, together
                    // with the picked place.
                    EventBus.getDefault().post(new SearchPlaceEvent("start".equals(type) ? 0 : 1, entity));
                    finish();
                }
            }
        };
        rvList.setAdapter(adapter);
    }

    /**
     * 输入框,设置搜索
     */
    private void initInputBox() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box shows dataDefault again without a new request; dataSearch keeps
                // its old results until the next search replaces them.
                if (TextUtils.isEmpty(s)) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Each edit starts a fresh search from page 0, so the list follows the text once
                // that search's response arrives.
                search(s.toString(), 0);
            }
        });

        etSearch.setOnEditorActionListener(null);
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the city grid so that typed results are visible.
                if (hasFocus) {
                    chooseCityView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 切换城市按钮
     */
    private void initSwitchCityButton() {
        tvSwitchCity.setText(LocationHelper.getInstance().getCityName());
        tvSwitchCity.setOnClickListener(this);
    }

    private void afterCreated() {
        // nowCity starts as the shared send-you city name and is the region passed to every POI
        // query.
        nowCity = MainLocSendYouSubFragment.sendYouCityName;

        generateStartCities();

        Bundle pars = new Bundle();
        // The record request sends org for the start type and dest otherwise, along with the
        // shared city code.
        pars.putString("type", type.equals("start") ? "org" : "dest");
        pars.putString("city", MainLocSendYouSubFragment.sendYouCityCode);
        ApiHelper.load(mContext, R.id.api_send_you_nearby_search_record, pars, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            finish();
        } else if (v.getId() == R.id.tv_switch_city) {
            if ("start".equals(type)) {
                // For the start type, the configured-city popup is placed at the window's top-left
                // corner, 80 dp down.
                listPopupWindow.showAtLocation(tvSwitchCity, Gravity.LEFT | Gravity.TOP, 0, (int) DensityUtils.dp2px(mContext, 80f));
            } else {
                // Focus is cleared because the grid is hidden only when the box gains focus;
                // without this, a later tap into an already focused box would leave the grid
                // covering the results. The asset city list is read only on the grid's first
                // opening.
                etSearch.clearFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                if (!chooseCityView.initialized()) {
                    getCityAsset();
                }
                chooseCityView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (poiResult != null && poiResult.getPois() != null) {
            // Old results are dropped only when a usable result arrives; a null result leaves the
            // previous list on screen.
            dataSearch.clear();
            for (int m = 0; m < poiResult.getPois().size(); m++) {
                SearchPlaceEntity searchPlaceEntity = new SearchPlaceEntity();
                PoiItem poiItem = poiResult.getPois().get(m);
                searchPlaceEntity.setName(poiItem.getTitle());
                // The shown address is the city name followed directly by the snippet, with no
                // separator.
                searchPlaceEntity.setAddress(poiItem.getCityName() + poiItem.getSnippet());
                searchPlaceEntity.setPoint(poiItem.getLatLonPoint());
                searchPlaceEntity.setCity(poiItem.getCityName());
                // Keys are the result index m, so rows 0 to n-1 match adapter positions.
                dataSearch.append(m, searchPlaceEntity);
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void chooseCity(String city) {
        //切换城市会更改预约地址的城市
        if ("start".equals(type)) {
            // Only the shared name changes here; the shared city code keeps its earlier value.
            MainLocSendYouSubFragment.sendYouCityName = city;
        }
        nowCity = city;
        tvSwitchCity.setText(nowCity);
    }

    @Override
    public void choose(int position) {
        // position indexes cities directly because the popup labels were built from cities in the
        // same order. Both the shared name and code change, and nowCity changes for later
        // searches.
        MainLocSendYouSubFragment.sendYouCityName = cities.get(position).getDescp();
        MainLocSendYouSubFragment.sendYouCityCode = cities.get(position).getCallIndex();
        nowCity = cities.get(position).getDescp();
        tvSwitchCity.setText(nowCity);
    }

    /**
     * 搜索
     *
     * @param keyword  输入的关键字
     * @param curPager 页面数
     */
    private void search(String keyword, int curPager) {
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", nowCity);
        // 设置是否返回poi的扩展信息
        query.requireSubPois(false);
        // Up to 100 items per page; the text watcher, the only caller shown, always passes page 0.
        query.setPageSize(100);// 设置每页最多返回多少条poiitem
        query.setPageNum(curPager);// 设置查询页码

        // One PoiSearch is created lazily and reused; later searches only swap the query, so the
        // listener is registered once.
        if (poiSearch == null) {
            poiSearch = new PoiSearch(mContext.getApplicationContext(), query);
            poiSearch.setOnPoiSearchListener(this);
        } else {
            poiSearch.setQuery(query);
        }
        poiSearch.searchPOIAsyn();// 异步poi查询
    }

    /**
     * 获取城市数据
     */
    private void getCityAsset() {
        new AsyncTask<Void, Void, String[]>() {

            @Override
            protected String[] doInBackground(Void... params) {
                return getCityAsync();
            }

            @Override
            protected void onPostExecute(String[] strings) {
                super.onPostExecute(strings);
                // This runs on the main thread; strings is null if reading the asset failed.
                chooseCityView.setData(strings);
            }
        }.execute();
    }

    private String[] getCityAsync() {
        String[] data = null;

        try {
            InputStream is = getAssets().open("city.txt");

            // Reads the whole asset in one go, with the buffer sized by available(), then strips
            // every double quote and splits on commas. For example, the text "A","B" yields A and
            // B. On any exception, data stays null.
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);

            String result = new String(buffer);
            result = result.replace("\"", "").trim();

            data = result.split(",");

        } catch (Exception e) {
            LogUtils.e("error", e.getMessage());
        }

        return data;
    }

    @Override
    public void onSuccess(int apiId, Bundle pars, Object json) {
        if (apiId == R.id.api_send_you_nearby_search_record) {
            if (json == null) {
                return;
            }
            // Each ChooseNearbyPlacePo in the response list is converted by PoConvertor into a
            // SearchPlaceEntity.
            ArrayList<ChooseNearbyPlacePo> list = (ArrayList<ChooseNearbyPlacePo>) json;
            dataDefault.clear();
            for (int m = 0; m < list.size(); m++) {
                // Each key is the current size, giving 0, 1 and 2 for three records, so keys line
                // up with positions.
                dataDefault.append(dataDefault.size(), PoConvertor.convert(list.get(m)));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(int apiId, Bundle pars, AppException e) {

    }

    private void generateStartCities() {
        ConfigEntity entity = AppContext.getInstance().getConfig();
        // When the app instance holds no config, this falls back to the JSON saved under
        // appConfig; if neither exists, the city list is empty.
        if (entity == null) {
            String config = SpfUtils.getString(mContext, "appConfig");
            if (!TextUtils.isEmpty(config)) {
                entity = JSON.parseObject(config, ConfigEntity.class);
            }
        }
        ArrayList<ConfigCityEntity> configCityEntities = entity != null ? entity.getCitys() : new ArrayList<ConfigCityEntity>();
        // addAll appends, so cities and the popup labels built below share the same indices.
        cities.addAll(configCityEntities);

        List<String> source = new ArrayList<>();
        for (ConfigCityEntity city : cities) {
            source.add(city.getDescp());
        }
        listPopupWindow = new ListPopupWindow(mContext, source, this);
        listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
