/*
 * Three BaseQuickAdapter subclasses that each bind one text line into the shared item_title
 * layout. They show article categories by name, ad entries by title, and withdrawal records as
 * nickname, amount and time. The library calls convert for every row it binds. Only
 * IndexUrlAdapter reacts to taps.
 */
package com.jalvinor.ui.ui.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvinor.presenter.modle.AdConfigModle
import com.jalvinor.presenter.modle.ArticleTypeModle
import com.jalvinor.presenter.modle.UserJsonModle
import com.jalvinor.ui.AppToolHelper
import com.jalvinor.ui.R

class ArticleTitleAdapter : BaseQuickAdapter<ArticleTypeModle.DataBean, BaseViewHolder>(R.layout.item_title, null) {
    override fun convert(helper: BaseViewHolder, item: ArticleTypeModle.DataBean) {
        helper.setText(R.id.titleView, item.name)
    }
}

// The ad entries of the personal page; a tap opens the entry.
class IndexUrlAdapter : BaseQuickAdapter<AdConfigModle.ListBean, BaseViewHolder>(R.layout.item_title, null) {
    init {
        // The tapped entry goes to AppToolHelper.openToolPosition. mContext must be an Activity.
        // getItem returns null for a position outside the data, and the !! then throws.
        setOnItemClickListener { _, _, position -> AppToolHelper.openToolPosition(mContext as Activity, getItem(position)!!) }
    }

    override fun convert(helper: BaseViewHolder, item: AdConfigModle.ListBean) {
        helper.setText(R.id.titleView, item.title)
    }
}

class WithDrawRecordAdapter(list: MutableList<UserJsonModle.DepositBean>) : BaseQuickAdapter<UserJsonModle.DepositBean, BaseViewHolder>(R.layout.item_title, list) {
    override fun convert(helper: BaseViewHolder, item: UserJsonModle.DepositBean) {
        // Two spaces separate the fields, and a null field prints as null.
        helper.setText(R.id.titleView, "${item.nickname}  提现 ${item.money}  ${item.time}")
    }
}
