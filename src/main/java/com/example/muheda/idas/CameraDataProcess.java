/*
 * Receives camera frames from a service in another app through shared memory and passes them to a
 * listener as OpenCV frames. initializeCameraForShare starts and binds the service, starts a
 * "read_yuv" HandlerThread and allocates the Mat. The ReadHandler polls once a second until the
 * connection callback stores the binder. It then asks the binder for a file descriptor, opens a
 * channel on it, and loops reading a one-byte ready flag followed by a YUV frame. The loop and
 * both release methods synchronize on this instance, and isRun, cleared first in
 * releaseCameraForShare, is what ends the loop.
 */
package com.example.muheda.idas;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.cybenor.adas.apiserver.model.JavaCameraFrame;
import com.cybenor.adas.apiserver.out.CvCameraViewFrame;
import com.example.muheda.idas.utils.SystemKit;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class CameraDataProcess {
    Context mContext;
    private static final String TAG = "CameraDataProcess";
    protected int mFrameWidth;
    protected int mFrameHeight;
    private Mat mFrameChain;
    protected JavaCameraFrame mCameraFrame;
    private CameraDataArriveListener mListener;
    IBinder mBinder;
    /**
     * The request and reply parcels are reused for every transaction and are recycled in
     * releaseCameraForShare, so they must not be used after that.
     */
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    public static final int BINDER_SET_CAN_WRITE = 0x1002;
    public static final int BINDER_GET_FD = 0x1001;
    HandlerThread readThread;
    ReadHandler mHandler;
    /**
     * One 1280x720 frame with a full luma plane plus half-size chroma: 1280*720*3/2 = 1382400
     * bytes. The Mat built in createShareMemory has the same byte count only when the frame is
     * 1280x720 (1080 rows of 1280).
     */
    private final int BUFFER_SIZE = 1280 * 720 * 3 / 2;
    private byte[] buffer = new byte[BUFFER_SIZE];
    private byte[] canRead = new byte[1];
    private ByteBuffer bcanRead = ByteBuffer.allocate(1);
    ByteBuffer bbuff = ByteBuffer.allocate(BUFFER_SIZE);
    FileInputStream memFi = null;
    FileChannel fcin = null;
    FileOutputStream fo = null;
    FileDescriptor fileDescriptor = null;
    /**
     * It is volatile so that the read thread sees the false written by releaseCameraForShare on
     * another thread.
     */
    volatile boolean isRun = true;

    public void createShareMemory() {
        // The rows are height plus height/2 of single 8-bit bytes, a full-height luma plane
        // followed by half-height chroma; for example, 720 high gives 1080 rows.
        mFrameChain = new Mat(mFrameHeight + (mFrameHeight / 2), mFrameWidth, CvType.CV_8UC1);
        mCameraFrame = new JavaCameraFrame(mFrameChain, mFrameWidth, mFrameHeight);
    }

    /**
     * Calls a method of this name on Camera by reflection and returns its int result; any
     * exception, including a missing method, is swallowed and leaves -1.
     */
    private int setMemoryFileFileDescriptor(Camera camera, FileDescriptor fileDescriptor) {
        int controlType = -1;
        try {
            Class<?> cl = Class.forName("android.hardware.Camera");
            Method method = cl.getMethod("setMemoryFileFileDescriptor", FileDescriptor.class);
            if (method == null) {
                return controlType;
            }
            controlType = (int) method.invoke(camera, fileDescriptor);
        } catch (Exception e) {
        }
        return controlType;
    }

    /**
     * Stores the settings only; nothing is bound or read until initializeCameraForShare is called.
     */
    public CameraDataProcess(Context context, int mFrameWidth, int mFrameHeight, CameraDataArriveListener mListener) {
        this.mContext = context;
        this.mFrameWidth = mFrameWidth;
        this.mFrameHeight = mFrameHeight;
        this.mListener = mListener;
    }

    /**
     * Takes its context from SystemKit and starts sharing at once, but mListener stays unset, so
     * setmListener must be called before the first frame arrives.
     */
    public CameraDataProcess(int mFrameWidth, int mFrameHeight) {
        this.mContext = SystemKit.getContext();
        this.mFrameWidth = mFrameWidth;
        this.mFrameHeight = mFrameHeight;
        initializeCamera();
        initializeCameraForShare();
    }

    protected boolean initializeCamera() {
        Log.d(TAG, "Initialize java camera");
        return true;
    }


    public boolean initializeCameraForShare() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.zqc.camera", "com.zqc.camera.other.ShareService"));
        // The service is started as well as bound, so unbinding later does not by itself stop it.
        mContext.startService(intent);
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        readThread = new HandlerThread("read_yuv");
        readThread.start();
        mHandler = new ReadHandler(readThread.getLooper());
        // The first message runs on the read thread and requeues itself each second until the
        // binder has arrived.
        mHandler.sendEmptyMessage(0);
        createShareMemory();
        return true;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder mBinder) {
            // The outer name is needed because the parameter shadows the field, and the handler
            // polls this field.
            CameraDataProcess.this.mBinder = mBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder makes the next handler run wait for a reconnect instead of
            // transacting on a disconnected binder.
            mBinder = null;
            try {
                if (memFi != null)
                    memFi.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            memFi = null;
            fileDescriptor = null;
        }
    };

    public CameraDataArriveListener getmListener() {
        return mListener;
    }

    public void setmListener(CameraDataArriveListener mListener) {
        this.mListener = mListener;
    }

    protected void releaseCamera() {
        // It uses the same lock as the read loop, so a frame being copied or delivered finishes
        // before the Mat is released.
        synchronized (this) {
            if (mFrameChain != null)
                mFrameChain.release();
            if (mCameraFrame != null)
                mCameraFrame.release();
        }
    }

    protected void releaseCameraForShare() {
        // The flag is cleared before the lock is taken, so the read loop, which checks isRun
        // inside the lock, breaks on its next pass instead of reading again.
        isRun = false;
        synchronized (this) {
            mContext.unbindService(mConnection);
            mConnection = null;
            data.recycle();
            reply.recycle();
            try {
                if (memFi != null)
                    memFi.close();
                if (fcin != null)
                    fcin.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // quitSafely runs messages already due but drops retries scheduled for later.
            readThread.quitSafely();
            if (mFrameChain != null)
                mFrameChain.release();
            if (mCameraFrame != null)
                mCameraFrame.release();
        }
    }

    /**
     * Handles the single message kind on the read thread; each failure before the loop schedules
     * the same message again after one second.
     */
    class ReadHandler extends Handler {
        public ReadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage() !");
            if (mBinder == null) {
                Log.d(TAG, "mBinder is null !");
                sendEmptyMessageDelayed(0, 1 * 1000);
                return;
            }
            try {
                // Resetting the position and size sends an empty request while reusing the same
                // parcel.
                data.setDataPosition(0);
                data.setDataSize(0);
                mBinder.transact(BINDER_GET_FD, data, reply, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.d(TAG, "mBinder transact faild !");
                sendEmptyMessageDelayed(0, 1000);
                return;
            }
            ParcelFileDescriptor pfd = reply.readParcelable(null);
            // A null descriptor means the service returned none yet, so the request is retried.
            if (pfd == null) {
                Log.d(TAG, "pfd is null !");
                sendEmptyMessageDelayed(0, 1000);
                return;
            }
            fileDescriptor = pfd.getFileDescriptor();
            try {
                // The stream and its channel stay open for the loop and are closed by
                // onServiceDisconnected or releaseCameraForShare.
                memFi = new FileInputStream(fileDescriptor);
                fcin = memFi.getChannel();
            } catch (Exception e) {
                e.printStackTrace();
                sendEmptyMessageDelayed(0, 1000);
                return;
            }
            try {
                // This is sent once before looping so that the service may write the first frame.
                mBinder.transact(BINDER_SET_CAN_WRITE, data, reply, 0);
                // This loop holds the handler thread until isRun is false or an exception ends it;
                // while isRun is true a retry is scheduled after an exception.
                while (isRun) {
                    synchronized (CameraDataProcess.this) {
                        if (!isRun) {
                            break;
                        }
                        // The first byte of the shared memory flags whether a new frame is ready
                        fcin.position(0);
                        // Both buffers are cleared so each read fills them from index 0; reading
                        // the flag leaves the channel at position 1, so the frame read starts
                        // after the flag byte.
                        bbuff.clear();
                        bcanRead.clear();
                        fcin.read(bcanRead);
                        Log.d(TAG, "bcanRead = " + bcanRead.get(0));
                        if (bcanRead.get(0) > 0) {
                            fcin.read(bbuff);
                            Log.d(TAG, "get yuv data");
                            // bbuff was allocated with BUFFER_SIZE, so its backing array has that
                            // length and replaces the field's own array.
                            buffer = bbuff.array();
                            if (buffer != null && buffer.length == BUFFER_SIZE) {
                                mFrameChain.put(0, 0, buffer);
                                // The listener runs on the read thread while the lock is held, so
                                // release calls wait until it returns; an exception thrown from it
                                // ends the loop and schedules a retry.
                                mListener.onCameraFrame(mCameraFrame);
                            }
                            data.setDataPosition(0);
                            reply.setDataPosition(0);
                            // Tells the service the frame was consumed so it can write the next
                            // one; the flag byte itself is not changed here.
                            mBinder.transact(BINDER_SET_CAN_WRITE, data, reply, 0);
                            Log.d(TAG, "write yuv data");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "出错," + e.getMessage());
                Log.d(TAG, "出错,mBinder = " + mBinder);
                // After a release isRun is false, so no retry is queued on a quitting looper.
                if (isRun)
                    sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    /**
     * Callback through which each frame read from shared memory is delivered, on the read thread.
     */
    public interface CameraDataArriveListener {
        void onCameraFrame(CvCameraViewFrame cameraViewFrame);
    }

}
