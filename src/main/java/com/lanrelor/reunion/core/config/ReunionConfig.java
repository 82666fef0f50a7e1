/*
 * Immutable start options, built through the nested builder and read by
 * SDKConfig.setReunionConfig. Fields left unset on the builder stay 0, so a bare build() gives
 * PROD mode with debug logs off.
 */
package com.lanrelor.reunion.core.config;

/**
 * The game's start options: debugMode 0 runs against PROD, any other value in TEST mode; logMode 1
 * turns the SDK's debug logs on.
 */
public class ReunionConfig {
    private final int debugMode;
    private final int logMode;

    private ReunionConfig(int debugMode, int logMode) {
        this.debugMode = debugMode;
        this.logMode = logMode;
    }

    public int getDebugMode() {
        return debugMode;
    }

    public int getLogMode() {
        return logMode;
    }

    /**
     * Each setter returns the builder, so calls can chain before build.
     */
    public static class builder {
        private int debugMode;
        private int logMode;

        public builder initDebugMode(int debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public builder initLogMode(int logMode) {
            this.logMode = logMode;
            return this;
        }

        public ReunionConfig build() {
            return new ReunionConfig(debugMode, logMode);
        }
    }
}
