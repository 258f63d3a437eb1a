package com.live.whcd.yingqu.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.live.whcd.yingqu.bean.UserInfo

/** The session (token, cached user as JSON) and small settings, in SharedPreferences. */
class SPUtils {
    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences("yingqu", Context.MODE_PRIVATE)
    }

    val token get() = sp.getString(TOKEN, "")

    fun putToken(token: String?) {
        sp.edit().putString(TOKEN, token).apply()
    }

    /**
     * A fresh object on every read (callers edit it in place), null when none is stored. Typed as
     * Gson returns it, so callers may treat it as nullable or not.
     */
    val userInfo get() = Gson().fromJson(sp.getString(USER, null), UserInfo::class.java)

    fun putUserInfo(user: UserInfo?) {
        if (user == null) sp.edit().remove(USER).apply()
        else sp.edit().putString(USER, Gson().toJson(user)).apply()
    }

    fun get(key: String, def: Any): Any = sp.all[key] ?: def

    fun put(key: String, value: Any) {
        val e = sp.edit()
        when (value) {
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            else -> e.putString(key, value.toString())
        }
        e.apply()
    }

    companion object {
        private const val TOKEN = "token"
        private const val USER = "userInfo"

        private val instance = SPUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
