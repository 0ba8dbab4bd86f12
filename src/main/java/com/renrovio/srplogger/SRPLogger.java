/*
 * Sets the mod up across Forge's two loading phases: pre-initialization sets up compatibility
 * state, loads the configuration, registers nine message types on one shared channel and then runs
 * the proxy's first stage, and initialization registers the event listener and runs the proxy's
 * second stage. Forge fills the proxy field with a ClientProxy on the client and a CommonProxy on
 * a dedicated server, so calls through it run side-specific code.
 */
package com.renrovio.srplogger;

import java.util.Collections;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModMetadata;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

@Mod(modid = SRPLogger.MODID, name = SRPLogger.NAME, version = SRPLogger.VERSION,
        acceptedMinecraftVersions = "[1.12.2]", dependencies = "after:srparasites")
public class SRPLogger {
    public static final String MODID = "srplogger";
    public static final String NAME = "SRP Logger";
    public static final String VERSION = "1.0";

    /**
     * One channel carries every message below; it is created when the class loads, so it already
     * exists when preInit registers messages on it.
     */
    public static final SimpleNetworkWrapper NETWORK = NetworkRegistry.INSTANCE.newSimpleChannel("srplogger");

    @SidedProxy(clientSide = "com.renrovio.srplogger.ClientProxy", serverSide = "com.renrovio.srplogger.CommonProxy")
    public static CommonProxy proxy;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        ModMetadata meta = event.getModMetadata();
        meta.authorList = Collections.singletonList("ExampleDev");
        meta.description = "Logs SRP evolution point changes and estimates their likely causes.";

        SRPCompatibility.initialize();
        SRPLoggerConfig.load(event.getModConfigurationDirectory());
        // SRPLoggerConfig.load must run first, because this check reads the modEnabled value that
        // load sets.
        if (SRPLoggerConfig.modEnabled) {
            CommonEvents.initConfigFiles(event.getModConfigurationDirectory());
        }

        // Each discriminator from 0 to 8 must stay unique and the same on client and server;
        // Side.CLIENT entries are handled on the client, and Side.SERVER entries on the server.
        NETWORK.registerMessage(PacketSRPLog.Handler.class, PacketSRPLog.class, 0, Side.CLIENT);
        NETWORK.registerMessage(PacketSRPStatus.Handler.class, PacketSRPStatus.class, 1, Side.CLIENT);
        NETWORK.registerMessage(PacketSRPVectors.Handler.class, PacketSRPVectors.class, 2, Side.CLIENT);
        NETWORK.registerMessage(PacketSRPApplyStatus.Handler.class, PacketSRPApplyStatus.class, 3, Side.SERVER);
        NETWORK.registerMessage(PacketSRPDebugLog.Handler.class, PacketSRPDebugLog.class, 4, Side.CLIENT);
        NETWORK.registerMessage(PacketSRPCreateVector.Handler.class, PacketSRPCreateVector.class, 5, Side.SERVER);
        NETWORK.registerMessage(PacketSRPTeleportVector.Handler.class, PacketSRPTeleportVector.class, 6, Side.SERVER);
        NETWORK.registerMessage(PacketSRPTeleportPosition.Handler.class, PacketSRPTeleportPosition.class, 7, Side.SERVER);
        NETWORK.registerMessage(PacketSRPPermissions.Handler.class, PacketSRPPermissions.class, 8, Side.CLIENT);
        proxy.preInit();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // This listener is registered whatever the modEnabled switch says.
        MinecraftForge.EVENT_BUS.register(new CommonEvents());
        proxy.init();
        System.out.println("SRP Logger iniciado!");
    }
}
