/*
 * The same eight account fields as the profile-update Data, declared separately for the register
 * package.
 */
package com.pelnofen.register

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
