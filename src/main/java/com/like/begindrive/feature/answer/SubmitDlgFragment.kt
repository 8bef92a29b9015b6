/*
 * Shows the exam submission dialog. The caller passes in the exam rule, the answer counts and the
 * click listeners, and the fragment writes them into the dlg_submit layout. Values can arrive
 * before or after the view exists: each setter stores its value and calls setupView, which does
 * nothing until the view is created. onViewCreated then runs setupView again, so values set
 * earlier still appear. The score is the correct count times the rule's per-question score, and
 * comparing it with the pass score picks the result text and colour.
 */
package com.like.begindrive.feature.answer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment
import com.like.begindrive.retrofit.resp.exam.ExamRule

class SubmitDlgFragment : BaseDialogFragment() {

    /**
     * Without a rule, setupView skips the score, the pass or fail result and the hiding of the
     * continue button.
     */
    private var examRule: ExamRule? = null

    private var stats : Int = 0
    private var errorNum : Int = 0
    private var unFinishedNum : Int = 0
    private var correctNum : Int = 0

    /**
     * Both listeners default to just closing the dialog until callers replace them through the
     * setters below.
     */
    private var continueListener: View.OnClickListener = View.OnClickListener {
        dismissAllowingStateLoss()
    }

    private var submitListener: View.OnClickListener = View.OnClickListener {
        dismissAllowingStateLoss()
    }

    override fun onSetPosition() {
        super.onSetPosition()
        setPosition(0.8f, -2f, -100)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dlg_submit, container, false)
    }

    fun setExamRule(examRule: ExamRule?) {
        this.examRule = examRule
    }

    fun setupData(stats:Int,
                  errorNum:Int,
                  unFinishedNum:Int,
                  correctNum:Int) {
        this.errorNum = errorNum
        this.unFinishedNum = unFinishedNum
        this.correctNum = correctNum
        setupView()
    }

    fun setContinueListener(listener: View.OnClickListener) {
        continueListener = listener
        setupView()
    }

    fun setSubmitListener(listener: View.OnClickListener) {
        submitListener = listener
        setupView()
    }

    private fun setupView() {
        // Nothing to update until the view has been created
        if (view?.findViewById<TextView>(R.id.tvErrorNum) == null) {
            return
        }
        if (requireView().findViewById<TextView>(R.id.tvErrorNum) != null) {
            requireView().findViewById<TextView>(R.id.tvErrorNum).setText(errorNum.toString())
        }

        if (requireView().findViewById<TextView>(R.id.tvUnFinished) != null) {
            requireView().findViewById<TextView>(R.id.tvUnFinished).setText(unFinishedNum.toString())
        }

        // The score is the number of correct answers times singleScore. For example, 90 correct
        // with a singleScore of 1 gives 90.
        examRule?.let {
            val score = correctNum * (it.singleScore)
            if (requireView().findViewById<TextView>(R.id.tvScore) != null) {
                requireView().findViewById<TextView>(R.id.tvScore).setText(score.toString())
            }

            // With nothing left unanswered there is nothing to continue, so the continue button is
            // hidden. Nothing here makes it visible again if the count later rises.
            if (unFinishedNum == 0) {
                requireView().findViewById<TextView>(R.id.tvContinue).visibility = View.GONE
            }

            // A score equal to passScore counts as passing, so 90 against a passScore of 90
            // passes; only a lower score shows the red failing text.
            if (score < examRule!!.passScore) {
                requireView().findViewById<TextView>(R.id.tvResult).setText("成绩不合格")
                requireView().findViewById<TextView>(R.id.tvResult).setTextColor(
                    ColorUtils.getColor(
                        R.color.red
                    )
                )
            } else {
                requireView().findViewById<TextView>(R.id.tvResult).setText("考试通过")
                requireView().findViewById<TextView>(R.id.tvResult).setTextColor(
                    ColorUtils.getColor(
                        R.color.green
                    )
                )
            }
        }

        // Listeners are bound again on every call, so a listener set after the view exists still
        // takes effect.
        if (requireView().findViewById<TextView>(R.id.tvSubmit) != null) {
            requireView().findViewById<TextView>(R.id.tvSubmit)
                .setOnClickListener (submitListener)
        }

        if (requireView().findViewById<TextView>(R.id.tvContinue) != null) {
            requireView().findViewById<TextView>(R.id.tvContinue)
                .setOnClickListener(continueListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }
}
