/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.jos.games;

public class AppPlayerInfo {
    public String area;
    public String role;
    public String openId;
    public String playerId;
}
