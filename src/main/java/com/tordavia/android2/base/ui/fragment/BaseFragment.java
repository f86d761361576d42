/*
 * A base fragment that stores its host when the host is a BaseActivity and reads its page name
 * from the "mPageName" argument that BaseMultiFragsActivity puts in.
 */
package com.tordavia.android2.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.tordavia.android2.base.ToastHolder;
import com.tordavia.android2.base.ui.BaseActivity;
import com.tordavia.android2.base.util.LogUtils;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment {

    protected BaseActivity mContext;

    protected String TAG = getClass().getSimpleName();

    /** 页面名称, 由宿主通过参数"mPageName"传入 */
    protected String mPageName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With any other host, mContext is not set by this method, so subclasses must check it
        // before use.
        if (context instanceof BaseActivity) {
            mContext = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("mPageName")) {
            mPageName = args.getString("mPageName");
        }
    }

    /**
     * 在选项卡中被选中时由宿主调用
     */
    public void onChoose() {
        LogUtils.d(TAG, "onChoose " + (mPageName == null ? "" : mPageName));
    }

    public void androidToast(String msg) {
        // Toasts are skipped while the fragment is detached, since getActivity returns null then;
        // the application context keeps the toast from holding the activity.
        if (msg != null && getActivity() != null) {
            ToastHolder.showToast(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    public void androidToast(int resId) {
        if (getActivity() != null) {
            ToastHolder.showToast(getActivity().getApplicationContext(), resId, Toast.LENGTH_SHORT);
        }
    }
}
