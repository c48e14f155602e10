/*
 * Both fragments are created once with the activity, so each keeps its state while hidden. Every
 * tab tap goes through setStatus. initData opens the first tab and starts the version check, whose
 * exitApp closes this screen.
 */
package com.jalvinor.ui

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import com.jalvinor.base.BaseActivity
import com.jalvinor.ui.ui.fragment.HomeFragment
import com.jalvinor.ui.ui.fragment.PersionFragment
import com.jalvinor.utils.app.StatusBarUtils
import com.jalvinor.version.VersionHelper

// The start screen: the home and personal tabs over a bottom bar.
class MainActivity : BaseActivity<Void>() {
    var imageView: ImageView? = null
    private val homeFragment = HomeFragment.newInstance()
    private val persionFragment = PersionFragment.newInstance()
    private val tabIds = intArrayOf(R.id.homeTab, R.id.persionTab)

    override fun initContentView(): Int = R.layout.activity_main

    override fun initViews() {
        StatusBarUtils.setStatusBarTranslucent(this)
        imageView = findViewById(R.id.imageView)
        tabIds.forEachIndexed { i, id -> findViewById<TextView>(id).setOnClickListener { setStatus(i) } }
    }

    override fun initPresenter(): Void? = null

    override fun initData() {
        setStatus(0)
        VersionHelper.checkUpdateVersion(this, object : VersionHelper.VersionCallback {
            override fun exitApp() = finish()
            override fun noUpdata() = Unit
            override fun cancleUpdata() = Unit
        })
    }

    fun setStatus(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Example: the first setStatus(1) hides the home fragment if it is added, adds the
        // personal one to the container, and colours only the second label with colorPrimary.
        listOf(homeFragment, persionFragment).forEachIndexed { i, fragment ->
            when {
                i != index -> if (fragment.isAdded) transaction.hide(fragment)
                fragment.isAdded -> transaction.show(fragment)
                else -> transaction.add(R.id.container, fragment)
            }
            val color = if (i == index) R.color.colorPrimary else R.color.text_dark
            findViewById<TextView>(tabIds[i]).setTextColor(ContextCompat.getColor(this, color))
        }
        // commitNow applies the change at once, so isAdded is already true on the next tap.
        transaction.commitNow()
    }

    fun showDialog() {
        // mPresenter stays null until the personal fragment's view has been created; until then,
        // this call does nothing.
        persionFragment.mPresenter?.sign()
    }
}
