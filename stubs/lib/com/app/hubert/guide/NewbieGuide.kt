// Stand-in for NewbieGuide: a dark overlay with clickable highlight areas.
package com.app.hubert.guide

import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.model.HighlightOptions

object NewbieGuide {
    fun with(fragment: Fragment) = Builder(fragment)

    class Builder(private val fragment: Fragment) {
        private val pages = ArrayList<GuidePage>()

        // The label is ignored, so the guide shows every time; NewbieGuide uses it to show a guide
        // once.
        fun setLabel(label: String) = this

        fun addGuidePage(page: GuidePage) = apply { pages.add(page) }

        fun show(): Controller {
            val content = fragment.activity!!.findViewById<ViewGroup>(android.R.id.content)
            val overlay = FrameLayout(content.context)
            overlay.setBackgroundColor(0xB0000000.toInt())
            overlay.isClickable = true
            val contentLocation = IntArray(2)
            content.getLocationOnScreen(contentLocation)
            // All pages show together; NewbieGuide shows them one at a time.
            for (page in pages) for ((view, options) in page.highlights) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val area = View(content.context)
                area.setBackgroundColor(0x33FFFFFF)
                area.setOnClickListener(options.onClickListener)
                val params = FrameLayout.LayoutParams(view.width, view.height)
                params.leftMargin = location[0] - contentLocation[0]
                params.topMargin = location[1] - contentLocation[1]
                overlay.addView(area, params)
            }
            content.addView(overlay)
            return Controller(overlay)
        }
    }
}

class GuidePage {
    val highlights = ArrayList<Pair<View, HighlightOptions>>()

    fun addHighLightWithOptions(view: View, options: HighlightOptions) = apply { highlights.add(Pair(view, options)) }

    companion object {
        fun newInstance() = GuidePage()
    }
}
