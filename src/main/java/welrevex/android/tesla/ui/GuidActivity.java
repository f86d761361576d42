/*
 * Shows the guide pages in a ViewPager, with one dot indicator per page below it. The pages are
 * inflated into a list, and both the adapter and the dot array are sized from that list. Selecting
 * a page highlights its dot. Each handled click target calls gotoMainPage, which records a
 * preference flag, closes every activity and opens MainActivity.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavia.android2.AppManager;
import com.tordavia.android2.base.ui.BaseActivity;
import com.tordavia.android2.base.util.SpfUtils;

import java.util.ArrayList;

import welrevex.android.tesla.R;

/**
 * 引导页面
 */
@SuppressWarnings("ResourceType")
public class GuidActivity extends BaseActivity implements ViewPager.OnPageChangeListener ,View.OnClickListener{

	private ViewPager viewPager;
	/**
	 * imageViews holds one indicator dot per page, indexed the same way as the pages.
	 */
	private ImageView imageView, imageViews[];
	private TextView next;
	private ViewGroup group;
	private View mView3;
	private TextView tv_input;
	private ArrayList<View> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guid);
		LayoutInflater mLayoutInflater = getLayoutInflater();

		list = new ArrayList<>();

		mView3 = mLayoutInflater.inflate(R.layout.item03, null);
		list.add(mView3);
		tv_input = (TextView) mView3.findViewById(R.id.tv_input);
		tv_input.setOnClickListener(this);

		// The array is sized after all pages are added, so there is one dot per page, currently
		// one.
		imageViews = new ImageView[list.size()];

		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		for (int i = 0; i < list.size(); i++) {

			imageView = new ImageView(GuidActivity.this);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					12, 12);
			layoutParams.setMargins(10, 10, 10, 10);
			imageView.setLayoutParams(layoutParams);

			imageViews[i] = imageView;

			// The first dot starts focused to match setCurrentItem(0) further down.
			if (i == 0) {

				imageView
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageView
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageView);
		}

		viewPager.setAdapter(new MyAdapter(list.size(), list));
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
		next=(TextView)findViewById(R.id.next);
		next.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Serves the views already inflated in onCreate instead of building new ones. Each position
	 * maps to the list entry at position % list.size(), and since len equals the list size that
	 * mapping is the identity; for example, with one page 0 % 1 = 0.
	 */
	public class MyAdapter extends PagerAdapter {

		private int len;

		ArrayList<View> list;

		public MyAdapter(int len, ArrayList<View> list) {
			this.len = len;
			this.list = list;
		}

		@Override
		public int getCount() {
			return len;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			((ViewPager) container).addView(list.get(position % list.size()), 0);

			// The returned view serves as the page's key object, which isViewFromObject compares
			// by identity.
			return list.get(position % list.size());
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position % list.size()));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so page state is not brought back when the activity is
			// recreated.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	@Override
	public void onPageSelected(int position) {
		// The position is wrapped into the list range before indexing the dots, then
		// setImageBackground focuses exactly that dot and unfocuses all the others.
		position = position % list.size();
		setImageBackground(position);
	}

	/**
	 * 设置选中的图片
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < imageViews.length; i++) {
			if (i == selectItems) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	private void gotoMainPage() {
		// Writes 1 under the "isFirst" preference key before leaving the guide.
		SpfUtils.saveInt(mContext, "isFirst", 1);
		// Clearing the whole activity stack means going back from MainActivity cannot return to
		// the guide, and the following finish removes this screen as well.
		AppManager.getInstance().finishAllActivity();
		startActivity(MainActivity.class);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_skip_item1:
				gotoMainPage();
				break;
			case R.id.tv_skip_item2:
				gotoMainPage();
				break;
			case R.id.tv_input:
				gotoMainPage();
				break;
			case R.id.next:
				gotoMainPage();
				break;
		}
	}
}
