/*
 * Base fragment that creates its BaseData in onCreateView, so m is usable from then on and
 * overriding subclasses must call super.
 */
package com.like.begindrive.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * fragment基类
 */
open class BaseFragment: Fragment() {

    lateinit var m: BaseData

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.m = BaseData(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

}
