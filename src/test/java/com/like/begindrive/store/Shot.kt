package com.like.begindrive.store

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import java.io.File

fun shot(activity: Activity, name: String, all: Boolean = false) {
    val global = WindowManagerGlobal.getInstance()
    val windows = global.viewRootNames.map { global.getRootView(it) }
    windows.forEach { println("[screen $name] " + texts(it).joinToString(" | ")) }
    val screen = activity.window.decorView
    val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    windows.filter { all || it === screen }.forEach {
        canvas.save()
        canvas.translate((screen.width - it.width) / 2f, if (it === screen) 0f else (screen.height - it.height) / 2f)
        it.draw(canvas)
        canvas.restore()
    }
    File("/tmp/j11/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

private fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
