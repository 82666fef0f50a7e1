/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.account.result.AuthAccount;

import java.util.UUID;

import platformstub.ChannelSignature;

/**
 * The game player of an account: its ids are derived from the account id, and each answer carries
 * a fresh access token and a signed timestamp.
 */
public class Player {
    private final String accountId;
    private final String signTs = String.valueOf(System.currentTimeMillis());
    private final String accessToken = UUID.randomUUID().toString();

    public Player(AuthAccount account) {
        this.accountId = account.getUid();
    }

    public String getSignTs() {
        return signTs;
    }

    public String getPlayerId() {
        return "player_" + accountId;
    }

    public int getLevel() {
        // Fixed at 1, unlike HMS, which returns the player's actual level.
        return 1;
    }

    public String getPlayerSign() {
        // Signed locally through ChannelSignature, not by the HMS servers.
        return ChannelSignature.sign(getPlayerId() + signTs);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return "open_" + accountId;
    }

    public String getOpenIdSign() {
        return ChannelSignature.sign(getOpenId() + signTs);
    }

    public String getUnionId() {
        return "union_" + accountId;
    }
}
