/*
 * Adds a trailing sentinel row to the wrapping adapter, and showing that row asks an Autoloadable
 * for more data. The autoload layout and binder are appended last, so the sentinel's negative type
 * maps to the last view type. setListData adds the sentinel only to pages of 20 or more items, and
 * addListData inserts later pages before it.
 */
package com.tordavia.android2.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tordavia.android2.base.Autoloadable;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.viewbinder.AutoloadViewBinder;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import java.util.List;

import welrevex.android.tesla.R;

/**
 * 列表末尾带有自动加载项的适配器
 */
public class AutoloadListAdapter extends WrapEntityListAdapter {

	/**
	 * Sentinel appended after full pages. The constructor sets its type to -1, and any negative
	 * type marks the autoload row.
	 */
	private WrapDataEntity lastEntity = new WrapDataEntity(null);
	private Autoloadable mAutoloader;
	private AutoloadViewBinder mViewBinder;

	public AutoloadListAdapter(Context context, int res, Autoloadable autoLoader) {
		this(context, new int[] { res }, autoLoader);
	}

	public AutoloadListAdapter(Context context, int[] resources,
			Autoloadable loader) {
		super(context, resources);
		int[] newResource = new int[mResources.length + 1];
		for (int i = 0; i < mResources.length; i++) {
			newResource[i] = mResources[i];
		}
		newResource[mResources.length] = R.layout.widget_autoload;
		mResources = newResource;
		mAutoloader = loader;
		lastEntity.setType(-1);
		mViewBinder = new AutoloadViewBinder(context);
	}

	@Override
	public void setViewBinder(EntityViewBinder viewBinder) {
		super.setViewBinder(viewBinder);
		// Appended after the caller's binders so that, with one binder per caller layout, its
		// index matches the autoload layout's index.
		mViewBinders.add(mViewBinder);
	}

	@Override
	public void setViewBinders(List<EntityViewBinder> viewBinders) {
		super.setViewBinders(viewBinders);
		mViewBinders.add(mViewBinder);
	}

	@Override
	public void addListData(List listdata) {
		if (listdata == null || listdata.isEmpty())
			return;
		// When the adapter is empty the index is -1, and BaseListAdapter drops the batch.
		super.addListData(super.getCount() - 1, listdata);// 最后一个是Autoload,新数据加在它之前
	}

	@Override
	public void setListData(List listdata) {
		// The sentinel is appended to the caller's own list.
		if (listdata != null && !listdata.isEmpty() && listdata.size() >= 20) {// 需要加上Autoload,无Autoload就代表是最后一页
			listdata.add(lastEntity);
		}
		super.setListData(listdata);
	}

	@Override
	protected View createOrReuseOldView(WrapDataEntity entity, int position,
			View convertView, ViewGroup parent) {
		View view = super.createOrReuseOldView(entity, position, convertView,
				parent);
		if (entity.getType() != null && entity.getType() < 0
				&& mAutoloader != null) {
			mAutoloader.load(view);
			return view;
		}
		return view;
	}

	@Override
	public int getWrapDataViewType(WrapDataEntity entity) {
		if (entity.getType() != null && entity.getType() < 0) {
			return super.getViewTypeCount() - 1;
		}
		// Every other item uses view type 0, and so the first layout and binder, even when several
		// layouts were given.
		return 0;
	}

	public int getRealCount() {
		List datas = getListData();
		if (!datas.isEmpty()) {
			WrapDataEntity lastData = (WrapDataEntity) datas
					.get(datas.size() - 1);
			if (lastEntity.equals(lastData)) {
				return datas.size() - 1;
			}
			return datas.size();
		}
		return 0;
	}
}
