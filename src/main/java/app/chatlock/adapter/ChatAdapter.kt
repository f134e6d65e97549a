/*
 * RecyclerView adapter that shows ChatBean rows, each with a chat name, a formatted timestamp and
 * a delete icon. onCreateViewHolder inflates item_chat_locked into a ChatViewHolder, which looks
 * up its child views once. onBindViewHolder then fills those views from the bean at the bound
 * position. A tap on the delete icon goes through DeleteClickListener to this adapter's
 * listener.onItemClick with that row's bean. setData only swaps the list reference and makes no
 * notify call.
 */
package app.chatlock.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.chatlock.model.ChatBean
import com.telvadex.chatlocker.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ChatAdapter(var chatBeans: MutableList<ChatBean>, var listener: ChatAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read once at construction and used for every date format; a later change to the default
     * locale is not picked up.
     */
    var locale: Locale = Locale.getDefault()
    fun setData(list: MutableList<ChatBean>) {
        chatBeans = list
    }

    override fun getItemCount(): Int {
        return chatBeans.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ChatViewHolder).let {
            val bean = chatBeans[position]
            it.chatNameView?.text = bean.chatname
            // Calendar uses the default time zone, so a timeStempt of 0 shows as "1970-01-01,
            // 00:00:00" only on a device set to UTC.
            it.dateView?.text = getFormattedDate(bean.timeStempt, "yyyy-MM-dd, HH:mm:ss")
            // A new listener is made on each bind so that a recycled holder carries the bean of
            // its current position, not an earlier one.
            it.deleteButton?.setOnClickListener( DeleteClickListener(it,bean))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChatViewHolder(LayoutInflater.from(parent.context), parent)
    }

    // Formats epoch millis with the adapter's locale
    private fun getFormattedDate(timeInMillis: Long, format: String): String {
        val mCalendar = Calendar.getInstance()
        mCalendar.timeInMillis = timeInMillis
        return SimpleDateFormat(format, locale).format(mCalendar.time)
    }

    inner class ChatViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_chat_locked, parent, false)) {
        var chatNameView: TextView? = null
        var dateView: TextView? = null
        var deleteButton : ImageView? = null

        /**
         * Lets DeleteClickListener reach the outer adapter's current listener through the holder.
         */
        val adapter: ChatAdapter
            get() = this@ChatAdapter

        init {
            chatNameView = itemView.findViewById(R.id.tvChatName)
            dateView = itemView.findViewById(R.id.tvdate)
            deleteButton = itemView.findViewById(R.id.imgDelete)
            val imageView = itemView.findViewById(R.id.imgLogo) as ImageView
            val mCardView = itemView.findViewById(R.id.mCardItem) as CardView
        }
    }

    /**
     * Receives the bean whose delete icon was tapped.
     */
    interface ChatAdapterListener{
        fun onItemClick(chatBean: ChatBean)
    }

}
