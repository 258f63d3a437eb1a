/*
 * Reads the value under key from a Fragment's arguments (either Fragment type), or else from the
 * Activity intent's extras, and casts it unchecked to T, so a missing key yields null.
 */
package com.live.whcd.yingqu.ext

import android.app.Activity
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class IntentDelegate<U, T>(private val key: String) : ReadOnlyProperty<U, T> {
    override operator fun getValue(thisRef: U, property: KProperty<*>): T {
        return when (thisRef) {
            is Fragment -> {
                thisRef.arguments?.get(key)
            }
            is android.app.Fragment -> {
                thisRef.arguments?.get(key)
            }
            else -> {
                (thisRef as Activity).intent?.extras?.get(key)
            }
        } as T
    }
}
