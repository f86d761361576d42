/*
 * A tab host that creates each fragment on its first selection and later only hides and shows it,
 * so fragments keep their state while other tabs are shown. init must run after setContentView: it
 * lets the subclass find its tabs, sizes the fragment array, finds or adds the container, then
 * switches to tab 0. After each switch the chosen fragment's onChoose is posted, so it runs after
 * the transaction has been applied.
 */
package com.tordavia.android2.base.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tordavia.android2.base.ui.fragment.BaseFragment;
import com.tordavia.android2.base.util.LogUtils;

import welrevex.android.tesla.R;

/**
 * 多个Fragment切换(选项卡)的Activity, Fragment放在布局中id为frags_content的容器里
 */
public abstract class BaseMultiFragsActivity extends BaseActivity {

    private BaseFragment[] mFragments;

    /**
     * -1 means no tab has been shown yet; loadFirstPageData and the hide step in switchTab both
     * depend on it.
     */
    private int mCurrentIndex = -1;

    private int mContainerId;

    private final Handler mHandler = new Handler();

    /**
     * 初始化选项卡, 在setContentView之后调用
     *
     * @param root
     *            包含选项卡和Fragment容器的根布局
     */
    protected void init(View root) {
        createPagerContext(root);
        // Sized once from getFragmentCount; switchTab ignores any index outside 0 to count minus
        // 1.
        mFragments = new BaseFragment[getFragmentCount()];
        mContainerId = findContainer(root);
        loadFirstPageData();
    }

    private int findContainer(View root) {
        // Searched in the activity's whole view tree, not only under root. The fallback container
        // gets the same id, and root must be a ViewGroup for it to be added.
        View container = findViewById(R.id.frags_content);
        if (container != null) {
            return container.getId();
        }
        // 布局中没有容器时, 在根布局末尾追加一个, 占满剩余空间
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.frags_content);
        ((ViewGroup) root).addView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame.getId();
    }

    /**
     * 在根布局中找到各个选项卡
     */
    protected abstract void createPagerContext(View root);

    protected abstract BaseFragment createFragmentInstance(int index) throws Exception;

    protected abstract int getFragmentCount();

    /**
     * 选项卡获得或失去焦点时改变它的样式
     */
    protected abstract void changeFocus(int index, boolean focus);

    /**
     * 创建Fragment时传给它的参数
     */
    protected void putFragmentArg(int index, Bundle arguments) {
        // An override that does not call super drops the mPageName argument that
        // BaseFragment.onCreate reads.
        arguments.putString("mPageName", mPageName);
    }

    /**
     * 显示第一页
     */
    protected void loadFirstPageData() {
        if (mCurrentIndex < 0 && mFragments.length > 0) {
            switchTab(0);
        }
    }

    /**
     * 切换到第index个选项卡
     */
    protected void switchTab(int index) {
        // Selecting the current tab or an out-of-range index does nothing, so reselecting a tab
        // does not call onChoose again.
        if (index == mCurrentIndex || index < 0 || index >= mFragments.length) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final BaseFragment fragment;
        if (mFragments[index] == null) {
            try {
                fragment = createFragmentInstance(index);
            } catch (Exception e) {
                LogUtils.e(TAG, e);
                // If creation fails, nothing changes: the transaction is never committed, and the
                // current tab and focus stay as they were.
                return;
            }
            Bundle arguments = new Bundle();
            putFragmentArg(index, arguments);
            fragment.setArguments(arguments);
            mFragments[index] = fragment;
            if (mCurrentIndex >= 0) {
                transaction.hide(mFragments[mCurrentIndex]);
            }
            transaction.add(mContainerId, fragment);
        } else {
            fragment = mFragments[index];
            if (mCurrentIndex >= 0) {
                transaction.hide(mFragments[mCurrentIndex]);
            }
            transaction.show(fragment);
        }
        // commit only schedules the transaction, which is why the onChoose call below is posted
        // rather than made directly.
        transaction.commit();

        if (mCurrentIndex >= 0) {
            changeFocus(mCurrentIndex, false);
        }
        changeFocus(index, true);
        mCurrentIndex = index;

        // 事务提交后(Fragment的视图已创建)再通知被选中
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the fragment that is still current, added and hosted by an activity that is
                // not finishing gets onChoose. After quick switches, only the last tab's post
                // passes.
                if (mFragments[mCurrentIndex] == fragment && fragment.isAdded() && !isFinishing()) {
                    fragment.onChoose();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops pending onChoose posts so none runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
