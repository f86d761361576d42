/*
 * Sets a list or grid view's height so that every row fits, at 48dp per row.
 */
package welrevex.android.tesla.utils.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import welrevex.android.tesla.utils.DensityUtils;

public class Utility {

    public static void setListViewHeightBasedOnChildren(Context mContext, AbsListView listView,
                                                        int column) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int itemHeight = (int) DensityUtils.dp2px(mContext, 48f);
        final int count = listAdapter.getCount();
        // This is the ceiling of count / column; for example, 7 items in 3 columns give 3 rows.
        // column must be nonzero, and an empty adapter gives height 0.
        final int rows = count % column == 0 ? count / column : (count / column + 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = rows * itemHeight;
        listView.setLayoutParams(params);
    }
}
