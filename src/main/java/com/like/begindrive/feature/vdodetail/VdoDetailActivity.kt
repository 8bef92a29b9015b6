/*
 * Shows one video's details and plays it with GSYVideoPlayer, cutting non-VIP viewers off after a
 * trial period and offering purchase and sharing. onCreate parses an Ado from the intent's JSON,
 * builds the player and fetches user info; each response sets isVideoVip and codeUrl, and
 * setupView then shows or hides the VIP prompts. The progress listener and setupView share
 * isBreak: the listener sets it when it stops playback, and setupView resumes playback only when a
 * later fetch reports VIP. Payment-success events from EventBus trigger a new fetch, so buying in
 * the pay screen can unlock the video here.
 */
package com.like.begindrive.feature.vdodetail

import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.bumptech.glide.Glide
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.core.QrHelper
import com.like.begindrive.feature.adoexam.Ado
import com.like.begindrive.feature.pay.PayActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.UserHandler
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer

import java.io.File

import kotlinx.android.synthetic.main.activity_vdo_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VdoDetailActivity : BaseActivity(), View.OnClickListener {
    companion object {
        const val EXTRA_VDO = "extra_vdo"
        /**  最多 MAX_TRY_SEC 后退出播放 */
        const val MAX_TRY_SEC = 120
    }

    /**
     * Parsed in onCreate before initView runs, because initView reads its url and texts; touching
     * it earlier throws as an uninitialized lateinit.
     */
    private lateinit var vdo: Ado

    /**
     * Kept in step by the fullscreen enter and quit callbacks, so the trial cut-off knows whether
     * it must leave fullscreen first.
     */
    private var isFullScreen = false
    /**
     * Stays false until the first user-info response arrives, so the trial limit applies from the
     * start of playback.
     */
    private var isVideoVip = false
    private lateinit var orientationUtils: OrientationUtils
    private val userService = RetrofitUtil.INSTANCE.getService(UserService::class.java)
    /**
     * Empty until user info arrives; while it is empty, the share button falls back to sharing the
     * video's share image.
     */
    private var codeUrl = ""
    /**
     * Set only when the trial limit stops playback; setupView reads it to decide whether a new VIP
     * status should bring the player back.
     */
    private var isBreak: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vdo_detail)
        EventBus.getDefault().register(this)
        // The extra must hold the JSON of an Ado; the rest of the screen relies on this object.
        vdo = GsonUtils.fromJson(intent.getStringExtra(EXTRA_VDO), Ado::class.java)
        BarUtils.setStatusBarLightMode(this, true)
        initView()
        initEvent()
        getUserInfo()
    }

    override fun onResume() {
        getCurPlay()?.onVideoResume()
        super.onResume()
        // Fetched again on every resume so that a VIP status gained while away updates the screen.
        getUserInfo()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        //如果旋转了就全屏
        BarUtils.setStatusBarLightMode(this, true)
        super.onConfigurationChanged(newConfig)
        // Passing orientationUtils lets the player switch between fullscreen and normal when the
        // device rotates.
        player.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
    }

    private fun initView() {
        val url = vdo.audioUrl

        orientationUtils = OrientationUtils(this, player)
        // Rotation starts disabled; the lock listener below enables it only while the screen is
        // unlocked.
        orientationUtils.setEnable(false)

        GSYVideoOptionBuilder()
                .setIsTouchWiget(true)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(url)
                .setLockClickListener { _, isLock ->
                    orientationUtils.setEnable(!isLock)
                }
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                    }

                    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                        super.onEnterFullscreen(url, *objects)
                        isFullScreen = true
                    }

                    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                        super.onQuitFullscreen(url, *objects)
                        isFullScreen = false
                    }
                })
                .setGSYVideoProgressListener { _, _, currentPosition, _ ->
                    if (!isVideoVip && currentPosition / 1000 > MAX_TRY_SEC) {
                        // The position is in milliseconds and is divided as an integer, so 120999
                        // ms gives 120 and keeps playing, while 121000 ms gives 121 > 120 and
                        // stops it.
                        getCurPlay()?.onVideoPause()
                        llVipTip.visibility = View.VISIBLE
                        player.visibility = View.GONE
                        isBreak = true
                        if (isFullScreen) {
                            // Leaves fullscreen through the overridden back handling, so the tip
                            // in the normal layout becomes visible.
                            onBackPressed()
                        }
                        // Posted to the main handler so the toast is shown on the UI thread
                        // whichever thread reports progress.
                        ThreadUtils.getMainHandler().post {
                            ToastUtils.showShort("请购买VIP后继续观看")
                        }
                    }
                }
                .build(player)

        // Playback starts at once, before VIP status is known.
        player.startPlayLogic()

        //增加全屏点击事件
        player.fullscreenButton.setOnClickListener {
            //直接横屏或者全屏
            orientationUtils.resolveByClick()

            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            player.startWindowFullscreen(m.activity, true, true)
        }

        player.backButton.setOnClickListener { onBackPressed() }

        tvTitle.text = vdo.audioDetailTitle
        tvClassNo.text = vdo.classNo
        tvPrice.text = vdo.androidPrice
        tvRemark.text = vdo.remark
        tvSubTitle.text = vdo.audioSubTitle
    }

    private fun initEvent() {
        btnBuy.setOnClickListener(this)
        btnShare.setOnClickListener(this)
        btnTipBuy.setOnClickListener(this)
    }

    private fun getUserInfo() {
        userService.getUserInfo(UserHandler.INSTANCE.getUserId()).enqueue(object : CommonCallback<UserInfo>() {
            override fun onRespSuccess(data: CommonResp<UserInfo>) {
                super.onRespSuccess(data)
                // Assumes the response body holds user data; each success also refreshes codeUrl
                // for sharing.
                isVideoVip = data.data.videoVip
                codeUrl = data.data.ccodeurl
                setupView()
            }
        })
    }

    private fun setupView() {
        if (isVideoVip) {
            llVip.visibility = View.GONE
            btnBuy.visibility = View.GONE
            // Playback resumes only when the trial cut stopped it, so a video that is still
            // playing is left untouched.
            if (isBreak) {
                llVipTip.visibility = View.GONE
                player.visibility = View.VISIBLE
                getCurPlay()?.onVideoResume()
            }
        } else {
            llVip.visibility = View.VISIBLE
            btnBuy.visibility = View.VISIBLE
        }
    }

    private fun getCurPlay(): GSYVideoPlayer? {
        // fullWindowPlayer is non-null only while fullscreen, so pause, resume and release reach
        // the player that is actually showing.
        return if (player.fullWindowPlayer != null) {
            player.fullWindowPlayer
        } else player
    }

    override fun onPause() {
        getCurPlay()?.onVideoPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        getCurPlay()?.release()
        orientationUtils.releaseListener()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // backFromWindowFull returns true when it closed fullscreen, which consumes the back press
        // and keeps the activity open.
        orientationUtils.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        if (v == btnBuy || v == btnTipBuy) {
            ActivityUtils.startActivity(Bundle().apply {
                putInt("extra_vip_type", 100)
                putString("extra_money", "35")
            }, PayActivity::class.java)
        } else if (v == btnShare) {
            // A non-empty code url is shared as a QR image; otherwise the video's share image is
            // downloaded and shared.
            if (!StringUtils.isEmpty(codeUrl)) {
                shareUrl()
            } else {
                shareImg()
            }
        }
    }

    private fun shareUrl() {
        val path = PathUtils.getInternalAppCachePath() + File.separator + "share.png"
        // QrHelper gets the url and a fixed cache path, and the file at that path is then shared,
        // so each share reuses share.png.
        QrHelper.INSTANCE.createQr(codeUrl, path)
        val shareIntent = IntentUtils.getShareImageIntent(UriUtils.file2Uri(File(path)))
        ActivityUtils.startActivity(shareIntent)
    }

    private fun shareImg() {
        ThreadUtils.executeByIo(object : ThreadUtils.Task<File>() {
            override fun onSuccess(result: File?) {
                if (result == null) {
                    ToastUtils.showShort("图片获取失败")
                    return
                }
                val shareIntent = IntentUtils.getShareImageIntent(UriUtils.file2Uri(result))
                ActivityUtils.startActivity(shareIntent)
            }

            override fun doInBackground(): File {
                // Blocks the IO thread until Glide finishes downloading; an exception thrown by
                // get() reaches onFail and shows the failure toast.
                return Glide.with(this@VdoDetailActivity).downloadOnly().load(vdo.shareImageUrl).submit().get()
            }

            override fun onCancel() {
            }

            override fun onFail(t: Throwable?) {
                ToastUtils.showShort("图片获取失败")
            }
        })
    }

    @Subscribe
    fun onGetEvent(event: CommonEvent) {
        // Only the two payment-success events act; a fresh fetch lets setupView unlock playback if
        // VIP is now granted.
        when (event.eventName) {
            "onWxPaySuccess", "onAliPaySuccess" -> {
                getUserInfo()
            }

            else -> {
            }
        }
    }
}
