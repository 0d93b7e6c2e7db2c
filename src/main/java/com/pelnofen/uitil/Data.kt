package com.pelnofen.uitil

/**
 * Logged-in user record; DOB is typed Any, so its type is not fixed here.
 */
data class Data(
    val DOB: Any,
    val Email: String,
    val FirstName: String,
    val Id: Int,
    val IsActive: Boolean,
    val Mobile: String,
    val Password: String,
    val Photo: String
)
