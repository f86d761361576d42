/*
 * Switches between a progress area and a content area inside a fixed layout. The views exist only
 * between onViewCreated and onDestroyView, and every setter throws IllegalStateException outside
 * that time. A new view starts with progress shown unless content is already set.
 */
package com.tordavia.android2.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import welrevex.android.tesla.R;

/**
 * 带加载进度的Fragment: 内容设置之前显示进度, setContentShown(true)后显示内容.
 * 子类在onActivityCreated中调用setContentView.
 */
public class ProgressFragment extends BaseFragment {

    private View mProgressContainer;
    private ViewGroup mContentContainer;
    private View mContentView;
    private boolean mContentShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fw_progress_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressContainer = view.findViewById(R.id.fw_progress_container);
        mContentContainer = (ViewGroup) view.findViewById(R.id.fw_content_container);
        // Set to true first so the setContentShown(false) call below is not skipped by its
        // no-change check and really applies the visibility.
        mContentShown = true;
        if (mContentView == null) {
            setContentShown(false);
        }
    }

    @Override
    public void onDestroyView() {
        // All view references are cleared so a recreated view starts over, and the state is set to
        // hidden to match.
        mContentShown = false;
        mProgressContainer = null;
        mContentContainer = null;
        mContentView = null;
        super.onDestroyView();
    }

    public View getContentView() {
        return mContentView;
    }

    public void setContentView(int layoutResId) {
        ensureContent();
        View view = LayoutInflater.from(getActivity()).inflate(layoutResId, mContentContainer, false);
        setContentView(view);
    }

    public void setContentView(View view) {
        ensureContent();
        // Replaces any earlier content but does not change which area is visible; the caller still
        // has to call setContentShown(true).
        if (mContentView != null) {
            mContentContainer.removeView(mContentView);
        }
        mContentContainer.addView(view);
        mContentView = view;
    }

    /**
     * 显示内容(true)或进度(false)
     */
    public void setContentShown(boolean shown) {
        ensureContent();
        // Asking for the state already shown does nothing, so repeated calls do not touch the
        // views.
        if (mContentShown == shown) {
            return;
        }
        mContentShown = shown;
        mProgressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        mContentContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void ensureContent() {
        if (mContentContainer == null || mProgressContainer == null) {
            throw new IllegalStateException("Content view not yet created");
        }
    }
}
