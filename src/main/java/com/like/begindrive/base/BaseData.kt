/*
 * Gives an activity or fragment the shared modal helper and access to the app's two DAO sessions;
 * exactly one of activity or fragment is set, depending on the constructor used.
 */
package com.like.begindrive.base

import android.app.Activity
import androidx.fragment.app.Fragment

import com.like.begindrive.app.MyApplication
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.entity.dao.DaoSession

/**
 * 基类数据结构
 */
class BaseData {

    constructor(activity: Activity) {
        this.activity = activity
        this.modal = ModalUtils.INSTANCE
    }

    constructor(fragment: Fragment) {
        this.fragment = fragment
        this.modal = ModalUtils.INSTANCE
    }

    var modal: ModalUtils
    var activity: Activity? = null
    var fragment: Fragment? = null

    /**
     * Prefers the activity, else goes through the fragment's host, so the fragment must be
     * attached when this is called.
     */
    fun getDefaultDaoSession(): DaoSession {
        return if (activity != null) {
            (activity!!.application as MyApplication).getDaoSession()
        } else {
            (fragment!!.activity?.application as MyApplication).getDaoSession()
        }
    }

    /**
     * Same lookup for "question.db"; the first call in a process may seed the question bank.
     */
    fun getQuestionDaoSession(): DaoSession {
        return if (activity != null) {
            (activity!!.application as MyApplication).getDaoSession("question.db")
        } else {
            (fragment!!.activity?.application as MyApplication).getDaoSession("question.db")
        }
    }

}
