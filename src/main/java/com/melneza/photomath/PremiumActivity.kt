/*
 * Shows the premium purchase screen. onCreate sets a toolbar with an empty title and an up arrow,
 * and onResume wires the purchase buttons to purChaseAProduct with fixed SKU constants and logs
 * each tap through firebaseLog. The update overrides refresh button labels and visibility from
 * plan titles and show flags.
 */
package com.melneza.photomath

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.melneza.photomath.base.BaseActivity
import com.google.firebase.database.DataSnapshot

class PremiumActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium)


        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.let {
            it.title = ""
        }
        supportActionBar?.setDisplayShowHomeEnabled(true)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

    }

    override fun onResume() {
        super.onResume()

        // Listeners are set in onResume, so they are set again each time the screen returns; each
        // new setOnClickListener replaces the earlier one on that button.
        findViewById<Button>(R.id.startFreeTrial).setOnClickListener {
            // The plan name is matched ignoring case, so "Monthly" picks SKU_MONTHLY; any other
            // value starts no purchase, but the tap is still logged below.
            if (premiumFavorPlan.equals("monthly", true)) {
                purChaseAProduct(SKU_MONTHLY)
            } else if (premiumFavorPlan.equals("yearly", true)) {
                purChaseAProduct(SKU_YEARLY)
            } else if (premiumFavorPlan.equals("weekly", true)) {
                purChaseAProduct(SKU_WEEKLY)
            }

            firebaseLog("TrialTaped", countrycode, premiumFavorPlan)

        }
        findViewById<Button>(R.id.monthly).setOnClickListener {
            purChaseAProduct(SKU_MONTHLY)
            firebaseLog("SubNowTaped", countrycode, SKU_MONTHLY)

        }
        findViewById<Button>(R.id.lifeTime).setOnClickListener {
            purChaseAProduct(SKU_PERMANANT)
            firebaseLog("UnlockNowTaped", countrycode, SKU_PERMANANT)
        }
        // checkRewardAds runs 800 ms later on the main looper.
        Handler(Looper.getMainLooper()).postDelayed({
            checkRewardAds()
        }, 800)

        // A premium user is logged under two event names, a plain one and one prefixed with the
        // app name, and the screen closes; finish() does not return, so the steps below still run.
        if (isUserPremium()) {
            firebaseLog("hasPurchased",countrycode,getString(R.string.app_name))
            firebaseLog(getString(R.string.app_name)+"hasPurchased",countrycode,getString(R.string.app_name))
            finish()
        }

        firebaseLog("Upgrade-Opened", countrycode, "premiumActivity")


        if (showSubGuide) {
            findViewById<TextView>(R.id.subGuide).visibility = View.VISIBLE
        }

    }

    fun checkRewardAds() {
    }

    override fun updateSubscriptionPrice(price: String) {
        // Labels come from monthlyPlanTitle, permanancePlanTitle and monthlyPlanTitleHidePrice.
        findViewById<Button>(R.id.monthly).text = monthlyPlanTitle
        findViewById<Button>(R.id.lifeTime).text = permanancePlanTitle
        findViewById<TextView>(R.id.thenPriceText).text = monthlyPlanTitleHidePrice


    }

    override fun updateDataSnapshot(dataSnapshot: DataSnapshot) {
        // Each flag maps to VISIBLE or GONE; GONE takes the view out of layout, so the remaining
        // options close the gap.
        findViewById<Button>(R.id.lifeTime).visibility =
            if (showPremiumPermanence) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.monthly).visibility =
            if (showPremiumMonth) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.layoutStartFreeTrial).visibility =
            if (showPremiumFavoritePlan) View.VISIBLE else View.GONE

    }

    override fun updatePermanancePrice(price: String) {
        findViewById<Button>(R.id.lifeTime).text = permanancePlanTitle
    }


    override fun updatePremiumPlanSelected(premiumFavorPlan: String) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen;
        // other items go to the superclass.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
