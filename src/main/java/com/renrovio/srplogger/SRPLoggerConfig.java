/*
 * Reads the mod's settings from a Forge configuration file in its own subfolder into static
 * fields, then rewrites the file so the permissions category comes first. Until load runs, the
 * fields keep their defaults: everything enabled and every list empty. The file is saved only when
 * Forge reports a change, and movePermissionsFirst then reorders its text with the line-scanning
 * helpers, giving up without a message on I/O errors or an unexpected layout. hasWindowAccess
 * applies one flag-and-list pair to a player.
 */
package com.renrovio.srplogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.config.Configuration;

public final class SRPLoggerConfig {
    public static boolean modEnabled = true;
    public static String teleportOwnerName = "";
    public static String teleportOwnerUuid = "";
    public static boolean spawningEnabledForAll = true;
    /**
     * Each window pairs a flag with a list: the flag decides whether the list acts as a blacklist
     * (true) or a whitelist (false); see hasWindowAccess.
     */
    public static String[] spawningPlayers = new String[0];
    public static boolean logsEnabledForAll = true;
    public static String[] logsPlayers = new String[0];
    public static boolean vectorsEnabledForAll = true;
    public static String[] vectorsPlayers = new String[0];
    public static boolean statusEnabledForAll = true;
    public static String[] statusPlayers = new String[0];

    private SRPLoggerConfig() {
    }

    public static void load(File configDirectory) {
        File modConfigDirectory = new File(configDirectory, SRPLogger.MODID);
        if (!modConfigDirectory.exists()) {
            modConfigDirectory.mkdirs();
        }
        File configFile = new File(modConfigDirectory, SRPLogger.MODID + ".cfg");
        // This runs before Forge opens the file, so a settings file left directly in the config
        // folder is used instead of a new one being created with defaults.
        moveLegacyConfig(configDirectory, configFile);
        Configuration config = new Configuration(configFile);
        try {
            config.load();
            modEnabled = config.getBoolean("enabled", "permissions", true,
                    "Master switch for SRP Logger. When false, logging, windows, packets, debug, overlays and server actions are disabled. Requires a restart.");
            teleportOwnerName = config.getString("teleportOwnerName", "permissions", "",
                    "Minecraft username treated as the dedicated server owner by SRP Logger. Leave empty until configured.").trim();
            teleportOwnerUuid = config.getString("teleportOwnerUuid", "permissions", "",
                    "Optional UUID for the server owner. When set, it is checked before the username.").trim();
            spawningEnabledForAll = config.getBoolean("enabledForAll", "spawning_window", true,
                    "When true, everyone can view Spawning except players in the list. When false, only listed players can view it.");
            spawningPlayers = config.getStringList("players", "spawning_window", new String[0],
                    "Player names or UUIDs. Blacklist when enabledForAll=true; whitelist when enabledForAll=false.");
            logsEnabledForAll = config.getBoolean("enabledForAll", "logs_window", true,
                    "When true, everyone can view Logs except players in the list. When false, only listed players can view it.");
            logsPlayers = config.getStringList("players", "logs_window", new String[0],
                    "Player names or UUIDs. Blacklist when enabledForAll=true; whitelist when enabledForAll=false.");
            vectorsEnabledForAll = config.getBoolean("enabledForAll", "vectors_window", true,
                    "When true, everyone can view Vectors except players in the list. When false, only listed players can view it.");
            vectorsPlayers = config.getStringList("players", "vectors_window", new String[0],
                    "Player names or UUIDs. Blacklist when enabledForAll=true; whitelist when enabledForAll=false.");
            statusEnabledForAll = config.getBoolean("enabledForAll", "status_window", true,
                    "When true, everyone can view Status except players in the list. When false, only listed players can view it.");
            statusPlayers = config.getStringList("players", "status_window", new String[0],
                    "Player names or UUIDs. Blacklist when enabledForAll=true; whitelist when enabledForAll=false.");
        } finally {
            // Saving only on change writes new keys with their defaults on the first run and
            // leaves an unchanged file alone. Being in finally, the reorder also runs if reading
            // throws, and it works on whatever text was saved.
            if (config.hasChanged()) {
                config.save();
            }
            movePermissionsFirst(configFile);
        }
    }

    private static void moveLegacyConfig(File configDirectory, File configFile) {
        File legacyConfig = new File(configDirectory, SRPLogger.MODID + ".cfg");
        // The move happens only when the new location has no file yet; if the move fails, the
        // error is ignored and the new file starts from defaults.
        if (!configFile.exists() && legacyConfig.isFile()) {
            try {
                Files.move(legacyConfig.toPath(), configFile.toPath());
            } catch (IOException ignored) {
            }
        }
    }

    private static void movePermissionsFirst(File configFile) {
        if (configFile == null || !configFile.isFile()) {
            return;
        }
        try {
            List<String> lines = Files.readAllLines(configFile.toPath(), StandardCharsets.UTF_8);
            int permissionsStart = findCategoryStart(lines, "permissions");
            // Nothing is done when there is no permissions block, when it already comes first, or
            // when its closing brace can't be found (findCategoryEnd returns -1).
            if (permissionsStart < 0) {
                return;
            }
            int firstCategoryStart = findFirstCategoryStart(lines);
            if (firstCategoryStart == permissionsStart) {
                return;
            }
            int permissionsEnd = findCategoryEnd(lines, permissionsStart);
            if (permissionsEnd < permissionsStart) {
                return;
            }
            List<String> permissionsBlock = new ArrayList<String>(lines.subList(permissionsStart, permissionsEnd + 1));
            // Also removes one blank line after the block; one is added again after the
            // reinserted block so spacing stays even.
            int removeEnd = permissionsEnd + 1;
            if (removeEnd < lines.size() && lines.get(removeEnd).trim().length() == 0) {
                removeEnd++;
            }
            List<String> reordered = new ArrayList<String>(lines);
            reordered.subList(permissionsStart, removeEnd).clear();
            // Example: logs_window at indices 6-9, blank at 10, permissions at 11-15, blank at 16.
            // Indices 11-16 are removed, the first category is still at 6, the block goes in at
            // 6-10 with a blank at 11, and logs_window follows from 12. If no other category is
            // left, the block is appended at the end.
            int insertAt = findFirstCategoryStart(reordered);
            if (insertAt < 0) {
                insertAt = reordered.size();
            }
            reordered.addAll(insertAt, permissionsBlock);
            reordered.add(insertAt + permissionsBlock.size(), "");
            Files.write(configFile.toPath(), reordered, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    /**
     * The trimmed line must equal "name {" ignoring case; the first match's index is returned, or
     * -1.
     */
    private static int findCategoryStart(List<String> lines, String category) {
        String expected = category + " {";
        for (int i = 0; i < lines.size(); i++) {
            if (expected.equalsIgnoreCase(lines.get(i).trim())) {
                return i;
            }
        }
        return -1;
    }

    private static int findFirstCategoryStart(List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // Only lines that start in column 0 count, so indented nested categories are skipped.
            if (line.length() > 0 && !Character.isWhitespace(line.charAt(0)) && line.trim().endsWith("{")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counting starts on the category's opening line, which makes depth 1. A line ending in "{"
     * opens a level, and a line that is exactly "}" closes one. The index where depth returns to 0
     * is the closing brace; -1 comes back if the lines run out first.
     */
    private static int findCategoryEnd(List<String> lines, int start) {
        int depth = 0;
        for (int i = start; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.endsWith("{")) {
                depth++;
            } else if ("}".equals(line) && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With enabledForAll true, access is given unless the player is listed; with false, access is
     * given only if listed, so an empty list then admits nobody. A null player or list counts as
     * unlisted.
     */
    public static boolean hasWindowAccess(EntityPlayerMP player, boolean enabledForAll, String[] players) {
        boolean listed = matchesPlayer(player, players);
        return enabledForAll ? !listed : listed;
    }

    private static boolean matchesPlayer(EntityPlayerMP player, String[] players) {
        if (player == null || players == null) {
            return false;
        }
        String name = player.func_70005_c_();
        // A null from func_110124_au becomes an empty string, which can never match because blank
        // entries are skipped below.
        String uuid = player.func_110124_au() == null ? "" : player.func_110124_au().toString();
        for (String entry : players) {
            if (entry == null) {
                continue;
            }
            String value = entry.trim();
            if (value.length() != 0 && (value.equalsIgnoreCase(name) || value.equalsIgnoreCase(uuid))) {
                return true;
            }
        }
        return false;
    }
}
