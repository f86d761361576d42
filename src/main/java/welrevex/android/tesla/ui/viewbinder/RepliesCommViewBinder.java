/*
 * Fills one reply row from a WrapDataEntity whose data must be a PileCommEntity, copying its user
 * name, content and comment time into three TextViews that are found by id each time the row
 * renders; no click handling is attached.
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.PileCommEntity;

/**
 * 二级评论
 */
public class RepliesCommViewBinder extends EntityViewBinder {

    private Context mContext;

    public RepliesCommViewBinder(Context context) {
        mContext = context;
    }

    @Override
    protected void renderEntity(View itemView, WrapDataEntity entity) throws AppException {
        // The cast throws ClassCastException if any other type is put in this row, so this binder
        // must only be registered for PileCommEntity rows.
        PileCommEntity pie = (PileCommEntity) entity.getData();

        // Views are looked up on every render rather than cached, so the row layout must contain
        // all three ids or the setText calls below fail on a null view.
        TextView tv_comm_next_name = (TextView) itemView.findViewById(R.id.tv_comm_next_name);
        TextView tv_comm_next_content = (TextView) itemView.findViewById(R.id.tv_comm_next_content);
        TextView tv_comm_next_date = (TextView) itemView.findViewById(R.id.tv_comm_next_date);

        tv_comm_next_name.setText(pie.getUserName());
        tv_comm_next_content.setText(pie.getContent());
        tv_comm_next_date.setText(pie.getCommentTime());
    }

}
