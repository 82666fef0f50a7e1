/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

/**
 * Answers for the signed-in account; fails with 7013 when nobody is signed in.
 */
public class PlayersClient {
    private static AppPlayerInfo savedPlayerInfo;

    public static AppPlayerInfo getSavedPlayerInfo() {
        return savedPlayerInfo;
    }

    private static <T> Task<T> notSignedIn() {
        return Task.failure(new ApiException(new Status(7013, "no account signed in")));
    }

    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        AuthAccount account = AccountAuthManager.getSignedInAccount();
        if (account == null) {
            return notSignedIn();
        }
        // Built locally from the signed-in account, while HMS fetches the player from its servers.
        return Task.success(new Player(account));
    }

    public Task<Void> savePlayerInfo(AppPlayerInfo playerInfo) {
        if (AccountAuthManager.getSignedInAccount() == null) {
            return notSignedIn();
        }
        // Kept only in memory here.
        savedPlayerInfo = playerInfo;
        return Task.success(null);
    }
}
