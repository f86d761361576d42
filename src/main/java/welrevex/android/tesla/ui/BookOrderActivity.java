/*
 * Shows the booking confirmation layout. When its confirm title is tapped, the remote-control
 * screen opens.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.base.ui.ProgressActivity;

import welrevex.android.tesla.R;

/**
 * @ClassName BookOrderActivity
 * @Description 预订单页面布局
 * @PackagePath welrevex.android.tesla.ui
 */
public class BookOrderActivity extends ProgressActivity implements View.OnClickListener {
    private TextView tvCarType;
    private TextView tvCarNumber;
    private TextView tvRealTimeCondition;
    private TextView tvShopMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_book_order);
    }

    @Override
    protected void initContentView(View decorView) {
        (decorView.findViewById(R.id.book_order_make_sure_title)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The view id is not checked, because only the confirm title can reach this handler.
        startActivity(RemoteControlActivity.class);
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.find_password_back;
    }
}
