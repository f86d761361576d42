package welrevex.android.tesla.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.fragment.BaseFragment;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.db.DatabaseHelper;
import welrevex.android.tesla.entity.IntegralEntity;
import welrevex.android.tesla.event.LoginEvent;
import welrevex.android.tesla.event.LogoutEvent;
import welrevex.android.tesla.event.MessageReceivedEvent;
import welrevex.android.tesla.event.MoreLoginEvent;
import welrevex.android.tesla.ui.AttendanceActivity;
import welrevex.android.tesla.ui.MsgCenterActivity;
import welrevex.android.tesla.ui.ShortRentActivity;
import welrevex.android.tesla.ui.ShuttleBusActivity;
import welrevex.android.tesla.ui.WeddingActivity;
import welrevex.android.tesla.utils.AlertHelper;

/**
 * "More" tab: service entries, message-center badge, phone contact and daily check-in.
 */
public class MainMoreFragment extends BaseFragment implements View.OnClickListener, DataCallback {
    private View llShuttleBus;
    private View llSelfDriving;
    private View llWeddingCarBus;
    private ImageView ivSign;
    private ImageView ivContact;
    private ImageView ivCommentQuestion;
    private ImageView ivUnread;
    private ImageView ivProcess;
    private ImageView ivPriceList;
    private IntegralEntity mIntegralEntity;

    private DatabaseHelper mDbHelper;

    /**
     * Any incoming message shows the badge at once, without a database query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageReceivedEvent event) {
        ivUnread.setVisibility(View.VISIBLE);
    }

    /**
     * The badge shows if type 7 has unread messages. When logged in, it also shows if the current
     * user has unread messages of other types. Logged out, only type 7 counts.
     */
    private void checkUnread() {
        if (getDbHelper().getMessageDao().countUnreadByType(7) == 0) {
            if (SecurityHelper.isLogin()) {
                if (getDbHelper().getMessageDao().
                        countUnreadByUserAndNotType(SecurityHelper.findUserData().getUser().getId(),
                                7) == 0) {
                    ivUnread.setVisibility(View.GONE);

                } else {
                    ivUnread.setVisibility(View.VISIBLE);
                }
            } else {
                ivUnread.setVisibility(View.GONE);
            }
        } else {
            ivUnread.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Obtains the ORMLite helper lazily and obtains it again if it was closed. It is released in
     * onDestroy.
     */
    public synchronized DatabaseHelper getDbHelper() {
        if (mDbHelper == null || !mDbHelper.isOpen()) {
            mDbHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        }
        return mDbHelper;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        checkUnread();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecking on resume lets the badge reflect messages read on other screens.
        checkUnread();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        checkUnread();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life, but the handlers touch ivUnread, which exists
        // only after onCreateView.
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases only if a helper was obtained. Clearing the field lets getDbHelper fetch a new
        // one.
        if (mDbHelper != null) {
            OpenHelperManager.releaseHelper();
            mDbHelper = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's layout_ attributes from the XML.
        View fragMore = inflater.inflate(R.layout.frag_more, null);
        initView(fragMore);
        return fragMore;
    }

    private void initView(View view) {
        llShuttleBus = view.findViewById(R.id.ll_shuttle_bus);
        llShuttleBus.setOnClickListener(this);

        llSelfDriving = view.findViewById(R.id.ll_self_driving);
        llSelfDriving.setOnClickListener(this);

        llWeddingCarBus = view.findViewById(R.id.ll_weddingcar_bus);
        llWeddingCarBus.setOnClickListener(this);

        ivSign = (ImageView) view.findViewById(R.id.iv_sign);
        ivSign.setOnClickListener(this);

        ivContact = (ImageView) view.findViewById(R.id.iv_contact);
        ivContact.setOnClickListener(this);

        ivPriceList = (ImageView) view.findViewById(R.id.iv_pricelist);
        ivPriceList.setOnClickListener(this);

        ivCommentQuestion = (ImageView) view.findViewById(R.id.iv_comment_question);
        ivCommentQuestion.setOnClickListener(this);

        ivProcess = (ImageView) view.findViewById(R.id.iv_process);
        ivProcess.setOnClickListener(this);

        ivUnread = (ImageView) view.findViewById(R.id.iv_unread);
        view.findViewById(R.id.iv_msg_center).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.iv_msg_center) {
            startActivity(new Intent(mContext, MsgCenterActivity.class));

        } else if (v.getId() == llSelfDriving.getId()) {
            startActivity(new Intent(mContext, ShortRentActivity.class));

        } else if (v.getId() == R.id.iv_process) {
            androidToast(R.string.still_waiting);

        } else if (v.getId() == llShuttleBus.getId()) {
            startActivity(new Intent(mContext, ShuttleBusActivity.class));

        } else if (v.getId() == llWeddingCarBus.getId()) {
            startActivity(new Intent(mContext, WeddingActivity.class));

        } else if (v.getId() == ivSign.getId()) {
            // Check-in needs a login. When logged out, a MoreLoginEvent is posted for another
            // subscriber to act on.
            if (SecurityHelper.isLogin()) {
                ApiHelper.load(mContext, R.id.api_user_checkin, this);
            } else {
                EventBus.getDefault().post(new MoreLoginEvent());
            }

        } else if (v.getId() == ivContact.getId()) {
            AlertHelper.makeDefaultPhoneCallDialog(getActivity());

        } else if (v.getId() == R.id.iv_pricelist) {
            androidToast(R.string.still_waiting);

        } else if (v.getId() == R.id.iv_comment_question) {
            androidToast(R.string.still_waiting);

        }
    }

    @Override
    public void onSuccess(int apiCode, Bundle args, Object result) {
        switch (apiCode) {
            case R.id.api_user_checkin:
                mIntegralEntity = (IntegralEntity) result;
                Intent intent = new Intent(getActivity(), AttendanceActivity.class);
                // The point value is passed as a String extra under "integral".
                intent.putExtra("integral", String.valueOf(mIntegralEntity.getPoint()));
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    public void onFailure(int apiCode, Bundle args, AppException e) {

    }
}
