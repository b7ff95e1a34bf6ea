// Stand-in for AdMob's native ad template view (the ad service is not here): a plain grey
// placeholder showing the ad's headline.
package com.google.android.ads.nativetemplates

import com.google.android.gms.ads.AdView
import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd

/**
 * A TextView here, through AdView; the real template is a FrameLayout.
 */
class TemplateView(context: Context, attrs: AttributeSet?) : AdView(context, attrs) {
    fun setNativeAd(nativeAd: NativeAd) {
        loadAd(AdRequest.Builder().build())
        text = nativeAd.headline
    }
}
