package com.cybenor.adas.apiserver.out;

import org.opencv.core.Mat;

/**
 * 相机帧
 */
public interface CvCameraViewFrame {
    Mat rgba();

    Mat gray();
}
