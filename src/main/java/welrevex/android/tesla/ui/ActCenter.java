/*
 * Activity-center screen: a vertical RecyclerView with an inline adapter that shows exactly one
 * item from a fixed layout. onBindViewHolder binds nothing, so the item shows only what the layout
 * itself defines. Each view holder listens for clicks on its whole item view and forwards them to
 * onItemClick. That method ignores the view and position it receives and always opens
 * InviteFriendsActivity.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tordavia.android2.base.ui.ProgressActivity;

import welrevex.android.tesla.R;
import welrevex.android.tesla.utils.DensityUtils;

public class ActCenter extends ProgressActivity {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_center);

    }

    /**
     * Every position opens the same screen, so adding more items would need a check on pos here.
     */
    private void onItemClick(View v, int pos) {
        Intent i = new Intent(mContext, InviteFriendsActivity.class);
        startActivity(i);
    }

    @Override
    protected void initContentView(View contentView) {

        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycle_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 7dp inset on the left and right of each item and none above or below,
                // converted to pixels with the screen density on every call.
                outRect.set((int) DensityUtils.dp2px(mContext, 7),
                        0,
                        (int) DensityUtils.dp2px(mContext, 7),
                        0);
            }
        });

        adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflating with a null parent drops any layout parameters declared on the item
                // layout's root.
                View v = View.inflate(mContext,
                        R.layout.recycler_item_view_activity_center,
                        null);

                return new VH(v);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public int getItemCount() {
                // Fixed at one item, so the list never grows with data.
                return 1;
            }

            class VH extends RecyclerView.ViewHolder implements View.OnClickListener {

                VH(View itemView) {
                    super(itemView);
                    itemView.setOnClickListener(this);
                }

                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while a layout update is
                    // pending; onItemClick does not use it.
                    ActCenter.this.onItemClick(v, getAdapterPosition());
                }
            }
        };
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.act_center;
    }
}
