/*
 * Checks the chat list MainActivity shows after code 1234 is created: rows from the DAO, the empty
 * state, removing a lock, the accessibility prompt, the menu's intents and the quit dialog. All
 * but the prompt test enable the service first so no prompt stands in front of the list. The
 * dialog helpers read whatever dialog Robolectric saw last, so each check must follow the click
 * that shows its dialog.
 */
package com.telvadex.chatlocker

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.chatlock.model.ChatBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ChatListTest : AppTestBase() {
    /**
     * RecyclerView creates its row views only in a layout pass, so without this getChildAt(0)
     * would find no row.
     */
    private fun rows(main: MainActivity): RecyclerView = layOut(main.findViewById(R.id.chatList))

    /**
     * Fails with ClassCastException if the last dialog is of another type.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun message() = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun click(button: Int) {
        latestDialog().getButton(button).performClick()
        // Runs what the click posted to the main looper before the test checks the result.
        idle()
    }

    @Test
    fun listShowsTheToolbarMenuAndEachLockedChat() {
        enableService()
        // Inserted before the launch so the row is in the database when the list first loads.
        dao.insert(ChatBean(0, "Bob", 1_700_000_000_000, 1))
        val main = launchToChatList()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Chat Locker", toolbar.title)
        assertNotNull(toolbar.menu.findItem(R.id.action_privacy))
        val row = rows(main).getChildAt(0)
        assertEquals("Bob", row.findViewById<TextView>(R.id.tvChatName).text)
        // Builds the expected text from the same instant with the default locale and time zone, so
        // the check does not depend on where it runs.
        val date = SimpleDateFormat("yyyy-MM-dd, HH:mm:ss", Locale.getDefault()).format(1_700_000_000_000)
        assertEquals(date, row.findViewById<TextView>(R.id.tvdate).text)
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.txtNodata).visibility)
    }

    @Test
    fun emptyListShowsTheNoDataMessage() {
        enableService()
        val main = launchToChatList()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.txtNodata).visibility)
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.chatList).visibility)
    }

    @Test
    fun deleteIconAsksThenRemovesTheLock() {
        enableService()
        dao.insert(ChatBean(0, "Bob", 1_700_000_000_000, 1))
        val main = launchToChatList()
        rows(main).getChildAt(0).findViewById<View>(R.id.imgDelete).performClick()
        assertEquals("Do you want to remove lock for Bob from WhatsApp?", message())
        // Cancel leaves the row. The icon is clicked again since the dialog is gone, and only the
        // positive button deletes it, which brings back the no-data text.
        click(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(1, dao.allChats.size)
        rows(main).getChildAt(0).findViewById<View>(R.id.imgDelete).performClick()
        click(AlertDialog.BUTTON_POSITIVE)
        assertEquals(0, dao.allChats.size)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.txtNodata).visibility)
    }

    @Test
    fun promptOnEachResumeUntilTheServiceIsEnabled() {
        // No enableService here, so the list opens with the prompt.
        val main = launchToChatList()
        assertTrue(message().startsWith("Please turn ON accessibility service"))
        val shown = ShadowDialog.getShownDialogs().size
        // The positive button opens the accessibility settings; the count taken first lets the
        // resumes below tell whether a new prompt was shown.
        click(AlertDialog.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).nextStartedActivity.action)
        enableService()
        controller.pause().resume()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        // Clearing only the enabled flag, with the service still named in the list, brings the
        // prompt back on the next resume, and its negative button finishes the activity.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0)
        controller.pause().resume()
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        click(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(main.isFinishing)
    }

    @Test
    fun menuItemsStartTheirIntents() {
        enableService()
        val main = launchToChatList()
        shadowOf(main).clickMenuItem(R.id.action_feedback)
        // The started intent wraps the email intent in EXTRA_INTENT, as a chooser does; the same
        // holds for share below.
        val email = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(" feedback@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        shadowOf(main).clickMenuItem(R.id.action_rate)
        assertEquals("market://details?id=com.telvadex.chatlocker", shadowOf(main).nextStartedActivity.dataString)
        val web = "https://play.google.com/store/apps/details?id=com.telvadex.chatlocker"
        // With activity checks on, Robolectric throws ActivityNotFoundException for a start
        // nothing resolves. The market link has no handler, so the second click must give the web
        // link, for which a browser is registered here. Checks go off again afterwards.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        shadowOf(main).clickMenuItem(R.id.action_rate)
        assertEquals(web, shadowOf(main).nextStartedActivity.dataString)
        shadowOf(app).checkActivities(false)
        shadowOf(main).clickMenuItem(R.id.action_share)
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Check out Chat Locker for WhatsApp\n$web", share.getStringExtra(Intent.EXTRA_TEXT))
        shadowOf(main).clickMenuItem(R.id.action_privacy)
        assertEquals("https://policy.example/2020/07/privacy-policy.html", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun backAsksToQuitCancelStaysAndExitFinishes() {
        enableService()
        val main = launchToChatList()
        // The first back shows the quit dialog and Cancel only closes it; after a second back,
        // Exit finishes the activity without starting another.
        main.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnCancel).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnExit).performClick()
        assertTrue(main.isFinishing)
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
