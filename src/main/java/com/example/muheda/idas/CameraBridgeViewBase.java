package com.example.muheda.idas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cybenor.adas.apiserver.out.CvCameraViewFrame;
import com.example.muheda.idas.video.FileUtils;
import com.example.muheda.idas.video.MediaMuxerThread;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera view of the I-Das screen, after OpenCV's Android CameraBridgeViewBase: a subclass
 * connects the camera source once the view is enabled and its surface exists, and hands each frame
 * to deliverAndDrawFrame. Each frame goes to the listener, and the frame it returns is drawn,
 * saved to the screenshot album when MainActivityNew.isScreenShot asks for it, and recorded while
 * the preview format is NV21 (the hard-braking video, MediaMuxerThread).
 */
public abstract class CameraBridgeViewBase extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraBridge";
    private static final int STOPPED = 0;
    private static final int STARTED = 1;

    protected int mFrameWidth;
    protected int mFrameHeight;
    protected int mCameraIndex = -1;
    protected int mPreviewFormat = ImageFormat.YV12;
    private Bitmap mCacheBitmap;
    private CvCameraViewListener2 mListener;
    private boolean mSurfaceExist;
    private boolean mEnabled;
    private int mState = STOPPED;
    private final Object mSyncObject = new Object();
    private Paint mFpsPaint;
    private long mFpsStart;
    private int mFpsFrames;
    private String mFpsText = "";

    public CameraBridgeViewBase(Context context, int cameraId) {
        super(context);
        mCameraIndex = cameraId;
        getHolder().addCallback(this);
    }

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        /** Returns the frame to draw. */
        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    /** Opens the camera source for frames of about this size; false when it cannot. */
    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();

    /** Tells the camera source the preview format (ImageFormat.NV21 or YV12). */
    protected abstract void setmCameraPreviewFormat(int frameFormat);

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    /** The size of the frames the camera source delivers. */
    public void setFrameSize(int width, int height) {
        mFrameWidth = width;
        mFrameHeight = height;
    }

    /** NV21 while a hard-braking video records, YV12 otherwise. */
    public void setPrevie(int imageFormat) {
        mPreviewFormat = imageFormat;
        setmCameraPreviewFormat(imageFormat);
    }

    public void enableFpsMeter() {
        mFpsPaint = new Paint();
        mFpsPaint.setColor(Color.BLUE);
        mFpsPaint.setTextSize(20);
    }

    public void enableView() {
        synchronized (mSyncObject) {
            mEnabled = true;
            checkCurrentState();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (mSyncObject) {
            if (mSurfaceExist) {
                // The surface changed: stop and start again on the new one.
                mSurfaceExist = false;
                checkCurrentState();
            }
            mSurfaceExist = true;
            checkCurrentState();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (mSyncObject) {
            mSurfaceExist = false;
            checkCurrentState();
        }
    }

    private void checkCurrentState() {
        int target = mEnabled && mSurfaceExist && getVisibility() == VISIBLE ? STARTED : STOPPED;
        if (target == mState) {
            return;
        }
        if (target == STARTED) {
            if (!connectCamera(getWidth(), getHeight())) {
                Log.e(TAG, "the camera source is not available");
                return;
            }
            mState = STARTED;
            if (mListener != null) {
                mListener.onCameraViewStarted(mFrameWidth, mFrameHeight);
            }
        } else {
            mState = STOPPED;
            disconnectCamera();
            if (mListener != null) {
                mListener.onCameraViewStopped();
            }
        }
    }

    /** The frame buffer for drawing, of the frame size. */
    protected void AllocateCache() {
        mCacheBitmap = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
    }

    /** One camera frame: to the listener, then drawn, saved and recorded as asked. */
    protected void deliverAndDrawFrame(CvCameraViewFrame frame) {
        Mat modified = mListener != null ? mListener.onCameraFrame(frame) : frame.rgba();
        if (modified == null || modified.empty()) {
            return;
        }
        if (mCacheBitmap == null || mCacheBitmap.getWidth() != modified.cols() || mCacheBitmap.getHeight() != modified.rows()) {
            mCacheBitmap = Bitmap.createBitmap(modified.cols(), modified.rows(), Bitmap.Config.ARGB_8888);
        }
        Utils.matToBitmap(modified, mCacheBitmap);
        if (MainActivityNew.isScreenShot) {
            MainActivityNew.isScreenShot = false;
            saveScreenShot(mCacheBitmap);
        }
        if (mPreviewFormat == ImageFormat.NV21) {
            MediaMuxerThread.addVideoFrame(modified);
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.BLACK);
        // Scaled to the view, keeping the frame's aspect.
        float scale = Math.min(canvas.getWidth() / (float) mCacheBitmap.getWidth(), canvas.getHeight() / (float) mCacheBitmap.getHeight());
        int w = (int) (mCacheBitmap.getWidth() * scale);
        int h = (int) (mCacheBitmap.getHeight() * scale);
        int left = (canvas.getWidth() - w) / 2;
        int top = (canvas.getHeight() - h) / 2;
        canvas.drawBitmap(mCacheBitmap, new Rect(0, 0, mCacheBitmap.getWidth(), mCacheBitmap.getHeight()), new Rect(left, top, left + w, top + h), null);
        if (mFpsPaint != null) {
            countFps();
            canvas.drawText(mFpsText, 20, 30, mFpsPaint);
        }
        getHolder().unlockCanvasAndPost(canvas);
    }

    private void countFps() {
        long now = System.currentTimeMillis();
        if (mFpsStart == 0) {
            mFpsStart = now;
        }
        mFpsFrames++;
        if (now - mFpsStart >= 1000) {
            mFpsText = String.format(Locale.US, "%.1f FPS@%dx%d", mFpsFrames * 1000f / (now - mFpsStart), mFrameWidth, mFrameHeight);
            mFpsStart = now;
            mFpsFrames = 0;
        }
    }

    private static void saveScreenShot(Bitmap bitmap) {
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(FileUtils.getAlbumDir(FileUtils.PHOTO_ALBUM), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Log.e(TAG, "saving " + file + " failed", e);
        }
    }
}
