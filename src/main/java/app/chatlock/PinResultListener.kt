/*
 * Reacts to a PFResult telling whether a pin code is stored, and builds the lock screen to match.
 * With a stored pin the PFLockScreenFragment checks input against the encoded code saved under
 * "code" in MainActivity's preferences and reports to fingerprintCallback; without one it asks for
 * a new code and reports to codeCallback. The fragment then replaces whatever is in
 * container_view. An error in the result only shows a toast, and a null result does nothing.
 */
package app.chatlock

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import com.beautycoder.pflockscreen.PFFLockScreenConfiguration
import com.beautycoder.pflockscreen.fragments.PFLockScreenFragment
import com.beautycoder.pflockscreen.security.PFResult
import com.telvadex.chatlocker.MainActivity
import com.telvadex.chatlocker.R

class PinResultListener<T>(private val activity: MainActivity) : Observer<PFResult<T>?> {
    override fun onChanged(value: PFResult<T>?) {
        if (value != null) {
            if (value.error != null) {
                Toast.makeText(activity, "Can not get pin code info", Toast.LENGTH_SHORT).show()
            } else {

                //check haspin
                var hasPin = value.result as Boolean

                // The result is cast to Boolean whatever T is, so a non-Boolean result throws
                // before this line.
                val builder = lockScreenBuilder(activity, hasPin)

                val fragment = PFLockScreenFragment()
                fragment.setOnLeftButtonClickListener(LockButtonListener(activity))

                // 1 authenticates with the stored code, 0 creates a new one
                builder.setMode(if (hasPin) 1 else 0)
                if (hasPin) {
                    fragment.setEncodedPinCode(activity.prefsDefault.getString("code", ""))
                    fragment.setLoginListener(activity.fingerprintCallback)
                }
                fragment.setConfiguration(builder.build())
                // The create listener is set in both modes, while the login listener is set only
                // when a pin is stored.
                fragment.setCodeCreateListener(activity.codeCallback)

                val fm = activity.supportFragmentManager
                fm.beginTransaction()
                    .replace(R.id.container_view, fragment)
                    .commit()

                Log.e("TAG", "Result " + value.result)
            }
        }
    }

    companion object {
        /**
         * The lock screen's look, shared with HomeListener; the mode is set by the caller.
         */
        fun lockScreenBuilder(context: Context, hasPin: Boolean): PFFLockScreenConfiguration.Builder =
            PFFLockScreenConfiguration.Builder(context)
                .setTitle(if (hasPin) "Unlock with your pin code or fingerprint" else "Create Code")
                .setCodeLength(4)
                .setLeftButton("Can't remeber")
                .setNewCodeValidation(true)
                .setNewCodeValidationTitle("Please input code again")
                .setUseFingerprint(true)
    }
}
