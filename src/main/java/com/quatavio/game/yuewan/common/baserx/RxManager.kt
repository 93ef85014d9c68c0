/*
 * Keeps a process-wide map from event name to subjects, plus the subjects and subscriptions this
 * instance registered. Each call to on creates a serialized PublishSubject through register, adds
 * it to the shared bus, and subscribes the consumer on the main thread. post pushes content into
 * every subject under that name, whichever instance registered it. removeRxBusByKey and clear
 * dispose this instance's subscriptions and take its subjects out of the bus, leaving other
 * instances' subscriptions in place.
 */
package com.quatavio.game.yuewan.common.baserx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 事件总线的页面端：on 注册的订阅由本实例持有，clear 时全部解除。
 * The bus itself is shared by the whole process, so post on any instance reaches every on.
 */
class RxManager {
    // 本实例注册的事件：key -> 对应的 subject
    private val subjects = HashMap<String, MutableList<Subject<Any>>>()
    /**
     * Maps each subject to its own subscription so that unregister disposes exactly that one.
     */
    private val disposables = HashMap<Subject<Any>, Disposable>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * 订阅事件，回调在主线程
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> on(eventName: String, consumer: Consumer<T>) {
        // Every call gets a fresh subject, so two on calls for the same name both receive each
        // post.
        val subject = register(eventName)
        subjects.getOrPut(eventName) { ArrayList() }.add(subject)
        val disposable = (subject as Observable<T>)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(consumer, Consumer<Throwable> { it.printStackTrace() })
        disposables[subject] = disposable
        compositeDisposable.add(disposable)
    }

    /**
     * 发送事件
     */
    fun post(eventName: String, content: Any) {
        // A name with no registered subject drops the event. The bus lists are
        // CopyOnWriteArrayList, so this loop does not throw while another instance unregisters.
        bus[eventName]?.forEach { it.onNext(content) }
    }

    /**
     * 解除本实例对该事件的订阅
     */
    fun removeRxBusByKey(eventName: String) {
        subjects.remove(eventName)?.forEach { unregister(eventName, it) }
    }

    /**
     * 解除本实例的全部订阅
     */
    fun clear() {
        // Runs before subjects.clear, so every listed subject can still be taken out of the shared
        // bus.
        subjects.forEach { (eventName, list) -> list.forEach { unregister(eventName, it) } }
        subjects.clear()
        compositeDisposable.clear()
    }

    private fun unregister(eventName: String, subject: Subject<Any>) {
        disposables.remove(subject)?.let {
            compositeDisposable.remove(it)
        }
        // The name's list stays in the bus even when it becomes empty; post then finds no subject.
        bus[eventName]?.remove(subject)
    }

    companion object {
        // 进程内共享：事件名 -> 所有订阅者的 subject
        private val bus = ConcurrentHashMap<String, MutableList<Subject<Any>>>()

        private fun register(eventName: String): Subject<Any> {
            // toSerialized allows post to call onNext from any thread.
            val subject = PublishSubject.create<Any>().toSerialized()
            bus.getOrPut(eventName) { CopyOnWriteArrayList() }.add(subject)
            return subject
        }
    }
}
