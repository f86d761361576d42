/*
 * Shows short-rent car types for the choices made in ShortRentActivity, using the base list
 * activity's loading with the api_shortrent_cartype_list request. The ShortRentUIEntity and city
 * code from the intent go to the row binder, and each request carries a sortBy parameter. A
 * loading dialog opens when the content view is set up and closes on either response.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.ui.BaseListActivity;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.ShortRentUIEntity;
import welrevex.android.tesla.ui.viewbinder.ShortRentCarListViewBinder;

public class ShortRentCarListActivity extends BaseListActivity {

    private ShortRentUIEntity entity;
    private TextView tvRightMenu;
    /**
     * Only ever 1 in this class; getPars sends it as sortBy.
     */
    private int mSortBy = 1;
    private String city;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_carlist);

        if(getIntent() != null){
            entity = (ShortRentUIEntity) getIntent().getSerializableExtra("entity");
            city = getIntent().getStringExtra("city");
        }
    }

    @Override
    protected void initContentView(View contentLayout) {
        // The dialog is closed in onSuccess or onFailure after the base class has handled the
        // response.
        showLoadingDialog();
        init(contentLayout, R.id.api_shortrent_cartype_list);


    }

    @Override
    protected Bundle getPars() {
        Bundle par = new Bundle();
        par.putInt("sortBy", mSortBy);
        return par;
    }

    @Override
    protected AutoloadListAdapter getAdapter() {
        AutoloadListAdapter adapter = new AutoloadListAdapter(this, R.layout.item_shortrent_carlist, this);
        // The extras are read again here, so the binder gets the entity and city even if this runs
        // before onCreate has set the fields.
        if(getIntent() != null){
            entity = (ShortRentUIEntity) getIntent().getSerializableExtra("entity");
            city = getIntent().getStringExtra("city");
        }
        adapter.setViewBinder(new ShortRentCarListViewBinder(this, entity, city));
        return adapter;
    }

    @Override
    public void onFailure(int requestCode, Bundle bundle, AppException e) {
        // super runs first so the base list handles the failure before the dialog closes.
        super.onFailure(requestCode, bundle, e);
        closeLoadingProgress();
    }

    @Override
    public void onSuccess(int requestCode, Bundle bundle, Object body) {
        super.onSuccess(requestCode, bundle,body);
        closeLoadingProgress();
    }

    @Override
    protected int getMenuTitleResId(){
        return R.string.shortrent_cartype_list;
    }
}
