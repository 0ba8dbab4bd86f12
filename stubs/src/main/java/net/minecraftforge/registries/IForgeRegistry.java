// Stand-in for Forge's IForgeRegistry (not the real interface), written from SRP Logger's calls.
package net.minecraftforge.registries;

public interface IForgeRegistry<V> {
    void register(V value);
}
