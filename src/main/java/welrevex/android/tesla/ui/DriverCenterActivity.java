/*
 * Driver task-hall screen that shows the driver's profile and monthly figures, a paged list of the
 * driver's orders, and a toggle for whether the driver is taking orders. onResume fetches driver
 * info, and each successful result renders the header and then requests the next order page;
 * scrolling near the bottom requests more pages until an empty or null page sets the end flag. A
 * Timer polls for an unfinished order every 10 seconds; when one arrives, polling stops, the
 * taking-orders state is cleared and the order controller screen opens. The taking-orders state
 * lives in the button's tag and in shared preferences, and EventBus events re-apply it or reset
 * and reload the list.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.util.LogUtils;
import com.tordavia.android2.base.util.SpfUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.DriverInfo;
import welrevex.android.tesla.entity.SendYouOrderEntity;
import welrevex.android.tesla.event.KeepHearingSendYouOrderEvent;
import welrevex.android.tesla.event.SendYouDriverCenterRefreshEvent;
import welrevex.android.tesla.utils.DensityUtils;
import welrevex.android.tesla.utils.ImageLoader;

public class DriverCenterActivity extends ProgressActivity implements DataCallback {
    private TextView tvRolling;
    /**
     * Used as a list: keys are always appended as the current size, so they stay 0..n-1 and the
     * adapter can look up items by position.
     */
    private SparseArray<SendYouOrderEntity> dataList = new SparseArray<>();
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvCarNum;
    private TextView tvNeedOrders;
    private TextView tvNeedFees;
    private RecyclerView rvList;
    private RecyclerView.Adapter adapter;
    private Animation rotateAnim;
    /**
     * Index of the next page to request; the request offset is from * length, so with 20 per page,
     * from = 2 asks for offset 40.
     */
    private int from = 0;
    private int length = 20;
    /**
     * Set while a page request is in flight, so scroll events do not fire duplicate requests;
     * cleared on success or failure of the list call.
     */
    private boolean isLoading = false;
    /**
     * True once the server returns a null or empty page; it blocks further scroll-triggered loads
     * until a refresh event resets it.
     */
    private boolean foot = false;
    private Timer timer;
    private TimerTask task;
    /**
     * Request parameters reused by every poll; stopTimer sets this to null, so the next poll
     * builds a fresh Bundle.
     */
    private Bundle timerParam;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_center);
        EventBus.getDefault().register(this);
        // Restores the taking-orders state saved by an earlier session before polling starts.
        validateNeedRolling();
        startTimer();
    }

    private void startTimer() {
        // Makes repeated calls harmless, because the refresh event calls this while a timer may
        // already be running.
        if (timer != null) {
            return;
        }

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                queryUnFinish();
            }
        };

        // First poll runs after 500 ms, then every 10 seconds, on the Timer's background thread
        // rather than the main thread.
        timer.schedule(task, 500, 10000);
    }

    private void stopTimer() {
        if (this.timer != null) {
            // A cancelled Timer cannot be scheduled again, so the fields are set to null and
            // startTimer builds a new Timer and task.
            this.timer.cancel();
        }

        if (this.task != null) {
            this.task.cancel();
        }
        this.timer = null;
        this.task = null;
        this.timerParam = null;
    }

    private void queryUnFinish() {
        // Reading the field into a local once means this call keeps working on its own Bundle even
        // if the field is set to null during the call.
        Bundle param = timerParam; // stopTimer在主线程中置空timerParam
        if (param == null) {
            param = new Bundle();
            param.putInt("type", 1);
            timerParam = param;
        }

        ApiHelper.load(mContext, R.id.api_send_you_unfinish, param, this);
    }

    private void validateNeedRolling() {
        // Re-sends status 1 to the server when the saved preference says the driver was taking
        // orders; if nothing was saved, the stored default of 0 means no request is made.
        if (getCachedRollingState()) {
            roll(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the header figures refresh each time the screen comes back.
        ApiHelper.load(mContext, R.id.api_driver_info, new Bundle(), this);
    }

    @Override
    protected void onDestroy() {
        // Polling is stopped before unregistering so no further unfinished-order request is issued
        // after the screen is gone.
        this.stopTimer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.mession_hall;
    }

    @Override
    protected void initContentView(View contentView) {
        tvRolling = (TextView) contentView.findViewById(R.id.tv_start_to_rolling_orders);
        tvRolling.setOnClickListener(this);
        initList();
        ivHead = (ImageView) contentView.findViewById(R.id.iv_driver_head);
        tvName = (TextView) contentView.findViewById(R.id.driver_name);
        tvCarNum = (TextView) contentView.findViewById(R.id.tv_car_num);
        tvNeedOrders = (TextView) contentView.findViewById(R.id.tv_this_month_orders);
        tvNeedFees = (TextView) contentView.findViewById(R.id.tv_this_month_money);
    }

    private void initList() {
        rvList = (RecyclerView) contentView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(mContext.getApplicationContext()));
        // 10 dp converted to pixels once and shared by every item offset.
        final int offset = (int) DensityUtils.dp2px(mContext.getApplicationContext(), 10);
        rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives each item 10 dp of space on its left, right and bottom, and none on top.
                outRect.set(offset, 0, offset, offset);
            }
        });
        adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = View.inflate(mContext.getApplicationContext(), R.layout.item_send_you_order, null);
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new VH(item);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                SendYouOrderEntity orderEntity = dataList.get(position);
                if (orderEntity == null) {
                    return;
                }
                // States 0, 101, 200, 201 and 301 show the cancelled badge, 1 to 4 show executing,
                // 5 shows done, and any other state hides the badge; the hidden case is needed
                // because recycled holders still carry the previous item's image.
                if(orderEntity.getOrderState() == 200 || orderEntity.getOrderState() == 101
                        || orderEntity.getOrderState() == 201 || orderEntity.getOrderState() ==301
                        || orderEntity.getOrderState() == 0){
                    ((VH)holder).ivStatus.setImageResource(R.drawable.order_cancelled);
                    ((VH)holder).ivStatus.setVisibility(View.VISIBLE);

                }else if(orderEntity.getOrderState() == 1 || orderEntity.getOrderState() == 2
                        || orderEntity.getOrderState() == 3 || orderEntity.getOrderState() == 4){
                    ((VH)holder).ivStatus.setImageResource(R.drawable.order_executing);
                    ((VH)holder).ivStatus.setVisibility(View.VISIBLE);

                } else if(orderEntity.getOrderState() == 5 ){
                    ((VH)holder).ivStatus.setImageResource(R.drawable.order_done);
                    ((VH)holder).ivStatus.setVisibility(View.VISIBLE);
                }else {
                    ((VH)holder).ivStatus.setVisibility(View.INVISIBLE);
                }
                ((VH) holder).tvStartAddress.setText(orderEntity.getStartPlace());
                ((VH) holder).tvEndAddress.setText(orderEntity.getEndPlace());
                String orderStartTime = orderEntity.getOrderStartTime();
                // Visibility is set in both branches because a recycled holder may have been
                // hidden for an earlier item.
                if (!TextUtils.isEmpty(orderStartTime)) {
                    ((VH) holder).tvStartTime.setVisibility(View.VISIBLE);
                    ((VH) holder).tvStartTime.setText(orderStartTime);
                } else {
                    ((VH) holder).tvStartTime.setVisibility(View.GONE);
                }
                String orderEndTime = orderEntity.getOrderEndTime();
                if (!TextUtils.isEmpty(orderEndTime)) {
                    ((VH) holder).tvEndTime.setVisibility(View.VISIBLE);
                    ((VH) holder).tvEndTime.setText(orderEndTime);
                } else {
                    ((VH) holder).tvEndTime.setVisibility(View.GONE);
                }
                ((VH) holder).tvMoney.setText((DoubleUtils.round2(orderEntity.getOrderTotalFee())) + "元");
            }

            @Override
            public int getItemCount() {
                return dataList.size();
            }

            class VH extends RecyclerView.ViewHolder implements View.OnClickListener {

                TextView tvStartTime;
                TextView tvEndTime;
                TextView tvStartAddress;
                TextView tvEndAddress;
                TextView tvMoney;
                ImageView ivStatus;

                public VH(View itemView) {
                    super(itemView);
                    tvStartTime = (TextView) itemView.findViewById(R.id.tv_start_time);
                    tvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time);
                    tvStartAddress = (TextView) itemView.findViewById(R.id.tv_start_location);
                    tvEndAddress = (TextView) itemView.findViewById(R.id.tv_end_location);
                    tvMoney = (TextView) itemView.findViewById(R.id.tv_paying_amount);
                    ivStatus = (ImageView) itemView.findViewById(R.id.iv_order_state);
                    itemView.setOnClickListener(this);
                }

                @Override
                public void onClick(View v) {
                    // If the holder is no longer bound, getAdapterPosition returns -1; SparseArray
                    // has no key -1, so the lookup yields null and the click is ignored.
                    SendYouOrderEntity orderEntity = dataList.get(getAdapterPosition());
                    if (orderEntity == null) {
                        return;
                    }
                    int orderState = orderEntity.getOrderState();
                    // Orders in states 1 to 4 open the live controller screen; every other state
                    // opens the read-only detail screen, both keyed by order number.
                    if (orderState == 1 || orderState == 2 || orderState == 3 || orderState == 4) {
                        Intent controllerIntent = new Intent(mContext, DriverControllerActivity.class);
                        controllerIntent.putExtra("orderno", orderEntity.getOrderNo());
                        startActivity(controllerIntent);
                        return;
                    }
                    Intent detailIntent = new Intent(mContext, SendYouOrderDetailActivity.class);
                    detailIntent.putExtra("orderno", orderEntity.getOrderNo());
                    startActivity(detailIntent);
                }
            }
        };
        rvList.setAdapter(adapter);
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads only when no request is pending, the list is near its end, and the server
                // has not yet signalled the last page.
                if (!isLoading && isVisBottom(rvList) && !foot) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        isLoading = true;
        Bundle param = new Bundle();
        param.putInt("type", 1);
        // from counts pages, not items; for example, after two full pages from is 2 and the offset
        // sent is 40.
        param.putInt("from", from * length);
        param.putInt("length", length);
        ApiHelper.load(mContext, R.id.api_car_send_you_order_list, param, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_start_to_rolling_orders) {
            // The tag holds the last state the server confirmed, so a tap always requests the
            // opposite of that state.
            if (isRolling()) {
                //取消接单
                roll(false);
            } else {
                //开始接单
                roll(true);
            }
        }
    }

    private boolean isRolling() {
        Object tag = tvRolling.getTag();
        if (tag == null) {
            return false;
        }
        // The tag is only ever set to a Boolean in onSuccess, and null means the server has not
        // confirmed a state yet, which counts as not taking orders.
        return (Boolean) tag;
    }

    private void roll(boolean isRoll) {
        // The rotation animation is loaded once and reused by every later toggle.
        if (rotateAnim == null) {
            rotateAnim = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.route);
            rotateAnim.setInterpolator(new LinearInterpolator());
        }
        Bundle param = new Bundle();
        if (isRoll) {
            // The animation changes before the server replies; onFailure undoes this change, and
            // onSuccess records the confirmed state in the tag.
            tvRolling.startAnimation(rotateAnim);
            param.putInt("driverstatus", 1);//status 操作
            // The "&type" key carries the requested state back to the callbacks through the same
            // Bundle, so they can tell a start request from a stop request.
            param.putInt("&type", 1);
        } else {
            tvRolling.clearAnimation();
            param.putInt("driverstatus", 0);//status 操作
            param.putInt("&type", 0);
        }
        ApiHelper.load(mContext, R.id.api_send_you_driver_status, param, this);
    }

    @Override
    public void onFailure(int apiId, Bundle param, AppException error) {
        if (apiId == R.id.api_send_you_driver_status) {
            // Reverses the early animation change: a failed stop (type 0) restarts the spin, and a
            // failed start clears it. The tag is left untouched, so it still holds the last
            // confirmed state.
            if (param.getInt("&type") == 0) {
                tvRolling.startAnimation(rotateAnim);
            } else {
                tvRolling.clearAnimation();
            }
        } else if (apiId == R.id.api_car_send_you_order_list) {
            // Clearing the flag lets the next scroll try the same page again, because from was not
            // advanced.
            isLoading = false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int apiId, Bundle param, Object data) {
        if (apiId == R.id.api_send_you_driver_status) {
            if (param.getInt("&type") == 0) {
                tvRolling.setTag(false);
                // The state is saved so that onCreate and the keep-hearing event can restore it
                // later.
                cacheRollingState(false);
            } else {
                tvRolling.setTag(true);
                cacheRollingState(true);
            }
        } else if (apiId == R.id.api_driver_info) {
            if (data == null) {
                return;
            }

            renderDriverInfo((DriverInfo) data);


            // Requests the page at the current from, so the first successful info load fetches
            // page 0.
            loadMore();

        } else if (apiId == R.id.api_car_send_you_order_list) {
            // For example, with from = 1 and length = 20, only the response whose request carried
            // from = 20 is accepted; any other response is dropped without touching isLoading.
            if (param.getInt("from") != from * length) {
                return; // 刷新前或同一页重复发出的请求
            }
            isLoading = false;
            if (data == null) {
                // A null result is treated like an empty page, so no more pages are requested.
                foot = true;
                return;
            }
            ArrayList<SendYouOrderEntity> dataList = (ArrayList<SendYouOrderEntity>) data;
            if (dataList.size() > 0) {
                // from advances only when items arrived, so the next request asks for the
                // following offset.
                from++;
            } else {
                foot = true;
            }
            for (int i = 0; i < dataList.size(); i++) {
                // Appending with key size() keeps the keys contiguous, so new items follow the
                // ones already shown.
                this.dataList.append(this.dataList.size(), dataList.get(i));
            }
            adapter.notifyDataSetChanged();
        } else if (apiId == R.id.api_send_you_unfinish) {
            // No unfinished order: polling continues and the log records it.
            if (data == null) {
                LogUtils.e("司机", "无未完成订单");
                return;
            }
            SendYouOrderEntity entity = (SendYouOrderEntity) data;
            if (!TextUtils.isEmpty(entity.getOrderNo())) {
                Intent intent = new Intent(mContext, DriverControllerActivity.class);
                intent.putExtra("orderno", entity.getOrderNo());
                // Before opening the order, the spin, the confirmed tag and the saved preference
                // are all reset to not taking orders, and polling is stopped so the order is not
                // opened twice.
                tvRolling.clearAnimation();
                tvRolling.setTag(false);
                stopTimer();
                cacheRollingState(false);
                startActivity(intent);
            } else {
                LogUtils.e("司机", "无未完成订单");
            }
        }
    }

    private void renderDriverInfo(DriverInfo info) {
        ImageLoader.load(
                mContext,
                ivHead, info.getAvatar(),
                R.drawable.ic_driver_default_head,
                true);
        tvName.setText(nil(info.getUser_name()));
        tvCarNum.setText(info.getCar_num());
        int totalOrders = info.getTotalorder();
        int presentOrders = info.getPresentorder();
        StringBuilder builder = new StringBuilder();
        // Builds the amount line as total/present yuan, matching the order-count line below it.
        builder.append("本月订单额:")
                .append(info.getTotalmoney())
                .append("/")
                .append(info.getPresentmoney())
                .append("(元)");
        tvNeedOrders.setText("本月订单数:" + totalOrders + "/" + presentOrders + "(单)");
        tvNeedFees.setText(builder.toString());
    }

    private String nickName(String realName) {
        if (TextUtils.isEmpty(realName)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(realName);
        builder.insert(1, "师傅");
        return builder.substring(0, 3);
    }

    public boolean isVisBottom(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        // Near bottom means the last visible position falls within the final two items, e.g. 20
        // items and position 18 gives 18 > 17. The child-count check stops an empty list, whose
        // last position is -1, from counting as bottom.
        if (visibleItemCount > 0 && lastVisibleItemPosition > totalItemCount - 3) {
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeepHearingSendYouOrderEvent event) {
        // Re-applies the saved taking-orders state when another part of the app posts this event.
        validateNeedRolling();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendYouDriverCenterRefreshEvent event) {
        // Restarts polling if an unfinished order had stopped it, then starts paging again from
        // page 0 with the end flag cleared.
        startTimer();
        from = 0;
        foot = false;
        // Clearing before reloading means new pages are keyed from 0 again; the page check in
        // onSuccess drops responses for offsets that no longer match.
        dataList.clear();
        loadMore();
    }

    //缓存司机是否接单状态
    public void cacheRollingState(boolean isRolling) {
        // Stored as an int: 1 means taking orders, and 0, which is also the read default, means
        // not.
        SpfUtils.saveInt(mContext, "isRolling", isRolling ? 1 : 0);
    }

    //获取司机是否接单状态
    private boolean getCachedRollingState() {
        return SpfUtils.getInt(mContext, "isRolling", 0) == 1;
    }

    private String genStatus(int state) {
        String status = "";
        if (state == 1 || state == 2 || state == 3 || state == 4) {
            status = "执行中";
        } else if (state == 5) {
            status = "已完成";
        } else if (state == 101 || state == 201
                || state == 301) {
            status = "已取消";
        } else {
            status = "已作废";
        }
        return status;
    }
}
