package com.pelnofen.sendlocation

/** The location record that the tracking side reads: the one UserLocationDataModel holds. */
typealias SendLocationDataModel = com.pelnofen.locationview.UserLocationDataModel
