/*
 * Holds eight read-only properties of a user record; as a data class, equality and hashing compare
 * all eight.
 */
package com.pelnofen.current_user

data class Data (

    val DOB : Object,
    val Email : String,
    val Id : Int,
    val MobileNo : String,
    val Password : String,
    val Photo : String,
    val UserId : Int,
    val UserName : String
)
