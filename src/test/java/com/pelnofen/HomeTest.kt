/*
 * Covers answering location requests and who may then track whom, and sharing a location from the
 * service through to the tracking map. Requests and approvals are seeded on the server. The
 * service is started from the intent Homepage recorded. The map is a mock, so the drawn marker can
 * be captured.
 */
package com.pelnofen

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.pelnofen.Newrequest.NewRequestadapter
import com.pelnofen.locationservice.latlongservice
import com.pelnofen.locationview.DriverTrackingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentCaptor
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockStatic
import org.mockito.Mockito.verify
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {
    @Test
    fun acceptAndDenyRequests() {
        // Two requests are made to the second account, so its list starts with two rows.
        val asha = account("Asha", "9000000001", "a")
        account("Bala", "9000000002", "b")
        val chitra = account("Chitra", "9000000003", "c")
        request(asha, "9000000002")
        request(chitra, "9000000002")

        val requests = signIn("9000000002", "b").findViewById<RecyclerView>(R.id.recyclerrequest)
        idleUntil { requests.adapter?.itemCount == 2 }
        assertEquals("Asha", text(row(requests, 0), R.id.titaltv))
        // Clicking a row opens the dialog with the accept and deny buttons.
        row(requests, 0).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.accepted).performClick()
        val accepted = requests.findViewHolderForAdapterPosition(0) as NewRequestadapter.MyViewHolder
        (requests.adapter as NewRequestadapter).onBindViewHolder(accepted, 1)
        assertEquals(View.VISIBLE, accepted.appbar.visibility)
        // The accept broadcast makes Homepage reload, which leaves one pending request.
        idleUntil { requests.adapter?.itemCount == 1 }
        // Server requests are indexed in creation order, so index 0 is the first request.
        assertEquals("Approved", server.requests[0].status)
        row(requests, 0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deny).performClick()
        idleUntil { requests.adapter?.itemCount == 0 }
        assertEquals("Denied", server.requests[1].status)

        val ashaUsers = signIn("9000000001", "a").findViewById<RecyclerView>(R.id.recycleruser)
        idleUntil { ashaUsers.adapter?.itemCount == 1 }
        // The approved requester sees the approving user, shown with a "Mob. +91 " prefix.
        assertEquals("Mob. +91 9000000002", text(row(ashaUsers, 0), R.id.mob))
        val chitraUsers = signIn("9000000003", "c").findViewById<RecyclerView>(R.id.recycleruser)
        // The denied requester gets an empty list, but the adapter is still set, so the test waits
        // for the adapter rather than for a count.
        idleUntil { chitraUsers.adapter != null }
        assertEquals(0, chitraUsers.adapter!!.itemCount)
    }

    @Test
    fun trackSharedLocationOnMap() {
        val asha = account("Asha", "9000000001", "a")
        account("Bala", "9000000002", "b")
        request(asha, "9000000002")
        // Approved directly on the server, skipping the dialog.
        server.requests[0].status = "Approved"
        // Granted before sign-in, so Homepage starts the service without a prompt.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)

        signIn("9000000002", "b")
        val service = shadowOf(app).nextStartedService
        assertEquals(latlongservice::class.java.name, service.component!!.className)
        val controller = Robolectric.buildService(latlongservice::class.java, service).create().startCommand(0, 1)
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)
        val firstLock = ShadowPowerManager.getLatestWakeLock()
        // A second start command must release the wake lock taken by the first.
        controller.startCommand(0, 2)
        assertFalse(firstLock.isHeld)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 12.97; longitude = 77.59 }
        // The simulated fix goes to the location listeners registered by the running service.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)

        val users = signIn("9000000001", "a").findViewById<RecyclerView>(R.id.recycleruser)
        idleUntil { users.adapter?.itemCount == 1 }
        row(users, 0).performClick()
        val tracking = started(DriverTrackingActivity::class.java)
        val map = mock(GoogleMap::class.java)
        // CameraUpdateFactory is mocked only during onMapReady, so showLocation can build its
        // camera update without a real map.
        mockStatic(CameraUpdateFactory::class.java).use { tracking.onMapReady(map) }
        val marker = ArgumentCaptor.forClass(MarkerOptions::class.java)
        verify(map).addMarker(marker.capture())
        // The marker position must equal the simulated fix.
        assertEquals(LatLng(12.97, 77.59), marker.value.position)

        // Destroying the service must release the wake lock and remove every location listener.
        controller.destroy()
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertEquals(0, shadowOf(app.getSystemService(LocationManager::class.java)).locationUpdateListeners.size)
    }
}
