/*
 * Listens to one Realtime Database node from onCreate to onDestroy and keeps the latest record.
 * The map arrives asynchronously, so showLocation is called both when data changes and when the
 * map is ready. It draws only once both exist, so whichever arrives last triggers the first
 * marker.
 */
package com.pelnofen.locationview

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.pelnofen.R

/**
 * Shows the last location that the user "userId" shared (DriverLocations/Driver_<userId>) as a
 * marker, and moves the camera to it.
 */
class DriverTrackingActivity : AppCompatActivity(), OnMapReadyCallback {
    private var googleMap: GoogleMap? = null
    var lastLocation: UserLocationDataModel? = null
    /**
     * Lazy, so the intent is read only on first use in onCreate, after the activity has its
     * intent.
     */
    private val location by lazy {
        FirebaseDatabase.getInstance().reference.child("DriverLocations").child("Driver_" + intent.getStringExtra("userId"))
    }
    private val listener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            // A null value, such as a missing node, returns early, keeping the previous location
            // and marker.
            lastLocation = snapshot.getValue(UserLocationDataModel::class.java) ?: return
            showLocation()
        }

        // A cancelled listener is ignored; the map keeps the last marker it drew.
        override fun onCancelled(error: DatabaseError) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_view)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment
        mapFragment.getMapAsync(this)
        location.addValueEventListener(listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addValueEventListener in onCreate, so updates stop reaching a destroyed
        // activity.
        location.removeEventListener(listener)
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        showLocation()
    }

    private fun showLocation() {
        // Either the map or the location may still be missing; each of the two callers relies on
        // the other to draw later.
        val map = googleMap ?: return
        val location = lastLocation ?: return
        val position = LatLng(location.Latitude, location.Longitude)
        // Clearing first keeps exactly one marker: the latest location.
        map.clear()
        map.addMarker(MarkerOptions().position(position).title(location.userId))
        map.moveCamera(CameraUpdateFactory.newLatLng(position))
    }
}
