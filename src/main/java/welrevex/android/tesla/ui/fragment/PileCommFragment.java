/*
 * Lists the comments posted on one charging point and lets the user post a new comment or a reply.
 * The host must call setPileDotId before the list loads, because getPars sends that id with the
 * R.id.api_pile_comm request issued from onActivityCreated. A CommNoticeEntity received on
 * EventBus switches the input into reply mode. Sending goes through R.id.api_send_comm; on success
 * the new comment total is rebroadcast as a CommTotalEvent and the list is reloaded.
 */
package welrevex.android.tesla.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.fragment.BaseListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.SecurityHelper;
import welrevex.android.tesla.entity.CommNoticeEntity;
import welrevex.android.tesla.entity.TotalCommEntity;
import welrevex.android.tesla.event.CommTotalEvent;
import welrevex.android.tesla.ui.GeneralLoginActivity;
import welrevex.android.tesla.ui.viewbinder.PileCommViewBinder;

public class PileCommFragment extends BaseListFragment implements View.OnClickListener, DataCallback {

    private TextView tvSend;
    private EditText etContent;
    /**
     * Rebuilt on each send tap; holds the request arguments for the comment being sent.
     */
    private Bundle params;
    /**
     * Target comment for a reply; it is only read while isReplies is true.
     */
    private int commId;
    private boolean isReplies = false;
    private int pileDotId;

    public int getPileDotId() {
        return pileDotId;
    }

    public void setPileDotId(int pileDotId) {
        this.pileDotId = pileDotId;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.setContentView(R.layout.frag_user_comm);
        super.setContentShown(true);
        init(getContentView(), R.id.api_pile_comm);

        // Paired with the unregister in onDestroyView, so events stop arriving once the views are
        // gone.
        EventBus.getDefault().register(this);

        tvSend = (TextView) getContentView().findViewById(R.id.tv_comm_send);
        etContent = (EditText) getContentView().findViewById(R.id.et_comm);

        tvSend.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected AutoloadListAdapter getAdapter() {
        AutoloadListAdapter adapter = new AutoloadListAdapter(mContext, R.layout.item_user_comm, this);
        adapter.setViewBinder(new PileCommViewBinder(mContext));
        return adapter;
    }

    @Override
    protected Bundle getPars() {
        Bundle params = new Bundle();
        // Key "id" carries the charging point id; it is 0 if setPileDotId was never called.
        params.putInt("id", getPileDotId());
        return params;
    }

    @Subscribe
    public void onEventMainThread(CommNoticeEntity commNoticeEntity) {
        commId = commNoticeEntity.getCommId();
        // The hint names the comment being answered, and the flag makes the next send include
        // commentId.
        etContent.setHint("回复：" + commNoticeEntity.getCommName());
        isReplies = true;
    }

    @Override
    public void onClick(View v) {
        params = new Bundle();
        String content = etContent.getText().toString().trim();

        // Because of the trim, whitespace-only input counts as empty and nothing is sent.
        if (content.equalsIgnoreCase("")) {
            androidToast("评论不能为空");
        } else {
            // A reply adds commentId to the same pileDotId and content fields that a top-level
            // comment uses.
            if (isReplies) {
                params.putInt("commentId", commId);
                params.putInt("pileDotId", getPileDotId());
                params.putString("content", content);
            } else {
                params.putInt("pileDotId", getPileDotId());
                params.putString("content", content);
            }

            // Without a login, the login screen opens instead and no request is made.
            if (SecurityHelper.isLogin()) {
                ApiHelper.load(mContext, R.id.api_send_comm, params, this);
            } else {
                mContext.startActivity(GeneralLoginActivity.class);
            }
            // Input, hint and reply mode are reset in both branches, so a comment typed before
            // logging in must be entered again.
            isReplies = false;
            etContent.setText("");
            etContent.setHint("");
        }
    }

    @Override
    public void onFailure(int apiId, Bundle arguments, AppException e) {
        switch (apiId) {
            case R.id.api_send_comm:
                androidToast("评论失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int apiId, Bundle arguments, Object o) {
        switch (apiId) {
            case R.id.api_pile_comm:
                // List pages go to the base class, which fills the adapter.
                super.onSuccess(apiId, arguments, o);
                break;
            case R.id.api_send_comm:

                androidToast("评论成功");

                // The send response must be a TotalCommEntity; its total reaches listeners
                // elsewhere through CommTotalEvent.
                int total = ((TotalCommEntity) o).getTotal();
                EventBus.getDefault().post(new CommTotalEvent(total));
                //同时刷新列表
                init(getContentView(), R.id.api_pile_comm);
                break;
            default:
                break;
        }
    }
}
