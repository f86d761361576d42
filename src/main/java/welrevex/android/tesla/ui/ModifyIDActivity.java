/*
 * Lets the user change an ID card number. It follows the same flow as the other modify screens.
 * The input is focused and the keyboard forced open after 300 ms, and the delayed task stores the
 * InputMethodManager. A click sends the text under "idCardNo" through ApiHelper.load with this
 * activity as callback. Success hides the keyboard, returns the text under "data" with RESULT_OK
 * and finishes; failure only toasts.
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

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;

public class ModifyIDActivity
        extends ProgressActivity
        implements OnClickListener, DataCallback {


    private Button btnModifyID;
    private EditText etModifyID;
    private InputMethodManager mInputMethodManager;

    @Override
    protected int getMenuTitleResId() {
        return R.string.modify_id_number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_id_number);
        // etModifyID must already be assigned by initContentView when setContentView returns, or
        // this line fails.
        etModifyID.setFocusable(true);
        etModifyID.setFocusableInTouchMode(true);
        etModifyID.requestFocus();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The manager is stored here only, and onSuccess reuses it later.
                mInputMethodManager = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
                mInputMethodManager.showSoftInput(etModifyID,InputMethodManager.SHOW_FORCED);
            }
        },300);
    }

    @Override
    protected void initContentView(View itemSecondsView) {

        etModifyID = (EditText) itemSecondsView.findViewById(R.id.et_modify_id_number);
        btnModifyID = (Button) itemSecondsView.findViewById(R.id.btn_modify_id_number);
        btnModifyID.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_modify_id_number:
                Bundle bundle = new Bundle();
                // No check is made on the text, so an empty string is sent as well.
                bundle.putString("idCardNo", etModifyID.getText().toString());
                ApiHelper.load(this, R.id.api_modify_id_card, bundle, this);
                break;
        }

    }

    @Override
    public void onFailure(int apiId, Bundle params, AppException e) {
        androidToast("修改失败");
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object obj) {
        mInputMethodManager.hideSoftInputFromWindow(etModifyID.getWindowToken(),0);
        Intent intent = new Intent();
        // The caller receives the field's text as it is when the reply arrives.
        intent.putExtra("data", etModifyID.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
