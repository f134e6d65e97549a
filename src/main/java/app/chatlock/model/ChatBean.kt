/*
 * Room entity for one chat row; an id of 0 lets Room generate the key.
 */
package app.chatlock.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ChatBean(@PrimaryKey(autoGenerate = true) var id : Int = 0 , var chatname : String , var timeStempt : Long , var locked : Int)
