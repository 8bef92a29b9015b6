/*
 * Shows a store promotion image in a dialog and routes a tap on it by redirectType. Type 1 opens a
 * web page using redirectContent as the URL. Type 2 first reports the click to the server, then
 * opens a car detail screen with redirectContent as the car id, and closes the dialog. setupView
 * runs both from setAd and from onViewCreated, and draws only once the image view and the ad both
 * exist. So setAd may be called before or after the view is created.
 */
package com.like.begindrive.feature.ad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.feature.usedcar.cardetail.CarDetailActivity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.store.StoreAd
import com.like.begindrive.retrofit.service.StoreService
import kotlinx.android.synthetic.main.dlg_store_ad.*

class StoreAdDlgFragment : BaseDialogFragment(), View.OnClickListener {
    // Stays null until setAd is called. onClick dereferences it with !!, so an image tap needs
    // setAd to have run first.
    private var storeAd: StoreAd? = null

    // Built when the fragment object is created, before any view exists.
    private val storeService: StoreService =
        RetrofitUtil.INSTANCE.getService(StoreService::class.java)

    override fun onSetPosition() {
        super.onSetPosition()
        setPosition(0.75f, -2f, -100)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the dialog framework adds the returned view itself.
        return inflater.inflate(R.layout.dlg_store_ad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    // If the view already exists, this draws the image right away. Otherwise onViewCreated draws
    // it later.
    fun setAd(storeAd: StoreAd) {
        this.storeAd = storeAd
        setupView()
    }

    private fun initView() {
        setupView()
    }

    private fun initEvent() {
        ivClose.setOnClickListener(this)
        ivImg.setOnClickListener(this)
    }

    private fun initData() {}

    private fun setupView() {
        // ivImg is null before onCreateView, and storeAd is null before setAd. Either case leaves
        // the image empty for now.
        if (ivImg != null && storeAd != null) {
            ImageShowHelper.showOssPic(context!!, storeAd!!.img, ivImg)
        }
    }

    override fun onClick(v: View) {
        if (v == ivClose) {
            dismissAllowingStateLoss()
        } else if (v == ivImg) {
            // Any redirectType other than 1 or 2 makes the tap do nothing.
            when (storeAd!!.redirectType) {
                1 -> {
                    val bundle = Bundle()
                    bundle.putString(
                        "extra_url",
                        storeAd!!.redirectContent
                    )

                    // The web case does not dismiss the dialog and sends no stat call.
                    ActivityUtils.startActivity(bundle, WebActivity::class.java)
                }

                2 -> {
                    val bundle = Bundle()
                    bundle.putInt(
                        "extra_car_id",
                        storeAd!!.redirectContent.toInt()
                    )

                    // Navigation waits for the stat call to succeed. The bundle is built before
                    // the call and captured by the callback.
                    storeService.statAlertAd(storeAd!!.id)
                        .enqueue(object : CommonCallback<Any>() {
                            override fun onRespSuccess(data: CommonResp<Any>) {
                                super.onRespSuccess(data)

                                ActivityUtils.startActivity(bundle, CarDetailActivity::class.java)
                                // dismissAllowingStateLoss avoids an exception if the response
                                // arrives after the host has saved its state.
                                dismissAllowingStateLoss()
                            }
                        })
                }
            }
        }
    }
}
