/*
 * Plays a fetched list of audio clips through one MediaPlayer and shows them in an AdoAdapter.
 * onCreate builds the views and player first, then requests the list, then registers listeners on
 * that player. Taps and player callbacks write curPos and curState on the adapter, which both
 * repaints the rows and serves as the playback state the click handler reads back. When a clip
 * ends and another row follows, that row is loaded five seconds later.
 */
package com.like.begindrive.feature.adoexam

import android.media.MediaPlayer
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ThreadUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.widget.toolbar.Toolbar

/**
 * 灯光模拟练习
 */
class AdoExamActivity : BaseActivity() {
    private lateinit var mediaPlayer: MediaPlayer
    /**
     * Starts empty; the list arrives later through setNewInstance.
     */
    private val adoAdapter = AdoAdapter(null)
    private val examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ado_exam)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<Toolbar>(R.id.toolbar).also {
            it.setTitle("灯光模拟练习")
            it.setLeftAsBack(this)
        }
        findViewById<RecyclerView>(R.id.lstAdo).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adoAdapter
        }
        // Must run before initEvent, which registers listeners on this lateinit player.
        mediaPlayer = MediaPlayer()
    }

    private fun initData() {
        examService.getAdoList()
            .enqueue(object : CommonCallback<List<Ado>>() {
                override fun onRespSuccess(data: CommonResp<List<Ado>>) {
                    super.onRespSuccess(data)
                    adoAdapter.setNewInstance(data.data as MutableList<Ado>)
                    // curPos is still 0 here, and the prepared listener starts the clip, so the
                    // first row plays without a tap. An empty list leaves the player idle.
                    if (data.data.size > 0) {
                        setMediaPlayer(data.data.get(0).audioUrl)
                    }
                }
            })
    }

    private fun initEvent() {
        adoAdapter.setOnItemClickListener { _, _, position ->
            val adoModel = adoAdapter.getItem(position)
            // Tapping the current row toggles it: playing becomes paused (2), paused resumes (1).
            // Idle (0) or finished (3) reloads the clip from its url. Tapping any other row loads
            // that row's clip instead.
            if (position == adoAdapter.curPos) {
                if (adoAdapter.curState == 1) {
                    mediaPlayer.pause()
                    adoAdapter.curState = 2
                } else if (adoAdapter.curState == 2) {
                    mediaPlayer.start()
                    adoAdapter.curState = 1
                } else {
                    setMediaPlayer(adoModel.audioUrl)
                    adoAdapter.curPos = position
                    // Set before preparation finishes, so the row shows as playing while it loads.
                    adoAdapter.curState = 1
                }
            } else {
                setMediaPlayer(adoModel.audioUrl)
                adoAdapter.curPos = position
                // Same as above: the newly tapped row shows as playing while its clip loads.
                adoAdapter.curState = 1
            }
        }
        // prepareAsync returns before the clip is ready, so playback is started here.
        mediaPlayer.setOnPreparedListener { it?.start(); adoAdapter.curState = 1 }
        mediaPlayer.setOnCompletionListener {
            adoAdapter.curState = 3
            if (adoAdapter.hasNext()) {   // 5秒后播放下一曲
                ThreadUtils.getMainHandler()
                    .postDelayed({
                        // A screen closed meanwhile has released its player; a row tapped
                        // meanwhile is left playing or paused, and the last row has no next one.
                        if (isDestroyed || adoAdapter.curState != 3 || !adoAdapter.hasNext()) return@postDelayed
                        // Plays the row after the one that just finished and scrolls it into view.
                        val position = adoAdapter.curPos + 1
                        setMediaPlayer(adoAdapter.getItem(position).audioUrl)
                        adoAdapter.curPos = position
                        adoAdapter.curState = 1
                        findViewById<RecyclerView>(R.id.lstAdo).smoothScrollToPosition(position)
                    }, 5_000)
            }
        }
        // Returning true marks the error as handled, so the completion listener is not called. The
        // row stops showing as playing; tapping it loads the source again.
        mediaPlayer.setOnErrorListener { _, _, _ ->
            adoAdapter.curState = 0
            ModalUtils.INSTANCE.showToast("音频加载失败")
            true
        }
    }

    /**
     * reset returns the player to its idle state, so a new source can be set whether it was
     * playing, paused or finished. The prepared or error listener fires later.
     */
    private fun setMediaPlayer(url: String) {
        mediaPlayer.reset()
        mediaPlayer.setDataSource(url)
        mediaPlayer.prepareAsync()
    }

    /**
     * Once released, the player can no longer be used, so nothing may call setMediaPlayer after
     * this has run.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.stop()
        mediaPlayer.release()
    }
}
