/*
 * Stand-in for Firebase Cloud Messaging (no registry here serves Firebase): keeps the topics this
 * install subscribes to.
 */
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    val topics = mutableSetOf<String>()

    /**
     * Returns nothing, unlike Firebase's Task.
     */
    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
