/*
 * Wrapper pairing one user Data record with a message string and an integer status.
 */
package com.pelnofen.profileuodate

data class updateprofileModel(
    val Data: Data,
    val Message: String,
    val Status: Int
)
