/*
 * Loads remote settings for the activity from one Firebase Realtime Database node and keeps them
 * in public mutable fields that start with built-in defaults. onCreate registers a value listener
 * on that node. Each snapshot is walked child by child, and any child whose key matches a known
 * name is copied into its field. Some keys then call an open hook so a subclass can react at once,
 * and onDestroy detaches the listener. Subclasses that read the fields before the first snapshot
 * arrives see only the defaults.
 */
package com.melneza.photomath.base

import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

open class BaseFirebaseDBActivity : AppCompatActivity() {
    val database: FirebaseDatabase = Firebase.database
    /**
     * The path is fixed, so every subclass reads the same node. A key that is missing from that
     * node leaves its field at the default.
     */
    val myRef: DatabaseReference = database.reference.child("Android").child("PhotoMath").child("4")

    val TAG: String = "BaseFirebaseDBActivity"

    /**
     * Each field below keeps its value until a snapshot brings its matching key. A value from an
     * earlier snapshot stays in place if a later snapshot drops that key.
     */
    var allowUpdated = true
    var localSolver = true
    var micResults = true
    var directRate = true
    var totalTrial = 10
    var allowAdReward = true
    var totalTrialThenShowRating = 2
    var premiumFavorPlan: String = "monthly_hide_price"
    var adsFullScreenCounter = 60
    var showAds = true

    /**
     * These stay empty strings until the node supplies them.
     */
    var injectCSS: String = ""
    var injectJS: String = ""
    var injectCSSCymath: String = ""
    var injectJSCymath: String = ""

    var enableGService = true
    var enableCymath = false
    var weeklyPremiumFormatText = "3-days trial free, then %s/week"
    var monthlyPremiumFormatText = "Monthly       %s"
    var monthlyPremiumFormatTextExtra = "then %s per month"
    var yearlyPremiumFormatTextExtra = "then %s per year"
    var weeklyPremiumFormatTextExtra = "then %s per week"
    var quarterlyPremiumFormatText =  "3-days trial free, then %s/3 months"
    var permananceFormatText = "Onetime payment  -   %s"
    var freeCountry = ""

    var showIAPAfterLaunch = false
    var adsPremium = false
    var showRatingAfterTrial = false
    var showRatingAfterLaunch = false
    var enablePremium = false
    var showPremiumFavoritePlan = false
    var showPremiumMonth = false
    var showPremiumPermanence = false
    var allowAccessCast = false
    var allowStep = false

    var enableAllDevices = false
    var showSubGuide = false
    var requireConnectTVToCast = false

    var countCast = 0

    var hideOtherPlan = false
    var hidePremiumBackButton = false

    var totalTrialTimesForRating = 0
    var totalTrialTimesForPremium = 0

    /**
     * The listener is kept so that onDestroy can remove the same instance that was registered.
     */
    private var valueEventListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read from the database
        myRef.keepSynced(true)
        // Firebase delivers these callbacks on the main thread: once with the current value and
        // again on every change. The process* hooks below can therefore fire many times during the
        // activity's life, until onDestroy removes the listener.
        valueEventListener = myRef.addValueEventListener(object : ValueEventListener {
            // Child keys within a snapshot are distinct, so each child matches at most one branch.
            // Children with unknown keys are only logged.
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                val value = dataSnapshot.value
                Log.d(TAG, "Value is: $value")
                for (child in dataSnapshot.children) {
                    Log.v(TAG, "" + child.key)
                    Log.v(TAG, "" + child.value)
                    if ("injectCSS" == child.key) {
                        injectCSS = child.value.toString()
                    }
                    if ("injectJS" == child.key) {
                        injectJS = child.value.toString()
                    }
                    if ("injectCSSCymath" == child.key) {
                        injectCSSCymath = child.value.toString()
                    }
                    if ("injectJSCymath" == child.key) {
                        injectJSCymath = child.value.toString()
                    }
                    if ("enableCymath" == child.key) {
                        // Keys read with an as Boolean cast must hold JSON booleans. Any other
                        // type makes the cast throw inside this callback.
                        enableCymath  = child.value as Boolean
                    }
                    if ("enableGService" == child.key) {
                        enableGService  = child.value as Boolean
                    }
                    if ("localSolver" == child.key) {
                        localSolver  = child.value as Boolean
                    }
                    if ("micResults" == child.key) {
                        micResults  = child.value as Boolean
                    }
                    if ("enablePremium" == child.key) {
                        enablePremium  = child.value as Boolean
                        // freeCountry is a substring test without case. For example, freeCountry
                        // "VN,TH" with country code "vn" forces enablePremium to false.
                        if (freeCountry.isNotEmpty() && freeCountry.contains(getCountrycode(), ignoreCase = true)) {
                            enablePremium = false
                        }
                        // The hook runs after the country override, so it sees the final
                        // enablePremium value for this child.
                        processPremiumStatus()
                    }
                    if ("allowUpdated" == child.key) {
                        allowUpdated  = child.value as Boolean
                        // Hooks run in the middle of the loop. Fields for children not yet visited
                        // in this snapshot still hold their earlier values when the hook executes.
                        processUpdated()
                    }
                    if ("directRate" == child.key) {
                        directRate  = child.value as Boolean
                    }
                    if ("adsPremium" == child.key) {
                        adsPremium  = child.value as Boolean
                    }
                    if ("allowAccessCast" == child.key) {
                        allowAccessCast = child.value as Boolean
                        // The premium hook also fires on this key, so a subclass may see
                        // processPremiumStatus several times in one snapshot.
                        processPremiumStatus()
                    }
                    if ("showSubGuide" == child.key) {
                        showSubGuide = child.value as Boolean
                    }
                    if ("showIAPAfterLaunch" == child.key) {
                        showIAPAfterLaunch  = child.value as Boolean
                        processShowIAPAfterLaunch()
                    }
                    if ("showPremiumFavoritePlan" == child.key) {
                        showPremiumFavoritePlan  = child.value as Boolean
                    }
                    if ("showPremiumMonth" == child.key) {
                        showPremiumMonth  = child.value as Boolean
                    }
                    if ("showPremiumPermanence" == child.key) {
                        showPremiumPermanence  = child.value as Boolean
                    }
                    if ("showRatingAfterLaunch" == child.key) {
                        showRatingAfterLaunch  = child.value as Boolean
                        processShowRatingAfterLaunch()
                    }
                    if ("showRatingAfterTrial" == child.key) {
                        showRatingAfterTrial  = child.value as Boolean
                    }
                    if ("allowAdReward" == child.key) {
                        allowAdReward  = child.value as Boolean
                    }
                    if ("totalTrial" == child.key) {
                        // Numbers are parsed through their text form. A stored 5 gives 5, while
                        // "5.5" or "abc" gives null and falls back to 10.
                        totalTrial  = child.value.toString().toIntOrNull() ?: 10
                    }
                    if ("totalTrialThenShowRating" == child.key) {
                        totalTrialThenShowRating  = child.value.toString().toIntOrNull() ?: 2
                    }
                    if ("premiumFavorPlan" == child.key) {
                        // This cast requires a string value. The same value is then passed to the
                        // hook.
                        premiumFavorPlan  = child.value as String
                        updatePremiumPlanSelected(premiumFavorPlan)
                    }
                    if ("adsFullScreenCounter" == child.key) {
                        adsFullScreenCounter  = child.value.toString().toIntOrNull() ?: 60
                    }
                    if ("weeklyPremiumFormatText" == child.key) {
                        weeklyPremiumFormatText = child.value.toString()
                    }
                    if ("freeCountry" == child.key) {
                        freeCountry = child.value.toString()
                        // The same country check appears here and under enablePremium. Whichever
                        // of the two keys is read second, the override still leaves the field
                        // false.
                        if (freeCountry.isNotEmpty() && freeCountry.contains(getCountrycode(), ignoreCase = true)) {
                            enablePremium = false
                        }
                    }
                    if ("monthlyPremiumFormatText" == child.key) {
                        monthlyPremiumFormatText = child.value.toString()
                    }
                    if ("quarterlyPremiumFormatText" == child.key) {
                        quarterlyPremiumFormatText = child.value.toString()
                    }
                    if ("yearlyPremiumFormatText" == child.key) {
                        permananceFormatText = child.value.toString()
                    }
                    if ("hideOtherPlan" == child.key) {
                        hideOtherPlan = child.value as Boolean
                    }
                    if ("allowStep" == child.key) {
                        allowStep = child.value as Boolean
                    }
                    if ("hidePremiumBackButton" == child.key) {
                        hidePremiumBackButton = child.value as Boolean
                    }
                    if ("showAds" == child.key) {
                        showAds = child.value as Boolean
                    }
                    // The hook receives the whole snapshot rather than the current child, so a
                    // subclass can read keys this class does not handle.
                    updateDataSnapshot(dataSnapshot)
                }
            }

            // When a read fails, only a warning is logged and every field keeps its current value.
            override fun onCancelled(error: DatabaseError) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException())
            }
        })
    }

    /**
     * The hooks are empty here and are meant for subclasses. They are called from the listener
     * callback, once for each matching key in each snapshot.
     */
    open fun processUpdated() {

    }

    open fun processShowRatingAfterLaunch() {

    }

    open fun processShowIAPAfterLaunch() {

    }

    open fun processPremiumStatus() {

    }

    /**
     * The argument is the value just stored in premiumFavorPlan.
     */
    open fun updatePremiumPlanSelected(premiumFavorPlan: String) {

    }

    open fun updateDataSnapshot(dataSnapshot: DataSnapshot) {

    }

    // Network country first, falling back to the locale's country
    open fun getCountrycode(): String {
        // The result is compared with freeCountry ignoring case, so it does not matter whether the
        // network code and the locale country come back in upper or lower case.
        val tm = getSystemService (TELEPHONY_SERVICE) as TelephonyManager
        var countryCode = tm.networkCountryIso
        if(countryCode == "") {
            countryCode = resources.configuration.locale.country
        }
        return countryCode
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener stops callbacks into a destroyed activity. Otherwise the anonymous
        // listener would keep referencing the activity, and its hooks would keep running.
        valueEventListener?.let { myRef.removeEventListener(it) }
    }
}
