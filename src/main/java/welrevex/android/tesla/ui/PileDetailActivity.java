/*
 * Shows a charging-pile point as two tabs, details and comments, each hosted in a fragment inside
 * ll_ContentLayout. Intent extras supply the point id, two coordinate pairs, a starting comment
 * count and which tab opens first. initContentView adds that first fragment, then requests the
 * point's data so the count in tv_comment_num can be refreshed. Tab clicks build the other
 * fragment on first use and swap the two by hiding and showing, tracked through currentFragment.
 * The comment count is rewritten from the intent, the location_piles response and any
 * CommTotalEvent received while the activity is registered with EventBus.
 */
package welrevex.android.tesla.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.ui.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.DotPileDetailEntity;
import welrevex.android.tesla.event.CommTotalEvent;
import welrevex.android.tesla.ui.fragment.PileCommFragment;
import welrevex.android.tesla.ui.fragment.PileDetailFragment;

public class PileDetailActivity extends ProgressActivity implements View.OnClickListener,DataCallback{
    private int mPileDotId;
    private double mLatitude;
    private double mLongitude;
    private double mLatitudePile;
    private double mLongitudePile;
    private View line1;
    private View line2;
    /**
     * Read from the type_1_2 extra and only forwarded to the detail fragment through setType; this
     * activity never branches on it.
     */
    private int mtype_1_2;
    private TextView tvComm;
    private TextView tvDetail;
    /**
     * Selects the opening tab: 1 opens details and 2 opens comments. The default 0 from a missing
     * extra matches neither branch, so no fragment is added at start and currentFragment stays
     * null.
     */
    private int mType = 0;

    private PileCommFragment commFrag;
    private PileDetailFragment detailFrag;
    /**
     * The fragment currently visible; addOrShowFragment hides it before showing another and
     * compares against it to skip a repeated selection.
     */
    private BaseFragment currentFragment;
    //评论数量
    private Integer mCommentNumber = 0;
    /**
     * Shows the count in brackets, so a count of 12 is displayed as (12).
     */
    private TextView tvCommentNum;

    @Override
    protected int getMenuTitleResId() {
        return R.string.pile_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_pile_detail);
        // Paired with unregister in onDestroy, so CommTotalEvent updates stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initContentView(View view)
    {
        tvComm = (TextView) view.findViewById(R.id.tv_pile_comm);
        tvDetail = (TextView) view.findViewById(R.id.tv_pile_detail);
        tvComm.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        tvCommentNum = (TextView) view.findViewById(R.id.tv_comment_num);

        // Each extra falls back to 0 or 0.0 when absent. The latitude_startpoint and
        // longitude1_startpoint keys hold the pile's own position, kept apart from the
        // mLatitude/mLongitude pair.
        if(getIntent() != null){
            mPileDotId = getIntent().getIntExtra("id", 0);
            mType = getIntent().getIntExtra("type", 0);
            mLatitude = getIntent().getDoubleExtra("mLatitude", 0);
            mLongitude = getIntent().getDoubleExtra("mLongitude", 0);
            mLatitudePile = getIntent().getDoubleExtra("latitude_startpoint", 0);//桩纬度
            mLongitudePile = getIntent().getDoubleExtra("longitude1_startpoint", 0);//桩经度
            mCommentNumber = getIntent().getIntExtra("mCommentNumber", 0);
            mtype_1_2 = getIntent().getIntExtra("type_1_2",0);
            //更新数量
            tvCommentNum.setText("(" + mCommentNumber + ")");
        }


        // The opening tab is added directly rather than through addOrShowFragment, because there
        // is no current fragment yet to hide.
        if(mType == 1){
            setViewBg(line1, true, line2, false);
            setViewColor(tvDetail, true, tvComm, false);
            if(detailFrag == null){
                detailFrag = new PileDetailFragment();
                detailFrag.setmDotId(mPileDotId);
                detailFrag.setmLatitude(mLatitude);
                detailFrag.setmLongitude(mLongitude);
                detailFrag.setmLatitudePile(mLatitudePile);
                detailFrag.setmLongitudePile(mLongitudePile);
                detailFrag.setType(mtype_1_2);
            }
            // The isAdded check stops the same fragment from being added twice; currentFragment is
            // set only when the add actually happens.
            if (detailFrag.isAdded() == false) {
                getSupportFragmentManager().beginTransaction().add(R.id.ll_ContentLayout, detailFrag).commit();
                currentFragment = detailFrag;
            }
        } else if(mType == 2){
            setViewBg(line1, false, line2, true);
            setViewColor(tvDetail, false, tvComm, true);
            if(commFrag == null){
                commFrag = new PileCommFragment();
                commFrag.setPileDotId(mPileDotId);
            }
            if (commFrag.isAdded() == false) {
                getSupportFragmentManager().beginTransaction().add(R.id.ll_ContentLayout, commFrag).commit();
                currentFragment = commFrag;
            }
        }

        // Loads the point data only to read its comment count in onSuccess; dotId carries the same
        // id given to the fragments.
        Bundle pars = new Bundle();
        pars.putInt("dotId", mPileDotId);
        ApiHelper.load(this, R.id.api_location_piles, pars, this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // tv_pile_detail opens the details through clickTab2, and tv_pile_comm opens the comments
        // through clickTab1.
        if(v.getId() == R.id.tv_pile_detail){
            clickTab2();
        } else if(v.getId() == R.id.tv_pile_comm){
            clickTab1();
        }
    }

    /**
     * Switches to the comments tab: line2 and tvComm take the selected colours. The comments
     * fragment is created on first use and reused afterwards.
     */
    public void clickTab1(){
        setViewBg(line1, false, line2, true);
        setViewColor(tvDetail, false, tvComm, true);
        if(commFrag == null){
            commFrag = new PileCommFragment();
            commFrag.setPileDotId(mPileDotId);
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), commFrag);
    }

    /**
     * Switches to the details tab. If no detail fragment exists yet, it is built with the same id,
     * coordinates and type that initContentView uses.
     */
    public void clickTab2(){
        setViewBg(line1, true, line2, false);
        setViewColor(tvDetail, true, tvComm, false);
        if(detailFrag == null){
            detailFrag = new PileDetailFragment();
            detailFrag.setmDotId(mPileDotId);
            detailFrag.setmLatitude(mLatitude);
            detailFrag.setmLongitude(mLongitude);
            detailFrag.setmLatitudePile(mLatitudePile);
            detailFrag.setmLongitudePile(mLongitudePile);
            detailFrag.setType(mtype_1_2);
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), detailFrag);
    }

    /**
     * Uses the given new transaction to hide the current fragment and then either add the target
     * the first time or show it if already added, then records it as current. Choosing the tab
     * already shown returns before anything is committed, so repeated taps do nothing. The cast
     * requires every fragment passed here to be a BaseFragment.
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment){
        if(currentFragment == fragment){
            return;
        }
        if(fragment.isAdded() == false){
            transaction.hide(currentFragment).add(R.id.ll_ContentLayout, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = (BaseFragment) fragment;
    }

    /**
     * Colours the two tab underlines, dark_green for the selected one and gray2 otherwise. Each
     * caller passes exactly one true, so (line1, true, line2, false) marks the details tab.
     */
    private void setViewBg(View view1, boolean isSelected1, View view2, boolean isSelected2){
        if(isSelected1){
            view1.setBackgroundColor(getResources().getColor(R.color.dark_green));
        } else {
            view1.setBackgroundColor(getResources().getColor(R.color.gray2));
        }
        if(isSelected2){
            view2.setBackgroundColor(getResources().getColor(R.color.dark_green));
        } else {
            view2.setBackgroundColor(getResources().getColor(R.color.gray2));
        }
    }

    /**
     * Styles the two tab labels. view1 uses the round_i icons and view2 the message icons. A
     * selected label gets the green icon and dark_green text; otherwise it gets the gray icon and
     * text_normal.
     */
    private void setViewColor(TextView view1, boolean isSelected1, TextView view2, boolean isSelected2){
        if(isSelected1){
            view1.setTextColor(getResources().getColor(R.color.dark_green));
            Drawable drawable = getResources().getDrawable(R.drawable.green_round_i);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first; with the default empty bounds the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view1.setCompoundDrawables(drawable, null, null, null);
        } else {
            view1.setTextColor(getResources().getColor(R.color.text_normal));
            Drawable drawable = getResources().getDrawable(R.drawable.gray_round_i);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view1.setCompoundDrawables(drawable, null, null, null);
        }
        if(isSelected2){
            Drawable drawable = getResources().getDrawable(R.drawable.green_message);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view2.setCompoundDrawables(drawable, null, null, null);
            view2.setTextColor(getResources().getColor(R.color.dark_green));
        } else {
            view2.setTextColor(getResources().getColor(R.color.text_normal));
            Drawable drawable = getResources().getDrawable(R.drawable.gray_message);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view2.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the label can be set directly; the posted total replaces
     * whatever count was shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommTotalEvent event){
        mCommentNumber = event.getTotal();
        tvCommentNum.setText("(" + mCommentNumber + ")");
    }

    @Override
    public void onSuccess(int taskId, Bundle params, Object data) {
        // Only the location_piles task started in initContentView is handled; its entity's comment
        // count overwrites the value from the intent or an earlier event.
        if(taskId == R.id.api_location_piles){
            DotPileDetailEntity entity = (DotPileDetailEntity)data;
            mCommentNumber = entity.getCommentNumber();
            tvCommentNum.setText("(" + mCommentNumber + ")");
        }

    }

    /**
     * Failures are ignored, leaving the count from the intent or the last event on screen.
     */
    @Override
    public void onFailure(int taskId, Bundle params, AppException e) {

    }
}
