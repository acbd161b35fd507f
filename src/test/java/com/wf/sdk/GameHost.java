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
    public static final SdkServer SERVER = new SdkServer();
    private static String host;
    private static int accounts;

    public final List<String> callbacks = new CopyOnWriteArrayList<>();
    public final SdkConfig config = new SdkConfig();
    public Activity activity;

    /** A fresh game start: new activity, new channel SDK instance, a new Tencent account. */
    public static GameHost start(String... settings) throws Exception {
        if (host == null) {
            host = SERVER.start();
        } else {
            // TencentOLSDK is loaded once the first start has set the host; later starts drop its instance.
            Field instance = TencentOLSDK.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        YSDKApi.user = "player" + (++accounts);
        GameHost game = new GameHost();
        game.config.put("Host", host);
        game.config.put("AppId", "1001");
        game.config.put("Channel", "2001");
        for (int i = 0; i < settings.length; i += 2) {
            game.config.put(settings[i], settings[i + 1]);
        }
        game.activity = Robolectric.buildActivity(Activity.class).setup().get();
        CnSdkImpl.getInstance().init(game.activity, game.config, game);
        return game;
    }

    /** The player picks a choice (tencentLayoutQQ, tencentLayoutWX, tencentLayoutPhone) in the login dialog. */
    public void pick(String choice) {
        ShadowDialog.getLatestDialog().findViewById(ResUtil.getViewId(activity, choice)).performClick();
    }

    /** Runs the main looper until the condition holds, while server answers come in. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Lets the game run for some seconds of its clock, while server answers come in. */
    public static void play(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    public void awaitCallback(String prefix) throws InterruptedException {
        await(() -> callbacks.stream().anyMatch(c -> c.startsWith(prefix)));
    }

    private void record(String callback) {
        callbacks.add(callback);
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
