/*
 * Wraps Android's CountDownTimer and forwards every tick and the finish to one listener, passing
 * itself along so the listener can tell which timer fired or cancel it.
 */
package com.like.begindrive.core

import android.os.CountDownTimer

/**
 * 倒计时，每次计时与结束时回调 listener
 */
class TimeCount(millisInFuture: Long, countDownInterval: Long, private val listener: TimeListener) :
    CountDownTimer(millisInFuture, countDownInterval) {

    interface TimeListener {
        fun onTick(millisUntilFinished: Long, timeCount: TimeCount)
        fun onFinish(timeCount: TimeCount)
    }

    override fun onTick(millisUntilFinished: Long) {
        listener.onTick(millisUntilFinished, this)
    }

    override fun onFinish() {
        listener.onFinish(this)
    }
}
