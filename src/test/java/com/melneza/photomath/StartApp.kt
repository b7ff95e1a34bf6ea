/*
 * Runs as an ordinary JUnit method under native graphics, so drawing the decor view gives real
 * pixels. The camera is granted before the splash starts, so the main screen opens with no
 * permission prompt. Two seconds of main-looper time are then run so that delayed launch work has
 * happened before anything is reported. After listing the activities the main screen started, show
 * walks the visible view tree, and the same decor view is drawn into a bitmap and saved.
 */
package com.melneza.photomath

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.github.kexanie.library.MathView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command, not a test: starts the app in its host (Robolectric) with the
 * stand-in server, launches SplashActivity, follows it into the main screen, prints what that
 * screen shows and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        TestSupport.useServer()
        // the user answers the camera question with yes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = TestSupport.next(splash, CarmeraActivity::class.java)
        // Runs the main-looper work due within two seconds, so delayed launch prompts have started
        // before they are listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        println("Splash finished: ${splash.isFinishing}; activity: ${main.javaClass.name}")
        // Drains every started intent, printing the target class or, without a component, the
        // action.
        generateSequence { shadowOf(main).nextStartedActivity }.forEach { println("then started: ${it.component?.className ?: it.action}") }
        show(main.window.decorView, "")
        val screen = main.window.decorView
        // The bitmap matches the decor view's laid-out size, so the PNG is exactly one screen.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to ${png.absolutePath}")
    }

    /**
     * Prints one line per shown view and skips a hidden view together with all its children. Each
     * line has the class, the resource entry name when the id is positive, and any text in quotes,
     * taken from a TextView, a MathView or the content description in that order. Each level down
     * is indented by two more spaces.
     */
    private fun show(view: View, indent: String) {
        if (!view.isShown) return
        val id = if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""
        val text = (view as? TextView)?.text ?: (view as? MathView)?.getText() ?: view.contentDescription ?: ""
        println("$indent${view.javaClass.simpleName} $id ${if (text.isEmpty()) "" else "\"$text\""}")
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it), "$indent  ") }
    }
}
