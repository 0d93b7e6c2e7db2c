/*
 * Holds the list of user_list Data entries that userlistadapter displays, plus a message and a
 * status code.
 */
package com.pelnofen.user_list

data class UserlistModel(
    val Data: List<Data>,
    val Message: String,
    val Status: Int
)
