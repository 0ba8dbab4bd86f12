/*
 * Keeps the logger's client-side state in static, synchronized collections: a running log split
 * into point changes (nonzero delta) and events (zero delta), a separate drastic-change log, and
 * the latest status, vectors and display name per dimension. Each point change is also folded into
 * a per-dimension running sum kept in a properties file tied to the current singleplayer world
 * folder or multiplayer server entry. That file is loaded lazily and rewritten on each change.
 * Read methods return fresh copies filtered by dimension, with null meaning all dimensions. A
 * session clock starts on first activity and formats log times as elapsed hh:mm:ss.
 */
package com.renrovio.srplogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

public class ClientLogStore {

    /**
     * Caps are applied separately. Point entries and event entries may each number up to 1000 in
     * CURRENT_LOG, so the list can hold up to 2000 entries in total.
     */
    private static final int POINT_LOG_LIMIT = 1000;
    private static final int EVENT_LOG_LIMIT = 1000;
    private static final int DRASTIC_LOG_LIMIT = 500;

    /**
     * Entries are kept in arrival order, with the oldest at index 0; the newest-first getters
     * reverse copies of this list.
     */
    private static final List<SRPLogEntry> CURRENT_LOG = new ArrayList<SRPLogEntry>();
    private static final List<SRPLogEntry> DRASTIC_LOG = new ArrayList<SRPLogEntry>();
    private static final Map<Integer, SRPStatus> STATUS_BY_DIMENSION = new HashMap<Integer, SRPStatus>();
    private static final Map<Integer, String> DIMENSION_NAMES = new HashMap<Integer, String>();
    private static final Map<Integer, List<SRPVectorData>> VECTORS_BY_DIMENSION = new HashMap<Integer, List<SRPVectorData>>();
    /**
     * Every dimension seen through add, setStatus or setVectors goes in here, and only clear
     * empties it.
     */
    private static final HashSet<Integer> DETECTED_DIMENSIONS = new HashSet<Integer>();

    /*
     * Guardado permanente basado en el mundo/servidor actual.
     * Guardamos separado por dimension y sumamos el valor +/- del log.
     * La suma guardada puede quedar negativa.
     */
    private static final Properties PERSISTENT_SUMS = new Properties();
    /**
     * Both reset whenever the storage file's path changes, so sums from one world do not carry
     * into another. A null loadedWorldKey means no file could be resolved, and sums are not
     * tracked.
     */
    private static boolean persistentSumsLoaded = false;
    private static String loadedWorldKey = null;

    /**
     * Zero means no session yet; the first add, setStatus, setVectors or timestamp request starts
     * it.
     */
    private static long sessionStartMillis = 0L;
    private static final long EPOCH_TIMESTAMP_MIN = 946684800000L; // 2000-01-01

    /**
     * The entry is appended before trimming, so it counts toward its type's limit and the oldest
     * entry of that type is dropped. Example: with 1000 point entries already stored, adding a
     * delta of +3 saves the +3 to disk, then drops the oldest point entry and leaves events
     * untouched.
     */
    public static synchronized void add(SRPLogEntry entry) {
        markSessionStartedIfNeeded();
        CURRENT_LOG.add(entry);
        DETECTED_DIMENSIONS.add(entry.dimension);
        rememberDimensionName(entry.dimension, entry.dimensionName);

        if (!isEventLog(entry)) {
            addPersistentPointDelta(entry.dimension, entry.delta);
        }

        trimCurrentLogByType();

        // Only point changes flagged drastic go here. This log has its own cap of 500 and drops
        // entries from the front, independently of CURRENT_LOG trimming.
        if (entry.drastic && !isEventLog(entry)) {
            DRASTIC_LOG.add(entry);
            while (DRASTIC_LOG.size() > DRASTIC_LOG_LIMIT) {
                DRASTIC_LOG.remove(0);
            }
        }
    }

    public static synchronized void setStatus(SRPStatus status) {
        markSessionStartedIfNeeded();
        STATUS_BY_DIMENSION.put(status.dimension, status);
        DETECTED_DIMENSIONS.add(status.dimension);
        rememberDimensionName(status.dimension, status.dimensionName);
    }

    /**
     * Replaces the dimension's vectors rather than appending to them. A null list stores an empty
     * one and still marks the dimension as detected. The copy keeps later edits to the caller's
     * list out of the store.
     */
    public static synchronized void setVectors(int dimension, List<SRPVectorData> vectors) {
        markSessionStartedIfNeeded();
        List<SRPVectorData> copy = new ArrayList<SRPVectorData>();
        if (vectors != null) {
            copy.addAll(vectors);
        }
        VECTORS_BY_DIMENSION.put(dimension, copy);
        DETECTED_DIMENSIONS.add(dimension);
    }

    /**
     * A null dimension concatenates every dimension's vectors in HashMap iteration order, which is
     * unspecified. The result is always a new list.
     */
    public static synchronized List<SRPVectorData> getVectors(Integer dimension) {
        List<SRPVectorData> result = new ArrayList<SRPVectorData>();

        if (dimension != null) {
            List<SRPVectorData> vectors = VECTORS_BY_DIMENSION.get(dimension);
            if (vectors != null) {
                result.addAll(vectors);
            }
            return result;
        }

        for (List<SRPVectorData> vectors : VECTORS_BY_DIMENSION.values()) {
            if (vectors != null) {
                result.addAll(vectors);
            }
        }
        return result;
    }

    /**
     * Unlike markSessionStartedIfNeeded, this restarts the clock even when a session is already
     * running.
     */
    public static synchronized void startSession() {
        sessionStartMillis = System.currentTimeMillis();
    }

    public static synchronized void markSessionStartedIfNeeded() {
        if (sessionStartMillis <= 0L) {
            sessionStartMillis = System.currentTimeMillis();
        }
    }

    public static synchronized boolean isSessionStarted() {
        return sessionStartMillis > 0L;
    }

    /*
     * Los logs se guardan con timestamp de pared (System.currentTimeMillis).
     * Valores menores que EPOCH_TIMESTAMP_MIN se toman como tiempo ya transcurrido.
     */
    public static synchronized long getLogTimestampMillis() {
        // The clock is started before the timestamp is taken, so the first log lands at or just
        // after the session start and shows as 00:00:00.
        markSessionStartedIfNeeded();
        return System.currentTimeMillis();
    }

    /**
     * Example: with a session start at S, a log time of S + 3725000 gives 3725000 ms, which
     * formatSessionElapsed shows as 01:02:05. A log time of 4000 is below the threshold and is
     * returned unchanged. A wall time before S clamps to 0.
     */
    public static synchronized long getSessionElapsedMillis(long logTimeMillis) {
        if (logTimeMillis >= 0L && logTimeMillis < EPOCH_TIMESTAMP_MIN) {
            return logTimeMillis;
        }
        if (sessionStartMillis <= 0L) {
            return 0L;
        }
        long elapsed = logTimeMillis - sessionStartMillis;
        return elapsed < 0L ? 0L : elapsed;
    }

    public static synchronized String formatSessionElapsed(long logTimeMillis) {
        long elapsed = getSessionElapsedMillis(logTimeMillis);
        long totalSeconds = elapsed / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;

        // Hours are not wrapped at 24, and pad only zero-fills single digits, so 100 hours shows
        // as 100:00:00.
        return pad(hours) + ":" + pad(minutes) + ":" + pad(seconds);
    }

    private static String pad(long value) {
        return value < 10L ? "0" + value : String.valueOf(value);
    }

    public static synchronized SRPStatus getStatus(Integer dimension) {
        if (dimension == null) return null;
        return STATUS_BY_DIMENSION.get(dimension);
    }

    /**
     * A null dimension returns the label Todas. A dimension with no stored nonblank name, such as
     * 7, falls back to Dim 7.
     */
    public static synchronized String getDimensionName(Integer dimension) {
        if (dimension == null) {
            return "Todas";
        }

        String name = DIMENSION_NAMES.get(dimension);
        if (name != null && name.trim().length() > 0) {
            return name;
        }

        return "Dim " + dimension.intValue();
    }

    /**
     * Sorted ascending so callers see a stable order despite the HashSet.
     */
    public static synchronized List<Integer> getDetectedDimensions() {
        List<Integer> copy = new ArrayList<Integer>(DETECTED_DIMENSIONS);
        Collections.sort(copy);
        return copy;
    }

    public static synchronized List<SRPLogEntry> getCurrentNewestFirst(Integer dimension) {
        List<SRPLogEntry> copy = filterByDimension(CURRENT_LOG, dimension);
        Collections.reverse(copy);
        return copy;
    }

    public static synchronized List<SRPLogEntry> getDrasticNewestFirst(Integer dimension) {
        List<SRPLogEntry> copy = filterByDimension(DRASTIC_LOG, dimension);
        Collections.reverse(copy);
        return copy;
    }

    /**
     * Returns 0 when no storage file can be resolved. A null dimension sums every dim.* key in the
     * loaded file, including dimensions not detected this session. A stored value that will not
     * parse counts as 0.
     */
    public static synchronized long getPersistentPointSum(Integer dimension) {
        ensurePersistentSumsLoaded();
        if (!persistentSumsLoaded || loadedWorldKey == null) {
            return 0L;
        }

        if (dimension != null) {
            return getLongProperty(getPersistentSumKey(dimension.intValue()));
        }

        long sum = 0L;
        String prefix = "dim.";
        for (String key : PERSISTENT_SUMS.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                sum += getLongProperty(key);
            }
        }
        return sum;
    }

    /**
     * Leaves status, vectors, names and saved sums intact.
     */
    public static synchronized void clearLogsOnly() {
        CURRENT_LOG.clear();
        DRASTIC_LOG.clear();
    }

    /**
     * Drops only the in-memory copy of the sums and the loaded flag; the file on disk stays, so
     * the next read or add reloads it. Resetting sessionStartMillis lets the next activity start a
     * fresh clock.
     */
    public static synchronized void clear() {
        clearLogsOnly();
        STATUS_BY_DIMENSION.clear();
        VECTORS_BY_DIMENSION.clear();
        DIMENSION_NAMES.clear();
        DETECTED_DIMENSIONS.clear();

        PERSISTENT_SUMS.clear();
        persistentSumsLoaded = false;
        loadedWorldKey = null;
        sessionStartMillis = 0L;
    }

    private static void addPersistentPointDelta(int dimension, int delta) {
        // Zero deltas are events and never arrive here through add; this check also skips a
        // needless disk write.
        if (delta == 0) return;

        // Loading first matters: if the world changed, the sum must build on the new world's file,
        // not on the previous world's values.
        ensurePersistentSumsLoaded();
        if (!persistentSumsLoaded || loadedWorldKey == null) {
            return;
        }

        String key = getPersistentSumKey(dimension);
        long current = getLongProperty(key);
        long updated = current + delta;
        PERSISTENT_SUMS.setProperty(key, String.valueOf(updated));
        // Writes the whole property set on every nonzero point delta.
        savePersistentSums();
    }

    private static String getPersistentSumKey(int dimension) {
        return "dim." + dimension;
    }

    private static long getLongProperty(String key) {
        if (key == null) {
            return 0L;
        }

        String value = PERSISTENT_SUMS.getProperty(key);
        if (value == null) {
            return 0L;
        }

        try {
            return Long.parseLong(value.trim());
        } catch (Exception ignored) {
            // A stored value that will not parse reads as 0, so the next delta overwrites it with
            // that delta alone.
            return 0L;
        }
    }

    private static void ensurePersistentSumsLoaded() {
        File file = getPersistentSumsFile();
        String storageKey = getStorageKey(file);

        // The canonical path identifies the loaded file. A change of world or server yields a
        // different path and forces a reload.
        if (persistentSumsLoaded && sameText(loadedWorldKey, storageKey)) {
            return;
        }

        PERSISTENT_SUMS.clear();
        // Marked loaded even if the file does not exist yet, so the first delta starts from 0 and
        // creates the file. A null key leaves sums disabled until a file can be resolved.
        persistentSumsLoaded = storageKey != null;
        loadedWorldKey = storageKey;

        // A missing file simply means empty sums for this world or server.
        if (file == null || !file.exists()) {
            return;
        }

        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            PERSISTENT_SUMS.load(input);
        } catch (Exception ignored) {
            // Si falla la lectura, seguimos con las sumas vacias.
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static void savePersistentSums() {
        File file = getPersistentSumsFile();
        if (file == null) {
            return;
        }

        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Creates the srplogger folder inside the world, or the server_sums folder, on the
            // first save.
            parent.mkdirs();
        }

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            PERSISTENT_SUMS.store(output, "SRP Logger saved point sums for this world");
        } catch (Exception ignored) {
            // Si falla el guardado, no cortamos el juego.
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * A singleplayer world folder takes priority, and the server-based file is used only when none
     * is found. Any error yields null, which disables persistent sums.
     */
    private static File getPersistentSumsFile() {
        try {
            File dir = getSingleplayerWorldDirectory();
            if (dir != null) {
                return new File(new File(dir, "srplogger"), "saved_sums.properties");
            }

            return getMultiplayerFallbackPersistentSumsFile();
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static File getSingleplayerWorldDirectory() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            // If mc.func_71401_C() is null, this returns null and the caller falls back to the
            // server-based file.
            if (mc == null || mc.field_71412_D == null || mc.func_71401_C() == null) {
                return null;
            }

            String folderName = mc.func_71401_C().func_71270_I();
            if (folderName == null || folderName.trim().length() == 0) {
                return null;
            }

            // The world directory is saves/<folder name> under mc.field_71412_D; sums live in its
            // srplogger subfolder.
            return new File(new File(mc.field_71412_D, "saves"), folderName);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static File getMultiplayerFallbackPersistentSumsFile() {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null || mc.field_71412_D == null) {
                return null;
            }

            ServerData serverData = mc.func_147104_D();
            // A blank or missing field_78845_b leaves nothing to name the file after, so null is
            // returned and sums are not tracked.
            if (serverData == null || serverData.field_78845_b == null || serverData.field_78845_b.trim().length() == 0) {
                return null;
            }

            File folder = new File(mc.field_71412_D, "config/srplogger/server_sums");
            // Example: a field_78845_b of host:25565 maps to host_25565.properties.
            return new File(folder, sanitizeKey(serverData.field_78845_b) + ".properties");
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String getStorageKey(File file) {
        if (file == null) {
            return null;
        }

        try {
            // The canonical path resolves . and .. segments and links, so the same file compares
            // equal across calls. The absolute path is the fallback if resolution throws.
            return file.getCanonicalPath();
        } catch (Exception ignored) {
            return file.getAbsolutePath();
        }
    }

    /**
     * Keeps only ASCII letters, digits, underscore, dash and dot, and replaces every other
     * character one for one with an underscore. Null or empty input becomes unknown.
     */
    private static String sanitizeKey(String text) {
        if (text == null) {
            return "unknown";
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9')
                    || c == '_'
                    || c == '-'
                    || c == '.') {
                result.append(c);
            } else {
                result.append('_');
            }
        }

        String value = result.toString();
        return value.length() == 0 ? "unknown" : value;
    }

    private static boolean sameText(String first, String second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    /**
     * Blank names are ignored so that a later empty name cannot erase a known one; names are
     * stored trimmed.
     */
    private static void rememberDimensionName(int dimension, String name) {
        if (name == null) {
            return;
        }

        String trimmed = name.trim();
        if (trimmed.length() == 0) {
            return;
        }

        DIMENSION_NAMES.put(dimension, trimmed);
    }

    private static void trimCurrentLogByType() {
        trimOldestEntriesByType(true, EVENT_LOG_LIMIT);
        trimOldestEntriesByType(false, POINT_LOG_LIMIT);
    }

    /**
     * Removes the oldest entry of the given type until that type's count fits the limit, never
     * touching entries of the other type. The -1 check stops the loop if no entry of that type
     * remains.
     */
    private static void trimOldestEntriesByType(boolean eventLog, int limit) {
        while (countEntriesByType(eventLog) > limit) {
            int index = findOldestEntryByType(eventLog);
            if (index < 0) {
                return;
            }
            CURRENT_LOG.remove(index);
        }
    }

    private static int countEntriesByType(boolean eventLog) {
        int count = 0;
        for (SRPLogEntry entry : CURRENT_LOG) {
            if (isEventLog(entry) == eventLog) {
                count++;
            }
        }
        return count;
    }

    private static int findOldestEntryByType(boolean eventLog) {
        for (int i = 0; i < CURRENT_LOG.size(); i++) {
            if (isEventLog(CURRENT_LOG.get(i)) == eventLog) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An entry's kind depends only on its delta: zero means an event, anything else a point
     * change. A null entry counts as a point change.
     */
    private static boolean isEventLog(SRPLogEntry entry) {
        return entry != null && entry.delta == 0;
    }

    /**
     * Builds a new list in source order, so reversing it never disturbs the store. A null
     * dimension keeps all entries.
     */
    private static List<SRPLogEntry> filterByDimension(List<SRPLogEntry> source, Integer dimension) {
        List<SRPLogEntry> result = new ArrayList<SRPLogEntry>();
        for (SRPLogEntry entry : source) {
            if (dimension == null || entry.dimension == dimension.intValue()) {
                result.add(entry);
            }
        }
        return result;
    }
}
