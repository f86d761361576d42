/*
 * Takes a pile number typed by the user and opens the start-charging screen with it. The address
 * shown comes from the launching intent. Confirm sends a logged-out user to login first, rejects
 * an empty number, then forwards all of this activity's extras plus type and code.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordavia.android2.base.ui.ProgressActivity;

import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;

/**
 * 充电桩扫码：输入桩上的编号，带上充电桩信息进入开始充电页面
 */
public class ScanCodeActivity extends ProgressActivity {

    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan_code);
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.scan_code_title;
    }

    @Override
    protected void initContentView(View view) {
        etCode = (EditText) view.findViewById(R.id.et_scan_code);
        TextView tvAddress = (TextView) view.findViewById(R.id.tv_scan_code_address);
        tvAddress.setText(getIntent().getStringExtra("address"));
        view.findViewById(R.id.tv_scan_code_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_scan_code_confirm) {
            // Login is checked before the number, so a logged-out user is redirected even when the
            // field is empty.
            if (!SecurityHelper.isLogin()) {
                startActivity(GeneralLoginActivity.class);
                return;
            }
            String code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                androidToast("请输入充电桩编号");
                return;
            }
            Intent intent = new Intent(mContext, PileStartChargeActivity.class);
            if (getIntent().getExtras() != null) {
                // All incoming extras are copied first, so the type and code put after them
                // override any values of the same name.
                intent.putExtras(getIntent().getExtras());
            }
            // Type defaults to 1 when the launcher supplied none.
            intent.putExtra("type", getIntent().getIntExtra("type", 1));
            intent.putExtra("code", code);
            startActivity(intent);
        }
    }
}
