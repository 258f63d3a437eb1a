// Stand-in for AlertView (com.bigkoo.alertview): a dialog with title, message, destructive and other buttons (0..) and cancel (-1).
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {
    public static final int CANCELPOSITION = -1;
    private static final int NO_BUTTON = -2;

    public enum Style { ActionSheet, Alert }

    private final Dialog dialog;
    private final LinearLayout content;
    private final OnItemClickListener listener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
        // Shown in a Dialog; the library instead adds its own view to the Activity's decor view.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        if (title != null) addText(title, 18, Color.BLACK, NO_BUTTON);
        if (msg != null && !msg.isEmpty()) addText(msg, 15, Color.DKGRAY, NO_BUTTON);
        int position = 0;
        if (destructive != null) for (String s : destructive) addText(s, 16, Color.RED, position++);
        if (others != null) for (String s : others) addText(s, 16, 0xFF007AFF, position++);
        if (cancel != null) addText(cancel, 16, 0xFF007AFF, CANCELPOSITION);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (style == Style.ActionSheet) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void addText(String text, int sizeSp, int color, final int position) {
        TextView view = new TextView(content.getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * view.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        if (position != NO_BUTTON) view.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onItemClick(this, position);
        });
        content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
