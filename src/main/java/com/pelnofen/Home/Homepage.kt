/*
 * Shows two lists for the signed-in user: location requests waiting for their answer, and users
 * they may track. Both lists reload in onResume through POST calls keyed by the stored login id.
 * Answers arrive as the local broadcasts "accepted" and "deny". Their receivers live from onCreate
 * to onDestroy and call ApproveLocationRequest, which reloads the request list after any response.
 * The location service starts once fine location is granted, either at once or after the
 * permission prompt.
 */
package com.pelnofen.Home

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.pelnofen.Newrequest.NewRequestadapter
import com.pelnofen.R
import com.pelnofen.allsubscriptionModel.AllPlans
import com.pelnofen.apiinterface.ApiInterface
import com.pelnofen.getrequest.getrequestModel
import com.pelnofen.locationservice.latlongservice
import com.pelnofen.modelforaccept.ApprovedRequest
import com.pelnofen.uitil.CommonSharedPreference
import com.pelnofen.user_list.UserlistModel
import com.pelnofen.user_list.userlistadapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The signed-in user's home: the location requests made to them, to accept or deny, the users
 * whose location they may track, and a mobile number to ask for someone's location.
 */
class Homepage : AppCompatActivity() {
    /**
     * Set in onCreate before any call can finish, so the callbacks can safely replace its adapter.
     */
    private lateinit var recyclerrequest: RecyclerView
    private lateinit var recycleruser: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homepage)
        recyclerrequest = findViewById(R.id.recyclerrequest)
        recycleruser = findViewById(R.id.recycleruser)
        recyclerrequest.layoutManager = LinearLayoutManager(this)
        recycleruser.layoutManager = LinearLayoutManager(this)

        // The mobile is read when the button is clicked, not when the screen is created, and it is
        // passed on unchecked, so an empty field sends an empty string.
        findViewById<TextView>(R.id.sendrequest).setOnClickListener {
            val intent = Intent(applicationContext, AllPlans::class.java)
            intent.putExtra("mobile", findViewById<EditText>(R.id.mobileno).text.toString())
            startActivity(intent)
        }
        // Registered here rather than in onResume, so an answer given while the activity is paused
        // is still sent.
        val manager = LocalBroadcastManager.getInstance(this)
        manager.registerReceiver(accepted, IntentFilter("accepted"))
        manager.registerReceiver(deny, IntentFilter("deny"))

        // Only fine location is checked; when it is missing, both permissions are asked for under
        // request code 1.
        if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startService(Intent(this, latlongservice::class.java))
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), 1)
        }
    }

    /**
     * The request code is not checked. The service starts only if every returned grant is
     * positive: with fine granted and coarse denied, nothing starts, and an empty result from a
     * cancelled prompt starts nothing either.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            startService(Intent(this, latlongservice::class.java))
        }
    }

    /**
     * Both lists reload each time the screen comes back, for instance on returning from AllPlans,
     * so changes made elsewhere show up.
     */
    override fun onResume() {
        super.onResume()
        GetLocationRequest()
        GetApprovedUsers()
    }

    /**
     * Pairs with the registrations in onCreate; without this, the receivers would keep a reference
     * to the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(accepted)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deny)
    }

    /**
     * Reads the saved login on every call, so a user must have signed in first. Builds
     * {"LoginUserId": <id>}.
     */
    private fun loginUser(): JsonObject {
        val body = JsonObject()
        body.addProperty("LoginUserId", CommonSharedPreference().getLoginDataSharedPref(this).data.id)
        return body
    }

    private fun GetLocationRequest() {
        ApiInterface.create().GetLocationRequest(loginUser()).enqueue(object : Callback<getrequestModel> {
            override fun onResponse(call: Call<getrequestModel>, response: Response<getrequestModel>) {
                // A missing body or null Data returns early and keeps the previous adapter. Each
                // success installs a new adapter rather than updating the old one.
                val requests = response.body()?.Data ?: return
                recyclerrequest.adapter = NewRequestadapter(requests, this@Homepage)
            }

            // Failures are only logged; the list keeps whatever it showed before.
            override fun onFailure(call: Call<getrequestModel>, t: Throwable) {
                Log.e("GetLocationRequest", t.toString())
            }
        })
    }

    private fun GetApprovedUsers() {
        ApiInterface.create().GetApprovedUsers(loginUser()).enqueue(object : Callback<UserlistModel> {
            override fun onResponse(call: Call<UserlistModel>, response: Response<UserlistModel>) {
                // Same rule as the request list: no Data keeps the old adapter.
                val users = response.body()?.Data ?: return
                recycleruser.adapter = userlistadapter(users, this@Homepage)
            }

            override fun onFailure(call: Call<UserlistModel>, t: Throwable) {
                Log.e("GetApprovedUsers", t.toString())
            }
        })
    }

    /**
     * The id string is parsed to a number before sending, so "12" goes out as 12. The id must be a
     * decimal integer.
     */
    private fun ApproveLocationRequest(id: String, status: String) {
        val body = JsonObject()
        body.addProperty("Id", id.toInt())
        body.addProperty("Status", status)
        ApiInterface.create().ApproveLocationRequest(body).enqueue(object : Callback<ApprovedRequest> {
            override fun onResponse(call: Call<ApprovedRequest>, response: Response<ApprovedRequest>) {
                // Reloads on any response, error codes included, so an answered request disappears
                // once the server stops returning it. The approved-users list is not reloaded
                // here.
                GetLocationRequest()
            }

            override fun onFailure(call: Call<ApprovedRequest>, t: Throwable) {
                Log.e("ApproveLocationRequest", t.toString())
            }
        })
    }

    /**
     * Property initialisers run when the activity is constructed, before onCreate registers these
     * receivers.
     */
    var accepted: BroadcastReceiver = answerReceiver("acceptedId", "Approved")
    var deny: BroadcastReceiver = answerReceiver("denyId", "Denied")

    // Sends the answer for the request whose id the adapter's broadcast carries under idExtra.
    private fun answerReceiver(idExtra: String, status: String) = object : BroadcastReceiver() {
        // Each receiver reads its own extra key ("acceptedId" or "denyId") and sends its own
        // status ("Approved" or "Denied").
        override fun onReceive(context: Context, intent: Intent) {
            ApproveLocationRequest(intent.getStringExtra(idExtra).toString(), status)
        }
    }
}
