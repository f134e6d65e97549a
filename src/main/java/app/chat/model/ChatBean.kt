package app.chat.model

/**
 * id defaults to 0; timeStempt is epoch milliseconds.
 */
data class ChatBean(var id : Int = 0 , var chatname : String , var timeStempt : Long)
