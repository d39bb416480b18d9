package com.talsalia.Daily.Exercises.Free;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings that may be changed remotely; a network with no entry in networkEnabled is enabled.
 */
public final class RemoteConfig {
    private static final RemoteConfig instance = new RemoteConfig();

    /**
     * Shared and mutable; tests clear it after each run. The keys are network names such as
     * "admob".
     */
    public final Map<String, Boolean> networkEnabled = new HashMap<>();

    public static RemoteConfig getInstance() {
        return instance;
    }
}
