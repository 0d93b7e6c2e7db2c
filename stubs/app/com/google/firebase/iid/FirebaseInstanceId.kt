/*
 * Stand-in for Firebase's instance id (no registry here serves Firebase): this install's push
 * token, made once a process.
 */
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {
    /**
     * New each process; Firebase keeps the token across restarts.
     */
    val token: String = UUID.randomUUID().toString()

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
