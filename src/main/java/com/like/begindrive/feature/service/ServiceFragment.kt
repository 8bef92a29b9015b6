/*
 * Displays the static fragment_service layout and adds no behavior of its own.
 */
package com.like.begindrive.feature.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.like.begindrive.R
import com.like.begindrive.base.BaseFragment

/**
 * 服务（首页第三个标签）
 */
class ServiceFragment : BaseFragment() {

    /**
     * attachToRoot is false because the fragment system adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_service, container, false)
    }
}
