/*
 * Shows a list of strings in a popup whose rows are white boxes with centred deep-green text and a
 * thin grey line along the bottom. Tapping a row passes its position to the listener given to the
 * constructor and then dismisses the popup. The list is held by reference, so row count and text
 * are read from the caller's list whenever rows are laid out or bound.
 */
package welrevex.android.tesla.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import welrevex.android.tesla.R;
import welrevex.android.tesla.utils.DensityUtils;

public class ListPopupWindow extends PopupWindow {
    /**
     * The initial empty list is replaced in the constructor, so this field ends up holding the
     * caller's list.
     */
    private List<String> list = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private RelativeLayout rootView;
    private RecyclerView rvList;

    public interface ListPopupListener {
        void choose(int which);
    }

    public ListPopupWindow(final Context context, List<String> list, final ListPopupListener listPopupListener) {
        super(context);
        // Lets the popup be informed of touches that land outside its window.
        this.setOutsideTouchable(true);
        this.list = list;
        rootView = new RelativeLayout(context);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(rootView);
        rvList = new RecyclerView(context);
        rootView.addView(rvList);
        rvList.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        rvList.setLayoutManager(new LinearLayoutManager(context));
        // Fifteen dp horizontally and five dp vertically, converted to pixels once and shared by
        // all rows.
        final int paddingLeft = (int) DensityUtils.dp2px(context, 15);
        final int paddingTop = (int) DensityUtils.dp2px(context, 5);
        adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RelativeLayout view = new RelativeLayout(context);
                view.setBackgroundColor(Color.WHITE);
                TextView tv = new TextView(context);
                tv.setTextColor(context.getResources().getColor(R.color.deep_green));
                tv.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
                view.addView(tv);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tv.setLayoutParams(rl);

                View line = new View(context);
                line.setBackgroundColor(Color.GRAY);
                view.addView(line);
                // The divider is a fixed 85 dp wide and one pixel high, pinned to the row's bottom
                // edge.
                rl = new RelativeLayout.LayoutParams((int) DensityUtils.dp2px(context, 85), 1);
                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                line.setLayoutParams(rl);
                return new VH(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                VH vh = (VH) holder;
                vh.tv.setText(ListPopupWindow.this.list.get(position));
            }

            @Override
            public int getItemCount() {
                return ListPopupWindow.this.list.size();
            }

            class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
                TextView tv;

                public VH(View itemView) {
                    super(itemView);
                    itemView.setOnClickListener(this);
                    // The TextView is child 0 because onCreateViewHolder adds it before the
                    // divider.
                    tv = (TextView) ((ViewGroup) itemView).getChildAt(0);
                }

                @Override
                public void onClick(View v) {
                    if (listPopupListener != null) {
                        // getAdapterPosition gives the row's current index in the list, which the
                        // listener can use to look up the chosen string.
                        listPopupListener.choose(getAdapterPosition());
                        // The popup is dismissed only inside this branch, right after the listener
                        // has been called.
                        ListPopupWindow.this.dismiss();
                    }
                }
            }
        };
        rvList.setAdapter(adapter);
    }
}
