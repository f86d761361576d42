/*
 * Renders a charge-pile comment with its nested replies and broadcasts a reply request over
 * EventBus. renderEntity fills avatar, name, text and date, and attaches a listener to the reply
 * text that posts a CommNoticeEntity. It also rebuilds the reply container from the entity's
 * replies on each bind.
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.CommNoticeEntity;
import welrevex.android.tesla.entity.PileCommEntity;

public class PileCommViewBinder extends EntityViewBinder implements View.OnClickListener {
	private Context mContext;

	public PileCommViewBinder(Context context) {
		mContext = context;
	}

	@Override
	protected void renderEntity(View itemView, WrapDataEntity wrapEntity) throws AppException {
		final PileCommEntity entity = (PileCommEntity) wrapEntity.getData();
		SimpleDraweeView userPhoto = (SimpleDraweeView) itemView.findViewById(R.id.iv_comm_photo);
		final TextView userName = (TextView) itemView.findViewById(R.id.tv_comm_name);
		TextView commContent = (TextView) itemView.findViewById(R.id.tv_comm_content);
		TextView commDate = (TextView) itemView.findViewById(R.id.tv_comm_date);
		TextView commReply = (TextView) itemView.findViewById(R.id.tv_comm_reply);
		final LinearLayout llCommNext = (LinearLayout) itemView.findViewById(R.id.ll_replies);
		// A missing avatar or name falls back to a default picture or empty text, so a reused row
		// does not show the previous comment's values.
		if (entity.getAvatar() != null) {
			userPhoto.setImageURI(Uri.parse(entity.getAvatar()));
		} else {
			userPhoto.setImageResource(R.drawable.usercenter_head_portrait);
		}
		if (entity.getUserName() != null) {
			userName.setText(entity.getUserName());
		} else {
			userName.setText("");//恢复初始
		}
		commContent.setText(entity.getContent());
		commDate.setText(entity.getCommentTime());

		commReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is read from the view at tap time, so the event carries whatever that
				// row shows then, together with the comment's id.
				EventBus.getDefault().post(new CommNoticeEntity(entity.getId(), userName.getText().toString()));
			}
		});

		List<PileCommEntity> nextCommLists = entity.getReplies();
		// Old reply views are removed in both branches, so a reused row never keeps another
		// comment's replies.
		if (nextCommLists == null) {
			llCommNext.removeAllViews();
		} else {
			llCommNext.removeAllViews();
			for (int j = 0; j < nextCommLists.size(); j++) {
				PileCommEntity next = nextCommLists.get(j);
				// Each reply gets a freshly inflated item_user_comm_next; with a null root, that
				// layout's root layout parameters are not applied. Only one level is drawn, since
				// a reply's own replies are not rendered. A reply's name is set without a null
				// check.
				View nextComItem = LayoutInflater.from(mContext).inflate(R.layout.item_user_comm_next, null);
				SimpleDraweeView commNextPhoto = (SimpleDraweeView) nextComItem.findViewById(R.id.iv_comm_next_photo);
				TextView commNextName = (TextView) nextComItem.findViewById(R.id.tv_comm_next_name);
				TextView commNextContent = (TextView) nextComItem.findViewById(R.id.tv_comm_next_content);
				TextView commNextDate = (TextView) nextComItem.findViewById(R.id.tv_comm_next_date);
				if (next.getAvatar() != null) {
					commNextPhoto.setImageURI(Uri.parse(next.getAvatar()));
				} else {
					commNextPhoto.setImageResource(R.drawable.usercenter_head_portrait);
				}
				commNextName.setText(next.getUserName());
				commNextContent.setText(next.getContent());
				commNextDate.setText(next.getCommentTime());
				llCommNext.addView(nextComItem);
			}
		}
	}

	/**
	 * Does nothing; the reply listener set in renderEntity is the only tap this binder reacts to.
	 */
	@Override
	public void onClick(View v) {
	}
}
