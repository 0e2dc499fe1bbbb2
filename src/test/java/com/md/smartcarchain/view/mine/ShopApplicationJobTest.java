/*
 * Applies for a store as user 2, who has none, through the Setting screen under Robolectric, and
 * checks what the server stored and what Setting shows afterwards. The nested shadow replaces
 * AMap's GeocodeSearch so geocoding answers locally. An address containing 中关村 resolves to one
 * fixed place in 海淀区, any other address to no result, and the answer is posted to the main looper
 * like an asynchronous callback. fillIn walks every field, including the time order check and both
 * photo picks, and waits for each upload. The second test shows that an address with no match
 * stops the submission.
 */
package com.md.smartcarchain.view.mine;

import static com.md.smartcarchain.view.mine.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.google.gson.JsonObject;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.home.MainActivity;
import com.md.smartcarchain.view.activity.mine.ShopApplicationActivity;
import com.md.smartcarchain.view.activity.setting.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * Mine → Setting → store application (user 2, who has no store): every field, both photos uploaded, geocoded, submitted.
 * With its own shadow this class runs in a Robolectric sandbox of its own, against that sandbox's backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopApplicationJobTest.KnownAddress.class)
public class ShopApplicationJobTest {

    /**
     * AMap's geocoder as it answers with a key and a network (here it has neither and always fails): the place of an
     * address in 中关村, no match for any other; on the main thread.
     */
    @Implements(GeocodeSearch.class)
    public static class KnownAddress {
        /**
         * Set through setOnGeocodeSearchListener; the app must register its listener before
         * querying, or the posted callback has nothing to call.
         */
        private GeocodeSearch.OnGeocodeSearchListener listener;

        @Implementation
        protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void getFromLocationNameAsyn(GeocodeQuery query) {
            // The same place is built for every query; only the address match decides whether it
            // is returned.
            GeocodeAddress place = new GeocodeAddress();
            place.setLatLonPoint(new LatLonPoint(39.9834, 116.3162));
            place.setProvince("北京市");
            place.setCity("北京市");
            place.setDistrict("海淀区");
            place.setAdcode("110108");
            // A plain substring test on the query's location name: fillIn's address contains 中关村,
            // while 无此地址 does not.
            GeocodeResult result = new GeocodeResult(query, query.getLocationName().contains("中关村")
                    ? Collections.singletonList(place) : Collections.emptyList());
            // Posting instead of calling directly delivers the result after the query call
            // returns, as an asynchronous search would; 1000 is the code handed to the listener.
            new Handler(Looper.getMainLooper()).post(() -> listener.onGeocodeSearched(result, 1000));
        }
    }

    /**
     * Runs before any test so this sandbox's backend exists before the first screen loads.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void applyForAStore() throws Exception {
        // User 2 owns no store, which is why Setting offers the application.
        MainActivity main = Steps.mine(2);
        SettingActivity setting = Steps.open(main, R.id.tv_mine_setting, SettingActivity.class);
        setting.findViewById(R.id.tv_setting_store).performClick();
        // Confirming the explanatory prompt is what starts the application screen.
        Steps.answer("申请开通店铺需上传必要的店铺信息，待审核通过后则可开通店铺", R.id.btn_positive);
        ShopApplicationActivity apply = Steps.next(setting, ShopApplicationActivity.class);
        // The user's mobile number reaches the application screen as an extra.
        assertEquals("13800000002", apply.getIntent().getStringExtra("userMobile"));

        fillIn(apply);
        apply.findViewById(R.id.btn_shop_application).performClick();
        // Confirming the success prompt closes the application screen.
        Steps.answer("店铺申请开通成功,\n请等待审核", R.id.btn_positive);
        assertTrue(apply.isFinishing());
        // The stored row is found by owner. Its district and latitude come from the shadow's
        // geocode answer, and the licence path under files/ shows the upload reached the server.
        JsonObject store = storeOf(2);
        assertEquals("1", store.get("auditStatus").getAsString());
        assertEquals("小李洗车", store.get("storeName").getAsString());
        assertEquals("09:30-18:05", store.get("businessTime").getAsString());
        assertEquals("海淀区", store.get("districtName").getAsString());
        assertEquals("39.9834", store.get("lat").getAsString());
        assertTrue(store.get("storeLicenseImg").getAsString().startsWith("files/"));
        // the EventBus notice: Setting shows the store under review
        assertEquals("审核中", text(setting, R.id.tv_setting_store));
        // Earlier starts are cleared so the check below sees only what this click starts: a store
        // under review only shows a toast and opens nothing.
        shadowOf(setting).clearNextStartedActivities();
        setting.findViewById(R.id.tv_setting_store).performClick();
        assertEquals("店铺正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(setting).getNextStartedActivity());
    }

    /** An address the geocoder does not find: nothing is sent. */
    @Test
    public void addressNotGeocoded() throws Exception {
        TestBackend.loginAs(2);
        // Passes the same userMobile extra Setting does, skipping Setting and its prompt.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopApplicationActivity.class).putExtra("userMobile", "13800000002");
        ShopApplicationActivity apply = Robolectric.buildActivity(ShopApplicationActivity.class, intent).setup().get();
        fillIn(apply);
        ((EditText) apply.findViewById(R.id.et_store_address)).setText("无此地址");
        // The store count before submitting; an unchanged count afterwards means nothing was
        // created.
        int stores = TestBackend.server().table("stores").size();
        apply.findViewById(R.id.btn_shop_application).performClick();
        // The toast shown when the geocoder finds no match.
        TestBackend.waitUntil(() -> "地名出错".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(stores, TestBackend.server().table("stores").size());
        assertFalse(apply.isFinishing());
    }

    /** Type, name, address, phone, hours (an end before the start refused), then logo and licence. */
    private static void fillIn(ShopApplicationActivity apply) throws Exception {
        apply.findViewById(R.id.ll_shop_style).performClick();
        // Position 0 of the type list is 汽车生活.
        Steps.choose(0);
        assertEquals("汽车生活", text(apply, R.id.et_store_style));
        ((EditText) apply.findViewById(R.id.et_store_name)).setText("小李洗车");
        ((EditText) apply.findViewById(R.id.et_store_address)).setText("北京市海淀区中关村大街27号");
        ((EditText) apply.findViewById(R.id.et_store_phone)).setText("010-62000000");

        // hours: an end before the start is refused, then 09:30-18:05
        TimePicker picker = apply.findViewById(R.id.timepicker);
        // The first tap on next takes 09:30 as the start. Setting only the hour leaves the minutes
        // at 30, so the end of 08:30 falls before 09:30 and is refused. 18:05 is then accepted.
        apply.findViewById(R.id.ll_to_time).performClick();
        picker.setHour(9);
        picker.setMinute(30);
        apply.findViewById(R.id.tv_next).performClick();
        picker.setHour(8);
        apply.findViewById(R.id.tv_next).performClick();
        assertEquals("营业结束时间不得早于开始时间", ShadowToast.getTextOfLatestToast());
        picker.setHour(18);
        picker.setMinute(5);
        apply.findViewById(R.id.tv_next).performClick();
        assertEquals("09:30-18:05", text(apply, R.id.et_store_time));

        // Submitting before any photo is refused with 请完善信息, so this check comes before any
        // upload.
        apply.findViewById(R.id.btn_shop_application).performClick();
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast()); // no photos yet
        pickPhoto(apply, R.id.iv_logo);
        // Uploads complete asynchronously; the logo's path stays null until its upload is done.
        TestBackend.waitUntil(() -> apply.getStoreHeadImg() != null); // uploaded
        pickPhoto(apply, R.id.iv_natural);
        TestBackend.waitUntil(() -> apply.getStoreLicenseImg() != null);
    }

    /** The album is picked from the sheet; the picture comes back as the system's picker hands it to TakePhoto. */
    private static void pickPhoto(Activity apply, int viewId) throws Exception {
        apply.findViewById(viewId).performClick();
        // Position 1 of the sheet's list is the album entry, as the GET_CONTENT check below
        // confirms.
        ListView items = Steps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        items.performItemClick(null, 1, 1);
        Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 64×48 PNG is written to a temp file and returned as the picker's data URI, so the
        // upload has a decodable image.
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    private static JsonObject storeOf(long userId) {
        // The store whose ownerUserId is this user, read from the server.
        return TestBackend.row("stores", "ownerUserId", userId);
    }
}
