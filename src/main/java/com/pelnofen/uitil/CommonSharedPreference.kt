package com.pelnofen.uitil

import android.content.Context
import com.google.gson.Gson

/**
 * Keeps the signed-in user (the login answer, as JSON), whether someone is signed in, and the
 * push token.
 */
class CommonSharedPreference {
    /**
     * All values live in one private file, "pelnofen", and the tests read it directly under this
     * name.
     */
    private fun prefs(context: Context) = context.getSharedPreferences("pelnofen", Context.MODE_PRIVATE)

    fun setLoginDataSharedPref(context: Context, login: LoginModel) {
        // apply writes to disk in the background, but a read in this process sees the new value at
        // once.
        prefs(context).edit().putString("login", Gson().toJson(login)).apply()
    }

    /**
     * This returns the login answer stored by setLoginDataSharedPref.
     */
    fun getLoginDataSharedPref(context: Context): LoginModel =
        Gson().fromJson(prefs(context).getString("login", null), LoginModel::class.java)

    fun setIsLoginSharedPref(context: Context, isLogin: Boolean) {
        prefs(context).edit().putBoolean("isLogin", isLogin).apply()
    }

    fun setFirebaseTokenSharedPref(context: Context, token: String) {
        prefs(context).edit().putString("firebaseToken", token).apply()
    }
}
