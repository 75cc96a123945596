package com.velvonex.h5shellsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

import com.dalreno.sdk.VqsManager;
import com.tencent.smtt.sdk.WebView;
import com.velvonex.h5shellsdk.host.StandInServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import prj.chameleon.util.ResourceUtils;

/** The game page's side in tests: launches the shell against the stand-in servers and calls its bridge. */
class GamePage {

    static StandInServers servers;

    final ActivityController<H5GameActivity> controller;
    final H5GameActivity activity;
    final ShadowWebView web;
    final H5GameJsImpl bridge;

    GamePage() throws Exception {
        this(true);
    }

    /** @param serversUp whether the stand-in servers answer */
    GamePage(boolean serversUp) throws Exception {
        if (serversUp && servers == null) {
            servers = StandInServers.start();
        } else if (!serversUp && servers != null) {
            servers.stop();
            servers = null;
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        H5GameActivity.isInit = H5GameActivity.IS_NOT_INIT;
        controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        activity = controller.get();
        WebView game = activity.findViewById(ResourceUtils.getId(activity, "mir_wv_h5"));
        web = shadowOf((android.webkit.WebView) game.getView());
        bridge = (H5GameJsImpl) web.getJavascriptInterface(H5GameJsInterface.INTERFACE_NAME);
    }

    /** Runs a page call off the main thread, as the JavaScript bridge does, until it returned. */
    void page(Consumer<H5GameJsImpl> call) {
        Thread thread = new Thread(() -> call.accept(bridge));
        thread.start();
        await(() -> !thread.isAlive());
    }

    /** Waits for the WebView to load a URL that starts with the prefix, and answers it. */
    String loaded(String prefix) {
        await(() -> String.valueOf(web.getLastLoadedUrl()).startsWith(prefix));
        return web.getLastLoadedUrl();
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    /** Puts a store SDK in place of the stand-in's singleton (null: the stand-in again). */
    static void useStore(VqsManager store) throws Exception {
        Field instance = VqsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, store);
    }
}
