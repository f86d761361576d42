/*
 * Test screen with two buttons wired to one click handler. The first button builds a fixed sample
 * parameter bundle, sends it through ApiHelper to the Bluetooth-record upload endpoint, and
 * reports the outcome with a short toast. After the button-specific branch, every click is also
 * passed on to the ProgressActivity handler.
 */
package welrevex.android.tesla.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.ToastHolder;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;

public class TestActivity extends ProgressActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.act_test);
    }

    @Override
    protected void initContentView(View contentView) {
        // Both buttons share this activity as their listener; onClick tells them apart by view id.
        View btn1 = contentView.findViewById(R.id.btn1);
        btn1.setOnClickListener(this);

        View btn2 = contentView.findViewById(R.id.btn2);
        btn2.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn1) {
            Bundle param = new Bundle();
            // Key spellings are passed to ApiHelper.load exactly as written, so renaming any key
            // changes the parameter names in the request.
            param.putInt("order_id", 69348);
            param.putString("car_num", "沪GY8595");
            param.putInt("user_id", 6058);
            param.putString("instruction_open_time", "2017-09-22 09:44:24");
            param.putString("bluetooth_name", "X10243215843");
            param.putDouble("lantitude", 31.540195);
            param.putDouble("longtitude", 121.540195);

            ApiHelper.load(mContext, R.id.api_upload_bluetooth_records, param, new DataCallback() {
                @Override
                public void onSuccess(int resId, Bundle params, Object result) {
                    ToastHolder.showToast(mContext, "成功", Toast.LENGTH_SHORT);
                }

                @Override
                public void onFailure(int resId, Bundle params, AppException e) {
                    ToastHolder.showToast(mContext, "失败", Toast.LENGTH_SHORT);
                }
            });
        } else if (v.getId() == R.id.btn2) {

        }

        // The base handler runs after the button branches, so any click handling in
        // ProgressActivity still applies to these buttons.
        super.onClick(v);
    }
}
