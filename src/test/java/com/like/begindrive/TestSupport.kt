package com.like.begindrive

import android.os.Looper
import com.blankj.utilcode.util.EncryptUtils
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.service.AuthService
import com.like.begindrive.storage.sp.UserHandler
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream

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
