/*
 * Hosts the login screen as a one-page fragment container holding GeneralLoginFragment, and closes
 * itself when a successful LoginEvent is posted on EventBus. It registers in onCreate and
 * unregisters in onDestroy, so it only gets events while it exists.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.View;

import com.tordavia.android2.base.ui.BaseMultiFragsActivity;
import com.tordavia.android2.base.ui.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.R;
import welrevex.android.tesla.event.LoginEvent;
import welrevex.android.tesla.ui.fragment.GeneralLoginFragment;

/**
 * @Description: 正常登录界面
 */

public class GeneralLoginActivity extends BaseMultiFragsActivity  {

	private LoginPagerTabContext[]	mTabContexts;

	private View					mDefPageTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		init(findViewById(R.id.root));
		EventBus.getDefault().register(this);
		mPageName = super.getString(R.string.login_title);
	}

	/**
	 * Events are delivered on the main thread so finish() runs on the UI thread, and a failed
	 * login event leaves the screen open.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginEvent event) {
		if (event.isSuccess()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void createPagerContext(View contentView) {
		mTabContexts = new LoginPagerTabContext[] {
				new LoginPagerTabContext(GeneralLoginFragment.class)
		};
	}

	@Override
	protected BaseFragment createFragmentInstance(int position) throws Exception {
		// The fragment is built by reflection with its no-argument constructor, and position must
		// be 0 because the array has one entry.
		return (BaseFragment) mTabContexts[position].mClsFragment.newInstance();
	}

	@Override
	protected void changeFocus(int position, boolean focus) {
	}

	@Override
	protected int getFragmentCount() {
		// This must match the length of mTabContexts, which createPagerContext fills with exactly
		// one entry.
		return 1;
	}

	class LoginPagerTabContext {
		private final Class	mClsFragment;

		public LoginPagerTabContext(Class clsFragment) {
			mClsFragment = clsFragment;
		}
	}
}
