/*
 * Holds the server's Data, Message and Status fields.
 */
package com.pelnofen.register

data class register_Model(
    val Data: Data,
    val Message: String,
    val Status: Int
)
