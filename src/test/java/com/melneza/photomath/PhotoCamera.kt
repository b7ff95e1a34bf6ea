/*
 * Shadows Camera.takePicture so that a picture is taken at once: only the jpeg callback is called,
 * with PhotoCamera.photo, and shutter and raw are never called.
 */
package com.melneza.photomath

import android.hardware.Camera
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera

/** The device's camera for the tests: a picture taken is the photo that the test has set. */
@Implements(Camera::class)
class PhotoCamera : ShadowCamera() {
    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        jpeg?.onPictureTaken(photo, null)
    }

    companion object {
        /**
         * Shared by all instances and tests. It starts empty, so a test sets it before tapping the
         * shutter.
         */
        var photo = ByteArray(0)
    }
}
