/* Stand-in for Tencent's YSDK, which can't be had here (see README): only the members this plug-in calls. */
package com.tencent.ysdk.module.user;

import java.util.ArrayList;
import java.util.List;

/** A login record: flag 0 is a valid login; -1 means there is none. */
public class UserLoginRet {
    public int flag = -1;
    public String open_id;
    public String pf;
    public String pf_key;
    public List<UserToken> token = new ArrayList<>();

    public String getPayToken() {
        return tokenOfType(2);
    }

    public String getAccessToken() {
        String qq = tokenOfType(1);
        return qq != null ? qq : tokenOfType(3);
    }

    private String tokenOfType(int type) {
        for (UserToken userToken : token) {
            if (userToken.type == type) {
                return userToken.value;
            }
        }
        return null;
    }
}
