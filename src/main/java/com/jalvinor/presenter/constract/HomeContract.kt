/*
 * HomePresenter loads the category list and, only when logged in, the user data. The two requests
 * run independently and may answer in either order. The category's to_lead is stored in
 * GlobalConfig before showData runs, so the view can already read it there. invite forwards the
 * invite response.
 */
package com.jalvinor.presenter.constract

import com.jalvinor.base.config.GlobalConfig
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.presenter.api.ApiManager
import com.jalvinor.presenter.modle.ArticleTypeModle
import com.jalvinor.presenter.modle.InviteModle
import com.jalvinor.presenter.modle.UserJsonModle

interface HomeContract {
    interface HomeView {
        fun showData(lists: MutableList<ArticleTypeModle.DataBean>?)
        fun showInvite(modle: InviteModle)
        fun showUserData(modle: UserJsonModle?)
    }

    class HomePresenter(val view: HomeView) {
        fun requestData(page: Int) {
            ApiManager.category().request {
                GlobalConfig.to_lead = it.to_lead
                view.showData(it.data)
            }
            if (LoginHelper.instances.isLogin()) ApiManager.user().request { view.showUserData(it) }
        }

        fun invite() = ApiManager.invite().request { view.showInvite(it) }
    }
}
