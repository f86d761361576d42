/*
 * Builds three-level option lists for an OptionsPickerView and shows it. show walks 30-minute
 * slots for 60 days from a rounded-up start, while ymd walks whole days between two calendars. At
 * each step, keys turns the calendar into three strings, and labelled TimeModels are handed to
 * Options.put. Options groups consecutive entries that share a year or day value, and records
 * where the preselected keys were found. The steps must therefore arrive in chronological order.
 */
package welrevex.android.tesla;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间选择器
 * show：年 / 月日(MM/dd) / 时分(HH:mm)；showYMD、showYMD_sub：年 / 月(从0开始) / 日。
 * 选中的 TimeModel 的 value 由调用方解析。
 */
public class TimePickerHelper {

    /** show 可选的天数 */
    private static final int DAYS = 60;
    /** 时分间隔(分钟) */
    private static final int STEP_MINUTES = 30;
    /**
     * Indexed by DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 选择日期时间
     *
     * @param startDate    最早可选时间，null 为现在
     * @param selectedDate 默认选中的时间，可为 null
     */
    public static void show(Context context, Date startDate, Date selectedDate, int titleResId,
                            OptionsPickerView.OnOptionsSelectListener<TimeModel> listener) {
        Calendar cal = Calendar.getInstance();
        // A start date that is not later than now is ignored, so the earliest slot is never before
        // the rounded current time.
        if (startDate != null && startDate.after(cal.getTime())) {
            cal.setTime(startDate);
        }
        roundUp(cal);
        String[] selected = null;
        if (selectedDate != null) {
            Calendar sel = Calendar.getInstance();
            sel.setTime(selectedDate);
            // The preselected time is rounded the same way so that it lands on a slot key. If it
            // falls outside the range, no slot matches and the picker opens at the first entry.
            roundUp(sel);
            selected = keys(sel, true);
        }
        SimpleDateFormat dayText = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        Options options = new Options(selected);
        Calendar end = (Calendar) cal.clone();
        // Sixty days of 30-minute steps give 60 × 48 = 2880 slots, with the end itself excluded.
        end.add(Calendar.DAY_OF_MONTH, DAYS);
        for (; cal.before(end); cal.add(Calendar.MINUTE, STEP_MINUTES)) {
            String[] k = keys(cal, true);
            // The first level is keyed by year, the second by "MM/dd" with a weekday label, and
            // the third by "HH:mm".
            options.put(new TimeModel(k[0] + "年", k[0]),
                    new TimeModel(dayText.format(cal.getTime()) + " " + WEEKS[cal.get(Calendar.DAY_OF_WEEK) - 1], k[1]),
                    new TimeModel(k[2], k[2]), k);
        }
        options.show(context, titleResId, listener);
    }

    /** 选择年月日，从 startDate(null 为今天) 起一年内 */
    public static void showYMD(Context context, Date startDate, Date selectedDate, int titleResId,
                               OptionsPickerView.OnOptionsSelectListener<TimeModel> listener) {
        showYMD(context, startDate, selectedDate, titleResId, listener, 1);
    }

    /** 选择年月日，从 startDate(null 为今天) 起 years 年内 */
    public static void showYMD(Context context, Date startDate, Date selectedDate, int titleResId,
                               OptionsPickerView.OnOptionsSelectListener<TimeModel> listener, int years) {
        Calendar from = Calendar.getInstance();
        if (startDate != null) {
            from.setTime(startDate);
        }
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.YEAR, years);
        // A negative years puts the later calendar first, so ymd always receives the earlier bound
        // as from.
        ymd(context, years < 0 ? to : from, years < 0 ? from : to, selectedDate, titleResId, listener);
    }

    /** 选择年月日，从 endDate 往前 -years 年(years 为负数)到 endDate */
    public static void showYMD_sub(Context context, Date endDate, Date selectedDate, int titleResId,
                                   OptionsPickerView.OnOptionsSelectListener<TimeModel> listener, int years) {
        Calendar to = Calendar.getInstance();
        // endDate is required here; unlike startDate in showYMD, it has no default.
        to.setTime(endDate);
        Calendar from = (Calendar) to.clone();
        // -Math.abs makes the sign of years irrelevant: both 2 and -2 go back two years.
        from.add(Calendar.YEAR, -Math.abs(years));
        ymd(context, from, to, selectedDate, titleResId, listener);
    }

    private static void ymd(Context context, Calendar from, Calendar to, Date selectedDate, int titleResId,
                            OptionsPickerView.OnOptionsSelectListener<TimeModel> listener) {
        String[] selected = null;
        if (selectedDate != null) {
            Calendar sel = Calendar.getInstance();
            sel.setTime(selectedDate);
            // Only year, month and day are compared, so the time of day in selectedDate is
            // ignored.
            selected = keys(sel, false);
        }
        Options options = new Options(selected);
        Calendar cal = (Calendar) from.clone();
        // The negated after check makes both ends inclusive. from and to share a time of day, so
        // the last step lands exactly on to.
        for (; !cal.after(to); cal.add(Calendar.DAY_OF_MONTH, 1)) {
            String[] k = keys(cal, false);
            options.put(new TimeModel(k[0] + "年", k[0]),
                    new TimeModel((cal.get(Calendar.MONTH) + 1) + "月", k[1]),
                    new TimeModel(k[2] + "日", k[2]), k);
        }
        options.show(context, titleResId, listener);
    }

    /** 三级的 value：年 / MM/dd / HH:mm，或 年 / 月(从0开始) / 日 */
    private static String[] keys(Calendar c, boolean withTime) {
        String year = String.valueOf(c.get(Calendar.YEAR));
        if (withTime) {
            return new String[]{year,
                    String.format(Locale.CHINA, "%02d/%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)),
                    String.format(Locale.CHINA, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))};
        }
        // The month is zero-based and the day unpadded, so a day 5 in April yields month "3" and
        // day "5". Callers must add one to the month.
        return new String[]{year, String.valueOf(c.get(Calendar.MONTH)), String.valueOf(c.get(Calendar.DAY_OF_MONTH))};
    }

    /** 取整到下一个时间间隔 */
    private static void roundUp(Calendar c) {
        // Worked example: 10:07:30 is not exact, so the seconds are dropped and 30 − 7 = 23
        // minutes are added, giving 10:30. 10:30:00.000 stays as it is. 10:30:15 becomes 11:00,
        // because the leftover seconds force a full step.
        boolean exact = c.get(Calendar.SECOND) == 0 && c.get(Calendar.MILLISECOND) == 0
                && c.get(Calendar.MINUTE) % STEP_MINUTES == 0;
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (!exact) {
            c.add(Calendar.MINUTE, STEP_MINUTES - c.get(Calendar.MINUTE) % STEP_MINUTES);
        }
    }

    /** 三级联动的选项，以及默认选中的位置 */
    private static class Options {
        final List<TimeModel> first = new ArrayList<>();
        final List<List<TimeModel>> second = new ArrayList<>();
        final List<List<List<TimeModel>>> third = new ArrayList<>();
        final String[] selected;
        /**
         * Stays 0, 0, 0 when no slot matches the selected keys.
         */
        final int[] selectedIndex = new int[3];

        Options(String[] selected) {
            this.selected = selected;
        }

        void put(TimeModel a, TimeModel b, TimeModel c, String[] k) {
            // Only the last group is compared. A new first-level entry, with its own empty second
            // and third lists, starts whenever the year value changes.
            if (first.isEmpty() || !last(first).getValue().equals(a.getValue())) {
                first.add(a);
                second.add(new ArrayList<TimeModel>());
                third.add(new ArrayList<List<TimeModel>>());
            }
            List<TimeModel> seconds = last(second);
            // In the same way, a new second-level entry with a fresh third-level list starts when
            // the day value changes within the current year.
            if (seconds.isEmpty() || !last(seconds).getValue().equals(b.getValue())) {
                seconds.add(b);
                last(third).add(new ArrayList<TimeModel>());
            }
            List<TimeModel> thirds = last(last(third));
            thirds.add(c);
            // All three keys must match. The indexes are sizes minus one because the entry has
            // just been appended.
            if (selected != null && selected[0].equals(k[0]) && selected[1].equals(k[1]) && selected[2].equals(k[2])) {
                selectedIndex[0] = first.size() - 1;
                selectedIndex[1] = seconds.size() - 1;
                selectedIndex[2] = thirds.size() - 1;
            }
        }

        void show(Context context, int titleResId, OptionsPickerView.OnOptionsSelectListener<TimeModel> listener) {
            OptionsPickerView<TimeModel> picker = new OptionsPickerView<>(context);
            picker.setTitle(context.getString(titleResId));
            picker.setPicker(first, second, third);
            picker.setSelectOptions(selectedIndex[0], selectedIndex[1], selectedIndex[2]);
            picker.setCancelable(true);
            picker.setOnOptionsSelectListener(listener);
            picker.show();
        }

        private static <E> E last(List<E> list) {
            return list.get(list.size() - 1);
        }
    }
}
