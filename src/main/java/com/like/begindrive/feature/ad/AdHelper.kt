/*
 * Decides whether third-party ads may be shown, then loads splash, banner or native express ads
 * into a container the caller supplies. Every show method goes through adStatusCheck. On success
 * it makes the container visible and creates the SDK ad in it. On failure it hides the container.
 * The isAdInit flag on the shared INSTANCE is the state they have in common: once the server has
 * allowed ads and the SDK is set up, later checks succeed at once with no network call, until
 * closeInit clears the flag.
 */
package com.like.begindrive.feature.ad

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.DeviceUtils
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.common.UpdateData
import com.like.begindrive.retrofit.service.CommonService
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.storage.sp.UserHandler
import com.sjm.sjmsdk.SjmSdk
import com.sjm.sjmsdk.ad.SjmAdError
import com.sjm.sjmsdk.ad.SjmBannerAd
import com.sjm.sjmsdk.ad.SjmBannerAdListener
import com.sjm.sjmsdk.ad.SjmNativeExpressAd
import com.sjm.sjmsdk.ad.SjmNativeExpressAdListener
import com.sjm.sjmsdk.ad.SjmSize
import com.sjm.sjmsdk.ad.SjmSplashAd
import com.sjm.sjmsdk.ad.SjmSplashAdListener

/**
 * Ad工具类
 */
class AdHelper {
    /**
     * True only after initAd has run. While it is set, adStatusCheck skips both the local property
     * and the server call.
     */
    private var isAdInit = false

    companion object {
        //瀚步广告
        const val APP_ID = "YOUR_SJM_APP_ID"//APP_ID
        const val SPLASH_ID = "YOUR_SJM_SPLASH_ID"//闪屏广告id
        const val BANNER_ID = "YOUR_SJM_BANNER_ID"//Banner广告id
        const val EXPRESS_ID = "YOUR_SJM_EXPRESS_ID"//信息流广告id

        /**
         * Shared instance, so the isAdInit flag carries across screens. An AdHelper() built
         * elsewhere would keep its own flag.
         */
        val INSTANCE = AdHelper()
    }

    /**
     * These are the results of adStatusCheck. Success means the SDK is set up and the caller may
     * fill its container. Fail means the caller should hide it.
     */
    interface AdListener {
        fun onAdCheckSuccess()
        fun onAdCheckFail()
    }

    /**
     * The SDK gets the application context, so it does not hold on to the calling Activity. The
     * flag is set only after init returns.
     */
    private fun initAd(context: Context) {
        SjmSdk.init(
            context.applicationContext,
            APP_ID
        )

        isAdInit = true
    }

    /**关闭初始化广告**/
    fun closeInit() {
        // Only the flag is cleared; the SDK is not torn down. The next check goes through the
        // property and the server again and calls init again.
        isAdInit = false
    }


    /**
     * The checks run in this order: the flag already set, then the local property, then the
     * server. The first two answer at once on the caller's thread. The server answer arrives later
     * through the Retrofit callback.
     */
    fun adStatusCheck(context: Context, listener: AdListener) {

        //已经初始化过广告,直接过
        if (isAdInit) {
            listener.onAdCheckSuccess()
            return
        }
        // The default is false, so a missing property counts as disabled and no request is made.
        if (!PropertiesHandler.INSTANCE.getValue("IS_PROPERTIES_SHOW", false)) {
            listener.onAdCheckFail()
            return
        }
        //由服务端的forceAd开关决定是否初始化并展示广告
        RetrofitUtil.INSTANCE.getService(CommonService::class.java)
            .checkUpdate("android", UserHandler.INSTANCE.getUserId(), DeviceUtils.getUniqueDeviceId())
            .enqueue(object : CommonCallback<UpdateData>() {
                // Only the success path is overridden here. On any other outcome, this method
                // calls neither listener method itself.
                override fun onRespSuccess(data: CommonResp<UpdateData>) {
                    super.onRespSuccess(data)
                    // Ads are on only for the exact string "open". A value such as "Open" or
                    // "closed" takes the fail branch.
                    if (data.data.forceAd == "open") {
                        initAd(context)
                        listener.onAdCheckSuccess()
                    } else {
                        // Ads are off: the caller hides its container, whatever limit_personal_ads
                        // says.
                        listener.onAdCheckFail()
                    }
                }
            })
    }


    fun showSplashAd(activity: Activity, listener: SjmSplashAdListener, container: ViewGroup) {
        adStatusCheck(activity, object : AdListener {
            override fun onAdCheckSuccess() {
                container.visibility = View.VISIBLE
                val spalshAd: SjmSplashAd =
                    SjmSplashAd(
                        activity,
                        listener,
                        SPLASH_ID,
                        3
                    )

                //android 6以上版本需要判断应用权限再请求广告。未获取权限之前没法请求广告
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On Android 6 and above, the ad is fetched only when this call returns true.
                    if (spalshAd.checkAndRequestPermission()) {
                        spalshAd.fetchAndShowIn(container)
                    }
                } else {
                    spalshAd.fetchAndShowIn(container)
                }
            }

            override fun onAdCheckFail() {
                container.visibility = View.GONE
            }

        })
    }

    /**
     * This is the core banner path. The public overload reaches it through the listener-free
     * overload below.
     */
    private fun showBannerAd(
        activity: Activity,
        adId: String,
        listener: SjmBannerAdListener,
        container: ViewGroup
    ) {
        adStatusCheck(activity, object : AdListener {
            override fun onAdCheckSuccess() {
                container.visibility = View.VISIBLE
                val sjmbanner = SjmBannerAd(activity, adId, listener)
                // The container is attached before loadAD, so the loaded banner has a view to
                // render into.
                sjmbanner.setBannerContainer(container)
                sjmbanner.loadAD()
            }

            override fun onAdCheckFail() {
                container.visibility = View.GONE
            }

        })
    }

    private fun showBannerAd(activity: Activity, adId: String, container: ViewGroup) {
        // A listener that ignores every SDK event, for callers that don't care about banner
        // events.
        showBannerAd(activity, adId, object : SjmBannerAdListener {
            override fun onSjmAdError(error: SjmAdError) {}
            override fun onSjmAdLoaded() {}
            override fun onSjmAdClosed() {}
            override fun onSjmAdClicked() {}
            override fun onSjmAdShow() {}
        }, container)
    }

    fun showBannerAd(activity: Activity, container: ViewGroup) {
        showBannerAd(activity, BANNER_ID, container)
    }

    /**
     * 信息流广告
     */
    fun showExpressAd(activity: Activity, container: ViewGroup) {
        adStatusCheck(activity, object : AdListener {
            override fun onAdCheckSuccess() {
                // Exceptions from setting visibility or from building and loading the ad are
                // caught here, so they do not reach the caller.
                try {
                    container.visibility = View.VISIBLE
                    val nativeAd = SjmNativeExpressAd(
                        activity,
                        EXPRESS_ID,
                        object : SjmNativeExpressAdListener {
                            override fun onSjmAdError(error: SjmAdError) {}
                            override fun onSjmAdLoaded() {}
                            override fun onSjmAdClosed() {}
                            override fun onSjmAdClicked() {}
                            override fun onSjmAdShow() {}
                        },
                        container
                    )
                    nativeAd.setSize(SjmSize(0, 0))
                    nativeAd.loadAd()
                } catch (e: Exception) {
                }
            }

            override fun onAdCheckFail() {
                try {
                    container.visibility = View.GONE
                } catch (e: Exception) {
                }
            }

        })
    }

}
