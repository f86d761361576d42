/*
 * Registers each activity with AppManager in onCreate and removes it in onDestroy, so the
 * manager's list follows the live screens. Each activity holds at most one lazily created progress
 * dialog. onDestroy closes the dialog first so it is not left showing on a window that is going
 * away.
 */
package com.tordavia.android2.base.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tordavia.android2.AppManager;

import welrevex.android.tesla.R;

/**
 * 所有Activity的基类: 维护Activity栈, 提供加载对话框
 */
public class BaseActivity extends FragmentActivity {

    protected BaseActivity mContext = this;

    protected String TAG = getClass().getSimpleName();

    /** 页面名称, 由子类设置 */
    protected String mPageName;

    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        closeLoadingProgress();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void showLoadingDialog() {
        showLoadingDialog(R.string.data_loading);
    }

    public void showLoadingDialog(int msgResId) {
        // No dialog appears once the activity is finishing. Repeated calls reuse one dialog and
        // only change its text, so show is never called on a dialog already showing.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setIndeterminate(true);
            // Only outside touches are disabled, so the back key can still cancel the dialog.
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(getString(msgResId));
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void closeLoadingProgress() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
