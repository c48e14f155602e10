/*
 * Fetches the invite data and hands the whole response to the view; only successful responses
 * reach showInvite.
 */
package com.jalvinor.presenter.constract

import com.jalvinor.presenter.api.ApiManager
import com.jalvinor.presenter.modle.InviteModle

interface InviteContract {
    interface InviteView {
        fun showInvite(modle: InviteModle)
    }

    class InvitePresenter(val view: InviteView) {
        fun invite() = ApiManager.invite().request { view.showInvite(it) }
    }
}
