package com.live.whcd.biqicity.utils;

import android.content.Context;
import androidx.core.content.ContextCompat;

/** Resource look-ups through the application context (set by App). */
public class UiUtils {
    public static final UiUtils instance = new UiUtils();
    private Context context;

    public static UiUtils getInstance() { return instance; }

    public void init(Context context) { this.context = context.getApplicationContext(); }

    public int getColor(int id) { return ContextCompat.getColor(context, id); }

    public String getString(int id) { return context.getString(id); }

    public String[] getStringArray(int id) { return context.getResources().getStringArray(id); }
}
