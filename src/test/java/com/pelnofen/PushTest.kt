/*
 * Tests the messaging service and that some screens can be created. A new token must be saved
 * under "firebaseToken". A message must post one notification on "notification_channel", with a
 * custom view showing the title and body, that opens Homepage with the data value "info" carried
 * as "idnoti".
 */
package com.pelnofen

import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.pelnofen.Home.Homepage
import com.pelnofen.fcm.MyFirebaseMessagingService
import com.pelnofen.locationview.MapView
import com.pelnofen.profileuodate.UpdateProfile_Activt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Does not extend AppTest, because nothing here calls the REST server.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun messagePostsNotificationThatOpensHomepage() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onNewToken("token-1")
        assertEquals("token-1", app.getSharedPreferences("pelnofen", Context.MODE_PRIVATE).getString("firebaseToken", null))

        // The data map carries "info" = "7", which must come back as the intent's "idnoti" extra.
        service.onMessageReceived(RemoteMessage(mapOf("info" to "7"), RemoteMessage.Notification("Request", "Asha asks for your location")))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("notification_channel", notification.channelId)
        // Applying the RemoteViews inflates the real layout, so its text views can be read.
        val content = notification.contentView.apply(app, null)
        assertEquals("Request", content.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Asha asks for your location", content.findViewById<TextView>(R.id.message).text.toString())
        // The pending intent's saved intent shows which activity a tap would open.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Homepage::class.java.name, opens.component!!.className)
        assertEquals("7", opens.getStringExtra("idnoti"))
    }

    @Test
    fun otherScreensOpen() {
        Robolectric.buildActivity(MapView::class.java).setup()
        Robolectric.buildActivity(UpdateProfile_Activt::class.java).setup()
        Robolectric.buildActivity(topbar::class.java).setup()
    }
}
