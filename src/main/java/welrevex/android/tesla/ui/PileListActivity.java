/*
 * Lists charging piles through the base list activity. getPars turns filter values from the intent
 * into request parameters for the api_location_pilelist task. getAdapter builds an adapter whose
 * PileListViewBinder receives a start position and a comment count. A loading dialog is shown when
 * the content view is set up and closed after the base class handles either outcome of the load.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.View;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.ui.BaseListActivity;

import welrevex.android.tesla.R;
import welrevex.android.tesla.ui.viewbinder.PileListViewBinder;

public class PileListActivity extends BaseListActivity{
    /**
     * Each filter defaults to 0 when the intent lacks its extra, and is sent to the server as
     * read.
     */
    private int mInterface = 0;
    private int mType = 0;
    private int mProperty = 0;
    private int mPriceZone = 0;
    private int mDistanceZone = 0;
    private int mCharge = 0;
    private double mLatitude;
    private double mLongitude;
    private Integer mCommentNumber = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_carlist);
	}

	@Override
    protected AutoloadListAdapter getAdapter()
    {
        // The coordinates read here are the same ones getPars sends; if getPars ran before this
        // method, they would still be 0.0.
        AutoloadListAdapter adapter = new AutoloadListAdapter(this, R.layout.item_pilelist, this);
        if(getIntent() != null){
            mLatitude = getIntent().getDoubleExtra("latitude_startpoint", 0);
            mLongitude = getIntent().getDoubleExtra("longitude1_startpoint", 0);
            mCommentNumber  = getIntent().getIntExtra("mCommentNumber", 0);
        }
        adapter.setViewBinder(new PileListViewBinder(this, mLatitude, mLongitude, mCommentNumber));
        return adapter;
    }

    @Override
    protected Bundle getPars()
    {
        Bundle bundle = new Bundle();
        if(getIntent() != null){
            mInterface = getIntent().getIntExtra("interface", 0);
            mType = getIntent().getIntExtra("type", 0);
            mProperty = getIntent().getIntExtra("property", 0);
            mCharge = getIntent().getIntExtra("charge", 0);
            mPriceZone = getIntent().getIntExtra("priceZone", 0);
            mDistanceZone = getIntent().getIntExtra("distanceZone", 0);
        }
        bundle.putInt("interface", mInterface);
        bundle.putInt("type", mType);
        bundle.putInt("property", mProperty);
        bundle.putInt("charge", mCharge);
        bundle.putInt("priceZone", mPriceZone);
        bundle.putInt("distanceZone", mDistanceZone);
        // The request sends the position under longitude and latitude, although the intent
        // supplied it under latitude_startpoint and longitude1_startpoint.
        bundle.putDouble("longitude", mLongitude);
        bundle.putDouble("latitude", mLatitude);
        return bundle;
    }

    @Override
    protected void initContentView(View viewMain)
    {
        init(viewMain, R.id.api_location_pilelist);
        showLoadingDialog();
    }

    @Override
    protected int getMenuTitleResId()
    {
        return R.string.pilelist_title;
    }

    @Override
    public void onFailure(int taskId, Bundle params, AppException e)
    {
        // The base class handles the result first; the dialog from initContentView is closed in
        // both callbacks, so it is dismissed whichever way the load ends.
        super.onFailure(taskId, params, e);
        closeLoadingProgress();
    }

    @Override
    public void onSuccess(int taskId, Bundle params, Object data)
    {
        super.onSuccess(taskId, params, data);
        closeLoadingProgress();
    }

}
