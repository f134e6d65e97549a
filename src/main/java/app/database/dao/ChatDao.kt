package app.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import app.chatlock.model.ChatBean

@Dao
interface ChatDao {
    /**
     * Rows locked under this chat name.
     */
    @Query("SELECT COUNT(*) FROM ChatBean WHERE chatname = :name")
    fun getCount(name: String): Int

    /**
     * With id 0 Room assigns a new id, so the same chat name can be stored twice.
     */
    @Insert
    fun insert(chatBean: ChatBean)

    /**
     * Room returns an ArrayList, which ChatListFragment casts to.
     */
    @get:Query("SELECT * FROM ChatBean")
    val allChats: List<ChatBean>

    /**
     * Matches rows on the primary key id alone.
     */
    @Delete
    fun deleteLock(chatBean: ChatBean)
}
