/*
 * A Retrofit converter factory that wraps whichever response converter comes after it in the
 * chain.
 */
package com.galraro.data.api

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Returns a placeholder object for empty response bodies instead of handing them to the next converter.
 */
class EmptyBodyConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return object : Converter<ResponseBody, Any> {
            /**
             * Passing this factory as the skip point makes Retrofit look up the next converter
             * rather than return this factory again.
             */
            private val converter: Converter<ResponseBody, Any> =
                retrofit.nextResponseBodyConverter(this@EmptyBodyConverterFactory, type, annotations)

            override fun convert(value: ResponseBody): Any? {
                // Only a declared length of exactly zero gives the placeholder; an unknown length
                // of -1 still goes to the wrapped converter.
                return if (value.contentLength() != 0L) converter.convert(value) else Any()
            }
        }
    }
}
