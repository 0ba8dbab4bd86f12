// Stand-in for Forge's Loader (not the real class), written from SRP Logger's calls.
package net.minecraftforge.fml.common;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The loaded mods, by id, and the config directory, as the host sets them.
 */
public class Loader {
    private static final Loader INSTANCE = new Loader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<String, ModContainer>();
    private File configDir;

    public static Loader instance() {
        return INSTANCE;
    }

    public static boolean isModLoaded(String modId) {
        return INSTANCE.mods.containsKey(modId);
    }

    public void addMod(String modId, ModContainer mod) {
        mods.put(modId, mod);
    }

    public Map<String, ModContainer> getIndexedModList() {
        return mods;
    }

    public File getConfigDir() {
        return configDir;
    }

    public void setConfigDir(File configDir) {
        this.configDir = configDir;
    }
}
