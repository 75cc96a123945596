/*
 * Shows a privacy-policy consent flow as a chain of modal dialogs on one shared instance and
 * reports the user's choice through a callback. getInstance must be called first: it stores the
 * activity, callback, display and orientation in static fields that every later dialog and click
 * reads. The outline dialog's tips row and the tips dialog's link open the full-text dialog, and a
 * close control leads to the tips dialog. Agree reports 0 and closes the current dialog, while
 * disagree reports 1 and leaves the dialog open. Each show call swaps out the previous dialog, so
 * only the newest one stays visible.
 */
package prj.chameleon.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import prj.chameleon.util.ResourceUtils;

public class ShowPrivacyPolicy implements View.OnClickListener {
    private static ShowPrivacyPolicy instance;
    private static PrivacyPolicyCallback mPrivacyPolicyCallback;
    private static Activity mActivity;
    private static int orientation;
    private static Display display;
    private Dialog dialog;

    private TextView tvContent;
    private int tvLinkId, btnDisagreeId, btnAgreeId, tvCloseId, llTipsId;

    /**
     * 以private修饰的构造，不允许外界new
     */
    private ShowPrivacyPolicy() {
    }

    /**
     * Each call overwrites the static activity, callback, display and orientation, even when the
     * instance already exists. The dialogs are sized from the values captured here, so a rotation
     * after this call is not reflected until getInstance runs again.
     */
    public static ShowPrivacyPolicy getInstance(Activity activity, PrivacyPolicyCallback mPrivacyPolicyCallback) {
        mActivity = activity;
        ShowPrivacyPolicy.mPrivacyPolicyCallback = mPrivacyPolicyCallback;
        /*母窗口*/
        WindowManager windowManager = mActivity.getWindowManager();
        /*显示*/
        display = windowManager.getDefaultDisplay();

        orientation = mActivity.getResources().getConfiguration().orientation;
        if (instance == null) {
            instance = new ShowPrivacyPolicy();
        }
        return instance;
    }

    /**
     * 展示隐私政策概要Dialog
     */
    public void showOutlineDialog() {
        // initAssets returns null if the asset cannot be opened, and in that case the content view
        // is given null text.
        String content = initAssets("privacy_policy/jh_privacy_policy_outline.txt");
        View inflate = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "dialog_privacy_policy_outline"), null);
        // The view IDs are kept in fields so onClick can match clicks against them. They remain
        // set after this dialog is replaced, so a later dialog's views with the same IDs go
        // through the same branches.
        tvCloseId = ResourceUtils.getId(mActivity, "tv_close");
        TextView tvClose = inflate.findViewById(tvCloseId);
        tvClose.setOnClickListener(this);
        tvContent = inflate.findViewById(ResourceUtils.getId(mActivity, "tv_content"));
        tvContent.setText(content);
        llTipsId = ResourceUtils.getId(mActivity, "ll_tips");
        LinearLayout llTips = inflate.findViewById(llTipsId);
        llTips.setOnClickListener(this);
        btnAgreeId = ResourceUtils.getId(mActivity, "btn_agree");
        Button btnAgree = inflate.findViewById(btnAgreeId);
        btnAgree.setOnClickListener(this);

        // In portrait the dialog takes 90% of the width and 60% of the height. For example, a
        // 1080x1920 display gives a 972x1152 dialog. Landscape uses 70% of the width and 80% of
        // the height.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setDialog(inflate, (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.6));
        } else {
            setDialog(inflate, (int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.8));
        }
    }

    /**
     * 展示隐私政策全文
     */
    public void showDialog() {
        View inflate = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "dialog_privacy_policy_all"), null);
        tvCloseId = ResourceUtils.getId(mActivity, "tv_close");
        TextView tvClose = inflate.findViewById(tvCloseId);
        tvClose.setOnClickListener(this);
        WebView wvContent = inflate.findViewById(ResourceUtils.getId(mActivity, "wv_content"));
        WebSettings settings = wvContent.getSettings();
        // The value is a percentage, so 200 renders the page text at twice its normal size.
        settings.setTextZoom(200);
        wvContent.loadUrl("file:///android_asset/privacy_policy/jh_privacy_policy_all.html");
        btnAgreeId = ResourceUtils.getId(mActivity, "btn_agree");
        Button btnAgree = inflate.findViewById(btnAgreeId);
        btnAgree.setOnClickListener(this);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setDialog(inflate, (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.6));
        } else {
            setDialog(inflate, (int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.8));
        }
    }

    /**
     * 展示隐私政策风险提示
     */
    public void showTipsDialog() {
        View inflate = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "dialog_privacy_policy_tips"), null);

        tvLinkId = ResourceUtils.getId(mActivity, "tv_link");
        TextView tvLink = inflate.findViewById(tvLinkId);
        tvLink.setOnClickListener(this);

        btnDisagreeId = ResourceUtils.getId(mActivity, "btn_disagree");
        Button btnDisagree = inflate.findViewById(btnDisagreeId);
        // Only this layout has the disagree button made visible, so it is the only dialog that can
        // report code 1.
        btnDisagree.setVisibility(View.VISIBLE);
        btnDisagree.setOnClickListener(this);

        btnAgreeId = ResourceUtils.getId(mActivity, "btn_agree");
        Button btnAgree = inflate.findViewById(btnAgreeId);
        btnAgree.setOnClickListener(this);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The tips dialog is shorter than the others: 45% of the height in portrait and 70% in
            // landscape.
            setDialog(inflate, (int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.45));
        } else {
            setDialog(inflate, (int) (display.getWidth() * 0.7), (int) (display.getHeight() * 0.7));
        }
    }

    /**
     * 设置展示Dialog参数。
     */
    private void setDialog(View inflate, int width, int height) {
        // The previous dialog is dismissed first so that switching between dialogs does not stack
        // them on screen.
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new AlertDialog.Builder(mActivity).setView(inflate).show();
        // The size is applied after show(), because the window attributes are changed on the
        // dialog's window once it has been created.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;
        params.height = height;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Dialogs cannot be dismissed with back or an outside touch, so the only ways out are the
        // controls handled in onClick.
        dialog.setCancelable(false); //不允许用户手动退出
    }

    /**
     * 获取assets下的资源文件，需要to UTF-8解码
     */
    public String initAssets(String fileName) {
        String result = null;
        try {
            InputStream is = mActivity.getAssets().open(fileName);
            // If getString throws at run time, is.close() is skipped. An IOException thrown by
            // open or close is only printed, and the method then returns null.
            result = getString(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decodes the stream as UTF-8 line by line and adds "\n" after every line, so "a\r\nb" becomes
     * "a\nb\n" and an empty stream gives "". A read error is printed and the text gathered up to
     * that point is returned.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Dispatches on the clicked view's ID using the ID fields that the show methods recorded.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == btnAgreeId) {
            mPrivacyPolicyCallback.onFinished(0);
            // The callback runs before the dialog is dismissed, so the dialog is still showing
            // while the caller reacts to code 0.
            dialog.dismiss();
        } else if (v.getId() == btnDisagreeId) {
            mPrivacyPolicyCallback.onFinished(1);
        } else if (v.getId() == tvLinkId) {
            showDialog();
        } else if (v.getId() == llTipsId) {
            showDialog();
        } else if (v.getId() == tvCloseId) {
            // Closing the outline or the full text does not end the flow: it opens the risk-tips
            // dialog, which replaces the current one.
            showTipsDialog();
        }
    }
}
