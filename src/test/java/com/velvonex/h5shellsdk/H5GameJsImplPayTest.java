/*
 * Calls the page bridge's buy and upload calls on a logged-in GamePage whose store is a recording
 * Store subclass of VqsManager, and checks what reaches the store and the log. Each buy goes to
 * Store.Pay, which either reports success itself or leaves the order unpaid through VqsManager.
 * The plug-in's pay is also called directly with unreadable pay data. Further tests cover Back
 * with its exit dialog, and how pause and resume reach the page and the store. useStore is static
 * state on GamePage, so it is reset after every test.
 */
package com.velvonex.h5shellsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.dalreno.sdk.VqsManager;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.plugin.QishiSDKPlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The page's pay and role-data calls, the lifecycle, and Back. */
@RunWith(RobolectricTestRunner.class)
public class H5GameJsImplPayTest {

    /**
     * Role-data template: String.format fills %d with the action code. The inner object is the
     * string value of params, so every quote is escaped twice.
     */
    private static final String ROLE = "{\"params\":\"{\\\"action\\\":%d,\\\"server_id\\\":\\\"s1\\\",\\\"server_name\\\":\\\"一服\\\","
            + "\\\"role_id\\\":\\\"r9\\\",\\\"role_name\\\":\\\"hero\\\",\\\"role_level\\\":\\\"12\\\",\\\"party_name\\\":\\\"guild\\\","
            + "\\\"vip_level\\\":\\\"3\\\",\\\"balance\\\":\\\"100\\\",\\\"role_create_time\\\":\\\"1700000000\\\",\\\"role_update_time\\\":\\\"1700000500\\\"}\"}";

    /** The store stand-in, made to pay by the test, recording what reaches it. */
    static class Store extends VqsManager {
        /**
         * When pays is true, Pay reports PaySuccess itself; otherwise it falls back to
         * VqsManager.Pay, which always reports PayFailure.
         */
        boolean pays;
        /**
         * Each Pay and onPause call is recorded in the order it arrives, and the tests read
         * entries by index.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void Pay(String money, String productName, String orderId, String customParameter) {
            // The entry holds money, product name and customParameter. The page's order id arrives
            // as customParameter: order G1 is recorded as "Pay 6 60 gems G1".
            calls.add("Pay " + money + " " + productName + " " + customParameter);
            if (pays) {
                payListener.PaySuccess("paid");
            } else {
                super.Pay(money, productName, orderId, customParameter);
            }
        }

        @Override
        public void onPause() {
            calls.add("onPause");
        }
    }

    /**
     * JUnit builds a new test instance for each test, so calls starts empty and pays starts false
     * every time.
     */
    private final Store store = new Store();

    /**
     * The store is registered before GamePage is built so that the launch uses it. The login
     * answer is read before returning.
     */
    private GamePage loggedIn() throws Exception {
        GamePage.useStore(store);
        GamePage page = new GamePage();
        page.loaded("http://");
        page.page(b -> b.login("{\"callback\":\"onLogin\"}"));
        page.loaded("javascript:onLogin(");
        return page;
    }

    /**
     * real_pay_money is given in cents and the store receives whole units: 600 arrives as money 6,
     * 1200 as 12. The method returns the callback URL.
     */
    private static String buy(GamePage page, String callback, int cents, String orderId) {
        page.page(b -> b.buy("{\"callback\":\"" + callback + "\",\"params\":\"{\\\"real_pay_money\\\":" + cents
                + ",\\\"order_id\\\":\\\"" + orderId + "\\\",\\\"product_id\\\":\\\"p60\\\",\\\"product_count\\\":1,"
                + "\\\"product_name\\\":\\\"60 gems\\\",\\\"role_uid\\\":\\\"r9\\\",\\\"server_id\\\":\\\"s1\\\"}\"}"));
        return page.loaded("javascript:" + callback + "(");
    }

    @After
    public void restoreStore() throws Exception {
        // Resets the shared store after every test, also when the test failed.
        GamePage.useStore(null);
    }

    @Test
    public void buyIsUnpaidByTheStoreAndPaidWhenTheStorePays() throws Exception {
        GamePage page = loggedIn();
        assertTrue(buy(page, "onUnpaid", 600, "G1").contains("\"ret\":0"));
        assertEquals("Pay 6 60 gems G1", store.calls.get(0));

        store.pays = true;
        assertTrue(buy(page, "onPaid", 1200, "G2").contains("\"ret\":1"));
        assertEquals("Pay 12 60 gems G2", store.calls.get(1));
        assertTrue(GamePage.logged("orderid = G2"));
    }

    @Test
    public void aRefusedOrderNeverReachesTheStoreAndUnreadablePayDataFails() throws Exception {
        GamePage page = loggedIn();
        // An order of 50 cents is refused before Pay is called, so calls stays empty and the page
        // gets ret 0.
        assertTrue(buy(page, "onRefused", 50, "G3").contains("\"ret\":0"));
        assertTrue(store.calls.isEmpty());

        List<Integer> events = new ArrayList<>();
        AbsSDKPlugin plugin = new QishiSDKPlugin(page.activity);
        // The plug-in is attached with an empty server address and a listener that records event
        // codes. Once the looper runs, unreadable server pay data gives a single event, code 21,
        // and Pay is never called.
        plugin.attach(new SDKConfig(), "", (code, extra) -> events.add(code));
        PayParams unreadable = new PayParams();
        unreadable.setServerPayData("not json");
        plugin.pay(page.activity, unreadable);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(21), events);
        assertTrue(store.calls.isEmpty());
    }

    @Test
    public void roleAndBuyDataReachTheLayersAndTheExitCarriesTheRole() throws Exception {
        GamePage page = loggedIn();
        // Action 2 is logged as type=createRole, together with the role and server fields.
        page.page(b -> b.uploadUserData(String.format(ROLE, 2)));
        assertTrue(GamePage.logged("submitGameInfo GameInfo{roleId=r9, roleName=hero, roleLevel=12, serverId=s1"));
        assertTrue(GamePage.logged("type=createRole"));
        // An empty balance is sent as 0.
        page.page(b -> b.uploadUserData(String.format(ROLE, 3).replace("\\\"100\\\"", "\\\"\\\"")));
        assertTrue(GamePage.logged("vipLevel=3, balance=0"));
        page.page(b -> b.uploadBuyData("{\"params\":\"{\\\"item_name\\\":\\\"gem\\\",\\\"consume_coin\\\":60}\"}"));
        assertTrue(GamePage.logged("ITEM_NAME=gem"));

        // The first Back shows the exit dialog, and its negative button keeps the game running.
        // The second Back logs the stored role, and its positive button finishes the activity.
        page.activity.onBackPressed();
        GamePage.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(page.activity.isFinishing());
        page.activity.onBackPressed();
        assertTrue(GamePage.logged("mGameInfo = GameInfo{roleId=r9"));
        GamePage.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void pauseAndResumeReachThePageAndTheStore() throws Exception {
        GamePage page = loggedIn();
        // pause is forwarded to the page as mir_on_pause() and to the store's onPause; resume
        // reaches the page as mir_on_resume().
        page.controller.pause();
        page.loaded("javascript:mir_on_pause()");
        assertTrue(store.calls.contains("onPause"));
        page.controller.resume();
        page.loaded("javascript:mir_on_resume()");
    }
}
