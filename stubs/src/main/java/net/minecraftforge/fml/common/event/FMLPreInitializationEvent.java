// Stand-in for Forge's FMLPreInitializationEvent (not the real class), written from SRP Logger's calls.
package net.minecraftforge.fml.common.event;

import java.io.File;

import net.minecraftforge.fml.common.ModMetadata;

public class FMLPreInitializationEvent {
    private final ModMetadata metadata;
    private final File configDirectory;

    public FMLPreInitializationEvent(ModMetadata metadata, File configDirectory) {
        this.metadata = metadata;
        this.configDirectory = configDirectory;
    }

    public ModMetadata getModMetadata() {
        return metadata;
    }

    public File getModConfigurationDirectory() {
        return configDirectory;
    }
}
