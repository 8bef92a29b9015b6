package com.like.begindrive

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.UtilsTransActivity
import com.like.begindrive.feature.exam.ExamFragment
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.service.AuthService
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.storage.sp.UserHandler
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.PrintStream
import java.time.Duration

/** Idles the main looper, where the back end's replies arrive, until the condition holds. */
fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The back end's seeded user, logged in and stored as LoginActivity stores it. */
fun loginSeededUser(): UserInfo {
    val password = EncryptUtils.encryptMD5ToString("123456").lowercase()
    val user = RetrofitUtil.INSTANCE.getService(AuthService::class.java).login("13800000001", password).execute().body()!!.data
    UserHandler.INSTANCE.setUserInfo(user)
    return user
}

/** What the back end writes to its log (stdout) while block runs, and then until the log satisfies until. */
fun serverLog(until: (String) -> Boolean = { true }, block: () -> Unit): String {
    val out = System.out
    val copy = ByteArrayOutputStream()
    System.setOut(PrintStream(object : OutputStream() {
        override fun write(b: Int) = out.write(b).also { copy.write(b) }
    }, true))
    try {
        block()
        waitFor { until(copy.toString("UTF-8")) }
    } finally {
        System.setOut(out)
    }
    return copy.toString("UTF-8")
}

/** Runs the main looper's tasks due within ms (layout passes, delayed posts, the 400 ms move to the next question). */
fun pass(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** The screens a test opened, for closeAll. */
val opened = mutableListOf<ActivityController<*>>()

/** The exam tab as MainActivity shows it (consent given before), once its Updater has filled question.db. */
fun openExamTab(): ExamFragment {
    PropertiesHandler.INSTANCE.setValue("IS_PROPERTIES_SHOW", true)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }.get()
    waitFor { PropertiesHandler.INSTANCE.getValue("question_version", 1) > 1 }
    return main.supportFragmentManager.fragments.first { it is ExamFragment } as ExamFragment
}

/** The next screen the app started that no test took yet, past the hosts Blankj's toasts start, or null. */
fun nextStarted(): Intent? = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
    .firstOrNull { it.component?.className != UtilsTransActivity::class.java.name }

/** The text of the last toast (Blankj's ToastUtils puts it in the toast's own view). */
fun toast(): String? = ShadowToast.getLatestToast()?.let { ShadowToast.getTextOfLatestToast() ?: it.view?.texts()?.joinToString("") }

/** The row a user sees at this position, scrolled into view and laid out. */
fun RecyclerView.row(position: Int): View {
    pass()
    scrollToPosition(position)
    waitFor { pass(); findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Every text shown under the view, in order. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/**
 * Runs block with the back end out of reach for the app's client: each call fails as on a lost network, or, with a
 * status, gets that HTTP status and no body.
 */
fun offline(status: Int = 0, block: () -> Unit) = intercepted(Interceptor { chain ->
    if (status == 0) throw IOException("offline")
    Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(status).message("error")
        .body(ResponseBody.create(null, "")).build()
}, block)

/** Runs block with the interceptor added to the app's clients, and restores the clients after block. */
fun intercepted(interceptor: Interceptor, block: () -> Unit) {
    val field = OkHttpClient::class.java.getDeclaredField("interceptors").apply { isAccessible = true }
    val clients = (RetrofitUtil::class.java.getDeclaredField("retrofitMap").apply { isAccessible = true }
        .get(RetrofitUtil.INSTANCE) as Map<*, *>).values.map { (it as Retrofit).callFactory() as OkHttpClient }
    val kept = clients.map { it.interceptors() }
    clients.forEach { field.set(it, it.interceptors() + interceptor) }
    try {
        block()
    } finally {
        clients.zip(kept).forEach { (client, interceptors) -> field.set(client, interceptors) }
    }
}
