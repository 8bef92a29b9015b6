package com.like.begindrive.store

import android.app.Activity
import android.content.Intent
import com.like.begindrive.nextStarted
import com.like.begindrive.waitFor
import com.like.begindrive.serverLog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

/** The parameters of the first request to the back end's path made while block runs, as the back end logs them. */
fun sent(path: String, block: () -> Unit): Map<String, String> {
    val line = "POST /$path "
    return serverLog({ it.substringAfter(line, "").contains("\n") }, block).substringAfter(line).lineSequence().first().split("&")
        .associate { it.substringBefore("=") to it.substringAfter("=") }
}
