/*
 * Fills one shuttle bus route row with its departure times, start and end points and fare, and
 * turns a tap on the row's top area into either an order confirmation screen or a login screen.
 * renderEntity reads the ShuttleBusEntity from the wrapper and hands the ll_top view, the entity
 * and this binder to the base class's viewOnClickListener helper. onClick later reads the entity
 * back from the tapped view's tag.
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.entity.ShuttleBusEntity;
import welrevex.android.tesla.ui.GeneralLoginActivity;
import welrevex.android.tesla.ui.ShuttleBusConfirmOrderActivity;

public class ShuttleBusViewBinder extends EntityViewBinder implements View.OnClickListener{

    /**
     * Context that onClick uses both as the Intent source and to start the next activity.
     */
    private Context mContext;

    public ShuttleBusViewBinder(Context context){
        this.mContext = context;
    }

    @Override
    protected void renderEntity(View view, WrapDataEntity wrapDataEntity) throws AppException {
        ShuttleBusEntity entity = (ShuttleBusEntity) wrapDataEntity.getData();
        // Only the ll_top child is passed to the helper, not the whole row.
        viewOnClickListener(view.findViewById(R.id.ll_top), entity, this);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_start_location = (TextView) view.findViewById(R.id.tv_start_location);
        TextView tv_end_location = (TextView) view.findViewById(R.id.tv_end_location);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);

        StringBuilder sb = new StringBuilder();
        // Joins every timetable entry's time with a full-width comma and no trailing separator:
        // times 08:00 and 09:30 give 08:00，09:30, and an empty timetable leaves the view blank.
        for (int j = 0; j < entity.getTimetalbe().size(); j++) {
            sb.append(entity.getTimetalbe().get(j).getTime());
            if (j < entity.getTimetalbe().size() - 1) {
                sb.append("，");
            }
        }
        tv_time.setText(sb.toString());

        tv_start_location.setText(entity.getStartPoint());
        tv_end_location.setText(entity.getDestination());
        // Shows the value DoubleUtils.round2 returns for the fee, followed by the 元 suffix.
        tv_price.setText(DoubleUtils.round2(entity.getFee())+"元");
    }

    @Override
    public void onClick(View v) {
        // A logged-in user goes to order confirmation with the route attached under the extra key
        // entity. Otherwise the login screen opens, and the route is not passed along.
        if(SecurityHelper.isLogin()){
            Intent intent = new Intent(mContext, ShuttleBusConfirmOrderActivity.class);
            ShuttleBusEntity entity = (ShuttleBusEntity) v.getTag();
            intent.putExtra("entity", entity);
            mContext.startActivity(intent);
        }else{
            Intent intent = new Intent(mContext, GeneralLoginActivity.class);
            mContext.startActivity(intent);
        }
    }

}
