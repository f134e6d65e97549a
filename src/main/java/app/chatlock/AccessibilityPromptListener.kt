/*
 * Handles both buttons of the accessibility prompt with one class: the index given at
 * construction, not the button passed to onClick, picks whether to open settings or finish the
 * activity.
 */
package app.chatlock

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

/**
 * The accessibility prompt's buttons: 0 opens the accessibility settings, 1 closes the screen.
 */
class AccessibilityPromptListener(private val which: Int, private val fragment: ChatListFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, button: Int) {
        if (which == 0) {
            fragment.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
        } else {
            fragment.activity?.finish()
        }
    }
}
