/*
 * Hosts CameraFragment from its layout and forwards activity-level events to it: a granted camera
 * permission starts the camera, and premium or remote-setting changes refresh the ads. A fresh
 * launch sets two launch flags in preferences, and a flexible in-app update is started at most
 * once, when updates are allowed.
 */
package com.melneza.photomath

import android.content.pm.PackageManager
import android.os.Bundle
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.database.DataSnapshot
import com.melneza.photomath.base.BaseActivity

/** The main screen: holds CameraFragment, asks for the camera and runs the launch-time checks. */
class CarmeraActivity : BaseActivity() {
    lateinit var cameraFragment: CameraFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        // The fragment comes from the layout, so it exists right after setContentView; the cast
        // fails if that id holds another type.
        cameraFragment = supportFragmentManager.findFragmentById(R.id.cameraFragment) as CameraFragment
        // Only a fresh start sets the launch flags; a recreation keeps their current values.
        if (savedInstanceState == null) {
            sharedPreferenceUtilsParent.putBoolean("isLaunchingTime", true)
            sharedPreferenceUtilsParent.putBoolean("isLaunchingTimeIAP", true)
        }
        checkPermision()
    }

    override fun returnPermissionGrantedByType(requestCode: Int, grantResults: IntArray) {
        // Only the camera request code with a first result of granted starts the camera; a denial
        // or an empty result does nothing.
        if (requestCode == PermissionTypeCodeRequest.CAMERA.requestCode && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            cameraFragment.startCamera()
        }
    }

    override fun processUpdated() {
        // Runs at most once: it returns when updates are not allowed or a manager already exists.
        if (!allowUpdated || mAppUpdateManager != null) return
        val manager = AppUpdateManagerFactory.create(this)
        mAppUpdateManager = manager
        manager.registerListener(installStateUpdatedListener)
        manager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                // Only a flexible update, and only when one is available and that type is allowed;
                // its result comes back under RC_APP_UPDATE.
                manager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this, RC_APP_UPDATE)
            }
        }
    }

    override fun processPremiumStatus() {
        cameraFragment.updateAds()
    }

    override fun updateDataSnapshot(dataSnapshot: DataSnapshot) {
        cameraFragment.updateAds()
    }
}
