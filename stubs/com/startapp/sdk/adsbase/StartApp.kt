// Stand-in for the StartApp ad SDK, which the registry does not serve: ads are not rebuilt, so it
// shows no ad and calls no network. Only the members the app calls.
package com.startapp.sdk.adsbase

import android.content.Context
import android.util.Log

object StartAppSDK {
    fun init(context: Context, appId: String, returnAds: Boolean) {}

    fun setUserConsent(context: Context, consentType: String, timestamp: Long, granted: Boolean) {}
}

object StartAppAd {
    fun showAd(context: Context) {
        Log.i("StartAppAd", "showAd: the stand-in shows no ad")
    }

    fun disableSplash() {}
}
