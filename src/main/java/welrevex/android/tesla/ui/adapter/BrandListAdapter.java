/*
 * Condition list whose rows show each item's name; selection highlighting comes from the shared
 * base adapter.
 */
package welrevex.android.tesla.ui.adapter;

import android.content.Context;

import java.util.List;

import welrevex.android.tesla.entity.IdNameEntity;

/**
 * @description:品牌（类型）筛选列表的适配器，选中项高亮
 */
public class BrandListAdapter extends ConditionListAdapter<IdNameEntity> {

    public BrandListAdapter(Context context, List<IdNameEntity> brands) {
        super(context, brands);
    }

    @Override
    protected String getText(IdNameEntity brand) {
        // A null name leaves the row blank.
        return brand.getName();
    }
}
