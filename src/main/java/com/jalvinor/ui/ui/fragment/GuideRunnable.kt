/*
 * A Runnable, so the guide can be posted and shown later. It builds a one-page NewbieGuide on the
 * fragment that highlights the given view with the given options. It keeps the returned controller
 * in the fragment's mController.
 */
package com.jalvinor.ui.ui.fragment

import android.view.View
import com.app.hubert.guide.GuidePage
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.HighlightOptions

// Shows the article guide highlighting the given row.
class GuideRunnable(private val fragment: ArticleFragment, private val view: View, private val options: HighlightOptions) : Runnable {

    override fun run() {
        fragment.mController = NewbieGuide.with(fragment)
                .setLabel("article_guide")
                .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(view, options))
                .show()
    }
}
