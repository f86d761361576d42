/*
 * Highlights keyword hits in a text by scanning it left to right with a case-insensitive region
 * match and adding a color span for each hit.
 */
package welrevex.android.tesla.widget.viewutil;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import welrevex.android.tesla.R;

/**
 * 搜索结果中的关键字高亮
 */
public class KeywordUtil {

    /**
     * 把text中出现的每处keyword（不区分大小写）标成主题绿色
     */
    public static CharSequence putstr(String keyword, String text, Context ctx) {
        if (text == null) {
            // Null text yields an empty string rather than a span.
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword returns the text unstyled; this also keeps the loop below from
            // matching zero characters forever.
            return span;
        }
        int color = ctx.getResources().getColor(R.color.primary_green);
        int len = keyword.length();
        int i = 0;
        while (i + len <= text.length()) {
            if (text.regionMatches(true, i, keyword, 0, len)) {
                span.setSpan(new ForegroundColorSpan(color), i, i + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Jumping past a hit keeps spans from overlapping: "aa" in "aaa" marks only 0..2.
                i += len;
            } else {
                i++;
            }
        }
        return span;
    }
}
