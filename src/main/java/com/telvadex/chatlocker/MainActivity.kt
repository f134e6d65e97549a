/*
 * Full-screen main screen that shows the chat list only after an unlock or code callback succeeds.
 * onCreate loads the default shared preferences and observes LockStateSource's state with a
 * PinResultListener built on this activity. The two listener objects here react to results with a
 * toast, and on success or a newly generated code they swap a fresh ChatListFragment into
 * container_view. A generated code is written under the key "code", so prefsDefault has to be set
 * in onCreate before that callback fires. Pressing back opens an exit dialog instead of leaving.
 */
package com.telvadex.chatlocker

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.chatlock.ChatListFragment
import app.chatlock.PinResultListener
import app.chatlock.util.PreferenceWriter
import lib.pinlock.core.PinLock
import lib.pinlock.data.LockStateSource

class MainActivity : AppCompatActivity() {
    private lateinit var dialog: AlertDialog

    companion object {
        /**
         * Each call installs a new fragment in place of the current one, so repeated successes
         * replace the list rather than stacking it. Calling commit() after the activity state is
         * saved throws.
         */
        fun replaceFragment(activity: MainActivity) {
            activity.fragment = ChatListFragment()
            activity.supportFragmentManager.beginTransaction()
                .apply {
                    replace(
                        R.id.container_view, activity.fragment!!
                    )
                }.commit()
        }

    }


    override fun onBackPressed() {
        // The field is set to the dialog that show() returns, and the cancel listener reads this
        // field when it is clicked.
        dialog = AlertDialog.Builder(this@MainActivity).apply {
            val viewGroup: ViewGroup? = findViewById(android.R.id.content)
            // The content root is passed only for layout parameters, and attachToRoot false leaves
            // the view for setView to attach.
            val dialogView: View = LayoutInflater.from(this@MainActivity)
                .inflate(R.layout.quite_dialog, viewGroup, false)
            val btCancel: Button = dialogView.findViewById(R.id.btnCancel)
            val btExit: Button = dialogView.findViewById(R.id.btnExit)
            // The cancel button only closes the dialog, while the exit button below finishes this
            // task's activities.
            btCancel.setOnClickListener { dialog.dismiss() }
            btExit.setOnClickListener { finishAffinity() }
            setView(dialogView)
        }.show()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this@MainActivity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_main)
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
        LockStateSource().getState().observe(this@MainActivity, PinResultListener(this@MainActivity))
    }

    override fun onResume() {
        super.onResume()

    }


    /**
     * Null until replaceFragment first runs.
     */
    private var fragment: ChatListFragment? = null

    lateinit var prefsDefault: SharedPreferences

    /**
     * Only the success paths open the chat list, and failures just show a toast.
     */
    val fingerprintCallback = object : PinLock.UnlockListener {
        override fun onFingerprintFailed() {
            Toast.makeText(this@MainActivity, "Fingerprint failed", Toast.LENGTH_SHORT).show()
        }

        override fun onPinSuccess() {
            Toast.makeText(this@MainActivity, "Unlock successfully", Toast.LENGTH_SHORT).show()
            replaceFragment(this@MainActivity)
        }

        override fun onPinFailed() {
            Toast.makeText(this@MainActivity, "Pin failed", Toast.LENGTH_SHORT).show()
        }

        override fun onFingerprintSuccess() {
            replaceFragment(this@MainActivity)
        }
    }

    val codeCallback = object : PinLock.CodeListener {
        override fun onCodeGenerated(encodedCode: String) {
            Toast.makeText(this@MainActivity, "Chatlock code generated", Toast.LENGTH_SHORT).show()
            PreferenceWriter.write(prefsDefault, "code", encodedCode)
            replaceFragment(this@MainActivity)
        }

        override fun onCodeValidationError() {
            Toast.makeText(this@MainActivity, "Code validation error", Toast.LENGTH_SHORT).show()
        }

    }
}
