// Stand-in for Minecraft's MapStorage (not the real class), written from SRP Logger's calls.
package net.minecraft.world.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.WorldSavedData;

/**
 * Saved data by name. Nothing is written to disk here.
 */
public class MapStorage {
    private final Map<String, WorldSavedData> loadedDataMap = new HashMap<String, WorldSavedData>();

    public void setData(WorldSavedData data) {
        loadedDataMap.put(data.mapName, data);
    }
}
