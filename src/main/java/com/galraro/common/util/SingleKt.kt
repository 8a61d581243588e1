package com.galraro.common.util

import com.galraro.common.Kimber
import com.galraro.data.api.ConnectivityInterceptor
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.galraro.common.util.Single
import io.reactivex.rxjava3.disposables.Disposable

fun <T> Single<T>.cacheOnMainThread(): Single<T> {
    return this.cache().observeOn(AndroidSchedulers.mainThread())
}


fun <T> Single<T>.successSubscribe(onSuccess: (T) -> Unit): Disposable {
    return this.subscribe({ result ->
        onSuccess(result)
    }, { error ->
        Kimber.e(error)
    })
}

fun <T> Single<T>.emptySubscribe(): Disposable {
    return this.subscribe({},
            {
                Kimber.e(it)
            })
}


fun <T> Single<T>.tunedSubscribe(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
    return this.subscribe({ result ->
        onSuccess(result)
    }, { error ->
        Kimber.e(error)
        if (error !is ConnectivityInterceptor.NoConnectivityException) {
            onError(error)
        }
    })
}

fun Disposable.isNotDisposed(): Boolean {
    return isDisposed.not()
}
