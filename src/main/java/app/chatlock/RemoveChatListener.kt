/*
 * Positive button of the remove dialog: deletes the chat's lock row through the DAO, then reloads
 * the fragment's adapter from loadChats so the list and empty-state view match the database.
 */
package app.chatlock

import android.content.DialogInterface
import app.chatlock.adapter.ChatAdapter
import app.chatlock.model.ChatBean
import com.brivizo.whousemywifi.database.AppDatabase

class RemoveChatListener(private val fragment: ChatListFragment, private val chatBean: ChatBean) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.activity?.let {
            AppDatabase.getInstance(it)?.getDao()?.deleteLock(chatBean)
        }

        val adapter: ChatAdapter? = fragment.adapter
        adapter?.let {
            it.setData(fragment.loadChats())
            it.notifyDataSetChanged()
        }
    }
}
