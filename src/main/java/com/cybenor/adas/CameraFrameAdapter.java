/*
 * Adapts camera-view callbacks to a detection listener: each incoming frame is converted according
 * to frameFormat, and the Mat handed back is the one the listener's getFrameMat supplies. It also
 * carries a helper that turns a measured distance into a rounded head offset.
 */
package com.cybenor.adas;

import android.util.Log;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.out.CvCameraViewFrame;

import org.opencv.core.Mat;

import java.math.BigDecimal;

public class CameraFrameAdapter implements FrameCallback {
    private CameraBridgeViewBase cameraView;
    private DetectListener bridge;
    private int frameFormat;

    /**
     * frameFormat 1 selects RGBA and 2 selects grayscale; this constructor starts in RGBA. With
     * the public constructor frameFormat stays 0.
     */
    private CameraFrameAdapter(DetectListener namings) {
        this.frameFormat = 1;
        this.bridge = namings;
    }

    public CameraFrameAdapter() {
    }

    private void setFrameFormat(int frameFormat) {
        this.frameFormat = frameFormat;
    }

    @Override
    public final void onCameraViewStarted() {
    }

    @Override
    public final void onCameraViewStopped() {
    }

    @Override
    public final Mat onCameraFrame(CvCameraViewFrame cvCameraViewFrame) {
        Mat mat;
        // Any value other than 1 or 2, including the default 0, logs an error and returns null.
        switch (this.frameFormat) {
            case 1: {
                cvCameraViewFrame.rgba();
                mat = this.bridge.getFrameMat();
                break;
            }
            case 2: {
                cvCameraViewFrame.gray();
                mat = this.bridge.getFrameMat();
                break;
            }
            default: {
                Log.e("CameraBridge", "Invalid frame format! Only RGBA and Gray Scale are supported!");
                mat = null;
            }
        }
        return mat;
    }

    /**
     * Divides the front or rear ratio by the distance, scales the result and subtracts the head
     * length, then rounds half-up to two places, so an offset of 2.346 becomes 2.35. Any other
     * direction gives 0. A distance of 0 makes the quotient infinite, and new BigDecimal then
     * throws NumberFormatException.
     */
    private static double computeHeadOffset(double distance, int direction) {
        double offset;
        switch (direction) {
            default:
                offset = 0;
                break;
            case 0: {
                offset = (CarDimensions.frontRatio / distance * CarDimensions.HeadDimensions.headScale) - AdasConf.CAR_HEAD;
                break;
            }
            case 1: {
                offset = (CarDimensions.rearRatio / distance * CarDimensions.HeadDimensions.headScale) - AdasConf.CAR_HEAD;
                break;
            }
        }
        return new BigDecimal(offset).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
