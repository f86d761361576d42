/*
 * Lists wedding rental stores, filtered by area and typed address. onCreate parses the areas
 * passed as JSON into a left-hand list and defaults to the first area's id. Tapping an area or the
 * search button stores the area and the current address and calls newData to reload. The base list
 * builds each request from getPars, which always sends sortBy 1, and fills rows through the
 * adapter from getAdapter. onSuccess shows the no-data text when the result is empty.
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
import welrevex.android.tesla.ui.viewbinder.WeddingStoreViewBinder;

/**
 * 婚庆网点选择
 */
public class WeddingStoreActivity extends BaseListActivity
{

	private ListView	listView;

	private EditText			etAddress;
	private TextView			tvSearch;
	private TextView			tvNodata;
	private View				mContentView;

	/**
	 * Fixed at 1; nothing in this class changes it.
	 */
	private int					mSortBy			= 1;
	/**
	 * Null until the first area tap or search, so the first request carries no address.
	 */
	private String				mAddress;
	private int					mAreaId;
	private List<AreaConfig>	mAreas;

	@Override
	protected int getMenuTitleResId()
	{
		return R.string.shortrent_choose_store;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wedding_store);
		mAreas = JSONArray.parseArray(getIntent().getStringExtra("areas"), AreaConfig.class);
		if (mAreas != null && !mAreas.isEmpty())
		{
			// With no areas, mAreaId stays 0 and requests are sent for area 0.
			mAreaId = mAreas.get(0).getId();
		}
		final CityListAdapter adapter = new CityListAdapter(this, mAreas);
		// listView is assigned only in initContentView, so that method must already have run
		// inside setContentView.
		listView.setAdapter(adapter);
		listView.setSelection(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				AreaConfig entity = (AreaConfig) parent.getItemAtPosition(position);
				// The address is read again so that changing the area keeps the current search
				// text.
				adapter.changeSelected(position);
				mAreaId = entity.getId();
				mAddress = etAddress.getText().toString();
				newData();
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				adapter.changeSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	@Override
	protected void initContentView(View contentView)
	{
		// Registers the store-list API with the base list, which is what newData loads from.
		init(contentView, R.id.api_wedding_store_list);
		mContentView = contentView;
		listView = (ListView) contentView.findViewById(R.id.listview_left);
		etAddress = (EditText) contentView.findViewById(R.id.et_address);
		tvSearch = (TextView) contentView.findViewById(R.id.tv_search);
		tvSearch.setOnClickListener(this);
		tvNodata = (TextView) contentView.findViewById(R.id.tv_nodata);
	}

	@Override
	protected Bundle getPars()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("sortBy", mSortBy);
		bundle.putString("address", mAddress);
		bundle.putInt("area", mAreaId);
		return bundle;
	}

	@Override
	protected AutoloadListAdapter getAdapter()
	{
		AutoloadListAdapter adapter = new AutoloadListAdapter(this, R.layout.item_wedding_store, this);
		// Each store row is filled by WeddingStoreViewBinder.
		adapter.setViewBinder(new WeddingStoreViewBinder(this));
		return adapter;
	}

	@Override
	public void onFailure(int apiId, Bundle requestParameter, AppException e)
	{
		super.onFailure(apiId, requestParameter, e);
		closeLoadingProgress();
	}

	@Override
	public void onSuccess(int apiId, Bundle requestParameter, Object t)
	{
		super.onSuccess(apiId, requestParameter, t);
		closeLoadingProgress();
		// A null or empty result shows the no-data label; any rows hide it.
		List list = (List) t;
		if (list != null && list.size() > 0)
		{
			tvNodata.setVisibility(View.GONE);
		}
		else
		{
			tvNodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v.getId() == tvSearch.getId())
		{
			mAddress = etAddress.getText().toString();
			newData();
		}
	}
}
