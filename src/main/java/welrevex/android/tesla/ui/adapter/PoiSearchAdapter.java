/*
 * Binds address-suggestion results to a two-line row of place name and district, recycling rows
 * through a ViewHolder stored in the view tag.
 */
package welrevex.android.tesla.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordavia.android2.base.adapter.BaseListAdapter;

import java.util.ArrayList;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.PoiSearchEntity;

/**
 * @description:地址输入提示列表的适配器
 */
public class PoiSearchAdapter extends BaseListAdapter<PoiSearchEntity> {

    public PoiSearchAdapter(Context context, ArrayList<PoiSearchEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the list view adds and lays out
            // the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poi_search, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_poi_name);
            holder.tvDistrict = (TextView) convertView.findViewById(R.id.tv_poi_district);
            // The holder lives in the tag so later binds of this row skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiSearchEntity entity = getItem(position);
        // Both texts are set on every bind, so a recycled row shows the current entity and not the
        // previous one.
        holder.tvName.setText(entity.getAddressName());
        holder.tvDistrict.setText(entity.getDistrict());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvDistrict;
    }
}
