/*
 * Holds one msisdn string as an immutable value with data-class equality and copy.
 */
package com.galraro.data.otp.model

data class MSISDN(val msisdn: String)
