package com.wf.sdk.base.model;

/**
 * The channel's login data that the SDK server verifies; each channel adds its own fields.
 */
public class BaseChannelUserVerifyRequestData {
}
