/*
 * Subclass of the design-library TabLayout that adds nothing of its own.
 */
package com.jalvinor.base.tablayout

import android.content.Context
import android.util.AttributeSet

class TabLayout(context: Context, attrs: AttributeSet?) : android.support.design.widget.TabLayout(context, attrs)
