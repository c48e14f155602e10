/*
 * VersionModle holds the server's answer to the version check; VersionManager only forwards the
 * request to ApiManager.versions().
 */
package com.jalvinor.version

import com.jalvinor.base.modle.BaseModle
import com.jalvinor.presenter.api.ApiManager

class VersionModle : BaseModle<Any>() {
    /**
     * Compared with the app's own version number. type decides what dismissing the dialog does.
     */
    var versions = 0
    var type = 0
    var describe: String? = null
    var url: String? = null
}

object VersionManager {
    fun versions() = ApiManager.versions()
}
