/*
 * Logs under one tag, and only while debug is true; debug starts as true and can be switched at
 * any time.
 */
package com.jalvinor.utils.log

import android.util.Log

object LogUtlis {
    var debug = true
    private const val TAG = "jalvinor"

    fun d(msg: String) { if (debug) Log.d(TAG, msg) }
    fun e(msg: String) { if (debug) Log.e(TAG, msg) }
    /**
     * Logs the message together with the stack trace.
     */
    fun e(t: Throwable) { if (debug) Log.e(TAG, t.message, t) }
}
