package com.pelnofen.uitil

/**
 * Login response wrapping a single user record with message and status.
 */
data class LoginModel(
    val Data: Data,
    val Message: String,
    val Status: Int
)
