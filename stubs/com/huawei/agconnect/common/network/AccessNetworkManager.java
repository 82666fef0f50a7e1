/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.agconnect.common.network;

public class AccessNetworkManager {
    private static final AccessNetworkManager INSTANCE = new AccessNetworkManager();
    private boolean accessNetwork;

    public static AccessNetworkManager getInstance() {
        return INSTANCE;
    }

    public void setAccessNetwork(boolean accessNetwork) {
        // Only stored here; AppGallery Connect uses this flag to allow network access.
        this.accessNetwork = accessNetwork;
    }
}
