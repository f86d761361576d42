/*
 * Order center screen that hosts six order-list fragments behind a row of tab buttons, built on a
 * multi-fragment base activity. createPagerContext fills mTabContexts with each tab's fragment
 * class, tab view, title and focused or normal backgrounds, and it tags every tab view with its
 * index so onClick can switch to that tab. The base class then calls back by index:
 * createFragmentInstance builds fragments by reflection, putFragmentArg passes a page name, and
 * changeFocus restyles a tab. loadFirstPageData opens tab 0.
 */
package welrevex.android.tesla.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.base.ui.BaseMultiFragsActivity;
import com.tordavia.android2.base.ui.fragment.BaseFragment;

import welrevex.android.tesla.R;
import welrevex.android.tesla.ui.fragment.EnterpriseTimeShareOrderFragment;
import welrevex.android.tesla.ui.fragment.SendYouOrderFragment;
import welrevex.android.tesla.ui.fragment.ShortRentOrderFragment;
import welrevex.android.tesla.ui.fragment.TimeShareOrderFragment;
import welrevex.android.tesla.ui.fragment.TransportOrderFragment;
import welrevex.android.tesla.ui.fragment.WeddingOrderFragment;

public class OrderCenterActivity extends BaseMultiFragsActivity implements
		View.OnClickListener {

	/**
	 * Per-tab settings; mTab is filled in createPagerContext from mResTabId, and the other fields
	 * are fixed at construction.
	 */
	class OrderPagerTabContext {
		private final Class mClsFragment;

		private final int mResTabId;
		private TextView mTab;

		public OrderPagerTabContext(Class clsFragment, int resTabId,
				int resTabName, int resTabImageOver, int resTabImageNor) {
			super();
			this.mClsFragment = clsFragment;

			this.mResTabId = resTabId;
			this.mResTabName = resTabName;

			this.mResTabImageOver = resTabImageOver;
			this.mResTabImageNor = resTabImageNor;
		}

		private final int mResTabName;

		private final int mResTabImageOver;
		private final int mResTabImageNor;

	}

	private OrderPagerTabContext[] mTabContexts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_center);

		// mPageName is set here, and putFragmentArg later uses it as the prefix of each fragment's
		// page name.
		mPageName = super.getString(R.string.order_center);
		super.init(super.findViewById(R.id.root));

		((TextView) findViewById(R.id.tv_menuname))
				.setText(R.string.order_center);
		findViewById(R.id.act_header_back).setOnClickListener(this);

	}

	@Override
	protected void putFragmentArg(int index, Bundle arguments) {
		// Example: with page name "Orders" and tab title "Wedding", the fragment gets "Orders -
		// Wedding" under the key mPageName.
		int resTabName = mTabContexts[index].mResTabName;
		arguments.putString("mPageName",
				mPageName + " - " + super.getString(resTabName));
	}

	@Override
	protected void loadFirstPageData() {

		super.loadFirstPageData();
		super.switchTab(0);
	}

	@Override
	protected void createPagerContext(final View vRoot) {

		// Sized by mTabLength, which must equal the six entries filled below: a smaller value
		// throws ArrayIndexOutOfBoundsException, and a larger one leaves null slots that the loop
		// dereferences.
		mTabContexts = new OrderPagerTabContext[mTabLength];

		mTabContexts[0] = new OrderPagerTabContext(TimeShareOrderFragment.class,
				R.id.tv_transport_order, R.string.timeshare_order,
				R.drawable.shape_order_btn_left_p,
				R.drawable.shape_order_btn_left);

		mTabContexts[1] = new OrderPagerTabContext(
				ShortRentOrderFragment.class, R.id.tv_timeshare_order,
				R.string.shortrent_order, R.drawable.shape_order_btn_center_p,
				R.drawable.shape_order_btn_center);

		mTabContexts[2] = new OrderPagerTabContext(
				WeddingOrderFragment.class, R.id.tv_wedding_order,
				R.string.wedding_order, R.drawable.shape_order_btn_center_p,
				R.drawable.shape_order_btn_center);

		mTabContexts[3] = new OrderPagerTabContext(
				TransportOrderFragment.class, R.id.tv_shortrent_order,
				R.string.transport_order, R.drawable.shape_order_btn_center_p,
				R.drawable.shape_order_btn_center);

		mTabContexts[4] = new OrderPagerTabContext(
				SendYouOrderFragment.class, R.id.tv_send_you_order,
				R.string.send_you_order, R.drawable.shape_order_btn_center_p,
				R.drawable.shape_order_btn_center);

		mTabContexts[5] = new OrderPagerTabContext(
				EnterpriseTimeShareOrderFragment.class, R.id.tv_enterprise_order,
				R.string.enterprise_order, R.drawable.shape_order_btn_right_p,
				R.drawable.shape_order_btn_right);

		for (int i = 0; i < mTabContexts.length; i++) {
			mTabContexts[i].mTab = (TextView) vRoot
					.findViewById(mTabContexts[i].mResTabId);
			// The tag holds the tab index as an Integer, which onClick unboxes to pick the page.
			mTabContexts[i].mTab.setTag(i);
			mTabContexts[i].mTab.setOnClickListener(this);
		}
	}

	@Override
	protected BaseFragment createFragmentInstance(int index) throws Exception {
		// newInstance needs each fragment class to have an accessible no-argument constructor; any
		// failure propagates as the declared Exception.
		return (BaseFragment) mTabContexts[index].mClsFragment.newInstance();
	}

	@Override
	protected int getFragmentCount() {
		return mTabLength;
	}

	@Override
	protected void changeFocus(int index, boolean focus) {
		final int paddingT = mTabContexts[index].mTab.getPaddingTop();
		final int paddingL = mTabContexts[index].mTab.getPaddingLeft();
		final int paddingR = mTabContexts[index].mTab.getPaddingRight();
		final int paddingB = mTabContexts[index].mTab.getPaddingBottom();

		Resources resources = super.getResources();
		// A focused tab gets white text and the "_p" background; an unfocused tab gets the normal
		// text color and the plain background.
		mTabContexts[index].mTab
				.setTextColor(focus ? resources.getColor(R.color.white)
						: resources.getColor(R.color.text_normal));
		mTabContexts[index].mTab
				.setBackgroundResource(focus ? mTabContexts[index].mResTabImageOver
						: mTabContexts[index].mResTabImageNor);
		// 切换背景会重置内边距，需要恢复
		mTabContexts[index].mTab.setPadding(paddingL, paddingT, paddingR,
				paddingB);

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.act_header_back)
			finish();
		else {
			Object tag = v.getTag();
			// Every view other than the back button that reaches here must carry an Integer tag,
			// because a missing tag would throw on unboxing.
			int tabIndex = (Integer) tag;
			super.switchTab(tabIndex);
		}
	}

	/**
	 * Although this field is declared last, its initializer runs at construction, so the value is
	 * ready before createPagerContext reads it.
	 */
	private int mTabLength = 6;

}
