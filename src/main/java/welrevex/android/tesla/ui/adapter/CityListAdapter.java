/*
 * Condition list whose rows show each area's description text; selection highlighting comes from
 * the shared base adapter.
 */
package welrevex.android.tesla.ui.adapter;

import android.content.Context;

import java.util.List;

import welrevex.android.tesla.entity.AreaConfig;

/**
 * @description:区域筛选列表的适配器，选中项高亮
 */
public class CityListAdapter extends ConditionListAdapter<AreaConfig> {

    public CityListAdapter(Context context, List<AreaConfig> areas) {
        super(context, areas);
    }

    @Override
    protected String getText(AreaConfig area) {
        return area.getDescp();
    }
}
