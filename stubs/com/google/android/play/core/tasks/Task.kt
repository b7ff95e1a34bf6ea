// Stand-in for Play Core's Task (Play Core is not served here): an already finished task whose
// listeners are called on the main thread, after they are added, as the real one does.
package com.google.android.play.core.tasks

import android.os.Handler
import android.os.Looper

class Task<T>(private val result: T?, private val exception: Exception? = null) {
    val isSuccessful: Boolean
        get() = exception == null

    @Suppress("UNCHECKED_CAST")
    fun getResult(): T = result as T

    fun addOnCompleteListener(listener: OnCompleteListener<T>) = post { listener.onComplete(this) }

    fun addOnSuccessListener(listener: OnSuccessListener<T>) = post { if (isSuccessful) listener.onSuccess(getResult()) }

    fun addOnFailureListener(listener: OnFailureListener) = post { exception?.let { listener.onFailure(it) } }

    private fun post(call: () -> Unit): Task<T> {
        Handler(Looper.getMainLooper()).post(call)
        return this
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}
