/*
 * Exercises store 1's wallet for user 1 under Robolectric, checking the screens against the
 * server's stores and trades rows. wallet() reaches the wallet through the shop dashboard and
 * waits for its loaded data. The tests cover the balance staying hidden across a reload and
 * opening the newest balance record. They also cover the full withdrawal path: binding an Alipay
 * account, setting the safe password over SMS and the keypad, and paying out. The last test checks
 * the amount field's input filter. The withdrawal test depends on its step order, since the
 * server's account, password and balance change as it goes.
 */
package com.md.smartcarchain.view.mine;

import static com.md.smartcarchain.view.mine.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzj.pass.dialog.PayPassDialog;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.common.utils.other.MD5Util;
import com.md.smartcarchain.view.activity.mine.CollectAccountActivity;
import com.md.smartcarchain.view.activity.mine.CrashOutApplyActivity;
import com.md.smartcarchain.view.activity.mine.MineCashOutActivity;
import com.md.smartcarchain.view.activity.mine.MineWallectActivity;
import com.md.smartcarchain.view.activity.mine.ReduceAlipayActivity;
import com.md.smartcarchain.view.activity.mine.SeetSafeWordActivity;
import com.md.smartcarchain.view.activity.mine.SeetingPhoneActivity;
import com.md.smartcarchain.view.activity.mine.VacanActivity;
import com.md.smartcarchain.view.activity.mine.VacanDetilActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Store 1's wallet: balance shown or hidden, balance records, withdrawal to Alipay with the safe password. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    /**
     * Runs before any test so the backend exists before the first screen loads.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /**
     * The controller is returned so tests can pause and resume the wallet. A non-null
     * getMyWalletDto marks that the wallet data has arrived.
     */
    private static ActivityController<MineWallectActivity> wallet() {
        Activity shop = Steps.myShop();
        shop.findViewById(R.id.iv_shop_wallet).performClick();
        ActivityController<MineWallectActivity> wallet = Steps.start(shop, MineWallectActivity.class);
        TestBackend.waitUntil(() -> wallet.get().getMyWalletDto() != null);
        return wallet;
    }

    @Test
    public void balanceHiddenAndRecords() {
        ActivityController<MineWallectActivity> wallet = wallet();
        MineWallectActivity w = wallet.get();
        // The server's balance string is compared as is, so both sides must format it the same
        // way.
        assertEquals(store().get("balance").getAsString(), text(w, R.id.tv_wallet_money));
        // iv_rsa toggles the masking, and the hidden balance reads as four asterisks.
        w.findViewById(R.id.iv_rsa).performClick();
        assertEquals("****", text(w, R.id.tv_wallet_money));
        // The data object is held before the reload; waiting for a different one proves the resume
        // fetched again, and the mask survived it.
        Object loaded = w.getMyWalletDto();
        wallet.pause().resume(); // reloaded on return, still hidden
        TestBackend.waitUntil(() -> w.getMyWalletDto() != loaded);
        assertEquals("****", text(w, R.id.tv_wallet_money));
        w.findViewById(R.id.iv_rsa).performClick();
        assertEquals(store().get("balance").getAsString(), text(w, R.id.tv_wallet_money));

        VacanActivity records = Steps.open(w, R.id.ll_vacan_detil, VacanActivity.class);
        RecyclerView months = records.findViewById(R.id.rv_list);
        TestBackend.waitUntil(() -> months.getChildCount() > 0);
        RecyclerView first = months.getChildAt(0).findViewById(R.id.rv_item_list);
        TestBackend.waitUntil(() -> first.getChildCount() > 0);
        first.getChildAt(0).findViewById(R.id.ll_paynote_item).performClick();
        VacanDetilActivity detail = Steps.next(records, VacanDetilActivity.class);
        // Picks store 1's trade with the greatest tradeDate string, with >= letting the later of
        // equal dates win. The list's first row is expected to be this trade.
        JsonObject latest = null;
        for (JsonElement e : TestBackend.server().table("trades")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("storeId").getAsLong() == 1 && (latest == null
                    || t.get("tradeDate").getAsString().compareTo(latest.get("tradeDate").getAsString()) >= 0)) latest = t;
        }
        // The detail's title and type label depend on whether the newest trade is income (收款) or a
        // withdrawal.
        boolean income = "收款".equals(latest.get("tradeType").getAsString());
        assertEquals(income ? "收款详情" : "提现详情", text(detail, R.id.tv_head_title));
        assertEquals(income ? "收入" : "支出", text(detail, R.id.tv_type));
        assertEquals(latest.get("tradeOrderNum").getAsString(), text(detail, R.id.tv_vacan_order));
    }

    /** Alipay account first (603), then the safe password (604) by SMS and keypad, then the withdrawal; the account changed. */
    @Test
    public void withdrawToAlipay() {
        MineWallectActivity w = wallet().get();
        // The balance read before withdrawing, used for the available text and the later deduction
        // check.
        BigDecimal balance = new BigDecimal(store().get("balance").getAsString());
        w.findViewById(R.id.ll_cash_out).performClick();
        ActivityController<MineCashOutActivity> cash = Steps.start(w, MineCashOutActivity.class);
        MineCashOutActivity out = cash.get();
        // toPlainString avoids exponent notation, so the text matches what the screen shows.
        TestBackend.waitUntil(() -> text(out, R.id.tv_wallet_suprice).equals("可用余额" + balance.toPlainString() + "元"));
        // 添加 means no Alipay account is bound yet, which is why the first withdrawal is refused.
        assertEquals("添加", text(out, R.id.tv_add_zhifubao));
        withdraw(out, "10");
        TestBackend.waitUntil(() -> "您尚未绑定支付宝账号，请先绑定后再进行提现操作".equals(ShadowToast.getTextOfLatestToast()));

        CollectAccountActivity account = Steps.open(out, R.id.tv_add_zhifubao, CollectAccountActivity.class);
        bindAlipay(account, "13800000001");
        // After binding, the resumed cash-out screen reloads and the link then reads 更改.
        cash.pause().resume();
        TestBackend.waitUntil(() -> "更改".equals(text(out, R.id.tv_add_zhifubao)));

        withdraw(out, "10");
        // With an account bound but no safe password, the prompt sends the user to set one first.
        Steps.answer("首次使用，请前往设置安全密码用于安全验证", R.id.btn_positive);
        SeetingPhoneActivity phone = Steps.next(out, SeetingPhoneActivity.class);
        SeetSafeWordActivity safe = Steps.open(phone, smsChecked(phone), SeetSafeWordActivity.class);
        GridView keys = safe.findViewById(R.id.gv_pass);
        // The first six digits set the password and the next six confirm it.
        type(keys, "123456");
        assertEquals("再次确认安全密码", text(safe, R.id.tv_content));
        // 654321 does not match, so no request is sent. Six x's then delete those digits, and
        // 123456 is typed as the matching confirmation.
        type(keys, "654321"); // not the same: nothing is sent
        assertEquals("", store().get("payPwd").getAsString());
        type(keys, "xxxxxx123456");
        TestBackend.waitUntil(() -> "安全密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the MD5 of the password, computed here with the app's own MD5Util.
        assertEquals(MD5Util.INSTANCE.getMd5Data("123456"), store().get("payPwd").getAsString());
        Steps.next(safe, MineCashOutActivity.class);

        // One more than the balance is refused as insufficient funds.
        withdraw(out, balance.add(BigDecimal.ONE).toPlainString());
        TestBackend.waitUntil(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        withdraw(out, "10");
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayPassDialog);
        // The password keypad is found inside the PayPassDialog's view tree.
        GridView pad = Steps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        type(pad, "111111");
        // A wrong password is refused with a toast; six x's clear it before the right one is
        // typed.
        TestBackend.waitUntil(() -> "安全密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(pad, "xxxxxx123456");
        CrashOutApplyActivity applied = Steps.next(out, CrashOutApplyActivity.class);
        // The balance drops by exactly 10 and is compared at two decimals, e.g. a balance of 100
        // becomes 90.00.
        assertEquals(balance.subtract(BigDecimal.TEN).setScale(2).toPlainString(), store().get("balance").getAsString());
        applied.findViewById(R.id.btn_to_home).performClick();
        Intent home = shadowOf(applied).getNextStartedActivity();
        assertEquals(MineWallectActivity.class.getName(), home.getComponent().getClassName());
        // The home button returns to the wallet with FLAG_ACTIVITY_CLEAR_TOP, so the screens above
        // an existing wallet are closed rather than a new one being stacked.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // another account: the SMS code first (ReduceAlipayActivity)
        ReduceAlipayActivity reduce = Steps.open(out, R.id.tv_add_zhifubao, ReduceAlipayActivity.class);
        // Changing the account requires the SMS check first; the new account then replaces the old
        // one on the server.
        bindAlipay(Steps.open(reduce, smsChecked(reduce), CollectAccountActivity.class), "zhangsan@example.com");
        assertEquals("zhangsan@example.com", store().get("alipayAccount").getAsString());
    }

    /** The amount field takes money only (at most two decimals, no leading zero); none entered is refused. */
    @Test
    public void amountChecks() {
        MineWallectActivity w = wallet().get();
        MineCashOutActivity out = Steps.open(w, R.id.ll_cash_out, MineCashOutActivity.class);
        EditText amount = out.findViewById(R.id.et_cash_money);
        // With an empty field, the withdraw tap is refused with a toast.
        out.findViewById(R.id.btn_crash_out).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // The filter rejects whole inputs: 12.345 has three decimals and 012 has a leading zero,
        // so both leave the field empty.
        amount.setText("12.345");
        assertEquals("", amount.getText().toString());
        amount.setText("012");
        assertEquals("", amount.getText().toString());
        amount.setText("12.34");
        assertEquals("12.34", amount.getText().toString());
        // Appending a third decimal is refused, so the field keeps 12.34.
        amount.append("5");
        assertEquals("12.34", amount.getText().toString());
        out.findViewById(R.id.iv_clear_money).performClick();
        assertEquals("", amount.getText().toString());
        // Waits until the available balance has loaded; the all-money link then fills in exactly
        // the server's balance.
        TestBackend.waitUntil(() -> text(out, R.id.tv_wallet_suprice).contains(store().get("balance").getAsString()));
        out.findViewById(R.id.tv_all_money).performClick();
        assertEquals(store().get("balance").getAsString(), amount.getText().toString());
    }

    /**
     * Only enters the amount and taps withdraw; callers wait for whatever outcome they expect.
     */
    private static void withdraw(MineCashOutActivity out, String amount) {
        ((EditText) out.findViewById(R.id.et_cash_money)).setText(amount);
        out.findViewById(R.id.btn_crash_out).performClick();
    }

    private static void bindAlipay(CollectAccountActivity account, String alipay) {
        ((EditText) account.findViewById(R.id.et_account_name)).setText("张三");
        // With only the name filled, the first check is refused.
        account.findViewById(R.id.btn_check_account).performClick();
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        ((EditText) account.findViewById(R.id.et_account_phone)).setText(alipay);
        account.findViewById(R.id.btn_check_account).performClick();
        // A successful check starts the cash-out screen, and the server row then holds the
        // account.
        TestBackend.waitUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
        assertEquals(MineCashOutActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertEquals(alipay, store().get("alipayAccount").getAsString());
    }

    /** The code sent to the user's phone (the countdown running) is entered; returns the button that checks it. */
    private static int smsChecked(Activity screen) {
        // While the countdown runs, the send link is not clickable and its text ends in s. The
        // code is read from the server's record for the phone number 13800000001. The returned id
        // is the check button, for the caller to click.
        TextView send = screen.findViewById(R.id.tv_shop_code);
        send.performClick();
        TestBackend.waitUntil(() -> !send.isClickable());
        assertTrue(send.getText().toString().endsWith("s"));
        ((EditText) screen.findViewById(R.id.et_shop_cms)).setText(TestBackend.server().smsCodeFor("13800000001"));
        return R.id.btn_check_phone;
    }

    /** Digits on a 1-9, blank, 0, delete keypad; x deletes. */
    private static void type(GridView keys, String digits) {
        // Waits for all 12 keys. '1'–'9' map to positions 0–8, position 9 is blank, '0' maps to 10
        // and 'x' to 11 (delete); for example, '5' − '1' = 4.
        TestBackend.waitUntil(() -> keys.getChildCount() == 12);
        for (char c : digits.toCharArray()) {
            int position = c == 'x' ? 11 : c == '0' ? 10 : c - '1';
            keys.getChildAt(position).findViewById(R.id.btNumber).performClick();
        }
        // An always-true wait gives queued work a pass before returning.
        TestBackend.waitUntil(() -> true);
    }

    private static JsonObject store() {
        // Store 1's row, read again on each call, so every assertion sees the server's current
        // state.
        return TestBackend.row("stores", "id", 1);
    }
}
