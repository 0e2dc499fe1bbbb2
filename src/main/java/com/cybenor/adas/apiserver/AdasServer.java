/*
 * Wraps the lane and vehicle detector for an Android app. The constructor loads the saved
 * vanishing point, warning levels and module parameters from the "adas_vp" preferences and pushes
 * the module parameters into LaneDetector. startServer registers a connectivity receiver, runs
 * activation, starts the detector and its worker, and applies the vanishing point. Each camera
 * frame then goes through processDataAsyn, which submits frames at a limited rate, pulls the
 * latest lane and car results, recalibrates the vanishing point, and passes the results on to
 * drawing and the app callback. State is shared through AdasConf statics and the preference keys
 * "mv_x", "mv_y" and "mode1" to "mode3". serverStop undoes startServer.
 */
package com.cybenor.adas.apiserver;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.cybenor.adas.apiserver.model.CdwDetectInfo;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;
import com.cybenor.adas.apiserver.out.ActiveSuccessListener;
import com.cybenor.adas.apiserver.out.CameraDataProcessCallBack;
import com.cybenor.adas.apiserver.out.CvCameraViewFrame;
import com.cybenor.adas.apiserver.out.DetectInitSuccessListener;
import com.cybenor.adas.apiserver.out.MatDrawProcessMan;
import com.cybenor.adas.config.AdasSettings;
import com.cybenor.adas.detection.LaneDetector;
import com.cybenor.adas.gps.GpsSpeedTracker;
import com.cybenor.adas.gps.LocationTickListener;
import com.cybenor.adas.vision.FrameDispatcher;
import com.obvatix.util.ActivationManager;
import com.obvatix.util.NetWorkStateReceiver;

import java.math.BigDecimal;

public class AdasServer {
	String TAG = "AdasServer";
	private Context mContext;

	private FrameDispatcher adasServicePool;
	private LaneDetector laneCarServerManager;
	private SharedPreferences spf = null;

	private ActivationManager lisenceManager;
	private MatDrawProcessMan matDrawProcess;

	NetWorkStateReceiver netWorkStateReceiver = null;

	private GpsSpeedTracker adasLocManager;

	private CameraDataProcessCallBack cameraDataProcessCallBack;
	//防抖
	private int mDetectIntervalFrames;
	
	//模块监听
	DetectInitSuccessListener detectInitSuccessListener;
	//回调
	ActiveSuccessListener activeSuccessListener;
	
	

	static {
		// If either System.loadLibrary call fails, the catch loads OpenCV through
		// nu.pattern.OpenCV.loadLocally, so the class still initialises off-device. The second
		// native library is not retried.
		try {
			System.loadLibrary("opencv_java3");
			System.loadLibrary("cybenor_adas");
		} catch (UnsatisfiedLinkError e) {
			// not on a device: OpenCV's desktop natives (org.openpnp:opencv); the engine is the stand-in in stubs/
			nu.pattern.OpenCV.loadLocally();
		}
		System.out.println("loadlibray adas");
	}

	public AdasServer(Context context) {
		mContext = context;
		adasServicePool = new FrameDispatcher();

		// 侦听 GPS
		adasLocManager = new GpsSpeedTracker(mContext.getApplicationContext());

		// 初始化服务器
		laneCarServerManager = new LaneDetector(mContext,adasServicePool);

		// 初始化 激活工具
		lisenceManager = new ActivationManager(laneCarServerManager,
				mContext);

		matDrawProcess = new MatDrawProcessMan(laneCarServerManager.getCarOutput());

		Log.i("adas_log","sdk_version:"+AdasConf.SDK_VERSION);
		// 从视图传进的值
		spf = mContext.getSharedPreferences("adas_vp", Context.MODE_PRIVATE);
		
		// This only fills AdasConf. The detector gets the vanishing point later, from setVPInit
		// inside startServer. spf must already be assigned here and before initModuleState.
		initVPPara();

		//初始化模块开关
		initModuleState();

	}
	
	
	/**
	 * 防抖动
	 * @param detectIntervalFrames
	 */
	public void setDetectIntervalFrames(int detectIntervalFrames) {
		// Zero or any negative value stores 0, and then every processCallBackData call forwards
		// results. With 3, results go out on calls 1, 4, 7 and so on.
		if(detectIntervalFrames>0) {
			mDetectIntervalFrames=detectIntervalFrames;
		}else {
			mDetectIntervalFrames=0;
		}
	}
	
	
	public int getDetectIntervalFrames() {
		return mDetectIntervalFrames;
	}
	
	
	public DetectInitSuccessListener getDetectInitSuccessListener() {
		return detectInitSuccessListener;
	}

	/**
	 * 初始化成功监听
	 */
	public void setDetectInitSuccessListener(DetectInitSuccessListener detectInitSuccessListener) {
		this.detectInitSuccessListener = detectInitSuccessListener;
	}
	
	public ActiveSuccessListener getActiveSuccessListener(){
		return activeSuccessListener;
	}
	
	
	public void setActiveSuccessListener(ActiveSuccessListener activeSuccessListener) {
		this.activeSuccessListener = activeSuccessListener;
		// The listener is also handed to the activation manager, so its activation callbacks reach
		// the same object.
		lisenceManager.setListener(activeSuccessListener);
	}
	
	/**
	 * Steps run in this order: receiver, activation, detector start, vanishing point, worker
	 * thread. The init listener fires last, on the calling thread.
	 */
	public void startServer() {
		// 侦听网络状态
		registerServer();
		// 开机强制激活设备
		lisenceManager.activateIfDue();
		// 启动服务器
		laneCarServerManager.start();
		// 初始化坐标系
		setVPInit();
		//启动独立的线程
		startDetectThread();
		
		if(detectInitSuccessListener!=null) {
			detectInitSuccessListener.onInitSuccess();
		}
	}
	
	/**
	 * Same sequence as startServer(), plus it starts location updates with the given listener
	 * before the init listener fires.
	 */
	public void startServer(LocationTickListener listener) {
		// 侦听网络状态
		registerServer();
		// 开机强制激活设备
		lisenceManager.activateIfDue();
		// 启动服务器
		laneCarServerManager.start();
		// 初始化坐标系
		setVPInit();
		//启动独立的线程
		startDetectThread();
		//初始化定位监听
		initLocationService(mContext,listener);
		
		if(detectInitSuccessListener!=null) {
			detectInitSuccessListener.onInitSuccess();
		}
	}
	
	public void registerServer() {
		// The existing receiver is reused, but registerReceiver runs on every call.
		// unregisterServer clears the field, so the next call builds a new receiver.
		if (netWorkStateReceiver == null)
			netWorkStateReceiver = new NetWorkStateReceiver(lisenceManager);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		mContext.registerReceiver(netWorkStateReceiver, filter);
	}

	public void unregisterServer() {
		if (netWorkStateReceiver != null) {
			mContext.unregisterReceiver(netWorkStateReceiver);
			netWorkStateReceiver = null;
		}
	}
	
	/**
	 * 人为设置输入图片的宽和高
	 * @param imgWidth
	 * @param imgHeight
	 */
	public void initConf(int imgWidth,int imgHeight) {
		this.setInputFrameWidthHeight(imgWidth,imgHeight);
	}

	public void serverStop() {
		// The three steps share one try, so an exception in an earlier step skips the later ones
		// and is only printed.
		try {
			unregisterServer();
			laneCarServerManager.release();
			adasLocManager.stopLocationUpdates();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * currentTime starts at 0, so the first frame is always submitted. The tick counters are reset
	 * by the vanishing-point setters.
	 */
	long currentTime = 0;
	int tickNumber = 0,tickNumber2 = 0;
	long sepTime = 0;
	long runTimes=0;
	/**
	 * Activation is retried on every frame while inactive. A frame goes to detection only when at
	 * least DETECT_SEQUENCE ms (100 by default) have passed since the last one, so after a send at
	 * 0 ms, frames at 40 and 80 ms are skipped and 120 ms is sent. Results are processed on every
	 * call.
	 */
	public void processDataAsyn(CvCameraViewFrame frame) {
		// 判定激活
		if (!AdasConf.IS_ACTIVE)
			lisenceManager.activateIfDue();
		

		// 判定识别间隔
		if (System.currentTimeMillis() - currentTime >= AdasConf.DETECT_SEQUENCE) {
			currentTime = System.currentTimeMillis();
			sendDataForDetect(frame);
		}

		processCallBackData();

	}

	private void processCallBackData() {
		// 识别
		LdwDetectInfo laneInfo = laneCarServerManager.getLaneHolder().getDetectInfo();
		CdwDetectInfo carInfo = laneCarServerManager.getCarOutput().getDetectInfo();
		// Counts calls that report detectState 1 while CHECK_OK is false. The 20th such call sets
		// CHECK_OK, and setVPPara and setVPInit reset both.
		if (laneInfo != null && laneInfo.getDetectState() == 1&& AdasConf.CHECK_OK == false) {
			// 侦测 比较消失点的上一个值,20次后 更改坐标系
			tickNumber++;
			if (tickNumber >= 20) {
				tickNumber = 0;
				AdasConf.CHECK_OK = true;
				// 确定更改室
			}

			
		}

		// After 50 consecutive calls with detectState 1, the x is estimated as the midpoint of
		// lineRect[0] and lineRect[5]. Any other state resets the count. For example, 380 and 700
		// give 540, which is strictly between 400 and 800, so the point becomes (540, vpy1) and is
		// saved; values outside that range are dropped.
		if (laneInfo != null && laneInfo.getDetectState() == 1) {
			tickNumber2++;
			if (tickNumber2 >= 50) {
				tickNumber2 = 0;
				double vpx = (laneInfo.lineRect[0].getX() + laneInfo.lineRect[5]
						.getX()) / 2;
				if ((vpx > 400) && (vpx < 800)) {
					AdasConf.VP_X_TEMP = (int) vpx;
					AdasConf.VP_Y_TEMP = (int) laneInfo.getVpy1();
					setVPParaAuto((int) vpx, (int) laneInfo.getVpy1());
				}
			}
		} else {
			tickNumber2 = 0;
		}
		// Thins output to every mDetectIntervalFrames-th call. runTimes is reset to 0 and then
		// incremented, so it cycles from 1 up to the interval.
		if(mDetectIntervalFrames==0||(runTimes%mDetectIntervalFrames==0)) {
			matDrawProcess.ProcessLaneValue(laneInfo);
			matDrawProcess.ProcessCarValue(carInfo, laneInfo, AdasConf.CAR_SPEED);

			// laneInfo and carInfo can be null here; laneInfo is null-checked above, and both are
			// passed on as they are.
			if(cameraDataProcessCallBack!=null)
				cameraDataProcessCallBack.onProcessBack(laneInfo,carInfo);
			runTimes=0;
		}
		
		runTimes++;


	}

	public void initLocationService(Context context,LocationTickListener listener) {
		adasLocManager.setTickListener(listener);
		// 启动定位服务
		adasLocManager.startLocationUpdates();
	}

	public void sendDataForDetect(CvCameraViewFrame frame) {
		laneCarServerManager.submitFrame(frame);

	}

	public void startDetectThread(){
		laneCarServerManager.startWorker();
	}

	public boolean isValidLocationState() {
		// True only when the fix state is strictly greater than AdasSettings.errorCode.
		if (adasLocManager.getFixState() > AdasSettings.errorCode)
			return true;
		return false;
	}

	public void setInputFrameWidthHeight(int Width, int height) {
		AdasConf.WIDTH_HEIGHT = Width + "*" + height;
		AdasConf.IN_FRAME_WIDTH = Width;  //864
		AdasConf.IN_FRAME_HEIGHT = height; //480
		// Integer division happens before the value is stored as a double. The frame-centre
		// default applies only when VP_X is exactly 0, which is what initVPPara loads when no
		// "mv_x" is saved. The initial -1 does not match.
		AdasConf.centerX = Width / 2;
		AdasConf.centerY = height / 2;
		if(AdasConf.VP_X == 0){
			AdasConf.VP_X = AdasConf.IN_FRAME_WIDTH/2;
			AdasConf.VP_Y = AdasConf.IN_FRAME_HEIGHT/2;
		}
	}

	public CameraDataProcessCallBack getCameraDataProcessCallBack() {
		return cameraDataProcessCallBack;
	}

	public void setCameraDataProcessCallBack(
			CameraDataProcessCallBack cameraDataProcessCallBack) {
		this.cameraDataProcessCallBack = cameraDataProcessCallBack;
	}

	// ////////////阈值处理////////////////

	public void setVPPara(int x, int y) {
		// Manual calibration configures the lane with mode 0 and saves the point in two separate
		// commits. It also resets the temporary point, CHECK_OK and tickNumber, so the 20-call
		// count starts again.
		AdasConf.VP_X = x;
		AdasConf.VP_Y = y;
		if (laneCarServerManager != null)
			laneCarServerManager.configureLane(x, y,0);

		spf.edit().putInt("mv_x", x).commit();
		spf.edit().putInt("mv_y", y).commit();
		
		AdasConf.VP_X_TEMP=AdasConf.VP_X;
		AdasConf.VP_Y_TEMP=AdasConf.VP_Y;
		AdasConf.CHECK_OK=false;
		tickNumber=0;

	}
	
	/**
	 * 设置坐标系
	 * @param x
	 * @param y
	 */
	public void setVPParaAuto(int x, int y) {
		// The automatic path from processCallBackData configures the lane with mode 1 and saves
		// the point. It does not reset CHECK_OK, tickNumber or the temporary values; the caller
		// sets those.
		AdasConf.VP_X = x;
		AdasConf.VP_Y = y;
		if (laneCarServerManager != null)
			laneCarServerManager.configureLane(x, y,1);

		spf.edit().putInt("mv_x", x).commit();
		spf.edit().putInt("mv_y", y).commit();
	}
	
	/**
	 * Pushes whatever VP_X and VP_Y hold at start. For example, after initConf(864, 480) with
	 * nothing saved, that is (432, 240).
	 */
	private void setVPInit() {
		if (laneCarServerManager != null)
			laneCarServerManager.configureLane((int) AdasConf.VP_X,
					(int) AdasConf.VP_Y,0);
		AdasConf.VP_X_TEMP=AdasConf.VP_X;
		AdasConf.VP_Y_TEMP=AdasConf.VP_Y;
		AdasConf.CHECK_OK=false;
		tickNumber=0;
	}
	

	/**
	 * Returns the saved values, not AdasConf. When no x is saved it returns {0, 0} and also moves
	 * the AdasConf point to the frame centre.
	 */
	public int[] getVPPara() {
		int[] index = new int[2];
		index[0] = spf.getInt("mv_x", 0);
		index[1] = spf.getInt("mv_y", 0);
		if (index[0] == 0) {
			AdasConf.VP_X =AdasConf.IN_FRAME_WIDTH/2;
			AdasConf.VP_Y = AdasConf.IN_FRAME_HEIGHT/2;
			// 矫正坐标系
		}
		return index;

	}

	private void initVPPara() {
		// An exception, such as a key stored under a different type, is swallowed, and the fields
		// already assigned before it keep their values.
		try {
			AdasConf.VP_X = spf.getInt("mv_x", 0);
			AdasConf.VP_Y = spf.getInt("mv_y", 0);
			AdasConf.FCW_WARN_LEVEL = spf.getInt("fcw_warn_level", 3);
			AdasConf.FCW_LAUNCH_LEVEL = spf.getInt("fcw_launch_level", 3);

		} catch (Exception e) {

		}

	}

	/**
	 * 获取当前 SDK版本 信息
	 * @return
	 */
	public String getSdkVersion() {
		return AdasConf.SDK_VERSION;
	}

	// ///////////////GPS API//////////////////
	public void setAdasServerRunMode(int mode) {
		AdasConf.RUN_MODE = mode;
		// Mode 0 pushes a fixed speed of 50.99999 and any other mode pushes 3.6, both through
		// GpsSpeedTracker.setCarSpeed.
		if (adasLocManager != null)
			if (AdasConf.RUN_MODE == 0) {
				GpsSpeedTracker.setCarSpeed(50.99999);
			} else {
				GpsSpeedTracker.setCarSpeed(3.6);
			}
	}

	/**
	 * mode 模式 0 线上 1 线下 2 调试
	 * @param mode
	 * @return
	 */
	public int  getAdasServerRunMode(int mode) {
		return AdasConf.RUN_MODE;
	}

	/**
	 * 判定激活?
	 */
	public boolean getActiveState(){
		return AdasConf.IS_ACTIVE;
	}
	/** --------------------------------------- 各个检测模块的参数设置类-----------------------------------------------------------*/

	/**
	 * 设置是否开启  车道 or 车辆 or 行人
	 * 
	 *            1车道检测   2前车检测  3行人检测  0全部开启
	 *            open true 为打开,
	 * @param index - 0:全部开启  1:车道检测  2:前方车辆检测  3:行人检测
	 */
	public void setAdasServerModuleState(boolean open, int index) {
		// configureRoi takes its arguments in the order lane, car, pedestrian: 1 means open, 0
		// means closed, and -1 leaves that module out of the change. Any other index changes
		// nothing.
		switch (index) {
		case 1:// 车道检测
			AdasConf.LANE_DETECT_OPEN = open;
			if (open)
				laneCarServerManager.configureRoi(1, -1, -1);
			else
				laneCarServerManager.configureRoi(0, -1, -1);
			break;

		case 2:// 车辆检测
			AdasConf.CAR_DETECT_OPEN = open;
			if (open)
				laneCarServerManager.configureRoi(-1, 1, -1);
			else
				laneCarServerManager.configureRoi(-1, 0, -1);
			break;
		case 0:
			AdasConf.LANE_DETECT_OPEN = open;
			AdasConf.CAR_DETECT_OPEN = open;
			AdasConf.PEO_DETECT_OPEN = open;
			if (open)
				laneCarServerManager.configureRoi(1, 1, 1);
			else
				laneCarServerManager.configureRoi(0, 0, 0);
			break;
		case 3:// 行人检测
			AdasConf.PEO_DETECT_OPEN = open;
			if (open)
				laneCarServerManager.configureRoi(-1, -1, 1);
			else
				laneCarServerManager.configureRoi(-1, -1, 0);

		default:
			break;
		}

	}
	
	/**
	 * 设置车道检测模块的预设速度,其余参数沿用已保存的值
	 * @param models 预设速度
	 */
	public void setLaneDetectRate(int models) {
		// The argument is used both for AdasSettings.maxRetries and as the lane preSpeed. The
		// saved sensitivity, frequency and preTime are kept, and the saved speed is not used. With
		// 20 and the default "30,1,8,0", the clamp in setAdasServerModuleState configures and
		// saves (30, 1, 8, 0).
		AdasSettings.maxRetries=models;
		String mode1 = spf.getString("mode1",
			    (AdasConf.LaneConf.OUT_PRESPEED) + "," + AdasConf.LaneConf.OUT_SENVAL + "," + AdasConf.LaneConf.OUT_FREQVAL + "," + AdasConf.LaneConf.OUT_PRETIME);
		String[] temp = mode1.split(",");

		Log.v("adas_mode1_state", mode1);
		setAdasServerModuleState(1, models,Integer.parseInt(temp[1]),Integer.parseInt(temp[2]),Integer.parseInt(temp[3]));
	}

	/**
	 * 设置前车预警 灵敏度
	 * @param warnSencitive 灵敏度档位, 3为默认, 小于3和大于3分别对应另外两档
	 */
    public void setFrontCarWarnSencitivity(int warnSencitive) {

		AdasConf.FCW_WARN_LEVEL = warnSencitive;
		String mode1 = spf.getString("mode2",
			    (AdasConf.CarConf.DIS_PRESPEED) + "," + AdasConf.CarConf.DIS_SENVAL + "," + AdasConf.CarConf.DIS_FREQVAL + "," + AdasConf.CarConf.DIS_PRETIME);
		String mode2 = spf.getString("mode3",
			    (AdasConf.CarConf.WARN_PRESPEED) + "," + AdasConf.CarConf.CRASH_SENVAL + "," + AdasConf.CarConf.CRASH_FREQVAL+ "," + AdasConf.CarConf.CRASH_PRETIME);

		String temp1[] = mode1.split(",");
		String temp2[] = mode2.split(",");

		// Level 3 uses sensitivity 1 with preTimes 40 and 34, below 3 uses 0 with 32 and 26, and
		// above 3 uses 2 with 48 and 42. Only the saved speed and frequency are reused. Nothing
		// here writes "mode2" or "mode3".
		if (warnSencitive == 3) {
			laneCarServerManager.configureRegion(2,Integer.parseInt(temp1[0]),1,Integer.parseInt(temp1[2]),40);
			laneCarServerManager.configureRegion(3,Integer.parseInt(temp2[0]),1,Integer.parseInt(temp2[2]),34);

		}else if (warnSencitive < 3) {
			laneCarServerManager.configureRegion(2,Integer.parseInt(temp1[0]),0,Integer.parseInt(temp1[2]),32);
			laneCarServerManager.configureRegion(3,Integer.parseInt(temp2[0]),0,Integer.parseInt(temp2[2]),26);

		} else {
			laneCarServerManager.configureRegion(2,Integer.parseInt(temp1[0]),2,Integer.parseInt(temp1[2]),48);
			laneCarServerManager.configureRegion(3,Integer.parseInt(temp2[0]),2,Integer.parseInt(temp2[2]),42);
		}

	}

    public int getFrontCarWarnSencitivity() {
    	return AdasConf.FCW_WARN_LEVEL;
	}
    
    
    /** 各模块可设置
	 * @param model 1车道, 2前车距离, 3前车碰撞
	 * @param preSpeed 预设开始预警速度, 车道模块最低为30
	 * @param lvSen 灵敏度
	 * @param trigFreq 检测 频率 档位
	 * @param preTime 预设时间
	 */
	public void setAdasServerModuleState(int model, int preSpeed,int lvSen,int trigFreq,int preTime) {
		// A lane preSpeed of 30 or below is raised to 30 before it is used and saved. For example,
		// 25 is stored as "30,1,8,0" under "mode1".
		if(model==1 && preSpeed<=30) {
			preSpeed=30;
		}
		laneCarServerManager.configureRegion(model,preSpeed,lvSen,trigFreq,preTime);
		spf.edit().putString("mode"+model,preSpeed+","+lvSen+","+trigFreq+","+preTime).commit();
	}
	
	
	
	/**
	 * 更新车速
	 * @param racteValue
	 */
	public void updateCarSpeed(double racteValue){
		if(adasLocManager!=null)
			GpsSpeedTracker.setCarSpeed(racteValue);
	}
	
	/*更新模块属性值 1 lane,2 car,3 car crash*/
	private void initModuleState (){
		String mode1 = spf.getString("mode1",
			    (AdasConf.LaneConf.OUT_PRESPEED) + "," + AdasConf.LaneConf.OUT_SENVAL + "," + AdasConf.LaneConf.OUT_FREQVAL + "," + AdasConf.LaneConf.OUT_PRETIME);
		String mode2 = spf.getString("mode2",
			    (AdasConf.CarConf.DIS_PRESPEED) + "," + AdasConf.CarConf.DIS_SENVAL + "," + AdasConf.CarConf.DIS_FREQVAL+ "," + AdasConf.CarConf.DIS_PRETIME);
		String mode3 = spf.getString("mode3",
			    (AdasConf.CarConf.WARN_PRESPEED) + "," + AdasConf.CarConf.CRASH_SENVAL + "," + AdasConf.CarConf.CRASH_FREQVAL+ "," + AdasConf.CarConf.CRASH_PRETIME);
		
		String temp1[] = mode1.split(",");
		String temp2[] = mode2.split(",");
		String temp3[] = mode3.split(",");
		Log.v("adas_mode1_state", mode1);
		Log.v("adas_mode2_state", mode2);
		Log.v("adas_mode3_state", mode3);

		// Each saved string needs four comma-separated integers. Fewer fields or a non-number
		// makes Integer.parseInt or the array index throw from the constructor.
		laneCarServerManager.configureRegion(1,Integer.parseInt(temp1[0]),Integer.parseInt(temp1[1]),Integer.parseInt(temp1[2]),Integer.parseInt(temp1[3]));
		laneCarServerManager.configureRegion(2,Integer.parseInt(temp2[0]),Integer.parseInt(temp2[1]),Integer.parseInt(temp2[2]),Integer.parseInt(temp2[3]));
		laneCarServerManager.configureRegion(3,Integer.parseInt(temp3[0]),Integer.parseInt(temp3[1]),Integer.parseInt(temp3[2]),Integer.parseInt(temp3[3]));


	}
	
	/*获取模块属性值 1 lane,2 car,3 car crash*/
	private String[] getModuleState(int module) {
		// "default" marks that nothing is saved, so the method returns null; otherwise it returns
		// the split fields.
		String mode = spf.getString("mode"+module, "default");
		if(mode.equals("default"))
			return null;
		else return mode.split(",");
	}
	
	/** 判定是否 默认坐标系*/
	public boolean getCheckVanishPoint(){
		return AdasConf.checkVanishPoint;
	}
	
	//加速度
	public double getAccelerate()
	{		
		// Rounds half-up to two decimals, so 0.125 gives 0.13.
		return new BigDecimal(AdasConf.ADD_SPEED).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	//车速
	public double getRate()
	{
		return AdasConf.CAR_SPEED;
	}

}
