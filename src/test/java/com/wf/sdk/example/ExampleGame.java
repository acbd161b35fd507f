/*
 * Runs as a plain program: main hands this class to JUnit, whose Robolectric runner runs play in
 * an emulated Android environment; main then prints any failure's trace and exits with the result.
 * play keeps the calls in the order a game needs, login before role and pay, and before each next
 * step it waits on the server's received bodies and the stored pending orders.
 */
package com.wf.sdk.example;

import com.wf.sdk.GameHost;
import com.wf.sdk.TencentOlUtils;
import com.wf.sdk.internal.CnSdkImpl;
import com.wf.sdk.model.PayInfo;
import com.wf.sdk.model.UserRoleInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: a game that inits the SDK, logs in through the dialog, submits its role, pays and
 * logs out, printing each callback. The YSDK stand-in answers a recharge unpaid, so the pay fails.
 * Start it with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    public static void main(String[] args) {
        // runClasses honours the @RunWith, so play runs under Robolectric even when started from
        // main.
        Result result = JUnitCore.runClasses(ExampleGame.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric's main thread keeps the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        GameHost game = GameHost.start();

        game.loginThroughDialog("tencentLayoutQQ");

        UserRoleInfo role = new UserRoleInfo();
        role.roleId = "r1";
        role.roleName = "勇者";
        role.roleLevel = 1;
        role.serverId = "s1";
        CnSdkImpl.getInstance().submitExtraData(1, role);
        // Waits until exactly one role body has arrived before printing it.
        GameHost.await(() -> GameHost.SERVER.received("role").size() == 1);
        System.out.println("server got role " + GameHost.SERVER.received("role").get(0));

        PayInfo payInfo = new PayInfo();
        payInfo.setCpProductId("gem_60");
        payInfo.setCpPrice(600);
        CnSdkImpl.getInstance().pay(payInfo);
        // The stub's payState is 1 unless changed, so recharge answers unpaid and the SDK reports
        // onPayFail.
        game.awaitCallback("onPayFail");
        // The order is checked once more 3 s later, then dropped; logout waits for that.
        GameHost.play(4);
        // Pending orders are stored by id in these shared values, so an empty store means the
        // failed order has been dropped.
        GameHost.await(() -> TencentOlUtils.getSharedValues(game.activity).isEmpty());

        CnSdkImpl.getInstance().logout();
        System.out.println("callbacks " + game.callbacks);
    }
}
