/*
 * Pairs a user id with a latitude and longitude; defaults on every field give it a no-argument
 * constructor.
 */
package com.pelnofen.locationview

data class UserLocationDataModel(var userId:String="", var Latitude:Double=0.0,var Longitude:Double=0.0)
