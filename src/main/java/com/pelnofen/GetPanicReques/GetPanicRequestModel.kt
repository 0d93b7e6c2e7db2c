/*
 * Wraps a list of Data contacts with a status code and message.
 */
package com.pelnofen.GetPanicReques

data class GetPanicRequestModel(
    val Data: List<Data>,
    val Message: String,
    val Status: Int
)
