/*
 * Moves image data between camera byte buffers, OpenCV Mats and Android Bitmaps: YUV 4:2:0 frames
 * become RGBA Mats, RGBA Mats become BGR, and Mats are read back as byte arrays or drawn into
 * Bitmaps.
 */
package com.cybenor.adas.vision;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * 图像格式转换
 */
public final class ImageConverter {

    /**
     * 预览格式
     *
     * @param data   原始字节
     * @param height 高度
     * @param width  宽度
     * @param format 格式
     * @return 结果
     */
    private static Mat yuvToMat(byte[] data, int height, int width, int format) {
        // A 4:2:0 frame stores a full-size luma plane plus chroma worth half as many rows, so a
        // 1280×720 frame is 1080 rows of 1280 single bytes.
        Mat tmp = new Mat(height + (height / 2), width, CvType.CV_8UC1);
        tmp.put(0, 0, data);

        // 结果
        Mat result = new Mat();

        if (format == ImageFormat.NV21) {
            Imgproc.cvtColor(tmp, result, Imgproc.COLOR_YUV2RGBA_NV21, 4);
        } else if (format == ImageFormat.YV12) {
            Imgproc.cvtColor(tmp, result, Imgproc.COLOR_YUV2RGB_I420, 4);
        } else if (format != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Preview Format can be NV21 or YV12");
        }
        return result;
    }

    /**
     * 帧数据转换
     *
     * @param frame 帧数据
     * @param w     宽度
     * @param h     高度
     * @return 矩阵
     */
    private static Mat nv21ToMat(byte[] frame, int w, int h) {
        // 接收帧数据
        Mat input = null;
        // Any exception from OpenCV is printed and yields null instead of a Mat.
        try {
            input = new Mat(h + (h / 2), w, CvType.CV_8UC1);
            input.put(0, 0, frame);
            Mat outputMat = new Mat();
            // NV21 转 RGBA
            Imgproc.cvtColor(input, outputMat, Imgproc.COLOR_YUV2RGBA_NV21, 4);
            return outputMat;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * RGBA-->>BGR
     */
    private static Mat convertFormat(Mat src) {
        Mat dst = new Mat();
        if (src != null) {
            Imgproc.cvtColor(src, dst, Imgproc.COLOR_RGBA2BGR);
            return dst;
        }
        return null;
    }

    /**
     * 获取原始数据
     */
    private static byte[] matToBytes(Mat input) {
        // The size is one byte per channel per pixel, which fits 8-bit Mats: 640×480 RGBA needs
        // 1,228,800 bytes.
        int bufferSize = (int) (input.total() * input.channels());
        byte[] b = new byte[bufferSize];
        input.get(0, 0, b); // get all the pixels
        return b;
    }

    /**
     * 拷贝
     */
    private static boolean copyToBitmap(Mat mat, Bitmap bitmap) {
        // Returns false instead of throwing, after logging the Mat and the Bitmap size to help
        // find a mismatch.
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
