/*
 * Keeps one application Context in a process-wide singleton and answers color, string and
 * string-array look-ups from it.
 */
package com.live.whcd.biqicity.utils

import android.content.Context
import androidx.core.content.ContextCompat

/** Resource look-ups through the application context (set by App). */
class UiUtils {
    /**
     * This stays unset until init runs, so any getter called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getColor(id: Int) = ContextCompat.getColor(context, id)

    fun getString(id: Int): String = context.getString(id)

    fun getStringArray(id: Int): Array<String> = context.resources.getStringArray(id)

    companion object {
        private val instance = UiUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
