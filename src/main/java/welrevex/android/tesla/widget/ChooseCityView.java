/*
 * Shows a full-size vertical list of names given as strings, where one-character entries are grey
 * rows that ignore taps and longer entries are white, tappable rows. setData fills a SparseArray
 * keyed by position and refreshes the adapter. Tapping a tappable row reports its name to the
 * registered listener and then hides the whole view.
 */
package welrevex.android.tesla.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import welrevex.android.tesla.entity.CityEntity;
import welrevex.android.tesla.utils.DensityUtils;

public class ChooseCityView extends LinearLayout {
    /**
     * Keys run 0..n-1 in input order, so the adapter can look rows up directly by position.
     */
    private SparseArray<CityEntity> cityData;
    private RecyclerView rvList;
    private ChooseCityListener chooseCityListener;

    private RecyclerView.Adapter adapter;

    public ChooseCityView(Context context) {
        super(context);
        init(context);
    }

    public ChooseCityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChooseCityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        cityData = new SparseArray<>();
        rvList = new RecyclerView(context);
        rvList.setLayoutManager(new LinearLayoutManager(context));

        // Ten dp converted to pixels once and reused as the padding on all four sides of every
        // row.
        final int padding = (int) DensityUtils.dp2px(context, 10);
        adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView tv = new TextView(context);
                tv.setTextColor(Color.BLACK);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setPadding(padding, padding, padding, padding);
                return new VH(tv);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                VH vh = (VH) holder;
                vh.tv.setText(cityData.get(position).getName());
                // Row colour follows the flag set in setData: white for entries longer than one
                // character, light grey for one-character ones.
                if (cityData.get(position).isCity()) {
                    vh.tv.setBackgroundColor(Color.WHITE);
                } else {
                    vh.tv.setBackgroundColor(Color.parseColor("#F2F2F3"));
                }
            }

            @Override
            public int getItemCount() {
                return cityData.size();
            }

            class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
                TextView tv;

                public VH(View itemView) {
                    super(itemView);
                    tv = (TextView) itemView;
                    tv.setOnClickListener(this);
                }

                @Override
                public void onClick(View v) {
                    // Grey one-character rows ignore taps, so they neither reach the listener nor
                    // hide the view.
                    if (!cityData.get(getAdapterPosition()).isCity()) {
                        return;
                    }

                    if (chooseCityListener != null) {
                        chooseCityListener.chooseCity(cityData.get(getAdapterPosition()).getName());
                    }
                    // Hides the enclosing ChooseCityView, not just the row, and does so even when
                    // no listener is set.
                    setVisibility(GONE);
                }
            }
        };
        rvList.setAdapter(adapter);
        addView(rvList);
        rvList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(String[] args) {
        // Replaces earlier contents; with an empty array the list ends up empty and initialized()
        // returns false.
        cityData.clear();
        for (int i = 0; i < args.length; i++) {
            CityEntity cityEntity = new CityEntity();
            // Trimming comes before the length test, so " B " counts as one character and becomes
            // a grey, untappable row.
            cityEntity.setName(args[i].trim());
            if (cityEntity.getName().length() == 1) {
                cityEntity.setCity(false);
            } else {
                cityEntity.setCity(true);
            }
            // Appending with ascending keys keeps the SparseArray ordered, so get(position)
            // matches row order.
            cityData.append(i, cityEntity);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * True only once setData has stored at least one entry.
     */
    public boolean initialized() {
        return cityData != null && cityData.size() != 0;
    }

    public void setListener(ChooseCityListener chooseCityListener) {
        this.chooseCityListener = chooseCityListener;
    }

    /**
     * Receives the trimmed name of the tappable row the user chose.
     */
    public interface ChooseCityListener {
        void chooseCity(String cityName);
    }
}
