/*
 * Lets the user change an email address. The input gets focus and a forced keyboard after a 300 ms
 * delay, which also stores the InputMethodManager used later. A click sends the text under "email"
 * through ApiHelper.load only if it matches mPattern, otherwise it toasts. The reply comes back to
 * onSuccess, which hides the keyboard, returns the address under "data" with RESULT_OK and
 * finishes, or to onFailure, which only toasts.
 */
package welrevex.android.tesla.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;

public class ModifyMailActivity
        extends ProgressActivity
        implements OnClickListener, DataCallback {
    private Button btnModifyMail;
    private EditText etModifyMail;
    private InputMethodManager mInputMethodManager;
    private String mPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";


    @Override
    protected int getMenuTitleResId() {
        return R.string.modify_mail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_mail);
        // Assumes initContentView has set etModifyMail by the time setContentView returns.
        etModifyMail.setFocusable(true);
        etModifyMail.setFocusableInTouchMode(true);
        etModifyMail.requestFocus();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManager = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
                mInputMethodManager.showSoftInput(etModifyMail,InputMethodManager.SHOW_FORCED);
            }
        },300);

    }

    @Override
    protected void initContentView(View itemSecondsView) {

        etModifyMail = (EditText) itemSecondsView.findViewById(R.id.et_modify_mail);
        btnModifyMail = (Button) itemSecondsView.findViewById(R.id.btn_modify_mail);
        btnModifyMail.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_modify_mail:
                // An empty string never matches, so the else branch tells the empty case apart
                // from a malformed address only for its toast. Both cases return before any
                // request.
                if (etModifyMail.getText().toString().matches(mPattern)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("email", etModifyMail.getText().toString());
                    ApiHelper.load(this, R.id.api_modify_mail, bundle, this);
                } else {
                    if (TextUtils.isEmpty(etModifyMail.getText().toString())) {
                        androidToast("邮箱不能为空");
                    } else {
                        androidToast("请输入正确的邮箱格式");
                    }
                    return;
                }
                break;
        }

    }

    @Override
    public void onFailure(int apiId, Bundle params, AppException e) {
        androidToast("修改失败");
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object obj) {
        // Uses the manager stored by the delayed task in onCreate.
        mInputMethodManager.hideSoftInputFromWindow(etModifyMail.getWindowToken(),0);
        Intent intent = new Intent();
        intent.putExtra("data", etModifyMail.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

}
