// Stand-in for Play Core's in-app update (the Play Store is not here): no update is available
// unless a test sets updateAvailable; a started update reports DOWNLOADED to the registered
// listeners and completeUpdate reports INSTALLED.
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task

class AppUpdateInfo(private val availability: Int) {
    fun updateAvailability() = availability

    /**
     * Always true here; the real one answers for each update type.
     */
    fun isUpdateTypeAllowed(appUpdateType: Int) = true
}

class AppUpdateManager {
    private val listeners = mutableListOf<InstallStateUpdatedListener>()

    val appUpdateInfo: Task<AppUpdateInfo>
        get() = Task(AppUpdateInfo(if (updateAvailable) UpdateAvailability.UPDATE_AVAILABLE else UpdateAvailability.UPDATE_NOT_AVAILABLE))

    fun registerListener(listener: InstallStateUpdatedListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: InstallStateUpdatedListener) {
        listeners.remove(listener)
    }

    fun startUpdateFlowForResult(info: AppUpdateInfo, appUpdateType: Int, activity: Activity, requestCode: Int): Boolean {
        // Reported inside this call, without the real flow's earlier PENDING and DOWNLOADING
        // states.
        report(InstallStatus.DOWNLOADED)
        return true
    }

    fun completeUpdate(): Task<Void> {
        updateAvailable = false
        report(InstallStatus.INSTALLED)
        return Task(null)
    }

    private fun report(status: Int) = listeners.toList().forEach { it.onStateUpdate(InstallState(status)) }

    companion object {
        @JvmField
        var updateAvailable = false
    }
}

object AppUpdateManagerFactory {
    @JvmStatic
    fun create(context: Context) = AppUpdateManager()
}
