// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2): answers from the current permission state.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {
    fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Never asks the user; the library requests any ungranted ones.
     */
    fun request(vararg permissions: String): Observable<Boolean> =
        Observable.fromCallable { permissions.all { isGranted(it) } }
}
