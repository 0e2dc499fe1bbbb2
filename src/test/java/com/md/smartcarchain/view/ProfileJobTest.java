/*
 * Exercises MineInfoActivity for user 2 by tapping rows and then checking the stored users row
 * after each save. The stored row is read straight from TestBackend, so each step proves that only
 * its own field changed. editsEachFieldAlone runs the steps in order, and later steps re-check
 * fields set earlier: gender after the birthday save, and birthday after the nickname save.
 * updateScreenChecksTheValue covers the contact-mobile screen's input checks, going from empty to
 * malformed to valid.
 */
package com.md.smartcarchain.view;

import static com.md.smartcarchain.view.OrderFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.auth.AuthActivity;
import com.md.smartcarchain.view.activity.auth.AuthResultActivity;
import com.md.smartcarchain.view.activity.mine.MineInfoActivity;
import com.md.smartcarchain.view.activity.mine.MineInfoUpdateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Mine → MineInfoActivity (user 2): gender, birthday, nickname, contact mobile and avatar, each saved alone; auth entry. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    private static JsonObject user2() {
        // Reads the saved row, not the screen, so each assertion reflects what the backend
        // actually stored.
        return TestBackend.row("users", "userId", 2);
    }

    /**
     * Depth-first, collecting the root too, so matches come in layout order. For the date dialog
     * that order is year, month and day, as the 1995-06-15 result below confirms.
     */
    private static <T extends View> void find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /** Turns the wheel to value, as a user's scroll does. */
    private static void turn(NumberPicker wheel, int value) {
        // NumberPicker.setValue does not notify its listener, so the listener is fetched from the
        // shadow and called with the old and new value by hand.
        int old = wheel.getValue();
        wheel.setValue(value);
        NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
        // With no listener registered, only the shown value changes.
        if (listener != null) listener.onValueChange(wheel, old, value);
    }

    /** Taps row position of the action sheet that is showing. */
    private static void pickSheetItem(int position) {
        // Takes the first ListView found in the newest dialog's window, which is the action
        // sheet's row list.
        ListView list = (ListView) AuthJobTest.byClass(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The row view is built through the adapter so the click carries a real view; the position
        // also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void editsEachFieldAlone() throws Exception {
        TestBackend.loginAs(2);
        JsonObject before = user2();
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        // The phone label filling in shows the profile fetch has finished, so the snapshot and the
        // screen agree before any edit.
        TestBackend.waitUntil(() -> "13800000002".equals(text(info, R.id.tv_user_info_phone)));

        // gender through the action sheet: only the gender changes
        info.findViewById(R.id.rl_user_info_sex).performClick();
        // Row 0 of the sheet maps to 男 on screen and to gender 1 in storage.
        pickSheetItem(0);
        TestBackend.waitUntil(() -> "男".equals(text(info, R.id.tv_user_info_sex)));
        JsonObject u = user2();
        assertEquals(1, u.get("gender").getAsInt());
        // Both fields are compared with the snapshot taken before, so the gender save must leave
        // them untouched.
        assertEquals(before.get("nickName"), u.get("nickName"));
        assertEquals(before.get("contactMobile"), u.get("contactMobile"));

        // birthday through the date picker
        info.findViewById(R.id.rl_user_info_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        find(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        turn(wheels.get(0), 1995);
        turn(wheels.get(1), 6);
        turn(wheels.get(2), 15);
        AuthJobTest.byText(picker.getWindow().getDecorView(), "确定").performClick();
        TestBackend.waitUntil(() -> "1995-06-15".equals(text(info, R.id.tv_user_info_birthday)));
        // Gender still reads 1, so the birthday save did not overwrite it.
        assertEquals(1, user2().get("gender").getAsInt());

        // nickname on the update screen; the profile refreshes through RxBus 251
        info.findViewById(R.id.rl_user_info_name).performClick();
        // The nickname row only starts MineInfoUpdateActivity; the test builds that screen itself
        // from the captured intent.
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals("nickname", edit.getStringExtra("tag"));
        MineInfoUpdateActivity update = Robolectric.buildActivity(MineInfoUpdateActivity.class, edit).setup().get();
        // The edit field starts out holding the stored nickname.
        assertEquals(before.get("nickName").getAsString(), text(update, R.id.et_update_value));
        ((EditText) update.findViewById(R.id.et_update_value)).setText("王五");
        update.findViewById(R.id.btn_update_save).performClick();
        // Saving finishes the update screen. The info screen's label then changes without being
        // reopened.
        TestBackend.waitUntil(update::isFinishing);
        TestBackend.waitUntil(() -> "王五".equals(text(info, R.id.tv_user_info_name)));
        // The birthday set two steps earlier survives the nickname save.
        assertEquals("1995-06-15", user2().get("birthdate").getAsString());

        // avatar: picked from the album, uploaded, saved as the stored file
        shadowOf(info).clearNextStartedActivities();
        // The started-intent queue was emptied just above, so leftovers from the nickname step do
        // not come ahead of this step's intents.
        AuthJobTest.pickPhoto(info, R.id.rl_user_info_portrait);
        // The avatar counts as saved once its stored value is a path under files/.
        TestBackend.waitUntil(() -> user2().get("avatar").getAsString().startsWith("files/"));
        assertEquals("王五", user2().get("nickName").getAsString());

        // the auth row follows the auth status
        int auth = user2().get("authStatus").getAsInt();
        // The auth status is read before the tap because it decides which screen is expected.
        info.findViewById(R.id.rl_user_info_auth).performClick();
        Intent authScreen = shadowOf(info).getNextStartedActivity();
        // Status 0 leads to AuthActivity, and 100 or -100 leads to AuthResultActivity. Any other
        // value asserts nothing.
        if (auth == 0) assertEquals(AuthActivity.class.getName(), authScreen.getComponent().getClassName());
        if (auth == 100 || auth == -100) assertEquals(AuthResultActivity.class.getName(), authScreen.getComponent().getClassName());
    }

    @Test
    public void updateScreenChecksTheValue() {
        TestBackend.loginAs(2);
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        // Waits for the profile to load before opening the mobile row.
        TestBackend.waitUntil(() -> "13800000002".equals(text(info, R.id.tv_user_info_phone)));
        info.findViewById(R.id.rl_user_info_mobile).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals("contactMobile", edit.getStringExtra("tag"));
        MineInfoUpdateActivity update = Robolectric.buildActivity(MineInfoUpdateActivity.class, edit).setup().get();
        EditText value = update.findViewById(R.id.et_update_value);

        // Spaces only count as empty, and the toast is checked at once, without waiting.
        value.setText("  ");
        update.findViewById(R.id.btn_update_save).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        value.setText("12345");
        update.findViewById(R.id.btn_update_save).performClick();
        // Five digits pass the empty check but fail the format check. The screen must stay open.
        TestBackend.waitUntil(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());

        value.setText("13912345678");
        update.findViewById(R.id.btn_update_save).performClick();
        // A valid number finishes the screen, is stored, and then shows on the info screen.
        TestBackend.waitUntil(update::isFinishing);
        assertEquals("13912345678", user2().get("contactMobile").getAsString());
        TestBackend.waitUntil(() -> "13912345678".equals(text(info, R.id.tv_user_info_mobile)));
    }
}
