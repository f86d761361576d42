/*
 * Sets a list or grid view's height to fit all adapter rows at a fixed 48dp per row.
 */
package welrevex.android.tesla.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public class Utility {

    /**
     * 按每行48dp及列数重新计算列表的高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(Context context, AbsListView listView, int columnNumber) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int height = (int) DensityUtils.dp2px(context, 48);
        int count = listAdapter.getCount();
        // Rounds the row count up: 7 items in 3 columns give 3 rows, so the height is 3 × 48dp.
        // columnNumber must be nonzero.
        int row_number = count % columnNumber == 0 ? count / columnNumber : count / columnNumber + 1;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = row_number * height;
        listView.setLayoutParams(params);
    }
}
