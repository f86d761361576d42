/*
 * Lets the user change a nickname. After a 300 ms delay the input is focused and the keyboard
 * forced open, and that task stores the InputMethodManager. A click submits the text under
 * "nickName" through ApiHelper.load only when it matches mNamePattern. On success it hides the
 * keyboard and returns the name under "data" with RESULT_OK. It also posts a NickNameChangedEvent
 * on the default EventBus so other subscribers can refresh, then finishes. Failure only shows a
 * toast.
 */
package welrevex.android.tesla.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.event.NickNameChangedEvent;

public class ModifyNickNameActivity
        extends ProgressActivity
        implements OnClickListener, DataCallback {


    private Button btnModifyNickname;
    private EditText etModifyNickname;
    private String mNamePattern = "[\\u4e00-\\u9fa5_a-zA-Z0-9_]{2,15}$";
    private InputMethodManager mInputMethodManager;

    @Override
    protected int getMenuTitleResId() {
        return R.string.modify_nickname;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_nickname);
        // etModifyNickname has to be assigned by initContentView before this runs.
        etModifyNickname.setFocusable(true);
        etModifyNickname.setFocusableInTouchMode(true);
        etModifyNickname.requestFocus();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                mInputMethodManager = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
                mInputMethodManager.showSoftInput(etModifyNickname,InputMethodManager.SHOW_FORCED);
            }
        }, 300);

    }

    @Override
    protected void initContentView(View itemSecondsView) {

        etModifyNickname = (EditText) itemSecondsView.findViewById(R.id.et_modify_nickname);
        btnModifyNickname = (Button) itemSecondsView.findViewById(R.id.btn_modify_nickname);
        btnModifyNickname.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_modify_nickname:
                if (etModifyNickname.getText().toString().matches(mNamePattern)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nickName", etModifyNickname.getText().toString());
                    ApiHelper.load(this, R.id.api_modify_nickname, bundle, this);
                } else {
                    // Reached only after the pattern check fails. An empty field gets its own
                    // toast, and anything else gets the format hint; both return without a
                    // request.
                    if (etModifyNickname.getText().toString().equals("")) {
                        androidToast("姓名不能为空");
                    } else {
                        androidToast("请输入正确格式姓名，支持2-15位中英文，数字");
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
        mInputMethodManager.hideSoftInputFromWindow(etModifyNickname.getWindowToken(),0);
        Intent intent = new Intent();
        intent.putExtra("data", etModifyNickname.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        // The event carries the field's current text and is posted after setResult but before
        // finish.
        EventBus.getDefault().post(new NickNameChangedEvent(etModifyNickname.getText().toString()));
        finish();
    }

}
