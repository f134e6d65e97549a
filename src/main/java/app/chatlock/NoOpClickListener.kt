/*
 * Dialog button listener that does nothing, used where a button only dismisses the dialog.
 */
package app.chatlock

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
