package com.like.begindrive

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.WindowManagerGlobal
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README: `bash tools/start.sh`), kept out of the test run: the back-end replacement on loopback
 * (AppTestRunner), MyApplication created by the host, and the manifest's launcher activity started as a phone starts
 * it. It prints the texts on the screen and saves the screen to target/start.png.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        Robolectric.buildActivity(launcher, intent).setup()
        val end = System.currentTimeMillis() + 3000
        waitFor { System.currentTimeMillis() > end }

        val global = WindowManagerGlobal.getInstance()
        val windows = global.viewRootNames.map { global.getRootView(it) }
        windows.forEach { println("[screen] " + it.texts().joinToString(" | ")) }
        val screen = windows.maxByOrNull { it.width * it.height }!!
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        (listOf(screen) + (windows - screen)).forEach {
            canvas.save()
            canvas.translate((screen.width - it.width) / 2f, if (it === screen) 0f else (screen.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[screen] saved " + png.absolutePath)
    }
}
