/*
 * A list screen where pull-to-refresh and load-more share one API key: init starts an automatic
 * refresh that calls newData, and the adapter's load row calls load to get the next page. Both
 * requests mark their Bundle with "&type" set to "new" or "add". DataManager does not send that
 * key but returns the Bundle, and onSuccess uses it to decide whether to replace or append. Pages
 * are 20 items, requested with from and length.
 */
package com.tordavia.android2.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.Autoloadable;
import com.tordavia.android2.base.DataManager;
import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.net.callback.DataCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import welrevex.android.tesla.R;

/**
 * 下拉刷新, 滚动到底部自动加载的列表Activity
 */
public abstract class BaseListActivity extends ProgressActivity implements DataCallback, Autoloadable {

    /**
     * Held while beforeSetList and the adapter update run, so subclass code that takes the same
     * lock sees the two as one step.
     */
    protected Object lock = new Object();

    protected PtrFrameLayout mPtr;

    protected ListView mPtrContent;

    protected AutoloadListAdapter mAdapter;

    protected View mLoadingView;

    private int mFuncKey;

    /**
     * Needs a layout with ptr and ptr_content views. getAdapter is called once here, so the
     * adapter exists before any newData, load or addPars call.
     */
    protected void init(View root, int funcKey) {
        this.mFuncKey = funcKey;

        mPtr = (PtrFrameLayout) root.findViewById(R.id.ptr);
        mPtr.setKeepHeaderWhenRefresh(true);
        mPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                newData();
            }
        });
        mPtrContent = (ListView) mPtr.findViewById(R.id.ptr_content);
        mAdapter = getAdapter();
        mPtrContent.setAdapter(mAdapter);
        // Starts the first refresh, which reaches newData through the handler set above.
        mPtr.autoRefresh(true, 100);
    }

    /**
     * 获取初始数据
     */
    protected void newData() {
        DataManager.getInstance().getData(mContext, mFuncKey, newPars(), this);
    }

    protected final Bundle newPars() {
        Bundle extra = getPars();
        if (extra == null) {
            extra = new Bundle();
        }
        // The paging keys are written after getPars, so they override the same keys from it;
        // appendParams runs last and could override them, hence its warning.
        extra.putInt("from", 0);
        extra.putInt("length", 20);
        extra.putString("&type", "new");
        appendParams(extra);
        return extra;
    }

    protected final Bundle addPars() {
        Bundle extra = getPars();
        if (extra == null) {
            extra = new Bundle();
        }
        // The next page starts at the adapter's real count: with 20 items loaded, from is 20 and
        // length is 20.
        extra.putInt("from", mAdapter.getRealCount());
        extra.putInt("length", 20);
        extra.putString("&type", "add");
        appendParams(extra);
        return extra;
    }

    /**
     * 列表请求的参数
     */
    protected abstract Bundle getPars();

    /**
     * 添加新的参数,注意不要覆盖了相同的key为from,length,&type的value
     */
    protected void appendParams(Bundle bundle) {
    }

    protected abstract AutoloadListAdapter getAdapter();

    @Override
    public void onFailure(int apiId, Bundle params, AppException e) {
        // A failure only ends the refresh animation; the list and the load row are left as they
        // were.
        mPtr.refreshComplete();
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object result) {
        // The branch is chosen by the marker returned in params, not by apiId; a Bundle with
        // neither marker only ends the refresh.
        if ("new".equals(params.getString("&type"))) {
            synchronized (lock) {
                beforeSetList((List) result, true);
                mAdapter.setListData((List) result);
            }
            // A null or empty first page hides the list; any data shows it again.
            showNoDataHint(result == null || ((List) result).isEmpty());
        } else if ("add".equals(params.getString("&type"))) {
            synchronized (lock) {
                beforeSetList((List) result, false);
                mAdapter.addListData((List) result);
            }
            // An empty page changes the load row's text to no_data; this happens only once load
            // has stored a loading view.
            if ((result == null || ((List) result).isEmpty()) && mLoadingView != null) {
                TextView tv = (TextView) mLoadingView.findViewById(R.id.tv_loading);
                tv.setText(R.string.no_data);
            }
        }
        mPtr.refreshComplete();
    }

    /**
     * 方便子类针对列表数据由于数据格式不同,进行分组处理
     *
     * @param objects
     *            实体数据
     * @param isNewData
     *            是否是新数据
     */
    protected void beforeSetList(List objects, boolean isNewData) {
    }

    /**
     * 首页数据为空时隐藏列表, 有数据时显示
     */
    public void showNoDataHint(boolean shown) {
        mPtrContent.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void load(View loadingView) {
        mLoadingView = loadingView;
        DataManager.getInstance().getData(mContext, mFuncKey, addPars(), this);
    }
}
