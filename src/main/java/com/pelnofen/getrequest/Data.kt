package com.pelnofen.getrequest

/**
 * Field names keep the capitalised keys of the response; DOB is untyped, so any JSON value is
 * accepted.
 */
data class Data (
        val DOB: Any,
    val Email: String,
    val Id: Int,
    val MobileNo: String,
    val Password: String,
    val Photo: String,
    val UserId: Int,
    val UserName: String
)
