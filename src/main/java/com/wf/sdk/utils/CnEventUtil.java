/*
 * Pay events are sent fire-and-forget: the outcome is only logged under the event id, and nothing
 * reaches the game.
 */
package com.wf.sdk.utils;

import com.wf.sdk.base.NetApiClient;
import com.wf.sdk.base.interfaces.ITaskListener;
import com.wf.sdk.base.model.ResponseResult;
import com.wf.sdk.base.utils.LogUtil;
import com.wf.sdk.model.PayInfo;

/**
 * Reports events to the SDK server.
 */
public class CnEventUtil {
    private static final String TAG = CnEventUtil.class.getSimpleName();

    /**
     * The url's channel part comes from the Channel setting. eventId is final so that the
     * anonymous listener can log it.
     */
    public static void submitPayEvent(final int eventId, PayInfo payInfo, String orderId, String msg) {
        NetApiClient.submitEvent(eventId, payInfo, orderId, msg, new ITaskListener<Object>() {
            @Override
            public void onSuccess(ResponseResult<Object> result) {
                LogUtil.iT(TAG, "pay event " + eventId + " code=" + result.code);
            }

            @Override
            public void onFailed(Throwable error) {
                LogUtil.iT(TAG, "pay event " + eventId + " failed: " + error);
            }
        });
    }
}
