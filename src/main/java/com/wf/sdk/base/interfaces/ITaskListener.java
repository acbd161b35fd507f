package com.wf.sdk.base.interfaces;

import com.wf.sdk.base.model.ResponseResult;

/**
 * The answer of one request to the SDK server, delivered on the main thread.
 */
public interface ITaskListener<T> {
    /**
     * The server answered; result.code says whether the request succeeded.
     */
    void onSuccess(ResponseResult<T> result);

    /**
     * The server could not be reached.
     */
    void onFailed(Throwable error);
}
