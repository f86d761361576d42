/*
 * Swipe-to-start screen: a rightward drag across the layout finishes the activity with RESULT_OK
 * and its launching intent, while the close button finishes it without setting a result.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordavia.android2.base.ui.BaseActivity;

import welrevex.android.tesla.R;

public class OpenCarActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{

	private double startX;
	private double endX;
	private RelativeLayout rlOpenCar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_open_car);

		rlOpenCar = (RelativeLayout) findViewById(R.id.ll_open_car);
		rlOpenCar.setOnTouchListener(this);

		findViewById(R.id.iv_close).setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// 向右滑动超过300像素即视为开车
			endX = event.getX();
			// Example: a press at x=100 followed by a move to x=420 gives 320 > 300, so the result
			// is set; leftward or short drags never trigger it.
			if (endX - startX > 300)
			{
				setResult(RESULT_OK, getIntent());
				finish();
			}
			break;
		case MotionEvent.ACTION_UP:

			break;
		}
		// Returning true for every action keeps the MOVE events arriving after DOWN.
		return true;
	}

	@Override
	public void onClick(View v)
	{
		finish();
	}
}
