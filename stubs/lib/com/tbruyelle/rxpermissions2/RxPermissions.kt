// Stand-in for RxPermissions: reports the current grant, shows no dialog.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {
    /**
     * An empty list gives true in this stub; the library throws instead.
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.fromCallable {
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
    }
}
