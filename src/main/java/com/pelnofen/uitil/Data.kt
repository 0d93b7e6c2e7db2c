/*
 * Immutable user record with contact, password, photo and active fields; DOB is typed Any, so any
 * value type fits it.
 */
package com.pelnofen.uitil

data class Data(
    val DOB: Any,
    val email: String,
    val FirstName: String,
    val id: Int,
    val IsActive: Boolean,
    val mobile: String,
    val Password: String,
    val Photo: String
)
