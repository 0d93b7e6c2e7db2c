/*
 * Takes Firebase Cloud Messaging events. A new token is saved through CommonSharedPreference. An
 * incoming message that has a notification payload gets its "info" data value read, and it is
 * shown as a notification with a custom layout. Tapping that notification opens Homepage with the
 * info value in the "idnoti" extra. Every notification uses id 0 and request code 0, so a new one
 * replaces the one before.
 */
package com.pelnofen.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pelnofen.Home.Homepage
import com.pelnofen.R
import com.pelnofen.uitil.CommonSharedPreference

import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val sharedPreference = CommonSharedPreference()
        sharedPreference.setFirebaseTokenSharedPref(this, token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Messages without a notification payload (data-only) are ignored here.
        if (remoteMessage.notification != null) {
            val myjson: Map<String, String> = remoteMessage.data
            // The data map becomes a JSONObject so that values can be read with get.
            val json = JSONObject(myjson)

            // The data payload must hold an "info" key; JSONObject.get throws JSONException when
            // the key is missing.
            var idnotification = json.get("info").toString()

            Log.e("info DataValue", json.get("info").toString())

            Log.e("jsontital", remoteMessage.notification!!.title.toString())


            println(json)
            showNotification(
                remoteMessage.notification!!.title.toString(),
                remoteMessage.notification!!.body.toString(),
                idnotification
            )
        }
    }

    fun showNotification(title: String, message: String, idnotification: String) {
        // This same id is used by the builder and by the channel made below, so the two must
        // match.
        val CHANNEL_ID = "notification_channel"

        val intent = Intent(this, Homepage::class.java)
        // If Homepage is already in the task, the activities above it are cleared rather than a
        // new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        intent.putExtra("idnoti", idnotification)
        // FLAG_ONE_SHOT lets this intent fire only once. The fixed request code 0 means every
        // notification shares one PendingIntent slot.
        val pendingIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)


        var builder: NotificationCompat.Builder = NotificationCompat.Builder(
            applicationContext,
            CHANNEL_ID
        )
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            .setOnlyAlertOnce(true)
            .setContentIntent(pendingIntent)

        // On API 16 and up the custom RemoteViews layout from getCustomDesign sets the look; below
        // that the standard title and text fields are used.
        builder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) builder.setContent(
                getCustomDesign(
                    title,
                    message
                )
            ) else builder.setContentTitle(title).setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating a channel that already exists with the same
        // values does nothing, so calling this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(CHANNEL_ID, "web_app", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        notificationManager.notify(0, builder.build())
    }

    /**
     * Fills the layout's title, message and icon views; the layout must hold views with these
     * three ids.
     */
    private fun getCustomDesign(title: String, message: String): RemoteViews {
        val remoteViews = RemoteViews(applicationContext.packageName, R.layout.notoficationforfirebase)
        remoteViews.setTextViewText(R.id.title, title)
        remoteViews.setTextViewText(R.id.message, message)
        remoteViews.setImageViewResource(R.id.icon, R.mipmap.ic_launcher)

        return remoteViews
    }
}
