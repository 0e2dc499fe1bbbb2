package com.md.smartcarchain.common.utils.other

import android.os.CountDownTimer

/**
 * A countdown (e.g. 60 s in steps of 1 s before a new SMS code may be asked for).
 */
class TimerUtils {
    private var timer: CountDownTimer? = null

    fun initTimeCount(totalSeconds: Int, intervalSeconds: Int, listener: TimerListener) {
        timer = object : CountDownTimer(totalSeconds * 1000L, intervalSeconds * 1000L) {
            override fun onTick(millisUntilFinished: Long) = listener.onTimeTick(millisUntilFinished)
            override fun onFinish() = listener.onTimeFinish()
        }
    }

    fun startTime() {
        timer?.start()
    }

    fun onDestroy() {
        timer?.cancel()
    }

    interface TimerListener {
        fun onTimeTick(millisUntilFinished: Long)
        fun onTimeFinish()
    }
}
