// Stand-in for PickerView 4.x (com.bigkoo.pickerview.view): a dialog with a date picker; OK reports the chosen date.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        DatePicker picker = new DatePicker(context);
        new AlertDialog.Builder(context).setView(picker).setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    Calendar date = Calendar.getInstance();
                    date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    // Passes null for the view, where the library passes the clicked view.
                    listener.onTimeSelect(date.getTime(), null);
                }).show();
    }
}
