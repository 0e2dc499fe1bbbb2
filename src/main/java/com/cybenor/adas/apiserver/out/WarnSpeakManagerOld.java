/*
 * Plays spoken ADAS warnings from raw audio resources, with one MediaPlayer for each warning kind.
 * initVideoPlayers builds the players and must run before any warning can sound. Each trigger
 * method throttles by time and then calls play, which starts the clip on a new thread. The crash,
 * safe-distance and ADAS-start warnings share timeCrash, so any one of them silences all three for
 * 5 s; lane departure has its own 5 s window and front-car launch its own 15 s window. stop
 * releases every player, so initVideoPlayers is needed again before further warnings.
 */
package com.cybenor.adas.apiserver.out;

import android.content.Context;
import android.media.MediaPlayer;

public class WarnSpeakManagerOld {
    /**
     * These ids are only stored and returned; initVideoPlayers takes its resource ids as
     * parameters instead.
     */
    private int laneWarnResId = -1, levelOneWarnResId = -1, levelTwoWarnResId = -1;
    private int frontCarLaunchResId = -1;
    private Context mContext;
    private MediaPlayer mediaPlayerOutLine;  //车道偏移预警的
    private MediaPlayer mediaPlayerSafeDistance; //跟车预警的
    private MediaPlayer mediaPlayerSafeDistanceCrash; //碰撞风险的
    private MediaPlayer mediaPlayerLaunch; //前车起动预警
    private MediaPlayer mediaPlayerAdasStart;
    private Thread playThread;
    /**
     * All three start at 0, so the first call of each trigger always plays.
     */
    private long time,timeCrash,timeLaunch;

    public int getLaneWarnResId() {
        return laneWarnResId;
    }

    public void setLaneWarnResId(int laneWarnResId) {
        this.laneWarnResId = laneWarnResId;
    }

    public int getLevelOneWarnResId() {
        return levelOneWarnResId;
    }

    public void setLevelOneWarnResId(int levelOneWarnResId) {
        this.levelOneWarnResId = levelOneWarnResId;
    }

    public int getLevelTwoWarnResId() {
        return levelTwoWarnResId;
    }

    public void setLevelTwoWarnResId(int levelTwoWarnResId) {
        this.levelTwoWarnResId = levelTwoWarnResId;
    }

    public int getFrontCarLaunchResId() {
        return frontCarLaunchResId;
    }

    public void setFrontCarLaunchResId(int frontCarLaunchResId) {
        this.frontCarLaunchResId = frontCarLaunchResId;
    }

    public WarnSpeakManagerOld(Context context) {
        mContext = context;
    }

    /**
     * A non-positive id leaves that player as it was; a positive id releases the old player before
     * creating the new one. A null result from MediaPlayer.create just makes that warning silent
     * in playBGSound.
     */
    public void initVideoPlayers(int carOutLine, int frontDistance, int fontCarCrashResId, int frontCarLaunchResId) {
        if (carOutLine > 0) {
            if (mediaPlayerOutLine != null) mediaPlayerOutLine.release();
            mediaPlayerOutLine = MediaPlayer.create(mContext, carOutLine);
        }
        if (frontDistance > 0) {
            if (mediaPlayerSafeDistance != null) mediaPlayerSafeDistance.release();
            mediaPlayerSafeDistance = MediaPlayer.create(mContext, frontDistance);
        }
        if (fontCarCrashResId > 0) {
            if (mediaPlayerSafeDistanceCrash != null) mediaPlayerSafeDistanceCrash.release();
            mediaPlayerSafeDistanceCrash = MediaPlayer.create(mContext, fontCarCrashResId);
        }

        if (frontCarLaunchResId > 0) {
            if (mediaPlayerLaunch != null) mediaPlayerLaunch.release();
            mediaPlayerLaunch = MediaPlayer.create(mContext, frontCarLaunchResId);
        }
    }

    /**
     * Also prepares the ADAS-start clip when res is positive.
     */
    public void initVideoPlayers(int carOutLine, int frontDistance, int fontCarCrashResId, int frontCarLaunchResId,int res) {
        initVideoPlayers(carOutLine,frontDistance,fontCarCrashResId,frontCarLaunchResId);
        if (res > 0) {
            if (mediaPlayerAdasStart != null) mediaPlayerAdasStart.release();
            mediaPlayerAdasStart = MediaPlayer.create(mContext, res);
        }
    }

    /**
     * 车道偏出预警
     */
    long start_time = 0;
    public void carOutLine() {
        start_time = System.currentTimeMillis();
        // For example, calls at 0 s, 3 s and 5 s play at 0 s and at 5 s; the 3 s call is dropped
        // without updating time.
        if (System.currentTimeMillis() - time >= 5000) {
            time =  System.currentTimeMillis();
            play(0);
        }
    }

    /**
     * 碰撞预警
     */
    public void frontCarCrash() {
        if (System.currentTimeMillis() - timeCrash >= 5000) {
            timeCrash =  System.currentTimeMillis();
            play(2);
        }
    }

    /**
     * 安全车距预警
     */
    public void frontCarSafeDistance() {
        // Because this shares timeCrash with frontCarCrash and adasStart, a crash warning at t
        // blocks the safe-distance warning until t + 5 s, and the reverse holds as well.
        if (System.currentTimeMillis() - timeCrash >= 5000) {
            timeCrash =  System.currentTimeMillis();
            play(1);
        }
    }

    /**
     * 起动预警
     */
    public void frontCarLaunchWarn() {
        // The launch warning uses its own timestamp and a longer 15000 ms gap.
        if (System.currentTimeMillis() - timeLaunch >= 15000) {
            timeLaunch =  System.currentTimeMillis();
            play(3);
        }
    }

    /**
     * adas启动
     */
    public void adasStart(){
        if (System.currentTimeMillis() - timeCrash >= 5000) {
            timeCrash =  System.currentTimeMillis();
            play(4);
        }
    }

    /**
     * Players are stopped before they are released. After this, every player field is null, so
     * triggers play nothing until initVideoPlayers runs again.
     */
    public void stop() {
        if (mediaPlayerOutLine != null && mediaPlayerOutLine.isPlaying()) {
            mediaPlayerOutLine.stop();
        }

        if (mediaPlayerSafeDistance != null && mediaPlayerSafeDistance.isPlaying()) {
            mediaPlayerSafeDistance.stop();
        }

        if (mediaPlayerSafeDistanceCrash != null && mediaPlayerSafeDistanceCrash.isPlaying()) {
            mediaPlayerSafeDistanceCrash.stop();
        }

        if (mediaPlayerLaunch != null && mediaPlayerLaunch.isPlaying()) {
            mediaPlayerLaunch.stop();
        }
        if(mediaPlayerAdasStart!=null && mediaPlayerAdasStart.isPlaying()){
            mediaPlayerAdasStart.stop();
        }

        if (mediaPlayerOutLine != null) {
            mediaPlayerOutLine.release();
            mediaPlayerOutLine = null;
        }
        if (mediaPlayerSafeDistance != null) {
            mediaPlayerSafeDistance.release();
            mediaPlayerSafeDistance = null;
        }
        if (mediaPlayerSafeDistanceCrash != null) {
            mediaPlayerSafeDistanceCrash.release();
            mediaPlayerSafeDistanceCrash = null;
        }
        if (mediaPlayerLaunch != null) {
            mediaPlayerLaunch.release();
            mediaPlayerLaunch = null;
        }
        if (mediaPlayerAdasStart != null) {
            mediaPlayerAdasStart.release();
            mediaPlayerAdasStart = null;
        }

        // Only the most recently started thread is tracked, because play overwrites this field on
        // every call.
        if (playThread != null) {
            playThread.interrupt();
            playThread = null;
        }
    }

    /**
     * Each call starts a fresh thread without waiting for or stopping an earlier one.
     */
    public void play(final int type) {

        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                playBGSound(type);
            }
        });
        playThread.start();
    }

    //0车道偏移 1跟车距离过近预警 2有碰撞风险预警 3前车起动预警 4adas启动
    private void playBGSound(int type) {
        switch (type) {
            case 0:
                if (mediaPlayerOutLine != null) {
                    // The completion listener is attached after start and clears playThread once
                    // the clip finishes, so stop has no thread left to interrupt.
                    mediaPlayerOutLine.start();
                    mediaPlayerOutLine.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            playThread = null;
                        }
                    });
                }
                break;
            case 1:
                if (mediaPlayerSafeDistance != null) {
                    mediaPlayerSafeDistance.start();
                    mediaPlayerSafeDistance.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            playThread = null;
                        }
                    });
                }
                break;
            case 2:
                if (mediaPlayerSafeDistanceCrash != null) {
                    mediaPlayerSafeDistanceCrash.start();
                    mediaPlayerSafeDistanceCrash.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            playThread = null;
                        }
                    });
                }
                break;
            case 3:
                if (mediaPlayerLaunch != null) {
                    mediaPlayerLaunch.start();
                    mediaPlayerLaunch.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            playThread = null;
                        }
                    });
                }
                break;
            case 4:
                if(mediaPlayerAdasStart!=null){
                    mediaPlayerAdasStart.start();
                    mediaPlayerAdasStart.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            playThread = null;
                        }
                    });
                }
            default:
                break;
        }
    }
}
