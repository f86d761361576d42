/*
 * Lists the step-by-step walking directions of a route passed in the launching intent, with a
 * summary text above and a fixed end-point row below. getIntentData copies each WalkStep of the
 * walk_path extra into a NavStepEntity. An adapter using RouteDetailViewBinder then draws those
 * entities with the same item layout that the header and footer rows use.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.tordavia.android2.base.adapter.WrapEntityListAdapter;
import com.tordavia.android2.base.ui.ProgressActivity;

import java.util.LinkedList;
import java.util.List;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.NavStepEntity;
import welrevex.android.tesla.ui.viewbinder.RouteDetailViewBinder;

public class RouteDetailActivity extends ProgressActivity {
    private WalkPath walkPath;
    private String descr;
    private WalkRouteResult walkResult;
    private List<NavStepEntity> list;

    @Override
    protected int getMenuTitleResId() {
        return R.string.walk_nav_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_route_detail);
    }

    @Override
    protected void initContentView(View view) {
        // This must run before the views are filled, because descr and list come from it. With a
        // null intent both stay null.
        getIntentData();
        ListView lvNavSteps = (ListView) view.findViewById(R.id.lv_nav_steps);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        // The header row is inflated with the step layout and left unconfigured; only the footer
        // is set up below.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.item_nav_step, null);
        View footView = LayoutInflater.from(mContext).inflate(R.layout.item_nav_step, null);
        ImageView ivDirIconUp = (ImageView) footView.findViewById(R.id.iv_dir_icon_up);
        ImageView ivDirIconDown = (ImageView) footView.findViewById(R.id.iv_dir_icon_down);
        ImageView ivDirIcon = (ImageView) footView.findViewById(R.id.iv_dir_icon);
        ImageView busSegSplitLine = (ImageView) footView.findViewById(R.id.bus_seg_split_line);
        TextView tvLineName = (TextView) footView.findViewById(R.id.tv_line_name);

        tvTime.setText(descr);
        // The footer becomes the end marker: the upper connector is shown, the lower one hidden,
        // the end icon set and the label "终点".
        ivDirIconUp.setVisibility(View.VISIBLE);
        ivDirIconDown.setVisibility(View.GONE);
        ivDirIcon.setImageResource(R.drawable.dir_end);
        busSegSplitLine.setVisibility(View.VISIBLE);
        tvLineName.setText("终点");
        // Header and footer are added before setAdapter, which older ListView versions require.
        lvNavSteps.addHeaderView(headView);
        lvNavSteps.addFooterView(footView);
        // The adapter draws each NavStepEntity with item_nav_step through RouteDetailViewBinder.
        WrapEntityListAdapter adapter = new WrapEntityListAdapter(mContext, R.layout.item_nav_step);
        adapter.setListData(list);
        adapter.setViewBinder(new RouteDetailViewBinder(mContext));
        lvNavSteps.setAdapter(adapter);

    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        walkPath = intent.getParcelableExtra("walk_path");
        descr = intent.getStringExtra("descr");
        walkResult = intent.getParcelableExtra("walk_result");
        list = new LinkedList<>();
        // Steps are copied in route order, so each list row matches its position along the walk.
        for (int i = 0; i < walkPath.getSteps().size(); i++) {
            NavStepEntity navStepEntity = new NavStepEntity();
            WalkStep step = walkPath.getSteps().get(i);
            navStepEntity.setAction(step.getAction());
            navStepEntity.setAssistantAction(step.getAssistantAction());
            navStepEntity.setDistance(step.getDistance());
            navStepEntity.setDuration(step.getDuration());
            navStepEntity.setInstruction(step.getInstruction());
            navStepEntity.setPolyline(step.getPolyline());
            navStepEntity.setRoad(step.getRoad());
            list.add(navStepEntity);
        }
    }
}
