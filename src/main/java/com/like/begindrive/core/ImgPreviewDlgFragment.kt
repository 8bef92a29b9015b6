/*
 * Shows full-screen, swipeable previews of a list of images, opening at a chosen one. The caller
 * passes the paths and the start index to setPreview before showing. onViewCreated then builds the
 * banner adapter once in setupView, so later setPreview calls do not change a visible dialog.
 * Tapping a page or the close button dismisses it, and onDismiss resets the host activity's status
 * bar to transparent.
 */
package com.like.begindrive.core

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.blankj.utilcode.util.BarUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment
import com.youth.banner.Banner

import java.util.ArrayList

/**
 * 大图预览弹框
 */
class ImgPreviewDlgFragment : BaseDialogFragment() {

    private var currentIndex: Int = 0
    private var previewAdapter: ImgPreviewAdapter? = null
    private var imgs: List<String> = ArrayList()

    override fun onSetPosition() {
        super.onSetPosition()
        setPosition(-1f, -1f, -100)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dlg_img_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        setupView()
    }

    private fun initData() {

    }

    private fun initEvent() {
        requireView().findViewById<Banner<*, *>>(R.id.banner).setOnBannerListener { _, _ ->
            dismissAllowingStateLoss()
        }
    }

    fun setPreview(imgs: List<String>, currentIndex: Int) {
        this.imgs = imgs
        this.currentIndex = currentIndex
    }

    private fun setupView() {
        // With an empty list no adapter is set and the banner stays blank.
        if (requireView().findViewById<Banner<*, *>>(R.id.banner) != null && imgs.isNotEmpty()) {
            previewAdapter = ImgPreviewAdapter(imgs)
            requireView().findViewById<Banner<String, ImgPreviewAdapter>>(R.id.banner).setAdapter(previewAdapter)
            // The index is shifted by one into the banner's own item positions, so the first image
            // (index 0) is requested as position 1.
            requireView().findViewById<Banner<*, *>>(R.id.banner).setCurrentItem(currentIndex + 1, false)
        }

        requireView().findViewById<Button>(R.id.closeView).setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        requireActivity().let {
            BarUtils.setStatusBarColor(it, Color.TRANSPARENT)
        }
    }

}
