/*
 * Puts every screen inside a shared frame with a header (back button, title, optional right menu)
 * and places the subclass layout in its content area. Both setContentView forms go through the
 * two-argument one. It inflates the frame, wires the back button to arrowBack, and sets the title
 * from getMenuTitleResId. It then calls initContentView and, when a menu layout is given,
 * initMenuRightView. The header helpers check their views for null, so calling them before
 * setContentView does nothing. The toast helpers use ToastHolder with the application context.
 */
package com.tordavia.android2.base.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavia.android2.base.ToastHolder;

import welrevex.android.tesla.R;

/**
 * 带标题栏(返回按钮, 标题, 右侧菜单)的Activity, 内容布局放在标题栏下方
 */
public abstract class ProgressActivity extends BaseActivity implements View.OnClickListener {

    /** 子类的内容布局 */
    protected View contentView;

    private View mHeader;
    private TextView mTvMenuName;
    private ViewGroup mMenuRight;

    @Override
    public void setContentView(int layoutResId) {
        // Because the one-argument form is overridden, a plain setContentView call from a subclass
        // also gets the header.
        setContentView(layoutResId, 0);
    }

    /**
     * @param layoutResId
     *            内容布局
     * @param rightMenuLayoutResId
     *            标题栏右侧菜单布局, 0表示没有
     */
    public void setContentView(int layoutResId, int rightMenuLayoutResId) {
        super.setContentView(R.layout.fw_progress_activity);
        LayoutInflater inflater = getLayoutInflater();

        mHeader = findViewById(R.id.fw_header);
        mTvMenuName = (TextView) findViewById(R.id.tv_menuname);
        mMenuRight = (ViewGroup) findViewById(R.id.fw_menu_right);
        findViewById(R.id.act_header_back).setOnClickListener(this);
        int titleResId = getMenuTitleResId();
        if (titleResId != 0) {
            mTvMenuName.setText(titleResId);
        }

        ViewGroup content = (ViewGroup) findViewById(R.id.fw_content);
        // Inflated against the content area without attaching, so its layout params apply, then
        // added explicitly; initContentView runs only once it is in the tree.
        contentView = inflater.inflate(layoutResId, content, false);
        content.addView(contentView);
        initContentView(contentView);

        if (rightMenuLayoutResId != 0) {
            View menuRightView = inflater.inflate(rightMenuLayoutResId, mMenuRight, false);
            mMenuRight.addView(menuRightView);
            initMenuRightView(menuRightView);
        }
    }

    /**
     * 初始化内容布局, setContentView时调用
     */
    protected abstract void initContentView(View contentView);

    /**
     * 初始化标题栏右侧菜单, 默认将其显示出来
     */
    protected void initMenuRightView(View menuRightView) {
        showRightView();
    }

    /**
     * 标题的字符串资源, 0表示没有标题
     */
    protected int getMenuTitleResId() {
        return 0;
    }

    protected void setMenuTitle(String title) {
        if (mTvMenuName != null) {
            mTvMenuName.setText(title);
        }
    }

    /**
     * 深色标题栏, 用于拍照类页面
     */
    protected void setPageTitleColor() {
        if (mHeader != null) {
            mHeader.setBackgroundColor(getResources().getColor(R.color.fw_title_dark));
            mTvMenuName.setTextColor(getResources().getColor(R.color.white));
        }
    }

    protected void hideRightView() {
        if (mMenuRight != null) {
            mMenuRight.setVisibility(View.GONE);
        }
    }

    protected void showRightView() {
        if (mMenuRight != null) {
            mMenuRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标题栏返回按钮
     */
    public void arrowBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; a subclass that overrides onClick must call super
        // to keep it working.
        if (v.getId() == R.id.act_header_back) {
            arrowBack();
        }
    }

    /**
     * null时返回"", 用于显示可能为空的文字
     */
    protected String nil(String s) {
        return s == null ? "" : s;
    }

    public void androidToast(String msg) {
        androidToast(msg, Toast.LENGTH_SHORT);
    }

    public void androidToast(int resId) {
        ToastHolder.showToast(getApplicationContext(), resId, Toast.LENGTH_SHORT);
    }

    public void androidToast(String msg, int duration) {
        // A null message is ignored; the resource-id form has no such check.
        if (msg != null) {
            ToastHolder.showToast(getApplicationContext(), msg, duration);
        }
    }
}
