package com.galraro.common.util

import com.galraro.common.Logger
import com.galraro.common.ThreadRunner
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.realm.Realm
import java.util.NoSuchElementException

internal class SingleTransaction<T> constructor(
    private val transaction: Realm.() -> T
) : SingleOnSubscribe<T> {

    /**
     * If transaction throws, executeTransaction cancels the write and rethrows, so nothing is
     * committed and the error goes to onError.
     */
    override fun subscribe(emitter: SingleEmitter<T>) {
        val realm = openRealm()
        try {
            ThreadRunner.runEither({
                val startTime = System.currentTimeMillis()
                realm.executeTransaction {
                    emitter.onSuccess(realm.run(transaction))
                    val threadName = Thread.currentThread().name
                    // Measured before the transaction commits, so commit time is not included.
                    val time = System.currentTimeMillis() - startTime
                    Logger.log("Realm TRANSACTION on $threadName in ${time}ms")
                }
            }, {
                realm.executeTransaction {
                    emitter.onSuccess(realm.run(transaction))
                }
            })
        } catch (e: Exception) {
            if (e !is NoSuchElementException) {
                Logger.logError(e)
            }
            emitter.onError(e)
        } finally {
            closeRealmTimed(realm)
        }
    }
}
