package com.pelnofen.locationservice

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import com.google.firebase.database.FirebaseDatabase
import com.pelnofen.R
import com.pelnofen.locationview.UserLocationDataModel
import com.pelnofen.uitil.CommonSharedPreference

/**
 * Keeps getting GPS fixes in the background and hands each one to saveLocation.
 */
class latlongservice : Service(), LocationListener {
    private var locationManager: LocationManager? = null
    private var wakeLock: PowerManager.WakeLock? = null
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // The service is promoted to the foreground at startup; after API 26 its notification
        // needs a channel.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            startForeground(1, Notification())
        } else {
            val channel = NotificationChannel("location_channel", "Location sharing", NotificationManager.IMPORTANCE_LOW)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
            startForeground(1, NotificationCompat.Builder(this, "location_channel")
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle("Sharing your location").build())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        locationManager?.removeUpdates(this)
        wakeLock?.release()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Runs on every start command; a repeated start replaces the wake lock and the update
        // request.
        startService()
        // START_STICKY asks the system to recreate the service after it is killed, and then
        // onStartCommand may get a null intent.
        return START_STICKY
    }

    private fun startService() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock keeps the CPU running while the screen is off, so fixes keep
        // arriving. The lock of an earlier start is released first.
        wakeLock?.release()
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SendDriverLocationService::lock")
        // Acquired with no timeout and released when the service is destroyed, so it is held for
        // as long as the service lives.
        wakeLock?.acquire()
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Both permissions must be granted; if either is missing, no updates are requested and the
        // service stays idle.
        if (ActivityCompat.checkSelfPermission(
                this,
                ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Asks for GPS fixes at most every 5000 ms with a minimum distance of 0, so a fix can
            // arrive even when the device has not moved.
            locationManager!!.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                5000,
                0F, this
            )
        }
    }

    // Writes the fix where DriverTrackingActivity reads the signed-in user's location.
    private fun saveLocation(location: Location) {
        val userId = CommonSharedPreference().getLoginDataSharedPref(this).data.id.toString()
        val data = UserLocationDataModel(userId, location.latitude, location.longitude)
        FirebaseDatabase.getInstance().reference.child("DriverLocations").child("Driver_$userId").setValue(data)
    }
    override fun onLocationChanged(location: Location) {
        Log.w("LocationService", location.toString())
        saveLocation(location)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {}
}
