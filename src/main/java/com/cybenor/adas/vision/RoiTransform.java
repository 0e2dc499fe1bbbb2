/*
 * Cuts a region of interest out of a camera frame and scales it for processing, and maps points
 * found in that region back to frame coordinates. cropRoi and mapFromRoi each pick origin, scale
 * and enlarge factors from AdasConf.WIDTH_HEIGHT, and the two tables must stay equal for
 * mapFromRoi to invert the crop. cropAndScale instead takes a fixed central region, stores it in
 * the AdasConf ROI fields through setRoi, and shrinks it by AdasConf.MAT_SCALE; mapToFrame undoes
 * that using IN_FRAME_WIDTH and IN_FRAME_HEIGHT, which must match the input's size.
 */
package com.cybenor.adas.vision;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.model.AdasPoint;

import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * ROI 变换
 */
public final class RoiTransform {

    /**
     * 裁剪ROI区域
     */
    private static Mat cropRoi(Mat input) {

        // 放大倍数
        double enlargeRatio = 1;

        // 裁剪区域
        Rect cropRoi;

        // ROI区域
        Mat roi;

        // 缩放倍数
        double scaleRatio;

        // The origin values are divided by scaleRatio when the rectangle is built, but roiWidth
        // and roiHeight are used as they are; the cropped region is then resized by scaleRatio ×
        // enlargeRatio.
        int originPointX, originPointY;

        int roiWidth, roiHeight;

        // 当前分辨率
        switch (AdasConf.WIDTH_HEIGHT) {
            // For 1920*1088 the crop sits at (240, 4), is 720×540 and is resized by 0.5 × 10/9 to
            // 400×300. For 1280*720 the 960×720 crop at (160, 0) becomes 800×600 at 5/6.
            case "1920*1088":
                // 放大倍数
                enlargeRatio = 10.0 / 9;
                // 缩放倍数
                scaleRatio = 0.5;
                // x
                originPointX = 120;
                // y
                originPointY = 2;
                // 宽高
                roiWidth = 720;
                roiHeight = 540;
                break;
            case "1600*1200":
                // 放大倍数
                enlargeRatio = 1;
                // 缩放倍数
                scaleRatio = 0.5;
                // x
                originPointX = 0;
                // y
                originPointY = 0;
                // 宽高
                roiWidth = 800;
                roiHeight = 600;
                break;
            case "1600*960":
                // 放大倍数
                enlargeRatio = 5.0 / 4;
                // 缩放倍数
                scaleRatio = 0.5;
                originPointX = 80;
                originPointY = 0;
                roiWidth = 640;
                roiHeight = 480;
                break;
            case "1440*1080":
                // 放大倍数
                enlargeRatio = 10.0 / 9;
                // 缩放倍数
                scaleRatio = 0.5;
                originPointX = 0;
                originPointY = 0;
                // 宽高
                roiWidth = 720;
                roiHeight = 540;
                break;
            case "1440*960":
                // 放大倍数
                enlargeRatio = 5.0 / 4;
                // 缩放倍数
                scaleRatio = 0.5;
                originPointX = 40;
                originPointY = 0;
                // 宽高
                roiWidth = 640;
                roiHeight = 480;
                break;
            case "1280*720":
                // 放大倍数
                enlargeRatio = 5.0 / 6;
                // 缩放倍数
                scaleRatio = 1.0;
                originPointX = 160;
                originPointY = 0;
                // 宽高
                roiWidth = 960;
                roiHeight = 720;
                break;
            case "1280*600":
                // 放大倍数
                enlargeRatio = 1;
                // 缩放倍数
                scaleRatio = 1.0;
                originPointX = 240;
                originPointY = 0;
                roiWidth = 800;
                roiHeight = 600;
                break;
            case "1280*480":
                // 放大倍数
                enlargeRatio = 5.0 / 4;
                // 缩放倍数
                scaleRatio = 1.0;
                originPointX = 320;
                originPointY = 0;
                roiWidth = 640;
                roiHeight = 480;
                break;
            case "960*640":
                // 放大倍数
                enlargeRatio = 1;
                // 缩放倍数
                scaleRatio = 1.0;
                originPointX = 80;
                originPointY = 20;
                roiWidth = 800;
                roiHeight = 600;
                break;
            case "960*540":
                // 放大倍数
                enlargeRatio = 10.0 / 9;
                // 缩放倍数
                scaleRatio = 1.0;
                originPointX = 120;
                originPointY = 0;
                roiWidth = 720;
                roiHeight = 540;
                break;
            // Here the 640×480 crop is resized by 1.0 and stays 640×480, while cases such as
            // 960*640 and 864*480 end at 800×600.
            case "800*600":
                // 放大倍数
                enlargeRatio = 1;
                // 缩放倍数
                scaleRatio = 1.0;
                originPointX = 0;
                originPointY = 0;
                roiWidth = 640;
                roiHeight = 480;
                break;
            case "864*480":
                // 放大倍数
                enlargeRatio = 5.0 / 4;
                // 缩放倍数
                scaleRatio = 1.0;
                originPointX = 112;
                originPointY = 0;
                roiWidth = 640;
                roiHeight = 480;
                break;
            case "800*480":
                // 放大倍数
                enlargeRatio = 5.0 / 4;
                // 缩放倍数
                scaleRatio = 1.0;
                originPointX = 80;
                originPointY = 0;
                roiWidth = 640;
                roiHeight = 480;
                break;
            // An unlisted resolution gives a 0×0 crop rectangle at the origin.
            default:
                // 放大倍数
                enlargeRatio = 1;
                // 缩放倍数
                scaleRatio = 1.0;
                originPointX = 0;
                originPointY = 0;
                // 宽高
                roiWidth = 0;
                roiHeight = 0;
                break;
        }

        // 裁剪区域
        cropRoi = new Rect((int) (originPointX / scaleRatio), (int) (originPointY / scaleRatio), roiWidth, roiHeight);

        // ROI
        roi = new Mat(input, cropRoi);

        // 拷贝
        Mat dest = new Mat();
        // copy
        roi.copyTo(dest);

        // 释放
        roi.release();

        // 输出目标
        Mat outputRoi = new Mat();

        // 调整大小
        Imgproc.resize(dest, outputRoi,
                new Size(dest.width() * scaleRatio * enlargeRatio, dest.height() * scaleRatio * enlargeRatio));

        // The crop was read through a view sharing input's pixels, so the rectangle must fit
        // inside input; copying to dest gave the resize its own buffer, and both intermediates are
        // released so only outputRoi remains.
        dest.release();

        return outputRoi;
    }


    /**
     * Inverts cropRoi: divides a point by scaleRatio × enlargeRatio, then adds the crop origin
     * divided by scaleRatio. For 1280*720, ROI point (400, 300) becomes (480, 360), then (640,
     * 360); for 1920*1088, (200, 150) becomes (360, 270) plus (240, 4), i.e. (600, 274).
     */
    private static AdasPoint mapFromRoi(double intputX, double inputY) {
        double scaleRatio;

        double enlargeRatio;

        int originX, originY;

        // 当前分辨率
        switch (AdasConf.WIDTH_HEIGHT) {
            case "1920*1088":
                scaleRatio = 0.5;    // 缩放因子
                enlargeRatio = 10.0 / 9;    // 放大倍数
                originX = 120;
                originY = 2;
                break;
            case "1600*1200":
                scaleRatio = 0.5;    // 缩放因子
                enlargeRatio = 1.0;    // 放大倍数
                originX = 0;
                originY = 0;
                break;
            case "1600*960":
                scaleRatio = 0.5;    // 缩放因子
                enlargeRatio = 5.0 / 4;    // 放大倍数
                originX = 80;
                originY = 0;
                break;
            case "1440*1080":
                scaleRatio = 0.5;    // 缩放因子
                enlargeRatio = 10.0 / 9;    // 放大倍数
                originX = 0;
                originY = 0;
                break;
            case "1440*960":
                scaleRatio = 0.5;    // 缩放因子
                enlargeRatio = 5.0 / 4;    // 放大倍数
                originX = 40;
                originY = 0;
                break;
            case "1280*720":
                scaleRatio = 1.0;    // 缩放因子
                enlargeRatio = 5.0 / 6;    // 放大倍数
                originX = 160;
                originY = 0;
                break;
            case "1280*600":
                scaleRatio = 1.0;     // 缩放因子
                enlargeRatio = 1.0;    // 放大倍数
                originX = 240;
                originY = 0;
                break;
            case "1280*480":
                scaleRatio = 1.0;    // 缩放因子
                enlargeRatio = 5.0 / 4;    // 放大倍数
                originX = 320;
                originY = 0;
                break;
            case "960*640":
                scaleRatio = 1.0;    // 缩放因子
                enlargeRatio = 1.0;    // 放大倍数
                originX = 80;
                originY = 20;
                break;
            case "960*540":
                scaleRatio = 1.0;    // 缩放因子
                enlargeRatio = 10.0 / 9;    // 放大倍数
                originX = 120;
                originY = 0;
                break;
            case "864*480":
                scaleRatio = 1.0;    // 缩放因子
                enlargeRatio = 5.0 / 4;    // 放大倍数
                originX = 112;
                originY = 0;
                break;
            case "800*480":
                scaleRatio = 1.0;    // 缩放因子
                enlargeRatio = 5.0 / 4;    // 放大倍数
                originX = 80;
                originY = 0;
                break;
            // 800*600 has no case here, but the default values equal those cropRoi uses for it, so
            // its points still map back correctly.
            default:
                scaleRatio = 1.0;    // 缩放因子
                enlargeRatio = 1.0;    // 放大倍数
                originX = 0;
                originY = 0;
                break;
        }

        // 总缩放比例
        double ratio = enlargeRatio * scaleRatio;
        // x
        double x = intputX / ratio;
        // y
        double y = inputY / ratio;
        // x
        x += originX / scaleRatio;
        // y
        y += originY / scaleRatio;

        return new AdasPoint(x, y);
    }

    /**
     * 设置ROI区域
     */
    private static void setRoi(double roi_lx, double roi_ly, double width, double height) {
        // left x
        AdasConf.ROI_LEFT_X = roi_lx;
        // left y
        AdasConf.ROI_LEFT_Y = roi_ly;
        // width
        AdasConf.ROI_WIDTH = width;
        // height
        AdasConf.ROI_HEIGHT = height;
    }

    /**
     * 截取区域缩小
     *
     * @param input 输入矩阵
     * @return 输出矩阵
     */
    private static Mat cropAndScale(Mat input) {

        // The region starts a third of the way across and down, is a third of the width wide and
        // 5/8 of the height tall, all by integer division: a 1920×1080 frame gives (640, 360)
        // sized 640×675, ending at row 1035.
        Rect rect = new Rect(input.width() / 3, input.height() / 3,
                input.width() / 3, input.height() * 5 / 8);
        //top left is frame point
        setRoi(input.width() / 3,
                input.height() / 3,
                input.width() / 3,
                input.height() * 5 / 8
        );
        // The AdasConf ROI fields now hold the same rectangle as rect, in frame pixels.
        Mat roi = new Mat(input, rect);

        //copy
        Mat dest = new Mat();
        // copyTo detaches the pixels from input before the view is released.
        roi.copyTo(dest);
        roi.release();
        Mat outputRoi = new Mat();
        // Width and height are divided by AdasConf.MAT_SCALE; mapToFrame multiplies by it to undo
        // this.
        Imgproc.resize(dest, outputRoi, new Size(dest.width() / AdasConf.MAT_SCALE, dest.height() / AdasConf.MAT_SCALE));

        dest.release();

        return outputRoi;
    }

    /**
     * 根据ROI区域的(x,y)坐标计算在原图的坐标
     */
    private static AdasPoint mapToFrame(double x, double y) {
        // Reverses cropAndScale: scales back up by MAT_SCALE, then adds the region's top-left
        // corner, taken as a third of IN_FRAME_WIDTH and IN_FRAME_HEIGHT. With MAT_SCALE 2 and a
        // 1920×1080 frame, (100, 50) maps to (840, 460).
        return new AdasPoint((x * AdasConf.MAT_SCALE) + AdasConf.IN_FRAME_WIDTH / 3,
                (y * AdasConf.MAT_SCALE) + AdasConf.IN_FRAME_HEIGHT / 3);
    }



}
