/*
 * Walks one user path from the orders screen into the drive insurance screen, and from there into
 * the call back, special product and policy binding screens. It checks what each screen shows and
 * what the backend then stores. Each next screen is built by hand from the intent the previous one
 * launched. Only the orders screen's controller is kept in a field, so the After method can tear
 * it down. The backend is started once for the class, before any login, and a small recursive
 * helper finds the first list view in a view tree.
 */
package com.md.smartcarchain.view;

import static com.md.smartcarchain.view.OrderFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.md.smartcarchain.R;
import com.md.smartcarchain.TestBackend;
import com.md.smartcarchain.view.activity.common.H5InteroperateActivity;
import com.md.smartcarchain.view.activity.mine.BindOrderActivity;
import com.md.smartcarchain.view.activity.mine.BuyInsureActivity;
import com.md.smartcarchain.view.activity.mine.DriveInsureActivity;
import com.md.smartcarchain.view.activity.mine.MineOrderActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Drive insurance from "my rights" of the insurance order: bind the policy, ask for a call back, the special product. */
@RunWith(RobolectricTestRunner.class)
public class DriveInsureJobTest {

    /**
     * Runs once for the class, so the backend is up before loginAs and before any screen sends a
     * request.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.server();
    }

    /** My orders, destroyed at the end like a screen left: MineOrderFactory keeps its pages until then. */
    private ActivityController<MineOrderActivity> orders;

    /**
     * Runs after every test, even one whose assertions failed; the null check covers a test that
     * failed before the orders screen was built.
     */
    @After
    public void leaveMyOrders() {
        if (orders != null) orders.pause().stop().destroy();
    }

    @Test
    public void bindPolicyAskCallBackAndOpenTheSpecialProduct() throws Exception {
        TestBackend.loginAs(OrderFlow.USER);
        // setup() takes the screen through create, start and resume, so its order pages exist
        // before the page lookup below.
        orders = Robolectric.buildActivity(MineOrderActivity.class).setup();
        MineOrderActivity a = orders.get();
        // Every row on the page that OrderListJobTest.page returns for index 3 is scanned, and a
        // row whose goods name matches has its confirm button clicked; that click is expected to
        // launch DriveInsureActivity, which the next line checks.
        View done = OrderListJobTest.page(a, 3);
        for (int i = 0; i < OrderListJobTest.list(done).getChildCount(); i++) {
            View row = OrderListJobTest.row(done, i);
            if (text(row, R.id.tv_item_goods_name).equals("驾无险 年度保障")) row.findViewById(R.id.btn_item_order_list_sure).performClick();
        }
        // Order 1001 is the seeded insurance order; the same id is checked again in the special
        // product's intent and read back from the backend after binding.
        Intent intent = OrderFlow.started(DriveInsureActivity.class);
        assertEquals(1001, intent.getLongExtra("orderId", 0));
        // Building the screen from the captured intent carries the orderId extra into it, as a
        // real launch would.
        ActivityController<DriveInsureActivity> controller = Robolectric.buildActivity(DriveInsureActivity.class, intent).setup();
        DriveInsureActivity d = controller.get();
        // The price line is filled from the backend's answer, so it is polled first; the button
        // checks after it are only meaningful once that load is in.
        TestBackend.waitUntil(() -> text(d, R.id.tv_project_mesage).equals("原价158.00元，驾无险用户特惠价99.00元"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_button).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_tobuy).getVisibility());

        // a call back about insurance: the notice shows and the server has the request
        d.findViewById(R.id.btn_buy_insure).performClick();
        // The call back screen is built from the intent the click on the drive insurance screen
        // launched.
        BuyInsureActivity buy = Robolectric.buildActivity(BuyInsureActivity.class, OrderFlow.started(BuyInsureActivity.class)).setup().get();
        buy.findViewById(R.id.btn_know).performClick();
        // Idling the main looper runs the pending fragment transaction; without it
        // findFragmentByTag would not yet find the "GeneralDlg" notice.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment notice = (DialogFragment) buy.getSupportFragmentManager().findFragmentByTag("GeneralDlg");
        assertEquals("您的专属保险业务员将电话与您沟通投保事宜,请注意接听!", text(notice.getDialog().getWindow().getDecorView(), R.id.tv_message));
        // Polls the backend's consultations table until a row for order 1001 exists, which is the
        // server's side of the call back request.
        TestBackend.waitUntil(() -> {
            return TestBackend.row("consultations", "orderId", 1001) != null;
        });

        // the special product's page, with the insurance order for its price
        d.findViewById(R.id.btn_tobuy).performClick();
        Intent h5 = OrderFlow.started(H5InteroperateActivity.class);
        assertEquals("特惠产品", h5.getStringExtra("title"));
        assertEquals(1001, h5.getLongExtra("orderId", 0));
        // The special product page's URL must carry goodsId=4, and its title and orderId extras
        // come from the same click.
        assertTrue(h5.getStringExtra("url").contains("goodsId=4"));

        // the policy: number and photo, then bound
        d.findViewById(R.id.btn_bind_order).performClick();
        Intent bindIntent = OrderFlow.started(BindOrderActivity.class);
        BindOrderActivity bind = Robolectric.buildActivity(BindOrderActivity.class, bindIntent).setup().get();
        // The order number field arrives prefilled from the order; the policy number field is
        // separate and starts empty.
        assertEquals("202406010001", text(bind, R.id.et_order_no));
        bind.findViewById(R.id.btn_bind).performClick();
        // The bind button validates in order: the policy number first, then the photo, so each
        // toast appears only once the earlier field is filled.
        assertEquals("请填写保单单号", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_order_num)).setText("PICC2024001");
        bind.findViewById(R.id.btn_bind).performClick();
        assertEquals("请上传保单图片", ShadowToast.getTextOfLatestToast());
        AuthJobTest.pickPhoto(bind, R.id.iv_logo);
        // The photo upload finishes asynchronously, so the image value is polled before the final
        // bind click; binding earlier would hit the photo check again.
        TestBackend.waitUntil(() -> bind.getInsuranceOrderImg() != null);
        bind.findViewById(R.id.btn_bind).performClick();
        // The bind screen finishes only after a successful bind, so the backend is read only after
        // that point.
        TestBackend.waitUntil(bind::isFinishing);
        assertEquals("PICC2024001", OrderFlow.order(1001).get("insuranceOrderNo").getAsString());
        assertEquals(bind.getInsuranceOrderImg(), OrderFlow.order(1001).get("insuranceOrderImg").getAsString());

        // Pausing and resuming the still-open drive insurance screen is what brings it to the
        // bound state: the message becomes visible and the button bar is gone.
        controller.pause().resume();
        TestBackend.waitUntil(() -> d.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.ll_button).getVisibility());
    }

    /**
     * Depth-first search in child order that also checks the root itself; it returns the first
     * ListView met, or null when the tree has none.
     */
    static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
