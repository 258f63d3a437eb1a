// Stand-in for Anko 0.10 (org.jetbrains.anko): text colour from a colour resource (kept apart from the textColorResource property: same JVM name).
package org.jetbrains.anko

import android.widget.TextView

fun TextView.setTextColorResource(colorId: Int) = setTextColor(context.resources.getColor(colorId, context.theme))
