/*
 * Dialog holding a NumberPicker that lets the user pick one string from an array and hands the
 * choice to a listener on confirm. showDialog builds and shows the AlertDialog, binds views from
 * its window and fills the picker through setPickerData. The choice lives in one map with keys
 * "tag" and "value", seeded with a default index and rewritten on every scroll. Confirming doesn't
 * close the dialog; the caller calls dismiss.
 */
package com.aldeno.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.anna.sent.soft.numberpickerlibrary.NumberPicker;
import com.anna.sent.soft.numberpickerlibrary.NumberPicker.OnValueChangeListener;
import com.aldeno.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Function: 滑动选择数据的选择框
 */
public class PickerDialog {
    private Context context;
    private String tag;
    private AlertDialog ad;// 即将弹出的Dialog
    private TextView confirmBtn;// 确定按钮
    private NumberPicker numberPicker;// 滑动选择框
    /**
     * The listener receives this same instance, so entries it holds change on later scrolls.
     */
    private Map<String, String> currentValue;
    private PickerDialogItemListener pdil;

    /**
     * interface PickerDialog item listener
     */
    public interface PickerDialogItemListener {
        void onPickerItemSelected(Map<String, String> value);
    }

    /**
     * pdil may be null here, but then the confirm button throws a RuntimeException.
     */
    public PickerDialog(Context context, PickerDialogItemListener pdil) {
        this.context = context;
        this.pdil = pdil;
        currentValue = new HashMap<String, String>();
    }

    /**
     * show Dialog
     *
     * @param data
     */
    public void showDialog(final String[] data, final String tag) {
        this.tag = tag;
        // 创建自定义样式dialog
        ad = new AlertDialog.Builder(context, R.style.dialog_custom_style)
                .create();
        // show comes first so the AlertDialog builds its own content, which setContentView then
        // replaces with the picker layout.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_picker_layout);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 动画
        window.setWindowAnimations(R.style.dialog_custom_animation);
        // 初始化控件
        confirmBtn = (TextView) window.findViewById(R.id.tv_dialog_confirm);
        numberPicker = (NumberPicker) window
                .findViewById(R.id.np_data_select);
        // 把当前选取的值交给监听者
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdil == null) {
                    throw new RuntimeException("You must implement PickerDialogItemListener Interface.You Know?");
                } else {
                    // currentValue holds the default entry until the picker is scrolled.
                    pdil.onPickerItemSelected(currentValue);
                }
            }
        });
        // 设置控件值
        setPickerData(data);
    }

    /**
     * Call only after showDialog, which creates ad.
     */
    public void dismiss() {
        ad.dismiss();
    }

    /**
     * setPickerData
     *
     * @param data
     */
    private void setPickerData(final String[] data) {
        // 设置分割线颜色
        setNumberPickerDividerColor(numberPicker);
        numberPicker.setFocusable(true);
        numberPicker.setFocusableInTouchMode(true);
        numberPicker
                .setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setDisplayedValues(data);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(data.length - 1); // 最大值 = data.lenght - 1
        int value = 0;
        // 设置默认值
        if (data.length % 2 == 0) {
            value = data.length / 2;
        } else {
            value = data.length % 2 + 1;
        }
        numberPicker.setValue(value);
        // tag is set by showDialog before this runs, so the seed entry carries it.
        currentValue.put("tag", tag);
        currentValue.put("value", data[numberPicker.getValue()]);
        // 滚动事件
        numberPicker.setOnValueChangedListener(new OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                currentValue.clear();
                currentValue.put("tag", tag);
                currentValue.put("value", data[newVal]);

            }
        });
    }

    private void setNumberPickerDividerColor(NumberPicker numberPicker) {

        // Finds the library picker's private mSelectionDivider field by name and swaps in a gray
        // ColorDrawable; if no field has that name the divider keeps its look, and errors are only
        // printed.
        Field[] fields = NumberPicker.class.getDeclaredFields();
        for (Field f : fields) {

            if (f.getName().equals("mSelectionDivider")) {
                f.setAccessible(true);

                try {
                    f.set(numberPicker, new ColorDrawable(context.getResources()
                            .getColor(R.color.gray)));

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
