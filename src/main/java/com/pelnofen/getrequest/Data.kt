package com.pelnofen.getrequest

/**
 * Each property reads the capitalised key of the response (see ApiInterface); DOB is untyped, so
 * any JSON value is accepted.
 */
data class Data (
        val DOB: Any,
    val Email: String,
    val id: Int,
    val mobileNo: String,
    val Password: String,
    val Photo: String,
    val UserId: Int,
    val userName: String
)
