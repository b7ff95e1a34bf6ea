/*
 * Connects to billing on create, reads existing subscriptions and one-time products to set the
 * premium flag, and fetches the four products' details into skuDetails and the plan titles. The
 * premium flag lives in preferences behind isPremiumUser, whose setter calls processPremiumStatus
 * so subclasses can react. A purchase can be started only for a product whose details have come
 * back, and the connection ends in onDestroy.
 */
package com.melneza.photomath.base

import android.content.Intent
import android.os.Bundle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.melneza.photomath.PremiumActivity
import com.melneza.photomath.utils.SharedPreferenceUtils

/**
 * Billing, the premium state, analytics and the rating request, between the remote settings and
 * BaseActivity.
 */
open class BaseAdmobActivity : BaseFirebaseDBActivity() {
    /**
     * Product ids: weekly, monthly and yearly are queried as subscriptions, lifetime as a one-time
     * product.
     */
    val SKU_MONTHLY = "premium_monthly"
    val SKU_YEARLY = "premium_yearly"
    val SKU_WEEKLY = "premium_weekly"
    val SKU_PERMANANT = "premium_lifetime"

    var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * JvmField exposes it to Java as a plain field.
     */
    @JvmField
    var countrycode = ""

    /** Billing's last answer, kept for the next screens: set only by purchases that billing reports as paid. */
    var isPremiumUser: Boolean
        get() = SharedPreferenceUtils(this).getBoolean("isPremiumUser", false)
        set(value) {
            SharedPreferenceUtils(this).putBoolean("isPremiumUser", value)
            // Every assignment, even of the same value, calls processPremiumStatus.
            processPremiumStatus()
        }
    var monthlyPlanTitle = ""
    var monthlyPlanTitleHidePrice = ""
    var permanancePlanTitle = ""

    private lateinit var billingClient: BillingClient
    private val skuDetails = mutableMapOf<String, SkuDetails>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        countrycode = getCountrycode()
        billingClient = BillingClient.newBuilder(this)
            .setListener { _, purchases -> if (isPaid(purchases)) isPremiumUser = true }
            .enablePendingPurchases()
            .build()
        // All queries wait for setup; a failed setup leaves the stored premium state and no
        // prices.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                // The queries nest so premium is set once from both lists together: a paid
                // subscription or a paid one-time product makes it true, and neither makes it
                // false.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, subscriptions ->
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, products -> isPremiumUser = isPaid(subscriptions + products) }
                }
                // Both detail queries feed updatePrices.
                billingClient.querySkuDetailsAsync(SkuDetailsParams(listOf(SKU_MONTHLY, SKU_YEARLY, SKU_WEEKLY), BillingClient.SkuType.SUBS), ::updatePrices)
                billingClient.querySkuDetailsAsync(SkuDetailsParams(listOf(SKU_PERMANANT), BillingClient.SkuType.INAPP), ::updatePrices)
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        billingClient.endConnection()
    }

    /**
     * Every returned product is kept for purchase, and only monthly and lifetime also build their
     * titles from the price; the result code is not checked, and a null list changes nothing.
     */
    private fun updatePrices(billingResult: BillingResult, details: List<SkuDetails>?) {
        details?.forEach {
            skuDetails[it.sku] = it
            if (it.sku == SKU_MONTHLY) {
                monthlyPlanTitle = monthlyPremiumFormatText.format(it.price)
                monthlyPlanTitleHidePrice = monthlyPremiumFormatTextExtra.format(it.price)
                updateSubscriptionPrice(it.price)
            } else if (it.sku == SKU_PERMANANT) {
                permanancePlanTitle = permananceFormatText.format(it.price)
                updatePermanancePrice(it.price)
            }
        }
    }

    /**
     * Pending purchases do not count; a null list counts as none.
     */
    private fun isPaid(purchases: List<Purchase>?) = purchases.orEmpty().any { it.purchaseState == Purchase.PurchaseState.PURCHASED }

    fun isUserPremium() = isPremiumUser

    /** Starts billing's purchase flow for a product whose price billing has reported. */
    fun purChaseAProduct(sku: String) {
        // A product whose details have not arrived does nothing.
        val details = skuDetails[sku] ?: return
        billingClient.launchBillingFlow(this, BillingFlowParams(details))
    }

    fun showPremium() {
        startActivity(Intent(this, PremiumActivity::class.java))
    }

    fun rateApp() {
        val manager = ReviewManagerFactory.create(this)
        // The review flow launches only if its request succeeded.
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) manager.launchReviewFlow(this, request.getResult())
        }
    }

    /**
     * Does nothing while firebaseAnalytics is null.
     */
    fun firebaseLog(event: String, country: String, value: String) {
        firebaseAnalytics?.logEvent(event, Bundle().apply {
            putString("country", country)
            putString("value", value)
        })
    }

    /**
     * Hooks for subclasses, called with billing's formatted price string.
     */
    open fun updateSubscriptionPrice(price: String) {
    }

    open fun updatePermanancePrice(price: String) {
    }
}
