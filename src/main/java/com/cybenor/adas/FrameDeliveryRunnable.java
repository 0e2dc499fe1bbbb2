/*
 * Runs the frame-delivery loop of a JavaCameraView that uses two frame buffers. The worker waits
 * on the view's monitor until a new frame is flagged or a stop is requested. It then flips the
 * buffer index and draws the buffer just filled, while the camera writes into the other one.
 */
package com.cybenor.adas;

import android.util.Log;

final class FrameDeliveryRunnable implements Runnable {
    private JavaCameraView view;

    private FrameDeliveryRunnable(JavaCameraView camera) {
        this.view = camera;
    }

    private FrameDeliveryRunnable(JavaCameraView view, byte marker) {
        this(view);
    }

    @Override
    public final void run() {
        while (true) {
            boolean can_exec = true;

            synchronized (this.view) {
                try {
                    // The wait sits in a loop to guard against spurious wakeups; the producer must
                    // set mFrameChanged or mStopThread and then notify on the view.
                    while ((!this.view.mFrameChanged) && (!this.view.mStopThread)) {
                        this.view.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (this.view.mFrameChanged) {
                    // Flipping under the lock hands the filled buffer, now at 1 - mChainIdx, to
                    // this thread and gives the camera the other buffer to write.
                    this.view.mChainIdx = 1 - this.view.mChainIdx;
                    this.view.mFrameChanged = false;
                } else {
                    can_exec = false;
                }
            }

            if (!this.view.mStopThread && can_exec && !this.view.mCameraFrame[1 - this.view.mChainIdx].empty())
                this.view.deliverAndDrawFrame(this.view.mCameraFrame[1 - this.view.mChainIdx]);

            try {
                // The stop flag is checked after drawing and the short sleep, so a stop requested
                // during a draw ends the loop on this pass.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!this.view.mStopThread) {
                continue;
            }
            break;
        }

        Log.d("JavaCameraView", "Finish processing thread");
    }
}
