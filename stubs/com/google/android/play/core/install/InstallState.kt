// Stand-in for Play Core's install state (Play Core is not served here).
package com.google.android.play.core.install

class InstallState(private val status: Int) {
    fun installStatus() = status
}

interface InstallStateUpdatedListener {
    fun onStateUpdate(state: InstallState)
}
