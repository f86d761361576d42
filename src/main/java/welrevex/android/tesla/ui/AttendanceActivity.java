/*
 * Check-in result screen that shows the reward points passed in the integral extra. It also acts
 * as a DataCallback, and a successful check-in response with an ok result reveals the attendance
 * text. Failures are ignored.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.BaseActivity;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.DefaultApiEntity;

public class AttendanceActivity extends BaseActivity implements DataCallback {

    private String mIntegral;
    private TextView tv_attendance;
    private ImageView ivCheckinBac;
    private TextView tvAttendanceSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_attendance);
        // If the extra is absent, this is null and the reward label shows the text null.
        mIntegral = this.getIntent().getStringExtra("integral");
        tv_attendance = (TextView) findViewById(R.id.tv_attendance);
        ivCheckinBac = (ImageView) findViewById(R.id.iv_checkin_bac);
        tvAttendanceSuccess = (TextView) findViewById(R.id.tv_attendance_success);
        tvAttendanceSuccess.setText("奖励" + mIntegral + "积分");
    }

    @Override
    public void onSuccess(int resId, Bundle params, Object result) {
        // Responses for other endpoints, null results, and results that are not ok leave the view
        // unchanged.
        if (resId == R.id.api_user_checkin) {
            if (result != null) {
                DefaultApiEntity api = (DefaultApiEntity) result;
                if (api.isOk()) {
                    tv_attendance.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFailure(int resId, Bundle params, AppException e) {

    }
}
