/*
 * Binds car items to the cover-flow gallery: each row shows the car image, its name and a
 * red-packet badge, and the whole row is marked selected to mirror the item's flag. Rows are
 * recycled through a ViewHolder kept in the view tag, so every bind must reset each view.
 */
package welrevex.android.tesla.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordavia.android2.base.adapter.BaseListAdapter;

import java.util.List;

import welrevex.android.tesla.R;

/**
 * @description:网点车辆轮播（FancyCoverFlow）的适配器
 */
public class CarFancyCoverFlowAdapter extends BaseListAdapter<CarFancyCoverFlowItem> {

    /** 车辆带红包（与CarEntity.red_packet一致） */
    private static final int RED_PACKET_RED = 2;

    public CarFancyCoverFlowAdapter(Context context, List<CarFancyCoverFlowItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_fancy_cover_flow, parent, false);
            holder = new ViewHolder();
            holder.ivCar = (SimpleDraweeView) convertView.findViewById(R.id.iv_cover_flow_car);
            // The placeholder is set once, when the row is created, and shows while an image loads
            // or when no URL is given.
            holder.ivCar.getHierarchy().setPlaceholderImage(R.drawable.ic_dot_cars_default_pic);
            holder.ivRedPacket = convertView.findViewById(R.id.iv_cover_flow_red_packet);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_cover_flow_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarFancyCoverFlowItem item = getItem(position);
        // An empty or null URL passes null, which clears a recycled row's previous image so only
        // the placeholder shows.
        holder.ivCar.setImageURI(TextUtils.isEmpty(item.getImageUrl()) ? null : Uri.parse(item.getImageUrl()));
        holder.tvName.setText(item.getName());
        // The badge shows only when redPacket equals 2; any other value hides it, which also
        // resets recycled rows.
        holder.ivRedPacket.setVisibility(item.getRedPacket() == RED_PACKET_RED ? View.VISIBLE : View.GONE);
        // Selection is set on every bind, so a recycled row never keeps an earlier item's state.
        convertView.setSelected(item.isSelected());
        return convertView;
    }

    private static class ViewHolder {
        SimpleDraweeView ivCar;
        View ivRedPacket;
        TextView tvName;
    }
}
