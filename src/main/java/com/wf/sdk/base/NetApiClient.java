/*
 * Each public method names an endpoint kind and a key/value body, and post does the rest. The body
 * is serialized with the shared Gson, sent by send on a new thread, turned into a ResponseResult
 * by parse, and handed to the listener through the main looper. Urls come from the Host and AppId
 * settings of CnSdkImpl, so its init must have run first. Every request runs on its own thread, so
 * answers to several requests can arrive in any order.
 */
package com.wf.sdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.wf.sdk.base.interfaces.ITaskListener;
import com.wf.sdk.base.model.BaseChannelUserVerifyRequestData;
import com.wf.sdk.base.model.ChannelUserVerifyResponseData;
import com.wf.sdk.base.model.ResponseResult;
import com.wf.sdk.base.pay.model.BaseVerifyInfo;
import com.wf.sdk.base.pay.model.ThirdOrderResponseData;
import com.wf.sdk.base.utils.ConfigFileUtil;
import com.wf.sdk.base.utils.LogUtil;
import com.wf.sdk.base.utils.gson.GsonFactory;
import com.wf.sdk.internal.CnSdkImpl;
import com.wf.sdk.model.PayInfo;
import com.wf.sdk.model.UserRoleInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the SDK server: JSON over POST to the configured host, sent off the main thread.
 * The answer comes back on the main thread: a readable one to onSuccess (code "-1" when it can't
 * be read), no connection to onFailed.
 */
public class NetApiClient {
    private static final String TAG = NetApiClient.class.getSimpleName();
    /**
     * Applies to connecting and to reading separately, so one request can take about 30 s before
     * onFailed.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * The context is not used. The body goes to host/sdk/business/login/{appId}/{channelCode}, and
     * the answer's data is read as ChannelUserVerifyResponseData.
     */
    public static void verifyUserByVersion(Context context, int version, String channelCode,
                                           BaseChannelUserVerifyRequestData data,
                                           ITaskListener<ChannelUserVerifyResponseData> listener) {
        post(url("login", channelCode), body("version", version, "data", data),
                ChannelUserVerifyResponseData.class, listener);
    }

    /**
     * Checks an order at the channel's callback url. No loading view is drawn: the one caller
     * passes showLoading false.
     */
    public static void verifyOrderByVersion(Context context, int version, String url,
                                            BaseVerifyInfo data, boolean showLoading,
                                            ITaskListener<Object> listener) {
        // Unlike the other requests, this posts to the url exactly as given instead of one built
        // by url().
        post(url, body("version", version, "data", data), Object.class, listener);
    }

    /**
     * The whole PayInfo goes under "payInfo" and the channel's data under "data"; a success
     * answer's data is the new order.
     */
    public static void createOrder(String channelCode, BaseVerifyInfo data, PayInfo payInfo,
                                   ITaskListener<ThirdOrderResponseData> listener) {
        post(url("order", channelCode), body("payInfo", payInfo, "data", data),
                ThirdOrderResponseData.class, listener);
    }

    public static void submitRoleInfo(String channelCode, int stateType, UserRoleInfo roleInfo,
                                      ITaskListener<Object> listener) {
        post(url("role", channelCode), body("stateType", stateType, "roleInfo", roleInfo),
                Object.class, listener);
    }

    public static void submitEvent(int eventId, PayInfo payInfo, String orderId, String msg,
                                   ITaskListener<Object> listener) {
        // The channel part comes from the Channel setting, not from an adapter's channelCode.
        post(url("event", CnSdkImpl.getInstance().getCurrChannel()),
                body("eventId", eventId, "payInfo", payInfo, "orderId", orderId, "msg", msg),
                Object.class, listener);
    }

    /**
     * In the style of the channels' callback urls: host/sdk/business/{kind}/{appId}/{channel}.
     */
    private static String url(String kind, String channelCode) {
        CnSdkImpl sdk = CnSdkImpl.getInstance();
        // With Host H, AppId "1001", kind "order" and channel "2001" this gives
        // H/sdk/business/order/1001/2001. A missing Host makes the url start with "null", which
        // new URL rejects, so the request ends in onFailed.
        return sdk.getHost() + "/sdk/business/" + kind + "/" + sdk.getSdkAppId() + "/" + channelCode;
    }

    private static Map<String, Object> body(Object... keysAndValues) {
        Map<String, Object> body = new HashMap<>();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException, a
        // non-String key throws ClassCastException, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }

    private static <T> void post(final String url, Object body, final Type dataType,
                                 final ITaskListener<T> listener) {
        // Serialized on the caller's thread, so the body reflects the objects as they are at the
        // call, not when the worker runs.
        final String json = GsonFactory.getSingletonGson().toJson(body);
        // Listener calls are posted through this handler so that they run on the main thread, as
        // ITaskListener states.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // One plain thread per request, with nothing limiting how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String answer;
                try {
                    answer = send(url, json);
                } catch (final IOException e) {
                    LogUtil.iT(TAG, url + " failed: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(e);
                        }
                    });
                    // Returning here means the listener gets exactly one call, onFailed or
                    // onSuccess, never both.
                    return;
                }
                // Parsing happens on the worker, so the main thread only receives the finished
                // result.
                final ResponseResult<T> result = parse(answer, dataType);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(result);
                    }
                });
            }
        }).start();
    }

    private static String send(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            // Needed so that getOutputStream can send a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the stream finishes the body before the response code is asked for.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // An error status still brings an answer, which parse() judges.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream gives null when the error came with no body, and the empty text then
            // becomes code -1 in parse.
            if (in == null) {
                return "";
            }
            try {
                return ConfigFileUtil.readText(in);
            } finally {
                // readText leaves its stream open, so it is closed here.
                in.close();
            }
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }

    /**
     * The type ResponseResult<dataType> is built at run time because T is erased and Gson needs
     * the concrete data class to fill data. Whatever the answer, callers always get a non-null
     * result with a code.
     */
    private static <T> ResponseResult<T> parse(String answer, Type dataType) {
        ResponseResult<T> result = null;
        try {
            result = GsonFactory.getSingletonGson().fromJson(answer,
                    TypeToken.getParameterized(ResponseResult.class, dataType).getType());
        } catch (JsonParseException e) {
            LogUtil.iT(TAG, "unreadable answer: " + answer);
        }
        // An empty answer, malformed JSON, a JSON null or a well-formed {} without a code all end
        // here as code -1 with a fixed tip.
        if (result == null || result.code == null) {
            result = new ResponseResult<>();
            result.code = ResponseResult.CODE_UNREADABLE;
            result.tips = "服务器返回异常";
        }
        return result;
    }
}
