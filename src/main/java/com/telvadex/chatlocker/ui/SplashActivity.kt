/*
 * Full-screen splash that opens MainActivity after a 3000 ms delay, shows a StartApp ad and
 * finishes itself. The delayed runnable is shared by onCreate, onStop and onRestart: leaving the
 * screen cancels the pending start, and coming back restarts the full delay.
 */
package com.telvadex.chatlocker.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.telvadex.chatlocker.MainActivity
import com.telvadex.chatlocker.R
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK

class SplashActivity : AppCompatActivity() {
    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity and the
     * runnable runs there.
     */
    private val handler = Handler()
    private val showMainRunnable = object : Runnable {
        override fun run() {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            StartAppAd.showAd(this@SplashActivity)
            // finish removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)

        // MainActivity opens after 3000 ms unless onStop removes the callback first; onRestart
        // posts it again.
        handler.postDelayed(showMainRunnable, 3000)
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

        StartAppAd.disableSplash();
    }
    override fun onStop() {
        super.onStop()

        handler.removeCallbacks(showMainRunnable)
    }

    override fun onRestart() {
        super.onRestart()
        handler.postDelayed(showMainRunnable, 3000)
    }


}
