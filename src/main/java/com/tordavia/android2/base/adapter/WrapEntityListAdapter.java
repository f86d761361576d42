/*
 * Wraps each incoming BaseEntity in a WrapDataEntity that carries a 1-based serial number and a
 * flag from its view binder, then draws rows from those wrappers. One view type index picks both
 * the layout in mResources and the binder in mViewBinders. getView fetches the wrapper, inflates
 * or reuses a view, binds it, and tags the view with the wrapper, with protected hooks around each
 * step.
 */
package com.tordavia.android2.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.tordavia.android2.base.entity.BaseEntity;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.ui.BaseActivity;
import com.tordavia.android2.base.util.LogUtils;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import java.util.ArrayList;
import java.util.List;

public class WrapEntityListAdapter extends BaseListAdapter {

	protected int[] mResources;
	/**
	 * The binder at index k serves view type k. Binders must be registered before data is set,
	 * because flags are computed while wrapping.
	 */
	protected List<EntityViewBinder> mViewBinders = new ArrayList<EntityViewBinder>(
			1);
	private LayoutInflater mLayoutInflater;
	/**
	 * Hides the inherited TAG, so getView logs under this class's name even in subclasses.
	 */
	private static final String TAG = WrapEntityListAdapter.class
			.getSimpleName();

	public WrapEntityListAdapter(Context context, int res) {
		super(context);
		mResources = new int[1];
		mResources[0] = res;
	}

	public WrapEntityListAdapter(Context context, int[] resources) {
		super(context);
		mResources = resources;
	}

	public void setViewBinder(EntityViewBinder viewBinder) {
		mViewBinders.add(viewBinder);
	}

	public void setViewBinders(List<EntityViewBinder> viewBinders) {
		mViewBinders.addAll(viewBinders);
	}

	@Override
	public int getViewTypeCount() {
		return mResources.length;
	}

	@Override
	public int getItemViewType(int position) {
		if (getViewTypeCount() == 1) {
			return 0;
		}
		// The subclass's getWrapDataViewType decides the type only when there are several layouts.
		return getWrapDataViewType((WrapDataEntity) getItem(position));
	}

	@Override
	public void addListData(List list) {
		// New items are numbered from getCount()+1, so with 20 items held the batch gets 21, 22
		// and so on. The base class then routes through the indexed override, which renumbers the
		// wrappers to the same values.
		super.addListData(createWrapDataList(list, getCount() + 1));
	}

	@Override
	public void addListData(int index, List list) {
		super.addListData(index, createWrapDataList(list, getCount() + 1));
	}

	@Override
	public void addData(Object t) {
		super.addData(createWrapData((BaseEntity) t, getCount() + 1));
	}

	@Override
	public void setListData(List list) {
		if (list != null) {
			// Replacing the data restarts numbering at 1.
			super.setListData(createWrapDataList(list, 1));
		} else {
			super.setListData(null);
		}
	}

	protected EntityViewBinder getViewBinder(WrapDataEntity entity, int position) {
		if (!mViewBinders.isEmpty()) {
			return mViewBinders.get(getWrapDataViewType(entity));
		}
		return null;
	}

	private List<WrapDataEntity> createWrapDataList(List list, int sn) {
		List<WrapDataEntity> wrapEntityList = new ArrayList<WrapDataEntity>(
				list.size());
		for (int i = 0; i < list.size(); i++) {
			WrapDataEntity wrapEntity = null;
			BaseEntity t = (BaseEntity) list.get(i);
			// Items that are already wrapped, such as the autoload sentinel, are reused and
			// renumbered instead of wrapped again.
			if (t instanceof WrapDataEntity) {
				wrapEntity = (WrapDataEntity) t;
				wrapEntity.setSn(i + sn);
			} else {
				wrapEntity = createWrapData(t, i + sn);
			}
			EntityViewBinder viewBinder = getViewBinder(wrapEntity, i);
			if (viewBinder != null) {
				// The context must be a BaseActivity whenever a binder exists, or this cast
				// throws. The binder gets the item as passed in, which is the wrapper itself when
				// the item was already wrapped.
				wrapEntity.setFlag(viewBinder.getWrapEntityFlag(
						(BaseActivity) mContext, t));
			}
			wrapEntityList.add(wrapEntity);
		}
		return wrapEntityList;
	}

	private WrapDataEntity createWrapData(BaseEntity entity, int sn) {
		WrapDataEntity data = new WrapDataEntity(entity);
		data.setSn(sn);
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtils.d(TAG, "getView=" + position + ";  convertView=" + convertView);

		WrapDataEntity entity = (WrapDataEntity) getItem(position);
		View view = createOrReuseOldView(entity, position, convertView, parent);
		bindView(position, view, entity);
		// Stores the wrapper on the row view, replacing any tag left on a reused view.
		view.setTag(entity);
		return view;
	}

	protected View createOrReuseOldView(WrapDataEntity entity, int position,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			return createView(entity, position, parent);
		}
		return convertView;
	}

	protected final View createView(WrapDataEntity entity,
			int position, ViewGroup parent) {
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(mContext);
		}
		// attachToRoot is false, so the list view attaches the row itself.
		View view = mLayoutInflater.inflate(
				mResources[getItemViewType(position)], parent, false);
		afterCreateView(entity, mLayoutInflater, view);
		return view;
	}

	protected void afterCreateView(WrapDataEntity entity,
			LayoutInflater inflater, View view) {

	}

	protected int getWrapDataViewType(WrapDataEntity entity) {
		return 0;
	}

	protected boolean needBindView(WrapDataEntity entity) {
		return true;
	}

	private void bindView(int position, View view, WrapDataEntity data) {
		if (view != null && data != null) {
			if (needBindView(data)) {
				SimpleAdapter.ViewBinder viewBinder = getViewBinder(data,
						position);
				if (viewBinder != null) {
					// The binder receives the whole row view and the wrapper, with an empty text
					// argument.
					viewBinder.setViewValue(view, data, "");
				}
				// Runs even without a binder, but only when needBindView allows binding.
				afterBindView(view, data);
			}
		}
	}

	protected void afterBindView(View view, WrapDataEntity data) {

	}

}
