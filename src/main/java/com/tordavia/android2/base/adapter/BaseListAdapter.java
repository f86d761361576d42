/*
 * Base list adapter holding items in its own ArrayList, with subclasses supplying getView. The
 * add, remove and set methods change that list and call notifyDataSetChanged. addListData ignores
 * null, empty or out-of-range input, while setListData always clears the list before copying.
 */
package com.tordavia.android2.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected String TAG;
	private List<T> mData;

	public BaseListAdapter(Context context) {
		TAG = getClass().getSimpleName();
		mContext = context;
		mData = new ArrayList<T>();
	}

	public BaseListAdapter(Context context, List<T> data) {
		this(context);
		if (data != null)
			mData.addAll(data);
	}

	/**
	 * Returns the internal list itself, so changes made through it skip notifyDataSetChanged.
	 */
	public List<T> getListData() {
		return mData;
	}

	public void addListData(List<T> list) {
		addListData(mData.size(),list);
	}

	/**
	 * Valid indexes run from 0 to size inclusive, and index size appends at the end.
	 */
	public void addListData(int index, List<T> list) {
		if (index <= -1 || index > mData.size() || list == null
				|| list.isEmpty())
			return;
		mData.addAll(index, list);
		notifyDataSetChanged();
	}

	public void addData(T t) {
		if (t != null) {
			mData.add(t);
			notifyDataSetChanged();
		}
	}

	public void remove(T t) {
		if (mData.contains(t)) {
			mData.remove(t);
			notifyDataSetChanged();
		}
	}

	public void setListData(List<T> list) {
		mData.clear();
		if (list != null && !list.isEmpty()) {
			mData.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		// Positions past the end yield null instead of throwing.
		if (position > getCount() - 1) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

}
