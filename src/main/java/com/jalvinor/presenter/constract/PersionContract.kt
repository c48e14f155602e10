/*
 * Presenter for the personal page: notices, user data, the ad config and signing in. getUserInfo
 * fills showUser from the response's data, or from an empty DataBean when data is null. It then
 * passes the deposit list to callBackWithDrawRecord.
 */
package com.jalvinor.presenter.constract

import com.jalvinor.presenter.api.ApiManager
import com.jalvinor.presenter.modle.AdConfigModle
import com.jalvinor.presenter.modle.UserJsonModle

interface PersionContract {
    interface PersionView {
        fun callBackInform(key: String?)
        fun callBackSign(key: String?)
        fun callBackUrl(modle: AdConfigModle?)
        fun callBackWithDrawRecord(list: MutableList<UserJsonModle.DepositBean>?)
        fun showUser(phone: String?, userNick: String?, userId: String, master: String, header: String?,
                     balance: String, totalEarning: String, dayEarning: String, count_invite: String,
                     pt_money: String, msg1: String?, msg2: String?, msg3: String?, describe_fc: String?)
    }

    class PersionPresenter(val view: PersionView) {
        fun inform() = ApiManager.notice().request { view.callBackInform(it.data) }

        fun getUserInfo() = ApiManager.user().request {
            val d = it.data ?: UserJsonModle.DataBean()
            // Missing ids become empty strings and missing amounts become "0". For example, a null
            // balance shows as "0", while a null nickname stays null.
            view.showUser(d.phone, d.nickname, d.user_id ?: "", d.master ?: "", d.header, d.balance ?: "0",
                    d.total_earning ?: "0", d.day_earning ?: "0", d.count_invite ?: "0", d.pt_money ?: "0",
                    d.msg1, d.msg2, d.msg3, d.describe_fc)
            view.callBackWithDrawRecord(it.deposit)
        }

        fun getIndexUrl() = ApiManager.ad().request { view.callBackUrl(it) }

        // A refusal (already signed today) is shown the same way as a success.
        fun sign() = ApiManager.sign().request({ _, msg -> view.callBackSign(msg) }) { view.callBackSign(it.msg) }
    }
}
