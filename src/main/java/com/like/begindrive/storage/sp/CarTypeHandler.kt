/*
 * Keeps the chosen vehicle type in preferences under one key, returning "car" until something is
 * saved.
 */
package com.like.begindrive.storage.sp

import com.blankj.utilcode.util.SPUtils

class CarTypeHandler private constructor() {
    fun getCarType(): String {
        return SPUtils.getInstance().getString("car_type", "car")
    }

    fun setCarType(carType: String) {
        SPUtils.getInstance().put("car_type", carType)
    }

    companion object {
        val INSTANCE = CarTypeHandler()
    }
}
