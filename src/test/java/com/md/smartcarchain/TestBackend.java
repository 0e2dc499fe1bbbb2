package com.md.smartcarchain;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.md.smartcarchain.common.constant.UserConstant;
import com.md.smartcarchain.common.network.request.GoodsRequest;
import com.md.smartcarchain.common.network.request.HotActivityRequest;
import com.md.smartcarchain.common.utils.other.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test support: the backend stand-in for the app under test.
 * - {@link #server()}: call it from a {@code @BeforeClass} method. The first call starts one BackendServer on a free
 *   loopback port (one per Robolectric sandbox, i.e. per JVM for tests of the same configuration); each call points
 *   the system property backend.host at it. @BeforeClass runs inside the sandbox before the application of the
 *   class's first test is created, so App.onCreate (ApplicationHelper.initBaseData) reads it. The server's state is
 *   shared by all tests: create your own users (a new phone logs in as a new user) before expiring or replacing a
 *   login.
 * - {@link #loginAs(long)}: in a test (the App exists), stores that user's current login as LoginHelper does after a
 *   login and lets App.resetLogin read it back, so the app starts logged in (Splash routes to MainActivity).
 * - {@link #waitUntil(BooleanSupplier)}: runs the main looper until the condition holds, for answers that arrive from
 *   OkHttp's threads.
 */
public final class TestBackend {
    /**
     * How long a test waits for an answer from another thread before it fails: only a ceiling against a hang, far
     * above what an answer takes on a busy machine (a compile-time constant, so other packages read it without
     * starting the server).
     */
    public static final long WAIT_CEILING_MS = 60_000;
    private static final BackendServer SERVER;

    static {
        try {
            SERVER = BackendServer.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        // A device hides Parcelable.getStability() (a blocked non-SDK method) from the app's reflection; the host's
        // android-all shows it, and fastjson would put a "stability" member the request body (Gson) lacks into
        // HttpUtils.getBody's signature. The Parcelable requests are signed without it, as on a device.
        for (Class<?> c : new Class<?>[]{GoodsRequest.class, HotActivityRequest.class}) {
            SerializeConfig.getGlobalInstance().addFilter(c, (PropertyFilter) (o, name, v) -> !"stability".equals(name));
        }
    }

    private TestBackend() {
    }

    public static BackendServer server() {
        System.setProperty("backend.host", SERVER.url());
        return SERVER;
    }

    /** Logs in the user with this userId (seeded: 1 and 2) with the token the server holds for it now. */
    public static void loginAs(long userId) {
        JsonObject user = row("users", "userId", userId);
        if (user == null) throw new IllegalArgumentException("no user " + userId);
        App app = (App) RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.INSTANCE.put(app, UserConstant.CACHE_USER_ID, userId);
        SharedPreferencesUtils.INSTANCE.put(app, UserConstant.CACHE_TOKEN, user.get("token").getAsString());
        SharedPreferencesUtils.INSTANCE.put(app, UserConstant.CACHE_REGISTER_STATE, 0);
        SharedPreferencesUtils.INSTANCE.put(app, UserConstant.CACHE_IS_FIRST, false);
        app.resetLogin();
    }

    /** The server's row of this table whose key has this value, or null. */
    public static JsonObject row(String table, String key, long value) {
        for (JsonElement e : SERVER.table(table)) {
            if (e.getAsJsonObject().get(key).getAsLong() == value) return e.getAsJsonObject();
        }
        return null;
    }

    /** Runs the step before any answer arrives: the app's requests made meanwhile are held back and never sent. */
    public static void beforeAnswers(Runnable step) {
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.from(request -> { }));
        try {
            step.run();
        } finally {
            RxJavaHooks.reset();
        }
    }

    /** Idles the main looper until the condition holds; fails after WAIT_CEILING_MS. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_CEILING_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within " + WAIT_CEILING_MS + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
