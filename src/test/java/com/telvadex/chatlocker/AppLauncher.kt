package com.telvadex.chatlocker

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start (README: mvn test -Dtest=AppLauncher), not a test: runs the app from the manifest's
 * launcher activity with Robolectric as the host, which starts each activity the app asks for and
 * lets the splash's 3 s pass, then prints what the screen shows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher : AppTestBase() {
    @Test
    fun start() {
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // Stays unset only when there is no launch intent; the print after the loop then throws.
        lateinit var activity: Activity
        // getLaunchIntentForPackage gives null when the manifest has no launcher activity, and the
        // loop ends when an activity starts nothing.
        while (intent?.component != null) {
            println("started: " + intent.component!!.className)
            activity = open(intent)
            // 3 s covers the splash delay, so its start of the next activity is seen.
            idle(3)
            intent = shadowOf(activity).nextStartedActivity
        }
        println("screen of " + activity.javaClass.simpleName + ":")
        printTexts(activity.window.decorView)
        // A dialog has its own window, outside the activity's decor view.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("dialog:")
            printTexts(it.window!!.decorView)
        }
        // A new view tree has zero size until it is measured, so drawing it would give a blank
        // image.
        val screen = layOut(activity.window.decorView)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/screen.png")
    }

    private fun printTexts(view: View) {
        // GONE and INVISIBLE subtrees are skipped with all their children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) println("  " + view.javaClass.simpleName + ": " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
