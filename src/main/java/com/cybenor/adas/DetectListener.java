package com.cybenor.adas;

import org.opencv.core.Mat;

/**
 * 检测帧来源
 */
public interface DetectListener {
    Mat getFrameMat();
}
