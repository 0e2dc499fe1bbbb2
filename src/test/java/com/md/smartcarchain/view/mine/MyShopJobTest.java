/*
 * Exercises user 1's store 1 merchant screens under Robolectric, comparing what they show with
 * rows read from the test server's bills and stores tables. The dashboard test derives the
 * paid-bill count and the latest pay day from the bills table. It then reads the receive-money QR
 * code back out of its bitmap with ZXing and opens the payment records. The discount tests add,
 * edit and delete rules through the rule list and the style screen, resuming the list after each
 * save. They also check that invalid input never changes the store's discounts array on the
 * server.
 */
package com.md.smartcarchain.view.mine;

import static com.md.smartcarchain.view.mine.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.mine.BusinessMoneyActivity;
import com.md.smartcarchain.view.activity.mine.CollectNotesActivity;
import com.md.smartcarchain.view.activity.mine.MyShopActivity;
import com.md.smartcarchain.view.activity.mine.PreferSeetingActivity;
import com.md.smartcarchain.view.activity.mine.PreferStyleSeetingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** User 1's approved store 1: dashboard, receive-money QR and its payments, discount rules. */
@RunWith(RobolectricTestRunner.class)
public class MyShopJobTest {

    /**
     * Runs before any test so the backend exists when the first screen loads.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void dashboardQrCodeAndReceivedPayments() throws Exception {
        MyShopActivity shop = Steps.myShop();
        // Counts store 1's bills with payStatus 1 and keeps the latest pay day. The first ten
        // characters of payTime are a yyyy-MM-dd date, so comparing the strings orders them by
        // date.
        int paid = 0;
        String lastDay = "";
        for (JsonElement e : TestBackend.server().table("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("storeId").getAsLong() == 1 && "1".equals(b.get("payStatus").getAsString())) {
                paid++;
                String day = b.get("payTime").getAsString().substring(0, 10);
                if (day.compareTo(lastDay) > 0) lastDay = day;
            }
        }
        assertEquals("车之家汽车服务", text(shop, R.id.iv_shop_name));
        assertEquals("营业时间：08:00-22:00", text(shop, R.id.iv_shop_time));
        // 累计 shows the number of paid bills counted above, not a sum of amounts.
        assertEquals("累计：" + paid, text(shop, R.id.tv_today_incrome));

        BusinessMoneyActivity money = Steps.open(shop, R.id.iv_shop_code, BusinessMoneyActivity.class);
        ImageView code = money.findViewById(R.id.iv_pay_code);
        // The QR image is set after loading, so the test waits for a drawable before reading it.
        TestBackend.waitUntil(() -> code.getDrawable() != null);
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // getPixels fills one int per pixel, row by row, with a stride equal to the width; this is
        // the layout RGBLuminanceSource takes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // read as the clean image it is (PURE_BARCODE), not as a photo of it
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The payload is the store id, its name and the logo's URL on the test server, joined by
        // commas.
        assertEquals("1,车之家汽车服务," + TestBackend.server().url() + "files/store1.png", content); // what ScanPayActivity splits
        assertEquals(null, ShadowToast.getTextOfLatestToast()); // the logo loaded

        CollectNotesActivity notes = Steps.open(money, R.id.tv_collect_notes, CollectNotesActivity.class);
        RecyclerView days = notes.findViewById(R.id.rv_list);
        TestBackend.waitUntil(() -> days.getChildCount() > 0);
        // The first day group must be the latest pay day found above, so the records list runs
        // newest first.
        assertEquals(lastDay, text(days.getChildAt(0), R.id.tv_mine_time));
    }

    @Test
    public void discountRulesListAddEditDeleteUpToFive() {
        MyShopActivity shop = Steps.myShop();
        shop.findViewById(R.id.iv_prefer_seeting).performClick();
        ActivityController<PreferSeetingActivity> list = Steps.start(shop, PreferSeetingActivity.class);
        RecyclerView rows = list.get().findViewById(R.id.rlv_prefer);
        // Counts the seeded rules first; every later position is relative to this count.
        int seeded = discounts().size();
        TestBackend.waitUntil(() -> rows.getAdapter().getItemCount() == seeded);

        // Type positions 0, 1 and 2 are added in turn. 100/60 is over half and needs confirming,
        // an empty spend asks to confirm a rule for any amount, and 200/20 saves without a prompt.
        add(list, 0, "100", "60", "您设置的减免金额已超过消费金额的50%，是否确认如此设置?");
        add(list, 1, "", "20", "您设置的优惠方式为消费任意金额均可享受减免，是否确认如此设置?");
        add(list, 2, "200", "20", null);
        TestBackend.waitUntil(() -> rows.getAdapter().getItemCount() == seeded + 3);
        assertEquals("使用规则：消费满100元减60元", text(row(rows, seeded), R.id.tv_prefer_rule_item));
        // The empty spend shows as 0, and a reduction of 20 shows as 8.0折: (100 − 20) / 10 = 8.0.
        assertEquals("使用规则：消费满0元享8.0折", text(row(rows, seeded + 1), R.id.tv_prefer_rule_item));
        list.get().findViewById(R.id.btn_add_preferstyle).performClick();
        // The limit toast appears at this point, so the test expects the seeded count plus three
        // to reach the limit the toast names.
        assertEquals("每个商家最多可设置五个优惠方式", ShadowToast.getTextOfLatestToast());

        // Editing opens the same style screen prefilled; the 200 in the spend field shows it holds
        // the third added rule.
        row(rows, seeded + 2).findViewById(R.id.iv_edit).performClick();
        PreferStyleSeetingActivity edit = Steps.next(list.get(), PreferStyleSeetingActivity.class);
        assertEquals("200", text(edit, R.id.tv_prefer_money));
        saved(edit, "200", "30", null);
        list.pause().resume();
        // Waiting on the text rather than the count covers the reload after the resume. 200/30 now
        // reads as 每满200减30.
        TestBackend.waitUntil(() -> "使用规则：消费每满200元可减免30元".equals(text(row(rows, seeded + 2), R.id.tv_prefer_rule_item)));

        // Deletes from the last row back, so the remaining positions stay valid. n runs from
        // seeded+3 down to seeded+1, and each pass waits for the adapter to shrink by one. left is
        // a fresh local because the lambda needs an effectively final value.
        for (int n = seeded + 3; n > seeded; n--) {
            row(rows, n - 1).findViewById(R.id.iv_delete).performClick();
            int left = n - 1;
            TestBackend.waitUntil(() -> rows.getAdapter().getItemCount() == left);
        }
        // The server's array is back to its seeded size, so the deletes reached the server and not
        // just the adapter.
        assertEquals(seeded, discounts().size());
    }

    /** Each rule's checks before it is sent: a missing amount, a 每满减 of any amount, a confirmation past 50 %. */
    @Test
    public void ruleChecksBeforeSaving() {
        // Logs in directly; the style screen is opened by intent rather than from the list.
        TestBackend.loginAs(1);
        int rules = discounts().size();
        // Type code 3 is 每满减, which refuses an empty spend amount.
        PreferStyleSeetingActivity style = style("3");
        assertEquals("每满减", text(style, R.id.tv_prefer_style));
        save(style, "", "10");
        Steps.answer("消费金额不得为0元，请修改后重试", R.id.btn_positive);
        style = style("1");
        // With type 1, an empty or zero reduction gets a one-button refusal.
        save(style, "100", "");
        Steps.answer("请设置减免金额(不得为0)", R.id.btn_positive);
        save(style, "100", "0");
        Steps.answer("请设置减免金额(不得为0)", R.id.btn_positive);
        save(style, "100", "51");
        // 51 of 100 is over half; the negative button declines, so nothing is saved.
        Steps.answer("您设置的减免金额已超过消费金额的50%，是否确认如此设置?", R.id.btn_negative);
        style = style("2");
        // Type 2 is a discount ratio, entered in percent.
        assertEquals("%", text(style, R.id.tv_prefer_unit));
        save(style, "100", "0");
        Steps.answer("请设置折扣比例(不得为0)", R.id.btn_positive);
        save(style, "100", "51");
        Steps.answer("您设置的折扣比例已超过50%，是否确认如此设置?", R.id.btn_negative);
        // The screen is still open and the server count is unchanged, so none of these inputs was
        // sent.
        assertFalse(style.isFinishing());
        assertEquals(rules, discounts().size());
    }

    /** PreferStyleSeetingActivity as the rule list opens it to add a rule of this type to store 1. */
    private static PreferStyleSeetingActivity style(String type) {
        // Both the store id and the type code travel as string extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferStyleSeetingActivity.class)
                .putExtra("storeId", "1").putExtra("discountType", type);
        return Robolectric.buildActivity(PreferStyleSeetingActivity.class, intent).setup().get();
    }

    /** 添加优惠方式, the type at this position picked, the amounts saved; back on the list, which reloads. */
    private static void add(ActivityController<PreferSeetingActivity> list, int type, String consume, String reduce, String confirm) {
        // type is a position in the choice dialog, not the type code. The next started screen must
        // be the style screen.
        list.get().findViewById(R.id.btn_add_preferstyle).performClick();
        Steps.choose(type);
        saved(Steps.next(list.get(), PreferStyleSeetingActivity.class), consume, reduce, confirm);
        // The list is resumed so the caller can wait for the new row count.
        list.pause().resume();
    }

    /** The amounts entered and 保存 tapped. */
    private static void save(PreferStyleSeetingActivity style, String consume, String reduce) {
        ((EditText) style.findViewById(R.id.tv_prefer_money)).setText(consume);
        ((EditText) style.findViewById(R.id.et_prefer_reduce)).setText(reduce);
        style.findViewById(R.id.btn_prefer_add).performClick();
    }

    /** Saved, after confirming the prompt with this text when there is one; the screen closes. */
    private static void saved(PreferStyleSeetingActivity style, String consume, String reduce, String confirm) {
        // A confirm of null means no prompt is expected. Waiting for the screen to close is the
        // sign the save went through.
        save(style, consume, reduce);
        if (confirm != null) Steps.answer(confirm, R.id.btn_positive);
        TestBackend.waitUntil(style::isFinishing);
    }

    private static JsonArray discounts() {
        // The store's discounts array, read from the server on each call.
        return TestBackend.row("stores", "id", 1).getAsJsonArray("discounts");
    }

    /** The row at this position, scrolled into view. */
    static android.view.View row(RecyclerView rows, int position) {
        // Rows off screen have no view holder, so the list is scrolled first and the method waits
        // until the position is bound before returning its item view.
        rows.scrollToPosition(position);
        TestBackend.waitUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
