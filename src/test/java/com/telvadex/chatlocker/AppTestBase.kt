package com.telvadex.chatlocker

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.brivizo.whousemywifi.database.AppDatabase
import com.telvadex.chatlocker.ui.SplashActivity
import lib.pinlock.core.PinLock
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Starts each test as a new process: no code key, no open database.
 */
abstract class AppTestBase {
    /**
     * These are getters, read on each use, so they follow whatever instance newProcess leaves.
     */
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = android.preference.PreferenceManager.getDefaultSharedPreferences(app)
    val dao get() = AppDatabase.getInstance(app).getDao()

    @Before
    fun newProcess() {
        PinLock.key = null
        AppDatabase.instance = null
    }

    /**
     * Runs main-looper tasks due within the given seconds; 0 runs only those already due.
     */
    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The last activity opened, to drive its lifecycle. */
    lateinit var controller: ActivityController<out Activity>

    /** Builds and shows the activity that an intent the app started names, as the device would. */
    fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        // setup runs create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().also { controller = it }.get()
    }

    /** The launcher's splash, then the MainActivity that it opens after 3 s. */
    fun launch(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(3)
        // Null if the splash has started nothing by 3 s, and open then throws.
        return open(shadowOf(splash).nextStartedActivity)
    }

    /** The lock screen shown in container_view: its title, code field and left button. */
    fun lockScreen(activity: Activity) = activity.findViewById<ViewGroup>(R.id.container_view).getChildAt(0) as ViewGroup

    /** Types a code into the lock screen. */
    fun type(activity: Activity, code: String) {
        (lockScreen(activity).getChildAt(1) as EditText).setText(code)
        // Fragment commits are asynchronous; idling lets the screen swap that a full code triggers
        // take effect.
        idle()
    }

    /** Measures and lays a view out on a 480×800 screen. */
    fun <T : View> layOut(view: T): T = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    /** A first start that creates code 1234 and so reaches the chat list. */
    fun launchToChatList(): MainActivity = launch().also {
        // Create mode asks for the code twice; the second equal entry stores it.
        type(it, "1234")
        type(it, "1234")
    }

    fun enableService() {
        // Both keys count: the enabled flag and the service in the enabled list.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        Settings.Secure.putString(
            app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "com.telvadex.chatlocker/com.telvadex.chatlocker.service.MyAccessibilityService"
        )
    }
}
