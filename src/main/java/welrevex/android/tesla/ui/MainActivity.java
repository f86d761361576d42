/*
 * Hosts the main screen's fragments behind three bottom tabs. There are four fragment slots, but
 * the user tab serves two of them: the user centre when logged in and the login page otherwise,
 * chosen each time that tab is pressed. The base class calls the create, count, argument and focus
 * hooks below, and focus changes recolour the tabs. Login, logout and more-login events on the
 * event bus swap between the user and login slots. The activity is registered on the bus from
 * onCreate until onDestroy.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.base.ui.BaseMultiFragsActivity;
import com.tordavia.android2.base.ui.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.event.LoginEvent;
import welrevex.android.tesla.event.LogoutEvent;
import welrevex.android.tesla.event.MoreLoginEvent;
import welrevex.android.tesla.ui.fragment.MainLocFragment;
import welrevex.android.tesla.ui.fragment.MainLoginFragment;
import welrevex.android.tesla.ui.fragment.MainMoreFragment;
import welrevex.android.tesla.ui.fragment.MainUserFragment;

/**
 * 主页面：底部选项卡 首页 / 更多 / 我的（未登录时显示登录）
 */
public class MainActivity extends BaseMultiFragsActivity implements View.OnClickListener {

    /**
     * These indexes address FRAGMENTS, TAB_NAMES and mTabs alike, so all three arrays must keep
     * the same order.
     */
    private static final int INDEX_LOC = 0;
    private static final int INDEX_MORE = 1;
    private static final int INDEX_USER = 2;
    private static final int INDEX_LOGIN = 3;

    /**
     * Entries are created by reflection in createFragmentInstance, so each class needs an
     * accessible no-argument constructor.
     */
    private static final Class[] FRAGMENTS = {
            MainLocFragment.class, MainMoreFragment.class, MainUserFragment.class, MainLoginFragment.class
    };
    /**
     * The login slot reuses the user tab's name, so both pages get the same page name.
     */
    private static final int[] TAB_NAMES = {
            R.string.main_tab_loc, R.string.main_tab_more, R.string.main_tab_user, R.string.main_tab_user
    };

    private TextView[] mTabs;
    /**
     * -1 means no slot currently has focus.
     */
    private int mFocusIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        mPageName = super.getString(R.string.main_page);
        // Paired with unregister in onDestroy, so the bus does not keep delivering to a destroyed
        // activity.
        EventBus.getDefault().register(this);
        init(findViewById(R.id.root));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void createPagerContext(View root) {
        TextView tabLoc = (TextView) root.findViewById(R.id.tv_main_tab_loc);
        TextView tabMore = (TextView) root.findViewById(R.id.tv_main_tab_more);
        TextView tabUser = (TextView) root.findViewById(R.id.tv_main_tab_user);
        // 我的 与 登录 共用一个选项卡
        mTabs = new TextView[]{tabLoc, tabMore, tabUser, tabUser};
        tabLoc.setOnClickListener(this);
        tabMore.setOnClickListener(this);
        tabUser.setOnClickListener(this);
    }

    @Override
    protected BaseFragment createFragmentInstance(int index) throws Exception {
        return (BaseFragment) FRAGMENTS[index].newInstance();
    }

    @Override
    protected int getFragmentCount() {
        return FRAGMENTS.length;
    }

    @Override
    protected void putFragmentArg(int index, Bundle arguments) {
        // Relies on mPageName being set in onCreate before init runs; for example page name 'Main'
        // and tab name 'Me' give 'Main - Me'.
        arguments.putString("mPageName", mPageName + " - " + super.getString(TAB_NAMES[index]));
    }

    @Override
    protected void changeFocus(int index, boolean focus) {
        // Losing focus clears mFocusIndex only when it is the slot being unfocused, so a late
        // unfocus of an old slot cannot wipe the new one.
        if (focus) {
            mFocusIndex = index;
        } else if (mFocusIndex == index) {
            mFocusIndex = -1;
        }
        for (int i = 0; i < mTabs.length; i++) {
            // Views are compared, not indexes: with focus on slot 3 both entries 2 and 3 match, so
            // the shared user tab turns green and the others take the normal colour.
            boolean chosen = mFocusIndex >= 0 && mTabs[i] == mTabs[mFocusIndex];
            mTabs[i].setTextColor(getResources().getColor(chosen ? R.color.deep_green : R.color.text_normal));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_main_tab_loc) {
            switchTab(INDEX_LOC);
        } else if (v.getId() == R.id.tv_main_tab_more) {
            switchTab(INDEX_MORE);
        } else if (v.getId() == R.id.tv_main_tab_user) {
            switchUserTab();
        }
    }

    /**
     * 我的：已登录显示个人中心，否则显示登录
     */
    private void switchUserTab() {
        switchTab(SecurityHelper.isLogin() ? INDEX_USER : INDEX_LOGIN);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Moves to the user centre only when the login page is showing; otherwise the next tap on
        // the user tab picks the right slot.
        if (event.isSuccess() && mFocusIndex == INDEX_LOGIN) {
            switchTab(INDEX_USER);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        // A logout while the user centre is showing swaps it for the login page; other tabs stay
        // as they are.
        if (mFocusIndex == INDEX_USER) {
            switchTab(INDEX_LOGIN);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MoreLoginEvent event) {
        // Behaves like tapping the user tab: the login page or the user centre, depending on the
        // current login state.
        switchUserTab();
    }
}
