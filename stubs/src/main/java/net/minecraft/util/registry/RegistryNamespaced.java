// Stand-in for Minecraft's RegistryNamespaced (not the real class), written from SRP Logger's calls.
package net.minecraft.util.registry;

import java.util.IdentityHashMap;
import java.util.Map;

public class RegistryNamespaced<K, V> {
    private final Map<V, K> keys = new IdentityHashMap<V, K>();

    public void register(K key, V value) {
        keys.put(value, key);
    }

    /**
     * The key a value was registered under, or null.
     */
    public K func_177774_c(V value) {
        return keys.get(value);
    }
}
