/*
 * Lets a user sign in with a mobile number and password. onCreate reads the Firebase messaging
 * token and wires the buttons for registration, password reset and login. validation checks that
 * both fields are filled before login builds a JSON body and posts it asynchronously. A reply with
 * status 1 saves the returned LoginModel and a logged-in flag through CommonSharedPreference and
 * opens Homepage. The progress bar is shown while the request is pending and hidden on every
 * outcome.
 */
package com.pelnofen.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelnofen.Home.Homepage
import com.pelnofen.R
import com.pelnofen.apiinterface.ApiInterface
import com.pelnofen.fORGETPASS.forgetActivity
import com.pelnofen.register.Register
import com.pelnofen.uitil.CommonSharedPreference
import com.pelnofen.uitil.LoginModel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class loginActivity : AppCompatActivity() {
    /**
     * This object is reused across login attempts; each put overwrites the same four keys, so a
     * retry sends the current field values.
     */
    var logininfo = JSONObject()

    private lateinit var processbarv: ProgressBar

    var fcmToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        processbarv = findViewById(R.id.processb)
        val instanceId = FirebaseInstanceId.getInstance()
        // The token is read once in onCreate, and login later sends this same value as both Token
        // and DeviceId.
        fcmToken = instanceId.token

        // This subscribes the install to the "allDevices" topic every time the screen is created.
        FirebaseMessaging.getInstance().subscribeToTopic("allDevices");

        Log.e("fcmToken", fcmToken.toString())
        findViewById<TextView>(R.id.signup).setOnClickListener {
            val intent = Intent(applicationContext, Register::class.java)

            startActivity(intent)
        }
        findViewById<TextView>(R.id.loginbtn).setOnClickListener {
            validation()
        }
        findViewById<TextView>(R.id.forgetactit).setOnClickListener {
            val intent = Intent(applicationContext, forgetActivity::class.java)
            startActivity(intent)
        }

    }

    /**
     * Each empty field gets an error. When both are empty, the mobile field is checked last and so
     * ends up with focus. The progress bar is shown here and again in login, so a direct call to
     * login also shows it.
     */
    private fun validation() {
        var isvalid = true

        if (findViewById<EditText>(R.id.lg_password).text.toString() == "") {
            findViewById<EditText>(R.id.lg_password).setError("enter  password")
            findViewById<EditText>(R.id.lg_password).requestFocus()
            isvalid = false


        }
        if (findViewById<EditText>(R.id.mobileno).text.toString() == "") {
            findViewById<EditText>(R.id.mobileno).setError("enter number")
            findViewById<EditText>(R.id.mobileno).requestFocus()
            isvalid = false


        }
        if (isvalid) {
            processbarv.visibility = View.VISIBLE
            login()
        }
    }

    fun login() {
        processbarv.visibility = View.VISIBLE
        logininfo!!.put("Mobile", findViewById<EditText>(R.id.mobileno).text.toString())
        logininfo!!.put("Password", findViewById<EditText>(R.id.lg_password).text.toString())
        // org.json's put removes the key when the value is null, so a null token drops both Token
        // and DeviceId from the body.
        logininfo!!.put("Token", fcmToken)
        logininfo!!.put("DeviceId", fcmToken)

        val jsonParser = JsonParser()
        // The string round trip turns the org.json object into the Gson JsonObject that Login
        // accepts. The cast holds because JSONObject.toString always yields a JSON object.
        val gsonObject = jsonParser.parse(logininfo.toString()) as JsonObject
        val apiInterface = ApiInterface.create().Login(gsonObject)
        // On Android, Retrofit runs these callbacks on the main thread, so the views can be
        // changed directly.
        apiInterface.enqueue(object : Callback<LoginModel> {
            override fun onResponse(call: Call<LoginModel>, response: Response<LoginModel>) {
                try {
                    // a missing body falls through to the catch block
                    val checkedModel = response?.body()!!
                    System.out.println(response?.body())
                    // Only status 1 counts as success; every other value shows the
                    // invalid-credentials toast.
                    if (checkedModel.status == 1) {
                        var sp = CommonSharedPreference()
                        // The model and the login flag are both saved before Homepage starts. This
                        // activity is not finished, so it stays in the back stack under Homepage.
                        sp.setLoginDataSharedPref(this@loginActivity, checkedModel)
                        val intent = Intent(applicationContext, Homepage::class.java)
                        sp.setIsLoginSharedPref(this@loginActivity, true)
                        startActivity(intent)
                        processbarv.visibility = View.GONE

                    } else {
                        processbarv.visibility = View.GONE

                        Toast.makeText(applicationContext, "Enter valid Username/Password", Toast.LENGTH_SHORT).show()
                    }


                } catch (e: Exception) {
                    processbarv.visibility = View.GONE
                }
            }

            // Network or conversion errors are only logged and the bar is hidden; the user gets no
            // message.
            override fun onFailure(call: Call<LoginModel>, t: Throwable) {
                Log.e("respons", t.toString())
                processbarv.visibility = View.GONE

            }

        })
    }

    /**
     * This does not call super, so Back never closes this screen. Instead it clears the login flag
     * and opens the launcher, leaving this activity in place.
     */
    override fun onBackPressed() {
        val sp = CommonSharedPreference()
        sp.setIsLoginSharedPref(this, false)


        val a = Intent(Intent.ACTION_MAIN)
        a.addCategory(Intent.CATEGORY_HOME)
        a.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(a)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false when the activity is destroyed for a configuration change, so the
        // launcher opens only when the activity is really going away.
        if (!isFinishing) return
        val a = Intent(Intent.ACTION_MAIN)
        a.addCategory(Intent.CATEGORY_HOME)
        a.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(a)
    }
}
