/*
 * Wraps one uitil Data user record together with a message string and an integer status code.
 */
package com.pelnofen.uitil

data class LoginModel(
    val data: Data,
    val message: String,
    val status: Int
)
