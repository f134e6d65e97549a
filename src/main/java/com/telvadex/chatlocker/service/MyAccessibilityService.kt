/*
 * Accessibility service that guards chats in WhatsApp by watching its view clicks.
 * onServiceConnected must run first: it subscribes to events, loads the default preferences and
 * makes sure the shared AppDatabase exists. For a qualifying click, the chat name is looked up
 * with getCount. When the "add_to_list" preference is set, the name is inserted if it is absent,
 * the flag is cleared and MainActivity opens. Otherwise, a name counted at least once opens
 * UnlockActivity.
 */
package com.telvadex.chatlocker.service

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.accessibility.AccessibilityEvent
import app.chatlock.model.ChatBean
import app.chatlock.util.PreferenceWriter
import com.brivizo.whousemywifi.database.AppDatabase
import com.telvadex.chatlocker.MainActivity
import com.telvadex.chatlocker.UnlockActivity

class MyAccessibilityService : AccessibilityService() {

    /**
     * Stays null if building failed, and the ?. calls below then yield null instead of throwing.
     */
    private var database: AppDatabase? = null
    private lateinit var prefsDefault: SharedPreferences
    private val serviceInfo = AccessibilityServiceInfo()


    override fun onAccessibilityEvent(accessibilityEvent: AccessibilityEvent) {

        // All event types are subscribed to, but only clicks are acted on.
        when (accessibilityEvent.eventType) {
            AccessibilityEvent.TYPE_VIEW_CLICKED -> {
                when (accessibilityEvent.packageName) {
                    "com.whatsapp" -> {
                        // List.toString yields "[a, b, ...]"; dropping the first and last characters
                        // removes the brackets, so "[Bob, Bob]" becomes "Bob, Bob".
                        val text = accessibilityEvent.text.toString()
                        // An empty text list prints as "[]", which becomes "" and returns below.
                        val txt = text.substring(1, text.length - 1)
                        if (txt == "") {
                            return
                        }
                        try {
                            // A comma inside a name also splits it. For example, "Smith, Ann,
                            // Smith, Ann" gives "Smith" and "Ann", which differ, so the click is
                            // ignored.
                            val names = txt.split(",".toRegex()).toTypedArray()
                            if (names.size < 2) {
                                return
                            }

                            // This trim drops every character up to the space code, control
                            // characters included.
                            val firstName = names[0].trim { it <= ' ' }
                            val secondName = names[1].trim { it <= ' ' }
                            // Only a click whose first two text parts match after trimming is
                            // handled; names[0] is then used untrimmed as the lookup key.
                            if (firstName == secondName) {
                                val chatName = names[0]
                                val count = database?.getDao()?.getCount(chatName)
                                val addToList = prefsDefault.getBoolean("add_to_list",false)
                                if (addToList){
                                    val chatBean = ChatBean(
                                        0,
                                        chatName,
                                        System.currentTimeMillis(),
                                        1
                                    )
                                    // A null count, from a missing database, skips the insert, and
                                    // the count check keeps a name from being added twice.
                                    if (count == 0) {
                                        database?.getDao()?.insert(chatBean)
                                    }
                                    // The flag is cleared after one add, so later clicks go back
                                    // to the lock check.
                                    PreferenceWriter.write(prefsDefault,"add_to_list",false)
                                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from
                                    // a service context.
                                    startActivity(
                                        Intent(this, MainActivity::class.java).addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK))
                                } else {
                                    if (count != null && count >= 1) {
                                        startActivity(
                                            Intent(this, UnlockActivity::class.java).addFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK))
                                    }
                                }


                            }
                        } catch (e: Exception) {
                        }

                    }

                }

            }
        }
    }


    override fun onInterrupt() {

    }

    override fun onServiceConnected() {

        serviceInfo.eventTypes = AccessibilityEvent.TYPES_ALL_MASK
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(this@MyAccessibilityService)
        serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC
        // For each event type, the service is notified only after 100 ms pass with no newer event
        // of that type.
        serviceInfo.notificationTimeout = 100
        setServiceInfo(serviceInfo)

        try {
            if (AppDatabase.instance == null) {
                // Locks the same companion object that getInstance synchronizes on, so the two
                // paths cannot build two databases.
                synchronized(AppDatabase.Companion) {
                    if (AppDatabase.instance == null)
                        AppDatabase.instance = AppDatabase.buildDatabase(
                            this@MyAccessibilityService
                        )
                }
            }
        } catch (e: Exception) {
            e.stackTrace
        }

        // If building threw, instance stays null, and so does database.
        database = AppDatabase.instance

    }


}
