package com.like.begindrive.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.service.AuthService
import com.like.begindrive.storage.sp.UserHandler
import com.like.begindrive.waitFor
import com.like.begindrive.serverLog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

fun smsCode(log: String, phone: String) = Regex("SMS to $phone: verification code (\\d{6})").find(log)!!.groupValues[1]

fun freshPhone() = "15" + String.format("%09d", System.nanoTime() / 1000 % 1_000_000_000)

/** A new account made on the back end with the code from its log, stored as the app stores a logged-in user. */
fun registerUser(): UserInfo {
    val auth = RetrofitUtil.INSTANCE.getService(AuthService::class.java)
    val phone = freshPhone()
    val code = smsCode(serverLog { auth.sendVerCode(phone, 1).execute() }, phone)
    val password = EncryptUtils.encryptMD5ToString("123456").lowercase()
    val user = auth.reg(DeviceUtils.getUniqueDeviceId(), "android", password, code, phone).execute().body()!!.data
    UserHandler.INSTANCE.setUserInfo(user)
    return user
}

fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

fun <T : View> Fragment.v(id: Int): T = requireView().findViewById<T>(id)!!

fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** ToastUtils writes its text into the toast's own view. */
fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

fun Intent?.opens(cls: Class<*>) = this?.component?.className == cls.name

/** The row as a user reaches it: scrolled into view. */
fun row(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    waitFor { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

fun clickRow(list: RecyclerView, position: Int, childId: Int = View.NO_ID) {
    val row = row(list, position)
    (if (childId == View.NO_ID) row else row.findViewById<View>(childId)!!).performClick()
}
