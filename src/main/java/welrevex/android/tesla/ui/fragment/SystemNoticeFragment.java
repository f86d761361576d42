/*
 * Message tab holding only type 7 messages from MsgCenterActivity's local database. It covers
 * every user and makes no login check, unlike NormalMsgFragment, which holds the other types for
 * the logged-in user.
 */
package welrevex.android.tesla.ui.fragment;

import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import java.util.List;

import welrevex.android.tesla.R;
import welrevex.android.tesla.db.MessageBean;
import welrevex.android.tesla.ui.MsgCenterActivity;
import welrevex.android.tesla.ui.viewbinder.DefaultMsgViewBinder;

public class SystemNoticeFragment extends BaseMsgFragment {
    protected int getItemLayout(){
        return R.layout.item_system_notice;
    }

    @Override
    protected List getAddDataList(int lastId) {
        return ((MsgCenterActivity) mContext).getDbHelper().getMessageDao().findByType(7, lastId,PAGE_MAX);
    }

    @Override
    protected List getNewDataList() {
        // Starting id 0 loads the first page of at most PAGE_MAX rows; getAddDataList continues
        // from lastId.
        return ((MsgCenterActivity) mContext).getDbHelper().getMessageDao().findByType(7, 0,PAGE_MAX);
    }

    @Override
    protected boolean checkMessageType(MessageBean bean) {
        return bean.getType() == 7;
    }

    @Override
    protected EntityViewBinder getViewBinder(){
        return new DefaultMsgViewBinder(mContext,this);
    }
}
