/*
 * Shows a filter screen for charging piles where the user picks at most one option in each of six
 * groups (interface, type, property, charge, price zone, distance zone), then opens
 * PileListActivity with the chosen option ids. Option names and ids come from the electric-pile
 * part of the app config, which onCreate reads once into one list per group. initData puts the
 * names on the CheckBoxes, and setParam later maps the checked boxes back to ids by list position.
 * onCheckedChanged keeps each group single-choice and colours checked text white and unchecked
 * text in the carlist_address colour. The right menu item clears every group, and the confirm view
 * sends the ids on, together with the start coordinates and comment number taken from the
 * launching Intent.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tordavia.android2.base.ui.ProgressActivity;

import java.util.ArrayList;
import java.util.List;

import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.ElectricPileEntity;
import welrevex.android.tesla.entity.IdNameEntity;

/**
 * @desc 电桩筛选条件
 */
public class PileConditionChooseNewActivity extends ProgressActivity implements CompoundButton.OnCheckedChangeListener {

    private boolean mIsInteface1 = false;
    private boolean mIsInteface2 = false;

    /**
     * Interface boxes; box 1 pairs with entry 0 of mInterfaceList and box 2 with entry 1, both for
     * labels in initData and for ids in setParam.
     */
    private CheckBox btnInteface1;
    private CheckBox btnInteface2;

    /**
     * Members of the interface group. onCheckedChanged walks this list to uncheck the siblings of
     * a newly checked box; initCheckBoxList fills it.
     */
    private List<CheckBox> mCheckBoxInteface = new ArrayList<>();

    private boolean mIsType1 = false;
    private boolean mIsType2 = false;

    private CheckBox btnType1;
    private CheckBox btnType2;

    /**
     * Members of the type group, used the same way as mCheckBoxInteface.
     */
    private List<CheckBox> mCheckBoxType = new ArrayList<>();


    private boolean mIsProprity1 = false;
    private boolean mIsProprity2 = false;

    private CheckBox btnProprity1;
    private CheckBox btnProprity2;

    /**
     * Members of the property group; the boxes take their labels and ids from mPropertyList.
     */
    private List<CheckBox> mCheckBoxProprity = new ArrayList<>();

    private boolean mIsRapid1 = false;
    private boolean mIsRapid2 = false;

    private CheckBox btnRapid1;
    private CheckBox btnRapid2;

    /**
     * The rapid boxes form the charge group: their labels and ids come from mChargeList, not from
     * a list named after them.
     */
    private List<CheckBox> mCheckBoxRapid = new ArrayList<>();


    private boolean mIsPrice1 = false;
    private boolean mIsPrice2 = false;
    private boolean mIsPrice3 = false;
    private boolean mIsPrice4 = false;


    //价格选项
    private CheckBox btnPrice1;
    private CheckBox btnPrice2;
    private CheckBox btnPrice3;
    private CheckBox btnPrice4;

    /**
     * Price boxes in list order; position n here pairs with entry n of mPriceZones in both
     * initData and setParam.
     */
    private List<CheckBox> mCheckBoxPrice = new ArrayList<>();

    private boolean mIsDistance1 = false;
    private boolean mIsDistance2 = false;
    private boolean mIsDistance3 = false;
    private boolean mIsDistance4 = false;


    //距离选项
    private CheckBox btnDistance1;
    private CheckBox btnDistance2;
    private CheckBox btnDistance3;
    private CheckBox btnDistance4;

    /**
     * Distance boxes in list order; position n pairs with entry n of mDistanceList.
     */
    private List<CheckBox> mCheckBoxDistance = new ArrayList<>();

    /**
     * Confirm view; a click turns the checked boxes into ids and opens the pile list.
     */
    private View rlConfirm;

    /**
     * Right menu item; a click clears every group through reSetButton.
     */
    private TextView tvRightMenu;


    // 电桩接口 接口列表
    private List<IdNameEntity> mInterfaceList;

    private List<IdNameEntity> mTypeList;

    /**
     * Options for the charge group, shown on btnRapid1 and btnRapid2.
     */
    private List<IdNameEntity> mChargeList;

    private List<IdNameEntity> mPropertyList;

    private List<IdNameEntity> mPayTypes;

    /**
     * Price options; at most the first four are bound to a box, and any later entries are never
     * shown or sent.
     */
    private List<IdNameEntity> mPriceZones;

    /**
     * Distance options, bound to the four distance boxes by position like mPriceZones.
     */
    private List<IdNameEntity> mDistanceList;
    /**
     * Config entity that getConfingData reads the option lists from; it stays null if reading the
     * config throws first.
     */
    private ElectricPileEntity mElectricPileEntity;

    /**
     * Chosen option id per group, written by setParam just before launch and sent as Intent
     * extras; 0 when nothing in the group is checked.
     */
    private int mInterface = 0;
    private int mType = 0;
    private int mProperty = 0;
    private int mCharge = 0;
    private int mPriceZone = 0;

    /**
     * Start point taken from the launching Intent and passed on unchanged on confirm.
     */
    private double mLatitude; // 纬度
    private double mLongitude; // 经度

    private int mDistanceZone = 0;
    /**
     * Boxed Integer filled from getIntExtra, which returns an int, so it is not null after
     * onCreate; it is passed on with the other extras.
     */
    private Integer mCommentNumber = 0;

    /**
     * Resource id of this screen's menu title, returned to the base class.
     */
    @Override
    protected int getMenuTitleResId() {
        return R.string.location_pilelist_pilechoose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes both the content layout and the right-menu layout; the CheckBoxes and rlConfirm
        // are bound from the first in initContentView, tvRightMenu from the second in
        // initMenuRightView.
        setContentView(R.layout.act_pile_conditionchoose_new, R.layout.item_pilelist_rightmenu);
        // Any exception while reading the config is dropped. The lists not yet assigned then stay
        // null, so initData hides the two-option boxes whose list is null and skips the price and
        // distance loops.
        try {
            getConfingData();
        } catch (Exception e) {

        }
        // Order matters here: initData needs the lists from getConfingData, and both initData and
        // initCheckBoxList dereference the CheckBox fields, so those must already be bound.
        initData();
        initCheckBoxList();
        if (null != getIntent()) {
            // Missing extras default to 0. The longitude key is spelled longitude1_startpoint both
            // here and in onClick, so the two must stay in step with the launching and receiving
            // screens.
            mLatitude = getIntent().getDoubleExtra("latitude_startpoint", 0);
            mLongitude = getIntent().getDoubleExtra("longitude1_startpoint", 0);
            mCommentNumber = getIntent().getIntExtra("mCommentNumber", 0);
        }
    }

    /**
     * Groups the boxes for the sibling loops in onCheckedChanged. Each entry must be non-null,
     * since those loops call getId on every member, so this runs after the fields are bound.
     */
    private void initCheckBoxList() {
        mCheckBoxInteface.add(btnInteface1);
        mCheckBoxInteface.add(btnInteface2);

        mCheckBoxType.add(btnType1);
        mCheckBoxType.add(btnType2);

        mCheckBoxProprity.add(btnProprity1);
        mCheckBoxProprity.add(btnProprity2);

        mCheckBoxRapid.add(btnRapid1);
        mCheckBoxRapid.add(btnRapid2);

        mCheckBoxPrice.add(btnPrice1);
        mCheckBoxPrice.add(btnPrice2);
        mCheckBoxPrice.add(btnPrice3);
        mCheckBoxPrice.add(btnPrice4);

        mCheckBoxDistance.add(btnDistance1);
        mCheckBoxDistance.add(btnDistance2);
        mCheckBoxDistance.add(btnDistance3);
        mCheckBoxDistance.add(btnDistance4);

    }

    /**
     * Labels the boxes from the config lists. Example: with two interface entries both interface
     * boxes get names; with one entry, btnInteface2 is hidden by setOption.
     */
    private void initData() {
        setOption(btnInteface1, mInterfaceList, 0);
        setOption(btnInteface2, mInterfaceList, 1);
        setOption(btnType1, mTypeList, 0);
        setOption(btnType2, mTypeList, 1);
        setOption(btnProprity1, mPropertyList, 0);
        setOption(btnProprity2, mPropertyList, 1);
        setOption(btnRapid1, mChargeList, 0);
        setOption(btnRapid2, mChargeList, 1);
        // Price boxes are only shown here, never hidden. With three price zones, boxes 1 to 3 get
        // names and become visible, box 4 keeps its layout visibility, and zones past the fourth
        // have no case and are skipped. A null list skips the loop.
        for (int i = 0; mPriceZones != null && i < mPriceZones.size(); i++) {
            switch (i + 1) {
                case 1:
                    btnPrice1.setText(mPriceZones.get(0).getName());
                    btnPrice1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    btnPrice2.setText(mPriceZones.get(1).getName());
                    btnPrice2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    btnPrice3.setText(mPriceZones.get(2).getName());
                    btnPrice3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    btnPrice4.setText(mPriceZones.get(3).getName());
                    btnPrice4.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // Same mapping for distance zones: entry i goes to box i+1, up to the fourth entry.
        for (int i = 0; mDistanceList != null && i < mDistanceList.size(); i++) {
            switch (i + 1) {
                case 1:
                    btnDistance1.setText(mDistanceList.get(0).getName());
                    btnDistance1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    btnDistance2.setText(mDistanceList.get(1).getName());
                    btnDistance2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    btnDistance3.setText(mDistanceList.get(2).getName());
                    btnDistance3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    btnDistance4.setText(mDistanceList.get(3).getName());
                    btnDistance4.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /** 配置中有该选项时显示其名称，没有时隐藏按钮，以免选中没有的选项 */
    private void setOption(CheckBox button, List<IdNameEntity> options, int index) {
        // index < size covers both an empty list and a short one; for example index 1 on a
        // one-entry list hides the box.
        if (options != null && index < options.size()) {
            button.setText(options.get(index).getName());
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void getConfingData() {
        // If getElectricPile returns null, the next line throws and onCreate drops the exception,
        // leaving every option list null.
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
    protected void initContentView(View contentView) {

        // Each box is bound and registers this activity as its checked listener, so every toggle,
        // including setChecked calls made in code, reaches onCheckedChanged.
        btnInteface1 = (CheckBox) contentView.findViewById(R.id.btn_inteface_1);
        btnInteface1.setOnCheckedChangeListener(this);
        btnInteface2 = (CheckBox) contentView.findViewById(R.id.btn_inteface_2);
        btnInteface2.setOnCheckedChangeListener(this);
        btnType1 = (CheckBox) contentView.findViewById(R.id.btn_type1);
        btnType1.setOnCheckedChangeListener(this);
        btnType2 = (CheckBox) contentView.findViewById(R.id.btn_type2);
        btnType2.setOnCheckedChangeListener(this);
        btnProprity1 = (CheckBox) contentView.findViewById(R.id.btn_proprity1);
        btnProprity2 = (CheckBox) contentView.findViewById(R.id.btn_proprity2);
        btnProprity1.setOnCheckedChangeListener(this);
        btnProprity2.setOnCheckedChangeListener(this);

        btnRapid1 = (CheckBox) contentView.findViewById(R.id.btn_rapid1);
        btnRapid2 = (CheckBox) contentView.findViewById(R.id.btn_rapid2);
        btnRapid1.setOnCheckedChangeListener(this);
        btnRapid2.setOnCheckedChangeListener(this);

        btnPrice1 = (CheckBox) contentView.findViewById(R.id.btn_price1);
        btnPrice2 = (CheckBox) contentView.findViewById(R.id.btn_price2);
        btnPrice3 = (CheckBox) contentView.findViewById(R.id.btn_price3);
        btnPrice4 = (CheckBox) contentView.findViewById(R.id.btn_price4);
        btnPrice1.setOnCheckedChangeListener(this);
        btnPrice2.setOnCheckedChangeListener(this);
        btnPrice3.setOnCheckedChangeListener(this);
        btnPrice4.setOnCheckedChangeListener(this);

        btnDistance1 = (CheckBox) contentView.findViewById(R.id.btn_distance1);
        btnDistance2 = (CheckBox) contentView.findViewById(R.id.btn_distance2);
        btnDistance3 = (CheckBox) contentView.findViewById(R.id.btn_distance3);
        btnDistance4 = (CheckBox) contentView.findViewById(R.id.btn_distance4);
        btnDistance1.setOnCheckedChangeListener(this);
        btnDistance2.setOnCheckedChangeListener(this);
        btnDistance3.setOnCheckedChangeListener(this);
        btnDistance4.setOnCheckedChangeListener(this);

        // rlConfirm uses the activity's onClick; onClick tells it apart from the menu item by view
        // id.
        rlConfirm = contentView.findViewById(R.id.rl_confirm);
        rlConfirm.setOnClickListener(this);
    }


    @Override
    protected void initMenuRightView(View menuRightView) {
        // Keeps the base setup, then wires the clear button inside the right-menu view.
        super.initMenuRightView(menuRightView);
        tvRightMenu = (TextView) menuRightView.findViewById(R.id.tv_rightmenu);
        tvRightMenu.setOnClickListener(this);
    }

    /**
     * Unchecks every box, greys its text and zeroes the chosen ids. Each setChecked(false) on a
     * box that was checked also fires onCheckedChanged with false, which sets the same grey
     * colour, so the explicit colour calls matter for boxes that were already unchecked.
     */
    private void reSetButton() {
        //接口
        mIsInteface1 = false;
        mIsInteface2 = false;
        btnInteface1.setChecked(false);
        btnInteface2.setChecked(false);
        btnInteface1.setTextColor(getResources().getColor(R.color.carlist_address));
        btnInteface2.setTextColor(getResources().getColor(R.color.carlist_address));
        //类型
        mIsType1 = false;
        mIsType2 = false;
        btnType1.setChecked(false);
        btnType2.setChecked(false);
        btnType1.setTextColor(getResources().getColor(R.color.carlist_address));
        btnType2.setTextColor(getResources().getColor(R.color.carlist_address));
        //属性
        mIsProprity1 = false;
        mIsProprity2 = false;
        btnProprity1.setChecked(false);
        btnProprity2.setChecked(false);
        btnProprity1.setTextColor(getResources().getColor(R.color.carlist_address));
        btnProprity2.setTextColor(getResources().getColor(R.color.carlist_address));
        //充电
        mIsRapid1 = false;
        mIsRapid2 = false;
        btnRapid1.setChecked(false);
        btnRapid2.setChecked(false);
        btnRapid1.setTextColor(getResources().getColor(R.color.carlist_address));
        btnRapid2.setTextColor(getResources().getColor(R.color.carlist_address));

        //价格
        mIsPrice1 = false;
        mIsPrice2 = false;
        mIsPrice3 = false;
        mIsPrice4 = false;

        btnPrice1.setChecked(false);
        btnPrice2.setChecked(false);
        btnPrice3.setChecked(false);
        btnPrice4.setChecked(false);

        btnPrice1.setTextColor(getResources().getColor(R.color.carlist_address));
        btnPrice2.setTextColor(getResources().getColor(R.color.carlist_address));
        btnPrice3.setTextColor(getResources().getColor(R.color.carlist_address));
        btnPrice4.setTextColor(getResources().getColor(R.color.carlist_address));
        //距离
        mIsDistance1 = false;
        mIsDistance2 = false;
        mIsDistance3 = false;
        mIsDistance4 = false;

        btnDistance1.setChecked(false);
        btnDistance2.setChecked(false);
        btnDistance3.setChecked(false);
        btnDistance4.setChecked(false);


        btnDistance1.setTextColor(getResources().getColor(R.color.carlist_address));
        btnDistance2.setTextColor(getResources().getColor(R.color.carlist_address));
        btnDistance3.setTextColor(getResources().getColor(R.color.carlist_address));
        btnDistance4.setTextColor(getResources().getColor(R.color.carlist_address));

        // Matches the 0 that setParam assigns to a group with nothing checked.
        mInterface = 0;
        mType = 0;
        mProperty = 0;
        mCharge = 0;
        mPriceZone = 0;
        mDistanceZone = 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch handles one box. When it is checked, it turns its own text white and
        // unchecks and greys the other members of its group; when it is unchecked, it greys its
        // own text. Example: btnPrice1 checked, then btnPrice3 tapped: btnPrice1 is unchecked and
        // greyed, btnPrice3 turns white, and one price box stays checked.
        if (buttonView.getId() == btnInteface1.getId()) {
            if (isChecked == true) {
                // Matching by id keeps the box being handled out of the uncheck pass. A sibling's
                // setChecked(false) re-enters this method on the unchecked path, which only
                // recolours, so the nesting stops after one level.
                for (int i = 0; i < mCheckBoxInteface.size(); i++) {
                    if (mCheckBoxInteface.get(i).getId() == buttonView.getId()) {
                        btnInteface1.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxInteface.get(i).setChecked(false);
                        mCheckBoxInteface.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnInteface1.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnInteface2.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxInteface.size(); i++) {
                    if (mCheckBoxInteface.get(i).getId() == buttonView.getId()) {
                        btnInteface2.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxInteface.get(i).setChecked(false);
                        mCheckBoxInteface.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }

            } else {
                btnInteface2.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnType1.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxType.size(); i++) {
                    if (mCheckBoxType.get(i).getId() == buttonView.getId()) {
                        btnType1.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxType.get(i).setChecked(false);
                        mCheckBoxType.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnType1.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnType2.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxType.size(); i++) {
                    if (mCheckBoxType.get(i).getId() == buttonView.getId()) {
                        btnType2.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxType.get(i).setChecked(false);
                        mCheckBoxType.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnType2.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnProprity1.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxProprity.size(); i++) {
                    if (mCheckBoxProprity.get(i).getId() == buttonView.getId()) {
                        btnProprity1.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxProprity.get(i).setChecked(false);
                        mCheckBoxProprity.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnProprity1.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnProprity2.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxProprity.size(); i++) {
                    if (mCheckBoxProprity.get(i).getId() == buttonView.getId()) {
                        btnProprity2.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxProprity.get(i).setChecked(false);
                        mCheckBoxProprity.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnProprity2.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnRapid1.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxRapid.size(); i++) {
                    if (mCheckBoxRapid.get(i).getId() == buttonView.getId()) {
                        btnRapid1.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxRapid.get(i).setChecked(false);
                        mCheckBoxRapid.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnRapid1.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnRapid2.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxRapid.size(); i++) {
                    if (mCheckBoxRapid.get(i).getId() == buttonView.getId()) {
                        btnRapid2.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxRapid.get(i).setChecked(false);
                        mCheckBoxRapid.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnRapid2.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnPrice1.getId()) {
            // The price and distance groups have four members, so this loop may uncheck up to
            // three siblings; a sibling that is already unchecked fires no listener.
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxPrice.size(); i++) {
                    if (mCheckBoxPrice.get(i).getId() == buttonView.getId()) {
                        btnPrice1.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxPrice.get(i).setChecked(false);
                        mCheckBoxPrice.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnPrice1.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnPrice2.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxPrice.size(); i++) {
                    if (mCheckBoxPrice.get(i).getId() == buttonView.getId()) {
                        btnPrice2.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxPrice.get(i).setChecked(false);
                        mCheckBoxPrice.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnPrice2.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnPrice3.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxPrice.size(); i++) {
                    if (mCheckBoxPrice.get(i).getId() == buttonView.getId()) {
                        btnPrice3.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxPrice.get(i).setChecked(false);
                        mCheckBoxPrice.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnPrice3.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnPrice4.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxPrice.size(); i++) {
                    if (mCheckBoxPrice.get(i).getId() == buttonView.getId()) {
                        btnPrice4.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxPrice.get(i).setChecked(false);
                        mCheckBoxPrice.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnPrice4.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnDistance1.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxDistance.size(); i++) {
                    if (mCheckBoxDistance.get(i).getId() == buttonView.getId()) {
                        btnDistance1.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxDistance.get(i).setChecked(false);
                        mCheckBoxDistance.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnDistance1.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnDistance2.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxDistance.size(); i++) {
                    if (mCheckBoxDistance.get(i).getId() == buttonView.getId()) {
                        btnDistance2.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxDistance.get(i).setChecked(false);
                        mCheckBoxDistance.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnDistance2.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnDistance3.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxDistance.size(); i++) {
                    if (mCheckBoxDistance.get(i).getId() == buttonView.getId()) {
                        btnDistance3.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxDistance.get(i).setChecked(false);
                        mCheckBoxDistance.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnDistance3.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        } else if (buttonView.getId() == btnDistance4.getId()) {
            if (isChecked == true) {
                for (int i = 0; i < mCheckBoxDistance.size(); i++) {
                    if (mCheckBoxDistance.get(i).getId() == buttonView.getId()) {
                        btnDistance4.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mCheckBoxDistance.get(i).setChecked(false);
                        mCheckBoxDistance.get(i).setTextColor(getResources().getColor(R.color.carlist_address));
                    }
                }
            } else {
                btnDistance4.setTextColor(getResources().getColor(R.color.carlist_address));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click before the ids here are compared.
        super.onClick(v);
        if (v.getId() == R.id.tv_rightmenu) {
            reSetButton();
        } else if (v.getId() == rlConfirm.getId()) {
            // setParam must run first so the extras carry the current check state and not values
            // from an earlier confirm or reset.
            setParam();
            Intent intent = new Intent(PileConditionChooseNewActivity.this, PileListActivity.class);
            intent.putExtra("interface", mInterface);
            intent.putExtra("type", mType);
            intent.putExtra("property", mProperty);
            intent.putExtra("charge", mCharge);
            intent.putExtra("priceZone", mPriceZone);
            intent.putExtra("distanceZone", mDistanceZone);
            intent.putExtra("latitude_startpoint", mLatitude);
            intent.putExtra("longitude1_startpoint", mLongitude);
            // Because mCommentNumber is a boxed Integer, Java resolves this call to the
            // Serializable overload of putExtra; the extra still holds an Integer object.
            intent.putExtra("mCommentNumber", mCommentNumber);
            startActivity(intent);
        }
    }

    /**
     * Converts the checked box of each group to the id of the list entry at the same position,
     * taking the first checked box in order; onCheckedChanged leaves at most one per group.
     * Example: btnType2 checked gives mType = mTypeList.get(1).getId(), and no type box checked
     * gives 0.
     */
    private void setParam() {
        if (btnInteface1.isChecked()) {
            mInterface = mInterfaceList.get(0).getId();
        } else if (btnInteface2.isChecked()) {
            mInterface = mInterfaceList.get(1).getId();
        } else {
            mInterface = 0;
        }
        if (btnType1.isChecked()) {
            mType = mTypeList.get(0).getId();
        } else if (btnType2.isChecked()) {
            mType = mTypeList.get(1).getId();
        } else {
            mType = 0;
        }
        if (btnProprity1.isChecked()) {
            mProperty = mPropertyList.get(0).getId();
        } else if (btnProprity2.isChecked()) {
            mProperty = mPropertyList.get(1).getId();
        } else {
            mProperty = 0;
        }
        if (btnRapid1.isChecked()) {
            mCharge = mChargeList.get(0).getId();
        } else if (btnRapid2.isChecked()) {
            mCharge = mChargeList.get(1).getId();
        } else {
            mCharge = 0;
        }

        // Four-way form of the same rule for price zones: btnPrice3 checked reads
        // mPriceZones.get(2).getId().
        if (btnPrice1.isChecked()) {
            mPriceZone = mPriceZones.get(0).getId();
        } else if (btnPrice2.isChecked()) {
            mPriceZone = mPriceZones.get(1).getId();
        } else if (btnPrice3.isChecked()) {
            mPriceZone = mPriceZones.get(2).getId();
        } else if (btnPrice4.isChecked()) {
            mPriceZone = mPriceZones.get(3).getId();
        } else {
            mPriceZone = 0;
        }

        // Same four-way rule for distance: btnDistance4 checked reads
        // mDistanceList.get(3).getId(), and none checked gives 0.
        if (btnDistance1.isChecked()) {
            mDistanceZone = mDistanceList.get(0).getId();
        } else if (btnDistance2.isChecked()) {
            mDistanceZone = mDistanceList.get(1).getId();
        } else if (btnDistance3.isChecked()) {
            mDistanceZone = mDistanceList.get(2).getId();
        } else if (btnDistance4.isChecked()) {
            mDistanceZone = mDistanceList.get(3).getId();
        } else {
            mDistanceZone = 0;
        }
    }

}
