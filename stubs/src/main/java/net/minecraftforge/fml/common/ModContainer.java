// Stand-in for Forge's ModContainer (not the real interface), written from SRP Logger's calls.
package net.minecraftforge.fml.common;

/**
 * A loaded mod.
 */
public interface ModContainer {
    String getVersion();
}
