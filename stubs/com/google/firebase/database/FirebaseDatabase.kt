// Stand-in for Firebase Realtime Database (not served here). The whole tree is read from a JSON
// file, named by the system property "firebase.database.file", else the database.json beside this
// class, and each listener gets its snapshot on the main thread after it is added, unless it is
// removed first, as the real one does. Children come in key order and whole numbers as Long, as in
// the real DataSnapshot.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class FirebaseDatabase private constructor() {
    val reference = DatabaseReference(emptyList())

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

class DatabaseReference(private val path: List<String>) {
    private val listeners = mutableSetOf<ValueEventListener>()

    fun child(pathString: String) = DatabaseReference(path + pathString)

    fun keepSynced(keepSynced: Boolean) {
    }

    /**
     * Each listener gets one snapshot, read from the file when its posted callback runs; unlike
     * the real listener, it is never called again when the data changes.
     */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        listeners.add(listener)
        Handler(Looper.getMainLooper()).post {
            if (listener !in listeners) return@post
            val value = try {
                path.fold(read()) { node, key -> (node as? Map<*, *>)?.get(key) }
            } catch (e: Exception) {
                return@post listener.onCancelled(DatabaseError(e.toString()))
            }
            listener.onDataChange(DataSnapshot(path.lastOrNull(), value))
        }
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        listeners.remove(listener)
    }

    private fun read(): Any? {
        val file = System.getProperty("firebase.database.file")
        val text = if (file != null) File(file).readText() else javaClass.getResource("database.json")!!.readText()
        return toValue(JSONObject(text))
    }

    private fun toValue(json: Any?): Any? = when (json) {
        is JSONObject -> json.keys().asSequence().sorted().associateWith { toValue(json.get(it)) }
        is JSONArray -> (0 until json.length()).map { toValue(json.get(it)) }
        is Int -> json.toLong()
        JSONObject.NULL -> null
        else -> json
    }
}

class DataSnapshot(val key: String?, val value: Any?) {
    /**
     * Lists have no children here; the real snapshot gives their items, keyed 0, 1 and on.
     */
    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.map { DataSnapshot(it.key as String, it.value) } ?: emptyList()
}

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

class DatabaseError(val message: String) {
    fun toException() = DatabaseException(message)
}

class DatabaseException(message: String) : RuntimeException(message)
