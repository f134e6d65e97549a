/*
 * Delete-icon click handler that forwards its row's ChatBean to the adapter's listener.
 */
package app.chatlock.adapter

import android.view.View
import app.chatlock.model.ChatBean

class DeleteClickListener(val holder: ChatAdapter.ChatViewHolder, val chatBean: ChatBean):View.OnClickListener{
    override fun onClick(p0: View?) {
        holder.adapter.listener.onItemClick(chatBean)
    }

}
