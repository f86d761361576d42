/*
 * Binds each car row of a car list and turns a tap on its top area into a reservation request.
 * renderEntity fills the photo, model, price, battery icon, dot name and distance from a
 * CarDetailEntity and registers this binder as the click listener. onClick checks login, then
 * either opens the login screen or shows a loading dialog and calls ApiHelper.load with this
 * binder as DataCallback. onSuccess and onFailure both close that dialog, and only a successful
 * reservation call opens RapidReservationActivity with the result.
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.BaseActivity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;
import com.facebook.drawee.view.SimpleDraweeView;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.entity.CarDetailEntity;
import welrevex.android.tesla.entity.RapidReservationEntity;
import welrevex.android.tesla.ui.GeneralLoginActivity;
import welrevex.android.tesla.ui.RapidReservationActivity;

public class CarListViewBinder extends EntityViewBinder implements
        View.OnClickListener, DataCallback {
    /**
     * Kept as a BaseActivity rather than a plain Context because the loading dialog methods are
     * called on it.
     */
    private BaseActivity mContext;

    public CarListViewBinder(BaseActivity context) {
        mContext = context;
    }

    @Override
    protected void renderEntity(View itemView, WrapDataEntity wrapEntity)
            throws AppException {

        CarDetailEntity entity = (CarDetailEntity) wrapEntity.getData();
        View top = itemView.findViewById(R.id.ll_top);
        // Registers the whole wrapper, not the bare entity, on the top area; onClick expects the
        // clicked view's tag to be a WrapDataEntity.
        viewOnClickListener(top, wrapEntity, this);

        SimpleDraweeView carUrl = (SimpleDraweeView) itemView
                .findViewById(R.id.iv_car_url);
        carUrl.setImageURI(Uri.parse(entity.getImgUrl()));

        TextView tvCarname = (TextView) itemView.findViewById(R.id.tv_carname);
        TextView tvMiniute = (TextView) itemView.findViewById(R.id.tv_miniute);
        ImageView ivBattery = (ImageView) itemView.findViewById(R.id.iv_battery);
        TextView tvElectricity = (TextView) itemView.findViewById(R.id.tv_electricity);
        TextView tvDotname = (TextView) itemView.findViewById(R.id.tv_dotname);
        TextView tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);

        tvCarname.setText("" + entity.getModel());
        tvMiniute.setText("" + DoubleUtils.round2(entity.getPrice()));

        // The battery icon is picked by whole percent. At 0 a separate icon is used and the
        // percent text is hidden; INVISIBLE keeps its space. At 100 the full icon is shown, and
        // any other value shows the partial one.
        if (entity.getElectricityPer().intValue() == 0) {
            ivBattery
                    .setBackgroundResource(R.drawable.carlist_battery_beijingcar_new);
            tvElectricity.setVisibility(View.INVISIBLE);
        } else if (entity.getElectricityPer().intValue() == 100) {
            ivBattery.setBackgroundResource(R.drawable.carlist_battery_full);
            tvElectricity.setVisibility(View.VISIBLE);
        } else {
            ivBattery.setBackgroundResource(R.drawable.carlist_battery_nofull);
            tvElectricity.setVisibility(View.VISIBLE);
        }

        tvElectricity.setText(entity.getElectricityPer() + "%");
        tvDotname.setText(entity.getDotName());
        tvDistance.setText(DoubleUtils.round1(entity.getDistance()) + "km");
    }

    @Override
    public void onFailure(int apiId, Bundle params, AppException exception) {
        // Only dismisses the dialog opened in onClick; no error is shown to the user.
        mContext.closeLoadingProgress();
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object result) {
        mContext.closeLoadingProgress();
        // The dialog is closed for every apiId, but only the reservation call leads to
        // RapidReservationActivity, carrying the result as the "entity" extra.
        if (apiId == R.id.api_location_carlist_item_reservation) {
            Intent intent = new Intent(mContext, RapidReservationActivity.class);
            intent.putExtra("entity", (RapidReservationEntity) result);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        CarDetailEntity entity = (CarDetailEntity) ((WrapDataEntity) v.getTag())
                .getData();
        if (SecurityHelper.isLogin()) {
            Bundle params = new Bundle();
            params.putInt("id", entity.getId());
            // Each list reservation sends dot_id -1 and money 0 alongside the car id.
            params.putInt("dot_id", -1);
            params.putFloat("money", 0f);
            // The dialog is shown before the load so that onSuccess or onFailure can close it.
            mContext.showLoadingDialog();
            ApiHelper.load(mContext,
                    R.id.api_location_carlist_item_reservation, params, this);

        } else {
            // Without a login no request is made; the user is only sent to the login screen.
            Intent intent = new Intent(mContext, GeneralLoginActivity.class);
            mContext.startActivity(intent);
        }
    }
}
