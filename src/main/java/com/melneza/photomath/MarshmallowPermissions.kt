/*
 * Checks and requests the camera permission for a given activity; the check decides whether
 * CameraFragment opens the camera, and the request is answered under the CAMERA request code.
 */
package com.melneza.photomath

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.melneza.photomath.base.BaseActivity

object MarshmallowPermissions {
    /**
     * True only when the permission is granted at the moment of the call.
     */
    fun checkPermissionForCamera(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /** The answer comes back through BaseActivity.onRequestPermissionsResult. */
    fun requestPermissionForCamera(activity: Activity) = ActivityCompat.requestPermissions(
        activity, arrayOf(Manifest.permission.CAMERA), BaseActivity.PermissionTypeCodeRequest.CAMERA.requestCode
    )
}
