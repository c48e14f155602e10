/*
 * Small stateless helpers: status bar flags, two-decimal number text and the user agent string.
 */
package com.jalvinor.utils.app

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import java.util.Locale

object StatusBarUtils {
    fun setStatusBarTranslucent(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    fun setDarkMode(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            // This assignment replaces every other system UI flag. Before Android M nothing
            // changes.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

object MatchUtils {
    /**
     * Locale.US keeps a dot as the decimal separator: "3.2" gives "3.20" and "15" gives "15.00".
     * Text that is not a number throws NumberFormatException.
     */
    fun formatDouble(text: String): String = String.format(Locale.US, "%.2f", text.toDouble())
}

object UserAgentUtils {
    /**
     * Reads the JVM's http.agent property. If the property is unset, the result is an empty
     * string.
     */
    fun getUserAgent(context: Context): String = System.getProperty("http.agent") ?: ""
}
