/*
 * Starts from a stored login so the splash screen goes straight to MainActivity, then checks tab
 * switching, the app update and the double-back exit. The update runs in order: a storage
 * permission request, the grant delivered by hand, the update dialog, the download, and an install
 * intent for the saved APK. The APK is opened as a zip and must carry versionCode=2 in its
 * version.txt entry.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.common.constant.Constant;
import com.md.smartcarchain.common.factory.MainFragmentFactory;
import com.md.smartcarchain.view.activity.home.MainActivity;
import com.md.smartcarchain.view.activity.welcome.SplashActivity;
import com.md.smartcarchain.view.ui.dialog.UpdataDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipFile;

/** A logged-in start: Splash → MainActivity; tabs, the update offered and downloaded, double back exits. */
@RunWith(RobolectricTestRunner.class)
public class MainJobTest {

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void tabsUpdateAndDoubleBack() throws Exception {
        // With user 1 logged in, the splash screen starts MainActivity rather than the welcome
        // pages.
        TestBackend.loginAs(1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainFragmentFactory.INSTANCE.remove(); // a new process: no pages of an earlier MainActivity
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();

        TabLayout tabs = main.findViewById(R.id.tl_main_tab);
        ViewPager pages = main.findViewById(R.id.vp_main_page);
        // Selecting tab 3 moves the pager to page 3 and selecting tab 0 moves it back, so tabs and
        // pages keep the same index.
        tabs.getTabAt(3).select();
        assertEquals(3, pages.getCurrentItem());
        tabs.getTabAt(0).select();
        assertEquals(0, pages.getCurrentItem());

        // installed versionCode 1, the server offers 2; the download asks for storage first
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Each poll pops one started intent and stops at the request whose permission names equal
        // the storage array, in the same order.
        TestBackend.waitUntil(() -> {
            Intent asked = shadowOf(main).getNextStartedActivity(); // the tabs ask for location too
            return asked != null && Arrays.equals(storage, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Robolectric does not answer the request, so the grant is delivered by hand with request
        // code 0 and both results granted.
        main.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdataDialog);
        update.findViewById(R.id.sdv_update_ok).performClick();
        Intent[] install = new Intent[1]; // the installer, given the saved APK
        // The one-element array lets the lambda hand the matching intent back to the test.
        TestBackend.waitUntil(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        // The install intent carries the standard Android package MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        try (ZipFile apk = new ZipFile(new File(Constant.INSTANCE.getAPK_PATH(), Constant.APK_NAME))) {
            assertTrue(new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes()).contains("versionCode=2"));
        }

        // Both presses come without the clock moving, so the second one falls within the
        // double-back window and finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.main_text_twice), ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy(); // its tab fragments stay in the factory until it is destroyed
    }
}
