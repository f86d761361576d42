/*
 * Hosts a WebView inside a ProgressActivity and manages its setup, navigation and teardown.
 * initView looks the view up in the layout and calls initWebView, which applies the settings and
 * installs the clients returned by the overridable getWebViewClient and getWebChromeClient. The
 * pause and resume callbacks stop and restart the view and its timers. The back key steps back
 * through page history or closes the screen, depending on mRootUrl. onDestroy blanks the view,
 * clears static callbacks and destroys it. initView must run before the back key or onDestroy,
 * since both use mWebView directly.
 */
package com.tordavia.android2.base.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;

import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.R;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public abstract class BaseWebViewActivity extends ProgressActivity {

	protected WebView mWebView;

	protected WebSettings mWebSettings;

	private boolean mNeedJs;

	// URL prefix of the start page; when it is empty, or while the current URL starts with it, the
	// back key closes the activity instead of going back.
	protected String mRootUrl;

	// Consumes every back key press so the default handling never runs; webPageGoBack chooses
	// between going back in history and finishing.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			webPageGoBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseWebView(mWebView);
		mWebView.destroy();
		mWebView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
			mWebView.resumeTimers();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
			mWebView.pauseTimers();
		}
	}

	protected void initView(View view) {
		mWebView = (WebView) view.findViewById(R.id.web_view);

		initWebView(true);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	protected void releaseWebView(WebView webView) {
		if (webView != null) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			webView.setVisibility(View.GONE);
			webView.loadUrl("about:blank");
			releaseAllWebViewCallback(webView);
		}
	}

	protected void webPageGoBack() {
		if (!TextUtils.isEmpty(mRootUrl) && mWebView.getUrl() != null && !mWebView.getUrl().startsWith(mRootUrl)) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	// Stores the JavaScript flag and configures the settings; it must run after mWebView is
	// assigned, as initView does.
	protected void initWebView(boolean needJs) {
		mNeedJs = needJs;
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(needJs);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setSupportZoom(false);
		mWebSettings.setAllowContentAccess(true);
		mWebSettings.setAppCacheEnabled(true);
		mWebSettings.setAppCachePath(AppConfig.PATH_CACHE_DEFAULT);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			mWebSettings.setDisplayZoomControls(false);
		}
		mWebSettings.setDefaultTextEncodingName("UTF-8");

		mWebView.setWebViewClient(getWebViewClient());
		mWebView.setWebChromeClient(getWebChromeClient());
	}

	protected WebChromeClient getWebChromeClient() {
		return new WebChromeClient();
	}

	protected WebViewClient getWebViewClient() {
		return new WebViewClient();
	}

	/**
	 * 通过反射清空各个版本WebView的静态Callback, 找不到字段时忽略
	 * 
	 * @param webView
	 *            需要释放Callback的webview
	 */
	protected final void releaseAllWebViewCallback(WebView webView) {
		// Before API 16 the static field is reached through the types of the view's mWebViewCore
		// and mBrowserFrame fields; later it is looked up by name on the BrowserFrame class. A
		// missing field or class leaves everything unchanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			try {
				Field field = webView.getClass().getDeclaredField("mWebViewCore");
				field = field.getType().getDeclaredField("mBrowserFrame");
				field = field.getType().getDeclaredField("sConfigCallback");
				field.setAccessible(true);
				field.set(null, null);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			}
		} else {
			try {
				Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField(
						"sConfigCallback");
				if (sConfigCallback != null) {
					sConfigCallback.setAccessible(true);
					sConfigCallback.set(null, null);
				}
			} catch (NoSuchFieldException e) {
			} catch (ClassNotFoundException e) {
			} catch (IllegalAccessException e) {
			}
		}
	}
}
