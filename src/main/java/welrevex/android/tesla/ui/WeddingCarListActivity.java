/*
 * Shows the wedding car type list loaded by the api_wedding_cartype_list request, and hands the
 * booking entity and pickup city code from WeddingActivity to the view binder of each row.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.ui.BaseListActivity;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.WeddingUIEntity;
import welrevex.android.tesla.ui.viewbinder.WeddingCarListViewBinder;

public class WeddingCarListActivity extends BaseListActivity {
	private TextView  tvRightMenu ;
	/**
	 * Sort order sent with each list request; nothing in this class changes it from 1.
	 */
	private int mSortBy = 1 ;
	private WeddingUIEntity entity;
	private String city;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_carlist);
		if(getIntent() != null ){
			entity = (WeddingUIEntity)getIntent().getSerializableExtra("entity");
			city = getIntent().getStringExtra("city");
		}
	}

	@Override
	protected void initContentView(View contentView) {
    	// onSuccess or onFailure closes this loading dialog.
    	showLoadingDialog();
		init(contentView,R.id.api_wedding_cartype_list);
	}

	
	@Override
	protected Bundle getPars(){
		// Only sortBy is sent; entity and city reach the rows through the binder, not through the
		// request.
		Bundle pars = new Bundle();
		pars.putInt("sortBy",mSortBy);
		return pars;
	}


	@Override
	protected AutoloadListAdapter getAdapter() {
		
        AutoloadListAdapter adapter = new AutoloadListAdapter(this, R.layout.item_wedding_carlist, this);
        // The extras are read again here, so the binder gets them whether or not onCreate has read
        // them yet.
        if(getIntent() != null ){
			entity = (WeddingUIEntity)getIntent().getSerializableExtra("entity");
			city = getIntent().getStringExtra("city");
		}
        adapter.setViewBinder(new WeddingCarListViewBinder(this,entity,city));
        return adapter;
	
	}
	@Override
	public void onFailure(int reqId, Bundle para, AppException exception) {
		super.onFailure(reqId, para, exception);
    	closeLoadingProgress();
	}
	@Override
	public void onSuccess(int reqId, Bundle para, Object result) {
		super.onSuccess(reqId, para, result);
    	closeLoadingProgress();
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.shortrent_cartype_list;
	}
	
}
