/*
 * Pays an unpaid device order, opens it from the to-activate page of My orders, and drives
 * BindDeviceActivity in order. First a code the server rejects, then the code decoded from a
 * synthetic camera frame fed to ScanQRCodeActivity, then a car picked from the car list while the
 * bind screen is stopped. The final bind is checked in the stored order and in the list, which
 * reloads. The frame helper builds the NV21 preview image from text.
 */
package com.md.smartcarchain.view;

import static com.md.smartcarchain.view.OrderFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.car.CarListActivity;
import com.md.smartcarchain.view.activity.mine.MineOrderActivity;
import com.md.smartcarchain.view.activity.order.BindDeviceActivity;
import com.md.smartcarchain.view.activity.order.ScanQRCodeActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** A paid device order is activated: the code typed or scanned, the car picked, the device bound. */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceJobTest {
    /**
     * The device code the QR frame encodes and the code the final bind stores.
     */
    private static final String CODE = "MD0000000010";

    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /** My orders, destroyed at the end like a screen left: MineOrderFactory keeps its pages until then. */
    private ActivityController<MineOrderActivity> orders;

    @After
    public void leaveMyOrders() {
        // Null when the test failed before My orders was built; otherwise the screen is taken down
        // through pause, stop and destroy.
        if (orders != null) orders.pause().stop().destroy();
    }

    @Test
    public void scannedDeviceBindsToThePickedCar() throws Exception {
        TestBackend.loginAs(OrderFlow.USER);
        // The order is created unpaid, then marked paid by its orderNo, which puts it on the
        // to-activate page.
        Intent pay = OrderFlow.unpaidDeviceOrder();
        long orderId = pay.getLongExtra("orderId", 0);
        TestBackend.server().notifyPaid(pay.getStringExtra("orderNo"));

        orders = Robolectric.buildActivity(MineOrderActivity.class).setup();
        MineOrderActivity a = orders.get();
        // Page 2 holds the orders to activate; its row count is kept to check the reload after
        // binding.
        View toActivate = OrderListJobTest.page(a, 2);
        int rows = OrderListJobTest.list(toActivate).getAdapter().getItemCount();
        OrderListJobTest.row(toActivate, 0).findViewById(R.id.btn_item_order_list_sure).performClick();
        Intent intent = OrderFlow.started(BindDeviceActivity.class);
        // The intent carries the order id and goodsTypeId "1".
        assertEquals(orderId, intent.getLongExtra("orderId", 0));
        assertEquals("1", intent.getStringExtra("goodsTypeId"));
        ActivityController<BindDeviceActivity> controller = Robolectric.buildActivity(BindDeviceActivity.class, intent).setup();
        BindDeviceActivity b = controller.get();
        // The bind screen loads the default car first; its plate appearing marks the screen as
        // ready.
        TestBackend.waitUntil(() -> text(b, R.id.tv_item_car_no).equals("京B10010"));

        // a typed code the server does not know
        EditText code = b.findViewById(R.id.et_bind_device_input);
        code.setText("MD0000009999");
        b.findViewById(R.id.btn_bind_device).performClick();
        TestBackend.waitUntil(() -> "设备码无效或已被绑定".equals(ShadowToast.getTextOfLatestToast()));

        // the code scanned from the device's QR code
        b.findViewById(R.id.iv_bind_device_scan).performClick();
        // Permissions are granted before the scanner is built, so its setup can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class, OrderFlow.started(ScanQRCodeActivity.class))
                .setup().get();
        // Running the main looper for a second lets the scanner view open its camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The camera sits in a private field of the scanner view; its preview size sets the
        // frame's width and height.
        Camera camera = ReflectionHelpers.getField(scan.findViewById(R.id.zxingview), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Decoding this frame fills the code field on the bind screen and closes the scanner.
        shadowOf(camera).invokePreviewCallback(frame(CODE, size.width, size.height));
        TestBackend.waitUntil(() -> code.getText().toString().equals(CODE));
        assertTrue(scan.isFinishing());

        // another car, picked in the car list while this screen waits
        b.findViewById(R.id.ll_item_car_right).performClick();
        // The bind screen is paused and stopped while the car list covers it, then restarted and
        // resumed, so the picked car has to survive that cycle.
        controller.pause().stop();
        OrderFlow.pickCar(OrderFlow.started(CarListActivity.class), "辽C10011");
        shadowOf(Looper.getMainLooper()).idle();
        controller.restart().resume();
        Thread.sleep(300); // a reload of the default car would answer by now
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("辽C10011", text(b, R.id.tv_item_car_no));

        b.findViewById(R.id.btn_bind_device).performClick();
        TestBackend.waitUntil(b::isFinishing);
        JsonObject order = OrderFlow.order(orderId);
        assertEquals(200, order.get("orderStatus").getAsInt());
        assertEquals(CODE, order.get("deviceNo").getAsString());
        assertEquals(11, order.get("carId").getAsLong());
        // the list reloads: the order left "to activate"
        TestBackend.waitUntil(() -> OrderListJobTest.list(toActivate).getAdapter().getItemCount() == rows - 1);
        assertFalse(a.isFinishing());
    }

    /** A camera preview frame (NV21) showing the QR code of text. */
    static byte[] frame(String text, int width, int height) throws Exception {
        // The QR square is as large as the shorter side. For a 640×480 frame, side is 480, the
        // buffer is 640·480·3/2 = 460800 bytes, and the square starts 80 pixels in.
        int side = Math.min(width, height);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 puts width·height luma bytes first, then half as many chroma bytes. Filling with
        // 0xFF makes the frame white, and only the luma of the dark modules is set to 0.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // The row offset y·width keeps the square top-aligned, and (width − side)/2
                // centres it horizontally.
                if (m.get(x, y)) nv21[y * width + x + (width - side) / 2] = 0;
            }
        }
        return nv21;
    }
}
