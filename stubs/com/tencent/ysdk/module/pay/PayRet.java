/* Stand-in for Tencent's YSDK, which can't be had here (see README): only the members this plug-in calls. */
package com.tencent.ysdk.module.pay;

/** payState: 0 paid, -1 unknown, any other value failed. */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;
}
