/*
 * Wraps RxJava Single subscription so that every error is first logged through Kimber.e.
 * successSubscribe and emptySubscribe only log errors. tunedSubscribe also forwards errors to the
 * caller, except ConnectivityInterceptor.NoConnectivityException, which is only logged. The other
 * names are aliases that route to these three. cacheOnMainThread shares one upstream result and
 * delivers it on the Android main thread.
 */
package com.galraro.common.util

import com.galraro.common.Kimber
import com.galraro.data.api.ConnectivityInterceptor
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

fun <T> Single<T>.cacheOnMainThread(): Single<T> {
    // cache() comes first, so the upstream is subscribed once and later subscribers replay its
    // result. observeOn then moves each delivery to the main thread.
    return this.cache().observeOn(AndroidSchedulers.mainThread())
}

@JvmName("cacheOnMainThreadOf")
fun <T> cacheOnMainThread(source: Single<T>): Single<T> = source.cacheOnMainThread()


fun <T> Single<T>.successSubscribe(onSuccess: (T) -> Unit): Disposable {
    return this.subscribe({ result ->
        onSuccess(result)
    }, { error ->
        Kimber.e(error)
    })
}

fun <T> Single<T>.subscribeSuccess(onSuccess: (T) -> Unit): Disposable = successSubscribe(onSuccess)

@JvmName("subscribeSuccessOf")
fun <T> subscribeSuccess(source: Single<T>, onSuccess: (T) -> Unit): Disposable = source.successSubscribe(onSuccess)

fun <T> Single<T>.emptySubscribe(): Disposable {
    return this.subscribe({},
            {
                Kimber.e(it)
            })
}

fun <T> Single<T>.subscribeEmpty(): Disposable = emptySubscribe()

@JvmName("subscribeEmptyOf")
fun <T> subscribeEmpty(source: Single<T>): Disposable = source.emptySubscribe()


fun <T> Single<T>.tunedSubscribe(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
    return this.subscribe({ result ->
        onSuccess(result)
    }, { error ->
        Kimber.e(error)
        // A lost connection is logged but never reaches onError. Every other error is both logged
        // and forwarded.
        if (error !is ConnectivityInterceptor.NoConnectivityException) {
            onError(error)
        }
    })
}

/** [tunedSubscribe] under the names and argument names its callers use. */
fun <T> Single<T>.subscribeTuned(onSuccess: (T) -> Unit = {}, onError: (Throwable) -> Unit = {}, onNext: (T) -> Unit = onSuccess,
        next: (T) -> Unit = onNext, success: (T) -> Unit = next, error: (Throwable) -> Unit = onError): Disposable = tunedSubscribe(success, error)

/**
 * Here onNext, which defaults to onSuccess, is the success handler actually used. With no handlers
 * given, a success is ignored and errors are only logged.
 */
@JvmName("subscribeTunedOf")
fun <T> subscribeTuned(source: Single<T>, onSuccess: (T) -> Unit = {}, onError: (Throwable) -> Unit = {}, onNext: (T) -> Unit = onSuccess): Disposable =
        source.tunedSubscribe(onNext, onError)

fun <T> Single<T>.subscribeWithCallbacks(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable = tunedSubscribe(onSuccess, onError)

@JvmName("subscribeWithCallbacksOf")
fun <T> subscribeWithCallbacks(source: Single<T>, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable = source.tunedSubscribe(onSuccess, onError)

fun <T> Single<T>.subscribeWithHandlers(onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable = tunedSubscribe(onNext, onError)

fun <T> Single<T>.subscribeBy(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable = tunedSubscribe(onSuccess, onError)

/**
 * True while the subscription is still active.
 */
fun Disposable.isNotDisposed(): Boolean {
    return isDisposed.not()
}
