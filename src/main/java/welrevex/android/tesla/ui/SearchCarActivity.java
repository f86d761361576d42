/*
 * Address search screen: each non-empty text change in the autocomplete box requests AMap input
 * tips for the city "上海" and lists the results. Tapping a row posts that PoiSearchEntity on
 * EventBus and closes the screen. finish is overridden so every way of leaving plays the same
 * slide animation. The PoiSearch callbacks are implemented empty.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tordavia.android2.base.ui.ProgressActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.PoiSearchEntity;
import welrevex.android.tesla.ui.adapter.PoiSearchAdapter;

public class SearchCarActivity extends ProgressActivity implements PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener, TextWatcher, AdapterView.OnItemClickListener {


    private AutoCompleteTextView mAutoCompleteTextView;
    private ListView mList;
    private ImageView mIvCover;

    /**
     * Replaced on each successful tips response. onItemClick indexes it by list position, so it
     * must match the adapter currently shown.
     */
    private ArrayList<PoiSearchEntity> mArray;

    @Override
    protected int getMenuTitleResId() {
        return R.string.search_car_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_search_car);
    }

    @Override
    protected void initContentView(View view) {

        mAutoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.auto_search);
        mAutoCompleteTextView.addTextChangedListener(this);

        mList = (ListView) view.findViewById(R.id.lv_address);

        mIvCover = (ImageView) view.findViewById(R.id.iv_cover);

        mList.setOnItemClickListener(this);

    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // Only result code 1000 is handled; with any other code the previous list and cover stay
        // as they were.
        if (rCode == 1000) {
            mArray = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
                PoiSearchEntity tip = new PoiSearchEntity();
                // Each tip keeps its name, district and point; the PoiSearchEntity carries those
                // to the subscriber.
                tip.setAddressName(list.get(j).getName());
                tip.setDistrict(list.get(j).getDistrict());
                tip.setPoint(list.get(j).getPoint());
                mArray.add(tip);
            }
            if (mArray != null) {
                // The list replaces the cover image once results arrive, even when the list is
                // empty.
                mList.setVisibility(View.VISIBLE);
                mIvCover.setVisibility(View.GONE);

                // A new adapter is built for each response rather than updating the old one.
                PoiSearchAdapter adapter = new PoiSearchAdapter(mContext, mArray);
                mList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text is trimmed first, so empty or whitespace-only input sends no request and leaves the
        // current list.
        String str = s.toString().trim();
        if (!str.isEmpty()) {
            // Every qualifying keystroke starts its own asynchronous request, and each response
            // that arrives replaces the list in onGetInputtips.
            InputtipsQuery inputquery = new InputtipsQuery(str, "上海");
            Inputtips inputTips = new Inputtips(mContext, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entity object itself is the event, so subscribers receive it by its PoiSearchEntity
        // type.
        EventBus.getDefault().post(mArray.get(position));
        finish();

    }

    @Override
    public void finish() {
        super.finish();
        // The animation is set after super.finish so it applies to this closing transition.
        overridePendingTransition(R.anim.slide_in_from_right_half, R.anim.slide_out_to_left_common);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through finish so it plays the same slide animation as a row tap.
        this.finish();
    }
}
