/*
 * Starts the app through its launcher intent on a 360 by 640 dp xhdpi screen with native graphics.
 * It waits for the first article list and the covers, then prints every visible text and draws the
 * window into a PNG.
 */
package com.jalvinor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// The README's start: launches the app, prints the home screen, saves target/home.png.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart : AppTest() {
    /**
     * A hidden or gone view drops its whole subtree. Texts are collected depth first, in child
     * order.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher activity is looked up through the package manager, not named, and it must
        // be a FragmentActivity.
        val activityClass = Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java)
        val root = Robolectric.buildActivity(activityClass, intent).setup().get().window.decorView
        articles(root)
        Thread.sleep(1500) // the covers
        // With an always-true condition, this runs a single 50 ms idle round of the main looper.
        waitFor { true }
        println(texts(root).filter { it.isNotBlank() }.joinToString("\n"))
        // Uses the decor view's laid-out size, 720 by 1280 pixels at xhdpi.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist.
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("home screen saved to target/home.png")
    }
}
