/*
 * Performs the write side of transactionAsync. On each subscription it opens a Realm and runs the
 * caller's block inside one write transaction. It emits the block's result after the transaction
 * finishes and closes the Realm in finally.
 */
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

    override fun subscribe(emitter: SingleEmitter<T>) {
        val realm = openRealm()
        try {
            ThreadRunner.runEither({
                val startTime = System.currentTimeMillis()
                // The executeTransaction lambda returns nothing, so the block's value is carried
                // out through this variable and emitted only after the transaction ends.
                var result: T? = null
                realm.executeTransaction {
                    result = realm.run(transaction)
                    val threadName = Thread.currentThread().name
                    val time = System.currentTimeMillis() - startTime
                    Logger.log("Realm TRANSACTION on $threadName in ${time}ms")
                }
                emitter.onSuccess(result as T)
            }, {
                var result: T? = null
                realm.executeTransaction {
                    result = realm.run(transaction)
                }
                emitter.onSuccess(result as T)
            })
        } catch (e: Exception) {
            // When the block fails, executeTransaction cancels the write before the exception gets
            // here. Only NoSuchElementException skips the error log.
            if (e !is NoSuchElementException) {
                Logger.logError(e)
            }
            emitter.onError(e)
        } finally {
            closeRealmTimed(realm)
        }
    }
}
