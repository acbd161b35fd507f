/*
 * Runs the channel's pay flow end to end. Each test logs a fresh player in through GameHost, sets
 * YSDKApi's pay result or the server's ban and outage switches, calls pay, and then follows the
 * schedule of order checks through TencentOLSDK log lines and the looper clock. Stored orders are
 * read through TencentOlUtils.getSharedValues and balances through YSDKApi.balances. Because
 * answers come from real threads, each step waits with GameHost.await before moving time with
 * idleFor.
 */
package com.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.tencent.ysdk.api.YSDKApi;
import com.wf.sdk.internal.CnSdkImpl;
import com.wf.sdk.model.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * A paid order is recharged, removed from storage once the check succeeds, and reported to the
     * game exactly 2100 ms of looper time later.
     */
    @Test
    public void paidOrderIsDeliveredAndReportedAfter2100ms() throws Exception {
        GameHost game = loggedIn();
        YSDKApi.payState = 0;

        CnSdkImpl.getInstance().pay(payInfo(600));
        // The log line marks the successful check, which needs real server traffic to arrive.
        GameHost.await(() -> logs("通知服务器发货成功") == 1);

        // recharge gets price / 100 × 10 when TencentRate is unset
        assertEquals(Integer.valueOf(60), YSDKApi.balances.get(openId()));
        // The order leaves storage before the game hears of the payment.
        assertTrue(TencentOlUtils.getSharedValues(game.activity).isEmpty());
        // 2099 ms is one short of the delay, so there is no success yet; the next millisecond
        // releases it.
        idleFor(2099);
        assertEquals(0, game.count("onPaySuccess"));
        idleFor(1);
        // subList(3, …) skips the three callbacks recorded before the pay, after which only the
        // pay success appears.
        assertEquals(Arrays.asList("onPaySuccess gem"), game.callbacks.subList(3, game.callbacks.size()));
    }

    /**
     * With the default payState the payment fails and one order stays stored. A second pay right
     * away is refused with a toast. The stored order gets one more check and is then dropped, and
     * after 3 s pay works again.
     */
    @Test
    public void unpaidOrderFailsIsCheckedOnceMoreThenDroppedAndPayWaits3s() throws Exception {
        GameHost game = loggedIn();

        CnSdkImpl.getInstance().pay(payInfo(600));
        game.awaitCallback("onPayFail 1__0__支付未知或失败");
        assertEquals(1, TencentOlUtils.getSharedValues(game.activity).size());

        CnSdkImpl.getInstance().pay(payInfo(600));
        // Read at once because the refusal happens inside the pay call.
        assertEquals("点击支付太频繁,请3秒后再试", ShadowToast.getTextOfLatestToast());
        game.awaitCallback("onPayFail 点击支付太频繁");

        // After two answers no check remains, storage is empty and nothing was recharged.
        assertRetries("余额不足 ;", 1);
        assertTrue(TencentOlUtils.getSharedValues(game.activity).isEmpty());
        assertEquals(null, YSDKApi.balances.get(openId()));

        // Sleeps in real time to get past the 3 s limit between pays.
        Thread.sleep(3000);
        CnSdkImpl.getInstance().pay(payInfo(600));
        assertRetries("余额不足 ;", 1);
        // Three failures: the first payment, the refused second pay, and the third payment.
        assertEquals(3, game.count("onPayFail"));
    }

    /**
     * With TencentRate 5, 600 fen recharges 600 / 100 × 5 = 30. An order already in PayInfo is
     * used as is: no new order request is made, and the check names sdkOrderId, not the orderId
     * inside sdkParam.
     */
    @Test
    public void orderFromPayInfoIsRechargedAtTencentRate() throws Exception {
        GameHost game = loggedIn("TencentRate", "5");
        YSDKApi.payState = 0;
        int ordersBefore = GameHost.SERVER.received("order").size();
        PayInfo payInfo = payInfo(600);
        payInfo.setSdkOrderId("S-" + YSDKApi.user);
        payInfo.setSdkParam("{\"orderId\":\"other\",\"extraParam\":{\"tokenInvalidation\":\"0\"}}");

        CnSdkImpl.getInstance().pay(payInfo);
        GameHost.await(() -> logs("通知服务器发货成功") == 1);

        assertEquals(Integer.valueOf(30), YSDKApi.balances.get(openId()));
        List<JsonObject> checks = GameHost.SERVER.received("callback");
        assertEquals(payInfo.getSdkOrderId(),
                checks.get(checks.size() - 1).getAsJsonObject("data").get("orderId").getAsString());
        assertEquals(ordersBefore, GameHost.SERVER.received("order").size());

        // A tokenInvalidation of "1" in sdkParam makes pay log the player out instead of paying.
        payInfo.setSdkParam("{\"orderId\":\"other\",\"extraParam\":{\"tokenInvalidation\":\"1\"}}");
        CnSdkImpl.getInstance().pay(payInfo);
        // Checked straight after the call, so the logout happens before pay returns.
        assertEquals("onLogout", game.callbacks.get(game.callbacks.size() - 1));
    }

    /**
     * The server refuses the banned account's order, so the game gets the formatted tips and
     * nothing is stored.
     */
    @Test
    public void refusedOrderCreationFailsThePay() throws Exception {
        GameHost game = loggedIn();
        GameHost.SERVER.banned.add(openId());

        CnSdkImpl.getInstance().pay(payInfo(600));

        game.awaitCallback("onPayFail 下单失败账号已被封禁(A0201)");
        assertTrue(TencentOlUtils.getSharedValues(game.activity).isEmpty());
    }

    /**
     * A pay state of -1 reports event 406 and gets seven more checks, while the game receives no
     * failure.
     */
    @Test
    public void unknownPayStateSendsEvent406AndTheOrderIsCheckedSevenTimesMore() throws Exception {
        GameHost game = loggedIn();
        YSDKApi.payState = -1;

        CnSdkImpl.getInstance().pay(payInfo(600));
        assertRetries("余额不足 ;", 7);

        assertTrue(TencentOlUtils.getSharedValues(game.activity).isEmpty());
        assertTrue(GameHost.SERVER.received("event").stream().anyMatch(body ->
                body.get("eventId").getAsInt() == 406));
        assertEquals(0, game.count("onPayFail"));
    }

    /**
     * An order left in storage blocks a new pay with a failure and a toast. That old order is
     * checked and dropped instead, and being unpaid it recharges nothing.
     */
    @Test
    public void storedOrderBlocksPayAndIsCheckedInstead() throws Exception {
        GameHost game = loggedIn();
        TencentOlUtils.setString(game.activity, "T-old", "{\"orderId\":\"T-old\"}");

        CnSdkImpl.getInstance().pay(payInfo(600));

        assertEquals("onPayFail _支付失败,正处理上一笔订单_", game.callbacks.get(game.callbacks.size() - 1));
        assertEquals("未完成的订单处理中，请2分钟后再进行支付", ShadowToast.getTextOfLatestToast());
        assertRetries("余额不足 ;", 1);
        assertTrue(TencentOlUtils.getSharedValues(game.activity).isEmpty());
        assertFalse(YSDKApi.balances.containsKey(openId()));
    }

    /**
     * While the server is down, the stored order survives two retries. Once answers carry the ban
     * code, four retries follow and the order is dropped.
     */
    @Test
    public void unreadableAnswersKeepTheOrderAndOtherCodesDropIt() throws Exception {
        GameHost game = loggedIn();
        TencentOlUtils.setString(game.activity, "T-old", "{\"orderId\":\"T-old\"}");

        GameHost.SERVER.down = true;
        CnSdkImpl.getInstance().pay(payInfo(600));
        assertRetries("网络或客户端异常", 2);
        assertEquals(1, TencentOlUtils.getSharedValues(game.activity).size());

        GameHost.SERVER.down = false;
        GameHost.SERVER.banned.add(openId());
        CnSdkImpl.getInstance().pay(payInfo(600));
        assertRetries("其他异常，", 4);
        assertTrue(TencentOlUtils.getSharedValues(game.activity).isEmpty());
    }

    /**
     * An invalid token logs the player out in both cases. Checking a stored order keeps that
     * order, while creating a new one stores nothing.
     */
    @Test
    public void invalidTokenAtOrderCheckOrCreationLogsOut() throws Exception {
        GameHost game = loggedIn();
        TencentOlUtils.setString(game.activity, "T-old", "{\"orderId\":\"T-old\"}");
        YSDKApi.validTokens.clear();
        CnSdkImpl.getInstance().pay(payInfo(600));
        game.awaitCallback("onLogout");
        assertEquals(1, TencentOlUtils.getSharedValues(game.activity).size());

        GameHost again = loggedIn();
        YSDKApi.validTokens.clear();
        CnSdkImpl.getInstance().pay(payInfo(600));
        again.awaitCallback("onLogout");
        assertTrue(TencentOlUtils.getSharedValues(again.activity).isEmpty());
    }

    /**
     * A logout during a check has no immediate effect, but after the check the next login shows
     * the dialog again.
     */
    @Test
    public void logoutWhileAnOrderIsCheckedOnlyMakesTheNextLoginAsk() throws Exception {
        GameHost game = loggedIn();
        TencentOlUtils.setString(game.activity, "T-old", "{\"orderId\":\"T-old\"}");
        CnSdkImpl.getInstance().pay(payInfo(600));

        CnSdkImpl.getInstance().logout();
        assertEquals(0, game.count("onLogout"));

        assertRetries("余额不足 ;", 1);
        CnSdkImpl.getInstance().login();
        // The dialog, rather than an automatic login, shows the logout took effect.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Orders stored in the user's own preferences file by an earlier run are checked after the
     * next login. The payment already made is delivered by that check, yet no onPaySuccess reaches
     * the game even 5 s later.
     */
    @Test
    public void storedOrdersOfTheUserAreCheckedAfterLogin() throws Exception {
        GameHost game = loggedIn();
        // The user id that BaseLibManager saved in wf_sdk_sp names the per-user order file.
        String userId = game.activity.getSharedPreferences("wf_sdk_sp", Context.MODE_PRIVATE)
                .getString("userId", null);
        // an earlier run paid and stored the order, then stopped before it was checked
        YSDKApi.payState = 0;
        YSDKApi.recharge("1", "60", false, null, "orderId", ret -> { });
        game.activity.getSharedPreferences(TencentOlUtils.TENCENT_PREFERENCES_NAME_BASE + userId,
                Context.MODE_PRIVATE).edit().putString("T-earlier", "{\"orderId\":\"T-earlier\"}").commit();

        // restart keeps the config, YSDK's login record and the saved files, like a relaunch on
        // the same device.
        GameHost again = game.restart();
        CnSdkImpl.getInstance().login();
        GameHost.await(() -> logs("通知服务器发货成功") == 1);

        assertTrue(TencentOlUtils.getSharedValues(again.activity).isEmpty());
        idleFor(5000);
        assertEquals(0, again.count("onPaySuccess"));
    }

    /**
     * Every test starts from a fresh account logged in through the tencentLayoutQQ choice.
     */
    private static GameHost loggedIn(String... settings) throws Exception {
        GameHost game = GameHost.start(settings);
        game.loginThroughDialog("tencentLayoutQQ");
        return game;
    }

    private static PayInfo payInfo(int price) {
        PayInfo payInfo = new PayInfo();
        payInfo.setCpProductId("gem");
        payInfo.setCpPrice(price);
        return payInfo;
    }

    /**
     * The open id the tests expect for the current user after a tencentLayoutQQ login.
     */
    private static String openId() {
        return "qq_" + YSDKApi.user;
    }

    /**
     * After each answer the order is checked again 3 s, then 7 s, 11 s ... later, retries times;
     * after the last answer no check follows.
     */
    private static void assertRetries(String answerLog, int retries) throws InterruptedException {
        // Counts from the answers already logged, so a call can follow on from earlier checks.
        long answers = logs(answerLog);
        for (int i = 0; i <= retries; i++) {
            long answered = answers + i + 1;
            GameHost.await(() -> logs(answerLog) == answered);
            long checks = logs("callbackUrl=");
            // For i = 0, 1, 2 the waits are 3000, 7000 and 11000 ms, so retries 2 expects checks 3
            // s and then 7 s after the answers. After the last answer it waits 60 s to show that
            // no further check starts.
            long interval = i < retries ? 3000 + 4000L * i : 60000;
            // One millisecond short of the interval no new check may start, and the extra
            // millisecond must start exactly one.
            idleFor(interval - 1);
            assertEquals(checks, logs("callbackUrl="));
            if (i < retries) {
                idleFor(1);
                assertEquals(checks + 1, logs("callbackUrl="));
            }
        }
    }

    private static long logs(String part) {
        // Counts the TencentOLSDK log lines that contain part.
        return ShadowLog.getLogsForTag("TencentOLSDK").stream().filter(log -> log.msg.contains(part)).count();
    }

    private static void idleFor(long millis) {
        // Moves the paused looper's clock and runs everything that becomes due, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
