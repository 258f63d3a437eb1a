package com.live.whcd.yingqu.utils

import android.app.Activity

/** The open activities, so that logout and password changes can close them all. */
class ActivityManager private constructor() {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAll() {
        activities.toList().forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = ActivityManager()
        fun getInstance() = instance
    }
}
