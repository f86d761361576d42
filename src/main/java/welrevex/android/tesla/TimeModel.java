/*
 * Pairs display text with a value for the picker. The picker shows toString, which is the name,
 * while TimePickerHelper groups and matches options by getValue.
 */
package welrevex.android.tesla;

/**
 * 时间选择器的一项：显示的文字与取值（年、月日、时分等）。
 */
public class TimeModel {

    private final String mName;
    private final String mValue;

    public TimeModel(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /** 选择器中显示的文字 */
    @Override
    public String toString() {
        return mName;
    }
}
