// Stand-in for Minecraft's EntityList (not the real class), written from SRP Logger's calls.
package net.minecraft.entity;

import net.minecraft.util.ResourceLocation;

public class EntityList {
    /**
     * The id of the entity's type, or null for a type that is not registered (players).
     */
    public static ResourceLocation func_191301_a(Entity entity) {
        return entity.type;
    }
}
