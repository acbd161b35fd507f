/*
 * Gson fills it per request, with the caller choosing the type of data.
 */
package com.wf.sdk.base.model;

/**
 * An answer of the SDK server. Code "00000" is success; "-1" means the answer could not be read.
 */
public class ResponseResult<T> {
    public static final String CODE_SUCCESS = "00000";
    public static final String CODE_UNREADABLE = "-1";

    public String code;
    public String tips;
    public T data;

    /**
     * A null code, or any value other than "00000", counts as failure.
     */
    public boolean success() {
        return CODE_SUCCESS.equals(code);
    }
}
