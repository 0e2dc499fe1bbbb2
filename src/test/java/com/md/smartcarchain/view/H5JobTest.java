/*
 * Drives the app's web screens under Robolectric: the plain agreement page, the bridge page opened
 * from a home banner and from the store detail screen, and the partner X5 page. Page-to-app calls
 * go through js(), which runs each call on its own thread as a page would and then drains the main
 * looper, so any UI work the call posts is done before the assertions. storeLocationPage() reaches
 * a bridge page by a real user path, and install() fixes which map apps the package manager
 * reports. Location answers, web client callbacks and activity results are fed in through shadows
 * and reflection.
 */
package com.md.smartcarchain.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.base.MHDX5WebViewActivity;
import com.md.smartcarchain.base.sanfang.ServicesX5WebControl;
import com.md.smartcarchain.common.constant.ApiConstant;
import com.md.smartcarchain.common.constant.UserConstant;
import com.md.smartcarchain.common.factory.MainFragmentFactory;
import com.md.smartcarchain.common.network.model.UserAuthBean;
import com.md.smartcarchain.common.network.request.GoodsRequest;
import com.md.smartcarchain.common.network.request.SettlementParams;
import com.md.smartcarchain.common.utils.maputils.utils.LocationUtils;
import com.md.smartcarchain.common.utils.maputils.utils.MapUtils;
import com.md.smartcarchain.presenter.CommonHelper;
import com.md.smartcarchain.view.activity.auth.AuthActivity;
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity;
import com.md.smartcarchain.view.activity.common.WebViewActivity;
import com.md.smartcarchain.view.activity.home.MainActivity;
import com.md.smartcarchain.view.activity.home.StoreDetilActivity;
import com.md.smartcarchain.view.activity.login.LoginActivity;
import com.md.smartcarchain.view.activity.mine.ActivityMineActivity;
import com.md.smartcarchain.view.activity.mine.MineOrderActivity;
import com.md.smartcarchain.view.activity.order.OrderSettlementActivity;
import com.md.smartcarchain.view.ui.dialog.DialogUIUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** H5 pages: the plain page (WebViewActivity), the page with the JS bridge (H5InteroperateActivity), the X5 page. */
@RunWith(RobolectricTestRunner.class)
public class H5JobTest {

    /**
     * Runs once for the class, so every login and page request below has a backend to talk to.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /** A page's call into the bridge: on the web view's own thread, as a page makes it. */
    static void js(Runnable call) {
        // An exception thrown on the bridge thread would not reach JUnit, so it is caught there
        // and kept here.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        bridge.start();
        try {
            // Blocks until the call has returned, so its effects are in place before the looper is
            // drained.
            bridge.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Rethrows a bridge failure on the test thread with the original as its cause, so the test
        // fails at the call that broke.
        if (failure.get() != null) throw new AssertionError("bridge call failed", failure.get());
        // Bridge methods that post to the main thread only take effect once the main looper runs,
        // which this forces before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A screen's private field: the location helper that gets the location SDK's answer. */
    static Object field(Object o, String name) {
        // ReflectionHelpers reads the field by name regardless of visibility; callers cast the
        // result to the type they expect.
        return ReflectionHelpers.getField(o, name);
    }

    @Test
    public void agreementPageLoadsReloadsShowsErrorsAndGoesBack() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView agreement = login.findViewById(R.id.tv_register_agreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent next = shadowOf(login).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        String url = ApiConstant.INSTANCE.getHOST_H5() + "/#/agreement/service";
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals(login.getString(R.string.login_agreement_content), ((TextView) page.findViewById(R.id.tv_head_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.sdv_head_right).getVisibility());
        // The activity itself is registered under the name "android", so the page's calls, such as
        // onBack below, land on the activity.
        assertSame(page, shadow.getJavascriptInterface("android"));

        // a failed load: the error view; a tap on it reloads; the next page start clears it
        shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty_error).getVisibility());
        assertEquals("网页加载失败，请稍后重试", ((TextView) page.findViewById(R.id.tv_error_dec)).getText().toString());
        assertEquals(View.INVISIBLE, web.getVisibility());
        page.findViewById(R.id.ll_empty_error).performClick();
        // The reload counter is cumulative: the error view's tap makes 1, and the pull to refresh
        // further down makes 2.
        assertEquals(1, shadow.getReloadInvocations());
        // A new page start hides the error root and shows the web view again, so a reload that
        // starts clears the error.
        shadow.getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.GONE, page.findViewById(R.id.rl_empty_root).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        ((TwinklingRefreshLayout) page.findViewById(R.id.trl_webview)).startRefresh();
        assertEquals(2, shadow.getReloadInvocations());

        // back: the page's history first, then out of the screen (the page's own back button too)
        shadow.setCanGoBack(true);
        // With history available, the header back goes back inside the page and the screen stays
        // open.
        page.findViewById(R.id.sdv_head_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        // With no history left, the page's own back call through the bridge finishes the screen.
        js(page::onBack);
        assertTrue(page.isFinishing());
    }
    /** Home banners: one opens the H5 page with a header (title, page titles, back, file chooser, errors), one the partner page. */
    @Test
    public void homeBannersOpenTheH5PageAndThePartnerPage() {
        TestBackend.loginAs(1);
        // Clearing the shared tab fragments makes this MainActivity create its own pages instead
        // of reusing an earlier screen's.
        MainFragmentFactory.INSTANCE.remove(); // a new process: no pages of an earlier MainActivity
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        // The fix is fed only once the home page's location helper has a listener set; it is
        // reached through two private fields.
        TestBackend.waitUntil(() -> field(field(home, "mLocationUtils"), "mListener") != null);
        AMapLocation fix = new AMapLocation("gps"); // the location SDK's answer: Beijing
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setCity("北京市");
        ((LocationUtils) field(home, "mLocationUtils")).onLocationChanged(fix);
        // The banner's ViewPager is the first child of the banner view; the wait needs two adapter
        // items and two laid-out children, so both pages can be clicked.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.cb_home_banner)).getChildAt(0);
        TestBackend.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the screens' own permission requests
        pager.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(H5InteroperateActivity.class.getName(), next.getComponent().getClassName());
        H5InteroperateActivity h5 = Robolectric.buildActivity(H5InteroperateActivity.class, next).setup().get();
        WebView web = h5.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        TextView title = h5.findViewById(R.id.tv_head_title);
        assertEquals(TestBackend.server().url() + "h5/#/news/detail?newsId=1", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, h5.findViewById(R.id.ll_head_root).getVisibility());
        assertEquals("新用户专享", title.getText().toString());
        // The page's own title replaces the banner title in the header as soon as the chrome
        // client reports it.
        shadow.getWebChromeClient().onReceivedTitle(web, "资讯");
        assertEquals("资讯", title.getText().toString());

        // the page asks for files: the picks go back to it
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // Returning true means the page's file request is handled; the pick comes back as an
        // activity result and is passed to the callback given here.
        assertTrue(shadow.getWebChromeClient().onShowFileChooser(web, picked::set, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        ShadowActivity.IntentForResult chooser = shadowOf(h5).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/external/images/1");
        // receiveResult sends the result to the activity for the intent it started, which then
        // hands the picked URI to the page's callback.
        shadowOf(h5).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, picked.get()[0]);
        AtomicReference<Uri> one = new AtomicReference<>();
        // The single-URI callback path is checked the same way, with the same photo.
        shadow.getWebChromeClient().openFileChooser(one::set, "image/*", "");
        shadowOf(h5).receiveResult(shadowOf(h5).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, one.get());

        // An error on the loaded URL shows the error view, and back with history still goes back
        // in the page rather than closing the screen.
        shadow.getWebViewClient().onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, h5.findViewById(R.id.ll_empty_error).getVisibility());
        shadow.setCanGoBack(true);
        h5.findViewById(R.id.sdv_head_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(h5.isFinishing());

        // the partner platform's page, with its link handling named by class
        pager.getChildAt(1).performClick();
        next = shadowOf(main).getNextStartedActivity();
        // The second banner opens the X5 screen instead, at the VIP centre path on the test
        // server.
        assertEquals(MHDX5WebViewActivity.class.getName(), next.getComponent().getClassName());
        MHDX5WebViewActivity x5 = Robolectric.buildActivity(MHDX5WebViewActivity.class, next).setup().get();
        WebView x5web = (WebView) x5.findViewById(R.id.wv_x5);
        assertEquals(TestBackend.server().url() + "h5/#/vip/center", shadowOf(x5web).getLastLoadedUrl());
        shadowOf(x5web).getWebChromeClient().onReceivedTitle(x5web, "会员中心");
        assertEquals("会员中心", ((TextView) x5.findViewById(R.id.tv_x5_title)).getText().toString());
        WebViewClient links = shadowOf(x5web).getWebViewClient();
        // The X5 screen's link handling is a ServicesX5WebControl: a web URL stays in the view
        // (false), while a tel: link is taken over (true) and opened as an intent with that URI.
        assertTrue(links instanceof ServicesX5WebControl);
        assertFalse(links.shouldOverrideUrlLoading(x5web, TestBackend.server().url() + "h5/#/about"));
        assertTrue(links.shouldOverrideUrlLoading(x5web, "tel:4000000000"));
        assertEquals(Uri.parse("tel:4000000000"), shadowOf(x5).getNextStartedActivity().getData());
        // With no history set, back leaves the X5 screen.
        x5.onBackPressed();
        assertTrue(x5.isFinishing());
    }

    /** The store's location page, as StoreDetilActivity opens it: token and user in its URL. */
    static H5InteroperateActivity storeLocationPage() {
        StoreDetilActivity store = Robolectric.buildActivity(StoreDetilActivity.class, new Intent().putExtra("storeId", 1)).setup().get();
        TextView name = store.findViewById(R.id.tv_store_name);
        // The store's name is polled first because it goes into the location page's URL as
        // shopName.
        TestBackend.waitUntil(() -> name.length() > 0);
        store.findViewById(R.id.iv_store_togo).performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        String url = next.getStringExtra("url");
        // Only the prefix is compared, so any parameters after shopName are allowed; the token and
        // user id come from the logged-in state.
        assertTrue(url, url.startsWith(ApiConstant.INSTANCE.getHOST_H5() + "/#/address/detail?token=" + ApiConstant.INSTANCE.getCLIENT_TOKEN()
                + "&userId=" + UserConstant.INSTANCE.getUSER_ID() + "&shopName=" + name.getText()));
        H5InteroperateActivity h5 = Robolectric.buildActivity(H5InteroperateActivity.class, next).setup().get();
        // The bridge page loads exactly the URL it was given in its intent.
        assertEquals(url, shadowOf((WebView) h5.findViewById(R.id.web_view)).getLastLoadedUrl());
        return h5;
    }

    /** The map apps on the phone: just these. */
    static void install(String... packages) {
        // Both map packages are removed before the given ones are added, so with no arguments
        // neither map app is installed.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String p : new String[]{MapUtils.GAODE_PKG, MapUtils.BAIDU_PKG}) pm.removePackage(p);
        for (String p : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = p;
            pm.installPackage(info);
        }
    }

    /** Navigation (the bottom chooser) and the map guide hand the point to the map apps; Baidu's gets it in BD-09. */
    @Test
    public void storePageNavigatesAndGuidesWithTheMapApps() {
        TestBackend.loginAs(2);
        H5InteroperateActivity h5 = storeLocationPage();
        // With no map app installed, choosing AMap only shows a download hint and the chooser
        // stays open for the later clicks.
        install();
        // toEvokeEvent takes longitude first and then latitude, so 116.46 comes back as dlon and
        // 39.9087 as dlat.
        js(() -> h5.toEvokeEvent(116.46, 39.9087));
        DialogFragment chooser = (DialogFragment) h5.getSupportFragmentManager().findFragmentByTag("ChooseNavigationBottomDialog");
        chooser.getDialog().findViewById(R.id.tv_amap).performClick();
        assertEquals("请先下载此地图app", ShadowToast.getTextOfLatestToast());
        install(MapUtils.GAODE_PKG, MapUtils.BAIDU_PKG);
        chooser.getDialog().findViewById(R.id.tv_amap).performClick();
        Intent amap = shadowOf(h5).getNextStartedActivity();
        assertEquals(MapUtils.GAODE_PKG, amap.getPackage());
        assertEquals("39.9087", amap.getData().getQueryParameter("dlat"));
        assertEquals("116.46", amap.getData().getQueryParameter("dlon"));
        chooser.getDialog().findViewById(R.id.tv_baidu).performClick();
        Intent baidu = shadowOf(h5).getNextStartedActivity();
        assertEquals(MapUtils.BAIDU_PKG, baidu.getPackage());
        // Baidu's destination is kept so it can be compared with the guide's converted point
        // further down.
        String destination = baidu.getData().getQueryParameter("destination");
        // The dismiss option closes the chooser; the looper idle lets the fragment removal run
        // before the null check.
        chooser.getDialog().findViewById(R.id.tv_dis).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(h5.getSupportFragmentManager().findFragmentByTag("ChooseNavigationBottomDialog"));
        // turned while it is open: Android builds the chooser again, with the same point
        ActivityController<H5InteroperateActivity> turned = Robolectric.buildActivity(H5InteroperateActivity.class, h5.getIntent()).setup();
        js(() -> turned.get().toEvokeEvent(116.46, 39.9087));
        turned.recreate();
        DialogFragment rebuilt = (DialogFragment) turned.get().getSupportFragmentManager().findFragmentByTag("ChooseNavigationBottomDialog");
        rebuilt.getDialog().findViewById(R.id.tv_amap).performClick();
        assertEquals("39.9087", shadowOf(turned.get()).getNextStartedActivity().getData().getQueryParameter("dlat"));

        // the map guide: AMap first (its own coordinates), else Baidu (converted), else a hint
        js(() -> h5.toMapGuide("39.9087", "116.46"));
        Uri guide = shadowOf(h5).getNextStartedActivity().getData();
        assertEquals("androidamap", guide.getScheme());
        assertEquals("39.9087", guide.getQueryParameter("lat"));
        assertEquals("116.46", guide.getQueryParameter("lon"));
        // With only Baidu installed, the point goes out converted to BD-09 in its location
        // parameter, as latitude,longitude.
        install(MapUtils.BAIDU_PKG);
        js(() -> h5.toMapGuide("39.9087", "116.46"));
        String location = shadowOf(h5).getNextStartedActivity().getData().getQueryParameter("location");
        // GCJ-02 (39.9087, 116.46) is BD-09 (39.91435, 116.46661), the same point on both paths
        String[] bd = location.split(",");
        // A tolerance of 0.00001 checks five decimals of the converted latitude and longitude.
        assertEquals(39.91435, Double.parseDouble(bd[0]), 0.00001);
        assertEquals(116.46661, Double.parseDouble(bd[1]), 0.00001);
        // Navigation's Baidu destination must start with the same converted pair, so both paths
        // convert the point the same way.
        assertTrue(destination, destination.startsWith("latlng:" + location + "|"));
        install();
        js(() -> h5.toMapGuide("39.9087", "116.46"));
        // With neither app installed, the guide only shows a hint.
        assertEquals(h5.getString(R.string.no_map_guide), ShadowToast.getTextOfLatestToast());

        // with no location, navigation asks for it; "not now" leaves the page
        AMapLocation refused = new AMapLocation("gps");
        // A location answer with the permission error code leaves the page without a location.
        refused.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        ((LocationUtils) field(h5, "mLocationUtils")).onLocationChanged(refused);
        // the prompt is kept across pages: one left open on a page that has closed is let be
        ActivityController<AppCompatActivity> left = Robolectric.buildActivity(AppCompatActivity.class).setup();
        DialogUIUtil.showNoLocationDialog(left.get());
        left.destroy();
        // Asking for navigation now opens the "GeneralDlg" prompt instead of the chooser, and its
        // negative button finishes the page.
        js(() -> h5.toEvokeEvent(116.46, 39.9087));
        DialogFragment ask = (DialogFragment) h5.getSupportFragmentManager().findFragmentByTag("GeneralDlg");
        ask.getDialog().findViewById(R.id.btn_negative).performClick();
        assertTrue(h5.isFinishing());
    }
    /** Goods → OrderSettlementActivity through the auth check; its other branches send to the missing auth step. */
    @Test
    public void goodsPageChecksAuthBeforeTheSettlement() {
        TestBackend.loginAs(1);
        H5InteroperateActivity h5 = storeLocationPage();
        // The goods are passed as a JSON array; each item becomes a GoodsRequest in the settlement
        // intent, here (1, 1, 11), with orderType 1.
        js(() -> h5.toSettelmentPage(1, "[{\"goodsId\":1,\"goodsTypeId\":1,\"goodsSkuId\":11}]"));
        // The auth check goes to the backend, so the launch is polled rather than read at once.
        TestBackend.waitUntil(() -> shadowOf(h5).peekNextStartedActivity() != null);
        Intent next = shadowOf(h5).getNextStartedActivity();
        assertEquals(OrderSettlementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("orderType", 0));
        assertEquals(new GoodsRequest(1, 1, 11), next.<GoodsRequest>getParcelableArrayListExtra("goodsRequest").get(0));

        // A helper built on the page itself runs the auth branches directly, without going through
        // the backend.
        CommonHelper helper = new CommonHelper(h5, h5);
        SettlementParams goods = new SettlementParams(1, new ArrayList<>());
        int[][] cases = {{0, 0, 0, 0}, {0, 200, 1, 0}, {200, 0, 2, 1}}; // user, car -> auth type, page
        String[] hints = {"您需要先提交实名认证和车辆认证。", "您需要先提交实名认证。", "您需要先提交车辆认证。"};
        for (int i = 0; i < cases.length; i++) {
            // The car value goes in the bean's second slot and the user value in its fourth; for
            // example {0, 200, 1, 0} passes car 200 and user 0, which must prompt for real-name
            // auth only and open the auth screen with type 1, page 0.
            helper.selectGoodsJump(new UserAuthBean("", cases[i][1], "", cases[i][0]), goods);
            Dialog hint = ShadowDialog.getLatestDialog();
            assertEquals(hints[i], ((TextView) hint.findViewById(R.id.tv_hint_message)).getText().toString());
            // The OK button leads to the auth screen at the step the hint names.
            hint.findViewById(R.id.tv_hint_ok).performClick();
            Intent auth = shadowOf(h5).getNextStartedActivity();
            assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
            assertEquals(cases[i][2], auth.getIntExtra("type", -1));
            assertEquals(cases[i][3], auth.getIntExtra("pageIndex", -1));
        }
    }

    /** The page pays an order with Alipay: unpaid stays on the page, paid goes to my orders. */
    @Test
    public void orderPagePaysWithAlipay() {
        TestBackend.loginAs(1301);
        H5InteroperateActivity h5 = storeLocationPage();
        // The first payment runs with resultStatus at 6001, the value the finally block restores,
        // so the page reports the payment as not completed and stays open.
        js(() -> h5.toPayment("1301", "202405131301", "alipay"));
        TestBackend.waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(h5.isFinishing());
        // Status 9000 counts as paid, so the second attempt finishes the page and opens my orders.
        PayTask.resultStatus = "9000";
        try {
            js(() -> h5.toPayment("1301", "202405131301", "alipay"));
            TestBackend.waitUntil(h5::isFinishing);
        } finally {
            // Restored in finally, so a failing wait cannot leave later tests seeing a paid
            // result.
            PayTask.resultStatus = "6001";
        }
        assertEquals(MineOrderActivity.class.getName(), shadowOf(h5).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page's other calls: sign-up auth, status bar text, share, call, VIP centre (its URL with user and token), my sign-ups. */
    @Test
    public void activityPageAuthShareCallVipAndMySignUps() {
        TestBackend.loginAs(2);
        H5InteroperateActivity h5 = storeLocationPage();
        // Sign-up auth asks for confirmation first; OK opens the auth screen with type 1.
        js(() -> h5.toSignupAuth(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_ok).performClick();
        Intent auth = shadowOf(h5).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(1, auth.getIntExtra("type", -1));

        js(() -> h5.onStatusBarStyle(1));
        // Style 1 sets the light status bar flag and style 0 clears it; only that bit is checked.
        assertTrue((h5.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        js(() -> h5.onStatusBarStyle(0));
        assertEquals(0, h5.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Sharing is answered with a not-supported toast whatever the share data holds.
        js(() -> h5.toShare("{\"shareTitle\":\"活动\",\"shareUrl\":\"https://h5.example/a\"}"));
        assertEquals("暂不支持分享", ShadowToast.getTextOfLatestToast());

        // The call prompt shows the page's message, and OK dials the given number.
        js(() -> h5.toCall("拨打门店电话？", "010-88886666"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_ok).performClick();
        Intent dial = shadowOf(h5).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:010-88886666"), dial.getData());

        js(() -> h5.toVipCenter("升级为高级会员？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_ok).performClick();
        Intent vip = shadowOf(h5).getNextStartedActivity();
        assertEquals(H5InteroperateActivity.class.getName(), vip.getComponent().getClassName());
        // The expected URL uses user 2's id and the token read from the second row of the
        // backend's users table, plus vipType=2.
        assertEquals(ApiConstant.INSTANCE.getHOST_H5() + "/#/vip/center?userId=2&token=" + TestBackend.server().table("users").get(1)
                .getAsJsonObject().get("token").getAsString() + "&vipType=2", vip.getStringExtra("url"));

        // My sign-ups opens the activities screen and also finishes this page.
        js(h5::toMineSignup);
        assertEquals(ActivityMineActivity.class.getName(), shadowOf(h5).getNextStartedActivity().getComponent().getClassName());
        assertTrue(h5.isFinishing());
    }
}
