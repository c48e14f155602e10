/*
 * Runs when the version check times out. The tick value is ignored, and cancleUpdata runs only if
 * no answer has arrived.
 */
package com.jalvinor.version

import io.reactivex.functions.Consumer

class VersionTimeoutConsumer(private val callback: VersionHelper.VersionCallback) : Consumer<Long> {
    override fun accept(t: Long) {
        if (!VersionHelper.hasData) {
            callback.cancleUpdata()
        }
    }
}
