/*
 * Shows the invite screen: initData asks the presenter to load invite data, and showInvite stores
 * the result in shareBean, url and explain. The click handlers read those fields, so each one does
 * nothing until showInvite has run at least once. Pull to refresh runs initData again, and the
 * next showInvite call stops the spinner. The share button opens InviteFaceActivity with the URL
 * and explanation, and both invite buttons open the share dialog.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import com.jalvinor.base.BaseActivity
import com.jalvinor.presenter.constract.InviteContract
import com.jalvinor.presenter.modle.InviteModle
import com.jalvinor.share.modle.ShareBean
import com.jalvinor.ui.R
import com.jalvinor.ui.helper.InviteShareHelper
import com.jalvinor.utils.app.StatusBarUtils

class InviteActivity:BaseActivity<InviteContract.InvitePresenter>(), InviteContract.InviteView, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Stays null until showInvite runs, so before that the taps on both invite buttons are
     * ignored.
     */
    private var shareBean:ShareBean? = null
    /**
     * The share button returns early while this is null or empty, which is what makes the url!! on
     * that path non-null.
     */
    private var url:String? = null
    /**
     * May stay null; it is passed on as null to InviteFaceActivity.
     */
    private var explain:String? = null

    companion object {

        fun newInstance(context: Context){
            context.startActivity(Intent(context,InviteActivity::class.java))
        }
    }

    override fun onRefresh() {

        // A refresh simply repeats the initial request, and the spinner stays on until showInvite
        // clears it.
        initData()

    }

    override fun initContentView(): Int = R.layout.activity_invite

    override fun initViews() {
        StatusBarUtils.setStatusBarTranslucent(this)
        findViewById<ImageView>(R.id.returnImageView).setOnClickListener { finish() }
        findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout).setColorSchemeResources(R.color.colorAccent)
        findViewById<ImageView>(R.id.shareButton).setOnClickListener {
            if (TextUtils.isEmpty(url)){
                return@setOnClickListener
            }
            InviteFaceActivity.newInstance(this,url!!,explain)
        }
        findViewById<ImageView>(R.id.inviteButton).setOnClickListener {
            if (shareBean != null){
                InviteShareHelper.getInstance().exoDialog(this,shareBean!!)
            }
        }
        findViewById<ImageView>(R.id.invite_button).setOnClickListener {
            if (shareBean != null){
                InviteShareHelper.getInstance().exoDialog(this,shareBean!!)
            }
        }
        findViewById<ImageView>(R.id.inviteDesView).setOnClickListener {
                ProblemActivity.newInstance(this,2)
        }



        // Pulses the button from full size down to 80% around its centre; at 1500 ms per cycle and
        // 1000 repeats (1001 runs) it lasts about 25 minutes.
        val scaleAnimation = ScaleAnimation(1f,0.8f,1f,0.8f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f)
        scaleAnimation.duration = 1500
        scaleAnimation.repeatCount = 1000
        findViewById<ImageView>(R.id.invite_button).startAnimation(scaleAnimation)

    }

    override fun initPresenter(): InviteContract.InvitePresenter? = InviteContract.InvitePresenter(this)

    override fun initData() {
        mPresenter?.invite()
    }

    override fun showInvite(modle: InviteModle) {
        // Clears the spinner on every delivery, including the first load where no refresh was
        // started.
        findViewById<SwipeRefreshLayout>(R.id.swiperefreshlayout).isRefreshing = false

        // A fresh ShareBean on each call means a refresh replaces the old values rather than
        // merging them, and a missing share section leaves logo, title and description null.
        shareBean = ShareBean()
        shareBean?.shareLogo = modle.share?.share_picture
        shareBean?.shareTitle = modle.share?.title
        shareBean?.shareDescribe = modle.share?.content_describe
        shareBean?.shareType = modle.shareType
        shareBean?.friendUrl = modle.friend_url
        shareBean?.shareLink = modle.url
        url = modle.url
        // Commas become line breaks, e.g. "a,b" turns into "a\nb"; a null template_msg leaves
        // explain null.
        explain = modle.template_msg?.replace(",","\n")
    }
}
