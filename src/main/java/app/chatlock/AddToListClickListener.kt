/*
 * Handles the add-chat button: sets the add_to_list preference to true in the fragment's default
 * preferences, then starts the launch intent for the com.whatsapp package through the fragment's
 * activity.
 */
package app.chatlock

import android.view.View
import app.chatlock.util.PreferenceWriter

class AddToListClickListener(private val fragment: ChatListFragment) : View.OnClickListener{
    override fun onClick(v: View?) {
        run {
            PreferenceWriter.write(
                fragment.prefsDefault,
                "add_to_list",
                true
            )
            val launchIntentForPackage =
                fragment.activity?.packageManager?.getLaunchIntentForPackage("com.whatsapp")
            fragment.activity?.startActivity(launchIntentForPackage)
        }
    }
}
