/*
 * Response types for the home, invite, user and ad endpoints, each a BaseModle with extra
 * top-level fields. ArticleTypeModle carries the categories as data plus to_lead. UserJsonModle
 * carries the user record as data and the deposit list beside it. InviteModle, AdConfigModle and
 * CountBeanModle keep their payload in their own fields and leave data untyped.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class ArticleTypeModle : BaseModle<MutableList<ArticleTypeModle.DataBean>>() {
    var to_lead = 0

    class DataBean {
        var category_id = 0
        var name: String? = null
    }
}

class InviteModle : BaseModle<Any>() {
    var share: Share? = null
    var shareType = 0
    var friend_url: String? = null
    var url: String? = null
    var template_msg: String? = null
    var count_invite = 0

    class Share {
        var share_picture: String? = null
        var title: String? = null
        var content_describe: String? = null
    }
}

class UserJsonModle : BaseModle<UserJsonModle.DataBean>() {
    /**
     * Read by PersionPresenter.getUserInfo and passed on whole to callBackWithDrawRecord.
     */
    var deposit: MutableList<DepositBean>? = null
    var first_user_id: String? = null
    var count_income: String? = null
    var count_invite = 0

    class DataBean {
        var profit_total: String? = null
        var phone: String? = null
        var nickname: String? = null
        var user_id: String? = null
        var master: String? = null
        var header: String? = null
        var balance: String? = null
        var total_earning: String? = null
        var day_earning: String? = null
        /**
         * A String here, unlike the Int count_invite on the outer class; PersionPresenter replaces
         * a null value with "0".
         */
        var count_invite: String? = null
        var pt_money: String? = null
        var msg1: String? = null
        var msg2: String? = null
        var msg3: String? = null
        var describe_fc: String? = null
    }

    class DepositBean {
        var nickname: String? = null
        var money: String? = null
        var time: String? = null
    }
}

class AdConfigModle : BaseModle<Any>() {
    var type = 0
    var list: MutableList<ListBean>? = null

    class ListBean {
        var title: String? = null
        var link: String? = null
    }
}

class CountBeanModle : BaseModle<Any>() {
    var count: String? = null
}
