/*
 * Base for fragments. The view is inflated from initContentView, then onViewCreated runs initView,
 * sets mPresenter from initPresenter and calls initData, in that order. visiable is a hook called
 * each time the fragment becomes shown: on resume, when a pager's visibility hint turns on, or
 * when a transaction shows it. The Disposable in disposable is disposed when the view is
 * destroyed.
 */
package com.jalvinor.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.Disposable

abstract class BaseFragment<P> : Fragment() {
    var mPresenter: P? = null
    var disposable: Disposable? = null

    abstract fun initContentView(): Int
    abstract fun initView(view: View)
    abstract fun initPresenter(): P?
    abstract fun initData()

    open fun visiable() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? =
            inflater.inflate(initContentView(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        mPresenter = initPresenter()
        initData()
    }

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Both checks are needed, because a hidden fragment or an off-screen pager page also
        // resumes.
        if (userVisibleHint && !isHidden) visiable()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // view != null skips hints that arrive before the view exists, when nothing could be shown
        // yet.
        if (isVisibleToUser && view != null) visiable()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) visiable()
    }
}
