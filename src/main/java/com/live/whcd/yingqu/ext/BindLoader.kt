/*
 * Gives each delegated property an IntentDelegate that reads the loader's key.
 */
package com.live.whcd.yingqu.ext

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BindLoader<U, T>(private val key: String) {
    operator fun provideDelegate(thisRef: U, prop: KProperty<*>): ReadOnlyProperty<U, T> {
        return IntentDelegate(key)
    }
}
