/*
 * Typed get and set wrapper over the default SPUtils preferences store, shared through one
 * instance. Callers choose the keys, and each getter returns the default it is given when the key
 * is missing.
 */
package com.like.begindrive.storage.sp

import com.blankj.utilcode.util.SPUtils

class PropertiesHandler private constructor() {

    fun setValue(key: String, value: String) {
        SPUtils.getInstance().put(key, value)
    }

    fun setValue(key: String, value: Int) {
        SPUtils.getInstance().put(key, value)
    }

    fun setValue(key: String, value: Boolean) {
        SPUtils.getInstance().put(key, value)
    }

    fun getValue(key: String, default: Int): Int {
        return SPUtils.getInstance().getInt(key, default)
    }

    fun getValue(key: String, default: String): String {
        return SPUtils.getInstance().getString(key, default)
    }

    fun getValue(key: String, default: Boolean): Boolean {
        return SPUtils.getInstance().getBoolean(key, default)
    }

    /**
     * Empties the entire default store, which also drops the car type and user info kept there by
     * the other handlers.
     */
    fun clear() {
        SPUtils.getInstance().clear()
    }

    companion object {
        val INSTANCE = PropertiesHandler()
    }
}
