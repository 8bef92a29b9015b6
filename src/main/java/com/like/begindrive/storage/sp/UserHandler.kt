/*
 * Stores the signed-in user's profile as JSON in preferences and answers identity and VIP
 * questions from it. Each query reads and parses the stored JSON again, so results follow the
 * latest setUserInfo or clear. isVip chooses the flag from the subject together with the car type
 * kept by CarTypeHandler.
 */
package com.like.begindrive.storage.sp

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.retrofit.resp.auth.UserInfo

class UserHandler private constructor() {

    fun getUserInfo(): UserInfo? {
        val userJson = SPUtils.getInstance().getString("user_info", "")
        // An empty string means no profile was saved or it was cleared.
        if (StringUtils.isEmpty(userJson)) {
            return null
        }
        return GsonUtils.fromJson(userJson, UserInfo::class.java)
    }

    fun setUserInfo(userInfo: UserInfo) {
        SPUtils.getInstance().put("user_info", GsonUtils.toJson(userInfo))
    }

    fun getUserId(): Int {
        // Returns -1 when no profile is stored.
        return getUserInfo()?.id ?: -1
    }

    /** A subject of -1 asks whether the user holds any VIP at all. */
    fun isVip(subject: Int): Boolean {
        // With no stored profile, every VIP check is false.
        val userInfo = getUserInfo() ?: return false
        if (subject == -1) {
            // vipPlus counts here although no subject-specific branch reads it.
            return userInfo.vip || userInfo.vipPlus || userInfo.videoVip
                    || userInfo.carK4Vip || userInfo.motoK1Vip || userInfo.motoK4Vip
                    || userInfo.truckK1Vip || userInfo.truckK4Vip
                    || userInfo.busK1Vip || userInfo.busK4Vip
        }
        // An unknown car type, or a subject without its own flag, gives false. For example, "moto"
        // with subject 3 is false, while "car" with subject 3 reads videoVip.
        return when (CarTypeHandler.INSTANCE.getCarType()) {
            "car" -> {
                when (subject) {
                    1 -> userInfo.vip
                    4 -> userInfo.carK4Vip
                    3 -> userInfo.videoVip
                    else -> false
                }
            }
            "moto" -> {
                when (subject) {
                    1 -> userInfo.motoK1Vip
                    4 -> userInfo.motoK4Vip
                    else -> false
                }
            }
            "truck" -> {
                when (subject) {
                    1 -> userInfo.truckK1Vip
                    4 -> userInfo.truckK4Vip
                    else -> false
                }
            }
            "bus" -> {
                when (subject) {
                    1 -> userInfo.busK1Vip
                    4 -> userInfo.busK4Vip
                    else -> false
                }
            }
            else -> false
        }
    }

    fun isVipPlus(): Boolean {
        val userInfo = getUserInfo() ?: return false
        return userInfo.vipPlus
    }

    fun clear() {
        // Removes only the profile key, unlike PropertiesHandler.clear, which empties the whole
        // store.
        SPUtils.getInstance().remove("user_info")
    }

    companion object {
        val INSTANCE = UserHandler()
    }
}
