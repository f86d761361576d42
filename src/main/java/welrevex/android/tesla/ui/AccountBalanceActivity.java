/*
 * Balance screen that requests the user's account info and shows the balance and the deposit it
 * includes. Before the response arrives, the deposit line falls back to the value cached in the
 * app config. When the response arrives, both labels are refreshed, the deposit is kept for the
 * recharge screen, and a BalanceChangeEvent is posted on the default EventBus so subscribers can
 * update their balance display. The recharge button opens ReChargeOnlineActivity and closes this
 * screen.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.DoubleUtils;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.UserInfoEntity;
import welrevex.android.tesla.event.BalanceChangeEvent;

public class AccountBalanceActivity extends ProgressActivity implements View.OnClickListener, DataCallback {

    private TextView tvBalance;
    private TextView tvDeposit;
    /**
     * Server deposit, already rounded to two decimals; stays null until onSuccess has run.
     */
    private String deposit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.act_account_balance);
    }

    @Override
    protected void initContentView(View contentView) {
        // The loading dialog shown next is closed by either callback, so both onSuccess and
        // onFailure must call closeLoadingProgress.
        ApiHelper.load(mContext, R.id.api_user_info, this);
        showLoadingDialog();

        tvBalance = (TextView) contentView.findViewById(R.id.tv_balance);
        tvDeposit = (TextView) contentView.findViewById(R.id.tv_deposit);
        TextView tvRecharge = (TextView) contentView.findViewById(R.id.tv_recharge);

        // The deposit cached in the config gives a provisional label, skipped when null and
        // overwritten by the server value in onSuccess.
        String depositStr = AppContext.getInstance().getConfig().getDeposit();
        if (depositStr != null) {
            tvDeposit.setText("余额包含押金" + depositStr + "元");
        }
        tvRecharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.tv_recharge) {
            Bundle param = new Bundle();
            // A tap before the response arrives passes a null deposit extra.
            param.putString("deposit", deposit);
            mContext.startActivity(ReChargeOnlineActivity.class, param);
            // Finishing here means returning from the recharge screen does not come back to this
            // balance screen.
            finish();
        }
    }

    @Override
    public void onFailure(int resId, Bundle params, AppException e) {
        mContext.closeLoadingProgress();
    }

    @Override
    public void onSuccess(int resId, Bundle params, Object result) {
        mContext.closeLoadingProgress();

        UserInfoEntity info = (UserInfoEntity) result;
        Log.e("balance", info.getAmount() + "余额");
        tvBalance.setText(DoubleUtils.round2(info.getAmount()));
        tvDeposit.setText("余额包含押金" + DoubleUtils.round2(info.getDeposit()) + "元");
        deposit = DoubleUtils.round2(info.getDeposit());

        // The event carries the same rounded string shown in tvBalance.
        EventBus.getDefault().post(new BalanceChangeEvent(DoubleUtils.round2(info.getAmount())));
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.mine_balance;
    }
}
