/*
 * One article row for the list adapters. getItemType returns item_type, so an adapter working with
 * MultiItemEntity reads the row kind from that field. The companion constants 1, 2 and 3 are there
 * to compare against it.
 */
package com.jalvinor.presenter.modle.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class ArticleBean : MultiItemEntity {
    var article_id = 0
    var category_id = 0
    var title: String? = null
    var title_end: String? = null
    var activeType = false
    var activeMoney: String? = null
    var money_view_user: String? = null
    var cover_picture: String? = null
    var view_count = 0
    var fake_view_max = 0
    var g_type = 0
    var a_type = 0
    var artice_type_del = 0
    var item_type = 0

    override fun getItemType() = item_type

    companion object {
        const val ARTICLE_TEXT = 1
        const val ARTICLE_VEDIO = 2
        const val HighPrice_TYPE = 3
    }
}
