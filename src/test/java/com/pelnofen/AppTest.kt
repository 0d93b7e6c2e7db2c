/*
 * Base class for the app tests. It gives each test a fresh stub server and helpers that run the
 * main looper until a condition holds. Other helpers launch activities, type and click, lay out
 * list rows, and seed accounts and requests through server.answer without going through the app.
 */
package com.pelnofen

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.pelnofen.Home.Homepage
import com.pelnofen.login.loginActivity
import com.pelnofen.restserver.RestServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs the stub REST server for each test, and drives the app's screens as a user would. */
abstract class AppTest {
    lateinit var server: RestServer
    /**
     * A getter, so each use reads the current test's application.
     */
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = RestServer().start()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Up to 1000 rounds of running queued main-thread work, checking, and sleeping 10 ms, about
     * ten seconds in all. The sleep gives network threads time to answer before the next check.
     */
    fun idleUntil(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        // The failure message shows the latest toast and the toast count, since most waits are for
        // a toast.
        fail("timed out; latest toast: ${toast()}, shown: ${ShadowToast.shownToastCount()}")
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * setup runs create, start and resume, so Homepage's onResume loads its lists at launch.
     */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

    /** Waits until the app starts an activity of that type, then runs it with the app's intent. */
    fun <T : Activity> started(type: Class<T>): T {
        var intent: Intent? = null
        idleUntil {
            // Each read removes one recorded intent, so intents for other activities are dropped
            // while waiting.
            intent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == type.name }
            intent != null
        }
        // Robolectric only records a started activity, so the test builds its own instance from
        // the same intent.
        return launch(type, intent)
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * An unattached RecyclerView makes no rows. A fixed 1000 by 2000 layout creates the visible
     * ones, and a row outside that area has no holder, so the !! throws.
     */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Returns the Id found under Data in the server's SignUp answer.
     */
    fun account(name: String, mobile: String, password: String): Int {
        val user = JsonObject()
        user.addProperty("FirstName", name)
        user.addProperty("Mobile", mobile)
        user.addProperty("Password", password)
        user.addProperty("Email", "$name@example.com")
        return server.answer("SignUp", user).getAsJsonObject("Data").get("Id").asInt
    }

    /**
     * Creates the request straight on the server in the Pending state, with no payment.
     */
    fun request(fromUserId: Int, toMobile: String) {
        val request = JsonObject()
        request.addProperty("LoginUserId", fromUserId)
        request.addProperty("MobileNo", toMobile)
        request.addProperty("Status", "Pending")
        server.answer("CreateLocationAccessRequestInPayment", request)
    }

    /**
     * Returns the Homepage started from the login screen's intent, already resumed and loading its
     * lists.
     */
    fun signIn(mobile: String, password: String): Homepage {
        val login = launch(loginActivity::class.java)
        type(login, R.id.mobileno, mobile)
        type(login, R.id.lg_password, password)
        click(login, R.id.loginbtn)
        return started(Homepage::class.java)
    }
}
