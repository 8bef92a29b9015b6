/*
 * Declares the display operations that a state handler's flags are applied through, page-level
 * ones taking explicit views and item-level ones taking a BaseViewHolder. Every method returns
 * AnswerUIHandler, so callers can chain one call after another on the same object.
 */
package com.like.begindrive.feature.answer.handler.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.entity.AnswerOption
import com.like.begindrive.retrofit.resp.exam.Banner

interface IUIHandler {

    /**
     * position selects which banner to show among bannerList.
     */
    fun showAd(isShow: Boolean, bannerList: MutableList<Banner>, position: Int, holder: BaseViewHolder): AnswerUIHandler

    fun showSubmit(isShow: Boolean, tvSubmit: TextView): AnswerUIHandler

    fun showCountdown(isShow: Boolean, viewGroup: ViewGroup): AnswerUIHandler

    fun showCollect(isShow: Boolean, view: View): AnswerUIHandler

    fun showTitle(isShow: Boolean, tvTitle: TextView): AnswerUIHandler

    fun showRecitation(isShow: Boolean,view: View): AnswerUIHandler

    fun showBottomNum(isShow: Boolean, view1: View, view2: View, view3: View, view4: View): AnswerUIHandler

    fun showController(isShow: Boolean, viewPager2: ViewPager2, llController: ViewGroup): AnswerUIHandler

    fun showAnswer(isShow: Boolean, holder: BaseViewHolder): AnswerUIHandler

    fun showSkill(isShow: Boolean, holder: BaseViewHolder): AnswerUIHandler

    fun showAnalysis(isShow: Boolean, holder: BaseViewHolder): AnswerUIHandler

    fun showConfirmBtn(isShow: Boolean, holder: BaseViewHolder): AnswerUIHandler

    /**
     * The flag here is VIP status itself, not a show/hide choice, and it controls both the VIP
     * label and how much skill text appears.
     */
    fun isVip(isVip: Boolean, holder: BaseViewHolder): AnswerUIHandler

    fun showCorrectOption(isShow: Boolean, holder: BaseViewHolder, item: AnswerOption): AnswerUIHandler

    fun showErrorOption(isShow: Boolean, holder: BaseViewHolder, item: AnswerOption): AnswerUIHandler

    fun showMissOption(isShow: Boolean, holder: BaseViewHolder, item: AnswerOption): AnswerUIHandler
}
