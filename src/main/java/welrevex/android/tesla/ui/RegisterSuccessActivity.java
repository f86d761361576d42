/*
 * Registration success page offering two ways on: to the profile-completion screen or to the main
 * screen.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tordavia.android2.base.ui.BaseActivity;

import welrevex.android.tesla.R;

/**
 * 注册成功页面
 * 
 */
public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {
	private Button btnFullFillInfo;
	private Button btnJump2Main;

	protected int getMenuTitleResId() {
		return R.string.register_success;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_success);
		btnFullFillInfo = (Button) findViewById(R.id.btn_full_fill_info);
		btnJump2Main = (Button) findViewById(R.id.btn_jump_2_mian);
		btnFullFillInfo.setOnClickListener(this);
		btnJump2Main.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// Neither button finishes this activity, so pressing back from the next screen returns
		// here.
		case R.id.btn_full_fill_info:
			startActivity(new Intent(mContext, PerfectInformationActivity.class));
			break;
		case R.id.btn_jump_2_mian:
			startActivity(new Intent(RegisterSuccessActivity.this, MainActivity.class));
			break;
		default:
			break;
		}
	}
}
