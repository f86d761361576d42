/*
 * Renders car-type rows from CarTypeEntity and hands a tapped type to a CarTypeChooseListener
 * supplied by the caller. renderEntity fills picture, name, price, type with seat count, maximum
 * range and promotion text, and registers this binder for row clicks. onClick unwraps the entity
 * and forwards it.
 */
package welrevex.android.tesla.ui.viewbinder;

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
import welrevex.android.tesla.entity.CarTypeEntity;

public class CarTypeListViewBinder extends EntityViewBinder implements
        View.OnClickListener {

    private BaseActivity mContext;
    private CarTypeChooseListener lis;

    public CarTypeListViewBinder(BaseActivity context, CarTypeChooseListener lis) {
        this.mContext = context;
        this.lis = lis;
    }

    @Override
    protected void renderEntity(View itemView, WrapDataEntity wrapEntity)
            throws AppException {
        CarTypeEntity entity = (CarTypeEntity) wrapEntity.getData();

        SimpleDraweeView carUrl = (SimpleDraweeView) itemView
                .findViewById(R.id.iv_car_url);
        // Any exception while parsing or loading the picture URL is swallowed, so a bad URL leaves
        // the image as it was instead of failing the whole row.
        try {
            carUrl.setImageURI(Uri.parse(entity.getCarImg()));
        } catch (Exception e) {
        }

        TextView carName = (TextView) itemView.findViewById(R.id.tv_carname);
        TextView price = (TextView) itemView.findViewById(R.id.tv_price);
        TextView electricity = (TextView) itemView
                .findViewById(R.id.tv_electricity);
        TextView mileage = (TextView) itemView.findViewById(R.id.tv_mileage);
        TextView salesPromotion = (TextView) itemView
                .findViewById(R.id.tv_salespromotion);
        carName.setText(entity.getCarModel());
        price.setText(DoubleUtils.round2(entity.getPrice()) + "元");
        // The view named tv_electricity shows car type and seat count; for example, type "SUV"
        // with 5 seats gives "SUV/5座".
        electricity.setText(entity.getCar_type() + "/" + entity.getMax_number() + "座");
        mileage.setText("最大续航里程" + entity.getMax_mileage() + "公里");
        salesPromotion.setText("促销:" + entity.getPromotion());

        viewOnClickListener(itemView, entity, this);
    }

    @Override
    public void onClick(View v) {
        CarTypeEntity entity = (CarTypeEntity) ((WrapDataEntity) v.getTag())
                .getData();

        // With a null listener, taps do nothing.
        if (lis != null) {
            lis.choose(entity);
        }
    }

    /**
     * Callback the owning screen implements to learn which car type was picked.
     */
    public interface CarTypeChooseListener {
        public void choose(CarTypeEntity ety);
    }
}
