/*
 * Checks the message centre and push handling against the shared TestBackend, logged in as user
 * 801, whose seeded messages the list shows newest first. One test pages the list to all 16 rows
 * and taps messages one by one through open, checking the screen each starts and its extras. The
 * other drives MyJPushMessageReceiver directly: opening a notification starts the news page and
 * marks the message read, while arrivals re-check the home page's unread dot. Both tests share the
 * backend's rows, and the push test changes message 810's read status as it goes.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.common.constant.ApiConstant;
import com.md.smartcarchain.common.factory.MainFragmentFactory;
import com.md.smartcarchain.common.utils.jpush.JPushSetAliasHelper;
import com.md.smartcarchain.common.utils.jpush.TagAliasOperatorHelper;
import com.md.smartcarchain.view.activity.auth.AuthResultActivity;
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity;
import com.md.smartcarchain.view.activity.home.MainActivity;
import com.md.smartcarchain.view.activity.mine.MineCarBabyActivity;
import com.md.smartcarchain.view.activity.msg.MsgCenterActivity;
import com.md.smartcarchain.view.broadcast.MyJPushMessageReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.NotificationMessage;

/** User 801's 16 seeded messages (ids 801-816, one of each kind; 810 unread): the message centre and push. */
@RunWith(RobolectricTestRunner.class)
public class MsgJobTest {

    @BeforeClass
    public static void backend() {
        // Starts or reuses the one server for the class; loginAs, push and row lookups in both
        // tests all go to it.
        TestBackend.server();
    }

    @Test
    public void listPagesAndEachKindOpensItsScreen() {
        TestBackend.loginAs(801);
        MsgCenterActivity center = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        // The first page holds 10 rows; the pull-up below fetches the other 6, so the count
        // reaches 16.
        TestBackend.waitUntil(() -> StoreJobTest.count(center, R.id.rv_msg_center) == 10);
        StoreJobTest.pullUp(center.findViewById(R.id.trl_msg_center));
        TestBackend.waitUntil(() -> StoreJobTest.count(center, R.id.rv_msg_center) == 16);
        StoreJobTest.pullUp(center.findViewById(R.id.trl_msg_center));
        // A third pull-up finds no more rows; the only sign of that is this toast, and the next
        // line checks that nothing was appended.
        TestBackend.waitUntil(() -> center.getString(R.string.load_no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(16, StoreJobTest.count(center, R.id.rv_msg_center));

        // Each open call taps the row for that message id and returns the intent it started; row
        // position is 816 - id, so 801 is the last row, at position 15.
        assertTrue(open(center, 801, H5InteroperateActivity.class).getStringExtra("url").contains("/#/vip/center"));
        assertEquals("https://h5.example/#/club/detail?userId=801&clubId=1", open(center, 803, H5InteroperateActivity.class).getStringExtra("url"));
        assertEquals(1, open(center, 805, AuthResultActivity.class).getIntExtra("type", 0));
        assertEquals(1, open(center, 806, MainActivity.class).getIntExtra("tab", 0)); // the garage tab
        // A failed authentication goes to the same result screen with type 2 and also carries the
        // car, 7 here.
        Intent failed = open(center, 807, AuthResultActivity.class);
        assertEquals(2, failed.getIntExtra("type", 0));
        assertEquals(7, failed.getLongExtra("carId", 0));
        // The URL carries the client token, so only its tail is compared rather than the whole
        // string.
        assertTrue(open(center, 808, H5InteroperateActivity.class).getStringExtra("url")
                .endsWith("/#/activity/detail?userId=801&token=" + ApiConstant.INSTANCE.getCLIENT_TOKEN() + "&activityId=1"));
        assertEquals("https://h5.example/#/news/detail?userId=801&newsId=3", open(center, 810, H5InteroperateActivity.class).getStringExtra("url"));
        // With a null class, open skips the class check and returns whatever was started next,
        // which must be nothing here.
        assertNull(open(center, 812, null)); // a registration message opens nothing from the list
        assertTrue(open(center, 813, H5InteroperateActivity.class).getStringExtra("url").contains("/#/car/report/month?"));
        // Only the screen class is checked for these two kinds.
        open(center, 814, MainActivity.class);
        open(center, 815, MineCarBabyActivity.class);
    }

    @Test
    public void pushArrivalRefreshesTheCountAndAClickOpensAndReads() {
        // The factory is a singleton across tests, so clearing it makes createFragment(0) below
        // return the page of the MainActivity built here.
        MainFragmentFactory.INSTANCE.remove(); // a new process: no pages of an earlier MainActivity
        TestBackend.loginAs(801);
        // The server pushes message 810 before the home screen loads, so the unread check below
        // finds it and the dot shows.
        TestBackend.server().push(810);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Page 0 of the same factory that MainActivity filled is the home page holding the unread
        // dot.
        View home = MainFragmentFactory.INSTANCE.createFragment(0).requireView();
        TestBackend.waitUntil(() -> home.findViewById(R.id.sdv_msg_unread).getVisibility() == View.VISIBLE);

        Application app = RuntimeEnvironment.getApplication();
        MyJPushMessageReceiver receiver = new MyJPushMessageReceiver();
        NotificationMessage news = new NotificationMessage();
        // The param field is itself a JSON string nested inside the extras, hence the double
        // escaping; id 810 and newsId 3 match the list's message, so the URL must match the one
        // asserted in the list test.
        news.notificationExtras = "{\"messagePushId\":810,\"messageType\":4,\"messageSubType\":1,"
                + "\"param\":\"{\\\"url\\\":\\\"https://h5.example/#/news/detail\\\",\\\"newsId\\\":3}\"}";
        receiver.onNotifyMessageOpened(app, news);
        // The receiver starts screens from the application context, so the intent is read from the
        // application's shadow rather than an activity's.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://h5.example/#/news/detail?userId=801&newsId=3", opened.getStringExtra("url"));
        // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is why it must
        // be set.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Marking as read goes to the server asynchronously, so the test polls the row until
        // readStatus becomes 1.
        TestBackend.waitUntil(() -> readStatus(810) == 1);

        NotificationMessage garbled = new NotificationMessage();
        garbled.notificationExtras = "{not json";
        receiver.onNotifyMessageArrived(app, garbled); // ignored
        receiver.onNotifyMessageArrived(app, new NotificationMessage()); // no extras: ignored
        // A valid arrival triggers a new unread check; 810 is read by now, so the dot hides.
        receiver.onNotifyMessageArrived(app, news);
        TestBackend.waitUntil(() -> home.findViewById(R.id.sdv_msg_unread).getVisibility() == View.GONE);

        // pushed again and not opened: the message centre lists it, and the dot goes once the list has loaded
        TestBackend.server().push(810);
        // This arrival finds 810 unread again after the new push, so the dot comes back.
        receiver.onNotifyMessageArrived(app, news);
        TestBackend.waitUntil(() -> home.findViewById(R.id.sdv_msg_unread).getVisibility() == View.VISIBLE);
        // Only loading the centre's list clears the dot; the activity is left running, not
        // destroyed.
        Robolectric.buildActivity(MsgCenterActivity.class).setup();
        TestBackend.waitUntil(() -> home.findViewById(R.id.sdv_msg_unread).getVisibility() == View.GONE);

        // Setting the alias to the user id can only be observed through the helper's log lines,
        // which the next step searches.
        JPushSetAliasHelper.INSTANCE.onTagAliasAction("801", TagAliasOperatorHelper.ACTION_SET);
        TestBackend.waitUntil(() -> ShadowLog.getLogsForTag("JIGUANG-TagAliasHelper").stream()
                .anyMatch(l -> l.msg.contains("alias='801'")));
        // Destroying the home screen ends it like a screen that was left, before the next test.
        screen.pause().stop().destroy();
    }

    /** Taps the message with this id in the list; the screen it opens, checked to be of the class given. */
    private static Intent open(MsgCenterActivity center, int id, Class<?> target) {
        RecyclerView list = center.findViewById(R.id.rv_msg_center);
        // The list is newest first: 816 sits at position 0 and 801 at position 15, so 816 - id is
        // the position; scrolling binds that row's holder.
        list.scrollToPosition(816 - id);
        // Binding after the scroll may lag a layout pass, so this waits until the holder exists
        // before clicking.
        TestBackend.waitUntil(() -> list.findViewHolderForAdapterPosition(816 - id) != null);
        list.findViewHolderForAdapterPosition(816 - id).itemView.findViewById(R.id.ll_item_msg).performClick();
        // Each call takes the next intent from this activity's queue of started screens, so taps
        // and reads stay paired.
        Intent next = shadowOf(center).getNextStartedActivity();
        if (target != null) assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    private static int readStatus(long messagePushId) {
        // Reads message 810's stored row straight from the server's messages table, independent of
        // any screen.
        return TestBackend.row("messages", "messagePushId", messagePushId).get("readStatus").getAsInt();
    }
}
