package cn.evrorio.analysis.data;

/**
 * Stand-in for the analytics SDK's configuration: a plain holder of the switches the app sets.
 */
public class TestinDataConfig {
    private boolean shake, crash, ndkCrash, logCat, anr, screenshot, userSteps, location;
    private int shakeSpeed;

    public TestinDataConfig openShake(boolean on) {
        shake = on;
        return this;
    }

    public TestinDataConfig collectCrash(boolean on) {
        crash = on;
        return this;
    }

    public TestinDataConfig collectNDKCrash(boolean on) {
        ndkCrash = on;
        return this;
    }

    public TestinDataConfig collectLogCat(boolean on) {
        logCat = on;
        return this;
    }

    public TestinDataConfig collectANR(boolean on) {
        anr = on;
        return this;
    }

    public TestinDataConfig setScreenshot(boolean on) {
        screenshot = on;
        return this;
    }

    public TestinDataConfig setShakeSpeed(int speed) {
        shakeSpeed = speed;
        return this;
    }

    public TestinDataConfig collectUserSteps(boolean on) {
        userSteps = on;
        return this;
    }

    public TestinDataConfig collectLocation(boolean on) {
        location = on;
        return this;
    }
}
