/*
 * Shows the logged-in user's stored messages of every type except 7, read a page at a time from
 * the local message database that MsgCenterActivity owns. The base message fragment calls
 * getNewDataList for a fresh first page and getAddDataList to continue from the last loaded id,
 * then passes the result through beforeSetList. With nobody logged in, both queries return empty
 * lists, and beforeSetList swaps the pull-to-refresh list for a login prompt whose link opens the
 * login screen. A LoginEvent reloads the first page.
 */
package welrevex.android.tesla.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.db.MessageBean;
import welrevex.android.tesla.event.LoginEvent;
import welrevex.android.tesla.ui.GeneralLoginActivity;
import welrevex.android.tesla.ui.MsgCenterActivity;
import welrevex.android.tesla.ui.viewbinder.DefaultMsgViewBinder;

public class NormalMsgFragment extends BaseMsgFragment implements View.OnClickListener{
    protected TextView tvNoLogin;
    protected TextView tvGotoLogin;

    @Override
    protected void initView(View view) {
        super.initView(view);

        tvNoLogin = (TextView)view.findViewById(R.id.tv_nologin);
        tvGotoLogin = (TextView)view.findViewById(R.id.tv_gotologin);
        tvGotoLogin.setOnClickListener(this);
    }

    protected int getItemLayout(){
        return R.layout.item_system_notice;
    }

    @Override
    protected List getAddDataList(int lastId) {
        // The cast assumes the hosting activity is MsgCenterActivity; any other host throws
        // ClassCastException. lastId is passed through so the query continues after the last row
        // already shown.
        if(SecurityHelper.isLogin()) {
            return ((MsgCenterActivity) mContext).getDbHelper().getMessageDao().findByUserAndNotType(SecurityHelper.findUserData().getUser().getId(), 7, lastId, PAGE_MAX);
        }
        return new ArrayList<>(0);
    }

    @Override
    protected List getNewDataList() {
        if(SecurityHelper.isLogin()) {
            // Passing 0 instead of a last id starts the query from the first page of at most
            // PAGE_MAX rows.
            return ((MsgCenterActivity) mContext).getDbHelper().getMessageDao().findByUserAndNotType(SecurityHelper.findUserData().getUser().getId(), 7, 0, PAGE_MAX);
        }
        return new ArrayList<>(0);
    }

    @Override
    protected boolean checkMessageType(MessageBean bean) {
        // This is the exact opposite of SystemNoticeFragment's check, so each message type belongs
        // to one of the two tabs.
        return bean.getType() != 7;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Re-runs the first-page load so that once the user signs in, the list replaces the login
        // prompt.
        super.newData();
    }

    @Override
    protected void beforeSetList(List list, boolean append) {
        if(SecurityHelper.isLogin()){
            tvNoLogin.setVisibility(View.GONE);
            tvGotoLogin.setVisibility(View.GONE);

            super.beforeSetList(list, append);
        }else{
            tvNoLogin.setVisibility(View.VISIBLE);
            tvGotoLogin.setVisibility(View.VISIBLE);
            mPtr.setVisibility(View.GONE);

            // Underlines the prompt link. It repeats on every logged-out refresh, which sets the
            // same flags each time.
            tvGotoLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvGotoLogin.getPaint().setAntiAlias(true);

            mAdapter.setListData(new ArrayList<>(0));
        }

    }

    @Override
    protected EntityViewBinder getViewBinder(){
        return new DefaultMsgViewBinder(mContext,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_gotologin:
                startActivity(new Intent(mContext, GeneralLoginActivity.class));
                break;
        }
    }
}
