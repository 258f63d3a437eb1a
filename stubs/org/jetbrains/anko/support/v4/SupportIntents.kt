// Stand-in for Anko 0.10 (org.jetbrains.anko.support.v4), on androidx Fragments: starting activities and toasts.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

fun Fragment.toast(message: CharSequence): Toast = requireActivity().toast(message)
