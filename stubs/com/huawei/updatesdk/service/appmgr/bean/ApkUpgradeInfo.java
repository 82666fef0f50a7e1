/* Stand-in for the Huawei HMS SDK, not the vendor's code: local only, no network. */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private final String version_;
    private final int isCompulsoryUpdate_;

    public ApkUpgradeInfo(String version, int isCompulsoryUpdate) {
        this.version_ = version;
        this.isCompulsoryUpdate_ = isCompulsoryUpdate;
    }

    public String getVersion_() {
        return version_;
    }

    public int getIsCompulsoryUpdate_() {
        return isCompulsoryUpdate_;
    }
}
