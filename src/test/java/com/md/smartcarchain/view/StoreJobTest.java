/*
 * Exercises store browsing in 天津 for user 801: AllStoreActivity paging and its type filter,
 * SearchActivity with its history tags and hot tags, and StoreDetilActivity's dial and map
 * buttons. Both list screens get the same city and coordinates from inTianjin(). count() reads
 * adapter sizes, and pullUp() fakes a drag that makes TwinklingRefreshLayout load the next page.
 * For searches, RxJava's new-thread scheduler is swapped for an immediate one so answers land in
 * request order, and it is reset even on failure. Short sleeps keep each search's moment distinct
 * for the history order.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity;
import com.md.smartcarchain.view.activity.home.AllStoreActivity;
import com.md.smartcarchain.view.activity.home.SearchActivity;
import com.md.smartcarchain.view.activity.home.StoreDetilActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stores of 天津 (11 seeded, types 1, 2, 3 in turn): the list with paging and type filter, search with history, a store's detail. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobTest {

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    @Test
    public void allStoresPageAndFilterByType() {
        TestBackend.loginAs(801);
        // The list screen needs the city and coordinates carried by inTianjin().
        AllStoreActivity all = Robolectric.buildActivity(AllStoreActivity.class, inTianjin(AllStoreActivity.class)).setup().get();
        // A page holds 10 stores, so the 11 seeded stores need one pull-up to show the last one.
        TestBackend.waitUntil(() -> count(all, R.id.rv_baby_list) == 10);
        pullUp(all.findViewById(R.id.trl_baby_list));
        TestBackend.waitUntil(() -> count(all, R.id.rv_baby_list) == 11);

        filter(all, 2); // 休闲娱乐
        // With the filter set, the list shrinks to 3 stores and the no-data view stays hidden.
        TestBackend.waitUntil(() -> count(all, R.id.rv_baby_list) == 3);
        assertEquals(View.GONE, all.findViewById(R.id.ll_no_data).getVisibility());
        filter(all, 3); // 其他服务: none
        TestBackend.waitUntil(() -> all.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        // Tapping the selected chip again clears the filter, and the list returns to its first
        // page of 10.
        filter(all, 3); // tapped again: no filter
        TestBackend.waitUntil(() -> count(all, R.id.rv_baby_list) == 10);
    }

    @Test
    public void searchKeepsFiveNewestAndOpensAStore() throws Exception {
        TestBackend.loginAs(801);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, inTianjin(SearchActivity.class)).setup().get();
        // Nothing is asserted here; pulling up with no search made must simply not fail or add
        // rows.
        pullUp(search.findViewById(R.id.trl_search_result)); // before any search: nothing to load
        // answered in the order they are made, so that no late answer replaces the next search's
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.immediate());
        // The try block ensures the scheduler hook is reset even if a search throws.
        try {
            // "b" is searched twice; the second search moves it to the front instead of adding a
            // duplicate.
            for (String s : new String[]{"a", "b", "c", "d", "b"}) search(s, search);
        } finally {
            // Restores the default schedulers, so later requests run asynchronously again.
            RxJavaHooks.reset();
        }
        // Keeps the hot-tag tap apart in time from the last typed search.
        Thread.sleep(2);
        ((TagFlowLayout) search.findViewById(R.id.tf2_list)).getChildAt(0).performClick(); // hot tag 汽车生活
        // The hot tag runs a search of its own, which returns 4 stores.
        TestBackend.waitUntil(() -> count(search, R.id.rv_search_result) == 4);
        search("天津", search);
        TestBackend.waitUntil(() -> count(search, R.id.rv_search_result) == 10);
        pullUp(search.findViewById(R.id.trl_search_result));
        TestBackend.waitUntil(() -> count(search, R.id.rv_search_result) == 11);
        // Newest first and capped at five. The searches a, b, c, d, b, 汽车生活, 天津 collapse to this
        // list, and "a" drops off as the oldest.
        assertEquals(Arrays.asList("天津", "汽车生活", "b", "d", "c"), history(search));
        // Clearing the history leaves only the next search in it.
        search.findViewById(R.id.iv_search_history_delete).performClick();
        search("津门", search);
        assertEquals(Arrays.asList("津门"), history(search));

        // The 津门 search matches a single store.
        TestBackend.waitUntil(() -> count(search, R.id.rv_search_result) == 1);
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        assertEquals("天津市和平区南京路1...", ((TextView) results.getChildAt(0).findViewById(R.id.tv_store_addr)).getText()); // 10 of 11
        results.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        // Phone-state permission is granted before the detail screens are built, so the dial
        // button is not held up by a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestBackend.beforeAnswers(() -> { // the dial button before the store has loaded: no number yet
            StoreDetilActivity early = Robolectric.buildActivity(StoreDetilActivity.class, detail).setup().get();
            early.findViewById(R.id.iv_store_tophone).performClick();
            // No intent is started, because the number is not known yet.
            assertNull(shadowOf(early).getNextStartedActivity());
        });
        StoreDetilActivity store = Robolectric.buildActivity(StoreDetilActivity.class, detail).setup().get();
        // The store name filling in marks the detail as loaded.
        TestBackend.waitUntil(() -> ((TextView) store.findViewById(R.id.tv_store_name)).getText().toString().equals("津门洗车"));
        // This store shows one discount.
        assertEquals(1, count(store, R.id.rlv_prefer));
        store.findViewById(R.id.iv_store_tophone).performClick();
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the store's number as a tel: URI.
        assertEquals("tel:022-20000801", dial.getDataString());
        store.findViewById(R.id.iv_store_togo).performClick();
        Intent map = shadowOf(store).getNextStartedActivity();
        assertEquals(H5InteroperateActivity.class.getName(), map.getComponent().getClassName());
        // The map button opens an H5 page whose URL includes the store name.
        assertTrue(map.getStringExtra("url").contains("shopName=津门洗车"));
    }

    private static Intent inTianjin(Class<?> screen) {
        // The coordinates are passed as strings, as the screens read them.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("cityName", "天津")
                .putExtra("dimensionalCoordinates", "39.12").putExtra("longitudeCoordinates", "117.20");
    }

    private static void filter(AllStoreActivity all, int type) {
        // Opens the filter panel, taps the chip at index type, then confirms.
        all.findViewById(R.id.linear_mid_baby).performClick();
        ((TagFlowLayout) all.findViewById(R.id.tfl_add_baby)).getChildAt(type).performClick();
        all.findViewById(R.id.btn_sure_baby).performClick();
    }

    private static void search(String text, SearchActivity search) throws InterruptedException {
        Thread.sleep(2); // searches a person makes are apart in time
        ((EditText) search.findViewById(R.id.et_search_input)).setText(text);
        search.findViewById(R.id.tv_search_done).performClick();
    }

    private static List<String> history(SearchActivity search) {
        // Reads the history tags in display order, which is newest first.
        TagFlowLayout tags = search.findViewById(R.id.tfl_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            out.add(((TextView) tags.getChildAt(i).findViewById(R.id.tv_flow_history_tag)).getText().toString());
        }
        return out;
    }

    static int count(Activity screen, int list) {
        RecyclerView rv = screen.findViewById(list);
        // Before the first answer a list may have no adapter yet, which counts as 0.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** A finger pulling the list up past its end: the layout loads the next page. */
    static void pullUp(TwinklingRefreshLayout layout) {
        // The finger goes down at y = 600 and moves to y = 100 within 50 ms, an upward drag of 500
        // px, then lifts at t + 100 ms.
        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 600, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, 100, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 100, 0));
    }
}
