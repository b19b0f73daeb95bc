/*
 * Stand-in for the shop's server (part of the server stand-in): a user of the shop.
 */
package shopserver;

import java.util.HashMap;
import java.util.Map;

public final class User {
    /** The user's id as the app sees it: a string of digits. */
    public final String displayId;
    public String nickName;
    /** Picture name (see Shop.pic) or a full URL. */
    public String pic;
    public int picId;
    public long picTime;
    /** 1 phone, 2 WeChat, 3 QQ, 4 Weibo. */
    public int loginMode = 1;
    /** "11111111111" when no phone is bound. */
    public String celphone = "11111111111";
    /** The password as the app sends it: MD5 hex of the plain text. */
    public String passwordMd5;
    /** Coins; 1 coin = 1 yuan = one share. */
    public int wealth;
    public String loginToken;
    public long tokenExpires;
    public String getuiCid;
    public String channel;
    public long registerTime;
    /** Address it registered or last bought from, and the place shown for it. */
    public String ip = "127.0.0.1";
    /** Device facts sent by getuiCidSid.do, and anything else a part keeps per user. */
    public final Map<String, String> device = new HashMap<>();
    public final Map<String, Object> extra = new HashMap<>();

    public User(String displayId) {
        this.displayId = displayId;
    }
}
