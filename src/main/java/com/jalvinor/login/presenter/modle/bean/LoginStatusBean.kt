package com.jalvinor.login.presenter.modle.bean

// Bus event: 100 login, 101 logout, 211 refresh request
class LoginStatusBean(val mCode: Int)
