/*
 * Robolectric tests that drive CnSdkImpl, the SDK's single instance, through a GameHost harness
 * and check what it reports to the game, shows on screen and sends out. Each test first calls
 * GameHost.start(). CnSdkImpl calls then act on that host, whose callbacks list records each
 * report to the game as a string, such as "onLoginFail 5". YSDKApi's static fields are the other
 * lever. Tests set loginFlag before a choice is picked, read calls and the saved listeners, and
 * call those listeners directly to deliver YSDK's notices. GameHost.SERVER keeps every request
 * body by kind, so tests check through received what reached the server.
 */
package com.wf.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.wf.sdk.base.utils.ResUtil;
import com.wf.sdk.internal.CnSdkImpl;
import com.wf.sdk.model.UserRoleInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    @Test
    public void initReportsSuccessAndSetsUpYsdk() throws Exception {
        GameHost game = GameHost.start();

        // Init alone must report only onInitSuccess, call YSDK's init once and register both
        // listeners that later tests call directly.
        assertEquals(Arrays.asList("onInitSuccess"), game.callbacks);
        assertEquals(Arrays.asList("init"), YSDKApi.calls);
        assertNotNull(YSDKApi.userListener);
        assertNotNull(YSDKApi.antiAddictListener);
    }

    @Test
    public void loginThroughEachDialogChoiceIsVerifiedByTheServer() throws Exception {
        GameHost game = GameHost.start();

        // Each pass logs in with one choice and then logs out, so the next pass finds no login
        // record and gets the dialog again.
        for (String choice : new String[]{"tencentLayoutQQ", "tencentLayoutWX", "tencentLayoutPhone"}) {
            game.loginThroughDialog(choice);
            // A successful login closes the dialog it came through.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            CnSdkImpl.getInstance().logout();
        }

        String user = YSDKApi.user;
        List<String> logins = new ArrayList<>();
        // Only bodies whose open id ends in "_" + user count, in arrival order. With user "player"
        // the stub makes qq_player, wx_player and phone_player from the lower-cased platform name.
        for (JsonObject body : GameHost.SERVER.received("login")) {
            JsonObject data = body.getAsJsonObject("data");
            String openId = data.get("openId").getAsString();
            if (openId.endsWith("_" + user)) {
                logins.add(openId + " " + data.get("tencentLoginType").getAsInt());
            }
        }
        // The server must receive tencentLoginType 1 for QQ, 2 for WeChat and 9 for phone, a
        // numbering apart from the stub's access-token types 1, 3 and 7.
        assertEquals(Arrays.asList("qq_" + user + " 1", "wx_" + user + " 2", "phone_" + user + " 9"), logins);
        // each open id is new to the server; the last user id is saved
        assertEquals(3, game.count("onRegisterSuccess"));
        // The last callback is the onLogout from the final pass, so the one before it is the phone
        // login's report, whose text carries userId='…'.
        Matcher userId = Pattern.compile("userId='(\\d+)'").matcher(game.callbacks.get(game.callbacks.size() - 2));
        assertTrue(userId.find());
        // The digits in the callback must equal the userId string saved in the wf_sdk_sp
        // preferences.
        assertEquals(userId.group(1), game.activity.getSharedPreferences("wf_sdk_sp", Context.MODE_PRIVATE)
                .getString("userId", null));
        // At least one of the logins must have called setAntiAddictGameStart.
        assertTrue(YSDKApi.calls.contains("setAntiAddictGameStart"));
    }

    @Test
    public void validLoginRecordLogsInWithoutTheDialog() throws Exception {
        GameHost game = GameHost.start();
        game.loginThroughDialog("tencentLayoutQQ");
        // Keep the first login's dialog; after the restart no newer dialog may appear.
        Dialog dialog = ShadowDialog.getLatestDialog();

        // No logout happens before the restart, so YSDK's static login record is still valid and
        // the next login is expected to go straight to the server.
        GameHost again = game.restart();
        CnSdkImpl.getInstance().login();
        again.awaitCallback("onLoginSuccess");

        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The server already knows this open id, so no registration may be reported.
        assertEquals(0, again.count("onRegisterSuccess"));
    }

    @Test
    public void failedYsdkLoginsToastTheCause() throws Exception {
        GameHost game = GameHost.start();
        // Each flag pairs with the toast at the same index: 1004 and 1005 give QQ not installed
        // and QQ too old, 2000 and 2001 the same for WeChat.
        int[] flags = {1004, 1005, 2000, 2001};
        String[] toasts = {"手机未安装手Q，请安装后重试", "手机手Q版本太低，请升级后重试",
                "手机未安装微信，请安装后重试", "手机微信版本太低，请升级后重试"};

        for (int i = 0; i < flags.length; i++) {
            // A non-zero flag makes the stub's login record fail with that flag and no tokens; the
            // QQ choice is picked every time, since only the flag decides the toast.
            YSDKApi.loginFlag = flags[i];
            CnSdkImpl.getInstance().login();
            game.pick("tencentLayoutQQ");
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the failures reaches the game as a callback; they show only as toasts.
        assertEquals(Arrays.asList("onInitSuccess"), game.callbacks);
    }

    @Test
    public void expiredTokenAtTheServerLogsOutOfYsdkAndAsksAgain() throws Exception {
        GameHost game = GameHost.start();
        game.loginThroughDialog("tencentLayoutQQ");
        Dialog firstDialog = ShadowDialog.getLatestDialog();
        GameHost again = game.restart();
        // Emptying the valid tokens makes the server answer A0311 to the saved record's access
        // token.
        YSDKApi.validTokens.clear();

        CnSdkImpl.getInstance().login();
        // Instead of reporting success, the SDK must open a new dialog, which makes the latest
        // dialog differ from the first.
        GameHost.await(() -> ShadowDialog.getLatestDialog() != firstDialog);
        assertEquals(0, again.count("onLoginSuccess"));

        // Picking QQ again makes fresh tokens, which the server accepts.
        again.pick("tencentLayoutQQ");
        again.awaitCallback("onLoginSuccess");
    }

    @Test
    public void serverRefusalAndNoConnectionFailTheLogin() throws Exception {
        GameHost game = GameHost.start();
        // The server now answers any request that carries this open id with A0201.
        GameHost.SERVER.banned.add("qq_" + YSDKApi.user);

        CnSdkImpl.getInstance().login();
        game.pick("tencentLayoutQQ");
        game.awaitCallback("onLoginFail 5");
        // The toast shows the server's tips followed by its code in parentheses.
        assertEquals("账号已被封禁(A0201)", ShadowToast.getTextOfLatestToast());

        int port;
        // Binding port 0 and closing the socket at once yields a loopback port that nothing
        // listens on, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // Pointing Host at that port must make the next request fail to connect.
        game.config.put("Host", "http://127.0.0.1:" + port);
        // YSDK's record is valid now, so this login goes to the server without the dialog
        CnSdkImpl.getInstance().login();
        // A connection failure must report the same code 5 as the refusal, so the count of that
        // string reaching 2 marks the second failure.
        GameHost.await(() -> game.count("onLoginFail 5") == 2);
        assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, game.count("onLoginSuccess"));
    }

    @Test
    public void loginNoticesCloseTheDialogPromptRealNameOrReportLogout() throws Exception {
        GameHost game = GameHost.start();
        CnSdkImpl.getInstance().login();
        // The first dialog; the real-name prompt's button must open a different one.
        Dialog loginDialog = ShadowDialog.getLatestDialog();

        // 3101: the real-name prompt, whose button starts login again
        YSDKApi.loginFlag = 3101;
        game.pick("tencentLayoutQQ");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.await(() -> true);
        // The newest dialog must be neither the prompt nor the first login dialog, so the button
        // has started a new login.
        Dialog secondDialog = ShadowDialog.getLatestDialog();
        assertNotSame(prompt, secondDialog);
        assertNotSame(loginDialog, secondDialog);
        assertTrue(secondDialog.isShowing());

        // 3103 closes the dialog
        YSDKApi.loginFlag = 3103;
        game.pick("tencentLayoutQQ");
        assertFalse(secondDialog.isShowing());

        // 3105 reports a logout
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 3105;
        // Calling the saved listener directly delivers the notice as YSDK would, with no login
        // call.
        YSDKApi.userListener.OnLoginNotify(ret);
        // Neither 3101 nor 3103 reported anything to the game; only 3105 did.
        assertEquals(Arrays.asList("onInitSuccess", "onLogout"), game.callbacks);
    }

    @Test
    public void logoutReportsAndTheNextLoginAsksAgain() throws Exception {
        GameHost game = GameHost.start();
        game.loginThroughDialog("tencentLayoutQQ");
        Dialog dialog = ShadowDialog.getLatestDialog();

        CnSdkImpl.getInstance().logout();
        assertEquals("onLogout", game.callbacks.get(game.callbacks.size() - 1));

        CnSdkImpl.getInstance().login();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void purchaseInfoGivesCredentialsOrOnlyThePendingState() throws Exception {
        GameHost game = GameHost.start();
        game.loginThroughDialog("tencentLayoutQQ");

        // The info is a JSON string; after a QQ login with no pending order it carries that
        // login's credentials.
        JSONObject info = new JSONObject(CnSdkImpl.getInstance().getPurchaseSdkInfo(game.activity));
        String openId = "qq_" + YSDKApi.user;
        assertEquals(0, info.getInt("orderStatus"));
        assertEquals(openId, info.getString("openId"));
        // openKey must be the pay token, the second of the two tokens the stub made valid for this
        // open id.
        assertEquals(YSDKApi.validTokens.get(openId).get(1), info.getString("openKey"));
        assertEquals(1, info.getInt("tencentLoginType"));
        assertEquals("1", info.getString("tencentZoneId"));
        assertFalse(info.has("environment"));

        // Storing an order under its id T1 marks a purchase as pending. The info then shrinks to
        // the pending state and pay type and drops every credential.
        TencentOlUtils.setString(game.activity, "T1", "{\"orderId\":\"T1\"}");
        assertEquals("{\"orderStatus\":1,\"payType\":\"tencent\"}",
                CnSdkImpl.getInstance().getPurchaseSdkInfo(game.activity));
    }

    @Test
    public void roleDataReachesTheServer() throws Exception {
        GameHost.start();
        UserRoleInfo role = new UserRoleInfo();
        // The user in the role id lets the wait below match only this test's body.
        role.roleId = "role-" + YSDKApi.user;

        CnSdkImpl.getInstance().submitExtraData(2, role);

        // Waits until a role request with state type 2 and this role's id has reached the server.
        GameHost.await(() -> GameHost.SERVER.received("role").stream().anyMatch(body ->
                body.get("stateType").getAsInt() == 2
                        && body.getAsJsonObject("roleInfo").get("roleId").getAsString().equals(role.roleId)));
    }

    @Test
    public void antiAddictionPromptsAndLogsOutOnType2OrWhenModal() throws Exception {
        GameHost game = GameHost.start();
        // Login is started, though no choice is picked, so anti-addiction instructions are acted
        // on; without it they are ignored, as the last anti-addiction test checks.
        CnSdkImpl.getInstance().login();

        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(1, 0));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's title comes from the instruction: "title 1" for type 1.
        assertEquals("title 1", shadowOf(prompt).getTitle().toString());
        // a second instruction is dropped while one is on screen
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(2, 0));
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.await(() -> true);
        // Type 1 only prompts, so clicking its button reports nothing to the game.
        assertEquals(Arrays.asList("onInitSuccess"), game.callbacks);

        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(2, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.await(() -> true);
        // Type 2 logs out once its button is clicked.
        assertEquals(Arrays.asList("onInitSuccess", "onLogout"), game.callbacks);
        // Each of the two clicked prompts was reported to YSDK as executed; the dropped
        // instruction was not.
        assertEquals(2, YSDKApi.calls.stream().filter("reportAntiAddictExecute"::equals).count());

        // Type 1 with modal 1 also logs out after its button.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(1, 1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.await(() -> true);
        assertEquals(Arrays.asList("onInitSuccess", "onLogout", "onLogout"), game.callbacks);
    }

    @Test
    public void antiAddictionWebPageLogsOutOnCloseOnlyWhenModal() throws Exception {
        GameHost game = GameHost.start();

        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(3, 0));
        // Type 3 opens a web page in a popup window rather than a dialog.
        PopupWindow page = shadowOf(game.activity.getApplication()).getLatestPopupWindow();
        assertTrue(page.isShowing());
        // The page's WebView must have loaded the instruction's url.
        assertEquals("https://example.com/limit", shadowOf((WebView) page.getContentView()
                .findViewById(ResUtil.getViewId(game.activity, "pop_window_webview"))).getLastLoadedUrl());
        page.getContentView().findViewById(ResUtil.getViewId(game.activity, "pop_window_close")).performClick();
        assertFalse(page.isShowing());
        // Closing a non-modal page must log nothing out.
        assertEquals(Arrays.asList("onInitSuccess"), game.callbacks);

        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(3, 1));
        page = shadowOf(game.activity.getApplication()).getLatestPopupWindow();
        page.getContentView().findViewById(ResUtil.getViewId(game.activity, "pop_window_close")).performClick();
        // With modal 1 the close button also logs out.
        assertEquals(Arrays.asList("onInitSuccess", "onLogout"), game.callbacks);
    }

    @Test
    public void antiAddictionIgnoredWhenLoginDidNotStartHereOrRetFails() throws Exception {
        GameHost.start();

        // No login was started, so this instruction must be ignored.
        YSDKApi.antiAddictListener.onLoginLimitNotify(instruction(1, 0));
        AntiAddictRet failed = instruction(1, 0);
        failed.ret = 1;
        // A non-zero ret makes an instruction ignored as well.
        YSDKApi.antiAddictListener.onTimeLimitNotify(failed);

        // Neither instruction may produce a prompt or a report to YSDK.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(YSDKApi.calls.contains("reportAntiAddictExecute"));
    }

    @Test
    public void activityCallbacksReachYsdkAndTheDebugIconShowsInTestModeOnly() throws Exception {
        // With IsTest set to true, init must also turn on YSDK's anti-addiction log and onResume
        // must show the debug icon.
        GameHost.start("IsTest", "true");
        CnSdkImpl.getInstance().onActivityResult(1, 0, null);
        CnSdkImpl.getInstance().onResume();
        assertEquals(Arrays.asList("init", "setAntiAddictLogEnable", "onActivityResult", "showDebugIcon"),
                YSDKApi.calls);

        // A new start without IsTest must leave calls holding only init, so the first start's
        // calls are expected to be cleared.
        GameHost.start();
        CnSdkImpl.getInstance().onResume();
        // Without test mode, onResume calls nothing in YSDK.
        assertEquals(Arrays.asList("init"), YSDKApi.calls);
    }

    /**
     * Builds an instruction with ret 0 whose title and content carry the type, as in "title 2";
     * every instruction points at the url that the web page test checks.
     */
    private static AntiAddictRet instruction(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = "title " + type;
        ret.content = "content " + type;
        ret.url = "https://example.com/limit";
        return ret;
    }
}
