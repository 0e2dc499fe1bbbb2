/*
 * Covers SettingActivity opened for user 1 with a store-owner intent built by open(). The test
 * seeds the app cache with one file of known size and checks the displayed size, then the clean.
 * It then follows each row's started intent: H5 pages, shop, update dialog and feedback. The
 * feedback screen is built from its intent to check input handling and the stored row. A separate
 * test confirms logout and checks the in-memory login state, the client token and the cached user
 * id. cacheSizeFormat checks the size formatter alone, from megabytes to terabytes.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.md.smartcarchain.App;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.common.constant.ApiConstant;
import com.md.smartcarchain.common.constant.UserConstant;
import com.md.smartcarchain.common.utils.other.DataCleanUtils;
import com.md.smartcarchain.common.utils.other.SharedPreferencesUtils;
import com.md.smartcarchain.view.activity.common.WebViewActivity;
import com.md.smartcarchain.view.activity.login.LoginActivity;
import com.md.smartcarchain.view.activity.mine.MyShopActivity;
import com.md.smartcarchain.view.activity.setting.SettingActivity;
import com.md.smartcarchain.view.activity.setting.SuggestionActivity;
import com.md.smartcarchain.view.ui.dialog.HintDialog;
import com.md.smartcarchain.view.ui.dialog.UpdataDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

/** Mine → SettingActivity: H5 pages, cache size and clean, feedback, update check, merchant entry, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    private static SettingActivity open(String auditStatus) {
        // The extras stand in for what the mine screen would pass; the storeId "1" comes back out
        // of the shop intent below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("storeUserType", 1).putExtra("auditStatus", auditStatus).putExtra("auditStatusNote", "note")
                .putExtra("userMobile", "13800000001").putExtra("storeId", "1");
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static void deleteAll(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for plain files or unreadable paths, which ends the recursion.
        // Children are removed before the entry that held them.
        if (files != null) for (File f : files) {
            deleteAll(f);
            f.delete();
        }
    }

    @Test
    public void settingsScreenJobs() throws Exception {
        TestBackend.loginAs(1);
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Emptying the cache first leaves the seeded file as its only content, so the displayed
        // size is exact.
        deleteAll(cache);
        try (RandomAccessFile f = new RandomAccessFile(new File(cache, "pages.bin"), "rw")) {
            // 1536 × 1024 = 1,572,864 bytes, which is 1.5 × 1024 × 1024 and shows as 1.50M.
            f.setLength(1536 * 1024);
        }
        // Storage permissions are granted before the screen opens, so no permission request
        // interrupts the cache steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity setting = open("2");
        TextView size = setting.findViewById(R.id.tv_cache);
        assertEquals("1.50M", size.getText().toString());

        setting.findViewById(R.id.rl_clear_cache).performClick();
        // The clean finishes on the main looper, so it is advanced 500 ms before the label and the
        // file are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("0.00M", size.getText().toString());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(cache, "pages.bin").exists());

        setting.findViewById(R.id.tv_about_us).performClick();
        Intent page = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Both H5 pages share the configured H5 host and differ only in the fragment path.
        assertEquals(ApiConstant.INSTANCE.getHOST_H5() + "/#/about", page.getStringExtra("url"));
        setting.findViewById(R.id.tv_user_agreement).performClick();
        assertEquals(ApiConstant.INSTANCE.getHOST_H5() + "/#/agreement/index", shadowOf(setting).getNextStartedActivity().getStringExtra("url"));

        setting.findViewById(R.id.tv_setting_store).performClick();
        Intent shop = shadowOf(setting).getNextStartedActivity();
        assertEquals(MyShopActivity.class.getName(), shop.getComponent().getClassName());
        // The storeId extra given to open() passes through to the shop screen.
        assertEquals("1", shop.getStringExtra("storeId"));

        // the installed version is older than the served one: the label says so, a tap offers the update
        TestBackend.waitUntil(() -> "有新版本更新".contentEquals(((TextView) setting.findViewById(R.id.tv_setting_version)).getText()));
        setting.findViewById(R.id.rl_setting_version).performClick();
        // The update check replies asynchronously, so the wait is for an UpdataDialog to become
        // the newest dialog.
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog);

        setting.findViewById(R.id.tv_function_des).performClick();
        Intent feedback = shadowOf(setting).getNextStartedActivity();
        assertEquals(SuggestionActivity.class.getName(), feedback.getComponent().getClassName());
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class, feedback).setup().get();
        // An empty field is refused with a toast, and no wait is needed.
        suggestion.findViewById(R.id.btn_send).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) suggestion.findViewById(R.id.et_suggestion_feedback)).setText("  希望增加夜间模式  ");
        suggestion.findViewById(R.id.btn_send).performClick();
        // A non-empty message finishes the screen once it is sent.
        TestBackend.waitUntil(suggestion::isFinishing);
        boolean stored = false;
        for (JsonElement e : TestBackend.server().table("feedback")) {
            // The loop ORs over every feedback row. The match is on the trimmed text, so the
            // surrounding spaces must have been dropped before storing.
            stored |= e.getAsJsonObject().get("content").getAsString().equals("希望增加夜间模式");
        }
        assertTrue(stored);
    }

    @Test
    public void logoutClearsTheLogin() {
        TestBackend.loginAs(1);
        // The token is captured before logout to prove that logout replaces the client token.
        String token = UserConstant.INSTANCE.getTOKEN();
        SettingActivity setting = open("2");
        setting.findViewById(R.id.btn_exit).performClick();
        // The exit button only shows the confirm dialog; the logout happens on its OK button.
        HintDialog sure = (HintDialog) ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.tv_hint_ok).performClick();
        assertEquals(-1L, UserConstant.INSTANCE.getUSER_ID());
        assertFalse(App.Companion.isLogin());
        assertNotEquals(token, ApiConstant.INSTANCE.getCLIENT_TOKEN());
        App app = (App) RuntimeEnvironment.getApplication();
        // The cached user id is cleared as well, so a restart cannot restore the login.
        assertEquals(-1L, SharedPreferencesUtils.INSTANCE.get(app, UserConstant.CACHE_USER_ID, -1L));
        // the next start finds no login
        app.resetLogin();
        // resetLogin reloads login state on the next start, and it still finds none.
        assertFalse(App.Companion.isLogin());
        // Logout ends by starting LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cacheSizeFormat() {
        // 1000 bytes is below 0.01M, so it rounds to 0.00M.
        assertEquals("0.00M", DataCleanUtils.INSTANCE.getFormatSize(1000));
        assertEquals("1.50M", DataCleanUtils.INSTANCE.getFormatSize(1536 * 1024));
        // 3 × 1024³ bytes switches the unit to G.
        assertEquals("3.00G", DataCleanUtils.INSTANCE.getFormatSize(3.0 * 1024 * 1024 * 1024));
        // 2 × 1024⁴ bytes switches the unit to T.
        assertEquals("2.00T", DataCleanUtils.INSTANCE.getFormatSize(2.0 * 1024 * 1024 * 1024 * 1024));
    }
}
