// Stand-in for NewbieGuide: options of a highlighted view.
package com.app.hubert.guide.model

import android.view.View

class HighlightOptions(val onClickListener: View.OnClickListener?) {
    class Builder {
        private var onClickListener: View.OnClickListener? = null

        fun setOnClickListener(listener: View.OnClickListener) = apply { onClickListener = listener }

        fun build() = HighlightOptions(onClickListener)
    }
}
