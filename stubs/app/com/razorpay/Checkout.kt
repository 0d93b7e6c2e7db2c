/*
 * Stand-in for the Razorpay checkout (a payment service, not rebuilt here): it takes no payment
 * and answers unpaid through onPaymentError. Only a test's own call to payNext makes the next
 * checkout answer paid, with that payment id, through onPaymentSuccess.
 */
package com.razorpay

import android.app.Activity
import org.json.JSONObject

interface PaymentResultListener {
    fun onPaymentSuccess(razorpayPaymentId: String?)

    fun onPaymentError(code: Int, response: String?)
}

class Checkout {
    fun setKeyID(keyId: String) {}

    fun setImage(image: Int) {}

    fun open(activity: Activity, options: JSONObject) {
        val listener = activity as PaymentResultListener
        val paymentId = nextPaymentId
        nextPaymentId = null
        // Answers before open returns; Razorpay answers only after its payment screen closes.
        if (paymentId == null) listener.onPaymentError(0, "unpaid") else listener.onPaymentSuccess(paymentId)
    }

    companion object {
        private var nextPaymentId: String? = null

        fun payNext(paymentId: String) {
            nextPaymentId = paymentId
        }
    }
}
