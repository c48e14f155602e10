/*
 * Phone-only login screen. A non-empty trimmed phone number is sent to ApiManager.login. On
 * success, the returned token is stored through LoginHelper, a code 100 LoginStatusBean is posted
 * on RxBus, the kept callback is told of success, and the screen closes. On failure, the server
 * message is shown in a toast.
 */
package com.jalvinor.login.ui

import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.jalvinor.base.BaseActivity
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.presenter.api.ApiManager
import com.jalvinor.presenter.constract.request
import com.jalvinor.ui.R
import com.jalvinor.utils.rx.RxBus

class LoginActivity : BaseActivity<Void>() {
    override fun initContentView() = R.layout.activity_login

    override fun initPresenter(): Void? = null

    override fun initViews() {
        initToolBar(findViewById(R.id.toolbar))
        findViewById<Button>(R.id.loginButton).setOnClickListener { login() }
    }

    override fun initData() = Unit

    private fun login() {
        val phone = findViewById<EditText>(R.id.phoneView).text.toString().trim()
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        ApiManager.login(phone).request({ _, msg -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }) {
            LoginHelper.instances.login(it.data)
            RxBus.post(LoginStatusBean(100))
            // report comes after login, so finish below sees isLogin as true and does not also
            // report a cancel.
            LoginHelper.instances.report(true)
            finish()
        }
    }

    // Back or the toolbar arrow without a login reports a cancel
    override fun finish() {
        if (!LoginHelper.instances.isLogin()) {
            LoginHelper.instances.report(false)
        }
        super.finish()
    }
}
