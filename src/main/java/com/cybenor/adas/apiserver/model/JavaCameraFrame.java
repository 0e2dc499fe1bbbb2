/*
 * Wraps one YUV camera frame held in an OpenCV Mat as a CvCameraViewFrame. gray() returns a view
 * of the luminance rows, and rgba() converts the whole frame into an RGBA Mat that is reused on
 * every call. The optional type chooses NV21 or YV12 conversion.
 */
package com.cybenor.adas.apiserver.model;

import android.graphics.ImageFormat;

import com.cybenor.adas.apiserver.out.CvCameraViewFrame;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class JavaCameraFrame implements CvCameraViewFrame {
    @Override
    public Mat rgba() {
        // Overwrites the same mRgba on each call, so a Mat returned earlier shows the newest
        // conversion; 4 is the output channel count.
        Imgproc.cvtColor(mYuvFrameData, mRgba, getConvertCode(mType), 4);
        return mRgba;
    }
    /**
     * -1 matches no case in getConvertCode, so the three-argument constructor converts as NV21.
     */
    private int mType=-1;
    @Override
    public Mat gray() {
        // The luminance plane is the first mHeight rows of the YUV Mat, and submat shares its data
        // rather than copying it.
        return mYuvFrameData.submat(0, mHeight, 0, mWidth);
    }
    public JavaCameraFrame(Mat Yuv420sp, int width, int height) {
        super();
        mWidth = width;
        mHeight = height;
        mYuvFrameData = Yuv420sp;
        mRgba = new Mat();
    }
    public JavaCameraFrame(Mat Yuv420sp, int width, int height,int type) {
        super();
        mWidth = width;
        mHeight = height;
        mYuvFrameData = Yuv420sp;
        mRgba = new Mat();
        this.mType=type;
    }
    public void release() {
        // Only the RGBA buffer is freed; the YUV Mat passed to the constructor is left for its
        // owner to release.
        mRgba.release();
    }
    private int mWidth;
    private int mHeight;
    private Mat mYuvFrameData;
    private Mat mRgba;
    public Mat getmRgba() {
        return mRgba;
    }
    public void setmRgba(Mat mRgba) {
        this.mRgba = mRgba;
    }
    private int getConvertCode(int type) {
        switch(type) {
            case ImageFormat.NV21:
                return Imgproc.COLOR_YUV2RGBA_NV21;
            case ImageFormat.YV12:
                return Imgproc.COLOR_YUV2RGBA_YV12;
            default:
                // Any format other than YV12 falls back to NV21.
                return Imgproc.COLOR_YUV2RGBA_NV21;
        }
    }
}
