/*
 * Holds one result as three read-only values: a Boolean, a message and an Int.
 */
package com.pelnofen.usersbcription

/**
 * Being a data class, equals and hashCode compare all three properties.
 */
data class UserSbucriptionModel(
    val Data: Boolean,
    val message: String,
    val Status: Int
)
