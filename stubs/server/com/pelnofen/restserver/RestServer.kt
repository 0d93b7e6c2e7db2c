/*
 * Stand-in for the app's REST server, which can't be had here: it keeps its accounts, OTPs,
 * plans, subscriptions and location-access requests in memory and answers over loopback HTTP with
 * {"Status", "Message", "Data"}. The tests and the start run it and point ApiInterface at it.
 */
package com.pelnofen.restserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Random

class RestServer {
    class LocationRequest(val id: Int, val from: Int, val to: Int, var status: String)

    val accounts = mutableListOf<JsonObject>()
    val otps = mutableMapOf<String, Int>()
    val tokens = mutableMapOf<Int, String>()
    val plans = listOf(plan(1, "Monthly", "Track one user for a month", 99.0), plan(2, "Yearly", "Track one user for a year", 999.0))
    val subscriptions = mutableListOf<JsonObject>()
    val requests = mutableListOf<LocationRequest>()
    private val random = Random()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    fun start(): RestServer {
        http.createContext("/api/") { handle(it) }
        http.start()
        System.setProperty("pelnofen.api.url", "http://${http.address.hostString}:${http.address.port}/api/")
        return this
    }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val text = exchange.requestBody.reader().readText()
        val request = if (text.isBlank()) JsonObject() else JsonParser().parse(text).asJsonObject
        val out = answer(exchange.requestURI.path.substringAfterLast('/'), request).toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, out.size.toLong())
        exchange.responseBody.use { it.write(out) }
    }

    @Synchronized
    fun answer(call: String, req: JsonObject): JsonObject = when (call) {
        "SendOTP" -> {
            val exists = account(req.str("Mobile")) != null
            if (exists == (req.str("ForType") == "forget")) reply(1, freshOtp(req.str("Mobile")), "OTP sent")
            else reply(0, null, if (exists) "This account already exists" else "No account with this mobile")
        }
        "SignUp" -> if (account(req.str("Mobile")) != null) reply(0, null, "This account already exists") else {
            val user = req.deepCopy()
            user.addProperty("Id", accounts.size + 1)
            accounts.add(user)
            reply(1, user, "Registered")
        }
        "Login" -> {
            val user = account(req.str("Mobile"))?.takeIf { it.str("Password") == req.str("Password") }
            if (user == null) reply(0, null, "Invalid mobile or password") else {
                tokens[user.id()] = req.str("Token")
                reply(1, user, "Signed in")
            }
        }
        "SendPassword" -> account(req.str("Mobile"))?.let { reply(1, it.str("Password"), "Password sent") }
            ?: reply(0, null, "No account with this mobile")
        "GetAllSubscriptionPlans" -> reply(1, plans, "Plans")
        "UserSubscription" -> if (plans.any { it.id() == req.get("SubscriptionPlanId").asInt }) {
            subscriptions.add(req)
            reply(1, true, "Subscribed")
        } else reply(0, false, "No such plan")
        "CreateLocationAccessRequestInPayment" -> account(req.str("MobileNo"))?.let {
            requests.add(LocationRequest(requests.size + 1, req.get("LoginUserId").asInt, it.id(), req.str("Status")))
            reply(1, true, "Request sent")
        } ?: reply(0, false, "No account with this mobile")
        "GetLocationRequest" -> reply(1, rows(req, "Pending") { it.to to it.from }, "Requests to you")
        "ApproveLocationRequest" -> requests.find { it.id == req.get("Id").asInt }?.let {
            it.status = req.str("Status")
            reply(1, true, "Answered")
        } ?: reply(0, false, "No such request")
        "GetApprovedUsers" -> reply(1, rows(req, "Approved") { it.from to it.to }, "Users you may track")
        else -> reply(0, null, "Unknown call $call")
    }

    // The requests in that status whose first side is the signed-in user, each with the user on
    // the other side.
    private fun rows(req: JsonObject, status: String, sides: (LocationRequest) -> Pair<Int, Int>): List<JsonObject> {
        val me = req.get("LoginUserId").asInt
        return requests.filter { it.status == status && sides(it).first == me }.map {
            val user = accounts.first { a -> a.id() == sides(it).second }
            JsonObject().apply {
                addProperty("Id", it.id)
                addProperty("UserId", user.id())
                addProperty("UserName", user.str("FirstName"))
                addProperty("MobileNo", user.str("Mobile"))
                addProperty("Email", user.str("Email"))
                add("DOB", user.get("DOB"))
            }
        }
    }

    private fun freshOtp(mobile: String): Int {
        var otp: Int
        do otp = 1000 + random.nextInt(9000) while (otp == otps[mobile])
        otps[mobile] = otp
        return otp
    }

    fun account(mobile: String) = accounts.find { it.str("Mobile") == mobile }

    private fun reply(status: Int, data: Any?, message: String) = JsonObject().apply {
        addProperty("Status", status)
        addProperty("Message", message)
        add("Data", Gson().toJsonTree(data))
    }

    private fun plan(id: Int, name: String, description: String, amount: Double) = JsonObject().apply {
        addProperty("Id", id)
        addProperty("PlanName", name)
        addProperty("Description", description)
        addProperty("Amount", amount)
        addProperty("IsActive", true)
        add("UserSubsciptions", JsonArray())
    }

    private fun JsonObject.str(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""
    private fun JsonObject.id() = get("Id").asInt
}
