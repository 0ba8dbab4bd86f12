/*
 * Detects the installed srparasites version once through the Forge loader and reports whether it
 * is the 1.9 line. Each query calls ensureInitialized first, so the first caller triggers
 * detection; the three supports methods return false exactly when 1.9 mode is on.
 */
package com.renrovio.srplogger;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

public final class SRPCompatibility {
    /**
     * Finds the first digits.digits pair bounded by a non-digit or the string edge; only groups 1
     * and 9 turn on 1.9 mode, any other pair such as 1 and 10 leaves it off, and "unknown" has no
     * match so srp19 stays false.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(?:^|\\D)(\\d+)\\.(\\d+)(?:\\D|$)");

    private static volatile boolean initialized;
    private static boolean srp19;
    private static String detectedVersion = "unknown";

    private SRPCompatibility() {
    }

    public static synchronized void initialize() {
        if (initialized) return;

        try {
            Map<String, ModContainer> mods = Loader.instance().getIndexedModList();
            ModContainer srpParasites = mods == null ? null : mods.get("srparasites");
            if (srpParasites != null && srpParasites.getVersion() != null) {
                detectedVersion = srpParasites.getVersion().trim();
            }
        } catch (Throwable ignored) {
        }

        Matcher matcher = VERSION_PATTERN.matcher(detectedVersion);
        if (matcher.find()) {
            try {
                int major = Integer.parseInt(matcher.group(1));
                int minor = Integer.parseInt(matcher.group(2));
                srp19 = major == 1 && minor == 9;
            } catch (NumberFormatException ignored) {
                srp19 = false;
            }
        }

        System.out.println("[SRP Logger] Detected SRP version: " + detectedVersion
                + (srp19 ? " (1.9 compatibility mode)" : ""));
        // Set only once the flags are known, so a caller that sees it set outside the lock reads
        // them as detected. A failing lookup is caught above and never retried.
        initialized = true;
    }

    private static void ensureInitialized() {
        if (!initialized) {
            initialize();
        }
    }

    public static boolean isSRP19() {
        ensureInitialized();
        return srp19;
    }

    public static boolean supportsVectors() {
        return !isSRP19();
    }

    public static boolean supportsGeneration() {
        return !isSRP19();
    }

    public static boolean supportsUDevelopment() {
        return !isSRP19();
    }

    public static String getDetectedVersion() {
        ensureInitialized();
        return detectedVersion;
    }
}
