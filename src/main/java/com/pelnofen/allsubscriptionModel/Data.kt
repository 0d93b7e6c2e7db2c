/*
 * Holds one subscription plan as decoded from the plan list response.
 */
package com.pelnofen.allsubscriptionModel

data class Data(
val Amount: Double,
    val Description: String,
    val Id: Int,
    val IsActive: Boolean,
    val PlanName: String,
    val UserSubsciptions: List<Any>
)
