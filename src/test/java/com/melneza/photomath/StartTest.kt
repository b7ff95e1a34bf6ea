/*
 * Follows a first launch. The splash finishes into the main screen with its camera preview shown,
 * and that screen starts the onboarding pager. The pager's next button, the second child of its
 * LinearLayout, reads "Start" after two taps, and a third tap finishes the pager. A second main
 * screen started afterwards opens no onboarding, so the seen-intro state lasts beyond the first
 * screen.
 */
package com.melneza.photomath

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import onboard.enterprise.design.activity.OnboardingPagerActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashOpensTheMainScreenAndTheIntroOnlyOnce() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        val main = TestSupport.next(splash, CarmeraActivity::class.java)
        assertTrue(main.cameraFragment.mCameraPreview.isShown)
        val intro = TestSupport.next(main, OnboardingPagerActivity::class.java)

        // The pager layout is the first child of the content view, and its button is reached by
        // position, not by id.
        val pager = intro.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        val next = pager.getChildAt(1) as Button
        repeat(2) { TestSupport.tap(next) }
        assertEquals("Start", next.text)
        assertTrue(!intro.isFinishing)
        TestSupport.tap(next)
        assertTrue(intro.isFinishing)

        // Every intent this new screen started is drained, and none may open the onboarding again.
        val again = Robolectric.buildActivity(CarmeraActivity::class.java).setup().get()
        val started = generateSequence { shadowOf(again).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(OnboardingPagerActivity::class.java.name in started)
    }
}
