/*
 * Drives H5GameActivity through GamePage under Robolectric and checks the launch: the connectivity
 * check, SDK initialisation, the game URL, and the dialogs shown when one of these fails. Most
 * tests read the static H5GameActivity.isInit afterwards, so they rely on the state the activity
 * leaves in that field. A test makes the launch fail by changing the shared connectivity shadow or
 * one entry of the SdkInfo settings before GamePage is built. It then starts the retry with a
 * dialog button, a returning activity result or by starting the servers.
 */
package com.velvonex.h5shellsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.ijunhai.sdk.common.util.SdkInfo;
import com.velvonex.h5shellsdk.host.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Properties;

import prj.chameleon.util.ResourceUtils;

/** Launch: network check, SDK init through the layers, the game URL, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {

    /** Launches with one setting changed, as if the app shipped it so. */
    private static GamePage launchWith(String key, String value) throws Exception {
        // Loading first fills the Properties that getSettings returns, so the shipped value of the
        // key can be read and saved before it is replaced.
        SdkInfo.getInstance().load(RuntimeEnvironment.getApplication());
        Properties settings = SdkInfo.getInstance().getSettings();
        String shipped = settings.getProperty(key);
        settings.setProperty(key, value);
        // Only the construction sees the changed value: the finally block puts the shipped value
        // back even when GamePage throws, so a later retry or test starts from the shipped
        // settings.
        try {
            return new GamePage();
        } finally {
            settings.setProperty(key, shipped);
        }
    }

    @Test
    public void launchLoadsTheGameUrlAndPageInitAnswersOne() throws Exception {
        GamePage page = new GamePage();
        // The game id 1001 is in the path and the query carries channel_id and game_channel_id,
        // the same values that getSdkInfo reports from the settings.
        assertTrue(page.loaded("http://").contains("/game/1001/index.html?channel_id=cyou&game_channel_id=1001001"));
        assertEquals(H5GameActivity.INIT_SUCCESS, H5GameActivity.isInit);
        // Once the launch is done the loading text is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.activity.findViewById(ResourceUtils.getId(page.activity, "mir_loading_text")).getVisibility());
        // The JSON names the callback: the answer comes back as a javascript:onInit(...) URL, and
        // ret 1 marks a successful init.
        page.page(b -> b.init("{\"callback\":\"onInit\"}"));
        assertTrue(page.loaded("javascript:onInit(").contains("\"ret\":1"));
    }

    @Test
    public void withoutNetworkTheSettingsScreenOpensAndTheReturnChecksAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network makes the launch check fail, and the dialog shows the
        // network-failure message. The original NetworkInfo is kept so it can be restored later.
        shadowOf(cm).setActiveNetworkInfo(null);
        GamePage page = new GamePage();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接失败", shadowOf(dialog).getMessage());
        // The positive button opens the wireless settings screen for a result instead of retrying,
        // so init stays IS_NOT_INIT until that screen returns.
        GamePage.click(dialog, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(H5GameActivity.IS_NOT_INIT, H5GameActivity.isInit);

        shadowOf(cm).setActiveNetworkInfo(network);
        // When settings returns with the network restored, the check runs again, the game URL
        // loads and init succeeds.
        shadowOf(page.activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        page.loaded("http://");
        assertEquals(H5GameActivity.INIT_SUCCESS, H5GameActivity.isInit);
    }

    @Test
    public void failedInitShowsItsDialogPageInitAnswersZeroAndRetryInitsAgain() throws Exception {
        // A plug-in class name that is not on the test classpath makes SDK init fail, so the
        // init-failure dialog appears and isInit is INIT_FAIL.
        GamePage page = launchWith("usdk_plugin", "com.zenvoza.usdk.plugin.MissingPlugin");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败", shadowOf(dialog).getMessage());
        assertEquals(H5GameActivity.INIT_FAIL, H5GameActivity.isInit);
        // After a failed init the page's init call still answers, with ret 0.
        page.page(b -> b.init("{\"callback\":\"onFailedInit\"}"));
        assertTrue(page.loaded("javascript:onFailedInit(").contains("\"ret\":0"));

        // On this dialog the negative button is retry. It succeeds because launchWith restored the
        // shipped plug-in name once construction was done.
        GamePage.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        page.loaded("http://");
        assertEquals(H5GameActivity.INIT_SUCCESS, H5GameActivity.isInit);
    }

    @Test
    public void failedInitExitFinishes() throws Exception {
        // An empty app_key also fails init. On the failure dialog the positive button is exit and
        // finishes the activity.
        GamePage page = launchWith("app_key", "");
        GamePage.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void aFailedGameUrlRequestIsRetried() throws Exception {
        // With false, GamePage.servers is left unstarted until the test assigns it below, so the
        // game URL request gets no answer.
        GamePage page = new GamePage(false);
        // The sleep gives the failing request time to finish before the main looper is drained.
        // After that nothing has been loaded and init has not succeeded.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(page.web.getLastLoadedUrl());
        assertFalse(H5GameActivity.isInit == H5GameActivity.INIT_SUCCESS);

        // The test makes no other call after starting the servers, so the URL that then loads
        // comes from the activity retrying the request by itself.
        GamePage.servers = StandInServers.start();
        page.loaded("http://");
        assertEquals(H5GameActivity.INIT_SUCCESS, H5GameActivity.isInit);
    }
}
