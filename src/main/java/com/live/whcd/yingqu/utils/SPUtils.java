package com.live.whcd.yingqu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.live.whcd.yingqu.bean.UserInfo;

/** The session (token, cached user as JSON) and small settings, in SharedPreferences. */
public class SPUtils {
    public static final SPUtils instance = new SPUtils();
    private static final String TOKEN = "token", USER = "userInfo";
    private SharedPreferences sp;

    public static SPUtils getInstance() { return instance; }

    public void init(Context context) { sp = context.getSharedPreferences("yingqu", Context.MODE_PRIVATE); }

    public String getToken() { return sp.getString(TOKEN, ""); }

    public void putToken(String token) { sp.edit().putString(TOKEN, token).apply(); }

    /** A fresh object on every read: callers edit it in place. */
    public UserInfo getUserInfo() {
        String json = sp.getString(USER, null);
        return json == null ? null : new Gson().fromJson(json, UserInfo.class);
    }

    public void putUserInfo(UserInfo user) {
        if (user == null) sp.edit().remove(USER).apply();
        else sp.edit().putString(USER, new Gson().toJson(user)).apply();
    }

    public Object get(String key, Object def) {
        Object v = sp.getAll().get(key);
        return v == null ? def : v;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor e = sp.edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, String.valueOf(value));
        e.apply();
    }
}
