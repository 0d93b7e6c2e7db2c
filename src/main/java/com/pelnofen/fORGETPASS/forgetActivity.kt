/*
 * Shows a screen with a number field and a send control. Tapping send checks that the field is not
 * empty, then posts a JSON request through ApiInterface's SendOTP with the number and a fixed
 * type. When the reply body has status 1, it opens SendActivity and passes the number and the
 * body's data as extras. Any other reply shows a toast, and network failures are only logged.
 */
package com.pelnofen.fORGETPASS

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelnofen.R
import com.pelnofen.apiinterface.ApiInterface
import com.pelnofen.optSendPass.SendActivity
import com.pelnofen.otp.OtpModel

import android.widget.EditText
import android.widget.TextView

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class forgetActivity : AppCompatActivity() {
    /**
     * Shared across sends, each SendOTP call overwrites the same two keys, so repeated taps send a
     * request of the same shape instead of a growing one.
     */
    var otpRequest = JSONObject()
    private lateinit var mobileno: EditText
    private lateinit var sendFor: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget)
        mobileno = findViewById(R.id.mobileno)
        sendFor = findViewById(R.id.sendFor)



        sendFor.setOnClickListener {

            validation()
        }
    }

    private fun validation() {
        var isvalid = true
        // Only a completely empty field fails; spaces or non-digit text pass straight to SendOTP.
        if (mobileno.text.toString().equals("")) {
            mobileno.error = "enter  number"
            mobileno.requestFocus()
            isvalid = false
        }



        if (isvalid) {
            SendOTP(mobileno.text.toString())
        }
    }



    fun SendOTP(number: String) {
        otpRequest.put("Mobile", number)
        otpRequest.put("ForType", "forget")

        // The request is built with org.json, then turned to text and parsed again into the Gson
        // JsonObject that SendOTP takes. The cast holds because the text is always a JSON object.
        val jsonParser = JsonParser()
        val gsonObject =
            jsonParser.parse(otpRequest.toString()) as JsonObject

        println(gsonObject)
        val apiInterface = ApiInterface.create().SendOTP(gsonObject)
        apiInterface.enqueue(object : Callback<OtpModel> {
            override fun onResponse(call: Call<OtpModel>?, response: Response<OtpModel>?) {

                try {
                    Log.e("response", response?.body().toString())
                    // The screen moves on only when the body is non-null and its status is 1; for
                    // example, status 0 goes to the else branch.
                    if (response?.body() != null && response?.body()?.status == 1) {
                        println(response?.body().toString())

                        val intent = Intent(applicationContext, SendActivity::class.java)
                        intent.putExtra("number", number)
                        // The body's data goes as its toString() text, so SendActivity reads it as
                        // a String extra.
                        intent.putExtra("otp", response?.body()?.data.toString())



                        startActivity(intent)



                    } else {

                        Toast.makeText(applicationContext, "", Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {

                }
            }

            // On failure nothing is shown to the user and the screen stays as it is.
            override fun onFailure(call: Call<OtpModel>?, t: Throwable?) {
                Log.e("respons", t.toString())
            }

        })
    }
}
