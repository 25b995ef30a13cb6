// A small working replacement for RxBus (com.eightbitlab.rxbus), which no registry here serves:
// an event bus on an RxJava2 subject; subscriptions registered for an owner end with unregister.
package com.eightbitlab.rxbus

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object Bus {
    /** Every event sent; subscribers get them on the sending thread. */
    val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    private val owners = HashMap<Any, CompositeDisposable>()

    fun send(event: Any) = bus.onNext(event)

    fun <T> ofType(type: Class<T>): Observable<T> = bus.ofType(type)

    inline fun <reified T : Any> observe(): Observable<T> = ofType(T::class.java)

    fun register(owner: Any, subscription: Disposable) {
        synchronized(owners) { owners.getOrPut(owner) { CompositeDisposable() }.add(subscription) }
    }

    fun unregister(owner: Any) {
        synchronized(owners) { owners.remove(owner) }?.dispose()
    }
}

fun Disposable.registerInBus(owner: Any) = Bus.register(owner, this)
