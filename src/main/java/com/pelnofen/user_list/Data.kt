/*
 * One user_list entry; userlistadapter shows UserName and MobileNo and passes UserId on to the
 * tracking screen.
 */
package com.pelnofen.user_list

data class Data(
    val DOB: Any,
    val Email: String,
    val Id: Int,
    val MobileNo: String,
    val Password: String,
    val Photo: String,
    val UserId: Int,
    val UserName: String
)
