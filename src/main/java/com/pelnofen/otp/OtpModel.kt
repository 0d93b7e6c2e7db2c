package com.pelnofen.otp

data class OtpModel(
    val Data: Int,
    val Message: String,
    val Status: Int
)
