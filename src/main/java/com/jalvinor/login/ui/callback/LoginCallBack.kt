/*
 * Result of a login started through LoginHelper.isLogin: either success or cancel.
 */
package com.jalvinor.login.ui.callback

interface LoginCallBack {
    fun loginSuccess()

    fun loginCancle()
}
