package app.chatlock

import androidx.appcompat.app.AlertDialog
import app.chatlock.adapter.ChatAdapter
import app.chatlock.model.ChatBean
import com.telvadex.chatlocker.R

/**
 * Adapter callback that asks before removing the lock for one chat.
 */
class RemoveDialogHandler(private val fragment: ChatListFragment) : ChatAdapter.ChatAdapterListener {
    override fun onItemClick(chatBean: ChatBean) {
        // Every builder step is null-safe, so no dialog appears when the fragment is detached.
        val builder: AlertDialog.Builder? =
            fragment.activity?.let { AlertDialog.Builder(it) }
        val builder2: AlertDialog.Builder? =
            builder?.setTitle(
                fragment.activity?.resources?.getString(
                    R.string.app_name
                )
            )
        val builder3: AlertDialog.Builder? =
            builder2?.setMessage("Do you want to remove lock for " + chatBean.chatname + " from WhatsApp?")
        val builder4: AlertDialog.Builder? = builder3?.setPositiveButton(
            "Yes, Remove it",
            RemoveChatListener(
                fragment,
                chatBean
            )
        )
        val builder5: AlertDialog.Builder? =
            builder4?.setNegativeButton(
                android.R.string.no,
                NoOpClickListener
            )
        builder5
            ?.create()
            ?.show()
    }
}
