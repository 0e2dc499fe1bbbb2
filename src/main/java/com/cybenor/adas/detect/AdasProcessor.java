/*
 * Wraps one AdasCarLaneWarper and one Gson parser behind plain calls for the detection pipeline.
 * activate copies configuration and model assets using the Context. startDetection sets up the
 * lane detector from the AdasConf frame size and then starts car detection. detectLanes sends each
 * camera frame through the warper and parses the JSON string it returns into a DetectDataInfo, and
 * releaseLane frees the lane resources. setWarnConfig passes thresholds to the warper and also
 * copies them into AdasConf's static fields, where other code can read them.
 */
package com.cybenor.adas.detect;

import android.content.Context;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.model.JavaCameraFrame;
import com.cybenor.adas.apiserver.out.CvCameraViewFrame;
import com.cybenor.adas.dao.DetectDataInfo;
import com.cybenor.adas.detection.FrontCarWarner;
import com.google.gson.Gson;

import org.opencv.core.Mat;

import tianjin.calmcar.calmcar_adas.AdasCarLaneWarper;

public final class AdasProcessor {
  private Context context;
  private AdasCarLaneWarper laneWarper;
  private Gson gson;

  public AdasProcessor(Context context) {
    this.context = context;
    // 初始化底层车道线检测处理库
    this.laneWarper = new AdasCarLaneWarper();
    // json反序列化库
    this.gson = new Gson();
  }

  // 激活
  public final void activate() {
    // The string from the warper is passed unchanged to copyConfigAsset; both copy steps use the
    // Context given to the constructor.
    String kimiStrNew = laneWarper.getKimiStrNew();
    // 拷贝模型
    FrontCarWarner.copyConfigAsset(this.context, kimiStrNew);
    FrontCarWarner.copyModelAssets(this.context);
  }

  // 开始检测
  public final void startDetection() {
    // 初始化检测参数
    laneWarper.laneInitNew(
        AdasConf.IN_FRAME_HEIGHT,
        AdasConf.IN_FRAME_WIDTH
    );
    // The first argument is 1000 divided by AdasConf.DETECT_SEQUENCE, cast to short; for example,
    // a value of 25 gives 40, which is passed with 0.75f.
    laneWarper.setLDWParameterNew(
        (short) (1000 / AdasConf.DETECT_SEQUENCE), 0.75f
    );
    laneWarper.carInitNew();
    // 开始检测
    laneWarper.carStartNew();
  }

  // 释放Lane资源
  public final void releaseLane() {
    laneWarper.laneReleaseNew();
  }

  // 校验秘钥
  public final int checkPass(String first, String second, String third) {
    return laneWarper.passNew(first, second, third);
  }

  // 设置消失点
  public final void setVanishingPoint(int x, int y, int scope) {
    // Scope 0 sets the point in both warper settings. Any other scope, for example 1, calls only
    // setVPParaNew and leaves the lane setting as it was.
    if (scope == 0) {
      laneWarper.setVPParaNew((float) x, (float) y);
      laneWarper.setVPParaLaneNew((float) x, (float) y);
    } else {
      laneWarper.setVPParaNew((float)x, (float)y);
    }
  }

  // 检测车道线
  public final DetectDataInfo detectLanes(CvCameraViewFrame frame) {
    Mat rgba = null;
    try {
      // Only a JavaCameraFrame is accepted. Any other frame type, or an exception inside rgba(),
      // is printed and becomes a null result, so callers must check for null.
      rgba = ((JavaCameraFrame) frame).rgba();
    } catch(Exception e) {
      e.printStackTrace();
      return null;
    }
    System.currentTimeMillis();
    // 检测CarLane
    String lane = laneWarper.laneCarDetectNew2(
        rgba.nativeObj,
        rgba.height(),
        rgba.width(),
        (float) AdasConf.CAR_SPEED
    );
    System.currentTimeMillis();
    // 反序列化
    DetectDataInfo dataInfo = gson.fromJson(lane, DetectDataInfo.class);
    return dataInfo;
  }

  // 设置ADAS配置参数
  public final void setWarnConfig(int type, int preSpeed, int senVal, int freqVal, int preTime) {
    // Types 0 to 4 select the lane-switch, lane-out, car-distance, car-crash and pedestrian
    // settings. Any other type returns at once, leaving both the warper and AdasConf unchanged.
    switch (type) {
      case 0:
        laneWarper.setLaneSwitchConf(preSpeed, senVal, freqVal, preTime);
        AdasConf.LaneConf.SWITCH_PRESPEED = preSpeed;
        AdasConf.LaneConf.SWITCH_SENVAL = senVal;
        AdasConf.LaneConf.SWITCH_FREQVAL = freqVal;
        AdasConf.LaneConf.SWITCH_PRETIME = preTime;

        return;
      case 1:
        laneWarper.setLaneOutConf(preSpeed, senVal, freqVal, preTime);
        AdasConf.LaneConf.OUT_PRESPEED = preSpeed;
        AdasConf.LaneConf.OUT_SENVAL = senVal;
        AdasConf.LaneConf.OUT_FREQVAL = freqVal;
        AdasConf.LaneConf.OUT_PRETIME = preTime;
        return;
      case 2:
        laneWarper.setCarDisConf(preSpeed, senVal, freqVal, preTime);
        AdasConf.CarConf.DIS_PRESPEED = preSpeed;
        AdasConf.CarConf.DIS_SENVAL = senVal;
        AdasConf.CarConf.DIS_FREQVAL = freqVal;
        AdasConf.CarConf.DIS_PRETIME = preTime;
        return;
      case 3:
        laneWarper.setCarCrashConf(preSpeed, senVal, freqVal, preTime);
        AdasConf.CarConf.WARN_PRESPEED = preSpeed;
        AdasConf.CarConf.CRASH_SENVAL = senVal;
        AdasConf.CarConf.CRASH_FREQVAL = freqVal;
        AdasConf.CarConf.CRASH_PRETIME = preTime;
        return;
      case 4:
        laneWarper.setPeoDisConf(preSpeed, senVal, freqVal, preTime);
        AdasConf.PeoConf.CRASH_PRESPEED = preSpeed;
        AdasConf.PeoConf.CRASH_SENVAL = senVal;
        AdasConf.PeoConf.CRASH_FREQVAL = freqVal;
        AdasConf.PeoConf.CRASH_PRETIME = preTime;
        return;
      default:
        return;
    }
  }

  // 设置检测状态
  public final void setDetectState(int carLaneDetect, int frontCarDetect, int forkCarDetect) {
    laneWarper.setDetectStateNew(carLaneDetect, frontCarDetect, forkCarDetect);
  }

  /**
   * Leaves context, laneWarper and gson null, so calling any other method on such an instance
   * throws NullPointerException; instances that work come from the Context constructor.
   */
  public AdasProcessor() {}
}
