/*
 * Bottom picker that lays out string options as a grid of tappable buttons, with submit and cancel
 * in its header. setDataList builds the grid and keeps the array. setSelectData highlights one
 * option by value. Submit passes the highlighted value to the listener before dismissing. Header
 * buttons are told apart by string tags, and option buttons by their index tag.
 */
package welrevex.android.tesla.ocr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.List;

import welrevex.android.tesla.R;

public class ButtonPickerView extends BasePickerView implements View.OnClickListener {

    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    private TextView tvTitle;
    private View btnSubmit, btnCancel;
    private final ViewGroup pickerView;
    private List<TextView> btnList;

    public ButtonPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_button, contentContainer);
        //顶部按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        //选择器
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        pickerView = (ViewGroup) findViewById(R.id.buttonpicker);
        btnList = new ArrayList<>();
    }

    private String[] dataArray;
    private int selectedIndex = -1;
    /**
     * Matches the value case-insensitively against dataArray by button index. The match turns
     * green and loses its click listener, so tapping it again does nothing; every other button
     * turns gray and clickable. An unmatched value leaves selectedIndex unchanged. Must run after
     * setDataList, which fills both lists.
     */
    public void setSelectData(String value){
        for (int i=0;i<btnList.size();i++) {
            TextView btn = btnList.get(i);
            if (dataArray[i].equalsIgnoreCase(value)) {
                selectedIndex = i;
                btn.setTextColor(context.getResources().getColor(R.color.white));
                btn.setBackgroundResource(R.drawable.shape_button_green);
                btn.setOnClickListener(null);
            }else {
                btn.setTextColor(context.getResources().getColor(R.color.text_normal));
                btn.setBackgroundResource(R.drawable.shape_button_gray);
                btn.setOnClickListener(this);
            }
        }
    }

    public void setDataList(String[] dataArray) {
        this.dataArray = dataArray;
        int index = 0;
        // 每行4个按钮
        for (int row = 0;row < (this.dataArray.length / 4); row ++) {
            View v = LayoutInflater.from(context).inflate(R.layout.include_button_picker, pickerView, false);
            pickerView.addView(v);
            for (int col = 1; col < 5; col ++,index ++) {
                // Each inflated row holds views with ids tv_btn1 to tv_btn4, looked up by name.
                // The index tag lets onClick map a tap back to its array entry.
                TextView tvBtn = (TextView) v.findViewById(context.getResources().getIdentifier("tv_btn" + col, "id", context.getPackageName()));
                btnList.add(tvBtn);
                tvBtn.setText(this.dataArray[index]);
                tvBtn.setTag("" + index);
                tvBtn.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else if (tag.equals(TAG_SUBMIT)) {
            // Submitting with nothing selected just dismisses without notifying the listener.
            if (listener!=null && selectedIndex >= 0)
                listener.onButtonSelect(dataArray[selectedIndex]);
            dismiss();
        } else if (v.getId() == R.id.tv_btn1 || v.getId() == R.id.tv_btn2 ||
                v.getId() == R.id.tv_btn3 || v.getId() == R.id.tv_btn4){
            // A numeric tag, for example "5", picks dataArray[5] and re-highlights the grid
            // through setSelectData.
            setSelectData(dataArray[Integer.parseInt(tag)]);
        }
    }

    private OnButtonSelectListener listener;
    public void setOnButtonSelectListener(OnButtonSelectListener listener) {
        this.listener = listener;
    }
    public interface OnButtonSelectListener {
        void onButtonSelect(String value);
    }

    public void setTitle(int resTitle) {
        tvTitle.setText(resTitle);
    }
}
