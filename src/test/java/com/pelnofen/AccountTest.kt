/*
 * Robolectric tests for sign-in, registration with an OTP, forgotten passwords, and the stub
 * server's refusals. Accounts are seeded straight into the server. The screens are driven by typed
 * text and clicks. The tests assert field errors, toasts, started activities and server state, and
 * wait with idleUntil wherever a server answer is involved.
 */
package com.pelnofen

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import com.pelnofen.Home.Homepage
import com.pelnofen.fORGETPASS.forgetActivity
import com.pelnofen.login.loginActivity
import com.pelnofen.optSendPass.SendActivity
import com.pelnofen.otp.Otp
import com.pelnofen.register.Register
import com.pelnofen.uitil.CommonSharedPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {
    @Test
    fun signInChecksFieldsAndPassword() {
        // Seeds the account on the server and keeps the id it assigned, to compare with what the
        // app saves.
        val id = account("Asha", "9000000001", "secret")
        // With no saved sign-in, creating and recreating the login screen must start no other
        // activity.
        Robolectric.buildActivity(loginActivity::class.java).setup().recreate()
        assertNull(shadowOf(app).nextStartedActivity)
        val login = launch(loginActivity::class.java)
        // With both fields empty, one click sets both errors. The expected strings match the app's
        // text exactly, including doubled and leading spaces.
        click(login, R.id.loginbtn)
        assertEquals("enter number", login.findViewById<EditText>(R.id.mobileno).error)
        assertEquals("enter  password", login.findViewById<EditText>(R.id.lg_password).error)

        type(login, R.id.mobileno, "9000000001")
        type(login, R.id.lg_password, "wrong")
        click(login, R.id.loginbtn)
        // The wrong password is rejected by the server, so the toast appears only after the
        // asynchronous answer.
        idleUntil { toast() == "Enter valid Username/Password" }

        type(login, R.id.lg_password, "secret")
        click(login, R.id.loginbtn)
        started(Homepage::class.java)
        // A successful login saves the server's user id and sends the push token, which the server
        // stores under that id.
        assertEquals(id, CommonSharedPreference().getLoginDataSharedPref(login).data.id)
        assertEquals(FirebaseInstanceId.getInstance().token, server.tokens[id])

        // Each started call takes the next intent the app started, so these checks run in click
        // order.
        click(login, R.id.signup)
        started(Register::class.java)
        click(login, R.id.forgetactit)
        started(forgetActivity::class.java)
    }

    @Test
    fun registerWithOtpThenSignIn() {
        // Takes the mobile that is typed first below, so the server refuses that registration as a
        // duplicate.
        account("Old", "9000000009", "old")
        val register = launch(Register::class.java)
        // An empty form fails on the name and on the unchecked terms box in the same click.
        click(register, R.id.registerbtn)
        assertEquals("enter name", register.findViewById<EditText>(R.id.name).error)
        assertEquals("Please check term & condition", toast())

        type(register, R.id.name, "Bala")
        type(register, R.id.mobileno, "9000000009")
        type(register, R.id.emailid, "bala@")
        type(register, R.id.et_password, "pass1")
        click(register, R.id.dob)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months start at zero, so 0 is January and the field shows "15/1/1990".
        picker.updateDate(1990, 0, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { text(register.window.decorView, R.id.dob) == "15/1/1990" }
        click(register, R.id.checkpp)
        click(register, R.id.registerbtn)
        // "bala@" fails the email check in the app, before anything reaches the server.
        assertEquals("please enter valid email address", register.findViewById<EditText>(R.id.emailid).error)

        type(register, R.id.emailid, "bala@example.com")
        click(register, R.id.registerbtn)
        idleUntil { toast() == "This  account already exists!!" }

        type(register, R.id.mobileno, "9000000002")
        click(register, R.id.registerbtn)
        val otp = started(Otp::class.java)
        // Keeps the first OTP the server issued, to prove it stops working after a resend.
        val first = server.otps["9000000002"].toString()
        type(otp, R.id.enterotp, "0000")
        click(otp, R.id.registerbtn)
        assertEquals(" Enter valid otp ", toast())
        // A wrong OTP leaves the button visible so the user can try again.
        assertEquals(View.VISIBLE, otp.findViewById<TextView>(R.id.registerbtn).visibility)

        // The wait covers both sides: the server must issue a new OTP, and the screen must have
        // received it. After that the old code is refused and no account exists.
        click(otp, R.id.resendotp)
        idleUntil { server.otps["9000000002"].toString() != first }
        idleUntil { otp.otpFromApi != first }
        type(otp, R.id.enterotp, first)
        click(otp, R.id.registerbtn)
        assertEquals(" Enter valid otp ", toast())
        assertNull(server.account("9000000002"))

        // Moves the base URL to "/down/", which ApiInterface.create reads on each call, so sign-up
        // fails. The button must then reappear before the URL is restored and the same OTP is
        // tried again.
        val api = System.getProperty("pelnofen.api.url")
        System.setProperty("pelnofen.api.url", api.replace("/api/", "/down/"))
        type(otp, R.id.enterotp, server.otps["9000000002"].toString())
        click(otp, R.id.registerbtn)
        idleUntil { otp.findViewById<TextView>(R.id.registerbtn).visibility == View.VISIBLE }
        System.setProperty("pelnofen.api.url", api)
        type(otp, R.id.enterotp, server.otps["9000000002"].toString())
        click(otp, R.id.registerbtn)
        started(Homepage::class.java)
        // The server stores the birth date as "15-Jan-1990", not in the field's "15/1/1990" form.
        assertEquals("15-Jan-1990", server.account("9000000002")!!.get("DOB").asString)
        signIn("9000000002", "pass1")
    }

    @Test
    fun forgotPasswordNeedsTheOtp() {
        // Seeds an account with a known password, which the server must send back once the OTP is
        // correct.
        account("Asha", "9000000001", "secret")
        val forget = launch(forgetActivity::class.java)
        type(forget, R.id.mobileno, "9000000001")
        click(forget, R.id.sendFor)
        val send = started(SendActivity::class.java)
        type(send, R.id.enterotp, "0000")
        click(send, R.id.registerbtn)
        assertEquals(" Enter valid otp ", toast())

        type(send, R.id.enterotp, server.otps["9000000001"].toString())
        click(send, R.id.registerbtn)
        // After a correct OTP, the server's answer carries the password, which the toast shows;
        // the login screen then opens.
        idleUntil { toast() == "your password is secret" }
        started(loginActivity::class.java)
    }

    @Test
    fun serverRefusesUnknownOrDuplicateRecords() {
        account("Asha", "9000000001", "secret")
        // Sends every value as a string, so the 9 and 1 below go out as "9" and "1", and returns
        // the answer's Status.
        fun status(call: String, vararg fields: Pair<String, Any>): Int {
            val body = JsonObject()
            fields.forEach { (key, value) -> body.addProperty(key, value.toString()) }
            return server.answer(call, body).get("Status").asInt
        }
        // Each call must get Status 0: a register OTP for a taken mobile, a forget OTP, login,
        // password and request for an unknown mobile, a duplicate sign-up, an unknown plan id, and
        // an unknown request id.
        assertEquals(0, status("SendOTP", "Mobile" to "9000000001", "ForType" to "register"))
        assertEquals(0, status("SendOTP", "Mobile" to "9000000005", "ForType" to "forget"))
        assertEquals(0, status("SignUp", "Mobile" to "9000000001", "Password" to "x"))
        assertEquals(0, status("Login", "Mobile" to "9000000005", "Password" to "secret"))
        assertEquals(0, status("SendPassword", "Mobile" to "9000000005"))
        assertEquals(0, status("UserSubscription", "SubscriptionPlanId" to 9, "LoginUserId" to 1))
        assertEquals(0, status("CreateLocationAccessRequestInPayment", "LoginUserId" to 1, "MobileNo" to "9000000005"))
        assertEquals(0, status("ApproveLocationRequest", "Id" to 9, "Status" to "Approved"))
    }
}
