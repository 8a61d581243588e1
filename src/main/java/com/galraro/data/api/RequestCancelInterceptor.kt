/*
 * Turns cancelled or closed-socket IOExceptions into a synthetic 420 response and rethrows every
 * other IOException.
 */
package com.galraro.data.api

import com.galraro.common.logging.debugInfo
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class RequestCancelInterceptor : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    try {
      return chain.proceed(chain.request())
    } catch (e: IOException) {
      // a cancelled call gets a placeholder 420 response instead of the error
      if (e.message == "Canceled" || e.message == "Socket closed") {
        debugInfo("One must enhance their calm")
        return Response.Builder()
            .code(420)
            .protocol(Protocol.HTTP_1_1)
            .message(e.message!!)
            .request(chain.request())
            .body("".toResponseBody(null))
            .build()
      } else {
        // Other I/O failures still reach the caller as exceptions.
        throw e
      }
    }

  }
}
