/*
 * Application entry point that records user consent with the StartApp SDK when the process starts,
 * before any activity runs.
 */
package com.telvadex.chatlocker

import androidx.multidex.MultiDexApplication
import com.startapp.sdk.adsbase.StartAppSDK

class MyApp : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        StartAppSDK.setUserConsent(
            this,
            "pas",
            System.currentTimeMillis(),
            true
        )
    }
}
