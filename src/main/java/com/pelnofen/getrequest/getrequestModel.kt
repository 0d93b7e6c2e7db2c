/*
 * Holds one response: a status code, a message and a list of Data records.
 */
package com.pelnofen.getrequest

data class getrequestModel (
    val Data: List<Data>,
    val Message: String,
    val Status: Int
)
