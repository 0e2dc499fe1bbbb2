/*
 * Delivers camera frames to one listener on a dedicated HandlerThread. start creates the thread
 * and its Handler once, dispatchFrame posts each frame as message 1, and stop quits the thread, so
 * start must run before stop.
 */
package com.cybenor.adas.vision;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cybenor.adas.apiserver.out.CvCameraViewFrame;

/**
 * 帧数据派发
 */
public final class FrameDispatcher {
    /**
     * 派发帧回调
     */
    public interface FrameListener {
        void onFrame(CvCameraViewFrame frame);
    }

    // 帧回调
    public FrameListener listener;
    private void setListener(FrameListener listener) {
        this.listener = listener;
    }
    private FrameListener getListener() {
        return listener;
    }
    // 派发线程
    public HandlerThread workerThread;
    public Handler handler = null;

    /**
     * 启动帧数据派发
     */
    public final void start() {
        // A second start does nothing while the thread exists.
        if (workerThread != null) {
            return;
        }
        // 创建派发线程
        workerThread = new HandlerThread("read_lan_thread");
        workerThread.start();
        handler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    CvCameraViewFrame frame = (CvCameraViewFrame) msg.obj;
                    if (listener != null) {
                        listener.onFrame(frame);
                    }
                }
            }
        };
    }

    /**
     * 派发帧数据
     *
     * @param frame 帧数据
     */
    private void dispatchFrame(CvCameraViewFrame frame) {
        if (workerThread != null && frame != null) {
            // Removing any queued frame first means at most one frame waits, so a slow listener
            // receives only the newest.
            handler.removeMessages(1);
            Message msg = Message.obtain(handler, 1, frame);
            handler.sendMessage(msg);
        }
    }

    /**
     * 停止派发
     */
    private void stop() {
        handler.removeMessages(1);
        // quit discards messages not yet handled; clearing workerThread lets a later start create
        // a new thread.
        workerThread.quit();
        workerThread = null;
    }

}
