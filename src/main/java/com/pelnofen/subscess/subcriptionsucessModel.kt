/*
 * Immutable holder pairing a boolean Data flag with a message string and an integer status code.
 */
package com.pelnofen.subscess

data class subcriptionsucessModel(
    val Data: Boolean,
    val Message: String,
    val status: Int
)
