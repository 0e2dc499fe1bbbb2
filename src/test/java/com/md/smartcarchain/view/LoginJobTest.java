/*
 * Follows a new user from a first start through splash, the welcome pages and the login form,
 * building each screen from the intent the one before it started. On the login form it checks
 * local validation of the phone number and code, the SMS request and its countdown, the server's
 * message for a wrong code, and then a successful login. After login it checks that the token and
 * user id match the server's users row in shared preferences and in UserConstant. MainActivity is
 * then built from the login's intent and must show the VIP hint it was given.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.md.smartcarchain.App;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.common.constant.UserConstant;
import com.md.smartcarchain.common.factory.MainFragmentFactory;
import com.md.smartcarchain.common.utils.other.SharedPreferencesUtils;
import com.md.smartcarchain.view.activity.home.MainActivity;
import com.md.smartcarchain.view.activity.login.LoginActivity;
import com.md.smartcarchain.view.activity.welcome.SplashActivity;
import com.md.smartcarchain.view.activity.welcome.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** From the first start: Splash → Welcome → Login (phone, SMS code, countdown, login) → MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * The users row for this number is created by the login and looked up by its "mobile" field.
     */
    private static final String PHONE = "13900000007";

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void newUserLogsInFromFirstStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash screen's delayed start of the next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        ((ViewPager) welcome.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        welcome.findViewById(R.id.tv_welcome_start).performClick();
        next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        EditText phone = login.findViewById(R.id.et_login_phone);
        EditText code = login.findViewById(R.id.et_login_code);
        TextView getCode = login.findViewById(R.id.tv_login_code);
        // Dropping the first digit leaves ten digits, which the form rejects with a toast.
        phone.setText(PHONE.substring(1));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.logout_correct_mobile), ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        // A five-digit code is rejected with login_code_error.
        code.setText("12345");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_code_error), ShadowToast.getTextOfLatestToast());

        // the server issues a code; the countdown starts
        getCode.performClick();
        // The countdown has begun once the code button stops being clickable; its text then ends
        // in "s".
        TestBackend.waitUntil(() -> !getCode.isClickable());
        assertTrue(getCode.getText().toString().endsWith("s"));
        String sms = TestBackend.server().smsCodeFor(PHONE);
        assertNotNull(sms);

        // a wrong code: the server's message
        code.setText(sms.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // Sixty seconds of looper time run the countdown out; the button then shows
        // login_verify_again and is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(login.getString(R.string.login_verify_again), getCode.getText().toString());
        assertTrue(getCode.isClickable());

        code.setText(sms);
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // registerState 1 and a non-empty vipUpdateHint are what the login passes to MainActivity
        // for a newly registered user.
        assertEquals(1, next.getIntExtra("registerState", 0));
        assertFalse(next.getStringExtra("vipUpdateHint").isEmpty());

        JsonObject user = null;
        for (JsonElement e : TestBackend.server().table("users")) {
            if (PHONE.equals(e.getAsJsonObject().get("mobile").getAsString())) user = e.getAsJsonObject();
        }
        long userId = user.get("userId").getAsLong();
        // The login stores the user id and token both in shared preferences, with -1 and "" as the
        // defaults when missing, and in UserConstant's in-memory fields.
        assertEquals(userId, SharedPreferencesUtils.INSTANCE.get(login, UserConstant.CACHE_USER_ID, -1L));
        assertEquals(user.get("token").getAsString(), SharedPreferencesUtils.INSTANCE.get(login, UserConstant.CACHE_TOKEN, ""));
        assertEquals(userId, UserConstant.INSTANCE.getUSER_ID());
        assertEquals(user.get("token").getAsString(), UserConstant.INSTANCE.getTOKEN());
        assertTrue(App.Companion.isLogin());
        assertTrue(login.isFinishing());

        // a new user: MainActivity offers the VIP upgrade with the server's hint
        MainFragmentFactory.INSTANCE.remove(); // a new process: no pages of an earlier MainActivity
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // The dialog's content is the vipUpdateHint extra the login passed on.
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.tv_declare_content);
        assertEquals(next.getStringExtra("vipUpdateHint"), hint.getText().toString());
    }
}
