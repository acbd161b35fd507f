/*
 * Static helpers for the Tencent YSDK channel: they keep the preset login type and string values
 * in SharedPreferences, detect sandbox mode from the bundled ysdkconf.ini asset, and carry out
 * anti-addiction instructions. executeInstruction shows an alert or a full-screen web popup
 * according to antiRet.type and reports the execution to YSDK. The shared static flag
 * mAntiAddictExecuteState allows only one instruction on screen at a time, and only the dialog or
 * close button clears it. The button handlers call back into TencentOLSDK to log in again or to
 * log out.
 */
package com.wf.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.wf.sdk.base.utils.ConfigFileUtil;
import com.wf.sdk.base.utils.LogUtil;
import com.wf.sdk.base.utils.ResUtil;
import com.wf.sdk.base.utils.file.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TencentOlUtils {
    private static final String TAG = TencentOlUtils.class.getSimpleName();
    /**
     * 设置预授权之后，登陆方式预设。
     */
    private static final String TENCENT_LOGIN_TYPE = "TencentLoginType";

    /**
     * Login type values saved by setLoginType; 9 marks the pre-authorized login that uses only
     * phone number and password.
     */
    public static final int TENCENT_LOGIN_TYPE_QQ = 1;
    public static final int TENCENT_LOGIN_TYPE_WX = 2;
    /**登录预授权 也就是只输入手机号机密码*/
    public static final int TENCENT_LOGIN_TYPE_PHONE = 9;
    /**
     * Written into UserVerifyTencent.environment when isSandbox is true; otherwise that field
     * stays null.
     */
    public static final String ENVIRONMENT_SANDBOX = "sandbox";

    /**防沉迷执行状态*/
    public static boolean mAntiAddictExecuteState = false;
    /**	存储xml文件的name*/
    static final String TENCENT_PREFERENCES_NAME_BASE = "tencent_sharedpreferences";
    /**
     * The preferences file used by setString, getSharedValues and remove. It starts equal to the
     * base name and nothing in this class reassigns it.
     */
    static String TENCENT_PREFERENCES_NAME = TENCENT_PREFERENCES_NAME_BASE;
    /**
     * Holds the editor from the latest setString call; each call replaces it with a fresh editor
     * before committing.
     */
    private static SharedPreferences.Editor mEditor;


    /**
     * <p/>
     * 设置初始化预授权之后的登陆状态，1 QQ 2 微信
     *
     * @param context
     * @param value
     */
    public static void setLoginType(Context context, int value) {
        // Saved through SpUtil rather than through setString; getLoginType reads back the same
        // key.
        SpUtil.setInt(context, TENCENT_LOGIN_TYPE, value);
    }

    public static int getLoginType(Context context, int defValue) {
        return SpUtil.getInt(context, TENCENT_LOGIN_TYPE, defValue);
    }


    public static boolean setString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded, and that becomes
        // this method's result.
        mEditor = context.getSharedPreferences(TENCENT_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        mEditor.putString(key, value);
        return mEditor.commit();
    }

    public static List<String> getSharedValues(Context context) {
        Map<String, ?> keyValue = context.getSharedPreferences(TENCENT_PREFERENCES_NAME, Context.MODE_PRIVATE).getAll();
        List<String> values = new ArrayList<>();
        // Every stored value is cast to String, so a non-string entry in this file throws
        // ClassCastException. An empty file gives an empty list.
        for (String key : keyValue.keySet()) {
            values.add((String) keyValue.get(key));
        }
        // Reverses whatever iteration order the map from getAll produced.
        Collections.reverse(values);
        return values;

    }

    public static boolean remove(Context context, String key) {
        // Removing a key that is missing still commits; the result only reports whether the commit
        // succeeded.
        return context.getSharedPreferences(TENCENT_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
    }


    /**
     * 是否是沙箱环境
     *
     * @param context
     * @return
     */
    public static boolean isSandbox(Context context) {
        // Reads the whole asset as text; the check below is a plain substring search in it.
        String assetsString = ConfigFileUtil.getAssetConfigs(context, "ysdkconf.ini");
        LogUtil.iT(TAG, "assetsString=" + assetsString);
        /* 沙箱环境的 YSDK_URL 为 https://ysdktest.qq.com，
         * 配置文件中该行以 ; 注释掉时不是沙箱环境。*/
        String sandboxUrlPre = ";YSDK_URL=" + "https://ysdktest.qq.com";

        // True unless the text holds the test-URL line built above with a leading ';'. For
        // example, that commented line gives false, while the same line without the ';', or no
        // such line at all, gives true.
        boolean isSandbox = !assetsString.contains(sandboxUrlPre);
        LogUtil.iT(TAG, "isSandbox=" + isSandbox);
        return isSandbox;
    }

    /**
     * 显示消息页面框
     *
     * @param message
     */
    public static void showDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TencentOLSDK.getInstance().login();
            }
        });
        // Back presses and outside taps cannot dismiss it, so the button, which starts login
        // again, is the only way out.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 执行防沉迷返回的指令
     *
     * @param activity 调用函数的Activity
     * @param antiRet  防沉迷指令
     */
    public static void executeInstruction(final Activity activity, AntiAddictRet antiRet) {

        // Copied into a final local so the listeners created below can still read it after this
        // method returns.
        final int modal = antiRet.modal;
        switch (antiRet.type) {

            // 弹窗提示
            case 1:
                // Drops this instruction while another is on screen. The flag is set before the
                // dialog shows and is cleared in the button handler.
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(antiRet.title);
                    builder.setMessage(antiRet.content);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // modal 1 forces logout on dismissal; any other modal value only
                            // clears the flag.
                            if (modal == 1) {
                                TencentOLSDK.getInstance().logout();
                            }
                            changeExecuteState(false);

                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                    // Reported right after the dialog is shown, not when the user dismisses it.
                    YSDKApi.reportAntiAddictExecute(antiRet, System.currentTimeMillis());
                }
                break;
            // 弹窗后忽略modal，直接退出登录
            case 2:
                // Same guard as case 1, but dismissal logs out whatever modal is.
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(antiRet.title);
                    builder.setMessage(antiRet.content);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TencentOLSDK.getInstance().logout();
                            changeExecuteState(false);
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                    YSDKApi.reportAntiAddictExecute(antiRet, System.currentTimeMillis());
                }
                break;
            // 显示网页
            case 3:
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;

                    // Inflates the popup layout by resource name through ResUtil, then finds the
                    // web view and the close button inside it.
                    View viewHolder = View.inflate(activity, ResUtil.getLayoutId(activity, "pop_window_web_layout"), null);
                    WebView wbWebView = viewHolder.findViewById(ResUtil.getViewId(activity, "pop_window_webview"));
                    Button bClose = viewHolder.findViewById(ResUtil.getViewId(activity, "pop_window_close"));

                    // A plain WebViewClient keeps links loading inside this view instead of an
                    // external browser.
                    wbWebView.getSettings().setJavaScriptEnabled(true);
                    wbWebView.setWebViewClient(new WebViewClient());
                    wbWebView.loadUrl(antiRet.url);

                    // get the size and set it do display is full screen
                    Display d = activity.getWindow().getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams p = activity.getWindow().getAttributes();
                    // The popup takes the full display size, so a 1080 by 2340 screen gives a 1080
                    // by 2340 popup.
                    p.width = d.getWidth();
                    p.height = d.getHeight();

                    // set the window
                    final PopupWindow popupWindow = new PopupWindow(viewHolder, p.width, p.height);
                    popupWindow.setTouchable(true);
                    // Outside touches do not dismiss the popup, which leaves the close button as
                    // the path that clears the flag.
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    bClose.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // As in case 1, only modal 1 logs out; then the popup is dismissed and
                            // the flag cleared.
                            if (modal == 1) {
                                TencentOLSDK.getInstance().logout();
                            }
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });

                    popupWindow.showAtLocation(viewHolder, Gravity.CENTER, 0, 0);
                    YSDKApi.reportAntiAddictExecute(antiRet, System.currentTimeMillis());
                }
                break;
            // 无需提示
            default:
                break;
        }
    }

    /**
     * Called only from the button handlers above, to clear the flag once an instruction is
     * dismissed.
     */
    private static void changeExecuteState(boolean executeState) {
        mAntiAddictExecuteState = executeState;
    }
}
