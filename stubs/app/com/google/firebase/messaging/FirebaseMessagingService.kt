/*
 * Stand-in for Firebase's messaging service (no registry here serves Firebase): the host hands a
 * new token to onNewToken and each push message to onMessageReceived.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onNewToken(token: String) {}

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}
}
