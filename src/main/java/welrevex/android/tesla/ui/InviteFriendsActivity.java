/*
 * Shows the user's invitation history and lets them share an invite link through one of two Share
 * helper targets. When the content is set up, it requests the invite list. Each share tap stores
 * the chosen target in shareIndex and requests a share code. onSuccess, keyed by request id,
 * either builds the link and opens the chosen share or replaces the list data and refreshes the
 * RecyclerView. onResume reads the stored login phone each time and opens the login screen when it
 * is empty.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.SpfUtils;

import java.util.ArrayList;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.InviteEntity;
import welrevex.android.tesla.utils.Share;

/**
 * 推荐朋友界面
 */
public class InviteFriendsActivity extends ProgressActivity implements DataCallback {

	private CardView cardViewBg;
	private ImageView imgInviteFriendsBg;
	private TextView txtWxShare, txtWxTimeShare;
	private NestedScrollView mScrollView;

	private RecyclerView rvList;
	private String sequence,phone;
	/**
	 * onSuccess reads this only when the code arrives, so if several taps happen before the
	 * response, the last tap's target is used.
	 */
	private int shareIndex=0;//0单纯分享  1分享朋友圈
	/**
	 * This list belongs to the activity and is shared with the adapter, and onSuccess only ever
	 * replaces its whole contents.
	 */
	private ArrayList<InviteEntity> data=new ArrayList<>();
	private RecyclerView.Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
	}
	@Override
	protected void onResume() {
		super.onResume();

		// The phone is re-read on every resume, so a login finished in the pushed login screen is
		// picked up on return; this activity stays underneath and is not finished.
		phone = SpfUtils.getString(this,"loginCode");
		if (TextUtils.isEmpty(phone)) {
			startActivity(new Intent(mContext, GeneralLoginActivity.class));
		}
	}

	private void initClick() {
		txtWxShare.setOnClickListener(this);
		txtWxTimeShare.setOnClickListener(this);
	}

	@Override
	protected void initContentView(View contentView) {
		cardViewBg = (CardView) contentView.findViewById(R.id.card_view);
		imgInviteFriendsBg = (ImageView) contentView.findViewById(R.id.img_invite_friends_bg);
		txtWxShare = (TextView) contentView.findViewById(R.id.txt_wx_share);
		txtWxTimeShare = (TextView) contentView.findViewById(R.id.txt_wx_time_share);
		mScrollView = (NestedScrollView) contentView.findViewById(R.id.nest_scroll);
		initList();
		initClick();
		// The list request is sent once per content setup, and its result arrives in onSuccess
		// under api_user_invite_list.
		ApiHelper.load(this, R.id.api_user_invite_list,new Bundle(),this);
	}

	private void initList() {
		rvList = (RecyclerView) contentView.findViewById(R.id.rv_list);
		rvList.setLayoutManager(new LinearLayoutManager(mContext));
		// Nested scrolling is turned off so the list scrolls together with the surrounding
		// NestedScrollView instead of on its own.
		rvList.setNestedScrollingEnabled(false);
		adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return new VH(View.inflate(mContext, R.layout.wrapper_invite_list, null));
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				VH vh = (VH) holder;
				vh.txtTime.setText(data.get(position).getInviteDate());
				vh.txtTips.setText(data.get(position).getInviteDesc());
			}

			@Override
			public int getItemCount() {
				return data.size();
			}

			class VH extends RecyclerView.ViewHolder {
				TextView txtTime, txtTips;

				public VH(View itemView) {
					super(itemView);
					txtTime = (TextView) itemView.findViewById(R.id.txt_time);
					txtTips = (TextView) itemView.findViewById(R.id.txt_tips);
				}
			}
		};
		rvList.setAdapter(adapter);
	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.invite_friends;
	}

	@Override
	public void onClick(View v) {
        super.onClick(v);
		switch (v.getId()){

			case R.id.txt_wx_share:
				shareIndex=0;
				share();
				break;
			case R.id.txt_wx_time_share:
				shareIndex=1;
				share();
				break;
		}
	}

	private void share() {
		// A new share code is fetched on each tap, and the share itself only happens in onSuccess
		// once the code comes back.
		ApiHelper.load(this,R.id.api_user_invite,new Bundle(), this);
	}

	@Override
	public void onFailure(int requestID, Bundle args, AppException ex) {

	}

	@Override
	public void onSuccess(int requestID, Bundle args, Object responseInfo) {
		if(requestID== R.id.api_user_invite){
			sequence = (String) responseInfo;
			if(TextUtils.isEmpty(sequence)){
				androidToast("获取分享码失败");
				return;
			}

			// For example, with phone p and code s the link is the share base address followed by
			// "?referee=p&sequence=s".
			String surl=AppConfig.getShareInviteIP()+"?referee=" + phone + "&sequence=" + sequence;
			if(shareIndex==0){
				Share share = new Share();
				share.ShareOnlyWx(this,getString(R.string.share_invite_title),
						getString(R.string.share_invite_content), R.drawable.launcher_logo_for_share,surl,null);
			}else{
				Share share = new Share();
				share.ShareOnlyWxCircle(this,getString(R.string.share_invite_title),
						getString(R.string.share_invite_content), R.drawable.launcher_logo_for_share,surl,null);

			}
		}else if(requestID== R.id.api_user_invite_list){
			// A null result leaves the current list as it is; otherwise the list is replaced
			// rather than added to, and the adapter is told to redraw.
			ArrayList<InviteEntity> mData= (ArrayList<InviteEntity>) responseInfo;
			if(mData!=null){
				data.clear();
				data.addAll(mData);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
