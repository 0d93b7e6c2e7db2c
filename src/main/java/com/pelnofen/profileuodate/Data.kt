/*
 * Immutable record of one user's account fields, carried as the payload of updateprofileModel.
 */
package com.pelnofen.profileuodate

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
