/*
 * Shows a coupon web page whose script calls android.select(id, money, descp); that call returns
 * the three values to the caller as RESULT_OK extras and closes the activity.
 */
package welrevex.android.tesla.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

public class SelectCouponActivity extends DefaultWebViewActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.addJavascriptInterface(new JavaScriptInterface(this), "android");
	}
	
	
	private class JavaScriptInterface {
		private SelectCouponActivity activity;
		
		JavaScriptInterface(SelectCouponActivity act) {
			activity = act;
		}
	    
		@JavascriptInterface
		public void select(int id, double money, String descp) {
			// The extras use the keys "id", "money" and "descp", which the caller must read back
			// with those names.
			Intent it = new Intent();
			it.putExtra("id", id);
			it.putExtra("money", money);
			it.putExtra("descp", descp);
			activity.setResult(Activity.RESULT_OK, it);
			activity.finish();
		}
	}
}
