/*
 * Builds a filter screen for charging piles whose option groups come from the app's electric-pile
 * config. After layout, each group's buttons are labelled from the matching config list by index.
 * The buttons in each group act as a single choice: tapping one turns it green, whites the rest
 * and stores that option's id. The right-menu text clears every group back to white and id 0.
 * Confirm starts PileListActivity with the six chosen ids as int extras.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordavia.android2.base.ui.ProgressActivity;

import java.util.List;

import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.ElectricPileEntity;
import welrevex.android.tesla.entity.IdNameEntity;

public class PileConditionChooseActivity extends ProgressActivity implements View.OnClickListener {
	/**
	 * Mirror which button of each group is highlighted; set by onClick and cleared by reSetButton.
	 */
	private boolean mIsInteface1 = false;
	private boolean mIsInteface2 = false;
	private boolean mIsType1 = false;
	private boolean mIsType2 = false;
	private boolean mIsProprity1 = false;
	private boolean mIsProprity2 = false;
	private boolean mIsRapid1 = false;
	private boolean mIsRapid2 = false;
	private boolean mIsPrice1 = false;
	private boolean mIsPrice2 = false;
	private boolean mIsPrice3 = false;
	private boolean mIsDistance1 = false;
	private boolean mIsDistance2 = false;
	private boolean mIsDistance3 = false;

	/**
	 * Assigned in initContentView; button N of a group shows and selects entry N-1 of that group's
	 * list.
	 */
	private Button btnInteface1;
	private Button btnInteface2;
	private Button btnType1;
	private Button btnType2;
	private Button btnProprity1;
	private Button btnProprity2;
	private Button btnRapid1;
	private Button btnRapid2;
	private Button btnPrice1;
	private Button btnPrice2;
	private Button btnPrice3;
	private Button btnDistance1;
	private Button btnDistance2;
	private Button btnDistance3;

	/**
	 * Selected option ids sent on confirm; 0 is the value before any choice and after reset.
	 */
	private int mInterface = 0;
	private int mType = 0;
	private int mProperty = 0;
	private int mCharge = 0;
	private int mPriceZone = 0;
	private int mDistanceZone = 0;

	/**
	 * Lists referenced from the config entity by getConfingData; index positions must match the
	 * buttons.
	 */
	private ElectricPileEntity mElectricPileEntity;
	private List<IdNameEntity> mInterfaceList;
	private List<IdNameEntity> mTypeList;
	private List<IdNameEntity> mPropertyList;
	private List<IdNameEntity> mChargeList;
	private List<IdNameEntity> mPayTypes;
	private List<IdNameEntity> mPriceZones;
	private List<IdNameEntity> mDistanceList;

	/**
	 * Right-menu view whose tap resets all choices.
	 */
	private TextView tvRightMenu;
	private View rlConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes the content layout and the right-menu layout. The button fields used by initData
		// must already be assigned by initContentView at this point.
		setContentView(R.layout.act_pile_conditionchoose, R.layout.item_pilelist_rightmenu);
		// Must run before initData, which reads these lists.
		getConfingData();
		initData();
	}

	private void initData() {
		// Needs at least two entries in the interface, type, property and charge lists and three
		// in the price and distance lists; fewer throws IndexOutOfBoundsException.
		btnInteface1.setText(mInterfaceList.get(0).getName());
		btnInteface2.setText(mInterfaceList.get(1).getName());

		btnType1.setText(mTypeList.get(0).getName());
		btnType2.setText(mTypeList.get(1).getName());

		btnProprity1.setText(mPropertyList.get(0).getName());
		btnProprity2.setText(mPropertyList.get(1).getName());

		btnRapid1.setText(mChargeList.get(0).getName());
		btnRapid2.setText(mChargeList.get(1).getName());

		btnPrice1.setText(mPriceZones.get(0).getName());
		btnPrice2.setText(mPriceZones.get(1).getName());
		btnPrice3.setText(mPriceZones.get(2).getName());

		btnDistance1.setText(mDistanceList.get(0).getName());
		btnDistance2.setText(mDistanceList.get(1).getName());
		btnDistance3.setText(mDistanceList.get(2).getName());
	}

	/**
	 * Reads the pile config from the AppContext singleton and keeps its lists. Nothing is copied,
	 * so later changes to those lists show through.
	 */
	private void getConfingData() {
		mElectricPileEntity = AppContext.getInstance().getConfig().getElectricPile();
		mInterfaceList = mElectricPileEntity.getInterfaces();
		mTypeList = mElectricPileEntity.getTypes();
		mChargeList = mElectricPileEntity.getCharges();
		mPropertyList = mElectricPileEntity.getProperties();
		mPayTypes = mElectricPileEntity.getPayTypes();
		mPriceZones = mElectricPileEntity.getPriceZones();
		mDistanceList = mElectricPileEntity.getDistanceZones();
	}

	@Override
	protected void initContentView(View parentView) {
		// Each button gets this activity as its click listener, so onClick does all the
		// dispatching.
		btnInteface1 = (Button) parentView.findViewById(R.id.btn_inteface_1);
		btnInteface1.setOnClickListener(this);
		btnInteface2 = (Button) parentView.findViewById(R.id.btn_inteface_2);
		btnInteface2.setOnClickListener(this);
		btnType1 = (Button) parentView.findViewById(R.id.btn_type1);
		btnType1.setOnClickListener(this);
		btnType2 = (Button) parentView.findViewById(R.id.btn_type2);
		btnType2.setOnClickListener(this);
		btnProprity1 = (Button) parentView.findViewById(R.id.btn_proprity1);
		btnProprity2 = (Button) parentView.findViewById(R.id.btn_proprity2);
		btnProprity1.setOnClickListener(this);
		btnProprity2.setOnClickListener(this);
		btnRapid1 = (Button) parentView.findViewById(R.id.btn_rapid1);
		btnRapid2 = (Button) parentView.findViewById(R.id.btn_rapid2);
		btnRapid1.setOnClickListener(this);
		btnRapid2.setOnClickListener(this);
		btnPrice1 = (Button) parentView.findViewById(R.id.btn_price1);
		btnPrice2 = (Button) parentView.findViewById(R.id.btn_price2);
		btnPrice3 = (Button) parentView.findViewById(R.id.btn_price3);
		btnPrice1.setOnClickListener(this);
		btnPrice2.setOnClickListener(this);
		btnPrice3.setOnClickListener(this);
		btnDistance1 = (Button) parentView.findViewById(R.id.btn_distance1);
		btnDistance2 = (Button) parentView.findViewById(R.id.btn_distance2);
		btnDistance3 = (Button) parentView.findViewById(R.id.btn_distance3);
		btnDistance1.setOnClickListener(this);
		btnDistance2.setOnClickListener(this);
		btnDistance3.setOnClickListener(this);
		// Confirm is kept as a field because onClick compares against its id.
		rlConfirm = parentView.findViewById(R.id.rl_confirm);
		rlConfirm.setOnClickListener(this);
	}

	@Override
	protected void initMenuRightView(View parentView) {
		super.initMenuRightView(parentView);
		// The right menu is looked up in its own parent view, not the content view.
		tvRightMenu = (TextView) parentView.findViewById(R.id.tv_rightmenu);
		tvRightMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees each click before the filter groups.
		super.onClick(v);

		// Branches compare against the button's own id; the first match wins, so ids shared
		// between views would hit the earlier branch.
		if (v.getId() == btnInteface1.getId()) {
			btnInteface1.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			btnInteface2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			mIsInteface1 = true;
			mIsInteface2 = false;

			// Stores the config id, not the index. For example, if the second interface entry has
			// id 7, tapping btnInteface2 sets mInterface to 7.
			mInterface = mInterfaceList.get(0).getId();
		} else if (v.getId() == btnInteface2.getId()) {
			btnInteface1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			btnInteface2.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			mIsInteface2 = true;
			mIsInteface1 = false;

			mInterface = mInterfaceList.get(1).getId();
		} else if (v.getId() == btnType1.getId()) {

			btnType1.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			btnType2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			mIsType1 = true;
			mIsType2 = false;

			mType = mTypeList.get(0).getId();
		} else if (v.getId() == btnType2.getId()) {

			btnType1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			btnType2.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			mIsType1 = false;
			mIsType2 = true;

			mType = mTypeList.get(1).getId();
		} else if (v.getId() == btnProprity1.getId()) {

			btnProprity1.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			btnProprity2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			mIsProprity1 = true;
			mIsProprity2 = false;

			mProperty = mPropertyList.get(0).getId();
		} else if (v.getId() == btnProprity2.getId()) {

			btnProprity1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			btnProprity2.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			mIsProprity1 = false;
			mIsProprity2 = true;

			mProperty = mPropertyList.get(1).getId();
		} else if (v.getId() == btnRapid1.getId()) {

			btnRapid1.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			btnRapid2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			mIsRapid1 = true;
			mIsRapid2 = false;

			mCharge = mChargeList.get(0).getId();
		} else if (v.getId() == btnRapid2.getId()) {

			btnRapid1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			btnRapid2.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			mIsRapid1 = false;
			mIsRapid2 = true;

			mCharge = mChargeList.get(1).getId();
		} else if (v.getId() == btnPrice1.getId()) {

			// Three-button groups white both other buttons, so only one stays green.
			btnPrice1.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			btnPrice2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			btnPrice3.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			mIsPrice1 = true;
			mIsPrice2 = false;
			mIsPrice3 = false;

			// For example, tapping btnPrice1 then btnPrice3 leaves mPriceZone at entry 2's id, and
			// only btnPrice3 green.
			mPriceZone = mPriceZones.get(0).getId();
		} else if (v.getId() == btnPrice2.getId()) {

			btnPrice1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			btnPrice2.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			btnPrice3.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			mIsPrice1 = false;
			mIsPrice2 = true;
			mIsPrice3 = false;

			mPriceZone = mPriceZones.get(1).getId();
		} else if (v.getId() == btnPrice3.getId()) {

			btnPrice3.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			btnPrice2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			btnPrice1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			mIsPrice1 = false;
			mIsPrice2 = false;
			mIsPrice3 = true;

			mPriceZone = mPriceZones.get(2).getId();
		} else if (v.getId() == btnDistance1.getId()) {

			btnDistance1.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			btnDistance2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			btnDistance3.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			mIsDistance1 = true;
			mIsDistance2 = false;
			mIsDistance3 = false;

			mDistanceZone = mDistanceList.get(0).getId();
		} else if (v.getId() == btnDistance2.getId()) {

			btnDistance1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			btnDistance3.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			btnDistance2.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			mIsDistance1 = false;
			mIsDistance2 = true;
			mIsDistance3 = false;

			mDistanceZone = mDistanceList.get(1).getId();
		} else if (v.getId() == btnDistance3.getId()) {

			btnDistance1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			btnDistance2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
			btnDistance3.setBackgroundResource(R.drawable.shape_rectangle_green_corner);
			mIsDistance1 = false;
			mIsDistance2 = false;
			mIsDistance3 = true;

			// With nothing tapped in a group its id stays 0, and that 0 is what gets sent.
			mDistanceZone = mDistanceList.get(2).getId();
		} else if (v.getId() == R.id.tv_rightmenu) {

			// Compared with the resource id directly because tvRightMenu lives in the menu layout.
			reSetButton();
		} else if (v.getId() == rlConfirm.getId()) {

			// This screen is not finished, so the chosen buttons stay set behind the list screen.
			Intent mIntent = new Intent(PileConditionChooseActivity.this, PileListActivity.class);
			// Extra keys the list screen has to read back: interface, type, property, charge,
			// priceZone, distanceZone.
			mIntent.putExtra("interface", mInterface);
			mIntent.putExtra("type", mType);
			mIntent.putExtra("property", mProperty);
			mIntent.putExtra("charge", mCharge);
			mIntent.putExtra("priceZone", mPriceZone);
			mIntent.putExtra("distanceZone", mDistanceZone);
			startActivity(mIntent);
		}
	}

	/**
	 * Puts every group back to unselected: all flags false, all buttons white and all ids 0,
	 * matching the start state.
	 */
	private void reSetButton() {

		mIsInteface1 = false;
		mIsInteface2 = false;
		btnInteface2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
		btnInteface1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);

		mIsType1 = false;
		mIsType2 = false;
		btnType2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
		btnType1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);

		mIsProprity1 = false;
		mIsProprity2 = false;
		btnProprity1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
		btnProprity2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);

		mIsRapid1 = false;
		mIsRapid2 = false;
		btnRapid1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
		btnRapid2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);

		mIsPrice1 = false;
		mIsPrice2 = false;
		mIsPrice3 = false;
		btnPrice1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
		btnPrice2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
		btnPrice3.setBackgroundResource(R.drawable.shape_rectangle_white_corner);

		mIsDistance1 = false;
		mIsDistance2 = false;
		mIsDistance3 = false;
		btnDistance1.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
		btnDistance2.setBackgroundResource(R.drawable.shape_rectangle_white_corner);
		btnDistance3.setBackgroundResource(R.drawable.shape_rectangle_white_corner);

		// After this, confirm sends all six extras as 0 until a new choice is made.
		mInterface = 0;
		mType = 0;
		mProperty = 0;
		mCharge = 0;
		mPriceZone = 0;
		mDistanceZone = 0;
	}

	@Override
	protected int getMenuTitleResId() {
		// Screen title resource.
		return R.string.location_pilelist_pilechoose;
	}
}
