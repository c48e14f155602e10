/*
 * ViewPager calls transformPage for every page while scrolling; position is 0 for the centred page
 * and ±1 one page away.
 */
package com.jalvinor.ui.view

import android.support.v4.view.ViewPager
import android.view.View

// Scales the side pages of the poster gallery down.
class GalleryTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // The scale drops 0.15 per page of distance and stops at 0.85. Position 0.5 gives 0.925;
        // position 1 or beyond gives 0.85.
        val scale = Math.max(0.85f, 1 - Math.abs(position) * 0.15f)
        page.scaleX = scale
        page.scaleY = scale
    }
}
