/*
 * Base for the app's screens. onCreate sets the layout from initContentView, stores
 * initPresenter's result in mPresenter, then runs initViews and initData in that order, so views
 * exist before data fills them. It also keeps one loading dialog and can set up a toolbar whose
 * back arrow finishes the screen.
 */
package com.jalvinor.base

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar

abstract class BaseActivity<P> : AppCompatActivity() {
    var mPresenter: P? = null
    private var loadingDialog: ProgressDialog? = null

    abstract fun initContentView(): Int
    abstract fun initViews()
    abstract fun initPresenter(): P?
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initContentView())
        // The presenter is set before initViews, so view setup may already use mPresenter.
        mPresenter = initPresenter()
        initViews()
        initData()
    }

    fun showLoading(text: String) { loadingDialog = ProgressDialog.show(this, null, text) }

    fun hideLoading() { loadingDialog?.dismiss() }

    fun initToolBar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }
}
