/*
 * Runs a gift-claiming screen where a user finishes tasks and then picks one gift from a
 * two-column grid. On start it makes two separate requests: one loads the gift list into
 * GiftAdapter, the other loads the user's GiftTask, which setupView turns into completion marks,
 * button state and a selection lock. Finishing the questionnaire (seen as an EventBus URL event)
 * or uploading an order image sends a report and then calls searchTask again, so the screen
 * redraws from fresh server state. Claiming sends the id held by the adapter.
 */
package com.like.begindrive.feature.gift

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.core.GlideEngine
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.common.UploadResp
import com.like.begindrive.retrofit.service.CommonService
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.UserHandler
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.orhanobut.logger.Logger
import java.io.File
import kotlinx.android.synthetic.main.activity_gift.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call

class GiftActivity : BaseActivity(), View.OnClickListener {
    private val userService = RetrofitUtil.INSTANCE.getService(UserService::class.java)
    private val commonService = RetrofitUtil.INSTANCE.getService(CommonService::class.java)
    /**
     * Starts with no data; getGiftList fills it later, and setGiftId may run before or after that
     * because the adapter keeps only the id.
     */
    private val giftAdapter: GiftAdapter = GiftAdapter(null)
    /**
     * Assigned only when searchTask receives a non-null task, so code that may run earlier must
     * check isInitialized.
     */
    private lateinit var giftTask: GiftTask

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift)
        // Registered before any request goes out and kept registered until onDestroy, so URL
        // events still arrive while the web page is on top of this screen.
        EventBus.getDefault().register(this)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)

        toolbar.setTitle("新手礼包")
        toolbar.setLeftAsBack(this)

        lstGift.layoutManager = GridLayoutManager(this, 2)
        lstGift.adapter = giftAdapter
    }

    private fun initData() {
        // The two requests are independent and their replies can come back in either order.
        getGiftList()
        searchTask()
    }

    private fun initEvent() {
        ivTask1.setOnClickListener(this)
        ivTask2.setOnClickListener(this)
        clTask3.setOnClickListener(this)
        btnTakeGift.setOnClickListener(this)
    }

    private fun getGiftList() {
        userService.getGiftList().enqueue(object : CommonCallback<List<Gift>>() {
            override fun onRespSuccess(data: CommonResp<List<Gift>>) {
                super.onRespSuccess(data)
                // Replaces the adapter's whole list instead of appending to it.
                giftAdapter.setNewInstance(data.data.toMutableList())
            }
        })
    }

    private fun searchTask() {
        userService.searchTask(UserHandler.INSTANCE.getUserId()).enqueue(object : CommonCallback<GiftTask?>() {
            override fun onRespSuccess(data: CommonResp<GiftTask?>) {
                super.onRespSuccess(data)
                // A null task leaves giftTask unset and all views unchanged.
                giftTask = data.data ?: return
                setupView()
            }
        })
    }

    private fun setupView() {
        // A gift already claimed (id above 0) is marked in the grid, and passing false stops the
        // user from changing the choice.
        if (giftTask.giftId > 0) {
            giftAdapter.setGiftId(giftTask.giftId, false)
        }

        if (giftTask.isFinishpaper == 1) {
            ivTask1Complete.visibility = View.VISIBLE
        } else {
            ivTask1Complete.visibility = View.GONE
        }
        if (giftTask.isFinishexam == 1) {
            ivTask2Complete.visibility = View.VISIBLE
        } else {
            ivTask2Complete.visibility = View.GONE
        }
        // An empty orderImg counts as no order image uploaded.
        if (StringUtils.isEmpty(giftTask.orderImg)) {
            ivUploadComplete.visibility = View.GONE
        } else {
            ivUploadComplete.visibility = View.VISIBLE
        }

        // The button is enabled only when all three tasks are done and no gift is claimed. For
        // example, paper=1, exam=1 and orderImg set with giftId=0 enable it; the same values with
        // giftId=5 disable it and change its label.
        if (giftTask.isFinishpaper != 1 || giftTask.isFinishexam != 1 || StringUtils.isEmpty(giftTask.orderImg)) {
            btnTakeGift.isEnabled = false
        } else {
            if (giftTask.giftId == 0) {
                btnTakeGift.isEnabled = true
            } else {
                btnTakeGift.isEnabled = false
                btnTakeGift.text = "已领取"
            }
        }
    }

    private fun completePaper() {
        // After the server records the questionnaire, searchTask reloads the state so the mark and
        // the button update.
        userService.finishPaper(UserHandler.INSTANCE.getUserId()).enqueue(object : CommonCallback<String>() {
            override fun onRespSuccess(data: CommonResp<String>) {
                super.onRespSuccess(data)
                searchTask()
            }
        })
    }

    private fun upload(filePath: String) {
        // The path comes from the picker's compressed copy of the chosen image.
        val file = File(filePath)
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/*"), file)
        // The server reads the upload from the multipart field "file", sent under the file's own
        // name.
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.getName(), requestFile)

        commonService.upload(body).enqueue(object : CommonCallback<UploadResp>() {
            override fun onRespSuccess(data: CommonResp<UploadResp>) {
                super.onRespSuccess(data)
                // The returned id links the uploaded image to the user in a second request.
                finishUpload(data.data)
            }

            override fun onFailure(call: Call<CommonResp<UploadResp>>, t: Throwable) {
                super.onFailure(call, t)
                Logger.e(t, "error")
            }
        })
    }

    private fun finishUpload(uploadResp: UploadResp) {
        // Reloads the task once the link is saved, so ivUploadComplete and the button reflect the
        // new orderImg.
        userService.finishUploadImage(uploadResp.id, UserHandler.INSTANCE.getUserId()).enqueue(object : CommonCallback<String>() {
            override fun onRespSuccess(data: CommonResp<String>) {
                super.onRespSuccess(data)
                searchTask()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            ivTask1 -> {
                // Opens the questionnaire when the task has not loaded yet or the paper flag is 0,
                // and does nothing once it is marked done.
                if (!::giftTask.isInitialized || giftTask.isFinishpaper == 0) {
                    val bundle = Bundle()
                    bundle.putString("extra_url", PAPER_URL)
                    bundle.putString("extra_title", "问卷调查")
                    ActivityUtils.startActivity(bundle, WebActivity::class.java)
                }
            }
            ivTask2 -> {
            }
            clTask3 -> {
                // Single image selection with compression enabled; a result comes straight back
                // after one pick.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .isSingleDirectReturn(true)
                        .imageEngine(GlideEngine.INSTANCE)
                        .isCompress(true)
                        .isUseCustomCamera(false)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: MutableList<LocalMedia>?) {
                                if (result != null) {
                                    // Uses the first picked item's compressPath, which exists
                                    // because isCompress(true) is set.
                                    upload(result[0].compressPath)
                                }
                            }

                            override fun onCancel() {
                            }
                        })
            }
            btnTakeGift -> {
                takeGift()
            }
        }
    }

    private fun validate(): Boolean {
        // A selected id of 0 means no gift was chosen, so no request is sent.
        if (giftAdapter.getSelectedGiftId() == 0) {
            m.modal.showToast("请选择要领取的礼品")
            return false
        }
        return true
    }

    private fun takeGift() {
        if (!validate()) {
            return
        }
        // The id comes from the adapter, which holds either the user's tap or the id set by
        // setupView.
        userService.takeGift(giftAdapter.getSelectedGiftId(), UserHandler.INSTANCE.getUserId())
                .enqueue(object : CommonCallback<String>() {
                    override fun onRespSuccess(data: CommonResp<String>) {
                        super.onRespSuccess(data)
                        m.modal.showToast("领取成功")
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate so the finished activity no longer gets events.
        EventBus.getDefault().unregister(this)
    }

    // The questionnaire counts as done once the web page reaches its completion URL
    @Subscribe
    fun onGetEvent(event: CommonEvent) {
        when (event.eventName) {
            "onWebUrlChange" -> {
                val url = event.data as String
                // Any URL containing this fragment triggers completePaper, so each matching event
                // sends the report again.
                if (url.contains("join/complete")) {
                    completePaper()
                }
            }
        }
    }

    companion object {
        /** 问卷调查页，也是意见反馈的去处 */
        const val PAPER_URL = "https://www.wjx.cn/jq/78349220.aspx"
    }
}
