/*
 * Renders one step of a planned route: the step's instruction text plus a direction icon that
 * getWalkActionId picks from the step's action string. The split line and the up and down
 * connector icons are made visible on every render, so each bind sets the same views the same way
 * whatever step it shows.
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.NavStepEntity;

/**
 * 路线规划详情
 */
public class RouteDetailViewBinder extends EntityViewBinder {
    private Context context;


    public RouteDetailViewBinder(Context context) {
        this.context = context;
    }

    @Override
    protected void renderEntity(View itemView, WrapDataEntity entity)
            throws AppException {

        // The data must be a NavStepEntity; any other payload fails at this cast.
        NavStepEntity routeDetailEntity = (NavStepEntity) entity.getData();
        TextView tv_line_name = (TextView) itemView.findViewById(R.id.tv_line_name);
        ImageView iv_dir_icon = (ImageView) itemView.findViewById(R.id.iv_dir_icon);
        ImageView iv_dir_icon_up = (ImageView) itemView.findViewById(R.id.iv_dir_icon_up);
        ImageView iv_dir_icon_down = (ImageView) itemView.findViewById(R.id.iv_dir_icon_down);

        ImageView bus_seg_split_line = (ImageView) itemView.findViewById(R.id.bus_seg_split_line);

        // Visibility is forced to VISIBLE on every render, so these three views cannot be hidden
        // for a particular step without changing this code.
        bus_seg_split_line.setVisibility(View.VISIBLE);
        iv_dir_icon_up.setVisibility(View.VISIBLE);
        iv_dir_icon_down.setVisibility(View.VISIBLE);
        iv_dir_icon.setImageResource(getWalkActionId(routeDetailEntity.getAction()));
        tv_line_name.setText(routeDetailEntity.getInstruction());
    }

    /**
     * Maps an action string to a drawable with a case-insensitive exact match: "左转" gives
     * true_left, "右转" gives true_right, and every other value, including an empty string, falls
     * through to go. A null action throws NullPointerException at the first comparison.
     */
    public int getWalkActionId(String action) {
        if (action.equalsIgnoreCase("左转")) {
            return R.drawable.true_left;
        } else if (action.equalsIgnoreCase("右转")) {
            return R.drawable.true_right;
        }
        return R.drawable.go;
    }

}
