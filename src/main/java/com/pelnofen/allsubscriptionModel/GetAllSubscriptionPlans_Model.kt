/*
 * Top-level plan list response; its Data fills the plans list.
 */
package com.pelnofen.allsubscriptionModel

data class GetAllSubscriptionPlans_Model(
    val Data: List<Data>,
    val Message: String,
    val Status: Int
)
