/*
 * Holds process-wide ADAS settings in static fields of a final class, so every reader shares one
 * copy of each value and needs no instance. The static block runs once, when the class loads. It
 * builds four four-component OpenCV Scalars, with 255 in the last component of each, and sets the
 * two licence-service addresses before any field is read.
 */
package com.cybenor.adas.config;

import org.opencv.core.Scalar;

public final class AdasSettings {
  private static int alarmCount;
  private static int ldwThreshold;
  private static int cdwThreshold;
  private static int lpnThreshold;
  private static int warnCount;
  private static int frameCount;
  private static int frameSkip;
  private static int frameWidth;
  private static int frameHeight;
  private static int roiWidth;
  private static int roiHeight;
  private static int roiStartX;
  private static int roiStartY;
  private static int roiEndX;
  public static int roiEndY;
  /**
   * Public and mutable with a default of 10: any class can change it at run time, and the new
   * value is seen everywhere in the process.
   */
  public static int detectInterval = 10;
  public static int lastAlarmType;
  private static long lastTimestamp;
  private static int speedLimit;
  private static int safeDistance;
  private static int lateralOffset;
  private static int alertLevel;
  private static String statusText;
  private static boolean debugEnabled;
  private static String licenseKey;
  public static int errorCode;
  /**
   * Private and never reassigned in this class, so it stays 5.
   */
  private static int retryCount = 5;
  public static int maxRetries;
  private static String logDirectory = "/calmadas/error/log/";
  private static Scalar greenColor;
  private static Scalar redColor;
  private static Scalar orangeColor;
  private static Scalar blueColor;
  private static String testVideoPath = "/mnt/sdcard/20150115043842_front.mp4";
  private static int defaultSpeed = 50;
  private static int maxSpeed = 200;

  public static String orderFormUrl;
  public static String activateUrl;

  static {
    new Scalar(0, 255, 0, 255);
    new Scalar(255, 0, 0, 255);
    new Scalar(240, 94, 15, 255);
    new Scalar(0, 0, 255, 255);
    // orderFormUrl is fixed at class load, while activateUrl, set next, can be changed without
    // rebuilding.
    orderFormUrl = "http://cloud.license-service.example:5002/orderform/newactive";
    // the licence server is a setting: -Dadas.activateUrl=http://127.0.0.1:<port>/api/license/activeAdas
    activateUrl = System.getProperty("adas.activateUrl", " http://cloud.license-service.example:5002/api/license/activeAdas");
  }

}
