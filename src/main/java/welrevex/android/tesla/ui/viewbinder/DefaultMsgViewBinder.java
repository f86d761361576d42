/*
 * Binds message rows from MessageBean and marks a message read when its row is tapped or
 * long-pressed. renderEntity shows title, content, a time whose format depends on the year, an
 * optional image and an unread dot. clickRead writes the read state through the hosting
 * MsgCenterActivity's message DAO and hides the dot at once. A long press also asks the owning
 * BaseMsgFragment to show its delete prompt.
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import welrevex.android.tesla.R;
import welrevex.android.tesla.db.MessageBean;
import welrevex.android.tesla.ui.MsgCenterActivity;
import welrevex.android.tesla.ui.fragment.BaseMsgFragment;

public class DefaultMsgViewBinder extends
        EntityViewBinder<MessageBean> implements View.OnClickListener,
        View.OnLongClickListener {

    protected SimpleDateFormat sdf_yyyyMMddHHmm = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    protected SimpleDateFormat sdf_MMddHHmm = new SimpleDateFormat(
            "MM-dd HH:mm");

    protected Context mContext;
    protected BaseMsgFragment mFrag;

    public DefaultMsgViewBinder(Context context, BaseMsgFragment fragment) {
        this.mContext = context;
        this.mFrag = fragment;
    }

    @Override
    protected void renderEntity(View itemView, WrapDataEntity<MessageBean> wrapEntity)
            throws AppException {
        // Without a context the row is left untouched.
        if (mContext == null) {
            return;
        }

        MessageBean entity = wrapEntity.getData();

        TextView title = (TextView) itemView.findViewById(R.id.tv_title);
        title.setText(entity.getTitle());

        ((TextView) itemView.findViewById(R.id.tv_content)).setText(entity.getContent());

        TextView time = (TextView) itemView.findViewById(R.id.tv_time);
        long createTime = entity.getCreateTime();
        // One calendar gives both years: first the current year in GMT+08:00, then, after
        // setTimeInMillis, the message's year. A message from this year shows as "MM-dd HH:mm",
        // and one from another year as "yyyy-MM-dd HH:mm".
        Calendar about = Calendar.getInstance(
                TimeZone.getTimeZone("GMT+08:00"), Locale.CHINA);
        int nowYear = about.get(Calendar.YEAR);
        about.setTimeInMillis(createTime);
        int aboutYear = about.get(Calendar.YEAR);
        time.setText((nowYear == aboutYear) ? sdf_MMddHHmm.format(about
                .getTime()) : sdf_yyyyMMddHHmm.format(about.getTime()));

        SimpleDraweeView type = (SimpleDraweeView) itemView.findViewById(R.id.iv_type);
        // An empty image leaves the view INVISIBLE so the row keeps its layout.
        if (!TextUtils.isEmpty(entity.getImage())) {
            type.setImageURI(Uri.parse(entity.getImage()));
            type.setVisibility(View.VISIBLE);
        } else {
            type.setVisibility(View.INVISIBLE);
        }

        View unReadIndicator = itemView.findViewById(R.id.iv_unread);
        if (entity.isRead()) {
            unReadIndicator.setVisibility(View.GONE);
        } else {
            unReadIndicator.setVisibility(View.VISIBLE);
        }

        viewOnLongClickListener(itemView, entity, this);
        viewOnClickListener(itemView, entity, this);
    }

    /**
     * mContext must be a MsgCenterActivity here, or the cast throws. Only the clicked message's id
     * is written as read. iv_unread is looked up inside the clicked view, so the dot disappears
     * without a rebind.
     */
    private MessageBean clickRead(View v) {
        MessageBean msg = (MessageBean) ((WrapDataEntity) v.getTag()).getData();
        List<Integer> ids = new ArrayList<>(1);
        ids.add(msg.getId());
        ((MsgCenterActivity) mContext).getDbHelper().getMessageDao().readMsg(ids);
        v.findViewById(R.id.iv_unread).setVisibility(View.GONE);
        return msg;
    }

    @Override
    public void onClick(View v) {
        clickRead(v);
    }

    @Override
    public boolean onLongClick(View v) {
        MessageBean msg = clickRead(v);
        mFrag.showDeleteAlert(msg);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
