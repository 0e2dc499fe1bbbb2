package com.md.smartcarchain.devtools;

import backend.BackendServer;
import licence.LicenceServer;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * A main for `mvn test-compile exec:exec` (a forked JVM): starts the backend and licence stand-ins on free loopback
 * ports, points the app at them, then starts an activity under Robolectric through {@link AppLauncher}.
 * Usage: mvn -q test-compile exec:exec [-Dactivity=com.example.muheda.idas.MainActivityNew]
 */
public final class Launch {
    private Launch() {}

    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("activity", args[0]);
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        BackendServer server = BackendServer.start(0);
        System.setProperty("backend.host", server.url());
        System.setProperty("adas.activateUrl", new LicenceServer(0).url());
        System.out.println("== backend stand-in at " + server.url());
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves non-daemon threads behind: end the JVM explicitly
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
