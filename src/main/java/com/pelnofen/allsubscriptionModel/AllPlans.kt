/*
 * Shows the subscription plans fetched from the server in a list, takes the user's chosen plan,
 * charges its amount through Razorpay Checkout and then records the subscription on the server. A
 * local broadcast with action radioDatalist carries the chosen plan into radioarray and reveals
 * the pay button. The pay button copies that entry into amountvalue and subscriptionPlanId and
 * opens checkout. When checkout reports success, UserSubscription posts the plan and payment ids,
 * and only a Status of 1 leads to CreateLocationAccessRequest, whose own status of 1 shows a
 * dialog that leads to Homepage.
 */
package com.pelnofen.allsubscriptionModel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import com.pelnofen.Home.Homepage
import com.pelnofen.R
import com.pelnofen.apiinterface.ApiInterface
import com.pelnofen.subscess.subcriptionsucessModel
import com.pelnofen.uitil.CommonSharedPreference
import com.pelnofen.usersbcription.UserSbucriptionModel
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllPlans: AppCompatActivity(), PaymentResultListener {
    /**
     * Mobile number from the launching intent's "mobile" extra, sent with both server posts; a
     * missing extra becomes the text "null" through toString.
     */
    var mob: String = ""
    /**
     * Holds the current choice written by radioDataReceiver; the pay button reads it.
     */
    val radioarray = ArrayList<radioData>()
     /**
      * Backing list handed to allplanadapter; it is cleared and refilled on each successful plan
      * fetch.
      */
     var getallplans:ArrayList<Data> = ArrayList()
    private lateinit var recyclerallplan: RecyclerView
    /**
     * amountvalue and subscriptionPlanId are set by the pay button before checkout, and
     * subscriptionPlanId is read again in onPaymentSuccess, so it must keep its value across the
     * checkout screen.
     */
    var amountvalue:String= ""
    var subscriptionPlanId:String=""




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_plans)
        recyclerallplan = findViewById(R.id.recyclerallplan)
      mob = intent.getStringExtra("mobile").toString()
        Log.e("usermobile",mob)


        // radioDataReceiver makes this button visible at the same moment it stores a plan. With
        // radioarray empty, selectedPlan stays empty and getString throws JSONException.
        findViewById<Button>(R.id.paynow).setOnClickListener {

            val selectedPlan = JSONObject()


            // the last entry in radioarray decides the plan and amount
            for (i in 0..< radioarray.size){
            selectedPlan.put("CheckListId",radioarray.get(i).id)
            selectedPlan.put("OptionValue",radioarray.get(i).itemAmount)


        }
            amountvalue= selectedPlan.getString("OptionValue")
            subscriptionPlanId= selectedPlan.getString("CheckListId")
            Log.e("dataradio", selectedPlan.getString("OptionValue"))

            // Converts rupees to paise for Checkout, e.g. "499.50" becomes 49950; a non-numeric
            // amount throws NumberFormatException.
            val amount = Math.round(amountvalue.toFloat() * 100)

            startPayment(amount,subscriptionPlanId)
        }

        GetAllSubscriptionPlans()
    }

    /**
     * Opens Razorpay Checkout for an amount in paise. The result arrives in onPaymentSuccess or
     * onPaymentError because this activity is the PaymentResultListener.
     */
    private fun startPayment(amount: Int, subscriptionPlanId: String) {

        val co = Checkout()
        co.setKeyID("YOUR_RAZORPAY_KEY_ID")
        co.setImage(R.drawable.logoicon)
        val `object` = JSONObject()

        val commonSharedPreferences= CommonSharedPreference()

        // Contact details for the prefill come from the saved login record, not from mob.
        val mailId:String=commonSharedPreferences.getLoginDataSharedPref(this).data.email
        val usermobile:String=commonSharedPreferences.getLoginDataSharedPref(this).data.mobile.toString()

        try {

            `object`.put("name", "PELNOFEN ")
            `object`.put("description", " payment")
            `object`.put("theme.color", "")
            `object`.put("currency", "INR")
            `object`.put("amount", amount)
            `object`.put("prefill.contact", usermobile)
            `object`.put("prefill.email", mailId)
            co.open(this, `object`)
        } catch (e: JSONException) {
            Toast.makeText(applicationContext, "Error in payment: " + e.message, Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }

    }



    /**
     * Fetches the plan list asynchronously; Retrofit runs these callbacks on the Android main
     * thread, so the views can be touched directly.
     */
    private fun GetAllSubscriptionPlans() {

        val apiInterface: Call<GetAllSubscriptionPlans_Model> = ApiInterface.create().GetAllSubscriptionPlans()

        apiInterface.enqueue(object : Callback<GetAllSubscriptionPlans_Model> {
            override fun onResponse(call: Call<GetAllSubscriptionPlans_Model>, response: Response<GetAllSubscriptionPlans_Model>)
            {
                try {
                    getallplans.clear()
                    // The !! throws when the body is absent, such as on an error status, and the
                    // catch below turns that into the same toast as a network failure.
                    val stringResponse = response.body()!!
                    Log.e("GetLocationRequest  :", stringResponse.toString())

                    getallplans.addAll(stringResponse.Data)


                    // The layout manager and a new adapter are set on every successful response,
                    // so the list shows the latest fetch.
                    recyclerallplan.layoutManager = LinearLayoutManager( applicationContext, LinearLayoutManager.VERTICAL,false)

                    recyclerallplan.adapter =
                        allplanadapter(getallplans,this@AllPlans)
                } catch (e: Exception) {
                    Toast.makeText(applicationContext, "Could not load the plans", Toast.LENGTH_LONG).show()
                }


            }

            override fun onFailure(call: Call<GetAllSubscriptionPlans_Model>, t: Throwable) {
                Toast.makeText(applicationContext, "Could not load the plans", Toast.LENGTH_LONG).show()
            }
        })
    }


    // keeps a single selected plan in radioarray, replacing the previous choice
    var radioDataReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // itemId must be a numeric string, otherwise toInt throws. Example: itemId "3" and
        // itemAmount "499" leave radioarray as [radioData(3, "499", 1)].
        override fun onReceive(context: Context, intent: Intent) {

            var planid = intent.getStringExtra("itemId").toString()
            var itemAmount = intent.getStringExtra("itemAmount").toString()
            Log.e("planid",planid)
            var button =findViewById<Button>(R.id.paynow)
            button.visibility= View.VISIBLE

                // Every entry uses mid 1, so the lookup below finds the existing entry whenever
                // the list is non-empty. The loop runs at most once because both branches end in
                // break.
                var optionId=  1
            if (radioarray.size > 0) {


                for (i in radioarray.indices) {
                    val index: Int = radioarray.indexOfFirst { it.mid==optionId }
                    if (index > -1) {
                        radioarray.removeAt(index)

                        radioarray.add(radioData(planid.toInt(), itemAmount ,optionId))
                        Log.e("addinlistfg", radioarray.toString())
                        break
                    } else {
                        radioarray.add(radioData(planid.toInt(), itemAmount,optionId))
                    }
                    break
                }
            } else {
                radioarray.add(radioData(planid.toInt(), itemAmount,optionId))
            }
        }

    }
    /**
     * The receiver is registered only while the activity is resumed; selections broadcast while it
     * is paused are not received.
     */
    override fun onResume() {
        super.onResume()
        var filter = IntentFilter("radioDatalist")
        LocalBroadcastManager.getInstance(this).registerReceiver(radioDataReceiver, filter)

    }
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(radioDataReceiver)
    }
    /**
     * Relies on the subscriptionPlanId field set by the pay button before checkout opened.
     */
    override fun onPaymentSuccess(razorpayPaymentId: String?) {
        Log.e("paymentStatues",razorpayPaymentId.toString())
        Log.e("subscriptionPlanId",subscriptionPlanId)

        UserSubscription(subscriptionPlanId,razorpayPaymentId.toString())
        Toast.makeText(this, "Payment sucess $" + " \n " + razorpayPaymentId, Toast.LENGTH_LONG).show()

    }


    /**
     * No server call is made on failure, and the pay button stays visible, so the user can start
     * checkout again.
     */
    override fun onPaymentError(code: Int, response: String?) {
        Toast.makeText(this, "Payment failed "+response + " \n " + code, Toast.LENGTH_LONG).show()
        Log.e("paymentStatuesError",response.toString())
    }

    /**
     * The JSONObject is serialised and reparsed into a Gson JsonObject because the Retrofit call
     * takes that type as its body.
     */
    private fun UserSubscription(subscriptionPlanId: String, payid: String) {
        Log.e("subscriptionPlanIdd",subscriptionPlanId)

        val commonSharedPreferences= CommonSharedPreference()
        val userId:Int=commonSharedPreferences.getLoginDataSharedPref(this).data.id


        val logininfo = JSONObject()
        logininfo.put("SubscriptionPlanId", subscriptionPlanId)
        logininfo.put("LoginUserId", userId)
        // The same Razorpay payment id fills both the order and payment fields.
        logininfo.put("RazorPay_OrderId", payid)
        logininfo.put("MobileNo",mob)

        logininfo.put("RazorPay_PaymentId", payid)

        val jsonParser = JsonParser()
        val jsonObject = jsonParser.parse(logininfo.toString()) as JsonObject
        println(jsonObject)
        val apiInterface: Call<UserSbucriptionModel> = ApiInterface.create().UserSubscription(jsonObject)
        apiInterface.enqueue(object :
            Callback<UserSbucriptionModel> {

            override fun onResponse(call: Call<UserSbucriptionModel>, response: Response<UserSbucriptionModel>) {
                // message is read through ?. so a missing body logs "null" rather than throwing.
                val usersubcriptioresponse = response.body()?.message.toString()
                Log.e("UserSubscription", usersubcriptioresponse)

                try {
                    val successResponse = response.body().toString()
                    Log.e("UserSubscription",successResponse)



                    // Only Status 1 moves on to the location access request; any other status,
                    // including a missing body, shows the failure toast with the payment id.
                    if (response.body()?.Status == 1) {
                        CreateLocationAccessRequest()
                    } else {
                        Toast.makeText(applicationContext, "Payment $payid received, but the subscription failed", Toast.LENGTH_LONG).show()
                    }

                } catch (e: Exception) {
                }
            }
            override fun onFailure(call: Call<UserSbucriptionModel>, t: Throwable) {

                Log.e("UseronFailure", call.toString())
                Toast.makeText(applicationContext, "Payment $payid received, but the subscription failed", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Sends a pending, already-paid location access request for the logged-in user. Only a status
     * of 1 shows the confirmation dialog; other statuses and network failures show nothing.
     */
    private fun CreateLocationAccessRequest() {
        val commonSharedPreferences= CommonSharedPreference()
        val userId:Int=commonSharedPreferences.getLoginDataSharedPref(this).data.id


        val logininfo = JSONObject()
        logininfo.put("LoginUserId", userId)
        logininfo.put("MobileNo",mob)
        logininfo.put("Status", "Pending")
        logininfo.put("IsRequestAmountPaid",true)



        val jsonParser = JsonParser()
        val jsonObject = jsonParser.parse(logininfo.toString()) as JsonObject
        Log.e("createuserlocatio", jsonObject.toString())

        val apiInterface: Call<subcriptionsucessModel> = ApiInterface.create().CreateLocationAccessRequestInPayment(jsonObject)
        apiInterface.enqueue(object :
            Callback<subcriptionsucessModel> {
            override fun onResponse(call: Call<subcriptionsucessModel>, response: Response<subcriptionsucessModel>) {

                Log.e("AllolanMess",response.body().toString())


                try {
                    if (response.body()?.status == 1){

                        showRequestSentDialog()



                    }


                } catch (e: Exception) { }

            }
            override fun onFailure(call: Call<subcriptionsucessModel>, t: Throwable) {
            }
        })

    }

    private fun showRequestSentDialog() {
        // Inflating against the content view with attachToRoot false lets the dialog layout
        // resolve its layout parameters without adding it to the screen.
        val viewGroup: ViewGroup = findViewById(android.R.id.content)
        val dialogView: View = LayoutInflater.from(this).inflate(R.layout.requestsendsucess, viewGroup, false)
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setView(dialogView)
        val alertDialog: AlertDialog = builder.create()


        val oktv: TextView =dialogView.findViewById(R.id.oktv)
        oktv.setOnClickListener {
            val intent = Intent(applicationContext,
                Homepage::class.java)
            startActivity(intent)
            alertDialog.dismiss()
        }


        // Back presses and outside taps are disabled, so tapping oktv is the only way out, and it
        // starts Homepage.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }


}
