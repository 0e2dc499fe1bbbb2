/*
 * Covers three club screens against the shared backend. A newly registered user picks another city
 * and joins a club there, which is checked in the user row. User 1's club list opens a club's web
 * page. User 2 cancels a sign-up after confirming. Lists are read through row, which binds one
 * adapter position into a fresh holder, so each look at the current state needs a new call.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.base.MessageEvent;
import com.md.smartcarchain.common.constant.UserConstant;
import com.md.smartcarchain.common.network.model.ClubData;
import com.md.smartcarchain.common.network.model.LoginBean;
import com.md.smartcarchain.common.network.request.UserLoginRequest;
import com.md.smartcarchain.common.utils.rxbus.RxBus;
import com.md.smartcarchain.presenter.LoginHelper;
import com.md.smartcarchain.presenter.viewinter.LoginView;
import com.md.smartcarchain.view.activity.club.ClubCitySelectActivity;
import com.md.smartcarchain.view.activity.club.ClubSelectActivity;
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity;
import com.md.smartcarchain.view.activity.mine.ActivityMineActivity;
import com.md.smartcarchain.view.activity.mine.ClubMineActivity;
import com.md.smartcarchain.view.activity.setting.SuggestionActivity;
import com.md.smartcarchain.view.ui.dialog.HintDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Clubs: choosing a city and joining a club (ClubSelectActivity, ClubCitySelectActivity; nothing in the app starts the
 * first, so the test does), my clubs (ClubMineActivity, likewise), and my sign-ups (ActivityMineActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ClubJobTest {

    @BeforeClass
    public static void backend() {
        // Called for its side effect, so the backend is up before any screen or login request.
        TestBackend.server();
    }

    /** Row position of the list, bound as the list binds it. */
    static View row(RecyclerView list, int position) {
        // A new holder is created and bound for each call, unattached to the list. Its views carry
        // the click listeners set in binding, but they do not follow later data changes.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A new user, logged in through the app's own login, so the club chosen here is this test's alone. */
    private static void loginNewUser(String phone) {
        // Starts from user 2's session; the login below replaces it, which the wait on a user id
        // above 2 detects.
        TestBackend.loginAs(2);
        // Only a host activity for LoginHelper; the suggestion screen itself is not used.
        Activity host = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        // The callbacks are left empty, because success is read from UserConstant instead.
        LoginHelper login = new LoginHelper(host, new LoginView() {
            public void onTimeTick(long millisUntilFinished) {
            }

            public void onTimeFinish() {
            }

            public void loginSuccess(LoginBean bean) {
            }
        });
        login.onCreate();
        // The code is requested, the wait ends once the backend has recorded one for this phone,
        // and that code is used to log in.
        login.sendCode(new UserLoginRequest(phone, null));
        TestBackend.waitUntil(() -> TestBackend.server().smsCodeFor(phone) != null);
        login.toLogin(new UserLoginRequest(phone, TestBackend.server().smsCodeFor(phone)));
        TestBackend.waitUntil(() -> UserConstant.INSTANCE.getUSER_ID() > 2);
    }

    @Test
    public void chooseCityAndJoinClub() {
        loginNewUser("13900000111");
        long userId = UserConstant.INSTANCE.getUSER_ID();
        // Started directly with Beijing's adcode, since no screen in the app starts it.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ClubSelectActivity.class)
                .putExtra("adcode", "110100").putExtra("cityName", "北京");
        ClubSelectActivity select = Robolectric.buildActivity(ClubSelectActivity.class, start).setup().get();
        RecyclerView same = select.findViewById(R.id.rv_club_select_same);
        TestBackend.waitUntil(() -> same.getAdapter().getItemCount() == 2);
        // The new user has no club yet, so the "mine" section stays hidden.
        assertEquals(View.GONE, select.findViewById(R.id.ll_club_select_mine).getVisibility());

        select.findViewById(R.id.ll_club_select_city).performClick();
        Intent pick = shadowOf(select).getNextStartedActivity();
        assertEquals("110100", pick.getStringExtra("adcode"));
        // The city picker is built from the intent the select screen started, which carries the
        // current adcode.
        ClubCitySelectActivity cities = Robolectric.buildActivity(ClubCitySelectActivity.class, pick).setup().get();
        GridView grid = cities.findViewById(R.id.gv_club_city);
        TestBackend.waitUntil(() -> grid.getAdapter().getCount() == 2);
        // Position 1, the second city, is inflated straight from the grid adapter.
        View panjin = grid.getAdapter().getView(1, null, grid);
        assertEquals("盘锦", ((TextView) panjin.findViewById(R.id.tv_item_club_city_title)).getText().toString());
        panjin.findViewById(R.id.ll_item_club_city).performClick();
        assertTrue(cities.isFinishing());
        // Picking a city closes the picker and reloads the select screen: one club and the new
        // city name.
        TestBackend.waitUntil(() -> same.getAdapter().getItemCount() == 1
                && ((TextView) select.findViewById(R.id.tv_club_select_city)).getText().toString().contains("盘锦"));

        List<Object> chosen = new ArrayList<>();
        // Subscribed before the tap; the joined club is answered on tag 101.
        RxBus.getInstance().toObservable(MessageEvent.class).subscribe(e -> {
            if (e.getTag() == 101) chosen.add(e.getT());
        });
        // Joining asks first in a HintDialog; only after confirming does the screen finish.
        row(same, 0).findViewById(R.id.ll_item_root).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog);
        OrderListJobTest.confirm();
        TestBackend.waitUntil(select::isFinishing);
        assertEquals(3L, ((ClubData) chosen.get(0)).getClubId());
        // The user row now has club 3 and the picked city's adcode 211100 instead of the starting
        // 110100.
        JsonObject u = TestBackend.row("users", "userId", userId);
        assertEquals(3, u.get("clubId").getAsInt());
        assertEquals("211100", u.get("adcode").getAsString());
    }

    @Test
    public void myClubsOpenTheClubPage() {
        TestBackend.loginAs(1);
        ClubMineActivity clubs = Robolectric.buildActivity(ClubMineActivity.class).setup().get();
        RecyclerView groups = clubs.findViewById(R.id.rv_list);
        TestBackend.waitUntil(() -> groups.getAdapter().getItemCount() > 0);
        // User 1's clubs are grouped by area. Each group row holds its own item_list, which row
        // binds the same way.
        View beijing = row(groups, 0);
        assertEquals("北京", ((TextView) beijing.findViewById(R.id.tv_club_area)).getText().toString());
        row(beijing.findViewById(R.id.item_list), 0).findViewById(R.id.ll_item_root).performClick();
        Intent page = shadowOf(clubs).getNextStartedActivity();
        assertEquals(H5InteroperateActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("北京车友会", page.getStringExtra("title"));
        // The web page gets the club name as title and a url ending in the club detail path.
        assertTrue(page.getStringExtra("url").endsWith("h5/#/club/detail"));
    }

    @Test
    public void signUpsOpenAndCancel() {
        TestBackend.loginAs(2);
        ActivityMineActivity signUps = Robolectric.buildActivity(ActivityMineActivity.class).setup().get();
        RecyclerView list = signUps.findViewById(R.id.rv_list);
        // User 2 has one sign-up, and its cancel action shows before cancelling.
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View signUp = row(list, 0);
        assertEquals("红海滩观光", ((TextView) signUp.findViewById(R.id.tv_activity_title)).getText().toString());
        signUp.findViewById(R.id.ll_root_view).performClick();
        Intent page = shadowOf(signUps).getNextStartedActivity();
        assertEquals(H5InteroperateActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("红海滩观光", page.getStringExtra("title"));

        assertEquals(View.VISIBLE, signUp.findViewById(R.id.tv_activity_cancel).getVisibility());
        signUp.findViewById(R.id.tv_activity_cancel).performClick();
        // Cancel asks for confirmation first and reports success with a toast.
        OrderListJobTest.confirm();
        TestBackend.waitUntil(() -> "已取消报名".equals(ShadowToast.getTextOfLatestToast()));
        // The sign-up stays in the list, but a fresh bind shows its cancel action hidden.
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 1
                && row(list, 0).findViewById(R.id.tv_activity_cancel).getVisibility() == View.GONE);
    }
}
