/*
 * Renders one charging-pile search result holding a SearchDotEntity: the distance with "km", and
 * both name and address passed through KeywordUtil.putstr with the keyword stored under
 * "search_key_pile", or shown plain when none is stored. A tap sets the entity's type to 3, posts
 * it on the default EventBus and finishes the hosting activity, handing the pick to whichever
 * subscriber listens for SearchDotEntity. The class also carries a putstr that colours every
 * keyword occurrence dark green.
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.ui.BaseActivity;
import com.tordavia.android2.base.util.SpfUtils;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.SearchDotEntity;
import welrevex.android.tesla.widget.viewutil.KeywordUtil;

public class SearchPileViewBinder extends EntityViewBinder implements View.OnClickListener {
    private BaseActivity mContext;
    private String mAddress;

    public SearchPileViewBinder(BaseActivity context) {
        mContext = context;
    }

    @Override
    protected void renderEntity(View itemView, WrapDataEntity entity) throws AppException {
        SearchDotEntity dotEntity = (SearchDotEntity) entity.getData();

        TextView tv_address = (TextView) itemView.findViewById(R.id.tv_address);
        TextView tv_address_detail = (TextView) itemView.findViewById(R.id.tv_address_detail);
        TextView tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
        tv_distance.setText(dotEntity.getDistance() + "km");

        // Shares the "search_key_pile" key with SearchCarPosViewBinder, so one stored keyword
        // drives highlighting in both lists.
        mAddress = SpfUtils.getString(mContext, "search_key_pile");
        // Null and empty keywords both fall to the plain branch; there, appending "" makes a null
        // address show as the text null.
        if (mAddress != null && mAddress.length() > 0) {
            tv_address.setText(KeywordUtil.putstr(mAddress, dotEntity.getName(), mContext));
            tv_address_detail.setText(KeywordUtil.putstr(mAddress, dotEntity.getAddress(), mContext));
        } else {
            tv_address.setText(dotEntity.getName());
            tv_address_detail.setText(dotEntity.getAddress() + "");
        }

        viewOnClickListener(itemView, dotEntity, this);
    }


    @Override
    public void onClick(View v) {
        WrapDataEntity entity = (WrapDataEntity) v.getTag();
        SearchDotEntity data = (SearchDotEntity) entity.getData();
        // Type 3 marks the pick as coming from this list; SearchDotViewBinder uses 1 and
        // SearchCarPosViewBinder uses 4.
        data.setType(3);
        EventBus.getDefault().post(data);
        mContext.finish();
    }

    // 高亮 str 中所有出现的 keyword
    public SpannableStringBuilder putstr(String keyword, String str, Context context) {
        // indexOf returns -1 when the keyword is absent, so such a string comes back with no spans
        // at all.
        int k = str.indexOf(keyword);// 先找到头 index从0开始
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        while (k != -1) {
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.dark_green));
            builder.setSpan(greenSpan, k, k + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int offset = k + keyword.length();
            k = str.substring(offset, str.length()).indexOf(keyword);
            if (k != -1) {
                // Turns the index found in the tail back into a position in str: a tail index of 2
                // with offset 5 becomes 7.
                k = k + offset;
            }
        }
        return builder;
    }

}
