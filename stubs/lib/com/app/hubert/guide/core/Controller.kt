// Stand-in for NewbieGuide: handle of a shown guide.
package com.app.hubert.guide.core

import android.view.View
import android.view.ViewGroup

class Controller(private val overlay: View) {
    fun remove() {
        (overlay.parent as? ViewGroup)?.removeView(overlay)
    }
}
