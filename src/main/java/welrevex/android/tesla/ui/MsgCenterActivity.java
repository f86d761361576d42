/*
 * Hosts two message tabs, normal messages at index 0 and system notices at index 1, in a
 * multi-fragment base activity. createPagerContext builds a MsgPagerTabContext per tab, binding
 * each tab view and tagging it with its index. Clicks use that tag to call switchTab. changeFocus
 * restyles a tab as pushed or normal, and createFragmentInstance builds the fragment class for a
 * position. The first page depends on login state. The activity also lends out a lazily acquired
 * ORMLite DatabaseHelper, released in onDestroy.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tordavia.android2.base.ui.BaseMultiFragsActivity;
import com.tordavia.android2.base.ui.fragment.BaseFragment;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.db.DatabaseHelper;
import welrevex.android.tesla.ui.fragment.NormalMsgFragment;
import welrevex.android.tesla.ui.fragment.SystemNoticeFragment;

public class MsgCenterActivity
        extends BaseMultiFragsActivity
        implements OnClickListener {

    private MsgPagerTabContext[] mTabContexts;
    protected DatabaseHelper mDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_center);
        mPageName = super.getString(R.string.msg_center);
        // Hands the root view to the base class, which then drives the fragment callbacks below.
        init(findViewById(R.id.root));
        ((TextView) findViewById(R.id.tv_menuname)).setText(R.string.msg_center);
        findViewById(R.id.act_header_back).setOnClickListener(this);
    }


    @Override
    protected void putFragmentArg(int fmtPos, Bundle fmtArg) {
        // Each fragment gets a page name made from this activity's name and its tab label, joined
        // by " - ".
        fmtArg.putString("mPageName", mPageName + " - " + super.getString(mTabContexts[fmtPos].mResTabName));
    }

    @Override
    protected void loadFirstPageData() {
        super.loadFirstPageData();
        // A logged-in user starts on normal messages (0); otherwise the system notice tab (1)
        // opens.
        if (SecurityHelper.isLogin()) {
            switchTab(0);
        } else {
            switchTab(1);
        }
    }

    @Override
    protected int getFragmentCount() {
        return 2;
    }

    @Override
    protected void createPagerContext(View fragsTabBarContainer) {
        mTabContexts = new MsgPagerTabContext[2];
        // The "_p" drawable fills the pushed slot, because the constructor takes the pushed image
        // before the normal one.
        mTabContexts[0] = new MsgPagerTabContext(NormalMsgFragment.class, R.id.tv_normal_msg, R.string.normal_msg, R.drawable.shape_order_btn_left_p, R.drawable.shape_order_btn_left);
        mTabContexts[1] = new MsgPagerTabContext(SystemNoticeFragment.class, R.id.tv_system_notice, R.string.system_notice, R.drawable.shape_order_btn_right_p, R.drawable.shape_order_btn_right);
        for (int i = 0; i < mTabContexts.length; i++) {
            MsgPagerTabContext context = mTabContexts[i];
            context.mTab = (TextView) fragsTabBarContainer.findViewById(context.mResTabId);
            // The Integer tag is what onClick casts back to pick the tab, so every tab view needs
            // one.
            context.mTab.setTag(Integer.valueOf(i));
            context.mTab.setOnClickListener(this);
        }
    }


    @Override
    protected BaseFragment createFragmentInstance(final int fmtPos)
            throws Exception {
        // Uses the no-argument constructor of the tab's fragment class.
        return (BaseFragment) mTabContexts[fmtPos].mClsFragment
                .newInstance();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void changeFocus(int preFragFmtPos, boolean isPush) {
        // Padding is saved before the background changes and restored after, since setting a
        // background resource can replace the view's padding with the drawable's own.
        int paddingTop = mTabContexts[preFragFmtPos].mTab.getPaddingTop();
        int paddingLeft = mTabContexts[preFragFmtPos].mTab.getPaddingLeft();
        int paddingRight = mTabContexts[preFragFmtPos].mTab.getPaddingRight();
        int paddingBottom = mTabContexts[preFragFmtPos].mTab
                .getPaddingBottom();
        mTabContexts[preFragFmtPos].mTab.setTextColor(isPush ? super
                .getResources().getColor(R.color.white) : super.getResources()
                .getColor(R.color.text_gray));
        mTabContexts[preFragFmtPos].mTab
                .setBackgroundResource(isPush ? mTabContexts[preFragFmtPos].mResTabImageOver
                        : mTabContexts[preFragFmtPos].mResTabImageNor);
        mTabContexts[preFragFmtPos].mTab.setPadding(paddingLeft, paddingTop,
                paddingRight, paddingBottom);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_header_back:
                finish();
                break;
            default:
                // Any view other than the back button reaching here must carry an Integer tag, as
                // only the tabs set up in createPagerContext do.
                switchTab((Integer) v.getTag());
                break;
        }

    }

    /**
     * Holds one tab's fragment class, view id, label string, bound TextView and pushed and normal
     * background drawables.
     */
    class MsgPagerTabContext {
        private final Class mClsFragment;
        private final int mResTabId;
        private final int mResTabName;
        private TextView mTab;
        private final int mResTabImageNor;
        private final int mResTabImageOver;


        public MsgPagerTabContext(Class clsFragment,
                                  int resTabId,
                                  int resTabName,
                                  int resTabImageOver,
                                  int resTabImageNor) {
            mClsFragment = clsFragment;
            mResTabId = resTabId;
            mResTabName = resTabName;
            mResTabImageOver = resTabImageOver;
            mResTabImageNor = resTabImageNor;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only when a helper was acquired, so a screen that never called getDbHelper does
        // not release one.
        if (mDbHelper != null) {
            OpenHelperManager.releaseHelper();
            mDbHelper = null;
        }
    }

    /**
     * Synchronized so concurrent callers share one helper. It acquires a new one through
     * OpenHelperManager when none is held or the held one has closed.
     */
    public synchronized DatabaseHelper getDbHelper() {

        if (mDbHelper == null || !mDbHelper.isOpen()) {
            mDbHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        }
        return mDbHelper;
    }
}
