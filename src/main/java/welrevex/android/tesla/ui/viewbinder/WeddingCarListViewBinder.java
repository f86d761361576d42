/*
 * Lists wedding car models with photo, price, fuel and seat summary, range and promotion. On a
 * tap, it copies the chosen model into a shared order draft before opening the order screen. The
 * WeddingUIEntity and city given to the constructor are reused for every row, so onClick
 * overwrites the same draft object each time.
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
import welrevex.android.tesla.entity.WeddingCarTypeEntity;
import welrevex.android.tesla.entity.WeddingUIEntity;
import welrevex.android.tesla.ui.WeddingOrderActivity;

public class WeddingCarListViewBinder extends EntityViewBinder implements View.OnClickListener {

    private Context mContext;
    /**
     * Draft order shared by all rows. Each click replaces its car type, price, car id and
     * promotion, while other fields set by the caller stay as they were.
     */
    private WeddingUIEntity mEntity;
    private String city;


    public WeddingCarListViewBinder(BaseActivity mContext, WeddingUIEntity entity, String city) {
        this.mContext = mContext;
        this.mEntity = entity;
        this.city = city;
    }

    @Override
    protected void renderEntity(View view, WrapDataEntity wrapDataEntity) throws AppException {
        WeddingCarTypeEntity entity = (WeddingCarTypeEntity) wrapDataEntity.getData();
        SimpleDraweeView iv_car_url = (SimpleDraweeView)view.findViewById(R.id.iv_car_url);
        // Any exception while parsing or setting the image URL is swallowed, so the text fields
        // below are still filled.
        try {
            iv_car_url.setImageURI(Uri.parse(entity.getImgUrl()));
        } catch (Exception e) {
        }
        TextView tv_carname = (TextView) view.findViewById(R.id.tv_carname);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_electricity = (TextView) view.findViewById(R.id.tv_electricity);
        TextView tv_mileage = (TextView) view.findViewById(R.id.tv_mileage);
        TextView tv_salespromotion = (TextView) view.findViewById(R.id.tv_salespromotion);
        tv_carname.setText(entity.getModel());
        tv_price.setText(DoubleUtils.round2(entity.getPrice()) + "元");
        // Shows the fuel description, a slash and the seat count with the 座 suffix; for a
        // five-seat car the text ends in /5座.
        tv_electricity.setText(entity.getFuelTypeDescp() + "/" + entity.getSeatNumber() + "座");
        tv_mileage.setText("最大续航里程" + entity.getMaxMileage() + "公里");
        tv_salespromotion.setText("促销:" + entity.getPromotion());
        viewOnClickListener(view, entity, this);
    }

    @Override
    public void onClick(View v) {
        WrapDataEntity entity = (WrapDataEntity) v.getTag();
        WeddingCarTypeEntity data = (WeddingCarTypeEntity) entity.getData();
        Intent intent = new Intent(mContext, WeddingOrderActivity.class);
        mEntity.setCarType(data.getModel());
        mEntity.setPrice(data.getPrice());
        mEntity.setCarId(data.getId());
        mEntity.setPromotion(data.getPromotion());
        // The mutated draft goes out under the key entity and the constructor's city under city.
        intent.putExtra("entity", mEntity);
        intent.putExtra("city", city);
        mContext.startActivity(intent);

    }
}
