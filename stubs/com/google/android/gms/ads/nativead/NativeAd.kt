// Stand-in for AdMob's native ad (the ad service is not here).
package com.google.android.gms.ads.nativead

class NativeAd(val headline: String) {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
