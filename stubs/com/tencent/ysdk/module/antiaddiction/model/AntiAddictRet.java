/* Stand-in for Tencent's YSDK, which can't be had here (see README): only the members this plug-in calls. */
package com.tencent.ysdk.module.antiaddiction.model;

/** An anti-addiction instruction: type 1 a prompt, 2 a prompt then logout, 3 a web page. */
public class AntiAddictRet {
    public int ret;
    public String ruleFamily;
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;
}
