package com.pelnofen.allsubscriptionModel

/**
 * The plan picked in AllPlans: its id and amount; mid is the slot it takes.
 */
data class radioData(val id: Int, val itemAmount: String, val mid: Int)
