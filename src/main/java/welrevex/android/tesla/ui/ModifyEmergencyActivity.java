/*
 * Lets the user change an emergency contact phone number. onCreate focuses the input and, 300 ms
 * later on the main looper, forces the soft keyboard open, keeping the InputMethodManager it
 * looked up. A button click validates the text, then sends it under "phone" through ApiHelper.load
 * with this activity as the callback. onFailure only shows a toast. onSuccess hides the keyboard
 * with the saved manager, returns the number under "data" with RESULT_OK and finishes.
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
import android.widget.Toast;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.ValidateHelper;

public class ModifyEmergencyActivity extends ProgressActivity implements
        OnClickListener, DataCallback {

    private Button btnModifyEmergenctContact;
    private EditText etModifyEmergenctContact;
    /**
     * Comes from the "userPhonePattern" intent extra; an entry equal to it is refused. If the
     * extra is absent this is null and that check never matches.
     */
    private String userPhonePattern;
    private InputMethodManager mInputMethodManager;

    @Override
    protected int getMenuTitleResId() {
        return R.string.modify_emergency_contact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_emergency_contact);
        userPhonePattern = getIntent().getStringExtra("userPhonePattern");

        // The field is read right after setContentView, so initContentView must already have
        // assigned it by this point.
        etModifyEmergenctContact.setFocusable(true);
        etModifyEmergenctContact.setFocusableInTouchMode(true);
        etModifyEmergenctContact.requestFocus();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This delayed task is the only place the manager field is set, and onSuccess
                // relies on it to hide the keyboard.
                mInputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                mInputMethodManager.showSoftInput(etModifyEmergenctContact, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    @Override
    protected void initContentView(View itemSecondsView) {
        etModifyEmergenctContact = (EditText) itemSecondsView.findViewById(R.id.et_modify_emergency_contact);
        btnModifyEmergenctContact = (Button) itemSecondsView.findViewById(R.id.btn_modify_emergency_contact);
        btnModifyEmergenctContact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_modify_emergency_contact:
                // Checks run in order: empty, equal to the member phone, then
                // ValidateHelper.isMobile. The first failure shows a toast and returns without a
                // request.
                if (TextUtils.isEmpty(etModifyEmergenctContact.getText().toString())) {
                    androidToast("紧急联系人电话不能为空");
                    return;
                }
                if (etModifyEmergenctContact.getText().toString().equals(userPhonePattern)) {
                    androidToast("紧急联系人号码不能与会员手机号相同");
                    return;
                }
                if (!ValidateHelper.isMobile(etModifyEmergenctContact.getText().toString())) {
                    Toast.makeText(this, "手机号格式有误", Toast.LENGTH_SHORT).show();
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("phone", etModifyEmergenctContact.getText().toString());
                // The outcome comes back through onSuccess or onFailure below, which ignore apiId
                // because this screen issues a single request.
                ApiHelper.load(this, R.id.api_modify_phone, bundle, this);
                break;
        }

    }

    @Override
    public void onFailure(int apiId, Bundle params, AppException e) {
        androidToast("修改失败");
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object obj) {
        mInputMethodManager.hideSoftInputFromWindow(etModifyEmergenctContact.getWindowToken(), 0);
        Intent intent = new Intent();
        // The field is read again at success time, so "data" holds its current text, normally the
        // submitted number.
        intent.putExtra("data", etModifyEmergenctContact.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
