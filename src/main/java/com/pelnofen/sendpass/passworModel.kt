package com.pelnofen.sendpass

/**
 * Answer of SendPassword: data holds the account's password.
 */
data class passworModel(
    val data: String,
    val message: String,
    val status: Int
)
