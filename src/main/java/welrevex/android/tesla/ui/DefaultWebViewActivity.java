/*
 * Generic web page screen: it reads a title and a link from the launching intent, hands the link
 * to the base class as its root URL, and loads it once the content view is built.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tordavia.android2.base.ui.BaseWebViewActivity;

import welrevex.android.tesla.R;

/**
 * 通用网页：extras "link"（网址）、"title"（标题）
 */
public class DefaultWebViewActivity extends BaseWebViewActivity {

    protected String mTitle;
    protected String mLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Object title = extras.get("title");
            // 标题也可能以字符串资源id传入
            mTitle = title instanceof Integer ? getString((Integer) title)
                    : (title == null ? null : title.toString());
            mLink = extras.getString("link");
        }
        // Assigned even when there were no extras, in which case the root URL is null.
        mRootUrl = mLink;
        setContentView(R.layout.act_default_webview);
    }

    @Override
    protected void initContentView(View view) {
        if (!TextUtils.isEmpty(mTitle)) {
            setMenuTitle(mTitle);
        }
        initView(view);
        // With no link nothing is loaded and the web view stays blank.
        if (!TextUtils.isEmpty(mLink)) {
            mWebView.loadUrl(mLink);
        }
    }
}
