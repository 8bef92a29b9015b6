package com.like.begindrive.base

import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.like.begindrive.R

/**
 * 弹框基类
 */
open class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BaseDialog)
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists from here, so subclasses size it in onSetPosition.
        onSetPosition()
    }

    open fun onSetPosition() {
    }

    /**
     * width/height: a value in (0, 1] is a share of the screen, -1 match parent, -2 wrap content.
     * y: offset from the centre; -100 leaves it unset.
     */
    fun setPosition(width: Float, height: Float, y: Int) {
        val window = dialog?.window ?: return
        val metrics = resources.displayMetrics
        window.setLayout(size(width, metrics.widthPixels), size(height, metrics.heightPixels))
        if (y != -100) window.attributes = window.attributes.apply { this.y = y }
    }

    private fun size(value: Float, screen: Int): Int =
        if (value > 0 && value <= 1) (screen * value).toInt() else value.toInt()
}
