/*
 * Edits the user's address. The button trims the input, rejects empty text, and sends it to the
 * modify-address API with this activity as callback. On success the keyboard is hidden and the
 * address taken from the request params is returned to the caller as the "data" extra with
 * RESULT_OK; on failure a toast is shown and the screen stays open.
 */
package welrevex.android.tesla.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;

/**
 * 修改地址：保存到服务器后以 "data" 返回给完善资料页面
 */
public class ModifyAddressActivity extends ProgressActivity implements DataCallback {

    private EditText etModifyAddress;
    private InputMethodManager mInputMethodManager;

    @Override
    protected int getMenuTitleResId() {
        return R.string.modify_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.act_modify_address);
        // Relies on etModifyAddress having been bound by initContentView by this point.
        etModifyAddress.requestFocus();
    }

    @Override
    protected void initContentView(View view) {
        etModifyAddress = (EditText) view.findViewById(R.id.et_modify_address);
        view.findViewById(R.id.btn_modify_address).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_modify_address) {
            // Trimmed first, so input of only spaces counts as empty.
            String address = etModifyAddress.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                androidToast("地址不能为空");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("address", address);
            ApiHelper.load(this, R.id.api_modify_address, bundle, this);
        }
    }

    @Override
    public void onFailure(int apiId, Bundle params, AppException e) {
        androidToast("修改失败");
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object obj) {
        // Uses the edit text's window token to close the keyboard before the activity finishes.
        mInputMethodManager.hideSoftInputFromWindow(etModifyAddress.getWindowToken(), 0);
        Intent intent = new Intent();
        // Reads the address back from the request params, i.e. the value that was sent, not
        // anything in the server result.
        intent.putExtra("data", params.getString("address"));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
