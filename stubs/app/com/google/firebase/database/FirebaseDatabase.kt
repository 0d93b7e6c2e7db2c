/*
 * Stand-in for Firebase Realtime Database (no registry here serves Firebase): a tree in this
 * process's memory, each value kept as JSON under its path; every write is heard by the listeners
 * on that path, and a new listener hears the value there.
 */
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonElement

private val gson = Gson()
private val values = HashMap<String, JsonElement>()
private val listeners = HashMap<String, MutableList<ValueEventListener>>()

class FirebaseDatabase private constructor() {
    val reference = DatabaseReference("")

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}

class DatabaseReference internal constructor(private val path: String) {
    fun child(name: String) = DatabaseReference("$path/$name")

    fun setValue(value: Any?) {
        val json = gson.toJsonTree(value)
        val heard = synchronized(values) {
            values[path] = json
            listeners[path].orEmpty().toList()
        }
        // Listeners run at once and only on this exact path; Firebase calls back later, ancestors'
        // listeners included.
        heard.forEach { it.onDataChange(DataSnapshot(json)) }
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        val json = synchronized(values) {
            listeners.getOrPut(path) { mutableListOf() }.add(listener)
            values[path]
        }
        listener.onDataChange(DataSnapshot(json))
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        synchronized(values) { listeners[path]?.remove(listener) }
    }
}

class DataSnapshot internal constructor(private val json: JsonElement?) {
    fun <T> getValue(type: Class<T>): T? = json?.let { gson.fromJson(it, type) }
}

class DatabaseError

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}
