// Example host (not Forge or Minecraft): loads SRP Logger on the stand-ins as Forge would in single player and runs it.
package example;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import com.dhanantry.scapeandrunparasites.command.CommandSRPVectors;
import com.dhanantry.scapeandrunparasites.world.SRPSaveData;
import com.renrovio.srplogger.ClientItemModels;
import com.renrovio.srplogger.ClientLogStore;
import com.renrovio.srplogger.ModItems;
import com.renrovio.srplogger.SRPLogEntry;
import com.renrovio.srplogger.SRPLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModMetadata;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Does the host's part: loads the mod, makes a server with the overworld and the nether and the
 * parasites mod's data and command, a client in the same process, and the player.
 */
public class ExampleHost {
    /** What the item registry event registered. */
    public static final List<Item> ITEMS = new ArrayList<Item>();

    public final MinecraftServer server;
    public final WorldServer overworld;
    public final WorldServer nether;
    public final SRPSaveData srpData = new SRPSaveData("srparasites");
    public final Minecraft mc;
    public final EntityPlayerMP player;

    /**
     * As Forge loads a mod on the client: the "srparasites" mod at that version (none for null)
     * with its config files in the game dir, the proxy, pre-init, the event subscribers, the item
     * and model registry events, then init.
     */
    public static void loadMod(File gameDir, String srpVersion) throws Exception {
        File configDir = new File(gameDir, "config");
        if (srpVersion != null) {
            Loader.instance().addMod("srparasites", () -> srpVersion);
            File srpConfigDir = new File(configDir, "srparasites");
            srpConfigDir.mkdirs();
            for (String name : new String[] {"SRParasitesSystems.cfg", "SRParasitesWorld.cfg"}) {
                Files.copy(new File("stubs/config/srparasites", name).toPath(), new File(srpConfigDir, name).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Loader.instance().setConfigDir(configDir);

        SidedProxy proxy = SRPLogger.class.getField("proxy").getAnnotation(SidedProxy.class);
        SRPLogger.proxy = (com.renrovio.srplogger.CommonProxy) Class.forName(proxy.clientSide()).newInstance();
        SRPLogger mod = new SRPLogger();
        mod.preInit(new FMLPreInitializationEvent(new ModMetadata(), configDir));
        MinecraftForge.EVENT_BUS.register(ModItems.class);
        MinecraftForge.EVENT_BUS.register(ClientItemModels.class);
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<Item>(ITEMS::add));
        MinecraftForge.EVENT_BUS.post(new ModelRegistryEvent());
        mod.init(new FMLInitializationEvent());
    }

    /**
     * The server, owned by ownerName (a dedicated server for null), and the client with its
     * player, who has not joined yet.
     */
    public ExampleHost(File gameDir, String ownerName, String playerName) {
        server = ownerName == null ? new MinecraftServer("world") : new IntegratedServer("Example World", ownerName);
        MapStorage globalStorage = new MapStorage();
        overworld = new WorldServer(new WorldProvider(0, new DimensionType("overworld")), globalStorage);
        nether = new WorldServer(new WorldProvider(-1, new DimensionType("the_nether")), globalStorage);
        overworld.flatGroundHeight = 64;
        nether.flatGroundHeight = 32;
        server.field_71305_c = new WorldServer[] {overworld, nether};
        globalStorage.setData(srpData);
        server.getCommandManager().registerCommand(new CommandSRPVectors(srpData));
        FMLCommonHandler.instance().setMinecraftServerInstance(server);

        player = new EntityPlayerMP(overworld, playerName);
        player.setPosition(0.5D, 64.0D, 0.5D);

        mc = new Minecraft(gameDir, 854, 480);
        if (server instanceof IntegratedServer) {
            mc.integratedServer = (IntegratedServer) server;
        } else {
            mc.currentServerData = new ServerData("localhost");
        }
    }

    /**
     * The client enters the overworld as the player, and the server logs the player in.
     */
    public void login() {
        WorldClient world = new WorldClient(new WorldProvider(0, new DimensionType("overworld")));
        world.flatGroundHeight = overworld.flatGroundHeight;
        mc.field_71441_e = world;
        mc.field_71439_g = new EntityPlayerSP(world, player.func_70005_c_());
        mc.field_71439_g.setPosition(player.field_70165_t, player.field_70163_u, player.field_70161_v);
        world.spawnEntity(mc.field_71439_g);
        server.func_184103_al().playerLoggedIn(player);
    }

    /** Server ticks, each followed by a client tick. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            mc.runTick();
        }
    }

    /** A key goes down and up, and the client takes it on its next tick. */
    public void pressKey(int key, char character) {
        Keyboard.addEvent(key, character, true);
        Keyboard.addEvent(key, character, false);
        mc.runTick();
    }

    /** A button goes down and up at a point of the open screen, given in GUI units. */
    public void click(int x, int y, int button) {
        int windowX = x * mc.field_71443_c / mc.field_71462_r.field_146294_l;
        int windowY = (mc.field_71462_r.field_146295_m - 1 - y) * mc.field_71440_d / mc.field_71462_r.field_146295_m;
        Mouse.addEvent(button, true, windowX, windowY, 0);
        Mouse.addEvent(button, false, windowX, windowY, 0);
        mc.runTick();
    }

    /** Draws the open screen once and gives the text it drew. */
    public List<String> drawScreen() {
        mc.fontRenderer.drawn.clear();
        mc.field_71462_r.func_73863_a(0, 0, 0.0F);
        return mc.fontRenderer.drawn;
    }

    /** A parasite of that id (without its "srparasites:") joins the world at the position. */
    public Entity spawnParasite(WorldServer world, String id, double x, double y, double z) {
        Entity entity = new Entity(world, "srparasites:" + id);
        entity.setPosition(x, y, z);
        world.spawnEntity(entity);
        return entity;
    }

    public static void main(String[] args) throws Exception {
        File gameDir = new File("target/example");
        loadMod(gameDir, "1.10.2");
        System.out.println("Config written: " + new File(gameDir, "config/srplogger/srplogger.cfg").isFile()
                + " (" + new File(gameDir, "config/srplogger/srplogger.cfg").getPath() + ")");

        ExampleHost host = new ExampleHost(gameDir, "Player", "Player");
        host.login();
        host.tick(20);
        host.srpData.addKills(0, 25);
        host.tick(5);
        host.spawnParasite(host.overworld, "cyst_example", 12.5D, 64.0D, -8.5D);
        host.tick(1);
        host.srpData.addKills(0, 4);
        host.tick(20);

        host.pressKey(Keyboard.KEY_O, 'o');
        System.out.println("Log window (" + host.mc.field_71462_r.getClass().getSimpleName() + ") shows:");
        for (String text : host.drawScreen()) {
            System.out.println("  " + text);
        }
        System.out.println("Client log entries:");
        for (SRPLogEntry entry : ClientLogStore.getCurrentNewestFirst(null)) {
            System.out.println("  dim " + entry.dimension + " delta " + entry.delta + " total " + entry.totalPoints
                    + " cause: " + entry.possibleCause);
        }
    }
}
