/*
 * Turns a failed HTTP call into a typed error. When the throwable is a Retrofit HttpException with
 * an error body, that body is read as JSON with Gson, either as an OAuthError or as a
 * DmErrorResponse wrapper. Any other throwable, a missing body or a parse failure gives null. The
 * plain functions at the end give Java callers the same two lookups.
 */
package com.galraro.common.util

import com.google.gson.Gson
import com.galraro.data.authentication.model.response.OAuthError
import com.galraro.data.dailymotion.model.response.DmError
import com.galraro.data.dailymotion.model.response.DmErrorResponse
import retrofit2.HttpException

fun Throwable.getOAuthError(): OAuthError? {
    var error: OAuthError? = null
    if (this is HttpException) {
        if (this.response()?.errorBody() != null) {
            try {
                error = Gson().fromJson(this.response()?.errorBody()!!.string(), OAuthError::class.java)
            } catch (t: Exception) {
                // Unparseable error body: no error is returned
            }
        }
    }
    return error
}


fun Throwable.getDmError(): DmError? {
    var dmErrorResponse: DmErrorResponse? = null
    if (this is HttpException) {
        if (this.response()?.errorBody() != null) {
            try {
                dmErrorResponse = Gson().fromJson(this.response()?.errorBody()!!.string(), DmErrorResponse::class.java)
            } catch (t: Exception) {
                // Unparseable error body: no error is returned
            }
        }
    }
    // Only the nested error is returned, so a body that parses but lacks that field also gives
    // null.
    return dmErrorResponse?.error
}

@JvmName("oAuthErrorOf")
fun getOAuthError(error: Throwable): OAuthError? = error.getOAuthError()

@JvmName("dmErrorOf")
fun getDmError(error: Throwable): DmError? = error.getDmError()
