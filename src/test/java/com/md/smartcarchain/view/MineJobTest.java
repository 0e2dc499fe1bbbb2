/*
 * Opens MainActivity for user 1 and checks the Mine tab against data read from the backend: the
 * nickname, three VIP cards with exactly one marked, the unread badge and the store-owner code
 * icon. It then taps the service-phone entry and each navigation entry in turn and checks which
 * screen it starts. The settings entry is tapped last, and its intent must carry user 1's store
 * data. The expected values are computed from the backend tables before the activity is built, so
 * the waits compare the screen with them.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.common.factory.MainFragmentFactory;
import com.md.smartcarchain.view.activity.car.CarListActivity;
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity;
import com.md.smartcarchain.view.activity.home.MainActivity;
import com.md.smartcarchain.view.activity.mine.BusinessMoneyActivity;
import com.md.smartcarchain.view.activity.mine.MineCarBabyActivity;
import com.md.smartcarchain.view.activity.mine.MineInfoActivity;
import com.md.smartcarchain.view.activity.mine.MineOrderActivity;
import com.md.smartcarchain.view.activity.mine.MinePayNotesActivity;
import com.md.smartcarchain.view.activity.mine.MinePhotoActivity;
import com.md.smartcarchain.view.activity.mine.ScanMipActivity;
import com.md.smartcarchain.view.activity.msg.MsgCenterActivity;
import com.md.smartcarchain.view.activity.setting.SettingActivity;
import com.md.smartcarchain.view.fragment.MineFragment;
import com.md.smartcarchain.view.ui.dialog.HintDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Main → the Mine tab (user 1, a VIP and a store owner): profile, VIP cards, unread badge, service phone, entries. */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest {

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void mineTabShowsProfileAndOpensEachEntry() {
        TestBackend.loginAs(1);
        String nickName = TestBackend.row("users", "userId", 1).get("nickName").getAsString();
        // Counts user 1's messages whose readStatus is 0; the badge is expected visible if there
        // is at least one, and gone otherwise.
        int unread = 0;
        for (JsonElement m : TestBackend.server().table("messages")) {
            JsonObject o = m.getAsJsonObject();
            if (o.get("userId").getAsLong() == 1 && o.get("readStatus").getAsInt() == 0) unread++;
        }
        int badge = unread > 0 ? View.VISIBLE : View.GONE;
        // the tab fragments are cached until their MainActivity is destroyed; another test's may still be alive
        MainFragmentFactory.INSTANCE.remove();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        MineFragment mine = null;
        // Finds the MineFragment among the activity's fragments; if there were several, the last
        // one would be kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = (MineFragment) f;
        }
        View root = mine.requireView();
        RecyclerView cards = root.findViewById(R.id.rv_list);
        // Cards, name and badge fill in asynchronously, so all three are awaited together.
        TestBackend.waitUntil(() -> cards.getAdapter().getItemCount() == 3
                && nickName.contentEquals(((TextView) root.findViewById(R.id.tv_user_name)).getText())
                && root.findViewById(R.id.sdv_msg_unread).getVisibility() == badge);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the screens' own permission requests
        // The code icon is shown for this user, who owns a store.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_code).getVisibility());
        // the card of the user's level is marked; a card opens the VIP centre for its level
        String level = ((TextView) root.findViewById(R.id.tv_vip_level)).getText().toString();
        RecyclerView.Adapter adapter = cards.getAdapter();
        View second = null;
        int marked = 0;
        // Cards 0 to 2 are read through ClubJobTest.row; a card is marked only when its name
        // equals the shown level, and exactly one may match.
        for (int p = 0; p < 3; p++) {
            View card = ClubJobTest.row(cards, p);
            boolean isCurrent = level.contentEquals(((TextView) card.findViewById(R.id.tv_vip_name)).getText());
            assertEquals(isCurrent ? View.VISIBLE : View.GONE, card.findViewById(R.id.iv_current_vip).getVisibility());
            if (isCurrent) marked++;
            if (p == 1) second = card;
        }
        assertEquals(1, marked);
        second.findViewById(R.id.ll_root).performClick();
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(H5InteroperateActivity.class.getName(), vip.getComponent().getClassName());
        // Position 1, the second card, opens the VIP centre with vipType=2.
        assertTrue(vip.getExtras().getString("url").endsWith("&vipType=2"));

        TestBackend.waitUntil(() -> {
            // The tap is repeated on every poll until a HintDialog is showing.
            root.findViewById(R.id.tv_contact_us).performClick();
            return ShadowDialog.getLatestDialog() instanceof HintDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog dial = ShadowDialog.getLatestDialog();
        dial.findViewById(R.id.tv_hint_ok).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        // The dialog's OK button starts the dialer with the service number as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());

        // entries and screens are read in pairs by index, so both arrays must change together;
        // each tap's intent is popped at once and must name the paired screen.
        int[] entries = {R.id.iv_avatar, R.id.rl_my_order, R.id.tv_mine_car, R.id.tv_mine_carbaby, R.id.tv_mine_photo,
                R.id.tv_my_paynotes, R.id.iv_scan, R.id.iv_code, R.id.rl_msg_right, R.id.ll_vip_icon, R.id.tv_mine_setting};
        Class<?>[] screens = {MineInfoActivity.class, MineOrderActivity.class, CarListActivity.class, MineCarBabyActivity.class,
                MinePhotoActivity.class, MinePayNotesActivity.class, ScanMipActivity.class, BusinessMoneyActivity.class,
                MsgCenterActivity.class, H5InteroperateActivity.class, SettingActivity.class};
        Intent next = null;
        for (int k = 0; k < entries.length; k++) {
            root.findViewById(entries[k]).performClick();
            next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[k].getName(), next.getComponent().getClassName());
        }
        // After the loop, next holds the settings intent, the last entry, and its extras carry
        // user 1's store type, audit status, store id and mobile.
        Bundle setting = next.getExtras();
        assertEquals(1, setting.getInt("storeUserType"));
        assertEquals("2", setting.getString("auditStatus"));
        assertEquals("1", setting.getString("storeId"));
        assertEquals("13800000001", setting.getString("userMobile"));
        // Destroying the activity lets its tab fragments leave the factory before another test
        // builds one.
        controller.destroy();
    }
}
