// Stand-in for Google Play Billing (the Play Store is not here), with only what the app calls.
// Prices come from catalogue.properties beside this class. Nothing can be paid: every purchase
// flow answers USER_CANCELED and purchase queries list only the products in bought, which only a
// test's own call may fill. Answers reach the listeners on the main thread, as the real ones do,
// until endConnection.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Properties

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    private var ended = false

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun enablePendingPurchases() = this

        /**
         * Throws NullPointerException without a listener. enablePendingPurchases is not needed
         * here, while the real build throws IllegalArgumentException without either.
         */
        fun build() = BillingClient(listener!!)
    }

    fun startConnection(listener: BillingClientStateListener) = post {
        // Setup never fails here, and onBillingServiceDisconnected is never called.
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = post {
        val catalogue = Properties().apply { load(BillingClient::class.java.getResourceAsStream("catalogue.properties")) }
        val details = params.skus.filter { catalogue.containsKey(it) }.map { SkuDetails(it, catalogue.getProperty(it)) }
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), details)
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) = post {
        // skuType is ignored, so INAPP and SUBS queries both list every bought product, unlike the
        // real client.
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), bought.map { Purchase(listOf(it), Purchase.PurchaseState.PURCHASED) })
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        post { listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null) }
        return BillingResult(BillingResponseCode.OK)
    }

    fun endConnection() {
        ended = true
    }

    private fun post(call: () -> Unit) {
        Handler(Looper.getMainLooper()).post { if (!ended) call() }
    }

    companion object {
        /** Products that purchase queries report as bought; only tests fill it. */
        @JvmField
        val bought = mutableSetOf<String>()

        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}

class BillingResult(val responseCode: Int)

class SkuDetails(val sku: String, val price: String)

class Purchase(val skus: List<String>, val purchaseState: Int) {
    object PurchaseState {
        const val PURCHASED = 1
    }
}

class SkuDetailsParams(val skus: List<String>, val skuType: String)

class BillingFlowParams(val skuDetails: SkuDetails)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}
