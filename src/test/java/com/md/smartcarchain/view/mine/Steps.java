package com.md.smartcarchain.view.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.common.factory.MainFragmentFactory;
import com.md.smartcarchain.view.activity.home.MainActivity;
import com.md.smartcarchain.view.activity.mine.MyShopActivity;
import com.md.smartcarchain.view.activity.setting.SettingActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Steps the merchant, wallet and bill tests share: the Mine tab of a logged-in user, the next screen, a prompt's button. */
final class Steps {
    private Steps() {
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** MainActivity on the Mine tab once the user's info has loaded (the name shows); the screens' own starts are dropped. */
    static MainActivity mine(long userId) {
        TestBackend.loginAs(userId);
        MainFragmentFactory.INSTANCE.remove(); // as an earlier main screen's onDestroy does
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tl_main_tab)).getTabAt(3).select();
        TestBackend.waitUntil(() -> main.findViewById(R.id.tv_user_name) != null
                && ((TextView) main.findViewById(R.id.tv_user_name)).length() > 0);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** User 1's store 1 (Mine → Setting → the store entry), once its dashboard has loaded. */
    static MyShopActivity myShop() {
        SettingActivity setting = open(mine(1), R.id.tv_mine_setting, SettingActivity.class);
        MyShopActivity shop = open(setting, R.id.tv_setting_store, MyShopActivity.class);
        TestBackend.waitUntil(() -> ((TextView) shop.findViewById(R.id.iv_shop_name)).length() > 0);
        return shop;
    }

    /** Clicks the view of `from` and starts the screen it opens, which must be `type`. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        return next(from, type);
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    /** The screen `from` started, which must be `type`, set up. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        TestBackend.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The shown prompt (GeneralDlg) with this message: its button is clicked. */
    static void answer(String message, int buttonId) {
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        View button = dialog.findViewById(buttonId);
        button.performClick();
        TestBackend.waitUntil(() -> true);
    }

    /** The entry at this position of the shown list (ChoiseListDlg) is picked. */
    static void choose(int position) {
        RecyclerView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        TestBackend.waitUntil(() -> list.getChildCount() > position);
        list.getChildAt(position).findViewById(R.id.ll_choise).performClick();
    }

    /** The first view of this type in the tree. */
    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
