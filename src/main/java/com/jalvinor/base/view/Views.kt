/*
 * RunningTextView counts its text up from zero to a number over one second, through an overridable
 * format; RunningTextView2 shows whole numbers instead. AutoPollRecyclerView scrolls itself every
 * 16 ms until it is stopped.
 */
package com.jalvinor.base.view

import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

open class RunningTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun playNumber(number: Double) {
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000)
        // Example: playNumber(12.5) shows 6.25 halfway through, while RunningTextView2 shows 6
        // because toLong drops the fraction.
        animator.addUpdateListener { text = format(number * it.animatedFraction) }
        animator.start()
    }

    protected open fun format(value: Double) = String.format("%.2f", value)
}

class RunningTextView2(context: Context, attrs: AttributeSet?) : RunningTextView(context, attrs) {
    override fun format(value: Double) = value.toLong().toString()
}

class AutoPollRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        layoutManager = LinearLayoutManager(context)
    }

    private val pollTask = object : Runnable {
        override fun run() {
            scrollBy(2, 2)
            postDelayed(this, 16)
        }
    }

    fun start() {
        // Removing the task first keeps only one pending, so repeated start calls don't speed up
        // the scrolling.
        stop()
        postDelayed(pollTask, 16)
    }

    fun stop() {
        removeCallbacks(pollTask)
    }
}
