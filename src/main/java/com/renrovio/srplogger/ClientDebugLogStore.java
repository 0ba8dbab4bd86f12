package com.renrovio.srplogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side store for the debug lines the server sends to its owner, oldest first. Every
 * accessor is synchronized, like ClientPermissionStore, and none of them calls out while holding
 * the lock.
 */
public final class ClientDebugLogStore {
    private static final List<String> LINES = new ArrayList<String>();

    private ClientDebugLogStore() {}

    public static synchronized void addLines(List<String> lines) {
        if (lines != null) {
            LINES.addAll(lines);
        }
    }

    /**
     * A copy, so the caller can read it while new lines arrive.
     */
    public static synchronized List<String> getLines() {
        return new ArrayList<String>(LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }
}
