/*
 * Holds a server reply with untyped Data, a Message and an integer Status.
 */
package com.pelnofen.modelforaccept

data class ApprovedRequest(
    val Data: Any,
    val Message: String,
    val Status: Int
)
