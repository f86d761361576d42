/*
 * Lists short-rent stores filtered by area and by an address search. A left-hand ListView of
 * areas, parsed from the "areas" JSON extra, chooses the area id. Tapping an area or the search
 * button reads the address box and calls newData to reload the store list, and getPars supplies
 * that request's parameters. onSuccess shows the no-data label when the returned list is empty.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.ui.BaseListActivity;

import java.util.List;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.AreaConfig;
import welrevex.android.tesla.ui.adapter.CityListAdapter;
import welrevex.android.tesla.ui.viewbinder.ShortRentStoreViewBinder;

public class ShortRentStoreActivity extends BaseListActivity {
    /**
     * Sent as sortBy on every request; nothing here changes it from 1.
     */
    private int mSortBy = 1;
    private List<AreaConfig> mAreas;

    private ListView listView;
    private EditText etAddress;
    private TextView tvSearch;
    private TextView tvNodata;

    private int mAreaId;
    private String mAddress;

    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shortrent_store);
        // fastjson parses the extra into AreaConfig objects. The first area becomes the initial
        // filter; with no areas, mAreaId stays 0.
        mAreas = JSONArray.parseArray(getIntent().getStringExtra("areas"), AreaConfig.class);
        if (mAreas != null && !mAreas.isEmpty()) {
            mAreaId = mAreas.get(0).getId();
        }

        // listView is assigned in initContentView, which must have run by this point or the next
        // line throws.
        final CityListAdapter adapter = new CityListAdapter(this, mAreas);
        listView.setAdapter(adapter);
        listView.setSelection(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaConfig city = (AreaConfig) parent.getItemAtPosition(position);
                adapter.changeSelected(position);
                mAreaId = city.getId();
                // The typed address is read on area taps too, so the reload combines the new area
                // with whatever is in the search box.
                mAddress = etAddress.getText().toString();
                newData();
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void initContentView(View contentView) {
        init(contentView, R.id.api_shortrent_store_list);
        mContentView = contentView;
        listView = (ListView) contentView.findViewById(R.id.listview_left);
        etAddress = (EditText) contentView.findViewById(R.id.et_address);
        tvSearch = (TextView) contentView.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        tvNodata = (TextView) contentView.findViewById(R.id.tv_nodata);
    }

    @Override
    protected Bundle getPars() {
        Bundle p = new Bundle();
        p.putInt("sortBy", mSortBy);
        // mAddress is null until the first search or area tap.
        p.putString("address", mAddress);
        p.putInt("area", mAreaId);
        return p;
    }

    @Override
    protected AutoloadListAdapter getAdapter() {
        AutoloadListAdapter adapter = new AutoloadListAdapter(this,
                R.layout.item_shortrent_store, this);
        adapter.setViewBinder(new ShortRentStoreViewBinder(this));
        return adapter;
    }

    @Override
    public void onFailure(int apiId, Bundle params, AppException e) {
        super.onFailure(apiId, params, e);
        closeLoadingProgress();
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object data) {
        super.onSuccess(apiId, params, data);
        closeLoadingProgress();
        // The cast requires the response data to be a List. A null or empty list shows the no-data
        // label.
        List items = (List) data;
        if (items != null && items.size() > 0) {
            tvNodata.setVisibility(View.GONE);
        } else {
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == tvSearch.getId()) {
            mAddress = etAddress.getText().toString();
            newData();
        }
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.shortrent_choose_store;
    }

}
