/*
 * Hosts a three-page pager of sub-fragments (location, send car, send you) under a horizontal
 * menu, and a popup for choosing a city. Menu taps switch the page, recolour the menu entries,
 * swap the top bars and record the page in nowIndex. Toolbar buttons forward to MainLocSubFragment
 * only while it is visible. The city list comes from the global config, or from the JSON cached
 * under "appConfig" when that config is null. Choosing a city requests a new config; on success
 * the city code and config are stored, a SwitchCityEvent is posted and, on page 0, the dot search
 * reruns.
 */
package welrevex.android.tesla.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.fragment.ProgressFragment;
import com.tordavia.android2.base.util.SpfUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.DialogHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.animator.AnimatorHelper;
import welrevex.android.tesla.animator.Priority;
import welrevex.android.tesla.entity.ConfigCityEntity;
import welrevex.android.tesla.entity.ConfigEntity;
import welrevex.android.tesla.event.Switch2SubLocEvent;
import welrevex.android.tesla.event.SwitchCityEvent;
import welrevex.android.tesla.jpush.JPushHelper;
import welrevex.android.tesla.location.LocationHelper;
import welrevex.android.tesla.ui.GeneralLoginActivity;
import welrevex.android.tesla.ui.ShuttleBusActivity;
import welrevex.android.tesla.ui.WeddingActivity;
import welrevex.android.tesla.utils.DensityUtils;
import welrevex.android.tesla.widget.ListPopupWindow;
import welrevex.android.tesla.widget.UnFlipableViewpager;

/**
 * 定位-外层fragment
 */
public class MainLocFragment extends ProgressFragment implements View.OnClickListener,
        MainLocSubFragment.MainLocSubFragCallBack, ListPopupWindow.ListPopupListener, DataCallback {
    /**
     * Sizes the fragments array and is also the pager's off-screen limit, so every page stays
     * attached once it has been created.
     */
    private final int TAB_NUM = 3;
    /**
     * These indices are both slots in fragments and pager positions, so they must match the order
     * in which the adapter returns pages.
     */
    private final int INDEX_TAB_LOC = 0;
    private final int INDEX_TAB_SEND_CAR = 1;
    private final int INDEX_TAB_SEND_YOU = 2;
    /**
     * The instances are built once in onCreate and handed out by the adapter; every cast in this
     * class assumes slot 0 holds a MainLocSubFragment.
     */
    private Fragment[] fragments = new Fragment[TAB_NUM];
    /**
     * Menu handlers compare against this value to skip reselecting the current page, and onSuccess
     * reads it to decide whether to rerun the dot search.
     */
    private int nowIndex = INDEX_TAB_LOC;

    private TextView hozMenuDots, hozMenuSendCar, hozMenuSendYou, hozMenuMarryCar, hozMenuOneDaySend, tvTitle;
    /**
     * Index 0 is the unselected menu text colour and index 1 the selected one; both are filled in
     * onCreate.
     */
    private int[] hozMenuColor = new int[2];
    private RelativeLayout rlTop, rlTool;
    private View llDropDownLayout;
    private TextView tvMainLocTitle;

    private ArrayList<ConfigCityEntity> cities = new ArrayList<>();
    private ListPopupWindow listPopupWindow;

    private HorizontalScrollView hozMenu;
    private UnFlipableViewpager vp;
    private static final int L_VP_SCROLL_DURING = 340;
    private FragmentPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without this registration the Switch2SubLocEvent
        // handler never fires.
        EventBus.getDefault().register(this);

        fragments[INDEX_TAB_LOC] = new MainLocSubFragment();
        fragments[INDEX_TAB_SEND_CAR] = new MainLocSendCarSubFragment();
        fragments[INDEX_TAB_SEND_YOU] = new MainLocSendYouSubFragment();

        hozMenuColor[0] = getResources().getColor(R.color.color_hoz_menu_unchecked);
        hozMenuColor[1] = getResources().getColor(R.color.deep_green);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The content view must be set before initUI, because initUI looks up every view inside
        // getContentView().
        super.setContentView(R.layout.frag_main_loc);
        super.setContentShown(true);
        initUI(super.getContentView());
        // initViewPager uses vp, which initUI assigns, so these two calls cannot be swapped.
        initViewPager();
        // 定位成功后直接显示即可
        tvMainLocTitle.setText(TextUtils.isEmpty(LocationHelper.getInstance().
                getLocation().getCityName()) ? "上海市" :
                LocationHelper.getInstance().getLocation().getCityName());

        // Builds the popup and the cities list in one pass, which keeps popup position i pointing
        // at cities.get(i) for choose().
        generateCities();
    }

    private void generateCities() {
        ConfigEntity cfgEntity = AppContext.getInstance().getConfig();
        // 如果APP中的全局ConfigEntity为空，则到缓存中寻找
        if (cfgEntity == null) {
            // This is the fallback to the cached JSON string; if that string is missing or empty,
            // cfgEntity stays null.
            String configStr = SpfUtils.getString(mContext, "appConfig");
            if (!TextUtils.isEmpty(configStr)) {
                cfgEntity = JSON.parseObject(configStr, ConfigEntity.class);
            }
        }
        // With no config from either source the list is empty, so the popup shows no entries.
        ArrayList<ConfigCityEntity> cList = cfgEntity != null ? cfgEntity.getCitys() : new ArrayList<ConfigCityEntity>();

        // Clearing first means a repeated call replaces the list instead of appending duplicate
        // cities.
        cities.clear();
        cities.addAll(cList);

        List<String> datas = new ArrayList<>();
        for (ConfigCityEntity entity : cities) {
            datas.add(entity.getDescp());
        }

        // The fragment is passed as the listener, so a tap on an entry arrives in
        // choose(position).
        listPopupWindow = new ListPopupWindow(mContext, datas, this);
        listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Subscribe
    public void onEvent(Switch2SubLocEvent event) {
        // Reuses onClick's dots branch to return to page 0; if page 0 is already shown, only the
        // dropdown gets hidden.
        hozMenuDots.performClick();
    }

    @Subscribe
    public void onEvent(String event) {

    }

    private void initViewPager() {
        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance rather than a new one; for example, position 1
                // yields the send-car sub-fragment.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        };

        vp.setAdapter(adapter);
        // Starts on page 0 to match the initial value of nowIndex.
        vp.setCurrentItem(INDEX_TAB_LOC);
    }

    private void initUI(View parentView) {
        tvTitle = (TextView) parentView.findViewById(R.id.tv_tool_title);
        rlTop = (RelativeLayout) parentView.findViewById(R.id.rl_top);
        rlTool = (RelativeLayout) parentView.findViewById(R.id.rl_tool);
        llDropDownLayout = parentView.findViewById(R.id.ll_drop_down);
        tvMainLocTitle = (TextView) parentView.findViewById(R.id.tv_choose);

        vp = (UnFlipableViewpager) parentView.findViewById(R.id.vp_main_loc);
        hozMenu = (HorizontalScrollView) parentView.findViewById(R.id.hoz_menu);
        hozMenuDots = (TextView) parentView.findViewById(R.id.hoz_menu_dots);
        hozMenuSendCar = (TextView) parentView.findViewById(R.id.hoz_menu_send_car);
        hozMenuSendYou = (TextView) parentView.findViewById(R.id.hoz_menu_send_you);
        hozMenuMarryCar = (TextView) parentView.findViewById(R.id.hoz_menu_marry_car);
        hozMenuOneDaySend = (TextView) parentView.findViewById(R.id.hoz_menu_one_day_send);

        parentView.findViewById(R.id.rl_search).setOnClickListener(this);
        parentView.findViewById(R.id.iv_show_list).setOnClickListener(this);
        parentView.findViewById(R.id.tv_filter).setOnClickListener(this);
        parentView.findViewById(R.id.tv_search_all).setOnClickListener(this);
        parentView.findViewById(R.id.tv_search_car).setOnClickListener(this);
        parentView.findViewById(R.id.special_train_car).setOnClickListener(this);
        parentView.findViewById(R.id.tv_search_electricpile).setOnClickListener(this);
        parentView.findViewById(R.id.tv_search_carpos).setOnClickListener(this);
        tvMainLocTitle.setOnClickListener(this);
        hozMenuDots.setOnClickListener(this);
        hozMenuSendCar.setOnClickListener(this);
        hozMenuSendYou.setOnClickListener(this);
        hozMenuMarryCar.setOnClickListener(this);
        hozMenuOneDaySend.setOnClickListener(this);
        vp.setScrollDuration(L_VP_SCROLL_DURING);
        // A limit of 3 on a three-page pager keeps all pages alive, so no page is destroyed when
        // the user switches between them.
        vp.setOffscreenPageLimit(TAB_NUM);
    }

    @Override
    public void onClick(View v) {
        // Each toolbar action below acts only while page 0's fragment is visible; otherwise the
        // tap is ignored.
        if (v.getId() == R.id.rl_search) {
            //搜索
            if (fragments[INDEX_TAB_LOC].isVisible()) {
                ((MainLocSubFragment) fragments[INDEX_TAB_LOC]).search();
            }

        } else if (v.getId() == R.id.iv_show_list) {
            //列表
            if (fragments[INDEX_TAB_LOC].isVisible()) {
                ((MainLocSubFragment) fragments[INDEX_TAB_LOC]).showRightCarList();
            }

        } else if (v.getId() == R.id.tv_filter) {
            //筛选：网点、车辆、充电桩、车位
            if (fragments[INDEX_TAB_LOC].isVisible()) {
                ((MainLocSubFragment) fragments[INDEX_TAB_LOC]).clickChoose();
            }

        } else if (v.getId() == R.id.tv_search_all) {
            if (fragments[INDEX_TAB_LOC].isVisible()) {
                ((MainLocSubFragment) fragments[INDEX_TAB_LOC]).searchAllDots();
            }

        } else if (v.getId() == R.id.tv_search_car) {
            if (fragments[INDEX_TAB_LOC].isVisible()) {
                ((MainLocSubFragment) fragments[INDEX_TAB_LOC]).searchCarDots();
            }

        } else if (v.getId() == R.id.tv_search_electricpile) {
            if (fragments[INDEX_TAB_LOC].isVisible()) {
                ((MainLocSubFragment) fragments[INDEX_TAB_LOC]).searchElectricPile();
            }
        } else if (v.getId() == R.id.tv_search_carpos) {
            if (fragments[INDEX_TAB_LOC].isVisible()) {
                ((MainLocSubFragment) fragments[INDEX_TAB_LOC]).searchCarPos();
            }
        } else if (v.getId() == R.id.tv_choose) {
            // Shows the city list at the top, offset down by 80 dp converted to pixels.
            listPopupWindow.showAtLocation(tvMainLocTitle, Gravity.TOP, 0, (int) (DensityUtils.dp2px(this.mContext, 80)));
        } else if (v.getId() == R.id.hoz_menu_dots) {
            // The dropdown is hidden on every tap of this entry, even when the page does not
            // change.
            hideOuterMenu();
            if (nowIndex != INDEX_TAB_LOC) {
                clearMenuChooseState();
                hozMenuDots.setTextColor(hozMenuColor[1]);

                vp.setCurrentItem(INDEX_TAB_LOC, true);
                // Passing false hides rlTop and shows rlTool; every call in this class passes
                // false.
                showLocationMenuBar(false);
                tvTitle.setText("网点");
                nowIndex = INDEX_TAB_LOC;
            }
        } else if (v.getId() == R.id.special_train_car) {
            //点击专车
            Intent goToSpecialCar = new Intent(mContext, ShuttleBusActivity.class);
            startActivity(goToSpecialCar);

        } else if (v.getId() == R.id.hoz_menu_send_car) {

            // The send-car page opens only for the city codes "sh" and "bj"; any other code, null
            // included, shows the coming-soon dialog instead.
            String cityCode = LocationHelper.getInstance().getCityCode();
            if ("sh".equals(cityCode) || "bj".equals(cityCode)) {
                hideOuterMenu();
                if (nowIndex != INDEX_TAB_SEND_CAR) {
                    //送车上门要先判断用户是否登录
                    boolean isHaveLogin = SecurityHelper.isLogin();
                    // When the user is not logged in, this opens login and returns before any
                    // recolouring or change to nowIndex, so the previous page stays selected.
                    if (!isHaveLogin) {
                        Intent goToLogin = new Intent(mContext, GeneralLoginActivity.class);
                        startActivity(goToLogin);
                        return;
                    }

                    clearMenuChooseState();
                    hozMenuSendCar.setTextColor(hozMenuColor[1]);
                    vp.setCurrentItem(INDEX_TAB_SEND_CAR, true);
                    showLocationMenuBar(false);
                    tvTitle.setText("送车上门");
                    nowIndex = INDEX_TAB_SEND_CAR;
                }
            } else {
                DialogHelper.showDefaultSingleDialog(mContext, "本功能即将上线，敬请期待", null);
            }

        } else if (v.getId() == R.id.hoz_menu_send_you) {
            hideOuterMenu();
            // Same flow as send car but without the city-code check: it skips the current page,
            // requires login, then switches to page 2.
            if (nowIndex != INDEX_TAB_SEND_YOU) {
                //接您要先判断用户是否登录
                boolean isHaveLogin = SecurityHelper.isLogin();
                if (!isHaveLogin) {
                    Intent goToLogin = new Intent(mContext, GeneralLoginActivity.class);
                    startActivity(goToLogin);
                    return;
                }

                clearMenuChooseState();
                hozMenuSendYou.setTextColor(hozMenuColor[1]);

                vp.setCurrentItem(INDEX_TAB_SEND_YOU, true);
                showLocationMenuBar(false);
                tvTitle.setText(R.string.send_you_order);
                nowIndex = INDEX_TAB_SEND_YOU;
            }
        } else if (v.getId() == R.id.hoz_menu_marry_car) {
            //特斯拉结婚用车
            hideOuterMenu();
            // Opens a separate activity instead of a pager page, so nowIndex and the menu colours
            // stay unchanged.
            startActivity(new Intent(mContext, WeddingActivity.class));
        } else if (v.getId() == R.id.hoz_menu_one_day_send) {
            hideOuterMenu();
            // Only hides the dropdown and shows a toast; the page does not change.
            androidToast(R.string.still_waiting);
        }
    }

    /**
     * Resets only the three entries backed by pager pages; the marry-car and one-day entries never
     * take the selected colour.
     */
    private void clearMenuChooseState() {
        hozMenuDots.setTextColor(hozMenuColor[0]);
        hozMenuSendCar.setTextColor(hozMenuColor[0]);
        hozMenuSendYou.setTextColor(hozMenuColor[0]);
    }

    /**
     * The visibility checks make repeated calls no-ops; for example, false with rlTop already GONE
     * leaves rlTool untouched.
     */
    private void showLocationMenuBar(boolean needShow) {
        if (needShow) {
            if (rlTop.getVisibility() == View.GONE) {
                rlTop.setVisibility(View.VISIBLE);
                rlTool.setVisibility(View.INVISIBLE);
            }
        } else {
            if (rlTop.getVisibility() == View.VISIBLE) {
                rlTop.setVisibility(View.GONE);
                rlTool.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Implements the sub-fragment callback and also runs on menu taps; when page 0 is visible, it
     * also clears that page's down-bar selection.
     */
    @Override
    public void hideOuterMenu() {
        llDropDownLayout.setVisibility(View.GONE);
        if (fragments[INDEX_TAB_LOC].isVisible()) {
            ((MainLocSubFragment) fragments[INDEX_TAB_LOC]).setDownBarChoose(false);
        }
    }

    @Override
    public void showOuterMenu() {
        llDropDownLayout.setVisibility(View.VISIBLE);
        // Slides the dropdown in over 300 ms through AnimatorHelper at Basic priority.
        AnimatorHelper.play(YoYo.with(Techniques.SlideInDown).duration(300),
                llDropDownLayout, Priority.Basic);
    }

    @Override
    public void menuString(String string) {
        // Lets the sub-fragment set the city title text directly.
        tvMainLocTitle.setText(string);
    }

    @Override
    public void choose(int position) {
        // position indexes cities in the same order the popup labels were built; for example,
        // tapping the second entry picks cities.get(1).
        final ConfigCityEntity configCityEntity = cities.get(position);
        // The title is set before the request because onSuccess reads this text back to cache the
        // new location.
        tvMainLocTitle.setText(configCityEntity.getDescp());
        androidToast(R.string.switching_city);
        Bundle args = new Bundle();
        args.putString("city", configCityEntity.getDescp());
        // Requests the config for the chosen city by its description; the result arrives in
        // onSuccess or onFailure with id R.id.api_config.
        ApiHelper.load(mContext, R.id.api_config, args, this);
    }

    @Override
    public void onFailure(int id, Bundle args, AppException ex) {
        if (id == R.id.api_config) {
            // On failure the title keeps the newly chosen name and no config is stored.
            androidToast("切换城市失败");
        }
    }

    @Override
    public void onSuccess(int id, Bundle args, Object data) {
        if (id == R.id.api_config) {
            ConfigEntity entity = (ConfigEntity) data;
            // Null data is ignored without any message.
            if (entity != null) {
                // If caching the city code from the new config fails, the config is not stored and
                // the title falls back to the default city name.
                boolean flag = LocationHelper.getInstance().cacheCityCodeFromConfig(entity);
                if (flag) {
                    AppContext.getInstance().setConfig(entity);
                    // Reads the title set in choose(), so the cached location is the chosen city's
                    // description.
                    LocationHelper.getInstance().cacheNewLocation(tvMainLocTitle.getText().toString());
                    // Posted only after the new config has been stored through AppContext.
                    EventBus.getDefault().post(new SwitchCityEvent());
                    // 恢复自动推送功能
                    JPushHelper.resumePush();

                    // 搜索网点
                    if (nowIndex == INDEX_TAB_LOC) {
                        ((MainLocSubFragment) fragments[INDEX_TAB_LOC]).searchAllDots();
                    }
                } else {
                    tvMainLocTitle.setText("上海市");
                }
            }
        }
    }

}
