// Stand-in for Forge's FMLInitializationEvent (not the real class), written from SRP Logger's calls.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
