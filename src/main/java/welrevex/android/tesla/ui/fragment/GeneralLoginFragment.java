/*
 * Login screen variant that shows the header back button and closes the hosting activity when it
 * is pressed.
 */
package welrevex.android.tesla.ui.fragment;

import android.view.View;

import welrevex.android.tesla.R;

public class GeneralLoginFragment extends MainLoginFragment {

    @Override
    protected void initView(View v) {
        super.initView(v);
        View btnBack = v.findViewById(R.id.act_header_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setClickable(true);
        // findViewById also matches the view it is called on, so the listener is set on btnBack
        // itself.
        btnBack.findViewById(R.id.act_header_back).setOnClickListener(this);
    }

    @Override
    protected void clickBackBtn() {
        // Finishes the whole activity through mContext, not just this fragment.
        mContext.finish();
    }
}
