/*
 * Checks the splash delay and its ad call, then the lock screen: creating a code typed twice,
 * rejecting a second entry that differs, and unlocking on a later start in the same process.
 * lockScreen's children are read by index: 0 the title, 1 the code field, 2 the left button.
 */
package com.telvadex.chatlocker

import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LockScreenTest : AppTestBase() {
    private fun title(activity: MainActivity) = (lockScreen(activity).getChildAt(0) as TextView).text.toString()

    @Test
    fun splashOpensMainAfterThreeSecondsAndShowsTheAd() {
        val splash = Robolectric.buildActivity(com.telvadex.chatlocker.ui.SplashActivity::class.java).setup()
        assertNotNull(splash.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // Two seconds start nothing; one more, three in all, opens MainActivity, logs the
        // StartAppAd call and finishes the splash.
        idle(2)
        assertNull(shadowOf(splash.get()).nextStartedActivity)
        idle(1)
        assertEquals(MainActivity::class.java.name, shadowOf(splash.get()).nextStartedActivity.component!!.className)
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").isNotEmpty())
        assertTrue(splash.get().isFinishing)
    }

    @Test
    fun splashStoppedEarlyOpensNothingUntilItIsBack() {
        val splash = Robolectric.buildActivity(com.telvadex.chatlocker.ui.SplashActivity::class.java).setup()
        // While stopped the 3 s pass with no start; within 3 s after it returns, MainActivity
        // opens.
        splash.pause().stop()
        idle(3)
        assertNull(shadowOf(splash.get()).nextStartedActivity)
        splash.restart().start().resume()
        idle(3)
        assertEquals(MainActivity::class.java.name, shadowOf(splash.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun firstStartCreatesACodeTypedTwiceAlike() {
        val main = launch()
        assertEquals("Create Code", title(main))
        // The first entry only switches the title to the validation prompt. The matching second
        // one saves the code under "code" and shows the list's toolbar.
        type(main, "1234")
        assertEquals("Please input code again", title(main))
        type(main, "1234")
        assertEquals("Chatlock code generated", ShadowToast.getTextOfLatestToast())
        assertTrue(prefs.getString("code", "")!!.isNotEmpty())
        assertEquals("Chat Locker", main.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun firstStartRejectsASecondCodeThatDiffers() {
        val main = launch()
        type(main, "1234")
        // A differing second entry resets the title to Create Code and saves nothing, so prefs
        // hold no "code" at all.
        type(main, "4321")
        assertEquals("Code validation error", ShadowToast.getTextOfLatestToast())
        assertEquals("Create Code", title(main))
        assertNull(prefs.getString("code", null))
    }

    @Test
    fun laterStartChecksTheTypedCode() {
        launchToChatList()
        // The key from the first launch stays set, since only the @Before step clears it, so this
        // start finds a code and shows the unlock title.
        val main = launch()
        assertEquals("Unlock with your pin code or fingerprint", title(main))
        (lockScreen(main).getChildAt(2) as Button).performClick()
        assertEquals("Left button pressed", ShadowToast.getTextOfLatestToast())
        type(main, "9999")
        assertEquals("Pin failed", ShadowToast.getTextOfLatestToast())
        // A wrong code leaves the list unbuilt, so there is no toolbar until 1234 is typed.
        assertNull(main.findViewById(R.id.toolbar))
        type(main, "1234")
        assertEquals("Unlock successfully", ShadowToast.getTextOfLatestToast())
        assertNotNull(main.findViewById(R.id.toolbar))
    }
}
