// Stand-in for Anko 0.10 (org.jetbrains.anko): view lookup and write-only view properties.
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id) as T

/**
 * Reading this throws UnsupportedOperationException here, where Anko throws its own AnkoException.
 * The ERROR-level deprecation already rejects reads at compile time.
 */
var View.backgroundResource: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException("no getter")
    set(value) = setBackgroundResource(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException("no getter")
    set(value) = setTextColor(context.resources.getColor(value, context.theme))
