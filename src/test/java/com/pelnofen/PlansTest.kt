/*
 * Follows a paid location request from Homepage through the plan list and payment to the server
 * records. Checkout.payNext sets the payment id for the next payment; without it, the payment
 * fails. The test checks that nothing is recorded on failure, and that the toast names the payment
 * when the server is gone.
 */
package com.pelnofen

import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnofen.Home.Homepage
import com.pelnofen.allsubscriptionModel.AllPlans
import com.pelnofen.allsubscriptionModel.radioData
import com.razorpay.Checkout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlansTest : AppTest() {
    @Test
    fun payForALocationRequest() {
        val asha = account("Asha", "9000000001", "a")
        val bala = account("Bala", "9000000002", "b")
        val home = signIn("9000000001", "a")
        type(home, R.id.mobileno, "9000000002")
        click(home, R.id.sendrequest)
        val plans = started(AllPlans::class.java)
        val list = plans.findViewById<RecyclerView>(R.id.recyclerallplan)
        // The server offers two plans.
        idleUntil { list.adapter?.itemCount == 2 }
        assertEquals("Monthly", text(row(list, 0), R.id.planname))
        val payNow = plans.findViewById<Button>(R.id.paynow)
        // Pay stays hidden until a plan is chosen.
        assertEquals(View.GONE, payNow.visibility)

        row(list, 0).findViewById<RadioButton>(R.id.planname).performClick()
        row(list, 1).findViewById<RadioButton>(R.id.planname).performClick()
        // Choosing the first plan and then the second leaves only the second in radioarray: id 2,
        // amount "999.0", slot 1.
        idleUntil { plans.radioarray == listOf(radioData(2, "999.0", 1)) }
        assertFalse(row(list, 0).findViewById<RadioButton>(R.id.planname).isChecked)
        assertEquals(View.VISIBLE, payNow.visibility)

        payNow.performClick()
        assertTrue(toast()!!.startsWith("Payment failed"))
        // A failed payment must create no subscription and no request.
        assertEquals(0, server.subscriptions.size + server.requests.size)

        Checkout.payNext("pay_42")
        payNow.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The subscription stores the payment id, and the request links the two accounts as
        // Pending.
        assertEquals("pay_42", server.subscriptions.single().get("RazorPay_PaymentId").asString)
        val request = server.requests.single()
        assertEquals(listOf(asha, bala, "Pending"), listOf(request.from, request.to, request.status))
        // The success dialog's OK button returns to Homepage.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.oktv).performClick()
        started(Homepage::class.java)

        // With the server stopped after a successful payment, the toast names the received payment
        // instead of claiming a plain failure.
        server.stop()
        Checkout.payNext("pay_43")
        payNow.performClick()
        idleUntil { toast() == "Payment pay_43 received, but the subscription failed" }
    }
}
