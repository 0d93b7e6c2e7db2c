/*
 * Checks a one-time code typed by the user against the code passed in the starting Intent. When
 * they match, it asks the server through SendPassword to issue the password for the given mobile
 * number. onCreate reads the expected code and number, and the button runs validation. Only a
 * passing validation reaches sendPassword. A reply with status 1 shows the returned data in a
 * toast and opens loginActivity.
 */
package com.pelnofen.optSendPass

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelnofen.R
import com.pelnofen.apiinterface.ApiInterface
import com.pelnofen.login.loginActivity
import com.pelnofen.sendpass.passworModel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendActivity : AppCompatActivity() {
    var passwordRequest = JSONObject()

    var otpFromApi = ""
    var mobNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_send)
        // getStringExtra returns null for a missing extra, and toString on that null gives the
        // text "null", so these fields are never Kotlin null.
        otpFromApi = intent?.getStringExtra("otp").toString()
        mobNumber = intent?.getStringExtra("number").toString()


        findViewById<TextView>(R.id.registerbtn).setOnClickListener {
            validation()
        }
    }

    private fun validation() {
        var isvalid = true

        if (findViewById<EditText>(R.id.enterotp).text.toString() == "") {
            findViewById<EditText>(R.id.enterotp).setError("Enter otp")


            isvalid = false

        }
        // This is an exact string comparison with no trimming. An empty entry never matches a
        // non-empty code, so it gets both the field error and the toast.
        if (otpFromApi == findViewById<EditText>(R.id.enterotp).text.toString()) {

        } else {
            isvalid = false

            Toast.makeText(applicationContext, " Enter valid otp ", Toast.LENGTH_LONG).show()
        }
        if (isvalid) {
            sendPassword(mobNumber)
        }
    }

    private fun sendPassword(mobNumber: String) {

        // Only the Mobile key is set, and repeated calls overwrite it in the same reused object.
        passwordRequest.put("Mobile", mobNumber)


        val jsonParser = JsonParser()
        // The string round trip converts the org.json object into the Gson JsonObject that
        // SendPassword takes.
        val gsonObject = jsonParser.parse(passwordRequest.toString()) as JsonObject
        System.out.println(gsonObject)
        val apiInterface = ApiInterface.create().SendPassword(gsonObject)
        apiInterface.enqueue(object : Callback<passworModel> {
            override fun onResponse(call: Call<passworModel>, response: Response<passworModel>) {
                try {

                    // The ?. chain makes a missing body compare as null rather than 1, so it goes
                    // to the else branch instead of throwing.
                    if (response?.body()?.status == 1) {

                        Toast.makeText(applicationContext, "your password is " + response.body()?.data.toString(), Toast.LENGTH_LONG).show()

                        val intent = Intent(applicationContext, loginActivity::class.java)
                        // This activity is not finished here, so it stays in the back stack under
                        // the new login screen.
                        startActivity(intent)


                    } else {
                        Toast.makeText(applicationContext, "This  account already exists!!", Toast.LENGTH_LONG).show()
                    }

                } catch (e: Exception) {

                }
            }

            // Failures are only logged; the user sees no message and stays on this screen to try
            // again.
            override fun onFailure(call: Call<passworModel>, t: Throwable) {
                Log.e("respons", t.toString())

            }

        })

    }
}
