/*
 * Runs the app's own start-up path under Robolectric after serve() and dumps the screen it
 * reaches, first as text and then as a 1080×1920 PNG.
 */
package com.sylezo.user

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start: the API server's replacement, then the launcher activity of the manifest
 * as a first start shows it; the agreement is accepted, and the screen it leads to is printed
 * and drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // The process-wide default uncaught-exception handler is saved before start-up and put
        // back once the splash has started the next screen, so a handler set during start-up does
        // not stay installed.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        serve()
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class comes from the manifest's launch intent and is loaded by name. asSubclass
        // throws ClassCastException if that class is not an Activity.
        val splash = Robolectric.buildActivity(Activity::class.java.classLoader!!.loadClass(launcher.component!!.className)
            .asSubclass(Activity::class.java), launcher).setup().get()
        // Safe calls: if no dialog is showing, or it holds no confirm_btn, nothing is clicked and
        // start-up goes on.
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.confirm_btn)?.performClick()
        val next = started(splash)
        Thread.setDefaultUncaughtExceptionHandler(handler)
        val screen = Robolectric.buildActivity(Activity::class.java.classLoader!!.loadClass(next.component!!.className)
            .asSubclass(Activity::class.java), next).setup().get()
        waitUntil { true }
        println("== " + screen.javaClass.simpleName)
        printTexts(screen.window.decorView)
        val root = screen.window.decorView
        // Exact measure specs and a layout of the same size fix the view tree at the bitmap's
        // 1080×1920 before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== drawn to target/start.png")
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        // Hidden and gone subtrees are skipped. A TextView prints its text, or its hint in
        // brackets when the text is empty, and prints nothing when both are missing.
        if (view is TextView && (view.text.isNotEmpty() || view.hint != null)) println(if (view.text.isNotEmpty()) view.text else "[" + view.hint + "]")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
