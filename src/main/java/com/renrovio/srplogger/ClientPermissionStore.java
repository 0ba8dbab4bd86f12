/*
 * Keeps the client's copy of the permissions and feature support flags in static fields, guarded
 * by the class lock. set stores a new bundle and, in the same call, clears the vector overlay, the
 * debug log and the log store when the new flags no longer allow them. reset returns every field
 * to its initial value without touching the other stores. The key handlers, the overlay renderer
 * and the HUD ask these getters before acting.
 */
package com.renrovio.srplogger;

public final class ClientPermissionStore {
    private static boolean modEnabled = false;
    private static boolean canViewStatus = false;
    private static boolean canViewLogs = false;
    private static boolean canViewSpawning = false;
    private static boolean canViewVectors = false;
    private static boolean serverOwner = false;
    private static boolean vectorsSupported = true;
    private static boolean generationSupported = true;
    private static boolean udevelopmentSupported = true;

    private ClientPermissionStore() {}

    /**
     * Each view flag and the owner flag is ANDed with enabled, so set(false, true, true, ...)
     * still leaves canViewLogs and serverOwner false. The three support flags are stored exactly
     * as given.
     */
    public static synchronized void set(boolean enabled, boolean status, boolean logs, boolean spawning, boolean vectors, boolean owner, boolean supportsVectors, boolean supportsGeneration, boolean supportsUDevelopment) {
        modEnabled = enabled;
        canViewStatus = enabled && status;
        canViewLogs = enabled && logs;
        canViewSpawning = enabled && spawning;
        canViewVectors = enabled && vectors;
        serverOwner = enabled && owner;
        vectorsSupported = supportsVectors;
        generationSupported = supportsGeneration;
        udevelopmentSupported = supportsUDevelopment;

        // These are the same three conditions ClientVectorRenderer.toggle and render check, so an
        // overlay switched on earlier is turned off as soon as any of them fails.
        if (!modEnabled || !serverOwner || !vectorsSupported) {
            ClientVectorRenderer.reset();
        }
        // The debug log is kept only for the owner of an enabled mod, which matches the debug key
        // check in ClientEvents.
        if (!modEnabled || !serverOwner) {
            ClientDebugLogStore.clear();
        }
        if (!modEnabled) {
            ClientLogStore.clear();
        }
    }

    public static synchronized boolean isModEnabled() { return modEnabled; }
    public static synchronized boolean canViewStatus() { return canViewStatus; }
    public static synchronized boolean canViewLogs() { return canViewLogs; }
    public static synchronized boolean canViewSpawning() { return canViewSpawning; }
    /**
     * Both the permission and server support are needed; for example, canViewVectors true with
     * vectorsSupported false gives false.
     */
    public static synchronized boolean canViewVectors() { return canViewVectors && vectorsSupported; }
    public static synchronized boolean isServerOwner() { return serverOwner; }
    public static synchronized boolean supportsVectors() { return vectorsSupported; }
    public static synchronized boolean supportsGeneration() { return generationSupported; }
    public static synchronized boolean supportsUDevelopment() { return udevelopmentSupported; }
    /**
     * ClientEvents uses this to choose between opening GuiSRPLog and sending a chat message; a
     * single true window flag is enough.
     */
    public static synchronized boolean hasAnyWindowAccess() { return modEnabled && (canViewStatus || canViewLogs || canViewSpawning || canViewVectors()); }

    /**
     * Restores the initial state: permissions false and support flags true. Unlike set, it clears
     * no other store; the disconnect handler in ClientEvents clears those itself.
     */
    public static synchronized void reset() {
        modEnabled = false;
        canViewStatus = false;
        canViewLogs = false;
        canViewSpawning = false;
        canViewVectors = false;
        serverOwner = false;
        vectorsSupported = true;
        generationSupported = true;
        udevelopmentSupported = true;
    }
}
