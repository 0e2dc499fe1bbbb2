/*
 * Reads YUV frames from another process through shared memory. Each message sends transaction 4097
 * to the bound service through mBinder, takes a ParcelFileDescriptor from the reply and opens a
 * file channel on it. While isRun is set, it reads a flag buffer, and when the first value is
 * positive it reads a frame, copies it into the YUV Mat, processes it and sends transaction 4098.
 * A missing binder, descriptor or stream retries by posting message 0 after one second.
 */
package com.cybenor.adas;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

final class FrameReadHandler extends Handler {
    private CameraDataProcess dataProcess;

    private FrameReadHandler(CameraDataProcess camera, Looper looper) {
        super(looper);
        this.dataProcess = camera;
    }

    /**
     * Closes the stream and the descriptor in separate try blocks, so a failure closing one still
     * lets the other close.
     */
    private void closeFrameSource(ParcelFileDescriptor pfd) {
        try {
            if (this.dataProcess.memFi != null) {
                this.dataProcess.memFi.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            pfd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        String tag = "CameraDataProcess";
        String yuvMessage = "";

        Log.d(tag, "handleMessage() !");
        CameraDataProcess dataProcess;
        ParcelFileDescriptor pfd;
        int can_read_l;
        if (this.dataProcess.mBinder != null) {
            try {
                // Resetting the request parcel means each transact sends an empty request.
                this.dataProcess.data.setDataPosition(0);
                this.dataProcess.data.setDataSize(0);
                this.dataProcess.mBinder.transact(4097, this.dataProcess.data, this.dataProcess.reply, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.d(tag, "mBinder transact faild !");
                sendEmptyMessageDelayed(0, 1000);
                return;
            }

            // The reply must start with the descriptor parcelable; null means the service supplied
            // none, and the handler retries after one second.
            Parcelable parcelable = this.dataProcess.reply.readParcelable(null);
            pfd = (ParcelFileDescriptor) parcelable;
            if (pfd == null) {
                Log.d(tag, "pfd is null !");
                sendEmptyMessageDelayed(0, 1000);
                return;
            }

            dataProcess = this.dataProcess;
            dataProcess.fileDescriptor = ((ParcelFileDescriptor) parcelable).getFileDescriptor();

            try {
                this.dataProcess.memFi = new FileInputStream(this.dataProcess.fileDescriptor);
                this.dataProcess.fcin = this.dataProcess.memFi.getChannel();
            } catch (Exception e) {
                e.printStackTrace();
                closeFrameSource(pfd);
                sendEmptyMessageDelayed(0, 1000);
                return;
            }

            try {
                // Transaction 4098 is sent once before polling begins and again after each frame
                // is read.
                this.dataProcess.mBinder.transact(4098, this.dataProcess.data, this.dataProcess.reply, 0);

                // poll the shared memory until the process is stopped
                while (dataProcess.isRun) {
                    // Both reads start at channel offset 0: first into the flag buffer bcanRead,
                    // then into bbuff from the position where that first read stopped.
                    dataProcess.fcin.position(0);
                    dataProcess.bbuff.clear();

                    dataProcess.bcanRead.clear();
                    dataProcess.fcin.read(dataProcess.bcanRead);

                    can_read_l = dataProcess.bcanRead.get(0);
                    yuvMessage = "get yuv data";
                    StringBuilder sb = new StringBuilder();
                    sb.append("bcanRead = ");
                    sb.append(can_read_l);
                    Log.d(tag, sb.toString());
                    // When the first value is not positive, the loop polls again at once without
                    // waiting.
                    if (can_read_l > 0) {
                        dataProcess.fcin.read(dataProcess.bbuff);
                        Log.d(tag, yuvMessage);
                        dataProcess.m_data = dataProcess.bbuff.array();
                        int length = dataProcess.m_data != null ? dataProcess.m_data.length : 0;
                        // Only a buffer of exactly 1382400 bytes is copied and processed; any
                        // other length is skipped, but 4098 is still sent.
                        if (length == 1382400) {
                            dataProcess.mYuvFrameData.put(0, 0, dataProcess.m_data);
                            // A native address of 0 means the RGBA Mat has no native object, so
                            // the loop exits instead of processing the frame.
                            if (dataProcess.mCameraFrame.rgba().getNativeObjAddr() != 0) {
                                dataProcess.processFrame();
                            } else {
                                break;
                            }
                        }
                        dataProcess.data.setDataPosition(0);
                        dataProcess.reply.setDataPosition(0);
                        dataProcess.mBinder.transact(4098, dataProcess.data, dataProcess.reply, 0);
                        Log.d(tag, "write yuv data");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(tag, "出错," + e.getMessage());
                Log.d(tag, "出错,mBinder = " + dataProcess.mBinder);
                // A retry is posted only while isRun is still set, so a stop request ends the
                // reads for good.
                if (dataProcess.isRun) {
                    sendEmptyMessageDelayed(0, 1000);
                }
            } finally {
                // Runs on every exit from the read section, so the descriptor is closed whether
                // polling ends normally, breaks or fails.
                closeFrameSource(pfd);
            }
        } else {
            Log.d(tag, "mBinder is null !");
            sendEmptyMessageDelayed(0, 1000);
        }
    }
}
