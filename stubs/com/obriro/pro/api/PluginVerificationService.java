package com.obriro.pro.api;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the licence server's client. It always refuses: {@link #check(String)} returns null for every token,
 * and there is no key, signing or setting that changes that.
 */
public final class PluginVerificationService {
    private static final PluginVerificationService INSTANCE = new PluginVerificationService();

    private PluginVerificationService() {
    }

    public static PluginVerificationService getInstance() {
        return INSTANCE;
    }

    /** Always refuses: returns null. */
    @Nullable
    public String check(String token) {
        return null;
    }
}
