/*
 * An activity that only sets the activity_topbar layout as its content and adds no behavior.
 */
package com.pelnofen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class topbar : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topbar)
    }
}
