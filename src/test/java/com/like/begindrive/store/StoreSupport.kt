package com.like.begindrive.store

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.like.begindrive.waitFor
import com.like.begindrive.serverLog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The next intent the app started (through any activity) that no test took yet, or null. */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** The next intent the app starts, once it has started one. */
fun awaitStarted(): Intent {
    waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
    return nextStarted()!!
}

/** Starts the screen with the intent its starter built, as the phone would. */
fun <T : Activity> open(intent: Intent): T {
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}

/** Runs the main looper's frames (layout passes, list animations) for a moment. */
fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

/** The row a user sees at this position, laid out. */
fun RecyclerView.row(position: Int): View {
    frame()
    scrollToPosition(position)
    waitFor { frame(); findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Every text shown under the view, in order. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString()).filter { it.isNotEmpty() }
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The text of the last toast. */
fun lastToast(): String {
    val toast: Toast = ShadowToast.getLatestToast() ?: return ""
    return ShadowToast.getTextOfLatestToast() ?: toast.view?.texts()?.joinToString("").orEmpty()
}

/** The parameters of the first request to the back end's path made while block runs, as the back end logs them. */
fun sent(path: String, block: () -> Unit): Map<String, String> {
    val line = "POST /$path "
    return serverLog({ it.contains(line) }, block).substringAfter(line).lineSequence().first().split("&")
        .associate { it.substringBefore("=") to it.substringAfter("=") }
}
