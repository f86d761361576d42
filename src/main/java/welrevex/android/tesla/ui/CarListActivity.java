/*
 * Lists cars near a given position through the base list screen, sorted by price, distance or
 * charge as picked from a popup on the right menu. The position comes from the intent. getPars
 * turns it and the sort choice into request parameters for api_location_carlist. Each sort choice
 * reloads the list through newData. A loading dialog is shown before each load and closed in both
 * result callbacks.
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
import welrevex.android.tesla.ui.viewbinder.CarListViewBinder;

public class CarListActivity extends BaseListActivity implements View.OnClickListener {

    /**
     * Sent as sortBy. The popup sets only 1, 2 or 3.
     */
    private int mSortBy = 1; // 1 - 价格 2 - 距离 3～ 电量
    /**
     * Stays 0 when the intent has no "latitude" extra; mLongitude behaves the same.
     */
    private double mLatitude = 0;
    private double mLongitude = 0;
    private TextView tvRightMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the list layout together with the layout for the right-hand menu.
        super.setContentView(R.layout.act_carlist, R.layout.item_carlist_rightmenu);
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.carlist;
    }

    @Override
    protected void initContentView(View contentView) {
        if (getIntent() != null) {
            mLatitude = getIntent().getDoubleExtra("latitude", 0);
            mLongitude = getIntent().getDoubleExtra("longitude", 0);
        }
        // This first-load dialog is closed in onSuccess or onFailure.
        showLoadingDialog();
        init(contentView, R.id.api_location_carlist);
    }

    @Override
    protected void initMenuRightView(View vgRight) {
        super.initMenuRightView(vgRight);
        tvRightMenu = (TextView) vgRight.findViewById(R.id.tv_rightmenu);
        tvRightMenu.setOnClickListener(this);
    }

    @Override
    protected Bundle getPars() {
        Bundle pars = new Bundle();
        pars.putInt("sortBy", mSortBy);
        pars.putDouble("longitude", mLongitude);
        pars.putDouble("latitude", mLatitude);
        return pars;
    }

    @Override
    protected AutoloadListAdapter getAdapter() {
        AutoloadListAdapter adapter = new AutoloadListAdapter(CarListActivity.this, R.layout.item_carlist, this);
        // CarListViewBinder fills each item_carlist row.
        adapter.setViewBinder(new CarListViewBinder(this));
        return adapter;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_rightmenu:
                showPopupWindow(view);
                break;
        }
    }

    private void showPopupWindow(View parent) {
        View popView = LayoutInflater.from(this).inflate(R.layout.item_carlist_menu, null);
        // The popup is focusable and closes on outside touches. Each option's handler dismisses it
        // after use.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        TextView tvPrice = (TextView) popView.findViewById(R.id.tv_1);
        TextView tvDistance = (TextView) popView.findViewById(R.id.tv_2);
        TextView tvElectricity = (TextView) popView.findViewById(R.id.tv_3);

        tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sets the sort, shows loading, reloads the list and updates the menu
                // label before closing the popup.
                mSortBy = 1;
                showLoadingDialog();
                newData();
                tvRightMenu.setText(getResources().getString(R.string.carlist_price));
                popupWindow.dismiss();
            }
        });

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

        tvElectricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortBy = 3;
                showLoadingDialog();
                newData();
                tvRightMenu.setText(getResources().getString(R.string.carlist_electricity));
                popupWindow.dismiss();
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.carlist_popup_bg));
        popupWindow.showAsDropDown(parent);
    }

    @Override
    public void onFailure(int apiId, Bundle reqBundle, AppException e) {
        // The base class handles the error. The extra step closes the loading dialog.
        super.onFailure(apiId, reqBundle, e);
        closeLoadingProgress();
    }

    @Override
    public void onSuccess(int apiId, Bundle reqBundle, Object result) {
        // The base class handles the data. The extra step closes the loading dialog.
        super.onSuccess(apiId, reqBundle, result);
        closeLoadingProgress();
    }
}
