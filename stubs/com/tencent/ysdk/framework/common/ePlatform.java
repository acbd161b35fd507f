/* Stand-in for Tencent's YSDK, which can't be had here (see README): only the members this plug-in calls. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1), WX(2), Phone(9);

    public final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public static ePlatform getEnum(int value) {
        for (ePlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return null;
    }
}
