/*
 * Builds the lock screen once the has-pin check arrives: mode 1 when a pin exists, else 0. It gets
 * the code saved under "code" in the activity's default prefs and the activity's callbacks, then
 * goes into container_view.
 */
package app.chatlock

import androidx.lifecycle.Observer
import com.beautycoder.pflockscreen.fragments.PFLockScreenFragment
import com.beautycoder.pflockscreen.security.PFResult
import com.telvadex.chatlocker.R
import com.telvadex.chatlocker.UnlockActivity

/**
 * Receives the has-pin check for UnlockActivity, as PinResultListener does for MainActivity, and
 * shows the unlock screen or the create-code screen.
 */
class HomeListener(private val activity: UnlockActivity) : Observer<PFResult<Boolean>> {
    override fun onChanged(value: PFResult<Boolean>) {
        // A null result counts as no pin, so the create screen is shown.
        val hasPin = value.result == true
        val fragment = PFLockScreenFragment()
        fragment.setConfiguration(
            PinResultListener.lockScreenBuilder(activity, hasPin).setMode(if (hasPin) 1 else 0).build()
        )
        fragment.setEncodedPinCode(activity.prefsDefault.getString("code", ""))
        fragment.setLoginListener(activity.fingerprintCallback)
        fragment.setCodeCreateListener(activity.codeCallback)
        fragment.setOnLeftButtonClickListener(LeftButtonListener(activity))
        // replace drops any lock screen already in container_view, so a second result does not
        // stack two.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.container_view, fragment)
            .commit()
    }
}
