/*
 * Holds process-wide static settings and live values that AdasServer reads and writes directly:
 * the activation flag, vehicle speed and acceleration, the detection interval in milliseconds,
 * vanishing-point coordinates, input frame size, module on/off flags and sensitivity levels. Only
 * ADD_SPEED and CAR_SPEED are volatile. The nested classes give the default parameter strings for
 * the modules; AdasServer joins each group in a fixed order as
 * "preSpeed,sensitivity,frequency,preTime". Those strings are the fallbacks for the preference
 * keys "mode1" to "mode3".
 */
package com.cybenor.adas.apiserver;

public class AdasConf {
	/**  是否激活 */
	public static boolean IS_ACTIVE = false;
	/**
	 * 加速度
	 */
	public static volatile double  ADD_SPEED=0;
	
	/** 车速 */
	public static volatile double CAR_SPEED = 0;
	

	/**
	 * 2 检测序列时间
	 */
	public static int DETECT_SEQUENCE = 100;
	public static double CAR_LAUNCH_DIS = 4;
	public static double CAR_WARN_ABS_LEVEL_ONE_TIME = 0.9;
	public static double CAR_WARN_ABS_LEVEL_TWO_TIME = 0.5;
	public static double CAR_WARN_LEVEL_ONE_TIME = 8.5;
	public static double CAR_WARN_LEVEL_TWO_TIME = 5.5;
	public static double CHECK_TIMES = 1;
	public static double CAR_LAUNCH_ABS_DIS = 0.8;
	public static double CAR_HEAD = 3;

	
	public static double CHECK_ABS_TIMES = 1;
	/**
	 * 3 车道补偿参数
	 */
	public static int REPAIR_PARA = 30;

	/** 运行模式,代码调试,在线/离线 */
	public static int RUN_MODE = 1;

	public static double FRAME_WIDHT = 0, FRAME_HEIGHT = 0;
	
	/**
	 * 4 用到的分辨率
	 */
	public static String WIDTH_HEIGHT = "864*480";
	/*
	 * 4-1 输入的的分辨率
	 */
	/** 输入分辨率 宽*/
	public static int IN_FRAME_WIDTH =864; /** 输入分辨率 高*/
	/**
	 * The input size is the fallback for the vanishing point. AdasServer moves the point to the
	 * frame centre when no point is saved, which is (432, 240) at the default 864x480.
	 */
	public static int IN_FRAME_HEIGHT =480;
	/**
	 * setInputFrameWidthHeight sets these to half the input size. It divides integers, so an odd
	 * width rounds down: 865 gives 432.0.
	 */
	public static double centerX, centerY;
	/*
	 * 5 消失点
	 */
	/** 消失点 X*/
	public static double VP_X = -1;
	/** 消失点 Y*/
	public static double VP_Y = -1;
	/** 侦测到消失点 临时值,修改判定帧率 */
	public static double VP_X_TEMP = -1,VP_Y_TEMP=-1;
	/**
	 * AdasServer only returns this flag, from getCheckVanishPoint.
	 */
	public static boolean checkVanishPoint = false;//检测到人为改变消失点
	public static double MAT_HEIGHT = 0, MAT_WIDHT = 0, MAT_SCALE = 2;

	/**
	 * 6 计算视频转换系数
	 */
	public static double CONVERT_PARA = 1056;
	
	/**
	 * 7 计算前车距离，需要计算的ROI区域
	 */
	public static double ROI_HEIGHT = 0, ROI_WIDTH = 0, ROI_LEFT_X = 0, ROI_LEFT_Y = 0;
	
	/*
	 * 8 SDK输入值
	 */
	public static String deptID = "96k10";

	/**
	 * 10 SDK 输出值 是否开机
	 */
	public static boolean POST_RUNING_ON = false;

	/**
	 * 11 护航 GPS头 初始化判断
	 */
	public static boolean CHECK_OK = false;
	/**
	 * 12 前车提示时间 间隔
	 */
	public static float LANE_WARN_LEVEL=0.74f;
	public static int WARN_MONITOR_TIMES_HOLD=0;
	/** sdk版本号 */
	public static String SDK_VERSION="V5.3.1";
	

	/*
	 * 13 功能开关
	 */
	/*车道*/
	public static boolean LANE_DETECT_OPEN = false;
	/*车辆*/
	public static boolean CAR_DETECT_OPEN = false;
	/*行人*/
	public static boolean PEO_DETECT_OPEN = false;
	
	
	/**
	 * 16 路径
	 */
	/**保存检测数据*/
	public static boolean SAVE_TEST_VIDEO = false;
	
	/*
	 * 17 检测等级 
	 */
	/*前车检测等级*/
	public static int FCW_WARN_LEVEL=3;
	/*碰撞检测等级*/
	public static int FCW_LAUNCH_LEVEL=3;
	//region_id: 1 lane, 2 car, 3 people
	public static class LaneConf{
		/**
		 * Only the four OUT_* values build the lane default string "mode1", joined as
		 * OUT_PRESPEED, OUT_SENVAL, OUT_FREQVAL, OUT_PRETIME. The SWITCH_* values are not part of
		 * it.
		 */
		public static int OUT_PRESPEED=30;
		public static int OUT_SENVAL=1;
		public static int OUT_FREQVAL=8;
		public static int OUT_PRETIME=0;
		public static int SWITCH_PRETIME=0;
		public static int SWITCH_FREQVAL=0;
		public static int SWITCH_SENVAL=0;
		public static int SWITCH_PRESPEED=0;
	}
	/**
	 * DIS_* values build the default "mode2" and WARN_PRESPEED with CRASH_* build "mode3".
	 * setFrontCarWarnSencitivity uses fixed preTimes 40 and 34 at level 3, the same as DIS_PRETIME
	 * and CRASH_PRETIME here.
	 */
	public static class CarConf{
		public static int DIS_PRETIME=40;
		public static int CRASH_PRETIME=34;
		public static int DIS_PRESPEED=15;
		public static int DIS_SENVAL=1;
		public static int DIS_FREQVAL=5;
		public static int WARN_PRESPEED=15;
		public static int CRASH_SENVAL=1;
		public static int CRASH_FREQVAL=5;
		
	}
	public static class PeoConf{
		public static int CRASH_PRETIME=8;
		public static int CRASH_PRESPEED=5;
		public static int CRASH_SENVAL=1;
		public static int CRASH_FREQVAL=5;
		
	}
	



}
