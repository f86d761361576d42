/*
 * Base for filter lists whose rows are single text views. Subclasses supply only each item's text,
 * while this class tracks one selected position and colours it.
 */
package welrevex.android.tesla.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordavia.android2.base.adapter.BaseListAdapter;

import java.util.List;

import welrevex.android.tesla.R;

/**
 * @description:筛选条件（区域、品牌等）列表的适配器，每项显示一行文字，选中项高亮
 */
public abstract class ConditionListAdapter<T> extends BaseListAdapter<T> {

    /**
     * -1 means nothing is selected; only one position can be highlighted at a time.
     */
    private int mSelected = -1;

    public ConditionListAdapter(Context context, List<T> items) {
        super(context, items);
    }

    /** 列表项显示的文字 */
    protected abstract String getText(T item);

    public void changeSelected(int position) {
        // Choosing the already selected position skips the redraw.
        if (position != mSelected) {
            mSelected = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_condition, parent, false);
        }
        // The inflated layout's root must be a TextView, or this cast fails.
        TextView tvName = (TextView) convertView;
        tvName.setText(getText(getItem(position)));
        boolean selected = position == mSelected;
        tvName.setTextColor(mContext.getResources().getColor(selected ? R.color.green : R.color.text_normal));
        // Both colours are set on every bind, so recycled rows lose earlier highlighting.
        tvName.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#F2F2F3"));
        return convertView;
    }
}
