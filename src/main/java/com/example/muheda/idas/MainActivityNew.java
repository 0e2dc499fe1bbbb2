/*
 * Runs a landscape driving-assistant screen: camera frames go to the ADAS server, and each
 * detection result comes back through onProcessBack. That callback publishes a position record,
 * and when needed an event record, through MQTTService, plays voice warnings and draws the
 * overlay. Position and speed come from the server's location listener and are kept as formatted
 * strings that the published records reuse. A sharp drop in Z-axis acceleration starts a video
 * recording, and a detection callback at least 30 seconds later stops it. The screen also hosts an
 * AMap map and navigation view, and a crosshair overlay for setting the vanishing point by
 * dragging.
 */
package com.example.muheda.idas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.AdasServer;
import com.cybenor.adas.apiserver.model.CdwDetectInfo;
import com.cybenor.adas.apiserver.model.FrontCarInfo;
import com.cybenor.adas.apiserver.model.LdwDetectInfo;
import com.cybenor.adas.apiserver.out.CameraDataProcessCallBack;
import com.cybenor.adas.apiserver.out.CvCameraViewFrame;
import com.cybenor.adas.apiserver.out.WarnSpeakManager;
import com.cybenor.adas.apiserver.view.AdasDrawView;
import com.cybenor.adas.gps.LocationTickListener;
import com.example.muheda.idas.model.BaseDataDto;
import com.example.muheda.idas.model.EventDataDto;
import com.example.muheda.idas.model.SeetingDto;
import com.example.muheda.idas.mqtt.MQTTService;
import com.example.muheda.idas.utils.IdasDialog;
import com.example.muheda.idas.utils.PhoneUtils;
import com.example.muheda.idas.utils.SPUtil;
import com.example.muheda.idas.utils.TransformUtil;
import com.example.muheda.idas.video.MediaMuxerThread;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.opencv.core.Mat;

/**
 * The activity is itself the listener for camera frames, detection results, toggles, clicks, the
 * accelerometer and both navigation interfaces. Most of the callbacks below are therefore called
 * by those sources, not by this class.
 */
public class MainActivityNew extends FragmentActivity implements CameraBridgeViewBase.CvCameraViewListener2, CameraDataProcessCallBack, CompoundButton.OnCheckedChangeListener, View.OnClickListener, SensorEventListener, AMapNaviListener, AMapNaviViewListener {
    private static final String TAG = "---MainActivity---";
    private static final int RECORD_REQUEST_CODE = 101;
    private static final int STORAGE_REQUEST_CODE = 102;
    private static final int AUDIO_REQUEST_CODE = 103;

    private Context mContext;
    private ImageView iv_back;
    private TextView tv_person;
    private TextView tv_help;
    /**
     * initView overwrites this static field from the launch intent, so it holds whatever the
     * latest instance read, which is null when the extra is absent.
     */
    public static String carNo = "";
    /**
     * initView replaces this with the "orderId" extra. If the extra is missing the value is null,
     * and the published device id then starts with the text "null-".
     */
    private String orderId = "";
    private CameraDataProcess cameraDataProcess;
    private WarnSpeakManager warnSpeakerManager;
    private CameraBridgeViewBase mOpenCvCameraView;
    private AdasServer adasServer;
    private ToggleButton car_btn_detect;
    private ToggleButton line_btn_detect;
    private TextView btn_check;
    private TextView adasToggle;
    private TextView tvSpeed;
    private TextView tvMapInfo;
    private TextView adjInfo;
    private TextView btn_set;
    /**
     * The four dead* bounds are pixel limits, set in initNew, that keep the draggable calibration
     * strips 150 px from the left and right edges and 100 px from the top and bottom.
     */
    private int deadStartX;
    private int deadStartY;
    private int deadEndX;
    private int deadEndY;
    private RelativeLayout center_conf_rela;
    private LinearLayout ln_up_down;
    private LinearLayout ln_left_right;

    private View v_up_down;
    private View v_left_right;
    private Button btn_set_line_ok;
    AdasDrawView adasDrawView;


    /**
     * updateStateView writes lat, lng and speed on the UI thread, and onProcessBack copies them
     * into every record. Until the first location tick, the records carry empty coordinates and
     * speed "0".
     */
    private String lat = "";
    private String lng = "";
    private String speed = "0";
    private String filePath = "/sdcard/idata/";
    private String fileName = "log.txt";
    /**
     * Set to true once navigation has started (onActivityResult, request code 0). It switches the
     * back dialog and the behaviour of the shade view's click.
     */
    private boolean isFinal;
    private TextView btn_img;
    /**
     * Static flag raised by the image button.
     */
    public static boolean isScreenShot;
    public static String tag = "1";
    private TextView btn_video;
    //手机IMEI码
    private String phoneImei = "";

    private double lastspeed = 0.0;
    private SensorManager mSensorManager;
    /**
     * Only index 2 (Z axis) is used, as the low-pass estimate of gravity in onSensorChanged.
     */
    private float[] gravity = new float[3];
    private TextView accSensor;
    private String form = "%.2f";
    private long lastTime;
    /**
     * Time the current accelerometer-triggered recording started. onProcessBack compares against
     * it to stop the recording after 30 seconds.
     */
    private long startTime;
    private final int accUpdateTime = 1000;
    private ArrayList<Float> accs = new ArrayList<>();
    private ArrayList<Float> accSpeed = new ArrayList<>();
    /**
     * isAccFrist and accLastTime make the first accelerometer reading only record its time.
     * Readings less than one second after it are dropped while the gravity filter settles.
     */
    private boolean isAccFrist = true;
    private long accLastTime;
    /**
     * Built in init with serializeNulls, so null DTO fields appear as explicit nulls in the MQTT
     * payloads.
     */
    private Gson gson;
    private DecimalFormat df1 = new DecimalFormat("######0.00");
    private GeneralDlg dlgIdas;
    private GeneralDlg dlgNavi;
    private RelativeLayout rlMap;
    private ImageView ivMapOpen;
    private ImageView ivMapClose;
    private Button btnBackNavi;

    //定位回调，切回主线程刷新界面
    private LocationTickListener locationTickListener = (longitude, latitude, currentSpeed) -> runOnUiThread(() -> {
        updateStateView(longitude, latitude, currentSpeed);
        Log.d(TAG, "--longitude--" + longitude + "-------latitude-------" + latitude);
    });

    @Override
    public void onBackPressed() {
        toFinish();
    }

    /**
     * Picks the exit dialog by isFinal. Both dialogs call finish on confirm, so they differ only
     * in their text.
     */
    private void toFinish() {
        if (isFinal) {
            dlgNavi.showDialog(this);
        } else {
            dlgIdas.showDialog(this);
        }
    }

    @Override
    public void onProcessBack(LdwDetectInfo ldwInfo, CdwDetectInfo cdwDetectInfo) {
        if (startFlag && System.currentTimeMillis() - startTime > 30 * 1000) {
            // Putting the preview back to YV12 undoes the NV21 switch made when recording started.
            mOpenCvCameraView.setPrevie(ImageFormat.YV12);
            MediaMuxerThread.stopMuxer();
            startFlag = false;
        }
        Log.d(TAG, "ldw----->" + new Gson().toJson(ldwInfo));
        // standing still, the time to reach the car ahead is Infinity, which strict JSON refuses
        Log.d(TAG, "cdw----->" + new GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(cdwDetectInfo));
        // One timestamp string is shared by both records, so the position and event records of a
        // frame match. The pattern gives 17 digits, down to milliseconds.
        String upTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
        BaseDataDto baseData = new BaseDataDto();
        baseData.setLng(lng);
        baseData.setLat(lat);
        baseData.setDirection("");
        baseData.setSpeed(speed);
        baseData.setTime(upTime);
        baseData.setDeviceId(orderId + "-" + phoneImei);
        baseData.setPhoneType("0");
        Log.d(TAG, "--基础数据-" + gson.toJson(baseData));
        MQTTService.publishInfo(gson.toJson(baseData));

        // The event record is sent if either detector produced data. A CdwDetectInfo without
        // front-car info counts as no data.
        if ((cdwDetectInfo != null && cdwDetectInfo.getFrontCarInfo() != null) || ldwInfo != null) {
            EventDataDto eventDataDto = new EventDataDto();
            //发送数据
            eventDataDto.setLat(lat);
            eventDataDto.setLng(lng);
            eventDataDto.setDirection("");
            eventDataDto.setSpeed(speed);
            eventDataDto.setEventType("-1");//-1无事件
            eventDataDto.setEventLevel("0");
            eventDataDto.setEventData("0");
            // Lane states 2/20 and 3/30 map to two severities. Any other state leaves the default
            // "-1".
            if (ldwInfo != null) {
                if ((ldwInfo.getDetectState() == 2) || (ldwInfo.getDetectState() == 20)) {
                    eventDataDto.setEventType("0");//车道偏离 0
                } else if ((ldwInfo.getDetectState() == 3) || (ldwInfo.getDetectState() == 30)) {
                    eventDataDto.setEventType("1");//车道偏离严重 1
                } else if (ldwInfo.getDetectState() == -1) {
                    eventDataDto.setEventType("-1");//-1无事件
                }
            }
            // The front-car block runs after the lane block and can overwrite eventType. For
            // example, lane state 2 with front-car state 3 is sent as "4", and the lane departure
            // is not reported.
            if (cdwDetectInfo != null && cdwDetectInfo.getFrontCarInfo() != null) {
                if (cdwDetectInfo.getFrontCarInfo().getFrontCarStateType() == 3) {
                    eventDataDto.setEventType("4");//前车启动 4
                } else if ((cdwDetectInfo.getFrontCarInfo().getFrontCarStateType() == 1) || (cdwDetectInfo.getFrontCarInfo().getFrontCarStateType() == 2) || (cdwDetectInfo.getFrontCarInfo().getFrontCarStateType() == 10) || (cdwDetectInfo.getFrontCarInfo().getFrontCarStateType() == 20)) {
                    eventDataDto.setEventType("3");//前车危险 3
                    eventDataDto.setEventLevel(cdwDetectInfo.getFrontCarInfo().getFrontCarStateType() + "");
                }
                // The front-car absolute distance replaces the default "0" whenever front-car info
                // exists, even for states that set no event type. With lane info only, eventData
                // stays "0".
                eventDataDto.setEventData(cdwDetectInfo.getFrontCarInfo().getAbsDis() + "");
            }
            eventDataDto.setTime(upTime);
            eventDataDto.setDeviceId(orderId + "-" + phoneImei);
            eventDataDto.setPhoneType("0");
            Log.d(TAG, "--事件数据-" + gson.toJson(eventDataDto));
            MQTTService.publishEvent(gson.toJson(eventDataDto));
        }


        // The voice warnings use a narrower set of states than the event mapping above. Lane
        // states 20 and 30 are published but never spoken.
        checkAdasWarnInfo(ldwInfo, cdwDetectInfo);

        adasDrawView.drawBitmap(ldwInfo, cdwDetectInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_new);

        initMap(savedInstanceState);

        mContext = this;
        adasServer = new AdasServer(mContext);
        warnSpeakerManager = new WarnSpeakManager(mContext);
        initView();
        init();
        initDialog();
        initSetting();
    }

    /**
     * Applies the stored preferences to the ADAS server, at startup and again when the settings
     * screen returns with data. Module ids 1, 2 and 3 are the lane, car and person detectors,
     * matching the keys read here and the toggles in onCheckedChanged.
     */
    public void initSetting() {
        adasServer.setAdasServerRunMode(SPUtil.getInt("runMode", 1));
        adasServer.setAdasServerModuleState(SPUtil.getBoolean("isLaneLine", true), 1);
        adasServer.setAdasServerModuleState(SPUtil.getBoolean("isCar", true), 2);
        adasServer.setAdasServerModuleState(SPUtil.getBoolean("isPerson", true), 3);
        // A stored sensitivity of 0 is treated as unset, and the engine keeps its current value.
        // Nothing stored means 5, as the settings screen shows it.
        if (SPUtil.getInt("warnSencitivity", 5) != 0)
            adasServer.setFrontCarWarnSencitivity(SPUtil.getInt("warnSencitivity", 5));
        // The "warnSpeed" preference, 25 by default, is passed as the lane detection rate.
        adasServer.setLaneDetectRate(SPUtil.getInt("warnSpeed", 25));
    }

    /**
     * setPositiveButton is called twice on each builder: once with the label and once with the
     * click action.
     */
    private void initDialog() {
        dlgNavi = new GeneralDlg.Builder()
                .setTitle("提示")
                .setMessage("是否退出当前导航")
                .setPositiveButton("确定")
                .setTitleCenter()
                .setPositiveButton(view -> {
                    finish();
                })
                .create();
        dlgIdas = new GeneralDlg.Builder()
                .setTitle("提示")
                .setMessage("是否退出MIDAS")
                .setPositiveButton("确定")
                .setTitleCenter()
                .setPositiveButton(view -> {
                    finish();
                })
                .create();
    }

    /**
     * Creates the plain map and the navigation view. Both views need the saved-state bundle here,
     * and the same bundle is written again in onSaveInstanceState. Their onResume, onPause and
     * onDestroy calls are forwarded by this activity and must stay paired.
     */
    private void initMap(Bundle savedInstanceState) {
        //获取地图控件引用
        mMapView = (TextureMapView) findViewById(R.id.map_view);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        // On the first onCreate aMap is always null here, so the map is fetched from the view.
        if (aMap == null) {
            aMap = mMapView.getMap();


        }
        /**
         * 设置有需要覆盖的地图元素
         * MyLocationType定制地图上自己位置的显示模式
         */
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        aMap.setMyLocationStyle(myLocationStyle);
        //显示定位蓝点
        aMap.setMyLocationEnabled(true);
        aMap.animateCamera(CameraUpdateFactory.zoomTo(17));
        //隐藏缩放控件
        aMap.getUiSettings().setZoomControlsEnabled(false);

        //带路线规划
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.setUseInnerVoice(true);

        mAMapNaviView = (AMapNaviView) findViewById(R.id.anv_map);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        // The options object is changed in place and only takes effect when it is set back on the
        // view below.
        AMapNaviViewOptions options = mAMapNaviView.getViewOptions();


        // 设置界面显示的内容
        options.setLayoutVisible(false);

        // 设置自动设置缩放等级
        options.setAutoChangeZoom(false);

        // 设置导航界面设置按钮是否可见
        options.setSettingMenuEnabled(false);

        // 设置导航界面交通态势条是否可见
        options.setTrafficBarEnabled(false);


        // 设置导航界面模式路口放大图是否可见
        options.setModeCrossDisplayShow(false);


        // 设置导航界面实时路口放大图是否可见
        options.setRealCrossDisplayShow(false);

        // 设置锁车状态显示界面 true:锁车状态 false:全览状态
        options.setAutoLockCar(true);

        mAMapNaviView.setViewOptions(options);

    }

    @Override
    public void onLockMap(boolean b) {
        btnBackNavi.setVisibility(b ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
        mMapView.onResume();
        //设置为横屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        initSensor();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        mAMapNaviView.onPause();
        mOpenCvCameraView.setPrevie(ImageFormat.YV12);
        MediaMuxerThread.stopMuxer();


        mSensorManager.unregisterListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mAMapNaviView.onDestroy();
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
        overIdasService();
        try {
            adasServer.serverStop();
            warnSpeakerManager.stop();
            cameraDataProcess.releaseCamera();
        } catch (Exception e) {
        }
    }

    @SuppressLint({"MissingPermission", "WrongViewCast"})
    private void initView() {


        orderId = getIntent().getStringExtra("orderId");
        carNo = getIntent().getStringExtra("carNo");
        orderId = getIntent().getStringExtra("orderId");
        phoneImei = PhoneUtils.getDeviceId();

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> {
            onBackPressed();
        });

        tv_person = findViewById(R.id.tv_person);
        tv_person.setOnClickListener(this);

        tv_help = findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);

        mOpenCvCameraView = (CameraBridgeViewBase) findViewById(R.id.javaCameraView);
        adasDrawView = (AdasDrawView) findViewById(R.id.adasDrawView);
        mOpenCvCameraView.setFrameSize(1280, 720);
        mOpenCvCameraView.setVisibility(View.VISIBLE);
        mOpenCvCameraView.setCvCameraViewListener(this);
        // the car unit's camera share service feeds the view, which hands each frame to onCameraFrame
        cameraDataProcess = new CameraDataProcess(this, 1280, 720, mOpenCvCameraView::deliverAndDrawFrame);
        ((JavaCameraView3) mOpenCvCameraView).setCameraDataProcess(cameraDataProcess);
        mOpenCvCameraView.setOnClickListener(this);
        //启用fps测试
        mOpenCvCameraView.enableFpsMeter();
        // The camera view is only enabled once the ADAS server reports a successful init, so
        // onCameraFrame cannot hand frames to an engine that is not ready. The listener has to be
        // set before startServer.
        adasServer.setDetectInitSuccessListener(() -> {
            mOpenCvCameraView.enableView();
            Log.d(TAG, "---ADAS初始化成功--");
        });
        // Activation messages "1" and "10" are silent. Any other message is shown to the user in a
        // dialog.
        adasServer.setActiveSuccessListener(msg -> {
            Log.d(TAG, "---------type----" + msg);

            if (!"1".equals(msg) && !"10".equals(msg)) {
                IdasDialog.getInstance(msg).showDialog(MainActivityNew.this);
            }

        });
        adasServer.setCameraDataProcessCallBack(this);
        adasServer.initConf(1280, 720);
        adasServer.setAdasServerRunMode(1);
        // With an interval of 8 frames, the server is told to run detection on a subset of frames
        // rather than on each one.
        adasServer.setDetectIntervalFrames(8);
        warnSpeakerManager.initVideoPlayers(R.raw.car_out_line, R.raw.front_car_warn_level_one, R.raw.front_car_warn_level_two, R.raw.front_car_launch);
        adasServer.startServer(locationTickListener);
        car_btn_detect = (ToggleButton) findViewById(R.id.car_detect);
        line_btn_detect = (ToggleButton) findViewById(R.id.line_detect);
        adasToggle = (TextView) findViewById(R.id.adasToggle);
        btn_set = (TextView) findViewById(R.id.btn_set);
        btn_set.setOnClickListener(this);
        btn_check = (TextView) findViewById(R.id.id_btn_check_line);
        btn_check.setOnClickListener(this);

        tvSpeed = (TextView) findViewById(R.id.tvSpeed);
        car_btn_detect.setOnCheckedChangeListener(this);
        line_btn_detect.setOnCheckedChangeListener(this);
        tvMapInfo = (TextView) findViewById(R.id.position_text_view);
        adjInfo = (TextView) findViewById(R.id.adjInfo);
        accSensor = (TextView) findViewById(R.id.acc_sensor);
        // This rate and the run mode set above are later overridden by initSetting from stored
        // preferences.
        adasServer.setLaneDetectRate(25);
        adasServer.setAdasServerModuleState(true, 0);
        rlMap = findViewById(R.id.rl_map);
        btn_img = (TextView) findViewById(R.id.btn_img);
        btn_img.setOnClickListener(this);
        btn_video = (TextView) findViewById(R.id.btn_video);
        btn_video.setOnClickListener(this);
        viewShade = findViewById(R.id.view_shade);
        // Before navigation starts, a tap opens NavigationActivity with request code 0, and its
        // result starts navigation. During navigation each tap moves the navigation view between
        // rlMap (at child index 1) and rl_box. mapRight starts false, so the first tap moves it
        // into rl_box and hides the close icon.
        viewShade.setOnClickListener(view -> {
            if (isFinal) {
                if (mapRight) {
                    RelativeLayout rl_box = findViewById(R.id.rl_box);
                    rl_box.removeView(mAMapNaviView);
                    rlMap.addView(mAMapNaviView, 1);
                    ivMapClose.setVisibility(View.VISIBLE);
                } else {
                    rlMap.removeView(mAMapNaviView);
                    RelativeLayout rl_box = findViewById(R.id.rl_box);
                    rl_box.addView(mAMapNaviView);
                    ivMapClose.setVisibility(View.GONE);
                }
                mapRight = !mapRight;
            } else {
                startActivityForResult(new Intent().setClass(this, NavigationActivity.class), 0);
            }
        });

        findViewById(R.id.iv_back_start).setOnClickListener(view -> {
            toFinish();
        });
        ivMapOpen = findViewById(R.id.iv_map_open);
        ivMapClose = findViewById(R.id.iv_map_close);
        btnBackNavi = findViewById(R.id.btn_back_navi);
        // performAnim reads mapViewDis before these handlers update it, so each click animates
        // according to the previous click. For example, after a close click sets it to true, the
        // next open click plays showAnimator.
        ivMapOpen.setOnClickListener(view -> {
            performAnim();
            mapViewDis = false;
        });
        ivMapClose.setOnClickListener(view -> {
            performAnim();
            mapViewDis = true;
        });
        btnBackNavi.setOnClickListener(view -> {
            mAMapNaviView.recoverLockMode();
        });

    }

    /**
     * Starts the MQTT service before any detection result can publish, builds the null-keeping
     * Gson, and prepares the map panel animations.
     */
    public void init() {
        startIdasSerive();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        gson = gsonBuilder.create();
        seetingDto = new SeetingDto();
        seetingDto.setLaneLine(true);
        seetingDto.setCar(true);
        seetingDto.setPerson(true);
        seetingDto.setWarnSpeed(25);
        seetingDto.setWarnSencitivity(5);
        seetingDto.setRunMode(1);
        // Both animations scale only the X axis over 200 ms around the default pivot at the left
        // edge. fillAfter keeps the collapsed or expanded end state after the animation ends.
        showAnimator = new ScaleAnimation(0, 1f, 1, 1);
        showAnimator.setDuration(200);
        showAnimator.setFillAfter(true);
        hideAnimator = new ScaleAnimation(1, 0, 1, 1);
        hideAnimator.setDuration(200);
        hideAnimator.setFillAfter(true);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        if (viewId == R.id.car_detect) {
            adasServer.setAdasServerModuleState(isChecked, 2);
        } else if (viewId == R.id.line_detect) {
            adasServer.setAdasServerModuleState(isChecked, 1);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.javaCameraView) {
            onClickMySelf();
        } else if (viewId == R.id.id_btn_check_line) {
            initNew(this);
        } else if (viewId == R.id.id_btn_set_line_ok) {
            // Converts the crosshair position from view pixels back to frame coordinates. For
            // example, with a scale of 1.5, desLastX 960 becomes 640.
            float scaleX = desLastX / mScaleWidth;
            float scaleY = desLastY / mScaleHeight;
            adasServer.setVPPara((int) scaleX, (int) scaleY);
            center_conf_rela.setVisibility(View.GONE);
        } else if (viewId == R.id.btn_set) {

            Intent intent = new Intent(MainActivityNew.this, MainSeetingActivity.class);
            // Request code 100 makes onActivityResult reapply the stored settings, but only if the
            // screen returns a data intent.
            startActivityForResult(intent, 100);
        } else if (viewId == R.id.btn_video) {
        } else if (viewId == R.id.btn_img) {
            isScreenShot = true;
        } else if (viewId == R.id.tv_person) {
            // A private preferences file. When no number is stored, a toast is shown and
            // no dialog opens.
            SharedPreferences sharedPreferences = getSharedPreferences("com.md.smartcarchain", Context.MODE_PRIVATE);
            String phoneNumber = sharedPreferences.getString("phonesafe", "");
            if (TextUtils.isEmpty(phoneNumber)) {
                Toast.makeText(this, "您的亲友电话未设置，请在个人信息页面填写亲友电话", Toast.LENGTH_SHORT).show();
                return;
            }
            new GeneralDlg.Builder()
                    .setMessage(phoneNumber)
                    .setNegativeButton("取消")
                    .setPositiveButton("拨打", (view) -> {
                        // ACTION_CALL dials at once without a dialer screen. This needs the
                        // CALL_PHONE runtime permission, and the lint check for it is suppressed
                        // on this method.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
                    })
                    .create()
                    .showDialog(MainActivityNew.this);
        } else if (viewId == R.id.tv_help) {
            // Same flow as the branch above, but it reads the "phonehelp" key from the same
            // preferences file.
            SharedPreferences sharedPreferences = getSharedPreferences("com.md.smartcarchain", Context.MODE_PRIVATE);
            String phoneNumber = sharedPreferences.getString("phonehelp", "");
            if (TextUtils.isEmpty(phoneNumber)) {
                Toast.makeText(this, "您的一键救援电话未设置，请设置", Toast.LENGTH_SHORT).show();
                return;
            }
            new GeneralDlg.Builder()
                    .setMessage(phoneNumber)
                    .setNegativeButton("取消")
                    .setPositiveButton("拨打", (view) -> {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
                    })
                    .create()
                    .showDialog(MainActivityNew.this);
        }

    }

    private SeetingDto seetingDto;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;

        if (100 == requestCode) {
            initSetting();
        }
        // Starting navigation sets isFinal, which changes the back dialog and the shade tap, and
        // hides the plain map so only the navigation view remains.
        if (requestCode == 0) {
            mAMapNavi.startNavi(1);
            isFinal = true;
            mMapView.setVisibility(View.GONE);
        }
    }

    private void onClickMySelf() {

        setVisible();

        setContainerVisible();

        if (mVisiable == View.GONE) {
            setOutAnim();
        } else {
            setInAnim();
        }

    }

    private void setInAnim() {

    }

    /**
     * Flipped by setVisible on each tap of the camera view. onClickMySelf then picks the out or in
     * animation from the new value.
     */
    private int mVisiable = View.GONE;

    private void setVisible() {
        mVisiable = (mVisiable == View.GONE) ? View.VISIBLE : View.GONE;
    }

    private void setContainerVisible() {
    }

    private void setOutAnim() {

    }

    private boolean lane_detect_sign = false;

    /**
     * True from the moment the accelerometer starts a recording until onProcessBack stops it after
     * 30 s.
     */
    private boolean startFlag = false;

    @Override
    public void onCameraViewStarted(int width, int height) {
    }

    @Override
    public void onCameraViewStopped() {
    }

    @Override
    public Mat onCameraFrame(CvCameraViewFrame inputFrame) {
        Mat frame = inputFrame.rgba();
        adasServer.processDataAsyn(inputFrame);
        return frame;
    }


    /**
     * Stores the coordinates with five decimals and the speed with one decimal for the published
     * records. For example, latitude 31.230416 becomes "31.23042" and speed 36.27 becomes "36.3".
     * The stored strings are updated even when the server reports an invalid location.
     */
    public void updateStateView(double longitude, double latitude, double speed) {
        DecimalFormat df = new DecimalFormat("######0.0");
        DecimalFormat df1 = new DecimalFormat("######0.00000");
        lat = df1.format(latitude);
        lng = df1.format(longitude);
        this.speed = df.format(speed);

        tvSpeed.setText(df.format(speed));
        Log.d("-view---", lat + "----" + lng + "-----" + this.speed);
        if (adasServer.isValidLocationState()) {
            tvMapInfo.setText("经度：" + df1.format(longitude) + "\n" + "纬度：" + df1.format(latitude) + "\n" + "速度：" + df.format(speed) + "km/h");
            //设置配置页自动消失 显示 和隐藏
            if (speed > 20) {
                adasToggle.setVisibility(View.GONE);
            } else {
                adasToggle.setVisibility(View.VISIBLE);
            }
        } else {
            tvMapInfo.setText("GPS无信号" + "\n");
        }
    }


    /**
     * Plays a sound per result: lane states 2 or 3; front-car state 3, 1 or 2, each with its own
     * call. Other states stay silent. The method runs on every detection callback, so repeated
     * warnings depend on how WarnSpeakManager handles back-to-back calls.
     */
    public void checkAdasWarnInfo(LdwDetectInfo ldwInfo, CdwDetectInfo cdwInfo) {
        if (null != ldwInfo) {
            if ((ldwInfo.getDetectState() == 2) || (ldwInfo.getDetectState() == 3)) {
                warnSpeakerManager.carOutLine();
            }
        }
        if (null != cdwInfo) {
            FrontCarInfo frontCarInfo = cdwInfo.getFrontCarInfo();
            if (frontCarInfo != null) {
                switch (frontCarInfo.getFrontCarStateType()) {
                    case 3:
                        warnSpeakerManager.frontCarLaunchWarn();
                        break;
                    case 1:
                        warnSpeakerManager.frontCarSafeDistance();
                        break;
                    case 2:
                        warnSpeakerManager.frontCarCrash();
                        break;
                }
            }
        }
    }


    /**
     * Sizes the calibration overlay to the camera view and places the two strips on the stored
     * vanishing point, or at the centre when getVPPara's x is not positive. Scale is the view size
     * over the engine input size, so displayWidth equals the measured width up to float rounding.
     * For example, a measured width of 1920 gives deadEndX 1770.
     */
    private void initNew(Context ctx) {
        center_conf_rela = (RelativeLayout) findViewById(R.id.center_conf_rela);
        btn_set_line_ok = (Button) findViewById(R.id.id_btn_set_line_ok);
        ln_up_down = (LinearLayout) findViewById(R.id.id_lin_up_down);
        ln_left_right = (LinearLayout) findViewById(R.id.id_lin_left_right);
        v_up_down = findViewById(R.id.id_view_up_down);
        v_left_right = findViewById(R.id.id_view_left_right);
        int vWidth = mOpenCvCameraView.getMeasuredWidth();
        int vHeight = mOpenCvCameraView.getMeasuredHeight();
        mScaleWidth = vWidth / (float) AdasConf.IN_FRAME_WIDTH;
        mScaleHeight = vHeight / (float) AdasConf.IN_FRAME_HEIGHT;

        float displayWidth = mScaleWidth * AdasConf.IN_FRAME_WIDTH;
        float displayHeight = mScaleHeight * AdasConf.IN_FRAME_HEIGHT;
        deadStartX = 150;
        deadEndX = (int) (displayWidth - 150);
        deadStartY = 100;
        deadEndY = (int) (displayHeight - 100);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) center_conf_rela.getLayoutParams();
        params.width = (int) displayWidth;
        params.height = (int) displayHeight;
        center_conf_rela.setLayoutParams(params);
        center_conf_rela.setVisibility(View.VISIBLE);

        int[] vpPoint = adasServer.getVPPara();
        if (vpPoint[0] > 0) {
            desLastX = (int) (vpPoint[0] * mScaleWidth);
            desLastY = (int) (vpPoint[1] * mScaleHeight);

            // The left and right margins centre the strip on desLastX. For example, with x 960, a
            // 40 px strip and a width of 1920, both margins are 940. This needs a fixed pixel
            // width in the layout, because MATCH_PARENT or WRAP_CONTENT would make width/2 equal 0
            // or -1.
            ViewGroup.MarginLayoutParams left_right_fl = new ViewGroup.MarginLayoutParams(ln_left_right.getLayoutParams());
            left_right_fl.setMargins(desLastX - left_right_fl.width / 2, 0, (int) (displayWidth - desLastX) - left_right_fl.width / 2, 0);
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(left_right_fl);
            ln_left_right.setLayoutParams(mLayoutParams);

            ViewGroup.MarginLayoutParams up_down_fl = new ViewGroup.MarginLayoutParams(ln_up_down.getLayoutParams());

            up_down_fl.setMargins(0, desLastY - up_down_fl.height / 2, 0, (int) (displayHeight - desLastY) - up_down_fl.height / 2);
            RelativeLayout.LayoutParams mLayoutParamsUp = new RelativeLayout.LayoutParams(up_down_fl);
            ln_up_down.setLayoutParams(mLayoutParamsUp);
        } else {
            desLastX = params.width / 2;
            desLastY = params.height / 2;
            ViewGroup.MarginLayoutParams left_right_fl = new ViewGroup.MarginLayoutParams(ln_left_right.getLayoutParams());
            left_right_fl.setMargins((int) (displayWidth / 2) - left_right_fl.width / 2, 0, (int) (displayWidth / 2) - left_right_fl.width / 2, 0);
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(left_right_fl);
            ln_left_right.setLayoutParams(mLayoutParams);

            ViewGroup.MarginLayoutParams up_down_fl = new ViewGroup.MarginLayoutParams(ln_up_down.getLayoutParams());

            up_down_fl.setMargins(0, (int) (displayHeight / 2) - up_down_fl.height / 2, 0, (int) (displayHeight / 2) - up_down_fl.height / 2);
            RelativeLayout.LayoutParams mLayoutParamsUp = new RelativeLayout.LayoutParams(up_down_fl);
            ln_up_down.setLayoutParams(mLayoutParamsUp);
        }
        // Runs on every tap of the check button, so the touch listeners are replaced each time
        // rather than added.
        setGestureListener(ctx);
        btn_set_line_ok.setOnClickListener(this);
    }

    /**
     * Raw screen coordinates of the previous touch event. Each MOVE step adds only the change
     * since then.
     */
    private int lastX, lastY;

    /**
     * The strips are moved with layout() and clamped to the dead-zone bounds. For example, with
     * deadEndX 1770 and a 40 px strip, a drag to right=1790 is pinned at left 1730, right 1770.
     * desLastX and desLastY add 20 to the leading edge, which is the strip centre only for a 40 px
     * strip. Returning true consumes DOWN so that MOVE and UP are delivered.
     */
    private void setGestureListener(Context ctx) {

        //水平方向
        ln_left_right.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v_left_right.setBackgroundColor(Color.parseColor("#0000FF"));
                    lastX = (int) event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) event.getRawX() - lastX;
                    int left = v.getLeft() + dx;
                    int top = v.getTop();
                    int right = v.getRight() + dx;
                    int bottom = v.getBottom();

                    if (left < deadStartX) {
                        left = deadStartX;
                        right = left + v.getWidth();
                    }
                    if (right > deadEndX) {
                        right = deadEndX;
                        left = deadEndX - v.getWidth();
                    }

                    v.layout(left, top, right, bottom);
                    lastX = (int) event.getRawX();
                    desLastX = v.getLeft() + 20;
                    v.postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    v_left_right.setBackgroundColor(Color.parseColor("#00FF00"));
                    lastX = (int) event.getRawX();
                    desLastX = v.getLeft() + 20;
                    break;
            }
            return true;
        });

        //垂直方向
        ln_up_down.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v_up_down.setBackgroundColor(Color.parseColor("#0000FF"));
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dy = (int) event.getRawY() - lastY;
                    int left = v.getLeft();
                    int top = v.getTop() + dy;
                    int right = v.getRight();
                    int bottom = v.getBottom() + dy;

                    if (top < deadStartY) {
                        top = deadStartY;
                        bottom = top + v.getHeight();
                    }
                    if (bottom > deadEndY) {
                        bottom = deadEndY;
                        top = deadEndY - v.getHeight();
                    }
                    v.layout(left, top, right, bottom);

                    lastY = (int) event.getRawY();
                    desLastY = v.getTop() + 20;
                    v.postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    v_up_down.setBackgroundColor(Color.parseColor("#00FF00"));
                    lastY = (int) event.getRawY();
                    desLastY = v.getTop() + 20;
                    break;
            }
            return true;
        });
    }

    /**
     * Crosshair position in view pixels, turned into frame coordinates by dividing by mScaleWidth
     * and mScaleHeight, which initNew sets.
     */
    private int desLastX, desLastY;
    float mScaleWidth, mScaleHeight;

    //开启服务
    public void startIdasSerive() {
        Intent intent = new Intent(this, MQTTService.class);
        startService(intent);
    }

    public void overIdasService() {
        Intent intent = new Intent(this, MQTTService.class);
        stopService(intent);
    }

    /**
     * A new registration on every onResume, matched by unregisterListener in onPause.
     */
    private void initSensor() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // 获取当前时间
            long curTime = System.currentTimeMillis();

            // 低通滤波得到Z轴重力分量
            gravity[2] = 0.8f * gravity[2] + (1 - 0.8f) * event.values[2];

            float acc = event.values[2] - gravity[2];
            if (isAccFrist) {
                isAccFrist = false;
                accLastTime = curTime;
                return;
            } else {
                if (curTime - accLastTime < 1000) {
                    return;
                }
            }
            float value = Math.abs(acc);
            if (value > 0.36) {
                accSensor.setText(String.format(form, acc) + "\nm/s2");
                Log.e("TTTTTTTTTTTT11111", acc + "|||");
                if (Math.abs(acc) > 2.78 && Math.abs(acc) < 5.5) {
                    accSensor.setTextColor(Color.YELLOW);
                } else if (Math.abs(acc) > 5.5) {
                    accSensor.setTextColor(Color.RED);
                } else {
                    accSensor.setTextColor(Color.WHITE);
                }
                // A drop below -8 m/s², with "isVideo" on (the default), starts recording in NV21.
                // Each further qualifying reading resets startTime, which extends the 30-second
                // window.
                if (acc < -8f && SPUtil.getBoolean("isVideo", true)) {

                    startTime = System.currentTimeMillis();
                    startFlag = true;
                    mOpenCvCameraView.setPrevie(ImageFormat.NV21);
                    MediaMuxerThread.startMuxer();
                }

            }

        }
    }

    /**
     * date转换成字符串
     */
    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private TextureMapView mMapView = null;
    private AMap aMap;
    /**
     * mapRight tracks where the navigation view sits during navigation, and mapViewDis tracks
     * which map panel animation the next click plays.
     */
    private boolean mapRight;
    private ScaleAnimation showAnimator;
    private ScaleAnimation hideAnimator;
    private boolean mapViewDis;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAMapNaviView.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * Enables the shade only while the panel is being shown, so a collapsed panel does not react
     * to taps, and it swaps the open and close icons to match.
     */
    public void performAnim() {
        if (mapViewDis) {
            viewShade.setEnabled(true);
            rlMap.startAnimation(showAnimator);
            ivMapClose.setVisibility(View.VISIBLE);
            ivMapOpen.setVisibility(View.GONE);
        } else {
            rlMap.startAnimation(hideAnimator);
            viewShade.setEnabled(false);
            ivMapClose.setVisibility(View.GONE);
            ivMapOpen.setVisibility(View.VISIBLE);
        }
    }


    //<---------------高德导航----------->
    AMapNavi mAMapNavi;
    AMapNaviView mAMapNaviView;
    private View viewShade;


    /**
     * The interfaces require these navigation callbacks. Those left empty receive SDK events that
     * this screen does not act on.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }


    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }


    @Override
    public void onNaviViewLoaded() {

    }


    @Override
    public void onGetNavigationText(int i, String s) {

    }

    /**
     * Looks up the views on every update. When the SDK sends no icon, the previous turn icon stays
     * on screen while the distance, road, remaining distance and time texts are replaced.
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {
        if (naviinfo.getIconBitmap() != null) {
            ((ImageView) findViewById(R.id.iv_map)).setImageBitmap(naviinfo.getIconBitmap());
        }
        ((TextView) findViewById(R.id.tv_distance)).setText(TransformUtil.getLength(naviinfo.getCurStepRetainDistance()));
        ((TextView) findViewById(R.id.tv_street)).setText("沿" + naviinfo.getCurrentRoadName());
        ((TextView) findViewById(R.id.tv_surplus)).setText("剩余" + TransformUtil.getSurplusLength(naviinfo.getPathRetainDistance()));
        ((TextView) findViewById(R.id.tv_time)).setText(TransformUtil.getTime(naviinfo.getPathRetainTime()));

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onArriveDestination() {

    }


    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onNaviMapMode(int i) {

    }


    @Override
    public void onNaviCancel() {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }


    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {

    }


    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
    }


    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onMapTypeChanged(int mapType) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

    }


    @Override
    public void onNaviViewShowMode(int showMode) {

    }


    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }


    /**
     * Route results are not handled here. The only startNavi call in this class is in
     * onActivityResult.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult amapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult amapCalcRouteResult) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }


    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }


}
