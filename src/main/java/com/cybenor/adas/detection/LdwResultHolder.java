/*
 * Converts each raw lane result into an LdwDetectInfo and keeps the latest one in volatile fields,
 * so a write from the frame callback becomes visible to readers on other threads. updateLane calls
 * convertLane and, when that yields nothing, keeps the previous result for up to 10 ms before
 * clearing it. The remaining static helpers turn YUV camera bytes into OpenCV Mats, reorder
 * channels, copy Mat data into a byte array and fill a Bitmap from a Mat.
 */
package com.cybenor.adas.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.util.Log;

import com.cybenor.adas.apiserver.model.AdasPoint;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;
import com.cybenor.adas.dao.CybeNorLdwData;
import com.cybenor.adas.dao.LaneResultType;

import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public final class LdwResultHolder {
    private Context context;

    /**
     * Last converted result; null until the first successful update and again after the hold time
     * runs out.
     */
    private volatile LdwDetectInfo detectInfo;
    /**
     * Time of the last successful conversion in milliseconds; since it starts at 0, a failed first
     * update clears at once.
     */
    private volatile long lastUpdateTime = 0;

    public LdwResultHolder() {
    }

    private LdwResultHolder(byte unused) {
    }

    public final LdwDetectInfo getDetectInfo() {
        return this.detectInfo;
    }

    private void setDetectInfo(LdwDetectInfo detectInfo) {
        this.detectInfo = detectInfo;
    }

    public final void updateLane(CybeNorLdwData data) {

        LdwDetectInfo info = convertLane(data);
        if (info != null) {
            this.lastUpdateTime = System.currentTimeMillis();
            this.detectInfo = info;
        } else {
            long now = System.currentTimeMillis();
            // The hold is strictly more than 10 ms: success at t = 1000, a failure at 1008 keeps
            // the old info and a failure at 1011 clears it.
            if (now - this.lastUpdateTime > 10L) {
                this.detectInfo = null;
            }
        }

    }

    /**
     * Returns null for null input or a failed conversion. A departure value outside -1 to 4 yields info with only
     * the state, line count and vpy fields set.
     */
    private static LdwDetectInfo convertLane(CybeNorLdwData data) {
        // info is allocated before the null check; null input replaces it with null.
        LdwDetectInfo info = new LdwDetectInfo();
        if (data == null) {
            info = null;
        } else {
            try {
                List<CybeNorLdwData.CybeNorPoint> leftLane = data.getLeft_line();
                List<CybeNorLdwData.CybeNorPoint> rightLane = data.getRight_line();
                List<CybeNorLdwData.CybeNorPoint> virtualLane = data.getVirtaul_line();
                int departureValue = data.getDeparture_value();
                info.setDetectState(departureValue);
                info.setLaneCount(data.getLine_count());
                info.setVpy0(data.getVpy0());
                info.setVpy1(data.getVpy1());
                // Values -1, 1, 2 and 3 fill the same point layout and differ only in result type:
                // -1 calibration, 1 normal, 2 left, 3 right.
                switch (departureValue) {
                    case -1:
                        // Slots 0 to 2 take left points 2, 1, 0 in that order, then slots 3 onward
                        // take the right points in order, so lineRect runs from left point 2 down
                        // to left point 0 and on through the right line from its point 0.
                        for (int i = 2; i >= 0; i--) {
                            info.lineRect[2 - i] = new AdasPoint(leftLane.get(i).getX(), leftLane.get(i).getY());
                        }
                        // Copies every right-line point, so how many slots get filled depends on
                        // that list's size.
                        for (int j = 0; j < rightLane.size(); j++) {
                            info.lineRect[j + 3] = new AdasPoint(rightLane.get(j).getX(), rightLane.get(j).getY());
                        }
                        info.setDetectResult(LaneResultType.calibration);
                        break;
                    case 0:
                        info.setDetectResult(LaneResultType.nothing);
                        break;
                    case 1:
                        for (int i = 2; i >= 0; i--) {
                            info.lineRect[2 - i] = new AdasPoint(leftLane.get(i).getX(), leftLane.get(i).getY());
                        }
                        for (int j = 0; j < rightLane.size(); j++) {
                            info.lineRect[j + 3] = new AdasPoint(rightLane.get(j).getX(), rightLane.get(j).getY());
                        }
                        info.setDetectResult(LaneResultType.normal);
                        break;
                    case 2:
                        for (int i = 2; i >= 0; i--) {
                            info.lineRect[2 - i] = new AdasPoint(leftLane.get(i).getX(), leftLane.get(i).getY());
                        }
                        for (int j = 0; j < rightLane.size(); j++) {
                            info.lineRect[j + 3] = new AdasPoint(rightLane.get(j).getX(), rightLane.get(j).getY());
                        }
                        info.setDetectResult(LaneResultType.left);
                        break;
                    case 3:
                        for (int i = 2; i >= 0; i--) {
                            info.lineRect[2 - i] = new AdasPoint(leftLane.get(i).getX(), leftLane.get(i).getY());
                        }
                        for (int j = 0; j < rightLane.size(); j++) {
                            info.lineRect[j + 3] = new AdasPoint(rightLane.get(j).getX(), rightLane.get(j).getY());
                        }
                        info.setDetectResult(LaneResultType.right);
                        break;
                    case 4:
                        // Value 4 fills only from the virtual line, starting at slot 0, and
                        // ignores the left and right lines.
                        for (int i = 0; i < virtualLane.size(); i++) {
                            info.lineRect[i] = new AdasPoint(virtualLane.get(i).getX(), virtualLane.get(i).getY());
                        }
                        info.setDetectResult(LaneResultType.line);
                        break;
                }
            } catch (Exception e) {
                // A failure part-way, such as a line with fewer than three points, returns null
                // so that the partly filled info is not stored as a fresh result.
                e.printStackTrace();
                info = null;
            }
        }

        return info;
    }


    private static Mat convertFrameToMat(byte[] data, int height, int width, int format) {
        // Lays the bytes out as one 8-bit channel with height × 1.5 rows, the 4:2:0 shape of
        // full-size luma followed by half-height chroma: a 640 by 480 frame becomes 720 rows of
        // 640.
        Mat yuv = new Mat(height + height / 2, width, CvType.CV_8UC1);
        yuv.put(0, 0, data);
        Mat rgba = new Mat();
        if (format == ImageFormat.NV21) {
            // The final argument requests four output channels.
            Imgproc.cvtColor(yuv, rgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
        } else if (format == ImageFormat.YV12) {
            Imgproc.cvtColor(yuv, rgba, Imgproc.COLOR_YUV2RGB_I420, 4);
        } else if (format != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Preview Format can be NV21 or YV12");
        }

        return rgba;
    }


    /**
     * Always reads the bytes as NV21; any exception is printed and turns into a null return.
     */
    private static Mat yuvToMat(byte[] bytes, int previewWidth, int previewHeight) {
        Mat yuvMat;
        Mat rgbMat;
        try {
            yuvMat = new Mat(previewHeight + previewHeight / 2, previewWidth, CvType.CV_8UC1);
            yuvMat.put(0, 0, bytes);
            rgbMat = new Mat();
            Imgproc.cvtColor(yuvMat, rgbMat, Imgproc.COLOR_YUV2RGBA_NV21, 4);
        } catch (Exception e) {
            e.printStackTrace();
            rgbMat = null;
        }
        return rgbMat;
    }

    private static Mat swapChannels(Mat mat) {

        Mat rgbaMat = new Mat();
        if (mat != null) {
            // Converts four-channel RGBA into three-channel BGR; null input gives null.
            Imgproc.cvtColor(mat, rgbaMat, Imgproc.COLOR_RGBA2BGR);
        } else {
            rgbaMat = null;
        }
        return rgbaMat;
    }

    private static byte[] matToBytes(Mat mat) {
        // Sized at one byte per element and channel, which fits 8-bit Mats: 640 by 480 with 3
        // channels needs 921600 bytes.
        byte[] bytes = new byte[(int) (mat.total() * mat.channels())];
        mat.get(0, 0, bytes);
        return bytes;
    }


    /**
     * Returns false instead of throwing when matToBitmap fails, after logging the Mat and the
     * bitmap's size.
     */
    private static boolean copyMatToBitmap(Mat mat, Bitmap bitmap) {
        try {
            Utils.matToBitmap(mat, bitmap);
            return true;
        } catch (Exception e) {
            Log.e("matprocess", "Mat type: " + mat);
            Log.e("matprocess", "Bitmap type: " + bitmap.getWidth() + "*" + bitmap.getHeight());
            Log.e("matprocess", "Utils.matToBitmap() throws an exception: " + e.getMessage());
            return false;
        }
    }

}
