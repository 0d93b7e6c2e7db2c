/*
 * Checks a one-time code typed by the user against a code passed in by the launching intent, then
 * registers the account and logs in. onCreate reads the intent extras into userinfo and the
 * password and mobile fields. The register button runs validation; on a match it calls
 * userRegister, whose successful reply is stored and followed by login, which opens Homepage.
 * Resend posts the number to SendOTP and replaces otpFromApi with the returned code, so later
 * checks compare against that. The register button is hidden while registration runs and is shown
 * again on each registration failure path.
 */
package com.pelnofen.otp

import android.annotation.SuppressLint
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
import com.pelnofen.uitil.CommonSharedPreference
import com.pelnofen.uitil.LoginModel

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Otp : AppCompatActivity() {
    /**
     * Read once in onCreate and sent as both Token and DeviceId by login; it stays null if the
     * instance returns no token yet.
     */
    var fcmToken: String?=null
    var userinfo = JSONObject()
    /**
     * Code the typed text must equal exactly. It starts from the "otp" extra, where a missing
     * extra becomes the text "null", and each successful resend overwrites it.
     */
    var otpFromApi:String=""
    var logininfo = JSONObject()
    /**
     * Reused across resends; put overwrites the same two keys each time, so repeated resends send
     * identical bodies apart from the number.
     */
    var register_UserInfo = JSONObject()
    var password:String=""
    var mobile:String=""

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        val instance = FirebaseInstanceId.getInstance()
        fcmToken = instance.token
        FirebaseMessaging.getInstance().subscribeToTopic("allDevices")

        var username=intent.getStringExtra("fullname")
        var mobileno=intent.getStringExtra("mobileno")
        var email=intent.getStringExtra("emailid")
        var passcode=intent.getStringExtra("pass")
        var  userdob=intent.getStringExtra("dob")
        // Kept as fields because login runs later from a callback; toString turns a missing extra
        // into the literal "null".
        password=intent.getStringExtra("pass").toString()
        mobile=intent.getStringExtra("mobileno").toString()
         var numberv =findViewById<TextView>(R.id.number)
        numberv.text =mobileno.toString()
        otpFromApi=intent.getStringExtra("otp").toString()

        // Built once here, so resending a code does not change the registration body.
        userinfo.put("FirstName", username)
        userinfo.put("Mobile", mobileno)
        userinfo.put("Password", passcode)
        userinfo.put("Email", email)
        userinfo.put("DOB", userdob)
        // org.json's put with a null value removes the key, so Photo is left out of the request
        // rather than sent as null.
        userinfo.put("Photo", null)
        userinfo.put("IsActive", true)

        findViewById<TextView>(R.id.registerbtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<ProgressBar>(R.id.processbarv).visibility = View.VISIBLE


                // Hiding the button before validation stops a second tap from starting another
                // check; validation shows it again on a mismatch.
                findViewById<TextView>(R.id.registerbtn).visibility = View.GONE
                validation()
            }

        })
        findViewById<TextView>(R.id.resendotp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                findViewById<ProgressBar>(R.id.processbarv).visibility = View.VISIBLE
                // Uses the number read at creation, not the field, though both come from the same
                // extra.
                ResendOTP(mobileno.toString())
            }
        })
    }

    private fun validation() {
        var isvalid = true
        // An empty field only sets an error; the comparison below still runs, and isvalid only
        // gates registration when the codes match.
        if (findViewById<EditText>(R.id.enterotp).text.toString() == "") {
            findViewById<EditText>(R.id.enterotp).error = "Enter otp"
            isvalid = false }
        // Example: typed "4821" with otpFromApi "4821" registers; typed "4822" shows the toast and
        // brings the button back.
        if (otpFromApi == findViewById<TextView>(R.id.enterotp).text.toString()) {
            if (isvalid) {
                findViewById<ProgressBar>(R.id.processbarv).visibility = View.VISIBLE
                userRegister()}
        }
        else
        {
            findViewById<ProgressBar>(R.id.processbarv).visibility = View.GONE
            findViewById<TextView>(R.id.registerbtn).visibility = View.VISIBLE
            Toast.makeText(getApplicationContext()," Enter valid otp ",
                Toast.LENGTH_LONG).show();
        }

    }

    fun userRegister() {
        findViewById<ProgressBar>(R.id.processbarv).visibility = View.VISIBLE
        // The API methods take Gson's JsonObject, so the org.json object is serialised to text and
        // reparsed; the cast holds because userinfo is always an object.
        val parser = JsonParser()
        val gsonElement1 = parser.parse(userinfo.toString())
        val obj1 = gsonElement1 as JsonObject
        // the password is left out of what gets logged
        val loggable = obj1.deepCopy().apply { remove("Password") }
        println(loggable)
        Log.e("reponseregister", loggable.toString())
        println(loggable)

        // enqueue returns at once; the callbacks run later on Android's main thread, which is why
        // they can touch views directly.
        ApiInterface.create().SignUp(obj1).enqueue(object : Callback<LoginModel> {
            override fun onResponse(call: Call<LoginModel>, response: Response<LoginModel>)
            {
                try {
                    println(response.body())
                    Toast.makeText(applicationContext,response?.body()?.message,
                        Toast.LENGTH_LONG).show();
                    // A null body makes !! throw, and the catch then hides the progress bar and
                    // restores the button.
                    var login : LoginModel= response.body()!!
                    // Only status 1 counts as success; the server message was already shown by the
                    // toast above either way.
                    if(login?.status==1)
                    {
                        findViewById<ProgressBar>(R.id.processbarv).visibility = View.GONE

                        var loginshare:CommonSharedPreference= CommonSharedPreference()
                        Log.e("loginfo",login.data.toString())
                        // Stores the sign-up reply and the logged-in flag first; login then
                        // overwrites the stored data with its own reply.
                        loginshare.setLoginDataSharedPref(this@Otp,login)
                        loginshare.setIsLoginSharedPref(this@Otp,true)
                        login();
                    }
                    else
                    {
                        findViewById<ProgressBar>(R.id.processbarv).visibility = View.GONE
                       findViewById<TextView>(R.id.registerbtn).visibility = View.VISIBLE

                    }

                }catch (E:Exception){
                    findViewById<ProgressBar>(R.id.processbarv).visibility = View.GONE
                    findViewById<TextView>(R.id.registerbtn).visibility = View.VISIBLE
                }
            }

            override fun onFailure(call: Call<LoginModel>, t: Throwable) {
                Log.e("respons", t.toString())
                findViewById<ProgressBar>(R.id.processbarv).visibility = View.GONE
                findViewById<TextView>(R.id.registerbtn).visibility = View.VISIBLE

            }
        })

    }
    fun login()
    {
        findViewById<ProgressBar>(R.id.processbarv).visibility = View.GONE

        // A field rather than a local, so repeated calls overwrite the same keys.
        logininfo.put("Mobile", mobile)
        logininfo.put("Password", password)
        logininfo.put("Token", fcmToken)
        // The same token fills both keys; with a null token, put removes both, so neither is sent.
        logininfo.put("DeviceId", fcmToken)
        val parser = JsonParser()
        val gsonElement1 = parser.parse(logininfo.toString())
        val obj1 = gsonElement1 as JsonObject
        ApiInterface.create().Login(obj1).enqueue(object : Callback<LoginModel> {
            override fun onResponse(call: Call<LoginModel>, response: Response<LoginModel>) {
                try {
                    var data: LoginModel = response.body()!!
                    println(response.body())
                    if (data?.status == 1) {
                        Log.e("aginlogin", data.toString())
                        var commonshare:CommonSharedPreference= CommonSharedPreference()
                        findViewById<ProgressBar>(R.id.processbarv).visibility=View.GONE


                        // The login reply replaces the data saved by userRegister before Homepage
                        // starts.
                        commonshare.setLoginDataSharedPref(this@Otp,data)
                        var intent = Intent(applicationContext, Homepage::class.java)
                        commonshare.setIsLoginSharedPref(this@Otp,true)
                        startActivity(intent)
                    }
                    else {
                        findViewById<ProgressBar>(R.id.processbarv).visibility=View.GONE
                        Toast.makeText(getApplicationContext(), "Enter valid Username/Password",
                            Toast.LENGTH_SHORT).show();
                    }
                } catch (E: Exception) {
                    // Covers a null body from !! as well as errors from the calls above.
                    findViewById<ProgressBar>(R.id.processbarv).visibility=View.GONE
                }
            }

            override fun onFailure(call: Call<LoginModel>, t: Throwable) {
                Log.e("respons", t.toString())
                findViewById<ProgressBar>(R.id.processbarv).visibility = View.GONE

            }
        })
    }

    fun ResendOTP(number:String)
    {
        findViewById<ProgressBar>(R.id.processbarv).visibility = View.VISIBLE
        register_UserInfo.put("Mobile", number)
        // ForType is sent as "register" with the number on every resend.
        register_UserInfo.put("ForType","register")
        val parser = JsonParser()
        val gsonElement = parser.parse(register_UserInfo.toString())
        val obj = gsonElement as JsonObject
        println(obj)


        ApiInterface.create().SendOTP(obj).enqueue(object : Callback<OtpModel> {
            @SuppressLint("NewApi")
            override fun onResponse(call: Call<OtpModel>, response: Response<OtpModel>)
            {
            try {
                findViewById<ProgressBar>(R.id.processbarv).visibility = View.GONE
                // A null body makes status null, so it matches neither 1 nor 0 and falls to the
                // last branch.
                if(response?.body()?.status==1) {
                    println(response.body())
                    Log.e("resendsponseotp", response?.body()?.data.toString())
                    // data is an Int, so the new code is its decimal text; a reply of 482 becomes
                    // "482", and the typed code must match that text.
                    otpFromApi = response?.body()?.data.toString()
                }else if (response?.body()?.status==0)
                {
                    // Status 0 and every other non-success value show the same message.
                    Toast.makeText(applicationContext,"This  account already exists!!",
                        Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(applicationContext,"This  account already exists!!",
                        Toast.LENGTH_LONG).show();
                }
            }catch (e:Exception)
            {
                findViewById<ProgressBar>(R.id.processbarv).visibility = View.GONE

            }
            }
            override fun onFailure(call: Call<OtpModel>, t: Throwable) {
                Log.e("respons", t.toString())
                findViewById<ProgressBar>(R.id.processbarv).visibility = View.GONE
            }
        })

    }
}
