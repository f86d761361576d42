/*
 * Lists rentable car types, each row showing the image, model, price with 元, fuel type with seat
 * count, maximum range and promotion. One ShortRentUIEntity supplied by the caller is shared by
 * all rows: a tap writes the tapped car's model, price, id and promotion into it, then starts
 * ShortRentOrderActivity with that entity under "entity" and the city under "city".
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.ui.BaseActivity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;
import com.facebook.drawee.view.SimpleDraweeView;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.ShortRentCarTypeEntity;
import welrevex.android.tesla.entity.ShortRentUIEntity;
import welrevex.android.tesla.ui.ShortRentOrderActivity;

/**
 * 短租可选车型展示Bider
 */
public class ShortRentCarListViewBinder extends EntityViewBinder implements View.OnClickListener {
    private Context mContext;
    /**
     * A single instance shared by every row and mutated on each click, so a later tap overwrites
     * the fields set by an earlier one; because only the reference is kept, the caller's object
     * changes too.
     */
    private ShortRentUIEntity mEntity;
    private String city;

    public ShortRentCarListViewBinder(BaseActivity context, ShortRentUIEntity entity, String city) {
        mContext = context;
        mEntity = entity;
        this.city = city;
    }

    @Override
    protected void renderEntity(View itemView, WrapDataEntity entity) throws AppException {
        ShortRentCarTypeEntity carTypeEntity = (ShortRentCarTypeEntity) entity.getData();
        SimpleDraweeView iv_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_car_url);
        // Any exception while parsing or setting the image, such as Uri.parse throwing on a null
        // URL, is swallowed, and the view keeps whatever image it already had.
        try {
            iv_icon.setImageURI(Uri.parse(carTypeEntity.getImgUrl()));
        } catch (Exception e) {

        }

        TextView tv_carname = (TextView) itemView.findViewById(R.id.tv_carname);
        TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        TextView tv_electricity = (TextView) itemView.findViewById(R.id.tv_electricity);
        TextView tv_mileage = (TextView) itemView.findViewById(R.id.tv_mileage);
        TextView tv_salespromotion = (TextView) itemView.findViewById(R.id.tv_salespromotion);

        tv_carname.setText(carTypeEntity.getModel());
        tv_price.setText(DoubleUtils.round2(carTypeEntity.getPrice()) + "元");
        // For example a fuel description D with 5 seats renders as D/5座; a null part appears as
        // the text null.
        tv_electricity.setText(carTypeEntity.getFuelTypeDescp() + "/" + carTypeEntity.getSeatNumber() + "座");
        tv_mileage.setText("最大续航里程" + carTypeEntity.getMaxMileage() + "公里");
        // The 促销: prefix is always shown, even when the promotion text is empty.
        tv_salespromotion.setText("促销:" + carTypeEntity.getPromotion());

        viewOnClickListener(itemView, carTypeEntity, this);
    }

    @Override
    public void onClick(View view) {
        WrapDataEntity entity = (WrapDataEntity) view.getTag();
        ShortRentCarTypeEntity car = (ShortRentCarTypeEntity) entity.getData();
        Intent intent = new Intent(mContext, ShortRentOrderActivity.class);
        mEntity.setCarType(car.getModel());
        mEntity.setPrice(car.getPrice());
        mEntity.setCarId(car.getId());
        mEntity.setPromotion(car.getPromotion());
        // This putExtra call compiles only because ShortRentUIEntity is Serializable or
        // Parcelable; the receiving activity reads it back under the key "entity".
        intent.putExtra("entity", mEntity);
        intent.putExtra("city", city);
        mContext.startActivity(intent);
    }
}
