/*
 * Opens the privacy outline dialog on a plain activity and clicks through it, always looking views
 * up in the newest dialog shown. Agree on the outline reports 0 and closes it. The full text can
 * be opened from the outline, and closing it leads to the risk-tips dialog. There the link opens
 * the full text again and disagree reports 1. The codes list keeps every reported value in order.
 */
package prj.chameleon.privacy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prj.chameleon.util.ResourceUtils;

/**
 * 隐私政策：概要 -> 全文 -> 风险提示，同意报 0，不同意报 1。
 */
@RunWith(RobolectricTestRunner.class)
public class ShowPrivacyPolicyTest {
    private Activity activity;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shows the outline dialog; idling lets anything it posted to the main looper run.
        ShowPrivacyPolicy.getInstance(activity, codes::add).showOutlineDialog();
        shadowOf(getMainLooper()).idle();
    }

    private View view(String name) {
        // The lookup goes to the newest dialog, so after each step it finds the views of whichever
        // dialog is now on top.
        return ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getId(activity, name));
    }

    private void click(String name) {
        view(name).performClick();
        // Idling after the click lets any dialog the handler opened appear before the next lookup.
        shadowOf(getMainLooper()).idle();
    }

    private void assertFullTextShown() {
        WebView wv = (WebView) view("wv_content");
        // The full text is the bundled asset page loaded into wv_content.
        assertEquals("file:///android_asset/privacy_policy/jh_privacy_policy_all.html",
                shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void agreeOnOutlineReportsZeroAndCloses() {
        Dialog outline = ShadowDialog.getLatestDialog();
        // The outline text mentions the privacy policy.
        assertTrue(((TextView) view("tv_content")).getText().toString().contains("隐私政策"));

        click("btn_agree");

        assertEquals(Arrays.asList(0), codes);
        assertFalse(outline.isShowing());
    }

    @Test
    public void fullTextCloseLeadsToTipsWhereDisagreeReportsOne() {
        // ll_tips opens the full text, and closing it shows the tips dialog with tv_link. Disagree
        // there reports 1 and leaves the latest dialog showing.
        click("ll_tips");
        assertFullTextShown();
        click("tv_close");
        assertNotNull(view("tv_link"));
        click("tv_link");
        assertFullTextShown();
        click("tv_close");
        click("btn_disagree");

        assertEquals(Arrays.asList(1), codes);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
