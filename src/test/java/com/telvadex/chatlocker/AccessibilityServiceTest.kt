/*
 * Drives MyAccessibilityService with made-up WhatsApp click events and checks what it stores and
 * what it starts. nextStarted() takes the next activity start off Robolectric's queue, so each
 * call consumes one intent and the checks follow the order of the starts. Both tests reach the
 * chat list first, which also creates code 1234.
 */
package com.telvadex.chatlocker

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.accessibility.AccessibilityEvent
import app.chatlock.model.ChatBean
import com.telvadex.chatlocker.service.MyAccessibilityService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccessibilityServiceTest : AppTestBase() {
    /** The service as the system connects it. */
    private fun connect(): MyAccessibilityService = Robolectric.setupService(MyAccessibilityService::class.java).also {
        // onServiceConnected is protected in AccessibilityService, hence reflection;
        // getDeclaredMethod finds it only while MyAccessibilityService itself overrides it, else
        // this throws NoSuchMethodException.
        MyAccessibilityService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(it)
    }

    /** A click in WhatsApp on a view with these texts. */
    private fun MyAccessibilityService.click(vararg texts: String) = onAccessibilityEvent(
        AccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED).apply {
            packageName = "com.whatsapp"
            text.addAll(texts)
        })

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun addButtonOpensWhatsAppAndItsClickStoresTheChatOnce() {
        // Registers a MAIN/LAUNCHER activity for com.whatsapp so that a launch intent for that
        // package resolves; the check below expects that package.
        val whatsApp = ComponentName("com.whatsapp", "com.whatsapp.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(whatsApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            whatsApp, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        enableService()
        val main = launchToChatList()
        val service = connect()
        // The second round clicks the same chat again; the list must still hold one Bob, and the
        // flag must be set and cleared each time.
        repeat(2) {
            main.findViewById<View>(R.id.fabAddChat).performClick()
            assertTrue(prefs.getBoolean("add_to_list", false))
            assertEquals("com.whatsapp", nextStarted()!!.component!!.packageName)
            service.click("Bob", "Bob", "10:15")
            assertEquals(listOf("Bob"), dao.allChats.map { it.chatname })
            assertFalse(prefs.getBoolean("add_to_list", true))
            assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        }
    }

    @Test
    fun clickOnALockedChatOpensTheLockScreen() {
        launchToChatList()
        dao.insert(ChatBean(0, "Bob", System.currentTimeMillis(), 1))
        // Takes one leftover start from the launch off the queue, if any, so the null check below
        // sees only what the clicks start.
        nextStarted()
        val service = connect()
        service.click("Eve", "Eve", "10:15")
        // Eve has no lock and this event's texts differ, so neither click may start anything.
        service.click("Bob", "Ann", "10:15")
        assertNull(nextStarted())
        service.click("Bob", "Bob")
        assertEquals(UnlockActivity::class.java.name, nextStarted()!!.component!!.className)
        service.click("Bob", "Bob", "10:15")
        // Opens the UnlockActivity that the repeated click started. Back must not close it and a
        // wrong code keeps it open. 1234, created by launchToChatList in this same process,
        // finishes it.
        val unlock = open<UnlockActivity>(nextStarted()!!)
        unlock.onBackPressed()
        assertFalse(unlock.isFinishing)
        type(unlock, "9999")
        assertEquals("Pin failed", ShadowToast.getTextOfLatestToast())
        assertFalse(unlock.isFinishing)
        type(unlock, "1234")
        assertEquals("Unlock successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(unlock.isFinishing)
    }
}
