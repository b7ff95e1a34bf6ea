// Stand-in for AdMob (the ad service is not here): a loaded ad is a plain grey "Ad" placeholder.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

open class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun loadAd(adRequest: AdRequest) {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdLoader private constructor(private val listener: NativeAd.OnNativeAdLoadedListener) {
    class Builder(context: Context, adUnitId: String) {
        private var listener: NativeAd.OnNativeAdLoadedListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { this.listener = listener }

        fun build() = AdLoader(listener!!)
    }

    /**
     * Calls the listener at once, inside loadAd; the real AdLoader answers later, after loading
     * over the network.
     */
    fun loadAd(adRequest: AdRequest) = listener.onNativeAdLoaded(NativeAd("Ad"))
}
