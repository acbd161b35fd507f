/*
 * Drives the SDK the way a game would, inside Robolectric. start resets YSDKApi's static state and
 * the server switches for a fresh account, fills the config and launches. restart keeps the config
 * so that stored data carries over. Server answers come from other threads and are posted to the
 * paused main looper, so await and play alternate between idling the looper and real sleeps. Each
 * ISdkListener callback is appended to callbacks as text, which the tests count by prefix.
 */
package com.wf.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.wf.sdk.base.interfaces.ISdkListener;
import com.wf.sdk.base.model.SdkConfig;
import com.wf.sdk.base.utils.ResUtil;
import com.wf.sdk.internal.CnSdkImpl;
import com.wf.sdk.model.CnLoginResult;
import com.wf.sdk.model.PayInfo;
import com.wf.server.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The game's part, under Robolectric: a game Activity that inits the SDK against the SDK server
 * stand-in and prints each callback it gets. The example and the tests share it.
 */
public class GameHost implements ISdkListener {
    /**
     * One server for every game in the JVM, started by the first start call.
     */
    public static final SdkServer SERVER = new SdkServer();
    /**
     * Kept across tests so that every game points at the same running server.
     */
    private static String host;
    /**
     * Counts started games so that each one gets its own user, such as player1, then player2.
     */
    private static int accounts;
    /**
     * Tells launch whether an instance may already exist from an earlier game.
     */
    private static boolean launched;

    /**
     * Each entry is a callback name followed by its text, for example "onPayFail " plus the
     * message.
     */
    public final List<String> callbacks = new CopyOnWriteArrayList<>();
    public SdkConfig config = new SdkConfig();
    public Activity activity;

    /** A game's first start on a new device, signed in to Tencent with a new account. */
    public static GameHost start(String... settings) throws Exception {
        if (host == null) {
            host = SERVER.start();
        }
        // Clears YSDKApi's login, pay result and call record so nothing leaks from the previous
        // test.
        YSDKApi.logout();
        YSDKApi.user = "player" + (++accounts);
        YSDKApi.loginFlag = 0;
        YSDKApi.payState = 1;
        YSDKApi.calls.clear();
        // A ban or outage set by one test must not carry into the next.
        SERVER.banned.clear();
        SERVER.down = false;
        TencentOlUtils.mAntiAddictExecuteState = false;
        GameHost game = new GameHost();
        game.config.put("Host", host);
        game.config.put("AppId", "1001");
        game.config.put("Channel", "2001");
        // Extra settings come as key, value pairs and may override Host, AppId or Channel.
        for (int i = 0; i < settings.length; i += 2) {
            game.config.put(settings[i], settings[i + 1]);
        }
        return game.launch();
    }

    /** The game starts again on the same device: YSDK's login record and saved files stay. */
    public GameHost restart() throws Exception {
        GameHost game = new GameHost();
        // Shares the same SdkConfig object, so later puts affect both games.
        game.config = config;
        return game.launch();
    }

    private GameHost launch() throws Exception {
        if (launched) {
            // TencentOLSDK is loaded once the first launch has set the host; a new process has no instance.
            Field instance = TencentOLSDK.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        launched = true;
        // Reset on every launch; the pay tests read stored orders under this base name plus the
        // user id.
        TencentOlUtils.TENCENT_PREFERENCES_NAME = TencentOlUtils.TENCENT_PREFERENCES_NAME_BASE;
        // setup takes the activity through create, start and resume before init sees it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CnSdkImpl.getInstance().init(activity, config, this);
        return this;
    }

    /** The player picks a choice (tencentLayoutQQ, tencentLayoutWX, tencentLayoutPhone) in the login dialog. */
    public void pick(String choice) {
        // Fails with a NullPointerException when no dialog was shown or the dialog lacks the named
        // view.
        ShadowDialog.getLatestDialog().findViewById(ResUtil.getViewId(activity, choice)).performClick();
    }

    /** Runs the main looper until the condition holds, while server answers come in. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after up to 1000 rounds of idle plus 10 ms of sleep, about 10 s of real time.
        // idle runs only the tasks already due and leaves the looper clock where it is, so delayed
        // work needs play or idleFor.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the game run for some seconds of its clock, while server answers come in. */
    public static void play(int seconds) throws InterruptedException {
        // Each step moves the looper clock 100 ms and sleeps 10 ms, so play(5) takes 50 steps: 5 s
        // of game time in about 0.5 s of real time.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Logs in through the dialog with the player's choice and waits for the game's callback. */
    public void loginThroughDialog(String choice) throws InterruptedException {
        // Counting first lets this also wait for a second login in the same game.
        long before = count("onLoginSuccess");
        CnSdkImpl.getInstance().login();
        pick(choice);
        await(() -> count("onLoginSuccess") > before);
    }

    public void awaitCallback(String prefix) throws InterruptedException {
        await(() -> count(prefix) > 0);
    }

    public long count(String prefix) {
        // Counts rather than checks, so a callback received twice shows as 2.
        return callbacks.stream().filter(c -> c.startsWith(prefix)).count();
    }

    private void record(String callback) {
        callbacks.add(callback);
        // Printed so that a run shows the callbacks in order.
        System.out.println("game got " + callback);
    }

    @Override
    public void onInitSuccess() {
        record("onInitSuccess");
    }

    @Override
    public void onLoginSuccess(CnLoginResult loginResult) {
        record("onLoginSuccess " + loginResult);
    }

    @Override
    public void onLoginFail(String code, String msg) {
        record("onLoginFail " + code + " " + msg);
    }

    @Override
    public void onLogout() {
        record("onLogout");
    }

    @Override
    public void onRegisterSuccess(String userId) {
        record("onRegisterSuccess " + userId);
    }

    @Override
    public void onPaySuccess(PayInfo payInfo) {
        record("onPaySuccess " + payInfo.getCpProductId());
    }

    @Override
    public void onPayFail(String msg) {
        record("onPayFail " + msg);
    }
}
