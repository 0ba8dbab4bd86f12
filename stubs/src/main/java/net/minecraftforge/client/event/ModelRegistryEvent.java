// Stand-in for Forge's ModelRegistryEvent (not the real class), written from SRP Logger's calls.
package net.minecraftforge.client.event;

/** The time to bind items to their models. */
public class ModelRegistryEvent {
}
