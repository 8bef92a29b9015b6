/*
 * Shared helpers for the tests. registerUser asks the back end for an SMS code and reads it from
 * the server log captured around that request. It then registers a fresh phone number with the
 * code and stores the user through UserHandler, so later screens see a logged-in account. The view
 * and row helpers end in !!, so a missing view or row throws a null-pointer error.
 */
package com.like.begindrive.me

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.service.AuthService
import com.like.begindrive.row
import com.like.begindrive.storage.sp.UserHandler
import com.like.begindrive.serverLog

/**
 * Takes the six digits logged for exactly this phone. If no such line exists, find returns null
 * and !! throws.
 */
fun smsCode(log: String, phone: String) = Regex("SMS to $phone: verification code (\\d{6})").find(log)!!.groupValues[1]

/**
 * Nine zero-padded digits from the microsecond clock. For example, a nanoTime of
 * 123_456_789_012_345 gives 123_456_789_012 microseconds, which mod 10^9 is 456789012, so the
 * number is 15456789012. Two calls within the same microsecond would give the same number.
 */
fun freshPhone() = "15" + String.format("%09d", System.nanoTime() / 1000 % 1_000_000_000)

/** A new account made on the back end with the code from its log, stored as the app stores a logged-in user. */
fun registerUser(): UserInfo {
    val auth = RetrofitUtil.INSTANCE.getService(AuthService::class.java)
    val phone = freshPhone()
    val code = smsCode(serverLog { auth.sendVerCode(phone, 1).execute() }, phone)
    // The back end receives the lowercase MD5 hex of the password, not the plain text.
    val password = EncryptUtils.encryptMD5ToString("123456").lowercase()
    val user = auth.reg(DeviceUtils.getUniqueDeviceId(), "android", password, code, phone).execute().body()!!.data
    UserHandler.INSTANCE.setUserInfo(user)
    return user
}

fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

fun <T : View> Fragment.v(id: Int): T = requireView().findViewById<T>(id)!!

/**
 * A null intent, or one without an explicit component, never counts as opening cls.
 */
fun Intent?.opens(cls: Class<*>) = this?.component?.className == cls.name

/**
 * With the default NO_ID, the whole row is clicked. Otherwise the child with childId inside that
 * row is clicked, and that child must exist.
 */
fun clickRow(list: RecyclerView, position: Int, childId: Int = View.NO_ID) {
    val row = list.row(position)
    (if (childId == View.NO_ID) row else row.findViewById<View>(childId)!!).performClick()
}
