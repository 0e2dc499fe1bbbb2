package cn.evrorio.analysis.data;

/**
 * Stand-in for the analytics SDK's configuration: the switches the app sets, of which nothing is
 * kept, as nothing is collected or sent.
 */
public class TestinDataConfig {
    public TestinDataConfig openShake(boolean on) {
        return this;
    }

    public TestinDataConfig collectCrash(boolean on) {
        return this;
    }

    public TestinDataConfig collectNDKCrash(boolean on) {
        return this;
    }

    public TestinDataConfig collectLogCat(boolean on) {
        return this;
    }

    public TestinDataConfig collectANR(boolean on) {
        return this;
    }

    public TestinDataConfig setScreenshot(boolean on) {
        return this;
    }

    public TestinDataConfig setShakeSpeed(int speed) {
        return this;
    }

    public TestinDataConfig collectUserSteps(boolean on) {
        return this;
    }

    public TestinDataConfig collectLocation(boolean on) {
        return this;
    }
}
