/*
 * Full-screen lock screen that the accessibility service opens when a chat it has stored is
 * clicked. Like MainActivity, it loads default preferences and observes LockStateSource's state,
 * here through a HomeListener. Back presses do nothing, so the unlock callbacks are the way out. A
 * PIN or fingerprint success calls finishAffinity, which closes this activity and any
 * same-affinity activities below it in its task. Failures only show a toast.
 */
package com.telvadex.chatlocker

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.chatlock.HomeListener
import app.chatlock.util.PreferenceWriter
import lib.pinlock.core.PinLock
import lib.pinlock.data.LockStateSource

class UnlockActivity : AppCompatActivity() {

    companion object {
        private val resultCode: Int = 0
    }

    override fun onBackPressed() {
        // Back navigation is disabled while the lock screen is shown
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested before setContentView, as in MainActivity.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this@UnlockActivity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_unlock)
        // Must be set here before codeCallback.onCodeGenerated writes the code, because the
        // property is lateinit.
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(this@UnlockActivity)
        LockStateSource().getState().observe(this@UnlockActivity, HomeListener(this))
    }

    lateinit var prefsDefault: SharedPreferences

    val fingerprintCallback = object : PinLock.UnlockListener {
        override fun onFingerprintFailed() {
            Toast.makeText(this@UnlockActivity, "Fingerprint failed", Toast.LENGTH_SHORT).show()
        }

        override fun onPinSuccess() {
            Toast.makeText(this@UnlockActivity, "Unlock successfully", Toast.LENGTH_SHORT).show()
            finishAffinity()
        }

        override fun onPinFailed() {
            Toast.makeText(this@UnlockActivity, "Pin failed", Toast.LENGTH_SHORT).show()
        }

        override fun onFingerprintSuccess() {
            Toast.makeText(this@UnlockActivity, "Fingerprint successfull", Toast.LENGTH_SHORT)
                .show()

            finishAffinity()
        }

    }

    /**
     * Saves a generated code under "code" the way MainActivity does, but stays on the lock screen
     * afterwards.
     */
    val codeCallback = object : PinLock.CodeListener {
        override fun onCodeGenerated(encodedCode: String) {
            Toast.makeText(this@UnlockActivity, "Chat lock Code generated", Toast.LENGTH_SHORT)
                .show()
            PreferenceWriter.write(prefsDefault, "code", encodedCode)
        }

        override fun onCodeValidationError() {
            Toast.makeText(this@UnlockActivity, "Code validation error", Toast.LENGTH_SHORT).show()
        }

    }
}
