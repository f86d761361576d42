/*
 * Shows each store's address and, on tap, hands the chosen ShortRentStoreEntity back to the
 * activity that started the host, as result code 100 with the entity under "entity", then finishes
 * the host.
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.ui.BaseActivity;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.ShortRentStoreEntity;

/**
 * 短租门店列表展示
 */
public class ShortRentStoreViewBinder extends EntityViewBinder implements View.OnClickListener {
    private BaseActivity mContext;

    public ShortRentStoreViewBinder(BaseActivity context) {
        mContext = context;
    }

    @Override
    protected void renderEntity(View itemView, WrapDataEntity entity) throws AppException {
        ShortRentStoreEntity storeEntity = (ShortRentStoreEntity) entity.getData();

        TextView tv_address = (TextView) itemView.findViewById(R.id.tv_address);
        // Appending "" makes a null address display as the text null.
        tv_address.setText(storeEntity.getAddress() + "");

        viewOnClickListener(itemView, storeEntity, this);
    }

    @Override
    public void onClick(View v) {
        WrapDataEntity entity = (WrapDataEntity) v.getTag();
        ShortRentStoreEntity data = (ShortRentStoreEntity) entity.getData();
        Intent intent = new Intent();
        intent.putExtra("entity", data);
        // Result code 100 is used rather than RESULT_OK, so the receiving onActivityResult has to
        // check for 100 before reading "entity".
        mContext.setResult(100, intent);
        mContext.finish();
    }
}
