// Stand-in for PickerView 4.x (com.bigkoo.pickerview.view): a dialog with one to three linked wheels; OK reports the chosen indices.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private final NumberPicker[] wheels = new NumberPicker[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
    }

    private void fill(int level, List<?> items) {
        NumberPicker wheel = wheels[level];
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            Object o = items.get(i);
            texts[i] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
        wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
        if (level < 2) fill(level + 1, level == 0
                ? (options2 == null || n == 0 ? null : options2.get(0))
                : (options3 == null || n == 0 ? null : options3.get(wheels[0].getValue()).get(0)));
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(0, options1);
        wheels[0].setOnValueChangedListener((p, old, v) -> fill(1, options2 == null ? null : options2.get(v)));
        wheels[1].setOnValueChangedListener((p, old, v) ->
                fill(2, options3 == null ? null : options3.get(wheels[0].getValue()).get(v)));
        // The listener gets null for the view argument, where the library passes the clicked view,
        // so listeners must not rely on v.
        new AlertDialog.Builder(context).setView(row).setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> listener.onOptionsSelect(wheels[0].getValue(),
                        wheels[1].getValue(), wheels[2].getValue(), null)).show();
    }
}
