/*
 * A process-wide event bus: post delivers an event to every current subscriber, and toFlowable
 * filters events by class.
 */
package com.jalvinor.utils.rx

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

object RxBus {
    /**
     * Serialized, so posts from several threads are delivered one at a time. A PublishProcessor
     * does not replay events to later subscribers.
     */
    private val bus = PublishProcessor.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    fun <T> toFlowable(type: Class<T>): Flowable<T> = bus.ofType(type)
}
