/*
 * Checks UserHandler's VIP answers by writing user JSON straight into the "user_info" preference
 * and switching the car type. The tests therefore rely on the key UserHandler reads. isVip takes a
 * subject number, and -1 asks whether any VIP flag is set at all.
 */
package com.like.begindrive.storage.sp

import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** isVip's rules per car type and subject, against a user stored as the app stores it. */
@RunWith(AppTestRunner::class)
class UserHandlerTest {

    private val userHandler = UserHandler.INSTANCE

    @Before
    fun clearStore() = SPUtils.getInstance().clear()

    /**
     * Writes under the key UserHandler reads, bypassing setUserInfo.
     */
    private fun storeUser(json: String) = SPUtils.getInstance().put("user_info", json)

    @Test
    fun noStoredUserHasNoVipAndNoId() {
        // With nothing stored, every subject answers false and the id falls back to -1.
        assertFalse(userHandler.isVip(-1))
        assertFalse(userHandler.isVip(1))
        assertEquals(-1, userHandler.getUserId())
    }

    @Test
    fun vipFollowsTheStoredCarTypeAndSubject() {
        // For "car", subjects 1 and 3 are expected true and subject 4 false. For "moto", only
        // subject 4 is true, from motoK4Vip. "bus" gets none of these flags.
        storeUser("""{"id":7,"vip":true,"videoVip":true,"motoK4Vip":true}""")
        CarTypeHandler.INSTANCE.setCarType("car")
        assertTrue(userHandler.isVip(1))
        assertFalse(userHandler.isVip(4))
        assertTrue(userHandler.isVip(3))
        CarTypeHandler.INSTANCE.setCarType("moto")
        assertFalse(userHandler.isVip(1))
        assertTrue(userHandler.isVip(4))
        assertFalse(userHandler.isVip(3))
        CarTypeHandler.INSTANCE.setCarType("bus")
        assertFalse(userHandler.isVip(4))
        assertEquals(7, userHandler.getUserId())
    }

    @Test
    fun anySubjectAsksForAnyVip() {
        storeUser("""{"id":7,"truckK1Vip":true}""")
        // -1 is true when any flag is set, here only truckK1Vip, whatever the current car type.
        // isVipPlus stays false.
        assertTrue(userHandler.isVip(-1))
        assertFalse(userHandler.isVipPlus())
        storeUser("""{"id":7}""")
        assertFalse(userHandler.isVip(-1))
    }
}
