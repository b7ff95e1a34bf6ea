// Stand-in for Play Core's install model constants (Play Core is not served here).
package com.google.android.play.core.install.model

object InstallStatus {
    const val INSTALLED = 4
    const val DOWNLOADED = 11
}

object AppUpdateType {
    const val FLEXIBLE = 0
}

object UpdateAvailability {
    const val UPDATE_NOT_AVAILABLE = 1
    const val UPDATE_AVAILABLE = 2
}
