/*
 * Immutable holder for the three namespace values SDKConfig.getPackageConfig reads from manifest
 * meta-data. A missing string entry arrives as null and a missing id as 0, the defaults Bundle
 * returns.
 */
package com.lanrelor.reunion.core.bean.cache;

/**
 * The prefs namespace: stored keys are namespace + namespaceId + namespaceTag + key.
 */
public class PackageConfig {
    private final String namespace;
    private final int namespaceId;
    private final String namespaceTag;

    public PackageConfig(String namespace, int namespaceId, String namespaceTag) {
        this.namespace = namespace;
        this.namespaceId = namespaceId;
        this.namespaceTag = namespaceTag;
    }

    public String getNamespace() {
        return namespace;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public String getNamespaceTag() {
        return namespaceTag;
    }
}
