/*
 * Shows a paged list of car positions fetched under the carposlist API id, with each row built by
 * CarPosListViewBinder against a start point passed in the launching intent. The start latitude
 * and longitude are read once in initContentView and feed both the row binder and the request
 * parameters, while mSortBy selects the ordering sent to the server. A right-menu label opens a
 * popup whose two choices change mSortBy and reload the list. The loading dialog shown before each
 * load is closed in both onSuccess and onFailure.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.ui.BaseListActivity;

import welrevex.android.tesla.R;
import welrevex.android.tesla.ui.viewbinder.CarPosListViewBinder;

public class CarPosListActivity extends BaseListActivity implements View.OnClickListener {

    private double mLatitude;
    private double mLongitude;
    /**
     * Sort key sent as sortBy: 1 orders by price and 2 by distance, matching the two popup
     * choices; it starts at 1.
     */
    private int mSortBy = 1;
    private TextView tvRightMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_carlist, R.layout.item_carlist_rightmenu);
    }

    @Override
    protected void initContentView(View contentView) {
        showLoadingDialog();

        //设置起始位置的经纬度
        if (getIntent() != null) {
            // Missing extras leave both coordinates at 0; they are read before init because
            // getAdapter and getPars both use them.
            mLatitude = getIntent().getDoubleExtra("latitude_startpoint", 0);
            mLongitude = getIntent().getDoubleExtra("longitude1_startpoint", 0);
        }

        init(contentView, R.id.api_location_carposlist_item);
    }

    @Override
    protected void initMenuRightView(View menuRightView) {
        super.initMenuRightView(menuRightView);
        tvRightMenu = (TextView) menuRightView.findViewById(R.id.tv_rightmenu);
        tvRightMenu.setText("排序");
        tvRightMenu.setOnClickListener(this);
    }

    @Override
    protected AutoloadListAdapter getAdapter() {
        AutoloadListAdapter adapter = new AutoloadListAdapter(this, R.layout.item_carposlist, this);
        // The binder receives the start point by value, so rows keep the coordinates read when the
        // screen was created.
        CarPosListViewBinder viewBinder = new CarPosListViewBinder(this, mLatitude, mLongitude);
        adapter.setViewBinder(viewBinder);
        return adapter;
    }

    @Override
    protected Bundle getPars() {
        Bundle bundle = new Bundle();
        // Example: after choosing distance with a start of 31.2, 121.5 the request carries
        // sortBy=2, longitude=121.5 and latitude=31.2.
        bundle.putInt("sortBy", mSortBy);
        bundle.putDouble("longitude", mLongitude);
        bundle.putDouble("latitude", mLatitude);
        return bundle;
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.carposlist;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_rightmenu) {
            showPopupWindow(v);
        }
    }

    private void showPopupWindow(View anchor) {

        View contentView = LayoutInflater.from(this).inflate(
                R.layout.item_carlist_menu, null);
        // The fourth argument makes the popup focusable; with outside touch enabled, a tap outside
        // the popup dismisses it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        TextView tvPrice = (TextView) contentView.findViewById(R.id.tv_1);
        tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPars reads mSortBy, so it is set before newData reloads the list; the menu
                // label then shows the chosen order.
                mSortBy = 1;
                showLoadingDialog();
                newData();
                tvRightMenu.setText(getResources().getString(R.string.carlist_price));
                popupWindow.dismiss();
            }
        });
        TextView tvDistance = (TextView) contentView.findViewById(R.id.tv_2);
        tvDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortBy = 2;
                showLoadingDialog();
                newData();
                tvRightMenu.setText(getResources().getString(R.string.carlist_distance));
                popupWindow.dismiss();
            }
        });
        TextView tvElectricity = (TextView) contentView.findViewById(R.id.tv_3);
        View lineView = contentView.findViewById(R.id.view_lin2);
        // The third option and its divider are hidden, leaving only the price and distance
        // choices.
        tvElectricity.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.carlist_popup_bg));
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onFailure(int apiId, Bundle pars, AppException e) {
        // Closes the dialog shown before each load before the base class handles the result;
        // onSuccess does the same.
        closeLoadingProgress();
        super.onFailure(apiId, pars, e);
    }

    @Override
    public void onSuccess(int apiId, Bundle pars, Object json) {
        closeLoadingProgress();
        super.onSuccess(apiId, pars, json);
    }
}
