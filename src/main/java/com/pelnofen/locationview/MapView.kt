/*
 * Shows a map from the layout's fragment. Once the map is ready, it drops one marker at fixed
 * coordinates and centres the camera on it. A fused location client is built when the activity is
 * created, but no location updates are requested from it here.
 */
package com.pelnofen.locationview

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.FirebaseDatabase
import com.pelnofen.R
import com.pelnofen.sendlocation.SendLocationDataModel

class MapView : AppCompatActivity(), OnMapReadyCallback, LocationListener {
    /**
     * Set only in onMapReady, so reading it before the map callback arrives throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var googleMap: GoogleMap
    private lateinit var mapFragment: SupportMapFragment
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    var locationManager: LocationManager? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var mapsMarkerList: ArrayList<Marker> = ArrayList()
    var driverLocationList=ArrayList<SendLocationDataModel>()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_view)
        // The cast throws if the map_fragment view in the layout is not a SupportMapFragment.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment
        // Loading is asynchronous, and onMapReady runs later on the main thread with the map,
        // which is where googleMap gets its value.
        mapFragment.getMapAsync(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext)
    }

    private fun saveLocation() {
        val database = FirebaseDatabase.getInstance()
        val myRef = database.reference
        val data = UserLocationDataModel(
            "1",
            1.0,
            1.0
        )
        myRef.child("DriverLocations").child("Driver_1").setValue(data)
        Log.d("Driver_1 InsertValues", data.toString())
    }

    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map
        // The position is fixed, so the marker and camera ignore any location fix; moveCamera
        // jumps there without animation and keeps the current zoom.
        val position = LatLng(21.0, 57.0)
        googleMap.addMarker(MarkerOptions().position(position).title(""))
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(position))
    }

    override fun onLocationChanged(location: Location) {
        TODO("Not yet implemented")
    }
}
