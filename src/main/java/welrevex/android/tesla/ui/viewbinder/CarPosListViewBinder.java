/*
 * Renders a parking-space list row from a CarPosListEntity and opens ParkingDetailActivity when
 * the row is tapped. The coordinates given to the constructor are stored once and sent with every
 * tap, together with the tapped entry's space id.
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.ui.BaseActivity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.CarPosListEntity;
import welrevex.android.tesla.ui.ParkingDetailActivity;

/**
 * 车位列表 ViewBinder
 */

public class CarPosListViewBinder extends EntityViewBinder implements
        View.OnClickListener {
    private Context mContext;
    /**
     * Caller's position, fixed at construction; the same pair goes to every detail screen opened
     * from this list.
     */
    private double latitude, longitute;

    public CarPosListViewBinder(BaseActivity context, double lat, double lon) {
        mContext = context;
        latitude = lat;
        longitute = lon;
    }

    @Override
    protected void renderEntity(View itemView, WrapDataEntity wrapEntity)
            throws AppException {
        CarPosListEntity entity = (CarPosListEntity) wrapEntity.getData();
        TextView title = (TextView) itemView.findViewById(R.id.tv_carname);
        TextView distance = (TextView) itemView.findViewById(R.id.tv_distance);
        TextView price = (TextView) itemView.findViewById(R.id.tv_price);
        TextView tvDotName = (TextView) itemView.findViewById(R.id.tv_dotname);

        // The dot name goes into the title view and the location into the view named tv_dotname.
        // The distance is rounded to one decimal and given a "km" suffix.
        title.setText("" + entity.getDotName());
        distance.setText(DoubleUtils.round1(entity.getDistance()) + "km");
        price.setText(entity.getFee()+"");
        tvDotName.setText(entity.getLocation());

        viewOnClickListener(itemView, entity, this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold a WrapDataEntity whose data is a CarPosListEntity.
        CarPosListEntity entity = (CarPosListEntity) ((WrapDataEntity) v
                .getTag()).getData();

        Intent intent = new Intent(mContext, ParkingDetailActivity.class);
        intent.putExtra("id", entity.getSpaceId());
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitute);
        mContext.startActivity(intent);
    }


}
