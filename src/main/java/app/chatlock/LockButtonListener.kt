/*
 * Click listener for the lock screen's left button, attached by PinResultListener; it only shows a
 * long toast on the given activity.
 */
package app.chatlock

import android.view.View
import android.widget.Toast
import com.telvadex.chatlocker.MainActivity

class LockButtonListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        Toast.makeText(activity, "Left button pressed", Toast.LENGTH_LONG).show()
    }
}
