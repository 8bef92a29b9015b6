/*
 * Counts down from allTime by reposting one Runnable on a Handler every interval milliseconds and
 * reports the remaining time to the listener. Each run subtracts the real wall-clock time since
 * the previous run, so late runs do not drift. start must come first, because it sets prevTime and
 * remainTime. pause stops the chain at its next run, and resume restarts it from the time still
 * remaining.
 */
package com.like.begindrive.widget.count

import android.os.Handler

class CountDownTimer(var allTime: Long, var interval: Long, var listener: CountDownListener) {

    interface CountDownListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
        fun onPause()
    }

    private var prevTime = 0L
    private var remainTime = 0L

    private var isPause = false
    private val handler = Handler()
    private val countDownRunnable = object : Runnable {
        override fun run() {
            val tick = System.currentTimeMillis()
            val dt = tick - prevTime
            prevTime = tick
            // Elapsed time is deducted before the pause check, so a run that arrives after pause
            // still counts the time since the last tick.
            remainTime -= dt

            if (isPause) return

            if (remainTime <= 0) {
                listener.onFinish()
            } else {
                listener.onTick(remainTime)

                handler.postDelayed(this, interval)
            }
        }
    }

    fun start() {
        prevTime = System.currentTimeMillis()
        remainTime = allTime

        handler.post(countDownRunnable)
    }

    fun pause() {
        isPause = true
        listener.onPause()
    }

    fun resume() {
        isPause = false
        prevTime = System.currentTimeMillis()
        // One tick chain only: a run still pending from before the pause would start a second one.
        handler.removeCallbacks(countDownRunnable)
        handler.post(countDownRunnable)
    }

    fun stop() {
        handler.removeCallbacks(countDownRunnable)
    }
}
