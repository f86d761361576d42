// Stand-in for Android-PickerView's OptionsPickerView (not served) in the generic form this app uses: up to three
// linked wheels (platform NumberPickers) of items shown by toString(); 确定 hands the chosen items to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    /**
     * The listener gets the chosen items themselves, or null for a wheel with nothing in it, where
     * Android-PickerView's listener gets the chosen positions.
     */
    public interface OnOptionsSelectListener<T> {
        void onOptionsSelect(T option1, T option2, T option3);
    }

    private final TextView tvTitle;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private OnOptionsSelectListener<T> listener;

    public OptionsPickerView(Context context) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消", "cancel");
        cancel.setOnClickListener(v -> dismiss());
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.BLACK);
        TextView submit = button("确定", "submit");
        submit.setOnClickListener(v -> submit());
        bar.addView(cancel);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        panel.addView(bar);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // Platform NumberPickers take the place of the library's own WheelView, so the wheels
            // look and scroll as the platform's do.
            wheels[i] = new NumberPicker(context) {
                @Override
                public void setValue(int value) { // a set choice refreshes the wheels after it, as scrolling does
                    super.setValue(value);
                    if (index < 2 && wheels[2] != null) {
                        fill(index + 1, 0);
                    }
                }
            };
            wheels[i].setWrapSelectorWheel(false);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        wheels[0].setOnValueChangedListener((p, o, n) -> fill(1, 0));
        wheels[1].setOnValueChangedListener((p, o, n) -> fill(2, 0));
        panel.addView(row);
        contentContainer.addView(panel);
    }

    private TextView button(String text, String tag) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTag(tag);
        b.setPadding(40, 30, 40, 30);
        b.setTextColor(0xFF057DFF);
        return b;
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener<T> listener) {
        this.listener = listener;
    }

    /** Items of each wheel; the second depends on the first, the third on both (either may be null). */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        fill(0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        fill(0, option1);
        fill(1, option2);
        fill(2, option3);
    }

    /** Fills wheel {@code index} (and the wheels after it) for the current choice, selecting {@code selected}. */
    private void fill(int index, int selected) {
        List<T> list = itemsOf(index);
        NumberPicker w = wheels[index];
        w.setDisplayedValues(null);
        w.setMinValue(0);
        w.setMaxValue(Math.max(0, list.size() - 1));
        String[] texts = new String[Math.max(1, list.size())];
        texts[0] = "";
        for (int i = 0; i < list.size(); i++) {
            texts[i] = String.valueOf(list.get(i));
        }
        w.setDisplayedValues(texts);
        w.setValue(Math.max(0, Math.min(selected, list.size() - 1)));
        w.setVisibility(index == 0 || (index == 1 ? items2 : items3) != null ? NumberPicker.VISIBLE : NumberPicker.GONE);
    }

    private List<T> itemsOf(int index) {
        int i1 = wheels[0].getValue();
        int i2 = wheels[1].getValue();
        List<T> list = null;
        if (index == 0) {
            list = items1;
        } else if (index == 1 && items2 != null && i1 < items2.size()) {
            list = items2.get(i1);
        } else if (index == 2 && items3 != null && i1 < items3.size() && i2 < items3.get(i1).size()) {
            list = items3.get(i1).get(i2);
        }
        return list != null ? list : Collections.<T>emptyList();
    }

    private T chosen(int index) {
        List<T> list = itemsOf(index);
        return list.isEmpty() ? null : list.get(Math.min(wheels[index].getValue(), list.size() - 1));
    }

    private void submit() {
        if (listener != null) {
            listener.onOptionsSelect(chosen(0), chosen(1), chosen(2));
        }
        dismiss();
    }
}
