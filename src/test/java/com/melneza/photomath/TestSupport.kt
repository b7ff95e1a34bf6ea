/*
 * Helpers that Robolectric tests call in order: useServer and settings prepare the saved server
 * address and the remote settings file before an activity starts, mainScreen steps through
 * SplashActivity into CarmeraActivity, and tap, type and solveTyped act on the screen. Every
 * action ends with idle, so the main looper runs whatever the action posted. waitFor repeats idle
 * until a condition holds, for answers that come from background work. The settings file reaches
 * the app only through a JVM system property, which stays set until the next settings call.
 */
package com.melneza.photomath

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.RuntimeEnvironment
import com.melneza.photomath.utils.SharedPreferenceUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** Shared steps of the tests: the stand-in server, remote settings, waiting and tapping. */
object TestSupport {
    /** Points the app at the stand-in server, the way the README's start command does, with the default remote settings. */
    fun useServer() {
        // Clears any file an earlier test named, so the default database.json is read again.
        settings(null)
        // StubServer.start starts the HTTP server only once and returns the same address on later
        // calls, so calling useServer in every test is fine.
        SharedPreferenceUtils(RuntimeEnvironment.getApplication()).putString("serverHost", StubServer.start())
    }

    /** The remote settings under Android/PhotoMath/4, or null for the default data file. */
    fun settings(json: String?) {
        if (json == null) {
            System.clearProperty("firebase.database.file")
            return
        }
        // The JSON is pasted in raw and must itself be a valid JSON value; for example
        // settings("{\"a\":1}") writes {"Android":{"PhotoMath":{"4":{"a":1}}}}.
        val file = File.createTempFile("database", ".json")
        file.writeText("{\"Android\":{\"PhotoMath\":{\"4\":$json}}}")
        // FirebaseDatabase reads this property when a listener's callback runs, so it must be set
        // before the code under test adds its listener.
        System.setProperty("firebase.database.file", file.path)
    }

    /** Runs the main thread's work until the condition holds, while background work goes on. */
    fun waitFor(condition: () -> Boolean) {
        // 30 seconds in all; after that, check throws IllegalStateException with this message.
        val end = System.currentTimeMillis() + 30000
        while (true) {
            // Idle comes before each test of the condition, so posted callbacks run first and can
            // change what the condition sees.
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            // Gives background threads, such as StubServer's request handling, time to work
            // between rounds.
            Thread.sleep(20)
        }
    }

    /** Runs the main thread's due work and lets a few frames pass, as a user's pause would. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    fun tap(view: View) {
        // performClick runs the click listener at once; idle then runs what it posted to the main
        // looper.
        view.performClick()
        idle()
    }

    /** Types LaTeX into the open keyboard and closes it with OK. */
    fun type(latex: String) {
        // Assumes the newest AlertDialog is the keyboard and that its view is an EditText;
        // otherwise the cast throws ClassCastException.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText(latex)
        // OK is clicked only after the text is set, so the dialog's positive listener reads the
        // typed LaTeX.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Types a problem on the main screen's keyboard and waits for its answer. */
    fun solveTyped(main: CarmeraActivity, latex: String, answer: String) {
        tap(main.findViewById(R.id.keyboardButton))
        type(latex)
        // The answer must match the result view's whole TeX exactly, or waitFor fails after 30
        // seconds.
        waitFor { main.cameraFragment.latexCameraResult.getText() == answer }
    }

    /** The main screen as SplashActivity opens it, with the camera granted and the intro seen. */
    fun mainScreen(): ActivityController<CarmeraActivity> {
        // Both are set before SplashActivity is built, because setup runs its create, start and
        // resume at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        SharedPreferenceUtils(RuntimeEnvironment.getApplication()).putBoolean("showIntro", false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Uses the Intent that SplashActivity started, extras included, so CarmeraActivity starts
        // as it does in the app.
        return Robolectric.buildActivity(CarmeraActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
    }

    /**
     * Same as mainScreen, but returns the activity instead of its controller.
     */
    fun startMainScreen() = mainScreen().get()

    /** A picture of a line of text, as a user's photo or imported image would show it. */
    fun textImage(text: String): File {
        // 560 by 160 pixels. The 80-point text sits on a baseline at 110 and is centred across the
        // width.
        val image = BufferedImage(560, 160, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = Color.WHITE
        graphics.fillRect(0, 0, image.width, image.height)
        graphics.color = Color.BLACK
        graphics.font = Font(Font.SANS_SERIF, Font.PLAIN, 80)
        graphics.drawString(text, (image.width - graphics.fontMetrics.stringWidth(text)) / 2, 110)
        graphics.dispose()
        // Written as a PNG to a temporary file, which the caller passes on as the picture.
        return File.createTempFile("problem", ".png").also { ImageIO.write(image, "png", it) }
    }

    /**
     * Builds and sets up an activity of the given type from the Intent that the given activity
     * last started, as mainScreen does for CarmeraActivity.
     */
    fun <T : Activity> next(activity: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(activity).nextStartedActivity).setup().get()
}
