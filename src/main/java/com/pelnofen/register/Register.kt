/*
 * Runs a sign-up screen that collects name, mobile number, email, password and date of birth, and
 * requires the terms checkbox to be ticked. The date picker and the checkbox listener store their
 * results in fields that validation and the OTP request read later. Validation checks every field
 * on each tap and then calls SendOTP. SendOTP posts the number with the type "register" and waits
 * for the server. When the server answers with status 1, the Otp screen opens with all entered
 * values plus the returned code; any other answer is reported as an existing account.
 */
package com.pelnofen.register

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelnofen.R
import com.pelnofen.apiinterface.ApiInterface
import com.pelnofen.login.loginActivity
import com.pelnofen.otp.Otp
import com.pelnofen.otp.OtpModel

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Register : AppCompatActivity() {
    /**
     * Updated only by the checkbox click listener; validation stops while it is false.
     */
    var privacyPolicy = false
    /**
     * One object is reused for every send, and put replaces the "Mobile" and "ForType" keys, so
     * repeated taps do not pile up entries.
     */
    var register_UserInfo:JSONObject=JSONObject()
    /**
     * The birth date in dd-MMM-yyyy form, empty until a date is picked; it is passed to the Otp
     * screen as "dob".
     */
    var outputDateSt: String=""
    var datemm: String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        findViewById<LinearLayout>(R.id.redireactlogin).setOnClickListener {
            val intent= Intent(applicationContext,loginActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.dob).setOnClickListener {
            var dialog:DatePickerDialog
            // The picker opens on today's date.
            val c= Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)
            dialog=DatePickerDialog(this,DatePickerDialog.OnDateSetListener{ view, year, monthOfYear, dayOfMonth ->
                 datemm = "" + (monthOfYear +1) + "/" + dayOfMonth + "/" + year
                val shownDate = "$dayOfMonth/${monthOfYear+1}/$year"
                // monthOfYear is zero-based, hence +1: picking 5 March 2001 gives monthOfYear 2,
                // so ymd is "2001-3-5", which formats as "05-Mar-2001".
                val ymd="$year-${monthOfYear+1}-$dayOfMonth"
                // The shown date is d/M/yyyy; the value sent on is dd-MMM-yyyy
                val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat: DateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
                val date: Date = inputFormat.parse(ymd)
                 outputDateSt = outputFormat.format(date)
                Log.e("motsdfs",outputDateSt.toString())
                findViewById<TextView>(R.id.dob).setText(shownDate)
            }, year, month, day)
            // Blocks picking a date later than now.
            dialog.datePicker.maxDate = System.currentTimeMillis()
            dialog.show()
        }
        findViewById<TextView>(R.id.registerbtn).setOnClickListener {
                 validation()
        }
        findViewById<CheckBox>(R.id.checkpp).setOnClickListener {
            privacyPolicy=findViewById<CheckBox>(R.id.checkpp).isChecked
            }
        // Keeps the soft keyboard shown on this screen.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }

    /**
     * No check returns early, so every empty field is marked at once, and the last failing field
     * in this order keeps the focus.
     */
    private fun validation() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                  var isvalid:Boolean=true
            if(findViewById<EditText>(R.id.et_password).text.toString()==""){
                findViewById<EditText>(R.id.et_password).error="enter  password"
                findViewById<EditText>(R.id.et_password).requestFocus()
                isvalid=false
            }
        if(findViewById<EditText>(R.id.emailid).text.toString()==""){
            findViewById<EditText>(R.id.emailid).error="enter  email id"
            findViewById<EditText>(R.id.emailid).requestFocus()
            isvalid=false
        }
        if(findViewById<EditText>(R.id.mobileno).text.toString()==""){
            findViewById<EditText>(R.id.mobileno).error="enter  number"
            findViewById<EditText>(R.id.mobileno).requestFocus()
            isvalid=false
        }
        if(findViewById<EditText>(R.id.name).text.toString()==""){
            findViewById<EditText>(R.id.name).error="enter name"
            findViewById<EditText>(R.id.name).requestFocus()
            isvalid=false
        }
        if(findViewById<TextView>(R.id.dob).text.toString()==""){
            findViewById<TextView>(R.id.dob).error="enter dob"
            findViewById<TextView>(R.id.dob).requestFocus()
            isvalid=false
        }
        if(!privacyPolicy){
            Toast.makeText(applicationContext,"Please check term & condition",Toast.LENGTH_SHORT).show()
            isvalid=false
        }

        // Runs even when the email field is empty; isValidEmail returns false there, so the "enter
        // email id" error is replaced by the format message.
        val email =   findViewById<EditText>(R.id.emailid).getText().toString()
        if (!isValidEmail(email.trim())) {
            findViewById<EditText>(R.id.emailid).error = "please enter valid email address"
            isvalid=false
        }
        if(isvalid){
            findViewById<ProgressBar>(R.id.processbar).visibility=View.VISIBLE
                SendOTP(findViewById<EditText>(R.id.mobileno).text.toString())
                // Shown as soon as the request is queued, before the server has answered.
                Toast.makeText(applicationContext,"enter otp",Toast.LENGTH_LONG).show()
        }

    }
    /**
     * Requires a non-empty value that matches the platform's email address pattern.
     */
    private fun isValidEmail(target: CharSequence): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }
    /**
     * Can run again on each tap of the register button while the screen stays open.
     */
    fun SendOTP(number:String){
        findViewById<ProgressBar>(R.id.processbar).visibility=View.VISIBLE
        register_UserInfo.put("Mobile",number)
        register_UserInfo.put("ForType","register")
        val jsonParser = JsonParser()
        // Turns the org.json object into a Gson JsonObject by way of its string form, because the
        // API call takes a Gson object.
        val gsonObject = jsonParser.parse(register_UserInfo.toString()) as JsonObject
        println(gsonObject)
        val apiInterface: Call<OtpModel> = ApiInterface.create().SendOTP(gsonObject)
        // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread,
        // so views can be changed here.
        apiInterface.enqueue(object : Callback<OtpModel> {
            override fun onResponse(call: Call<OtpModel>?, response: Response<OtpModel>?) {
                try {
                    // Anything other than status 1, including a null body, goes to the "already
                    // exists" branch.
                    if(response!=null&&response.body()?.status==1){
                        println("${response.body()}")
                        Log.e("responseotp","${response.body()}")
                        val intent=Intent(applicationContext,Otp::class.java)
                        intent.putExtra("fullname",findViewById<EditText>(R.id.name).text.toString())
                        intent.putExtra("mobileno",findViewById<EditText>(R.id.mobileno).text.toString())
                        intent.putExtra("emailid",findViewById<EditText>(R.id.emailid).text.toString())
                        intent.putExtra("pass",findViewById<EditText>(R.id.et_password).text.toString())
                        // Holds a value because validation needs a date text, which only the
                        // picker sets.
                        intent.putExtra("dob",outputDateSt)
                        // Interpolated into a string, so a null data field arrives as the text
                        // "null".
                        intent.putExtra("otp","${response.body()?.data}")
                        startActivity(intent)
                        findViewById<ProgressBar>(R.id.processbar).visibility=View.GONE
                    }
                  else{
                        findViewById<ProgressBar>(R.id.processbar).visibility=View.GONE
                        Toast.makeText(applicationContext,"This  account already exists!!",Toast.LENGTH_LONG).show()
                    }
                }catch (e:Exception){
                    findViewById<ProgressBar>(R.id.processbar).visibility=View.GONE

                }
            }
            // On a network failure the error is logged and the bar hidden, and no message is
            // shown.
            override fun onFailure(call: Call<OtpModel>?, t: Throwable?) {
                Log.e("respons","$t")
                findViewById<ProgressBar>(R.id.processbar).visibility=View.GONE
            }
        })

    }
}
