/*
 * Keeps the Activity and typed view a domain works with, set by onCreate and cleared by onDestroy.
 */
package welrevex.android.tesla.domain;

import android.app.Activity;

import welrevex.android.tesla.domain.view.BaseView;

/**
 * 基类domain
 */
public class BaseDomain<V extends BaseView> {
    // context页面的引用
    protected Activity    mContext;
    protected V           mView;

    public void onCreate(Activity context, V view) {
        mContext = context;
        mView = view;
    }

    /**
     * After this, mContext and mView stay null until onCreate runs again.
     */
    public void onDestroy() {
        mContext = null;
        mView = null;
    }
}
