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
import welrevex.android.tesla.entity.AreaConfig;

/**
 * @description:区域筛选列表的适配器，选中项高亮
 */
public class CityListAdapter extends BaseListAdapter<AreaConfig> {

    private int mSelected = -1;

    public CityListAdapter(Context context, List<AreaConfig> areas) {
        super(context, areas);
    }

    public void changeSelected(int position) {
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
        TextView tvName = (TextView) convertView;
        tvName.setText(getItem(position).getDescp());
        boolean selected = position == mSelected;
        tvName.setTextColor(mContext.getResources().getColor(selected ? R.color.green : R.color.text_normal));
        tvName.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#F2F2F3"));
        return convertView;
    }
}
