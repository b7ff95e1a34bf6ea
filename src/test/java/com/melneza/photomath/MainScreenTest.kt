/*
 * Drives the main screen (CarmeraActivity and its cameraFragment) through every way a problem gets
 * in: the live camera, an imported picture, finger drawing and typed LaTeX. It then checks the
 * recognised problem and the answer shown in the fragment's MathViews. Answers arrive
 * asynchronously, so after each tap that starts recognition or solving, the test polls with
 * TestSupport.waitFor before asserting. Pictures reach the app through PhotoCamera.photo or
 * importImage, and drawing through stroke, which replays touch events. The last test covers empty
 * input, an unsolvable problem, a picture with no problem in it and a missing network.
 */
package com.melneza.photomath

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.Camera
import android.view.SurfaceView
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.widget.Button
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.annotation.GraphicsMode
import androidx.recyclerview.widget.RecyclerView
import com.melneza.photomath.history.HistoryActivity
import io.github.kexanie.library.MathView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Runs before every test, so each one starts from the same server setup that TestSupport
     * provides.
     */
    @Before
    fun setUp() = TestSupport.useServer()

    @Test
    @Config(shadows = [PhotoCamera::class])
    fun cameraIsAskedForPreviewsTogglesTheTorchAndSolvesAPhoto() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = TestSupport.next(splash, CarmeraActivity::class.java)
        val screen = main.cameraFragment
        // The camera permission is requested as soon as the main screen starts, and no preview
        // view is added until that request is answered.
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        assertEquals(0, screen.mCameraPreview.childCount)
        // Granting the permission alone adds nothing: the answer has to be delivered through
        // onRequestPermissionsResult, and that call is what puts the SurfaceView into
        // mCameraPreview.
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val preview = screen.mCameraPreview.getChildAt(0) as SurfaceView
        // The host never creates the surface on its own, so each registered holder callback is
        // told it now exists, and that is what starts the preview.
        shadowOf(preview).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(preview.holder) }
        // The shadow of this Camera is kept so that its release can still be checked after the
        // screen has moved on to another camera.
        val camera = shadowOf(screen.camera)
        assertTrue(camera.isPreviewing)

        // Each tap flips the flash mode, torch first and then off, and the button's drawable
        // follows the torch state.
        TestSupport.tap(screen.mflashLight)
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, screen.camera!!.parameters.flashMode)
        assertEquals(R.drawable.ic_flash_on, shadowOf(screen.mflashLight.drawable).createdFromResId)
        TestSupport.tap(screen.mflashLight)
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, screen.camera!!.parameters.flashMode)

        // Must be set before the shutter tap, because takePicture passes these bytes straight to
        // the jpeg callback.
        PhotoCamera.photo = TestSupport.textImage("12-7").readBytes()
        TestSupport.tap(screen.mTakePhotoButton)
        // Taking the picture releases the camera and shows the still snapshot with its crop
        // prompt.
        assertTrue(camera.isReleased)
        assertTrue(screen.mCameraSnapshot.isShown)
        assertEquals("Tap the frame to solve what is inside", screen.mCropStatusTextView.text)
        // Tapping the crop frame sends its contents for recognition: "12-7" is read back and
        // solved to "5".
        TestSupport.tap(screen.mCropControl)
        TestSupport.waitFor { screen.latexCameraResult.getText().isNotEmpty() }
        assertEquals("12-7", screen.latexCamera.getText())
        assertEquals("5", screen.latexCameraResult.getText())

        // Closing the result hides the snapshot and the results and opens the camera again, so
        // screen.camera is set once more.
        TestSupport.tap(main.findViewById(R.id.closeCameraButton))
        assertFalse(screen.mCameraSnapshot.isShown)
        assertFalse(screen.cameraResultsView.isShown)
        assertTrue(screen.camera != null)
    }

    /** Picks a picture of the text with the import button, as the system's picker would answer. */
    private fun importImage(main: CarmeraActivity, text: String) {
        // The import button must ask for any image through ACTION_GET_CONTENT. The test then
        // answers with RESULT_OK and a file Uri, just as a picker returns a choice.
        TestSupport.tap(main.findViewById(R.id.importButton))
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertEquals("image/*", request.intent.type)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(TestSupport.textImage(text))))
        // Lets the main looper finish the work the result posted before the caller taps the crop
        // frame.
        TestSupport.idle()
    }

    @Test
    fun importedImageIsRecognisedSolvedAndSaved() {
        val main = TestSupport.startMainScreen()
        val screen = main.cameraFragment
        importImage(main, "2x+3=11")
        TestSupport.tap(screen.mCropControl)
        TestSupport.waitFor { screen.latexCameraResult.getText().isNotEmpty() }
        assertEquals("2x+3=11", screen.latexCamera.getText())
        assertEquals("x=4", screen.latexCameraResult.getText())
        // The solved problem is saved. Its history row shows the problem inside a red, huge
        // inline-LaTeX wrapper and the answer between $$ marks.
        TestSupport.tap(main.findViewById(R.id.historyButton))
        val list = TestSupport.next(main, HistoryActivity::class.java).findViewById<RecyclerView>(R.id.historyList)
        // The list fills asynchronously, so the test waits for the row before reading it.
        TestSupport.waitFor { list.childCount == 1 }
        assertEquals("\\(\\color{red}{\\huge2x+3=11}\\)", list.getChildAt(0).findViewById<MathView>(R.id.title).getText())
        assertEquals("\$\$x=4\$\$", list.getChildAt(0).findViewById<MathView>(R.id.address).getText())
    }

    /**
     * Replays one finger stroke from x,y pairs: the first pair is ACTION_DOWN, each later pair
     * ACTION_MOVE and the last pair again as ACTION_UP. For example, (140,110, 200,110) gives DOWN
     * at 140,110, MOVE to 200,110 and UP at 200,110. points must hold an even count of at least
     * two values, and every event shares one timestamp.
     */
    private fun stroke(view: View, vararg points: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, points[0], points[1], 0))
        for (i in 2 until points.size step 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, points[points.size - 2], points[points.size - 1], 0))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun drawingIsRecognisedAndSolvedAndItsToolsAct() {
        val main = TestSupport.startMainScreen()
        val screen = main.cameraFragment
        TestSupport.tap(main.findViewById(R.id.drawButton))
        val close = main.findViewById<View>(R.id.closeDrawButton)
        // The draw panel's close button must have a width and lie inside the window.
        assertTrue(close.width > 0 && close.right <= main.window.decorView.width)
        val draw = screen.drawView
        // The strokes are a 7 (top bar, then a slant down), a horizontal bar, a 1, and a vertical
        // bar at x=170 crossing that bar, so together they read "7+1".
        stroke(draw, 60f, 60f, 110f, 60f, 80f, 160f)
        stroke(draw, 140f, 110f, 200f, 110f)
        stroke(draw, 230f, 78f, 244f, 60f, 244f, 160f)
        stroke(draw, 170f, 80f, 170f, 140f)
        TestSupport.waitFor { screen.latexDrawResult.getText() == "8" }
        assertEquals("7+1", screen.latexDrawRender.getText())

        // Undo drops only the last stroke, the vertical bar, which turns "7+1" into "7-1" and the
        // answer into 6.
        TestSupport.tap(main.findViewById(R.id.undoButton))
        TestSupport.waitFor { screen.latexDrawResult.getText() == "6" }
        assertEquals("7-1", screen.latexDrawRender.getText())

        // In eraser mode the button offers "Pen". Pixel (244,110) lies on the 1's downstroke:
        // black before, white once an erase stroke runs down x=244.
        val eraser = main.findViewById<Button>(R.id.eraserButton)
        TestSupport.tap(eraser)
        assertEquals("Pen", eraser.text)
        assertEquals(Color.BLACK, draw.createCapture().getPixel(244, 110))
        stroke(draw, 244f, 50f, 244f, 170f)
        assertEquals(Color.WHITE, draw.createCapture().getPixel(244, 110))
        TestSupport.tap(eraser)
        assertEquals("Eraser", eraser.text)

        // Clear empties both the rendered LaTeX and the canvas: (80,60) sits on the 7's top bar
        // and comes back white.
        TestSupport.tap(main.findViewById(R.id.clearButton))
        assertEquals("", screen.latexDrawRender.getText())
        assertEquals(Color.WHITE, draw.createCapture().getPixel(80, 60))
        TestSupport.tap(main.findViewById(R.id.closeDrawButton))
        assertFalse(draw.isShown)
    }

    @Test
    fun typedProblemsAreSolvedFromHomeAndDrawViewAndShared() {
        val controller = TestSupport.mainScreen()
        val main = controller.get()
        val screen = main.cameraFragment
        // TestSupport.solveTyped types the problem and waits for the given answer. The input field
        // keeps the LaTeX that was typed.
        TestSupport.solveTyped(main, "7\\times6", "42")
        assertEquals("7\\times6", screen.latexKeyboardInput.text)
        // Share starts a chooser wrapping a text intent that holds the problem, a newline and the
        // answer.
        TestSupport.tap(screen.shareButton)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("7\\times6\n42", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        TestSupport.tap(main.findViewById(R.id.drawButton))
        screen.latexDrawRender.setText("2x+3=11")
        // The keyboard dialog on the draw panel opens pre-filled with the panel's current LaTeX,
        // and typing replaces it. Here 2x+3=13 solves to x=5.
        TestSupport.tap(main.findViewById(R.id.showKeyboardButton))
        assertEquals("2x+3=11", (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).text.toString())
        TestSupport.type("2x+3=13")
        TestSupport.waitFor { screen.latexDrawResult.getText() == "x=5" }

        // the screen is recreated, as when the phone turns, before the answer arrives
        TestSupport.tap(main.findViewById(R.id.keyboardButton))
        TestSupport.type("2+3")
        // recreate() replaces the activity while the typed "2+3" is still being solved, and the
        // new activity must still solve a new problem.
        controller.recreate()
        TestSupport.solveTyped(controller.get(), "1+2", "3")
    }

    @Test
    fun emptyInputFailedRecognitionServerErrorAndOfflineAreShown() {
        val main = TestSupport.startMainScreen()
        val screen = main.cameraFragment
        // An empty typed problem never opens the results view.
        TestSupport.tap(main.findViewById(R.id.keyboardButton))
        TestSupport.type("")
        assertFalse(screen.cameraResultsView.isShown)

        TestSupport.tap(main.findViewById(R.id.keyboardButton))
        // x^{2}=4 is one the server can't solve, so only the "Something Wrong" toast appears and
        // the answer stays empty.
        TestSupport.type("x^{2}=4")
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "Something Wrong" }
        assertEquals("", screen.latexCameraResult.getText())

        // A picture of empty text gives the no-problem toast rather than an answer.
        importImage(main, "")
        TestSupport.tap(screen.mCropControl)
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "No maths problem found in the picture" }

        // With no active network, tapping the crop frame shows a MaterialDialog and doesn't start
        // the scan line.
        shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        TestSupport.tap(screen.mCropControl)
        assertTrue(ShadowDialog.getLatestDialog() is MaterialDialog && ShadowDialog.getLatestDialog().isShowing)
        assertFalse(screen.mScanLine.isShown)
    }
}
