/*
 * Starts the stub REST server, launches the manifest's launcher activity under Robolectric, and
 * prints the activity's title followed by every shown TextView, found depth first through the view
 * tree. The server starts first, so the API URL property it sets already exists when the activity
 * is created.
 */
package com.pelnofen

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelnofen.restserver.RestServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start (README): the stub REST server on loopback, then the manifest's launcher
 * activity under Robolectric, whose screen it prints.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val server = RestServer().start()
        val app = RuntimeEnvironment.getApplication()
        // Throws here if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val type = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        // setup() runs create, start and resume, so the view tree is built before it is printed.
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        println("== ${activity.title}: ${type.simpleName}")
        show(activity.window.decorView)
        server.stop()
    }

    private fun show(view: View) {
        // Returning here also skips the children.
        if (!view.isShown) return
        if (view is TextView) {
            // Views without an id print as "[]".
            val id = if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""
            // Empty text falls back to the hint in parentheses, such as "(Mobile)", or "()" when
            // there is no hint.
            println("[$id] ${view.text.ifEmpty { "(" + (view.hint ?: "") + ")" }}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i))
    }
}
