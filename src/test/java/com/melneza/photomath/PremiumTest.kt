/*
 * Checks the premium screen, ads, the offer and rating prompts at launch, app updates, review
 * requests and the side menu. Behaviour is steered by remote settings, passed as JSON to
 * TestSupport.settings before a screen starts. The billing, review, update and analytics classes
 * are read and set here through static state (bought, launches, launchFailure, updateAvailable,
 * events). setUp clears that state so purchases or counts from one test can't carry into the next.
 * Launch prompts run on a delay, so afterLaunchPrompts advances the main looper before checking
 * which activities were started.
 */
package com.melneza.photomath

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.melneza.photomath.history.HistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Premium, billing, remote settings, launch prompts, update, rating, ads, analytics and the side menu. */
@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    @Before
    fun setUp() {
        TestSupport.useServer()
        BillingClient.bought.clear()
        ReviewManager.launches = 0
        ReviewManager.launchFailure = null
        AppUpdateManager.updateAvailable = false
        FirebaseAnalytics.events.clear()
    }

    /**
     * Each event is a pair of name and Bundle, and only the names are kept here.
     */
    private fun events() = FirebaseAnalytics.events.map { it.first }

    /**
     * Runs all main-looper work that falls due within the next two seconds, which covers the
     * delayed launch prompts.
     */
    private fun afterLaunchPrompts() = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Drains every intent the screen has started, in order, until nextStartedActivity returns
     * null. Each one is named by its target class, or by its action when it has no component. The
     * drained intents are used up, so a later call sees only newer ones.
     */
    private fun startedActivities(main: CarmeraActivity) =
        generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className ?: it.action }.toList()

    @Test
    fun premiumScreenShowsTheAllowedPlansWithPricesAndEveryPurchaseEndsUnpaid() {
        // Turns on both plans, favours the monthly one and shows the subscription guide.
        TestSupport.settings("{\"enablePremium\": true, \"showPremiumMonth\": true, \"showPremiumPermanence\": true, " +
            "\"showPremiumFavoritePlan\": true, \"premiumFavorPlan\": \"monthly\", \"showSubGuide\": true}")
        val main = TestSupport.startMainScreen()
        main.cameraFragment.navView.menu.performIdentifierAction(R.id.menuPremium, 0)
        // The premium screen is built from the very intent that the menu item started.
        val screen = Robolectric.buildActivity(PremiumActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        TestSupport.idle()
        // the guide follows the settings from the screen's next resume on
        screen.pause().resume()
        val premium = screen.get()
        val monthly = premium.findViewById<Button>(R.id.monthly)
        val lifeTime = premium.findViewById<Button>(R.id.lifeTime)
        // The prices come from billing and are placed into the button labels and the text under
        // the favoured plan.
        assertEquals("Monthly       \$4.99", monthly.text)
        assertEquals("Onetime payment  -   \$49.99", lifeTime.text)
        assertEquals("then \$4.99 per month", premium.findViewById<TextView>(R.id.thenPriceText).text)
        assertTrue(premium.findViewById<View>(R.id.subGuide).isShown)
        // Each purchase button is tapped in turn, and none of them leaves the user premium.
        for (button in listOf(monthly, lifeTime, premium.findViewById(R.id.startFreeTrial))) {
            TestSupport.tap(button)
            assertFalse(premium.isUserPremium())
        }
        assertTrue(events().containsAll(listOf("Upgrade-Opened", "SubNowTaped", "UnlockNowTaped", "TrialTaped")))
        // The first logged event carries the country code in its Bundle.
        assertEquals("US", FirebaseAnalytics.events[0].second!!.getString("country"))
        // The toolbar's home item finishes the premium screen.
        shadowOf(premium).clickMenuItem(android.R.id.home)
        assertTrue(premium.isFinishing)
    }

    @Test
    fun hiddenPlanStaysHiddenAndAPremiumUsersScreenClosesWithoutAds() {
        // With the monthly plan turned off, its button is GONE while the lifetime button stays
        // visible.
        TestSupport.settings("{\"showPremiumMonth\": false, \"showPremiumPermanence\": true}")
        val controller = TestSupport.mainScreen()
        val main = controller.get()
        assertTrue(main.cameraFragment.madView.isShown)
        // From here billing reports the lifetime product as bought.
        BillingClient.bought.add("premium_lifetime")
        main.showPremium()
        val premium = TestSupport.next(main, PremiumActivity::class.java)
        assertEquals(View.GONE, premium.findViewById<View>(R.id.monthly).visibility)
        assertEquals(View.VISIBLE, premium.findViewById<View>(R.id.lifeTime).visibility)
        // billing has reported the product bought: back on the main screen, then to the premium screen again
        controller.pause().resume()
        assertFalse(main.cameraFragment.madView.isShown)
        main.showPremium()
        // For a premium user the premium screen finishes itself at once, and the main screen's ad
        // is already hidden.
        assertTrue(TestSupport.next(main, PremiumActivity::class.java).isFinishing)
    }

    @Test
    fun adsShowOnlyWhileTheSettingAllows() {
        val main = TestSupport.startMainScreen()
        assertEquals("Ad", main.cameraFragment.madView.text)
        assertEquals("Ad", main.cameraFragment.navtiveHome.text)
        // Settings are read when a screen starts, so only a newly started main screen hides
        // navtiveHome.
        TestSupport.settings("{\"showAds\": false}")
        assertFalse(TestSupport.startMainScreen().cameraFragment.navtiveHome.isShown)
    }

    @Test
    fun launchOfferComesBeforeRatingAndNotInAFreeCountry() {
        // With both prompts enabled, the premium offer is started and the review is not launched.
        TestSupport.settings("{\"enablePremium\": true, \"showIAPAfterLaunch\": true, \"showRatingAfterLaunch\": true}")
        val offered = TestSupport.startMainScreen()
        afterLaunchPrompts()
        assertTrue(PremiumActivity::class.java.name in startedActivities(offered))
        assertEquals(0, ReviewManager.launches)

        // The country list includes "us", so no offer is started for this screen.
        TestSupport.settings("{\"enablePremium\": true, \"showIAPAfterLaunch\": true, \"freeCountry\": \"vn,us\"}")
        val free = TestSupport.startMainScreen()
        afterLaunchPrompts()
        assertFalse(PremiumActivity::class.java.name in startedActivities(free))

        // The screen turns before the settings and billing answer: one offer, from the new screen
        TestSupport.settings("{\"enablePremium\": true, \"showIAPAfterLaunch\": true}")
        // The activity is created and recreated at once, before the settings and billing have
        // answered. Exactly one offer must follow.
        val turned = Robolectric.buildActivity(CarmeraActivity::class.java).create().recreate()
        afterLaunchPrompts()
        assertEquals(1, startedActivities(turned.get()).count { it == PremiumActivity::class.java.name })

        // With only the rating prompt enabled, the review flow is launched once.
        TestSupport.settings("{\"showRatingAfterLaunch\": true}")
        TestSupport.startMainScreen()
        afterLaunchPrompts()
        assertEquals(1, ReviewManager.launches)
    }

    @Test
    fun availableUpdateIsDownloadedAndCompleted() {
        // An available update is downloaded and completed during start-up, which clears the flag.
        AppUpdateManager.updateAvailable = true
        TestSupport.startMainScreen()
        TestSupport.idle()
        assertFalse(AppUpdateManager.updateAvailable)
    }

    @Test
    fun thirdSolvedProblemAsksForAReviewAndFallsBackToTheRatingDialog() {
        // The review launch is set to fail. After three solves it is tried once, its failure is
        // logged as "showrateFail2" with value "2", and the RatingDialog is shown in its place.
        TestSupport.settings("{\"showRatingAfterTrial\": true, \"totalTrialThenShowRating\": \"many\"}")
        ReviewManager.launchFailure = IllegalStateException("no Play Store")
        val main = TestSupport.startMainScreen()
        for ((problem, answer) in listOf("1+1" to "2", "2+2" to "4", "3+3" to "6")) TestSupport.solveTyped(main, problem, answer)
        TestSupport.idle()
        assertEquals(1, ReviewManager.launches)
        assertEquals("2", FirebaseAnalytics.events.single { it.first == "showrateFail2" }.second!!.getString("value"))
        assertTrue(ShadowDialog.getLatestDialog() is RatingDialog)
    }

    @Test
    fun sideMenuItemsOpenWhatTheyName() {
        val main = TestSupport.startMainScreen()
        val screen = main.cameraFragment
        TestSupport.tap(screen.menuButton)
        // the drawer slides in as frames are drawn, which the host leaves to the test
        val frame = Canvas(Bitmap.createBitmap(360, 740, Bitmap.Config.ARGB_8888))
        // Each poll draws one frame and then asks whether the drawer is fully open.
        TestSupport.waitFor { main.window.decorView.draw(frame).let { screen.drawer_layout.isDrawerOpen(screen.navView) } }
        val menu = screen.navView.menu
        // History opens its activity. Share and Feedback each start a chooser, and the intent they
        // wrap is read from EXTRA_INTENT.
        menu.performIdentifierAction(R.id.menuHistory, 0)
        menu.performIdentifierAction(R.id.menuShare, 0)
        menu.performIdentifierAction(R.id.menuFeedback, 0)
        val started = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        assertTrue(started.any { it.component?.className == HistoryActivity::class.java.name })
        val shared = started.mapNotNull { it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) }
        // The shared text ends with the app's store details id, and feedback is a mailto SENDTO.
        assertTrue(shared.any { it.action == Intent.ACTION_SEND && it.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.melneza.photomath") })
        assertTrue(shared.any { it.action == Intent.ACTION_SENDTO && it.data.toString() == "mailto:feedback@example.com" })
        // Rate shows the RatingDialog directly.
        menu.performIdentifierAction(R.id.menuRate, 0)
        assertTrue(ShadowDialog.getLatestDialog() is RatingDialog)
    }
}
