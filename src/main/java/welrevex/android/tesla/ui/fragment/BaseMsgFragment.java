/*
 * Base for message-list screens: subclasses supply the row layout, the row binder, a message-type
 * test and the queries that return lists of messages, and this class hands those lists to the
 * inherited onSuccess. The fragment registers on the default EventBus in onCreate and unregisters
 * in onDestroy, and a received message reloads the list when checkMessageType accepts it.
 * showDeleteAlert offers a delete choice that removes a message from both the adapter's data and
 * the database.
 */
package welrevex.android.tesla.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.ui.fragment.BaseListFragment;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.R;
import welrevex.android.tesla.db.MessageBean;
import welrevex.android.tesla.event.MessageReceivedEvent;
import welrevex.android.tesla.ui.MsgCenterActivity;

public abstract class BaseMsgFragment extends BaseListFragment {

    protected static final int PAGE_MAX = 20;

    protected TextView tvNoData;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must contain tv_nodata, looked up below; initView runs before init(v, 0) so
        // subclasses can prepare their views first.
        super.setContentView(R.layout.frag_msg_list);
        super.setContentShown(true);
        View v = getContentView();
        tvNoData = (TextView) v.findViewById(R.id.tv_nodata);
        initView(v);
        init(v, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageReceivedEvent event) {
        // Only messages the subclass accepts trigger a reload through newData.
        if (checkMessageType(event.getMsg())) newData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and released in onDestroy, so the subscription covers the
        // fragment's whole lifetime rather than only its view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void initView(View contentView) {
    }

    @Override
    public void load(View v) {
        mLoadingView = v;
        mPtr.setVisibility(View.VISIBLE);
        // The subclass is asked for the rows after those already shown, using the adapter's real
        // item count as offset; with 20 rows shown it gets offset 20.
        onSuccess(0, addPars(), getAddDataList(mAdapter.getRealCount()));
    }

    @Override
    protected void newData() {
        mPtr.setVisibility(View.VISIBLE);
        // Unlike load, no offset is passed: the subclass returns the newest list from the start.
        onSuccess(0, newPars(), getNewDataList());
    }

    @Override
    protected final AutoloadListAdapter getAdapter() {
        AutoloadListAdapter adapter = new AutoloadListAdapter(mContext, getItemLayout(), this);
        adapter.setViewBinder(getViewBinder());
        return adapter;
    }

    @Override
    protected void beforeSetList(List datas, boolean setData) {
        super.beforeSetList(datas, setData);
        // The no-data label shows only when setData is true and the list is null or empty; an
        // empty list with setData false keeps it hidden.
        if ((datas != null && !datas.isEmpty()) || !setData) tvNoData.setVisibility(View.GONE);
        else tvNoData.setVisibility(View.VISIBLE);
    }

    @Override
    protected Bundle getPars() {
        return null;
    }

    protected abstract EntityViewBinder getViewBinder();

    protected abstract int getItemLayout();

    /**
     * 接收到消息后调用该方法进行判断消息类型，如果是自己的则刷新列表
     *
     * @param messageBean 消息
     */
    protected abstract boolean checkMessageType(MessageBean messageBean);

    protected abstract List getAddDataList(int offset);

    protected abstract List getNewDataList();

    public void showDeleteAlert(final MessageBean messageBean) {
        new AlertDialog.Builder(mContext)
                .setTitle("选择操作")
                .setItems(new String[]{"删 除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The search, removal and database delete all run under the shared lock
                        // that guards the adapter's data.
                        synchronized (lock) {
                            List datas = mAdapter.getListData();
                            int index = -1;
                            for (int i = 0; i < datas.size(); i++) {
                                if (messageBean.getId() == ((MessageBean) ((WrapDataEntity) datas.get(i)).getData()).getId()) {
                                    index = i;
                                    break;
                                }
                            }
                            // An index of -1 means the message is no longer listed, so nothing is
                            // deleted.
                            if (index > -1) {
                                WrapDataEntity wi = (WrapDataEntity) datas.remove(index);
                                // mContext must be a MsgCenterActivity, whose helper supplies the
                                // message DAO; the row is already removed from the list, and the
                                // adapter only gets the list back if the database reports success.
                                if (((MsgCenterActivity) mContext).getDbHelper().getMessageDao().remove(((MessageBean) wi.getData()).getId())) {
                                    mAdapter.setListData(datas);
                                }
                            }
                        }
                    }
                })
                .create().show();
    }
}
