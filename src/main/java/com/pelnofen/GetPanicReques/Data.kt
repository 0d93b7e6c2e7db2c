/*
 * Holds one contact's mobile number and name, an entry of GetPanicRequestModel's list.
 */
package com.pelnofen.GetPanicReques

data class Data(
    val Mobile: String,
    val Name: String
)
