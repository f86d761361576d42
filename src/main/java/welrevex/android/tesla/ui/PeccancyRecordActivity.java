/*
 * Opens the web page named by the intent's link extra under its title extra, with a right-menu
 * button that opens the phone dialer. onCreate reads both extras before setContentView, and
 * initContentView then uses them; the page is set up and loaded only when the link is not empty. A
 * tap on the menu button reaches onClick, which dials the number in R.string.phone_num.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordavia.android2.base.ui.BaseWebViewActivity;

import welrevex.android.tesla.R;

/**
 * 违章记录
 */
public class PeccancyRecordActivity extends BaseWebViewActivity implements View.OnClickListener {

    private String mTitle;
    private String mLink;
    private RelativeLayout rlReplacePayFine;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitle = super.getIntent().getExtras().getString("title", null);
        mLink = super.getIntent().getExtras().getString("link", null);
        // The base class's mRootUrl gets the same link.
        mRootUrl = mLink;
        setContentView(R.layout.act_peccancy_record, R.layout.item_dotdetail_rightmenu_withtext);
    }


    @Override
    protected void initContentView(View view) {
        super.setMenuTitle(mTitle);
        // An empty or missing link leaves the web view neither set up nor loaded.
        if (!TextUtils.isEmpty(mLink)) {
            initView(view);
            // Hardware layers are used only above API 18 (JELLY_BEAN_MR2).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            // A wide viewport with overview mode fits the page to the screen width.
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLoadWithOverviewMode(true);
            mWebView.loadUrl(mLink);
        }
    }

    @Override
    protected void initMenuRightView(View view) {
        super.initMenuRightView(view);
        rlReplacePayFine = (RelativeLayout) view.findViewById(R.id.rl_replace_pay_fine);
        rlReplacePayFine.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == rlReplacePayFine.getId()) {
            String uriTel = getResources().getString(R.string.phone_num);
            // ACTION_DIAL only fills in the dialer and leaves placing the call to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + uriTel));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


}
