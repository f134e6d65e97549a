/*
 * Click handler that shows a long toast reading "Left button pressed" over the given
 * UnlockActivity and does nothing else.
 */
package app.chatlock

import android.view.View
import android.widget.Toast
import com.telvadex.chatlocker.UnlockActivity

class LeftButtonListener(val activity: UnlockActivity) : View.OnClickListener{
    override fun onClick(v: View?) {
        Toast.makeText(activity, "Left button pressed", Toast.LENGTH_LONG).show()
    }

}
