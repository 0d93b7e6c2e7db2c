/*
 * Screen that only inflates its layout and holds no state of its own.
 */
package com.pelnofen.profileuodate

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelnofen.R

class UpdateProfile_Activt : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the activity is initialized before its view is set.
        setContentView(R.layout.activity_update_profile__activt)
    }
}
