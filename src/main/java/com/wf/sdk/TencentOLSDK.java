/*
 * Connects the shared channel layer to the YSDK library for login, payment and anti-addiction
 * handling, through one lazily created instance. Login either reuses a valid YSDK login record or
 * shows a dialog offering QQ, WX or phone login. The resulting credentials are kept in static
 * fields and checked with the server through NetApiClient before the CnSdkImpl login callbacks
 * run. Payment re-reads the login record, obtains a server order, stores it locally under its
 * order id and then calls YSDKApi.recharge. YSDK pay notifications, and any order still stored at
 * login or pay time, start PayTask, which asks the server to confirm the first stored order and
 * retries on a growing delay with a limit for each kind of error. While PayTask holds
 * mSendingOrder, logout() only records the logout and returns.
 */
package com.wf.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.wf.sdk.adapter.ActivityCallbackAdapter;
import com.wf.sdk.adapter.ChannelSdkAdapter;
import com.wf.sdk.base.BaseLibManager;
import com.wf.sdk.base.NetApiClient;
import com.wf.sdk.base.interfaces.ITaskListener;
import com.wf.sdk.base.model.ChannelUserVerifyResponseData;
import com.wf.sdk.base.model.ResponseResult;
import com.wf.sdk.base.model.SdkConfig;
import com.wf.sdk.base.pay.model.ThirdOrderResponseData;
import com.wf.sdk.base.utils.CommonUtils;
import com.wf.sdk.base.utils.LogUtil;
import com.wf.sdk.base.utils.ResUtil;
import com.wf.sdk.base.utils.gson.GsonFactory;
import com.wf.sdk.internal.CnSdkImpl;
import com.wf.sdk.model.CnLoginResult;
import com.wf.sdk.model.PayInfo;
import com.wf.sdk.utils.CnEventUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentOLSDK extends ChannelSdkAdapter {
    private static final String TAG = TencentOLSDK.class.getSimpleName();
    /**
     * Key looked up in a server order response's extraParam; the value "1" makes doPay and
     * parseChannelPayInfo call logout() instead of starting a recharge.
     */
    private static final String KEY_TOKEN_INVALIDATION = "tokenInvalidation";
    /**
     * Channel name given to the adapter's constructor and to TencentPurchaseSdkParam.
     */
    public static final String PAY_SDK_NAME = "tencent";
    /**
     * Evaluated once when the class initializes, from the CnSdkImpl host and app id at that
     * moment; every PayTask order check is sent to this URL.
     */
    public static final String CALLBACK_URL =
            CnSdkImpl.getInstance().getHost() + "/sdk/business/callback/" + CnSdkImpl.getInstance().getSdkAppId()
                    + "/tencent";

    private static TencentOLSDK sInstance;
    /**
     * Activity given to initSDK; dialogs, toasts, resource lookups and the local order store all
     * use it, so initSDK must run before login or pay.
     */
    protected Activity context;
    private Dialog mDialog;
    /**
     * Zone id sent with every order request, written into each local order record and passed to
     * recharge.
     */
    private String mZoneId = "1";
    /**
     * Server order id of the payment in progress; it is also the key under which the order is
     * saved locally before recharge.
     */
    private String mOrderId;
    /**
     * Credentials copied from the YSDK login record by loginYSDKResult when its flag is 0; the
     * server login, order requests and getPurchaseSdkInfo all read them from here.
     */
    public static String sOpenId, sOpenKey, sPayToken, sPf, sPfKey;
    /**
     * Set by logout() even when the logout is blocked, and cleared after a server login succeeds;
     * while true, login() always shows the choice dialog instead of reusing the stored record.
     */
    public boolean mTencentLogout = false;

    /**
     * True while a PayTask check or retry is pending; it makes logout() return early and stops
     * pay() from starting a second check.
     */
    private boolean mSendingOrder = false;
    /**
     * Set when login() runs or a dialog option is tapped, so a login that YSDK reports on its own
     * at start-up can be told apart; loginYSDKResult clears it when it starts the server login.
     */
    private AtomicBoolean mFromLogin = new AtomicBoolean(false);
    private static final String TENCENT_RATE_KEY = "TencentRate";
    /**
     * Rate read from the TencentRate config value and used to convert the price into the recharge
     * amount.
     */
    private String tencentRate;
    private boolean isSandbox;
    /**
     * Main-looper handler created by the first retry; logout() drops every retry still queued on
     * it.
     */
    private Handler mHandler;
    /**
     * Retry counters and their limits: 7 retries for insufficient balance (1 when YSDK reported a
     * failed payment), 2 for network errors and 4 for other codes; pay() resets all the counters.
     */
    private long balanceNoEnough_resendTime = 0;
    private final long balanceNoEnough_resendTotalTime = 7;
    private long mNetErrorResendTime = 0;
    private final long mNetErrorResendTotalTime = 2;
    private long mUnknownErrResendTime = 0;
    private final long mUnknownErrResendTotalTime = 4;

    private TencentOLSDK() {
        super(PAY_SDK_NAME);
    }

    /**
     * Creates the instance on the first call, without any locking.
     */
    public static TencentOLSDK getInstance() {
        if (sInstance == null) {
            sInstance = new TencentOLSDK();
        }
        return sInstance;
    }

    /**
     * 日志中隐藏票据内容，只显示是否有值
     */
    private static String mask(String value) {
        // Shows only whether a value is present: null logs as "null", an empty string logs as
        // empty, and "abc" logs as "***".
        return TextUtils.isEmpty(value) ? String.valueOf(value) : "***";
    }

    private void parseSDKParams(SdkConfig sdkConfig) {
        this.tencentRate = sdkConfig.getString(TENCENT_RATE_KEY);
    }

    /**
     * The activity is stored first because the callback setup, YSDK init and sandbox check below
     * all depend on it.
     */
    public void initSDK(Activity context, SdkConfig sdkConfig) {
        this.context = context;
        setActivityCallBack();
        initChannelSDK(context);
        parseSDKParams(sdkConfig);
        isSandbox = TencentOlUtils.isSandbox(context);
    }

    /**
     * 初始化腾讯SDK
     */
    private void initChannelSDK(final Activity activity) {
        YSDKApi.init(true);
        // One YSDKCallback object serves as the bugly, user and anti-addiction listener, so login
        // results arrive at OnLoginNotify; initialization is then reported as successful at once,
        // without waiting for a YSDK callback.
        YSDKCallback ysdkCallback = new YSDKCallback();
        YSDKApi.setBuglyListener(ysdkCallback);
        YSDKApi.setUserListener(ysdkCallback);
        YSDKApi.setAntiAddictListener(ysdkCallback);

        //主动初始化成功
        CnSdkImpl.getInstance().onInitSuccess();
        // Anti-addiction logging is enabled only in test mode.
        if (CnSdkImpl.getInstance().isTest()) {
            LogUtil.iT(TAG, "开启日志");
            YSDKApi.setAntiAddictLogEnable(true);
        }
    }

    @Override
    public void login() {
        mFromLogin.set(true);
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        LogUtil.iT(TAG, "TencentLogout：" + mTencentLogout + "; ret.flag=" + ret.flag);
        // A stored record with flag 0 is reused unless this class logged the account out; because
        // mFromLogin was just set, the reuse path ends in the server login. Any other state shows
        // the choice dialog instead.
        if (!mTencentLogout && ret.flag == 0) {
            LogUtil.iT(TAG, "自动登陆");
            loginYSDKResult(false, false);
        } else {
            LogUtil.iT(TAG, "用户选择登陆");
            loginDialog();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled by touch or back. Each option sets mFromLogin,
     * saves its login type and calls YSDKApi.login, and the result arrives through OnLoginNotify.
     * The dialog is closed by dismissLoginDialog after the server login succeeds or on some
     * OnLoginNotify flags.
     */
    private void loginDialog() {
        View view = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "tencent_login_dialog"), null);
        mDialog = new Dialog(context, ResUtil.getStyleId(context, "tencent_login_dialog_style"));
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(view);
        mDialog.show();
        LinearLayout layoutPhone = view.findViewById(ResUtil.getViewId(context, "tencentLayoutPhone"));
        LinearLayout layoutWX = view.findViewById(ResUtil.getViewId(context, "tencentLayoutWX"));
        LinearLayout layoutQQ = view.findViewById(ResUtil.getViewId(context, "tencentLayoutQQ"));
        ImageView ivClose = view.findViewById(ResUtil.getViewId(context, "tencentLayoutClose"));
        // The close icon is hidden, so the dialog shows only the three login choices.
        ivClose.setVisibility(View.GONE);
        layoutQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFromLogin.set(true);
                loginQQ();
            }
        });
        layoutWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFromLogin.set(true);
                loginWX();
            }
        });
        layoutPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFromLogin.set(true);
                loginPhone();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissLoginDialog();
                onChannelLoginFail("关闭登录窗");
            }
        });
    }

    /**
     * 关闭登录窗口
     */
    private void dismissLoginDialog() {
        // Does nothing when no dialog was created or the dialog is already hidden.
        LogUtil.iT(TAG, "dialog：" + mDialog);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void loginQQ() {
        // The login type is saved before YSDKApi.login so that loginYSDKResult, the server login
        // and order records can read it later.
        TencentOlUtils.setLoginType(context, TencentOlUtils.TENCENT_LOGIN_TYPE_QQ);
        YSDKApi.login(ePlatform.QQ);
    }

    private void loginWX() {
        TencentOlUtils.setLoginType(context, TencentOlUtils.TENCENT_LOGIN_TYPE_WX);
        YSDKApi.login(ePlatform.WX);
    }

    private void loginPhone() {
        TencentOlUtils.setLoginType(context, TencentOlUtils.TENCENT_LOGIN_TYPE_PHONE);
        YSDKApi.login(ePlatform.Phone);
    }

    /**
     * Sets mTencentLogout before the mSendingOrder check, so even a blocked logout makes the next
     * login() show the dialog. Otherwise it logs out of YSDK, notifies CnSdkImpl and cancels any
     * order retry still queued on mHandler.
     */
    public void logout() {
        LogUtil.iT(TAG, "tencent logout ");
        mTencentLogout = true;
        if (mSendingOrder) {
            LogUtil.iT(TAG, "订单验证中，不让切换账号，避免道具发错");
            return;
        }
        YSDKApi.logout();
        CnSdkImpl.getInstance().onLogout();
        if (mHandler != null) {
            LogUtil.iT(TAG, "removeCallbacksAndMessages");
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Re-reads the YSDK login record rather than trusting any earlier result, then routes on its
     * flag and on the caller's intent: plain login, a new payment (doPay) or checking a stored
     * order (sendOldOrder).
     */
    private void loginYSDKResult(boolean doPay, boolean sendOldOrder) {
        LogUtil.iT(TAG, "ysdk 登录回调");
        final UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        LogUtil.iT(TAG, "UserLoginRet.open_id = " + ret.open_id);
        LogUtil.iT(TAG, "UserLoginRet.flag = " + ret.flag);

        //手Q或微信未安装、版本太低时提示玩家
        switch (ret.flag) {
            case 1004:
                Toast.makeText(context, "手机未安装手Q，请安装后重试", Toast.LENGTH_SHORT).show();
                break;
            case 1005:
                Toast.makeText(context, "手机手Q版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
                break;
            case 2000:
                Toast.makeText(context, "手机未安装微信，请安装后重试", Toast.LENGTH_SHORT).show();
                break;
            case 2001:
                Toast.makeText(context, "手机微信版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        if (ret.flag == 0) {

            // Token type 2 is only logged masked; types 1, 3 and 7 set sOpenKey, and a later match
            // wins. When none match, sOpenKey keeps its earlier value.
            for (int i = 0; i < ret.token.size(); i++) {
                UserToken token = ret.token.get(i);
                if (token.type == 2) {
                    LogUtil.iT(TAG, "UserToken = " + mask(token.value));
                } else if (token.type == 1 || token.type == 3 || token.type == 7) {
                    sOpenKey = token.value;
                }
            }

            // The saved login type picks the pay token: the pay token for QQ and phone, the access
            // token for WX. Any other type leaves sPayToken unchanged.
            if (TencentOlUtils.getLoginType(context, TencentOlUtils.TENCENT_LOGIN_TYPE_QQ)
                    == TencentOlUtils.TENCENT_LOGIN_TYPE_QQ) {
                //手Qq支付获取QQ的PayToken
                sPayToken = ret.getPayToken();
                LogUtil.iT(TAG, "手QpayToken = " + mask(sPayToken));
            } else if (TencentOlUtils.getLoginType(context, TencentOlUtils.TENCENT_LOGIN_TYPE_QQ)
                    == TencentOlUtils.TENCENT_LOGIN_TYPE_WX) {
                //微信支付时获取微信的AccessTokensPayToken
                sPayToken = ret.getAccessToken();
                LogUtil.iT(TAG, "微信payToken =" + mask(sPayToken));
            } else if (TencentOlUtils.getLoginType(context, TencentOlUtils.TENCENT_LOGIN_TYPE_QQ)
                    == TencentOlUtils.TENCENT_LOGIN_TYPE_PHONE) {
                //手机登录获取PayToken
                sPayToken = ret.getPayToken();
                LogUtil.iT(TAG, "手机QpayToken = " + mask(sPayToken));
            }

            sOpenId = ret.open_id;
            sPf = ret.pf;
            sPfKey = ret.pf_key;
            LogUtil.iT(TAG, "openId=" + sOpenId);
            LogUtil.iT(TAG, "pf=" + sPf);
            LogUtil.iT(TAG, "openKey=" + mask(sOpenKey));
            LogUtil.iT(TAG, "payToken=" + mask(sPayToken));
            LogUtil.iT(TAG, "pfKey=" + mask(sPfKey));

            // sendOldOrder takes precedence over doPay. If the login record is not valid during a
            // pay or verify, the account is logged out, and a pay is reported as failed.
            if (sendOldOrder) {
                new PayTask(context, false, false).verify();
            } else if (doPay) {
                doPay();
            } else {
                // Because mFromLogin is cleared before the server call, a later record delivered
                // through OnLoginNotify's default branch does not start a second server login.
                if (!mFromLogin.get()) {
                    // 来自启动的自动登录，不回调登录失败给cp
                    LogUtil.iT(TAG,
                            "来自启动的自动登录，不回调登录失败给cp， fromLogin == " + mFromLogin);
                } else {
                    mFromLogin.set(false);//重置登录标识
                    loginCKServer();
                }
            }
        } else {
            LogUtil.iT(TAG, "应用宝用户登录失败 eFlag=" + ret.flag);
            // A failed record during a pay or order check logs the account out, and that logout
            // can still be blocked by mSendingOrder; a failed plain login is only logged and
            // nothing is reported to the game.
            if (doPay || sendOldOrder) {
                logout();
            }
            if (doPay) {
                onChannelPayFail("应用宝用户登录失败，支付失败");
            }
        }
    }

    /**
     * Sends the static credentials, login type and sandbox flag to the server with version 1 and
     * the channel code. Success needs both a success result and a saved user id before the channel
     * and CnSdkImpl login callbacks run. Code A0311 logs out of YSDK and calls login() again. Any
     * other code, or a network failure, reports login failure "5".
     */
    private void loginCKServer() {
        int tencentLoginType =
                TencentOlUtils.getLoginType(context, TencentOlUtils.TENCENT_LOGIN_TYPE_QQ);
        UserVerifyTencent tencentUserVerify =
                new UserVerifyTencent(sOpenId, sOpenKey, sPfKey, sPf, tencentLoginType, isSandbox);
        //登录cp后台接口
        NetApiClient.verifyUserByVersion(context, 1, channelCode,
                tencentUserVerify,
                new ITaskListener<ChannelUserVerifyResponseData>() {
                    @Override
                    public void onSuccess(ResponseResult<ChannelUserVerifyResponseData> result) {
                        if (result.success()) {
                            CnLoginResult loginResult = new CnLoginResult(
                                    result.data.userId,
                                    String.valueOf(CnSdkImpl.getInstance().getCurrChannel()),
                                    result.data.token,
                                    String.valueOf(CnSdkImpl.getInstance().getSdkAppId())
                            );
                            loginResult.setAccount(result.data.account);

                            // A new registration is reported before the login success.
                            if (result.data.includeRegister) {
                                CnSdkImpl.getInstance().onRegisterSuccess(result.data.userId);
                            }
                            if (BaseLibManager.getInstance()
                                    .saveUserId(context, result.data.userId)) {
                                onLoginChannelSuccess(result.data);
                                CnSdkImpl.getInstance().onLoginSuccess(loginResult);
                            } else {
                                onChannelLoginFail("保存userId失败");
                            }
                        } else if ("A0311".equals(result.code)) {
                            YSDKApi.logout();
                            login();
                        } else {
                            CnSdkImpl.getInstance().onLoginFail("5", "登录失败");
                            CommonUtils.showToast(context, CommonUtils.formatTips(
                                    result.code, result.tips));
                        }
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        CommonUtils.showToastNetError(context);
                        CnSdkImpl.getInstance().onLoginFail("5", "登录失败");
                    }
                });
    }

    /**
     * 登录回调
     */
    private void onLoginChannelSuccess(ChannelUserVerifyResponseData data) {
        // Closes the dialog and starts the anti-addiction session, then switches the order store
        // to this user. It clears the logout flag and checks any stored order without a success
        // callback to the game.
        dismissLoginDialog();

        //-----------防沉迷相关------------
        LogUtil.iT(TAG, "登录成功，setAntiAddictGameStart 事件");
        YSDKApi.setAntiAddictGameStart();//在需要登录态调用的相关接口后调用此事件

        // Every later getSharedValues, setString and remove call uses the store for this user; for
        // example, user id 1001 gives the base name followed by "1001".
        TencentOlUtils.TENCENT_PREFERENCES_NAME =
                TencentOlUtils.TENCENT_PREFERENCES_NAME_BASE + data.userId;
        TencentOLSDK.getInstance().mTencentLogout = false;
        if (TencentOlUtils.getSharedValues(context).size() > 0) {
            //有未消耗订单
            LogUtil.iT(TAG, "登录成功，存在未消耗订单");
            // noCallBackCpSuccess is true, so a confirmed old order is removed without telling the
            // game, and the full balance retry limit applies.
            new PayTask(context, true, false).verify();
        }
    }

    /**
     * Pay state 0 re-reads the login record and then checks the order, with the game notified on
     * success. State -1 submits pay event 406 and checks the order the same way. Any other state
     * or a non-zero ret reports failure to the game, then checks the order without a success
     * callback and with the one-retry balance limit.
     */
    PayListener payListener = new PayListener() {
        @Override
        public void OnPayNotify(PayRet ret) {
            LogUtil.iT(TAG, "ret.ret=" + ret.ret);
            LogUtil.iT(TAG, "ret.payState=" + ret.payState);
            if (ret.ret == 0) {
                switch (ret.payState) {
                    case 0:
                        LogUtil.iT(TAG, "腾讯返回支付成功");
                        //调服务器接口
                        loginYSDKResult(false, true);
                        break;

                    case -1:
                        LogUtil.iT(TAG, "腾讯返回支付未知");
                        CnEventUtil.submitPayEvent(406, payInfo, null, null);
                        //调服务器接口
                        new PayTask(context, false, false).verify();
                        break;
                    default:
                        onTencentPayFail(ret);
                        //调服务器接口
                        new PayTask(context, true, true).verify();
                        break;
                }
            } else {
                onTencentPayFail(ret);
                //调服务器接口
                new PayTask(context, true, true).verify();
            }
        }
    };

    @Override
    public void pay(PayInfo payInfo) {
        // payInfo is stored before the throttle check, so a rejected attempt still replaces the
        // previous payInfo.
        LogUtil.iT(TAG, "ProductId=" + payInfo.getCpProductId());

        this.payInfo = payInfo;
        // mMillis changes only in onTencentPayFail, so this blocks a new pay for 3 seconds after a
        // YSDK payment failure. For example, 1200 ms after a failure, waitSeconds = 3 - 1200 /
        // 1000 = 2.
        if (System.currentTimeMillis() - mMillis < 3000) {
            long waitSeconds = 3 - (System.currentTimeMillis() - mMillis) / 1000;
            Toast.makeText(context, "点击支付太频繁,请" + waitSeconds + "秒后再试", Toast.LENGTH_SHORT).show();
            onChannelPayFail("点击支付太频繁");
            return;
        }

        // A stored, unconfirmed order blocks any new payment. Clearing payInfo means a later
        // confirmed check reports no success to the game for this attempt. A new check starts only
        // when none is running, with counters and delay reset and the one-retry balance limit.
        if (TencentOlUtils.getSharedValues(context).size() > 0) {
            onChannelPayFail("_支付失败,正处理上一笔订单_");
            this.payInfo = null;

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "未完成的订单处理中，请2分钟后再进行支付",
                            Toast.LENGTH_LONG).show();
                }
            });

            if (!mSendingOrder) {
                balanceNoEnough_resendTime = 0;
                mNetErrorResendTime = 0;
                mUnknownErrResendTime = 0;
                mTimeInterval = 3000;
                LogUtil.iT(TAG, "处理未处理的订单");
                new PayTask(context, false, true).verify();
            } else {
                LogUtil.iT(TAG, "订单重新处理中，,,");
            }
        } else {
            // For a new payment, retry state is reset and the login record is re-read; when the
            // record is valid, loginYSDKResult continues with doPay.
            balanceNoEnough_resendTime = 0;
            mNetErrorResendTime = 0;
            mUnknownErrResendTime = 0;
            mTimeInterval = 3000;
            loginYSDKResult(true, false);
        }
    }

    /**
     * 获取ck服务器OrderId并调起腾讯支付
     */
    private void doPay() {
        LogUtil.iT(TAG, "doPay sdkOrderId:" + payInfo.getSdkOrderId());
        if (TextUtils.isEmpty(payInfo.getSdkOrderId())) {

            getChannelPayInfo(getOrderVerifyTencent(), payInfo);
        } else {

            String result = payInfo.getSdkParam();
            Type type = new TypeToken<ThirdOrderResponseData>() {
            }.getType();
            ThirdOrderResponseData tData = GsonFactory.getSingletonGson().fromJson(result, type);

            tData.orderId = payInfo.getSdkOrderId();
            if (tData.extraParam != null &&
                    "1".equals(tData.extraParam.get(KEY_TOKEN_INVALIDATION))) {
                logout();
                return;
            }
            parseChannelPayInfo(tData);
        }
    }

    /**
     * Shared by doPay and PayTask.verify, which adds the order id. openKey carries sPayToken
     * rather than sOpenKey, and environment is set only in sandbox mode.
     */
    private OrderVerifyTencent getOrderVerifyTencent() {
        OrderVerifyTencent orderVerify = new OrderVerifyTencent();
        orderVerify.orderStatus = 0;
        orderVerify.openId = sOpenId;
        orderVerify.openKey = sPayToken;
        orderVerify.tencentLoginType =
                TencentOlUtils.getLoginType(context, TencentOlUtils.TENCENT_LOGIN_TYPE_QQ);
        orderVerify.pfKey = sPfKey;
        orderVerify.pf = sPf;
        if (isSandbox) {
            orderVerify.environment = TencentOlUtils.ENVIRONMENT_SANDBOX;
        }
        orderVerify.tencentZoneId = mZoneId;
        return orderVerify;
    }

    @Override
    protected void parseChannelPayInfo(ThirdOrderResponseData resultData) {
        if (resultData.extraParam != null &&
                "1".equals(resultData.extraParam.get(KEY_TOKEN_INVALIDATION))) {
            logout();
            return;
        }

        this.mOrderId = resultData.orderId;//订单号 从服务器获取orderId;
        LogUtil.iT(TAG, "mOrderId=" + mOrderId);
        LogUtil.iT(TAG, "openId=" + sOpenId);
        LogUtil.iT(TAG, "openKey=" + mask(sOpenKey));
        LogUtil.iT(TAG, "pf=" + sPf);
        LogUtil.iT(TAG, "pfKey=" + mask(sPfKey));
        LogUtil.iT(TAG, "resId+" + ResUtil.getDrawableId(context, "sample_yuanbao"));
        LogUtil.iT(TAG, "price=" + payInfo.getCpPrice());

        // The amount passed to recharge is getCpPrice() / 100 times the rate, with 10 when
        // TencentRate is empty. For example, price 600 gives 6 * 10 = 60. A non-numeric
        // TencentRate makes Integer.parseInt throw NumberFormatException.
        String saveValue = TextUtils.isEmpty(tencentRate) ? String
                .valueOf((payInfo.getCpPrice() / 100) * 10)
                : String.valueOf(
                        (payInfo.getCpPrice() / 100) *
                                Integer.parseInt(tencentRate));
        LogUtil.iT(TAG, "saveValue=" + saveValue);
        // The bundled icon is decoded and compressed to PNG bytes, and those bytes are passed to
        // recharge.
        Bitmap yuanbaoBitmap = BitmapFactory.decodeResource(context.getResources(),
                ResUtil.getDrawableId(context, "sample_yuanbao"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuanbaoBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] yuanbaoBmpData = baos.toByteArray();
        // 保存订单到本地
        LogUtil.iT(TAG, "parseOrderInfo 保存订单到本地");
        OrderInfoLocal orderInfoLocal = new OrderInfoLocal();
        orderInfoLocal.addParam("tencentZoneId", mZoneId);
        orderInfoLocal.addParam("orderId", mOrderId);
        orderInfoLocal.addParam("tencentLoginType",
                TencentOlUtils.getLoginType(context, TencentOlUtils.TENCENT_LOGIN_TYPE_QQ));
        boolean saveOrderLocalSuccess = TencentOlUtils.setString(context, mOrderId,
                orderInfoLocal.toJson());
        if (saveOrderLocalSuccess) {
            // The payment result arrives asynchronously at payListener.
            YSDKApi.recharge(mZoneId, saveValue, false, yuanbaoBmpData, "orderId", payListener);
        } else {
            onChannelPayFail("保存订单到本地失败，回调支付失败，引导玩家重启游戏");
            LogUtil.iT(TAG, "保存订单到本地失败，回调支付失败，引导玩家重启游戏");
        }
    }

    /**
     * @param ret 腾讯支付返回参数
     */
    public void onTencentPayFail(PayRet ret) {
        // Reports a message built from payState and flag; for example, payState 2 and flag 4001
        // give "2__4001__支付未知或失败". The timestamp then starts the 3-second throttle in pay().
        onChannelPayFail(ret.payState + "__" + ret.flag + "__支付未知或失败");
        mMillis = System.currentTimeMillis();
    }

    /**
     * 防止重复下单的时间戳
     */
    private long mMillis;

    private void setActivityCallBack() {
        // Forwards activity results to YSDK and, in test mode, shows the YSDK debug icon on each
        // resume.
        CnSdkImpl.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                LogUtil.iT(TAG, "onActivityResult");
                YSDKApi.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onResume() {
                if (CnSdkImpl.getInstance().isTest()) {
                    LogUtil.iT(TAG, "出调试页面");
                    YSDKApi.showDebugIcon(context);
                }
            }

        });
    }

    //通知cp支付成功，noCallBackCpSuccess 为 true 时不回调
    private void callBackPaySuccessToCp(boolean noCallBackCpSuccess) {
        //处理交易流水后，再通知游戏方

        final PayInfo tempInfo = payInfo;
        // payInfo is copied into tempInfo first because it is cleared right after posting; the
        // game's success callback runs 2100 ms later on the main looper with the copy. Clearing it
        // also stops a second confirmed check from reporting the same payment twice.
        if (TencentOLSDK.getInstance().payInfo != null && !noCallBackCpSuccess) {
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onChannelPaySuccess(tempInfo);
                }
            }, 2100);

            TencentOLSDK.getInstance().payInfo = null;
        }
    }

    /**
     * 获取渠道已购买订单信息
     */
    public String getPurchaseSdkInfo(Context context) {
        // Reads the store passed in as the context argument, not the activity field.
        List<String> requestBeanJsons = TencentOlUtils.getSharedValues(context);
        TencentPurchaseSdkParam purchaseSdkParam =
                new TencentPurchaseSdkParam(context, PAY_SDK_NAME);

        // When unconfirmed orders exist, only orderStatus 1 is returned with no credentials;
        // otherwise status 0 is returned with the same credential fields as getOrderVerifyTencent.
        if (requestBeanJsons.size() > 0) {
            //有未消耗订单
            purchaseSdkParam.orderStatus = 1;
            return purchaseSdkParam.toJson();
        } else {
            //没有未消耗的订单
            purchaseSdkParam.orderStatus = 0;
            purchaseSdkParam.openId = sOpenId;
            purchaseSdkParam.openKey = sPayToken;
            purchaseSdkParam.tencentLoginType =
                    TencentOlUtils.getLoginType(context, TencentOlUtils.TENCENT_LOGIN_TYPE_QQ);
            purchaseSdkParam.pfKey = sPfKey;
            purchaseSdkParam.pf = sPf;
            if (isSandbox) {
                purchaseSdkParam.environment = TencentOlUtils.ENVIRONMENT_SANDBOX;
            }
            purchaseSdkParam.tencentZoneId = mZoneId;
            return purchaseSdkParam.toJson();
        }
    }

    /**
     * One object receives YSDK login, crash-report and anti-addiction notifications; only login
     * and anti-addiction notifications change state.
     */
    class YSDKCallback implements UserListener, BuglyListener, AntiAddictListener {
        /**
         * 登录回调
         */
        @Override
        public void OnLoginNotify(UserLoginRet ret) {

            LogUtil.iT(TAG, "OnLoginNotify ret.flag:" + ret.flag);
            // Flag 3105 closes the dialog and reports a logout in every case. Flags 3103 and 3101
            // act only after a user-started login, and 3101 shows the real-name notice. Every
            // other case, including those two flags at start-up, goes to loginYSDKResult, which
            // re-reads the record rather than using ret.
            if (ret.flag == 3105) {
                dismissLoginDialog();
                CnSdkImpl.getInstance().onLogout();
            } else if (ret.flag == 3103 && mFromLogin.get()) {
                dismissLoginDialog();
            } else if (ret.flag == 3101 && mFromLogin.get()) {
                TencentOlUtils.showDialog(context,
                        "游戏温馨提示",
                        "根据国家防沉迷通知的相关要求和腾讯新强化的防沉迷策略，所有用户必须使用真实有效的身份信息进行实名认证，建议您完成实名认证再重新登录进行游戏。");
            } else {
                loginYSDKResult(false, false);
            }
        }

        @Override
        public String OnCrashExtMessageNotify() {
            LogUtil.iT(TAG, "OnCrashExtMessageNotify");
            return null;
        }

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
            LogUtil.iT(TAG, "OnRelationNotify");
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {
            LogUtil.iT(TAG, "OnWakeupNotify");
        }

        /**
         * Returns null, supplying no extra crash data.
         */
        @Override
        public byte[] OnCrashExtDataNotify() {
            LogUtil.iT(TAG, "OnCrashExtDataNotify");
            return null;
        }

        @Override
        public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
            LogUtil.iT(TAG,
                    "登录 onLoginLimitNotify ret.ret：" + antiAddictRet.ret + ",ret.ruleFamily+"
                            + antiAddictRet.ruleFamily);
            // Login limits are applied only after a user-started login and only when ret is 0;
            // time limits in onTimeLimitNotify need only ret 0.
            if (!mFromLogin.get()) {
                LogUtil.iT(TAG,
                        "未登录，不执行防沉迷退出 fromLogin == " + mFromLogin);
            } else if (antiAddictRet.ret == 0) {//防沉迷接口回传参数
                TencentOlUtils.executeInstruction(context, antiAddictRet);
            }

        }

        @Override
        public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
            LogUtil.iT(TAG, "时长限制 onTimeLimitNotify ret.ret：" + antiAddictRet.ret);
            if (antiAddictRet.ret == 0) {
                TencentOlUtils.executeInstruction(context, antiAddictRet);
            }
        }
    }

    /**
     * Delay before the next order retry: 3000 ms at first and 4000 ms longer after each retry, so
     * retries wait 3 s, 7 s, 11 s and so on; only pay() resets it.
     */
    private long mTimeInterval = 3000;

    /**
     * Each task carries its own two flags, while the retry counters, delay and mSendingOrder live
     * on the outer instance and are shared by every task.
     */
    private class PayTask {
        public Context context;
        List<String> mRequestBeanJsonList = new ArrayList<>();
        boolean ysdkCallBackPayFail;//ysdk回调支付失败时为true
        boolean noCallBackCpSuccess;//为true时不回调cp支付成功

        public PayTask(Context context, boolean noCallBackCpSuccess, boolean ysdkCallBackPayFail) {
            this.context = context;
            this.noCallBackCpSuccess = noCallBackCpSuccess;
            this.ysdkCallBackPayFail = ysdkCallBackPayFail;
        }

        /**
         * Retries call verify() again on the same task, keeping its flags; logout() removes any
         * retry still queued on mHandler.
         */
        private void reSendOrder() {
            //延时重新调用接口，每次间隔增加4秒
            if (mHandler == null) {
                mHandler = new Handler(context.getMainLooper());
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    verify();
                }
            }, mTimeInterval);
            mTimeInterval += 4000;
        }

        /**
         * Marks verification in progress, which blocks logout(), then checks only the first stored
         * order. An empty store clears the mark and returns without a request.
         */
        public void verify() {
            mSendingOrder = true;
            mRequestBeanJsonList = TencentOlUtils.getSharedValues(context);

            LogUtil.iT(TAG, "callbackUrl=" + CALLBACK_URL);
            LogUtil.iT(TAG, "requestBeanJsons'size =" + mRequestBeanJsonList.size());
            if (mRequestBeanJsonList.size() == 0) {
                //登录时没有或已处理掉
                LogUtil.iT(TAG, "启动登录时时没有查询到本地未查询订单");
                mSendingOrder = false;
                return;
            }
            String requestBeanJsonStr = mRequestBeanJsonList.get(0); // 从本地缓存中获取的第一个requestBeanJson字符串
            try {
                JSONObject orderJson = new JSONObject(requestBeanJsonStr);
                // optString yields an empty string when the stored JSON has no orderId.
                String orderId = orderJson.optString("orderId");
                OrderVerifyTencent orderVerifyTencent = getOrderVerifyTencent();
                orderVerifyTencent.orderId = orderId;
                LogUtil.iT(TAG, "请求查询的订单信息：" + orderVerifyTencent.toString());
                NetApiClient.verifyOrderByVersion(context,
                        1,
                        CALLBACK_URL, orderVerifyTencent,
                        false, new ITaskListener() {
                            @Override
                            public void onSuccess(ResponseResult result) {
                                dealOrderResult(result, orderId);
                            }

                            @Override
                            public void onFailed(Throwable error) {
                                LogUtil.iT(TAG, "订单校验网络异常" + mNetErrorResendTime);
                                if (mNetErrorResendTime < mNetErrorResendTotalTime) {
                                    mNetErrorResendTime++;
                                    reSendOrder();
                                } else {
                                    mSendingOrder = false;
                                    LogUtil.iT(TAG,
                                            "支付回调网络请求失败次数为" + mNetErrorResendTime +
                                                    "，停止继续请求");
                                }
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Every branch ends with either a retry, which keeps mSendingOrder set, or a cleared
         * mSendingOrder; a confirmed order and an exhausted balance or other-code error remove the
         * stored order.
         */
        private void dealOrderResult(ResponseResult result, final String orderId) {
            String resultCode = result.code;
            switch (resultCode) {
                //成功 通知服务器发货
                case "00000":
                    //未消耗的发货
                    LogUtil.iT(TAG, "通知服务器发货成功");
                    mSendingOrder = false;
                    // The game is notified before the stored order is removed; the callback itself
                    // is delayed and is skipped when payInfo is already null.
                    callBackPaySuccessToCp(noCallBackCpSuccess);
                    boolean remove = TencentOlUtils.remove(context, orderId);
                    if (remove) {
                        LogUtil.iT(TAG, "删除对应的orderKey==" + orderId);
                    }
                    break;
                case "A0601"://余额不足
                    LogUtil.iT(TAG, "余额不足 ; balanceNoEnough_resendTime=" + balanceNoEnough_resendTime);
                    //ysdk回调支付失败时只重发1次
                    if (ysdkCallBackPayFail) {
                        if (balanceNoEnough_resendTime < 1) {
                            balanceNoEnough_resendTime++;
                            reSendOrder();
                        } else {
                            mSendingOrder = false;
                            TencentOlUtils.remove(context, orderId);
                            LogUtil.iT(TAG,
                                    "支付回调余额不足次数为" + balanceNoEnough_resendTime +
                                            "，停止继续请求,且删除订单");
                        }
                    } else {
                        if (balanceNoEnough_resendTime < balanceNoEnough_resendTotalTime) {
                            balanceNoEnough_resendTime++;
                            reSendOrder();
                        } else {
                            mSendingOrder = false;
                            TencentOlUtils.remove(context, orderId);
                            LogUtil.iT(TAG,
                                    "支付回调余额不足次数为" + balanceNoEnough_resendTime +
                                            "，停止继续请求,且删除订单");
                        }
                    }

                    break;
                case "-1":
                    LogUtil.iT(TAG, "网络或客户端异常");
                    LogUtil.iT(
                            TAG, "resultCode = -1  ； mNetErrorResendTime=" + mNetErrorResendTime);
                    // Unlike the balance and other-code cases, exhausting network retries keeps
                    // the stored order, so a later login or pay checks it again.
                    if (mNetErrorResendTime < mNetErrorResendTotalTime) {
                        mNetErrorResendTime++;
                        reSendOrder();
                    } else {
                        mSendingOrder = false;
                        LogUtil.iT(TAG,
                                "支付回调网络请求失败次数为" + mNetErrorResendTime + "，停止继续请求");
                    }
                    break;
                case "A0311"://ysdk token失效情况
                    LogUtil.iT(TAG, "ysdk token失效");
                    // mSendingOrder is cleared before logout() is posted to the main looper, so
                    // that logout is not blocked by this check.
                    mSendingOrder = false;
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            logout();
                        }
                    });

                    break;
                default:
                    LogUtil.iT(TAG, "其他异常，unknownerr_resendTime=" + mUnknownErrResendTime);
                    //最多重发4次
                    if (mUnknownErrResendTime < mUnknownErrResendTotalTime) {
                        mUnknownErrResendTime++;
                        reSendOrder();
                    } else {
                        //停止发送，并删除订单
                        mSendingOrder = false;
                        TencentOlUtils.remove(context, orderId);
                        LogUtil.iT(TAG,
                                "其他异常次数为" + mUnknownErrResendTime + "，停止继续请求,且删除订单");
                    }
                    break;
            }
        }

    }

}
