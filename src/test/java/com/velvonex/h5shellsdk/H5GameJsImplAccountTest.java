/*
 * Calls the page bridge's account methods through GamePage and reads each answer out of the
 * javascript:callback(...) URL the page receives. The device's account comes from VqsManager: its
 * ANDROID_ID is the openid, and a missing ID fails sign-in. The servers held in GamePage.servers
 * are also needed for a login to succeed. Player info follows login, logout, a store-side sign-out
 * and the game server's onLoginRsp. Several tests change shared state (ANDROID_ID,
 * GamePage.servers, the store passed to useStore), and some of it is put back within the test.
 */
package com.velvonex.h5shellsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.dalreno.sdk.VqsManager;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.plugin.QishiSDKPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The page's account calls: login, logout, onLoginRsp, getPlayerInfo, getSdkInfo, callImmersiveIconApi. */
@RunWith(RobolectricTestRunner.class)
public class H5GameJsImplAccountTest {

    /**
     * Takes the JSON argument out of a callback URL: everything after the first '(' up to, but not
     * including, the last character. For javascript:onLogin({"ret":1}) it yields {"ret":1}.
     */
    private static JSONObject answer(String url) throws Exception {
        return new JSONObject(url.substring(url.indexOf('(') + 1, url.length() - 1));
    }

    /**
     * Launches, waits for the game URL, then asks the bridge to log in. Reading the onLogin answer
     * is left to the caller.
     */
    private static GamePage loggedIn() throws Exception {
        GamePage page = new GamePage();
        page.loaded("http://");
        page.page(b -> b.login("{\"callback\":\"onLogin\"}"));
        return page;
    }

    @Test
    public void loginAnswersTheVerifiedUserAndLogoutTellsThePage() throws Exception {
        GamePage page = loggedIn();
        JSONObject login = answer(page.loaded("javascript:onLogin("));
        assertEquals(1, login.getInt("ret"));
        // The uid is usdk_ followed by the device's ANDROID_ID, the same value VqsManager uses as
        // openid. The token is 32 characters long.
        assertEquals("usdk_a1b2c3d4e5f60718", login.getJSONObject("content").getString("uid"));
        assertEquals(32, login.getJSONObject("content").getString("token").length());

        page.page(b -> b.logout("{\"callback\":\"onLogout\"}"));
        // The page learns of the logout through a call to mir_float_logout().
        page.loaded("javascript:mir_float_logout()");
        page.page(b -> b.getPlayerInfo("{\"callback\":\"onSignedOut\"}"));
        // getPlayerInfo answers code 2 while no one is signed in and code 1 after the next login,
        // so logout clears the stored player.
        assertEquals(2, answer(page.loaded("javascript:onSignedOut(")).getJSONObject("content").getInt("code"));

        page.page(b -> b.login("{\"callback\":\"onLoginAgain\"}"));
        page.loaded("javascript:onLoginAgain(");
        page.page(b -> b.getPlayerInfo("{\"callback\":\"onSignedIn\"}"));
        assertEquals(1, answer(page.loaded("javascript:onSignedIn(")).getJSONObject("content").getInt("code"));
    }

    @Test
    public void loginFailsOnARefusedCheckWithoutAnAccountAndWithoutTheServer() throws Exception {
        GamePage page = new GamePage();
        page.loaded("http://");
        AbsSDKPlugin plugin = new QishiSDKPlugin(page.activity);
        SDKConfig config = new SDKConfig();
        config.setAppId(1);
        plugin.attach(config, "http://127.0.0.1:18471/usdk", null);
        // A token check with an empty user id is refused with the message missing user_id.
        AbsSDKPlugin.TokenVerifyResponse refused = plugin.tokenVerify(page.activity, "", null);
        assertFalse(refused.isSuccess());
        assertEquals("missing user_id", refused.getRespMsg());

        // With no ANDROID_ID, VqsManager.login reports LoginFailure (TextUtils.isEmpty is true for
        // null), so the page's login answers ret 0.
        Settings.Secure.putString(page.activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        page.page(b -> b.login("{\"callback\":\"onNoAccount\"}"));
        assertEquals(0, answer(page.loaded("javascript:onNoAccount(")).getInt("ret"));

        Settings.Secure.putString(page.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // With the ID restored but the servers stopped and cleared, login still answers ret 0, so
        // a store sign-in alone does not make a login succeed.
        GamePage.servers.stop();
        GamePage.servers = null;
        page.page(b -> b.login("{\"callback\":\"onNoServer\"}"));
        assertEquals(0, answer(page.loaded("javascript:onNoServer(")).getInt("ret"));
    }

    /**
     * Fires the LogOutListener that the plug-in registers through setLogOutListerner, reaching the
     * protected field directly.
     */
    static class SigningOutStore extends VqsManager {
        void signOut() {
            logOutListener.LogOut("signed out");
        }
    }

    @Test
    public void aSignOutInsideTheStoreRestartsTheApp() throws Exception {
        SigningOutStore store = new SigningOutStore();
        // The store is swapped in before the launch so the plug-in registers with it. The finally
        // block passes null to go back to the default store.
        GamePage.useStore(store);
        try {
            GamePage page = loggedIn();
            page.loaded("javascript:onLogin(");
            // A sign-out from the store starts H5GameActivity again, finishes the current activity
            // and kills the process, each checked on Robolectric's shadows.
            store.signOut();
            Application app = RuntimeEnvironment.getApplication();
            Intent restart = shadowOf(app).getNextStartedActivity();
            assertEquals(H5GameActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue(page.activity.isFinishing());
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            GamePage.useStore(null);
        }
    }

    @Test
    public void playerInfoFollowsTheGameServersVerifyAnswer() throws Exception {
        GamePage page = new GamePage();
        page.loaded("http://");
        page.page(b -> b.getPlayerInfo("{\"callback\":\"onNobody\"}"));
        assertEquals(2, answer(page.loaded("javascript:onNobody(")).getJSONObject("content").getInt("code"));

        // params holds the game server's verify answer as a JSON string, so its quotes are escaped
        // twice. Its name hero and token t7 then come back from getPlayerInfo.
        page.page(b -> b.onLoginRsp("{\"params\":\"{\\\"uid\\\":\\\"u7\\\",\\\"name\\\":\\\"hero\\\",\\\"token\\\":\\\"t7\\\"}\"}"));
        page.page(b -> b.getPlayerInfo("{\"callback\":\"onPlayer\"}"));
        JSONObject info = answer(page.loaded("javascript:onPlayer(")).getJSONObject("content");
        assertEquals(1, info.getInt("code"));
        assertEquals("hero", info.getJSONObject("data").getString("name"));
        assertEquals("t7", info.getJSONObject("data").getString("token"));
    }

    @Test
    public void sdkInfoComesFromTheSettingsAndTheImmersiveIconIsDeclined() throws Exception {
        GamePage page = new GamePage();
        // getSdkInfo returns its JSON directly rather than through a callback.
        JSONObject info = new JSONObject(page.bridge.getSdkInfo());
        assertEquals("cyou", info.getString("channel_id"));
        assertEquals("1001001", info.getString("game_channel_id"));
        assertEquals("1001", info.getString("game_id"));
        // callImmersiveIconApi takes no argument, so a method reference fits page(...). The call
        // is declined with a log line, which GamePage.logged checks.
        page.page(H5GameJsImpl::callImmersiveIconApi);
        assertTrue(GamePage.logged("has no immersive icon"));
    }
}
