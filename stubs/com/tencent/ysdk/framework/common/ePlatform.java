/* Stand-in for Tencent's YSDK, which can't be had here (see README): only the members this plug-in calls. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ, WX, Phone
}
