/*
 * Shows a single coach as a one-item list. setCoach may be called before or after this fragment's
 * view exists. For that reason setupView runs from both setCoach and onViewCreated, and it fills
 * the adapter only when both the coach and the list view are present.
 */
package com.like.begindrive.feature.coach

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.like.begindrive.R
import com.like.begindrive.base.BaseFragment
import com.like.begindrive.retrofit.resp.user.Coach
import kotlinx.android.synthetic.main.fragment_coach_list.*

class CoachListFragment : BaseFragment() {

    private val coachAdapter = CoachAdapter(null)
    private var coach: Coach? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_coach_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        lstCoach.layoutManager = LinearLayoutManager(context)
        lstCoach.adapter = coachAdapter
    }

    private fun initData() {
        setupView()
    }

    fun setCoach(coach: Coach) {
        this.coach = coach
        setupView()
    }

    private fun setupView() {
        // lstCoach is null before the view is inflated; in that case the later call from initData
        // fills the list with the coach set earlier.
        if (coach != null && lstCoach != null) {
            coachAdapter.setNewInstance(mutableListOf(coach!!))
        }
    }

}
