/*
 * Shows a small dialog whose only action, the confirm text, opens GiftActivity.PAPER_URL in
 * WebActivity titled 意见反馈 and then dismisses itself.
 */
package com.like.begindrive.feature.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment
import com.like.begindrive.feature.gift.GiftActivity
import com.like.begindrive.feature.web.WebActivity

/**
 * 意见反馈：没有提交反馈内容的接口，反馈走新手礼包里的问卷调查页
 */
class FeedbackDlgFragment : BaseDialogFragment() {

    override fun onSetPosition() {
        super.onSetPosition()
        setPosition(0.8f, -2f, -100)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dlg_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The URL and title are passed as extras under extra_url and extra_title. Dismissing with
        // state loss allowed keeps the call from failing if the host has already saved its state.
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("extra_url", GiftActivity.PAPER_URL)
            bundle.putString("extra_title", "意见反馈")
            ActivityUtils.startActivity(bundle, WebActivity::class.java)
            dismissAllowingStateLoss()
        }
    }
}
