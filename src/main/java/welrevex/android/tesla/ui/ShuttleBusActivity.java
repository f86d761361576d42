/*
 * Shows a list of shuttle bus lines through the base list activity, loading it from the
 * api_carselection endpoint with a sortBy parameter and binding each row with
 * ShuttleBusViewBinder. A loading dialog opens when the content view is set up and closes on
 * either the success or the failure callback. A text item in the right-hand menu opens a web page
 * about group purchases.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.ui.BaseListActivity;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.ui.viewbinder.ShuttleBusViewBinder;

public class ShuttleBusActivity extends BaseListActivity {
    /**
     * Sent as "sortBy" by getPars; nothing in this class changes it, so every request sorts by 1.
     */
    private int mSortBy = 1;
    private TextView tvRightMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_shuttlebus_list,R.layout.widget_remote_right_view);
    }

    @Override
    protected void initContentView(View contentView) {
        // The dialog opened here is closed in onSuccess or onFailure, so both callbacks must keep
        // calling closeLoadingProgress.
        showLoadingDialog();
        init(contentView, R.id.api_carselection);
    }

    @Override
    protected void initMenuRightView(View rootView) {
        super.initMenuRightView(rootView);
        tvRightMenu = (TextView) rootView.findViewById(R.id.tv_remote_right_view);
        tvRightMenu.setOnClickListener(this);
        tvRightMenu.setText(getResources().getString(R.string.more_shuttle_bus_group_purchase));
    }

    @Override
    protected Bundle getPars() {
        // A new Bundle on each call, holding only the current sort order.
        Bundle args = new Bundle();
        args.putInt("sortBy", mSortBy);
        return args;
    }

    @Override
    protected AutoloadListAdapter getAdapter() {
        AutoloadListAdapter mAdapter = new AutoloadListAdapter(this, R.layout.item_shuttlebus, this);
        mAdapter.setViewBinder(new ShuttleBusViewBinder(this));
        return mAdapter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens DefaultWebViewActivity, passing the menu text as its title and a URL resolved from
        // an api id.
        if(v.getId()==R.id.tv_remote_right_view){
            //好友拼团指南
            Intent intent=new Intent(this,DefaultWebViewActivity.class);
            intent.putExtra("title",getString(R.string.more_shuttle_bus_group_purchase));
            intent.putExtra("link", ApiHelper.getUrl(this, R.id.api_h5_groupbuy_notice));
            super.startActivity(intent);
        }
    }

    @Override
    public void onFailure(int apiId, Bundle args, AppException e) {
        // Runs the base handling first, then drops the dialog opened in initContentView.
        super.onFailure(apiId, args, e);
        closeLoadingProgress();
    }

    @Override
    public void onSuccess(int apiId, Bundle action, Object object) {
        super.onSuccess(apiId, action, object);
        closeLoadingProgress();
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.more_shuttle_bus;
    }
}
