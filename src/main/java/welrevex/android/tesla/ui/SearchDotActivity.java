/*
 * Searches dots near the coordinate in the launching Intent, by a keyword and an area picked from
 * a list shown directly on screen. onCreate fills that list from the app configuration and
 * defaults to the first area. Tapping an area stores its id, re-reads the keyword box and calls
 * newData. The search button stores the keyword under "search_key" and calls newData only when it
 * is non-empty. getPars sends the coordinates with the keyword as name and the area id as areaId.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.ui.BaseListActivity;
import com.tordavia.android2.base.util.SpfUtils;

import java.util.List;

import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.AreaConfig;
import welrevex.android.tesla.location.LocationHelper;
import welrevex.android.tesla.ui.adapter.CityListAdapter;
import welrevex.android.tesla.ui.viewbinder.SearchDotViewBinder;

public class SearchDotActivity extends BaseListActivity {

    /**
     * Areas from the app configuration, listed on the left; the first supplies the starting area
     * id.
     */
    private List<AreaConfig> mAreas;
    private EditText etAddress;
    private TextView tvSearch;
    private TextView tvCityName;
    private ListView listView;

    /**
     * Id of the selected area, sent as areaId.
     */
    private int mAreaId;
    /**
     * Keyword sent as name; empty until the search button or an area tap reads the text box.
     */
    private String mAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_search_dot);

        initView();
        // mAddress is still empty here, so the stored search_key value is cleared whenever the
        // screen is created.
        SpfUtils.saveString(this, "search_key", mAddress);

        mAreas = AppContext.getInstance().getConfig().getAreas();
        // Assumes at least one configured area, since get(0) throws on an empty list.
        mAreaId = AppContext.getInstance().getConfig().getAreas().get(0).getId();
        final CityListAdapter adapter = new CityListAdapter(this, mAreas);
        listView.setAdapter(adapter);
        // setSelection only scrolls to the first row; changeSelected is not called here.
        listView.setSelection(0);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaConfig area = (AreaConfig) parent.getItemAtPosition(position);
                adapter.changeSelected(position);
                mAreaId = area.getId();
                // Re-reading the box means a typed but unsearched keyword goes with the new area,
                // even when it is empty.
                mAddress = etAddress.getText().toString();
                newData();
            }
        });

        listView.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the adapter highlight in step with keyboard or trackball selection.
                adapter.changeSelected(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initView() {
        // The list is looked up in the base class's contentView, unlike the other views, which are
        // found through findViewById.
        listView = (ListView) this.contentView.findViewById(R.id.listview_left);
        etAddress = (EditText) findViewById(R.id.et_address);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvCityName = (TextView) findViewById(R.id.tv_city_name);
        tvSearch.setOnClickListener(this);
        // The city name from the location singleton is shown once, when the view is set up.
        String city = LocationHelper.getInstance().getCityName();
        tvCityName.setText(city);
    }


    @Override
    protected void initContentView(View view) {
        this.init(view, R.id.api_search_dot_address);
    }

    @Override
    protected AutoloadListAdapter getAdapter() {
        AutoloadListAdapter adapter = new AutoloadListAdapter(mContext, R.layout.item_dot_address,
                this);
        adapter.setViewBinder(new SearchDotViewBinder(this));
        return adapter;
    }

    @Override
    protected Bundle getPars() {
        Bundle data = new Bundle();
        Intent intent = this.getIntent();
        // Missing extras default to 0, so the search then centres on latitude 0, longitude 0.
        double latitude = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);
        data.putDouble("latitude", latitude);
        data.putDouble("longitude", longitude);
        data.putString("name", mAddress);
        data.putInt("areaId", mAreaId);
        return data;
    }

    @Override
    public void onFailure(int tag, Bundle params, AppException exception) {
        super.onFailure(tag, params, exception);
        this.closeLoadingProgress();

    }

    @Override
    public void onSuccess(int tag, Bundle params, Object data) {
        super.onSuccess(tag, params, data);
        this.closeLoadingProgress();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == tvSearch.getId()) {
            mAddress = etAddress.getText().toString();
            // An empty keyword is stored too, clearing any earlier one, but only a toast asking
            // for a keyword follows and no request is made.
            if (TextUtils.isEmpty(mAddress)) {
                SpfUtils.saveString(this, "search_key", mAddress);
                Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
            } else {
                SpfUtils.saveString(this, "search_key", mAddress);
                this.newData();
            }
        }
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.search_dot_title;
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.slide_in_from_right_half, R.anim.slide_out_to_left_common);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish so the slide transition applies.
        this.finish();
    }
}
