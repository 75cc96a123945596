/*
 * The start: the host's part, under Robolectric (the Android host here). It starts the stand-in
 * servers, gives the device an ANDROID_ID, launches the manifest's launcher activity and runs its
 * main looper; then it plays the game page's part from a file of calls (-Dcalls=FILE), one a line:
 *   <bridge method> [JSON argument]   called off the main thread on the "H5GameAndroid" object
 *   back | pause | resume | click <button text>
 * After each line it prints the URLs the game WebView loaded since, a bridge method's return value,
 * each dialog that appeared (message and buttons), and whether the activity is finishing.
 * Run: mvn -q test -Dtest=Start -Dcalls=example.calls -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.velvonex.h5shellsdk.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import prj.chameleon.util.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class Start {

    private ShadowWebView webView;
    private String lastUrl;
    private int dialogsSeen;

    @Test
    public void run() throws Exception {
        List<String> calls = Files.readAllLines(Paths.get(System.getProperty("calls", "example.calls")));
        StandInServers servers = StandInServers.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e38");
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            System.out.println("> launch " + launcher.getName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
            Activity activity = controller.get();
            WebView game = activity.findViewById(ResourceUtils.getId(activity, "mir_wv_h5"));
            webView = shadowOf((android.webkit.WebView) game.getView());
            Object bridge = webView.getJavascriptInterface("H5GameAndroid");
            settle(null);
            report(activity);
            for (String line : calls) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] parts = line.split("\\s+", 2);
                String arg = parts.length > 1 ? parts[1] : null;
                Thread worker = null;
                Object[] result = new Object[1];
                if (parts[0].equals("back")) {
                    activity.onBackPressed();
                } else if (parts[0].equals("pause")) {
                    controller.pause();
                } else if (parts[0].equals("resume")) {
                    controller.resume();
                } else if (parts[0].equals("click")) {
                    click(arg);
                } else {
                    Method method = findMethod(bridge, parts[0]);
                    worker = new Thread(() -> {
                        try {
                            result[0] = method.getParameterCount() == 0 ? method.invoke(bridge)
                                    : method.invoke(bridge, arg == null ? "{}" : arg);
                        } catch (ReflectiveOperationException e) {
                            result[0] = e.getCause();
                        }
                    });
                    worker.start();
                }
                settle(worker);
                if (worker != null && result[0] != null) {
                    System.out.println("  returned: " + result[0]);
                }
                report(activity);
            }
        } finally {
            servers.stop();
        }
    }

    private static Method findMethod(Object bridge, String name) {
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        throw new IllegalArgumentException("no bridge method " + name);
    }

    /** Runs the main looper until the call's thread ended and nothing happened for half a second. */
    private void settle(Thread worker) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            if (!looper.isIdle()) {
                looper.runOneTask();
                collectUrl();
                quietSince = System.currentTimeMillis();
            } else if (worker != null && worker.isAlive()) {
                quietSince = System.currentTimeMillis();
                Thread.sleep(5);
            } else if (System.currentTimeMillis() - quietSince > 500) {
                return;
            } else {
                Thread.sleep(5);
            }
        }
    }

    private void collectUrl() {
        String url = webView.getLastLoadedUrl();
        if (url != null && !url.equals(lastUrl)) {
            System.out.println("  loaded: " + url);
            lastUrl = url;
        }
    }

    private void report(Activity activity) {
        collectUrl();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            if (dialog instanceof AlertDialog) {
                StringBuilder sb = new StringBuilder("  dialog: " + shadowOf((AlertDialog) dialog).getMessage());
                for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                    Button button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && button.getText().length() > 0) {
                        sb.append(" [").append(button.getText()).append(']');
                    }
                }
                System.out.println(sb);
            }
        }
        System.out.println("  finishing: " + activity.isFinishing());
    }

    private static void click(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && text.contentEquals(button.getText())) {
                    button.performClick();
                    return;
                }
            }
        }
        System.out.println("  no button " + text + " on a showing dialog");
    }
}
