/*
 * Drives AuthActivity through both of its steps against the shared TestBackend and then checks the
 * user and car rows the backend stored. The first step takes four ID and licence photos plus a
 * name and ID number. The car step takes a plate area, a brand, series and type from three chained
 * picker screens, the plate, VIN, engine number, a registration date and one more photo. The
 * static helpers auth, byText, pickPhoto, byClass and next are also called from AuthResultJobTest
 * and AuthRulesTest. Each helper that opens a screen logs in first, then builds the activity.
 */
package com.md.smartcarchain.view;

import static com.md.smartcarchain.view.OrderFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.auth.AuthActivity;
import com.md.smartcarchain.view.activity.auth.CarBrandListActivity;
import com.md.smartcarchain.view.activity.auth.CarTypeListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Seeded user 9002 (no authentication) goes through both steps of AuthActivity (type 0, as CommonHelper.selectAuthJump(0) opens it). */
@RunWith(RobolectricTestRunner.class)
public class AuthJobTest {

    @BeforeClass
    public static void backend() {
        // Called only for its side effect, so the backend is up before any activity built in these
        // tests sends a request.
        TestBackend.server();
    }

    /**
     * Sets the login, then builds the activity with type and pageIndex extras. When pageIndex is
     * above 0 (the car step), it waits until the plate-area label has text, so callers get a car
     * form whose data has loaded. Page 0 returns at once.
     */
    static AuthActivity auth(long userId, int type, int pageIndex, long carId) {
        TestBackend.loginAs(userId);
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("pageIndex", pageIndex);
        // A carId of 0 or less leaves the extra out entirely, which is how a new car differs from
        // an edited one.
        if (carId > 0) b.putLong("carId", carId);
        AuthActivity a = Robolectric.buildActivity(AuthActivity.class, new Intent().putExtras(b)).setup().get();
        if (pageIndex > 0) TestBackend.waitUntil(() -> text(a, R.id.tv_car_first_no).length() > 0);
        return a;
    }

    /** The TextView under root showing exactly this text. */
    static View byText(View root, String text) {
        // Depth-first search in child order: the first exact text match wins, and null means no
        // match, which the waitUntil lambdas test for.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** A tap on a photo slot, "album" in the sheet, and the picker's answer: a picture file of ours. */
    static void pickPhoto(Activity a, int slot, int hint) throws IOException {
        pickPhoto(a, slot);
        // The hint label over a slot goes GONE once the picture is shown, so waiting on it makes
        // each photo land before the next step.
        TestBackend.waitUntil(() -> a.findViewById(hint).getVisibility() == View.GONE);
    }

    static void pickPhoto(Activity a, int slot) throws IOException {
        a.findViewById(slot).performClick();
        // The sheet is the newest dialog, and its first ListView found depth-first holds the
        // choices.
        ListView sheet = (ListView) byClass(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Position 1 is the second entry, the album choice; no item view is passed.
        sheet.performItemClick(null, 1, 1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 64×40 PNG is written to the cache dir, so the activity has a decodable file
        // behind the returned Uri.
        File f = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap b = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file Uri to the same intent the activity started, as the
        // picker would.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    static View byClass(View root, Class<?> c) {
        if (c.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byClass(((ViewGroup) root).getChildAt(i), c);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Opens the next screen this one started and returns it once built. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        // Takes the next intent this activity started, asserts it targets c, and builds that
        // intent through setup so the new screen runs its normal lifecycle.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void realNameThenCar() throws IOException {
        // User 9002, type 0, page 0: the real-name step, with the step indicator shown.
        AuthActivity a = auth(9002, 0, 0, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.indicator_bar).getVisibility());
        pickPhoto(a, R.id.iv_idcard_front, R.id.tv_idcard_front);
        pickPhoto(a, R.id.iv_idcard_back, R.id.tv_idcard_back);
        pickPhoto(a, R.id.iv_driver_license_original, R.id.tv_driver_license_original);
        pickPhoto(a, R.id.iv_driver_license_copy, R.id.tv_driver_license_copy);
        // typed once the form has had its (empty) saved data
        ((EditText) a.findViewById(R.id.et_idcard_name)).setText("赵六");
        ((EditText) a.findViewById(R.id.et_idcard_no)).setText("11010519491231002X");
        // The host only switches to the car step after this submit succeeds, so the wait below
        // covers the upload and the page change.
        a.findViewById(R.id.btn_idcard_submit).performClick();
        // done, RxBus 252 moves the host on to the car step
        TestBackend.waitUntil(() -> a.findViewById(R.id.tv_car_first_no) != null && text(a, R.id.tv_car_first_no).equals("京"));
        // Once the car step shows, the user row already holds authStatus 200 and a stored licence
        // path under files/.
        JsonObject user = TestBackend.row("users", "userId", 9002);
        assertEquals(200, user.get("authStatus").getAsInt());
        assertTrue(user.get("driverLicenceCopyPic").getAsString().startsWith("files/"));
        assertEquals(a.getString(R.string.auth_car_title), text(a, R.id.tv_head_title));

        // The area grid sits in a dialog that is never laid out here, so it is measured and laid
        // out at 1080×600 to create the cells byText searches.
        a.findViewById(R.id.rl_carno_first_select).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        View cells = grid.findViewById(R.id.grid_view);
        cells.measure(0, 0);
        cells.layout(0, 0, 1080, 600);
        byText(cells, "辽").performClick();
        // Tapping a cell both closes the dialog and sets the area label.
        assertFalse(grid.isShowing());
        assertEquals("辽", text(a, R.id.tv_car_first_no));

        // Brand, then series, then type: each picker is started by the previous one. The brand
        // text's parent row takes the click.
        a.findViewById(R.id.ll_car_brand).performClick();
        CarBrandListActivity brands = next(a, CarBrandListActivity.class);
        TestBackend.waitUntil(() -> byText(brands.findViewById(R.id.rv_list), "丰田") != null);
        ((View) byText(brands.findViewById(R.id.rv_list), "丰田").getParent()).performClick();
        CarTypeListActivity series = next(brands, CarTypeListActivity.class);
        TestBackend.waitUntil(() -> byText(series.findViewById(R.id.rv_list), "卡罗拉") != null);
        byText(series.findViewById(R.id.rv_list), "卡罗拉").performClick();
        CarTypeListActivity types = next(series, CarTypeListActivity.class);
        assertEquals(types.getString(R.string.cartype_select_item), text(types, R.id.tv_head_title));
        TestBackend.waitUntil(() -> byText(types.findViewById(R.id.rv_list), "2021款 1.2T 精英版") != null);
        byText(types.findViewById(R.id.rv_list), "2021款 1.2T 精英版").performClick();
        // The chosen brand, series and type come back joined by single spaces, and all three
        // picker screens finish.
        TestBackend.waitUntil(() -> text(a, R.id.tv_car_brand).equals("丰田 卡罗拉 2021款 1.2T 精英版"));
        assertTrue(brands.isFinishing() && series.isFinishing() && types.isFinishing());

        ((EditText) a.findViewById(R.id.tv_car_no)).setText("b90021");
        ((EditText) a.findViewById(R.id.tv_car_plateno)).setText("LFV3A28K9L3090021");
        ((EditText) a.findViewById(R.id.tv_car_engineno)).setText("E90021");
        // The date dialog is confirmed with its preset date. The pattern allows unpadded month and
        // day, for example 2024-3-7.
        a.findViewById(R.id.ll_car_regist_time).performClick();
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        String date = text(a, R.id.tv_car_regist_time);
        assertTrue(date, date.matches("\\d{4}-\\d+-\\d+"));
        pickPhoto(a, R.id.iv_driving_license, R.id.tv_driving_license);
        a.findViewById(R.id.btn_auth_car_submit).performClick();
        // A successful submit finishes the activity and shows the success toast.
        TestBackend.waitUntil(a::isFinishing);
        assertEquals("车辆认证成功", ShadowToast.getTextOfLatestToast());
        JsonObject car = null;
        // If the user had several cars, the last one in table order would be checked.
        for (JsonElement e : TestBackend.server().table("cars")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == 9002) car = e.getAsJsonObject();
        }
        // The lower-case plate typed above is stored upper-case. Area id 2 is the area picked in
        // the grid (index 2 in CarListJobTest's area table). The date string matches the label
        // exactly.
        assertEquals("B90021", car.get("carNo").getAsString());
        assertEquals(2, car.get("carNoAreaId").getAsInt());
        assertEquals(20101, car.get("typeId").getAsInt());
        assertEquals(date, car.get("registerDate").getAsString());
        assertTrue(car.get("drivingLicencePic").getAsString().startsWith("files/"));
    }
}
