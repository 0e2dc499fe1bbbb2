package com.md.smartcarchain;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import backend.BackendServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.md.smartcarchain.common.constant.UserConstant;
import com.md.smartcarchain.common.utils.other.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test support: the backend stand-in for the app under test.
 * - {@link #server()}: call it from a {@code @BeforeClass} method. The first call starts one BackendServer on a free
 *   loopback port and sets the system property backend.host to it; @BeforeClass runs inside Robolectric's sandbox
 *   before the application of the first test is created, so App.onCreate (ApplicationHelper.initBaseData) reads it.
 *   A sandbox of its own (a test class with its own shadows) has its own server: each call points backend.host at
 *   the caller's.
 * - {@link #loginAs(long)}: in a test (the App exists), stores that user's current login as LoginHelper does after a
 *   login and lets App.resetLogin read it back, so the app starts logged in (Splash routes to MainActivity).
 * - {@link #waitUntil(BooleanSupplier)}: runs the main looper until the condition holds, for answers that arrive from
 *   OkHttp's threads.
 */
public final class TestBackend {
    private static final BackendServer SERVER;

    static {
        try {
            SERVER = BackendServer.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("backend.host", SERVER.url());
    }

    private TestBackend() {
    }

    public static BackendServer server() {
        System.setProperty("backend.host", SERVER.url());
        return SERVER;
    }

    /** Logs in the user with this userId (seeded: 1 and 2) with the token the server holds for it now. */
    public static void loginAs(long userId) {
        JsonObject user = null;
        for (JsonElement e : SERVER.table("users")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) user = e.getAsJsonObject();
        }
        if (user == null) throw new IllegalArgumentException("no user " + userId);
        App app = (App) RuntimeEnvironment.getApplication();
        Context c = app;
        SharedPreferencesUtils.INSTANCE.put(c, UserConstant.CACHE_USER_ID, userId);
        SharedPreferencesUtils.INSTANCE.put(c, UserConstant.CACHE_TOKEN, user.get("token").getAsString());
        SharedPreferencesUtils.INSTANCE.put(c, UserConstant.CACHE_REGISTER_STATE, 0);
        SharedPreferencesUtils.INSTANCE.put(c, UserConstant.CACHE_IS_FIRST, false);
        app.resetLogin();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
