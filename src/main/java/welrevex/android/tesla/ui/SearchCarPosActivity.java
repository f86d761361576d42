/*
 * Searches car positions around the coordinate in the launching Intent, filtered by a keyword, a
 * configured area and a charge flag (all, charged, free). getPars packs the current keyword, area
 * id and charge flag with the coordinates into a Bundle. newData is called whenever a filter
 * changes, with a loading dialog that the success and failure callbacks close. Two drop-down
 * popups write the picked row's id into the shared filter fields and store the row position in
 * preferences. onClick reads those positions back before a popup opens so it highlights the last
 * choice, and onDestroy resets them to zero.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.ui.BaseListActivity;
import com.tordavia.android2.base.util.SpfUtils;

import java.util.ArrayList;
import java.util.List;

import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.AreaConfig;
import welrevex.android.tesla.entity.IdNameEntity;
import welrevex.android.tesla.ui.adapter.BrandListAdapter;
import welrevex.android.tesla.ui.adapter.CityListAdapter;
import welrevex.android.tesla.ui.viewbinder.SearchCarPosViewBinder;

public class SearchCarPosActivity extends BaseListActivity {

    /**
     * Areas from the app configuration; the area popup lists them and the first entry supplies the
     * starting area id.
     */
    private List<AreaConfig> mAreas;
    /**
     * Three fixed charge-flag options with ids 1 to 3, built in initContentView and backing the
     * charge-flag popup.
     */
    private List<IdNameEntity> mChargeFlagList = new ArrayList<IdNameEntity>();
    private EditText etAddress;
    private TextView tvSearch;// 关键字搜索
    private TextView tvArea;
    private TextView tvBrand;
    private ImageView ivArea;
    private ImageView ivBrand;
    private View viewArea;
    private View viewBrand;
    private View llLeft;
    private ListView listView;

    /**
     * Id of the selected area, sent as zoneId; starts as the first configured area's id.
     */
    private int mAreaId;
    /**
     * Id of the selected charge-flag option, sent as chargeFlag; starts at 1, the "all" entry.
     */
    private int mChargeFlag;
    /**
     * Keyword sent with each request; empty at start, then refreshed from the text box on search
     * and on every popup pick.
     */
    private String mAddress = "";

    private TextView tvNodata;

    /**
     * Row positions of the last area and charge-flag picks; mirrored in preferences under their
     * own field names and reloaded from there in onClick.
     */
    private int mAreaPostion1 = 0;
    private int mBrandPostion1 = 0;

    @Override
    protected int getMenuTitleResId() {
        return R.string.location_search_carpos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_search_pile);
        initView();
        // mAddress is still empty here, so the stored search_key_pile value is cleared each time
        // the screen is created.
        SpfUtils.saveString(this, "search_key_pile", mAddress);

    }

    private void initView() {
        listView = (ListView) this.contentView.findViewById(R.id.listview_left);
        etAddress = (EditText) findViewById(R.id.et_address);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        viewArea = findViewById(R.id.ll_area);
        viewArea.setOnClickListener(this);
        viewBrand = findViewById(R.id.ll_brand);
        viewBrand.setOnClickListener(this);
        ivArea = (ImageView) findViewById(R.id.iv_area);
        ivBrand = (ImageView) findViewById(R.id.iv_brand);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        tvBrand.setText("是否收费");
        llLeft = findViewById(R.id.ll_left);
        tvNodata = (TextView) findViewById(R.id.tv_nodata);
        ivArea.setBackgroundResource(R.drawable.dot_search_down_arrow);
        ivBrand.setBackgroundResource(R.drawable.dot_search_down_arrow);
    }

    @Override
    protected void initContentView(View view) {
        mAreas = AppContext.getInstance().getConfig().getAreas();
        // Assumes the configured area list has at least one entry, since get(0) throws on an empty
        // list; the default filter is the first area.
        mAreaId = AppContext.getInstance().getConfig().getAreas().get(0).getId();
        // Ids come from i + 1 and get matching names; for example i = 0 gives id 1 "全部" (all) and
        // i = 2 gives id 3 "免费" (free).
        for (int i = 0; i < 3; i++) {
            IdNameEntity idNameEntity = new IdNameEntity();
            idNameEntity.setId(i + 1);
            switch (idNameEntity.getId()) {
                case 1:
                    idNameEntity.setName("全部");
                    break;
                case 2:
                    idNameEntity.setName("收费");
                    break;
                case 3:
                    idNameEntity.setName("免费");
                    break;

            }
            mChargeFlagList.add(idNameEntity);
        }
        // The default charge flag is the first entry's id, 1, which matches row position 0 in the
        // popup.
        mChargeFlag = mChargeFlagList.get(0).getId();
        init(view, R.id.api_carpos_search_list);
    }

    @Override
    protected AutoloadListAdapter getAdapter() {
        AutoloadListAdapter adapter = new AutoloadListAdapter(mContext, R.layout.item_dot_address,
                this);
        adapter.setViewBinder(new SearchCarPosViewBinder(this));
        return adapter;
    }

    @Override
    protected Bundle getPars() {
        Bundle data = new Bundle();
        Intent intent = this.getIntent();
        // Missing extras fall back to 0, so a caller that sends no coordinates searches around
        // latitude 0, longitude 0.
        double latitude = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);
        data.putDouble("latitude", latitude);
        data.putDouble("longitude", longitude);
        // zoneId and chargeFlag carry the popup selections; keyword is whatever mAddress held at
        // the last search or popup pick.
        data.putString("keyword", mAddress);
        data.putInt("zoneId", mAreaId);
        data.putInt("chargeFlag", mChargeFlag);
        return data;
    }

    @Override
    public void onFailure(int tag, Bundle params, AppException exception) {
        super.onFailure(tag, params, exception);
        // Closes the loading dialog opened by the search button or a popup pick, whichever way the
        // request ends.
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
        // Positions are reloaded from preferences on every click, so a popup opened below starts
        // with the row last saved by its item handler.
        mAreaPostion1 = SpfUtils.getInt(this,"mAreaPostion1");
        mBrandPostion1 = SpfUtils.getInt(this,"mBrandPostion1");
        if (v.getId() == tvSearch.getId()) {
            mAddress = etAddress.getText().toString();
            // An empty keyword is still stored, clearing any earlier key, but no request is made
            // and a toast asks for a keyword.
            if (TextUtils.isEmpty(mAddress)) {
                SpfUtils.saveString(this, "search_key_pile", mAddress);
                Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
                return;
            } else {
                SpfUtils.saveString(this, "search_key_pile", mAddress);
                // The dialog shown next is closed again by onSuccess or onFailure.
                this.newData();
                this.showLoadingDialog();
            }
        } else if (v.getId() == R.id.ll_area) {
            // Opening the area popup highlights the area tab in green with the pressed arrow and
            // resets the charge-flag tab to normal; the next branch does the reverse.
            showPopupWindow(v);
            tvArea.setTextColor(getResources().getColor(R.color.green));
            ivArea.setBackgroundResource(R.drawable.dot_search_down_arrow_p);
            tvBrand.setTextColor(getResources().getColor(R.color.text_normal));
            ivBrand.setBackgroundResource(R.drawable.dot_search_down_arrow);
        } else if (v.getId() == R.id.ll_brand) { // 是否收费
            showPopupWindow1(v);
            tvArea.setTextColor(getResources().getColor(R.color.text_normal));
            ivArea.setBackgroundResource(R.drawable.dot_search_down_arrow);
            tvBrand.setTextColor(getResources().getColor(R.color.green));
            ivBrand.setBackgroundResource(R.drawable.dot_search_down_arrow_p);
        }
    }

    // area
    private void showPopupWindow(View v) {

        // show popup.
        final View popView = LayoutInflater.from(this).inflate(
                R.layout.item_search_pile_brand, null);
        // The true argument makes the popup focusable, and together with setOutsideTouchable a
        // touch outside it dismisses it.
        final PopupWindow popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        ListView listView = (ListView) popView.findViewById(R.id.listview);
        final CityListAdapter adapter = new CityListAdapter(this, mAreas);
        listView.setAdapter(adapter);
        // Scrolls to and highlights the row last picked, as reloaded in onClick.
        listView.setSelection(mAreaPostion1);
        adapter.changeSelected(mAreaPostion1);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaConfig area = (AreaConfig) parent.getItemAtPosition(position);
                adapter.changeSelected(position);
                // A pick changes only the area filter and keeps the current charge flag; the
                // keyword is re-read from the text box, so an edit that was never searched is sent
                // as well.
                mAreaId = area.getId();
                mAddress = etAddress.getText().toString();
                tvArea.setText(area.getDescp());
                newData();
                showLoadingDialog();
                // Saving the position lets the next opening of this popup highlight the same row
                // until onDestroy resets it.
                mAreaPostion1 = position;
                SpfUtils.saveInt(SearchCarPosActivity.this,"mAreaPostion1",mAreaPostion1);
                popupWindow.dismiss();
            }
        });

        listView.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the highlight in step with keyboard or trackball selection, not only with
                // taps.
                adapter.changeSelected(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The background drawable is set before showAsDropDown, which places the popup directly
        // under the tapped tab.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.carlist_popup_bg));
        popupWindow.showAsDropDown(v);
    }

    // charge flag
    private void showPopupWindow1(View v) {
        final View popView = LayoutInflater.from(this).inflate(
                R.layout.item_search_pile_brand, null);
        final PopupWindow popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        ListView listView = (ListView) popView.findViewById(R.id.listview);
        // Uses the same popup layout as the area list, filled with the three charge-flag options.
        final BrandListAdapter adapter = new BrandListAdapter(this, mChargeFlagList);
        listView.setAdapter(adapter);
        listView.setSelection(mBrandPostion1);
        adapter.changeSelected(mBrandPostion1);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IdNameEntity chargeFlag = (IdNameEntity) parent.getItemAtPosition(position);
                adapter.changeSelected(position);
                // Stores the option id (1 all, 2 charged, 3 free), not the row position, which is
                // kept separately in mBrandPostion1.
                mChargeFlag = chargeFlag.getId();
                mAddress = etAddress.getText().toString();
                tvBrand.setText(chargeFlag.getName());
                newData();
                showLoadingDialog();
                mBrandPostion1 = position;
                SpfUtils.saveInt(SearchCarPosActivity.this,"mBrandPostion1",mBrandPostion1);
                popupWindow.dismiss();
            }
        });

        listView.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.carlist_popup_bg));
        popupWindow.showAsDropDown(v);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting to 0 makes the next visit start at the first row, in line with the defaults
        // set in initContentView.
        SpfUtils.saveInt(this,"mAreaPostion1",0);
        SpfUtils.saveInt(this,"mBrandPostion1",0);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including back, uses this slide transition.
        this.overridePendingTransition(R.anim.slide_in_from_right_half, R.anim.slide_out_to_left_common);
    }

    @Override
    public void onBackPressed() {
        // Routes back through finish so the transition above also applies.
        this.finish();
    }
}
