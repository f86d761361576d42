/*
 * Renders one charge package option as a text chip whose look follows the entity's chosen flag.
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.BasePackageEntity;

public class ChargePackageViewBinder extends EntityViewBinder {

    private Context context;

    public ChargePackageViewBinder(Context context) {
        this.context = context;
    }

    @Override
    protected void renderEntity(View itemView, WrapDataEntity wrapEntity)
            throws AppException {
        BasePackageEntity entity = (BasePackageEntity) wrapEntity.getData();

        TextView chargePackage = (TextView) itemView.findViewById(R.id.tv_charge_package);
        chargePackage.setText(entity.getDesc());

        // Logs the chosen flag at error level on every bind.
        Log.e("ischose",entity.isChosed()+"");

        // Chosen packages get the green background with white text, and others the white
        // background with normal text. Both branches set both properties, so a reused row never
        // keeps the previous item's styling.
        if (entity.isChosed()) {
            chargePackage.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
            chargePackage.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            chargePackage.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
            chargePackage.setTextColor(context.getResources().getColor(R.color.text_normal));
        }
    }
}
