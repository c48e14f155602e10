/*
 * Common response envelope and its observer. BaseObserver calls onSuccess when code is 200 and
 * onError(code, msg) otherwise. Stream failures also reach onError with type -1, using a fixed
 * message for IOException or the exception's own message for anything else.
 */
package com.jalvinor.base.modle

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.IOException

open class BaseModle<T> {
    var code = 0
    var msg: String? = null
    var data: T? = null
}

abstract class BaseObserver<T : BaseModle<*>> : Observer<T> {
    abstract fun onSuccess(o: T)
    abstract fun onError(errorType: Int, msg: String?)

    override fun onSubscribe(d: Disposable) = Unit

    override fun onNext(t: T) {
        if (t.code == 200) onSuccess(t) else onError(t.code, t.msg)
    }

    override fun onError(e: Throwable) = onError(-1, if (e is IOException) "网络异常" else e.message)

    override fun onComplete() = Unit
}
