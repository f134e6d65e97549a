/*
 * Receives row clicks from ChatAdapter and asks whether to remove that chat's lock, naming it by
 * chatname. Yes hands the chat to RemoveChatListener, which deletes and refreshes; no uses
 * NoOpClickListener. With no attached activity the chain stops and nothing is shown.
 */
package app.chatlock

import androidx.appcompat.app.AlertDialog
import app.chatlock.adapter.ChatAdapter
import app.chatlock.model.ChatBean
import com.telvadex.chatlocker.R

class RemoveDialogHandler(private val fragment: ChatListFragment) : ChatAdapter.ChatAdapterListener {
    override fun onItemClick(chatBean: ChatBean) {
        fragment.activity?.let { AlertDialog.Builder(it) }
            ?.setTitle(
                fragment.activity?.resources?.getString(
                    R.string.app_name
                )
            )
            ?.setMessage("Do you want to remove lock for " + chatBean.chatname + " from WhatsApp?")
            ?.setPositiveButton(
                "Yes, Remove it",
                RemoveChatListener(
                    fragment,
                    chatBean
                )
            )
            ?.setNegativeButton(
                android.R.string.no,
                NoOpClickListener
            )
            ?.create()
            ?.show()
    }
}
