/*
 * Full-screen settings screen that mirrors each control into SPUtil preferences. Four toggles
 * store booleans (isLaneLine, isVideo, isCar, isPerson), and three radio groups store ints
 * (warnSpeed 25/40/50/60, warnSencitivity 5/3/1, runMode 1/0). initView first attaches every
 * listener and then restores each control from its stored value, so checking a radio button during
 * the restore fires its group listener and writes the same value back. Leaving through the back
 * arrow or the back key returns result code 200.
 */
package com.example.muheda.idas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.example.muheda.idas.utils.SPUtil;

public class MainSeetingActivity extends Activity {
    /**
     * Radio buttons are looked up only in the restore half of initView, after the group listeners
     * are already attached.
     */
    private RadioButton rbWarningSpeed01,rbWarningSpeed02,rbWarningSpeed03,rbWarningSpeed04;
    private RadioButton rbSensitivityLight,rbSensitivityCenter,rbSensitivityLow;
    private RadioButton rbLoad,rbHouse;
    private RadioGroup rgWarningSpeed,rgSensitivity,rgRunMode;
    /**
     * Toggles persist on click rather than on checked-change, so calling setChecked during the
     * restore stores nothing.
     */
    private ToggleButton btnVideo,btnSwitchDeviate,btnSwitchCollision,btnPersonRun;
    private ImageView btnBack;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why every window setup
        // step comes first.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_main_seeting);
        init();
        initView();
    }

    /**
     * Empty hook, called before initView.
     */
    public void init(){

    }

    public void initView(){
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the arrow also returns result 200.
                onBackPressed();
            }
        });
        btnSwitchDeviate =  findViewById(R.id.btnSwitchDeviate);
        btnSwitchDeviate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the click has already flipped the toggle, so isChecked
                // is the new state that gets stored.
                if( btnSwitchDeviate.isChecked() ){
                    SPUtil.setBoolean("isLaneLine",true);
                } else {
                    SPUtil.setBoolean("isLaneLine",false);
                }
            }
        });
        btnVideo = findViewById(R.id.btnVideo);
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( btnVideo.isChecked() ){
                    SPUtil.setBoolean("isVideo",true);
                } else {
                    SPUtil.setBoolean("isVideo",false);
                }
            }
        });

        // Same click-to-boolean pattern as above, under the key isCar.
        btnSwitchCollision =  findViewById(R.id.btnSwitchCollision);
        btnSwitchCollision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( btnSwitchCollision.isChecked() ){
                    SPUtil.setBoolean("isCar",true);
                } else {
                    SPUtil.setBoolean("isCar",false);
                }
            }
        });
        btnPersonRun =  findViewById(R.id.btnPersonRun);
        btnPersonRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( btnPersonRun.isChecked() ){
                    SPUtil.setBoolean("isPerson",true);
                } else {
                    SPUtil.setBoolean("isPerson",false);
                }
            }
        });
        //设置车速
        rgWarningSpeed =  findViewById(R.id.rgWarningSpeed);
        rgWarningSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to a fixed speed; an id outside these four leaves warnSpeed
                // unchanged.
                if (checkedId == R.id.rbWarningSpeed01) {
                    SPUtil.setInt("warnSpeed",25);
                } else if (checkedId == R.id.rbWarningSpeed02) {
                    SPUtil.setInt("warnSpeed",40);

                } else if (checkedId == R.id.rbWarningSpeed03) {
                    SPUtil.setInt("warnSpeed",50);

                } else if (checkedId == R.id.rbWarningSpeed04) {
                    SPUtil.setInt("warnSpeed",60);
                }
            }
        });

        //修改灵敏度设置
        rgSensitivity =  findViewById(R.id.rgSensitivity);
        rgSensitivity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The Light button stores the highest number: Light=5, Center=3, Low=1.
                if (checkedId == R.id.rbSensitivityLight) {
                    SPUtil.setInt("warnSencitivity",5);
                } else if (checkedId == R.id.rbSensitivityCenter) {
                    SPUtil.setInt("warnSencitivity",3);

                } else if (checkedId == R.id.rbSensitivityLow) {
                    SPUtil.setInt("warnSencitivity",1);
                }
            }
        });

        rgRunMode =  findViewById(R.id.rgRunMode);
        rgRunMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rbLoad stores 1 and rbHouse stores 0; any other id stores nothing.
                if (checkedId == R.id.rbLoad) {
                    SPUtil.setInt("runMode",1);
                } else if (checkedId == R.id.rbHouse) {
                    SPUtil.setInt("runMode",0);

                }
            }
        });

        // Missing keys default to true, so on first run every detection toggle shows as on without
        // anything being written.
        if( SPUtil.getBoolean("isLaneLine",true) ){
            btnSwitchDeviate.setChecked(true);
        } else {
            btnSwitchDeviate.setChecked(false);
        }
        if( SPUtil.getBoolean("isCar",true) ){
            btnSwitchCollision.setChecked(true);
        } else
            {
            btnSwitchCollision.setChecked(false);
        }
        if( SPUtil.getBoolean("isPerson",true) ){
            btnPersonRun.setChecked(true);
        } else {
            btnPersonRun.setChecked(false);
        }
        //车速设置
        rbWarningSpeed01 = findViewById(R.id.rbWarningSpeed01);
        rbWarningSpeed02 = findViewById(R.id.rbWarningSpeed02);
        rbWarningSpeed03 = findViewById(R.id.rbWarningSpeed03);
        rbWarningSpeed04 = findViewById(R.id.rbWarningSpeed04);
        // The preference is read again in each branch, and a stored value other than 25/40/50/60
        // leaves no button checked. On first run the default 25 checks rbWarningSpeed01, whose
        // group listener then calls setInt("warnSpeed",25), so the key becomes stored. Likewise, a
        // stored 40 checks rbWarningSpeed02 and writes 40 back.
        if( SPUtil.getInt("warnSpeed",25) == 25){
            rbWarningSpeed01.setChecked(true);
        } else if( SPUtil.getInt("warnSpeed",25) == 40){
            rbWarningSpeed02.setChecked(true);
        } else if( SPUtil.getInt("warnSpeed",25) == 50){
            rbWarningSpeed03.setChecked(true);
        } else if( SPUtil.getInt("warnSpeed",25) == 60){
            rbWarningSpeed04.setChecked(true);
        }


        //灵敏度设置
        rbSensitivityLight = findViewById(R.id.rbSensitivityLight);
        rbSensitivityCenter = findViewById(R.id.rbSensitivityCenter);
        rbSensitivityLow = findViewById(R.id.rbSensitivityLow);
        // The default of 5 matches the Light button, so a fresh install restores to Light and
        // stores 5 through the group listener.
        if( SPUtil.getInt("warnSencitivity",5) == 5 ){
            rbSensitivityLight.setChecked(true);
        } else if( SPUtil.getInt("warnSencitivity",5) == 3){
            rbSensitivityCenter.setChecked(true);
        } else if( SPUtil.getInt("warnSencitivity",5) == 1 ){
            rbSensitivityLow.setChecked(true);
        }


        //运行模式
        rbLoad = findViewById(R.id.rbLoad);
        rbHouse = findViewById(R.id.rbHouse);
        // The default of 1 checks rbLoad; only the values 1 and 0 select a button.
        if( SPUtil.getInt("runMode",1) == 1 ){
            rbLoad.setChecked(true);
        } else if( SPUtil.getInt("runMode",1) == 0 ){
            rbHouse.setChecked(true);
        }

        // isVideo also defaults to true, and it is restored last.
        if( SPUtil.getBoolean("isVideo",true ) ){
            btnVideo.setChecked(true);
        } else {
            btnVideo.setChecked(false);
        }

    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(200,intent);
        finish();
    }
}
