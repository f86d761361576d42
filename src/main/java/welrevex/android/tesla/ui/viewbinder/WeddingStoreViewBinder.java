/*
 * Lists wedding car stores by address and acts as a picker: tapping a row hands the chosen store
 * back to the activity that started this one and closes it.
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
import welrevex.android.tesla.entity.WeddingStoreEntity;

public class WeddingStoreViewBinder extends EntityViewBinder implements View.OnClickListener {

    private BaseActivity mContext;

    public WeddingStoreViewBinder(BaseActivity context) {
        this.mContext = context;
    }

    @Override
    protected void renderEntity(View view, WrapDataEntity wrapDataEntity) throws AppException {
        WeddingStoreEntity entity = (WeddingStoreEntity) wrapDataEntity.getData();
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        // The concatenation makes a null address show as the text null rather than blank.
        tv_address.setText(entity.getAddress() + "");
        viewOnClickListener(view, entity, this);
    }

    @Override
    public void onClick(View v) {
        WrapDataEntity entity = (WrapDataEntity) v.getTag();
        WeddingStoreEntity data = (WeddingStoreEntity) entity.getData();
        Intent intent = new Intent();
        intent.putExtra("entity", data);
        // The caller receives the store under the extra key entity with result code 100. The
        // result reaches the caller only once finish closes this activity.
        mContext.setResult(100, intent);
        mContext.finish();
    }
}
