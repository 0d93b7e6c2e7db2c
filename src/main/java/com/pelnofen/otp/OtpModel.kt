/*
 * Holds the SendOTP reply, whose status 1 means data carries the code.
 */
package com.pelnofen.otp

data class OtpModel(
    val data: Int,
    val Message: String,
    val status: Int
)
