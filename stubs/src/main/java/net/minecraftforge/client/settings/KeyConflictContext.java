// Stand-in for Forge's KeyConflictContext (not the real enum), written from SRP Logger's calls.
package net.minecraftforge.client.settings;

/** Where a key binding is active. */
public enum KeyConflictContext {
    IN_GAME
}
