/*
 * Stand-in for Tencent's YSDK (sign-in and billing), which can't be had here (see README): a plain
 * replacement with only the members this plug-in calls. It keeps the listeners it is given, so
 * that tests can deliver YSDK's notices; login makes a login record and notifies; recharge answers
 * unpaid unless a test's own call sets payState. Calls with no other effect are only noted in calls.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class YSDKApi {
    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;
    public static BuglyListener buglyListener;
    /** The Tencent account that signs in on this device; its open id is "qq_" + user and so on. */
    public static String user = "player";
    /** The flag the next login ends with: 0 logs in, any other makes a failed record of it. */
    public static int loginFlag = 0;
    /** What recharge reports: 1 (unpaid) unless a test sets 0 (paid) or -1 (unknown). */
    public static int payState = 1;
    /** Tencent's side: the tokens valid now for each open id; each login replaces them. */
    public static final Map<String, List<String>> validTokens = new ConcurrentHashMap<>();
    /** The game currency each open id has paid through recharge. */
    public static final Map<String, Integer> balances = new ConcurrentHashMap<>();
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static UserLoginRet record;

    public static void init(boolean autoLogin) {
        calls.add("init");
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        calls.add("setAntiAddictLogEnable");
    }

    public static void setAntiAddictGameStart() {
        calls.add("setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        calls.add("reportAntiAddictExecute");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public static void showDebugIcon(Activity activity) {
        calls.add("showDebugIcon");
    }

    /**
     * In this stub, login builds the record and calls the user listener on the calling thread
     * before it returns, with no sign-in screen; in YSDK the player authorizes in QQ or WeChat and
     * the notice comes later.
     */
    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = loginFlag;
        if (loginFlag == 0) {
            ret.open_id = platform.name().toLowerCase() + "_" + user;
            ret.pf = "desktop_m_" + platform.name().toLowerCase();
            ret.pf_key = UUID.randomUUID().toString();
            String accessToken = UUID.randomUUID().toString();
            String payToken = UUID.randomUUID().toString();
            int accessType = platform == ePlatform.QQ ? 1 : platform == ePlatform.WX ? 3 : 7;
            ret.token.add(new UserToken(accessType, accessToken));
            ret.token.add(new UserToken(2, payToken));
            validTokens.put(ret.open_id, Arrays.asList(accessToken, payToken));
        }
        record = ret;
        UserLoginRet notice = new UserLoginRet();
        getLoginRecord(notice);
        userListener.OnLoginNotify(notice);
    }

    public static void getLoginRecord(UserLoginRet ret) {
        if (record != null) {
            ret.flag = record.flag;
            ret.open_id = record.open_id;
            ret.pf = record.pf;
            ret.pf_key = record.pf_key;
            ret.token.addAll(record.token);
        }
    }

    public static void logout() {
        record = null;
    }

    /**
     * In this stub, recharge shows no payment screen and answers at once with payState, ignoring
     * zoneId, isCanChange, resData and ysdkExt; in YSDK the player pays in a payment screen before
     * OnPayNotify is called.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, PayListener listener) {
        PayRet ret = new PayRet();
        ret.payState = payState;
        if (payState == 0) {
            balances.merge(record.open_id, Integer.parseInt(saveValue), Integer::sum);
        }
        listener.OnPayNotify(ret);
    }
}
