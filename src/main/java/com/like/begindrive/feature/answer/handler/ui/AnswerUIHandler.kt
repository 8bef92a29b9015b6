/*
 * Applies yes-or-no display decisions to the views of an answer page and of each option item. Each
 * method takes a flag from a state handler plus the target views or a BaseViewHolder. It sets
 * visibility, icons or colours, then returns the shared instance so calls can be chained.
 * Page-level methods toggle whole views between VISIBLE and GONE. The option methods change views
 * only when their condition holds and leave them alone otherwise, so the order in which they run
 * on one item decides what the item finally shows. The ad method also reads a stored city setting
 * and attaches click navigation.
 */
package com.like.begindrive.feature.answer.handler.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.entity.AnswerOption
import com.like.begindrive.feature.ad.AdHelper
import com.like.begindrive.feature.usedcar.cardetail.CarDetailActivity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.retrofit.resp.exam.Banner
import com.like.begindrive.storage.sp.PropertiesHandler

/**
 * Only reachable through INSTANCE because the constructor is private.
 */
class AnswerUIHandler private constructor() : IUIHandler {

    /**
     * Fills the ad slot in one of two ways: a third-party express ad inside adLayout, or a banner
     * image in ivAd chosen from bannerList.
     */
    override fun showAd(isShow: Boolean, bannerList: MutableList<Banner>, position: Int, holder: BaseViewHolder): AnswerUIHandler {
        val adLayout = holder.getView<RelativeLayout>(R.id.adLayout)
        val ivAd = holder.getView<ImageView>(R.id.ivAd)
        if (!isShow) {
            adLayout.visibility = View.GONE
            ivAd.visibility = View.GONE
        } else {
            // Reads the stored "city" property, falling back to an empty string when none is
            // stored.
            val city = PropertiesHandler.INSTANCE.getValue("city", "")
            // Only this exact city string takes the express-ad path; every other value, including
            // empty, takes the banner path.
            if (city == "常州") {
                adLayout.visibility = View.VISIBLE
                ivAd.visibility = View.GONE
                val topActivity = ActivityUtils.getTopActivity()
                AdHelper.INSTANCE.showExpressAd(topActivity, adLayout)
            } else {
                // With an empty banner list neither adLayout nor ivAd has its visibility changed
                // on this path.
                if (CollectionUtils.isNotEmpty(bannerList)) {
                    ivAd.visibility = View.VISIBLE
                    adLayout.visibility = View.GONE
                    // Rotates through banners by page position, e.g. position 7 with 3 banners
                    // picks index 7 % 3 = 1.
                    val banner = bannerList[position % bannerList.size]
                    val context = holder.itemView.context
                    ImageShowHelper.showOssPic(context, banner.img, ivAd)
                    ivAd.setOnClickListener {
                        // Only redirect types 0 and 1 navigate; any other value leaves the click
                        // with no effect.
                        when (banner.redirectType) {
                            0 -> {
                                // Takes the text after the first "=" as the car id, e.g. restraint
                                // "id=42" splits to ["id", "42"] and opens the car detail for 42.
                                val id = banner.restraint.split("=")[1]
                                val bundle = Bundle().apply {
                                    putInt("extra_car_id", Integer.parseInt(id))
                                }
                                ActivityUtils.startActivity(bundle, CarDetailActivity::class.java)
                            }

                            // Opens the banner's redirectUrl in a web page titled "广告".
                            1 -> {
                                val bundle = Bundle().apply {
                                    putString("extra_title", "广告")
                                    putString("extra_url", banner.redirectUrl)
                                }
                                ActivityUtils.startActivity(bundle, WebActivity::class.java)
                            }
                        }
                    }
                }
            }
        }
        return this
    }

    override fun showSubmit(isShow: Boolean, tvSubmit: TextView): AnswerUIHandler {
        if (isShow) {
            tvSubmit.visibility = View.VISIBLE
        } else {
            tvSubmit.visibility = View.GONE
        }
        return this
    }

    override fun showCountdown(isShow: Boolean, viewGroup: ViewGroup): AnswerUIHandler {
        if (isShow) {
            viewGroup.visibility = View.VISIBLE
        } else {
            viewGroup.visibility = View.GONE
        }
        return this
    }

    override fun showCollect(isShow: Boolean, view: View): AnswerUIHandler {
        if (isShow) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
        return this
    }

    override fun showTitle(isShow: Boolean, tvTitle: TextView): AnswerUIHandler {
        if (isShow) {
            tvTitle.visibility = View.VISIBLE
        } else {
            tvTitle.visibility = View.GONE
        }
        return this
    }

    override fun showRecitation(isShow: Boolean, view: View): AnswerUIHandler {
        if (isShow) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
        return this
    }

    /**
     * The four views always share one visibility, so they are shown or hidden as a group.
     */
    override fun showBottomNum(isShow: Boolean, view1: View, view2: View, view3: View, view4: View): AnswerUIHandler {
        if (isShow) {
            view1.visibility = View.VISIBLE
            view2.visibility = View.VISIBLE
            view3.visibility = View.VISIBLE
            view4.visibility = View.VISIBLE
        } else {
            view1.visibility = View.GONE
            view2.visibility = View.GONE
            view3.visibility = View.GONE
            view4.visibility = View.GONE
        }
        return this
    }

    override fun showController(isShow: Boolean, viewPager2: ViewPager2, llController: ViewGroup): AnswerUIHandler {
        // Swiping and the controller bar are mutually exclusive: when the controller shows, paging
        // is left to its buttons.
        if (isShow) {
            // 禁用左右滑动
            viewPager2.isUserInputEnabled = false
            llController.visibility = View.VISIBLE
        } else {
            // 放开左右滑动
            viewPager2.isUserInputEnabled = true
            llController.visibility = View.GONE
        }
        return this
    }

    override fun showAnswer(isShow: Boolean, holder: BaseViewHolder): AnswerUIHandler {
        // setGone takes "hide" as its flag, so each call here passes the negation of isShow.
        holder.setGone(R.id.tvAnswer, !isShow)
        return this
    }

    override fun showSkill(isShow: Boolean, holder: BaseViewHolder): AnswerUIHandler {
        // All five skill views switch together so the skill block never shows partly.
        holder.setGone(R.id.llSkill, !isShow)
            .setGone(R.id.clSkill, !isShow)
            .setGone(R.id.tvQuickTitle, !isShow)
            .setGone(R.id.tvQuick, !isShow)
            .setGone(R.id.tvSkill, !isShow)
        return this
    }

    override fun showAnalysis(isShow: Boolean, holder: BaseViewHolder): AnswerUIHandler {
        holder.setGone(R.id.llAnalysis, !isShow)
            .setGone(R.id.tvAnalysis, !isShow)
        return this
    }

    override fun showConfirmBtn(isShow: Boolean, holder: BaseViewHolder): AnswerUIHandler {
        holder.setGone(R.id.btnConfirm, !isShow)
        return this
    }

    override fun isVip(isVip: Boolean, holder: BaseViewHolder): AnswerUIHandler {
        // The VIP label is hidden for VIPs. Non-VIPs get one line of tvQuick and no tvSkill until a trial tap.
        holder.setGone(R.id.tvVip, isVip)
        // tvQuick is fetched in both cases because its line limit is set either way.
        val tvQuick = holder.getView<TextView>(R.id.tvQuick)
        if (isVip) {
            // VIP users see the full quick text with no line limit.
            tvQuick.maxLines = Int.MAX_VALUE
        } else {
            // Here isVip is false, so !isVip is true and tvSkill is always hidden on this path.
            holder.setGone(R.id.tvSkill, !isVip)
            tvQuick.maxLines = 1
        }
        return this
    }

    override fun showCorrectOption(isShow: Boolean, holder: BaseViewHolder, item: AnswerOption): AnswerUIHandler {
        // Marks an option as correct by swapping its letter for the tick icon; when the flag is
        // false the item's views are left untouched.
        val flag = isShow && item.isCorrect
        if (flag) {
            // setGone(ivState, !flag) with flag true shows the icon and hides the option letter.
            holder.setGone(R.id.ivState, !flag)
                .setGone(R.id.tvOptionName, flag)
            holder.getView<ImageView>(R.id.ivState).setImageResource(R.drawable.ic_correct)
        }
        return this
    }

    override fun showErrorOption(isShow: Boolean, holder: BaseViewHolder, item: AnswerOption): AnswerUIHandler {
        // Wrong marking applies only to an option the user selected that is not correct.
        val flag = isShow && !item.isCorrect && item.isSelected
        if (flag) {
            holder.setGone(R.id.ivState, !flag)
                .setGone(R.id.tvOptionName, flag)
            holder.getView<ImageView>(R.id.ivState).setImageResource(R.drawable.ic_wrong)
        }
        return this
    }

    override fun showMissOption(isShow: Boolean, holder: BaseViewHolder, item: AnswerOption): AnswerUIHandler {
        // A missed option is correct but unselected; it keeps its letter, restyled, instead of
        // showing an icon.
        val flag = isShow && item.isCorrect && !item.isSelected
        if (flag) {
            // The flags are inverted against the other two methods: ivState is hidden and
            // tvOptionName stays visible.
            holder.setGone(R.id.ivState, flag)
                .setGone(R.id.tvOptionName, !flag)
            val tvOption = holder.getView<TextView>(R.id.tvOptionName)
            tvOption.setBackgroundResource(R.drawable.bg_answer_option_miss)
            // White text paired with the miss background for contrast.
            tvOption.setTextColor(ColorUtils.string2Int("#ffffff"))
        }
        return this
    }

    companion object {
        /**
         * Single shared instance; it holds no fields, so one object serves every page and item.
         */
        val INSTANCE = AnswerUIHandler()
    }
}
