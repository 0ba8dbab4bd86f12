/*
 * Drives the client as the server owner in single player, with one parasite focus at (10, 64, 10)
 * placed before login. It covers the debug window, the tabbed log window, spawn teleports, the
 * vector overlay, the hardness wand overlay and the saved point sums. The whole class shares one
 * booted host, so tests measure shared static stores such as ClientDebugLogStore against their
 * size at the start of the test, not from empty. Input is given by queuing Keyboard and Mouse
 * events and running client ticks, and screens are checked through the strings drawScreen returns.
 */
package com.renrovio.srplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import com.dhanantry.scapeandrunparasites.world.SRPSaveData;

import example.ExampleHost;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.MinecraftForge;

/**
 * The owner in single player, with one parasite vector at (10, 10) near the spawn.
 */
public class ClientOwnerTest {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static ExampleHost host;

    @BeforeClass
    public static void boot() throws Exception {
        ExampleHost.loadMod(DIR.getRoot(), "1.10.2");
        host = new ExampleHost(DIR.getRoot(), "Owner", "Owner");
        // The focus sits at x 10, z 10, which the vector panel later lists as V1 - [10, 10].
        host.srpData.addFocus(0, new SRPSaveData.Focus(10, 64, 10, 500, 20));
        host.login();
        host.tick(20);
    }

    @Before
    public void closeScreen() {
        host.mc.func_147108_a(null);
    }

    @Test
    public void statusApplyShowsInTheDebugWindow() throws Exception {
        // The debug store is shared with other tests, so only the lines added after this count are
        // searched.
        int before = ClientDebugLogStore.getLines().size();
        // Of the five value pairs only the points one, 300, is flagged; the reply lines are read
        // straight after sending, with no tick in between.
        SRPLogger.NETWORK.sendToServer(new PacketSRPApplyStatus(0, 0, false, 0, false, 0, false, 300, true, 0, false));
        List<String> lines = ClientDebugLogStore.getLines();
        assertTrue(lines.subList(before, lines.size()).contains("  setTotalPoints 300: OK"));

        host.pressKey(Keyboard.KEY_I, 'i');
        List<String> drawn = host.drawScreen();
        // The last stored line must be on screen and the footer must read count / count, e.g. 12 /
        // 12 for twelve lines.
        assertTrue(drawn.contains(lines.get(lines.size() - 1)));
        assertTrue(drawn.get(drawn.size() - 1).endsWith(lines.size() + " / " + lines.size()));
    }

    @Test
    public void debugWindowScrollsClearsAndClosesOnItsKey() throws Exception {
        SRPLogger.NETWORK.sendToServer(new PacketSRPApplyStatus(0, 0, false, 0, false, 0, false, 400, true, 0, false));
        int total = ClientDebugLogStore.getLines().size();
        host.pressKey(Keyboard.KEY_I, 'i');
        // A wheel event of +120 at (400, 240) moves the view off the bottom: with 40 lines the
        // footer must then read 24-37 / 40, fourteen lines ending three above the last.
        Mouse.addEvent(-1, false, 400, 240, 120);
        host.mc.runTick();
        List<String> drawn = host.drawScreen();
        assertEquals((total - 16) + "-" + (total - 3) + " / " + total, drawn.get(drawn.size() - 1));

        host.pressKey(46, 'c'); // LWJGL's KEY_C
        assertTrue(ClientDebugLogStore.getLines().isEmpty());
        assertTrue(host.drawScreen().contains("Esperando datos de debug..."));
        host.pressKey(Keyboard.KEY_I, 'i');
        assertNull(host.mc.field_71462_r);
    }

    @Test
    public void logWindowSwitchesTabsAndOpensTheVectorPanel() throws Exception {
        host.pressKey(Keyboard.KEY_O, 'o');
        assertTrue(host.mc.field_71462_r instanceof GuiSRPLog);
        assertTrue(host.drawScreen().contains("Current status"));
        // Clicks at x 212, 351 and 73 on row 38 switch tabs, and each tab is recognised by a
        // string only it draws.
        host.click(212, 38, 0);
        assertTrue(host.drawScreen().contains("More than 25"));
        host.click(351, 38, 0);
        assertTrue(host.drawScreen().contains("Dangerous"));
        host.click(73, 38, 0);
        assertTrue(host.drawScreen().contains("Current status"));

        // The button at (371, 76) on the Current status tab opens the vector panel, which lists
        // the focus set up in boot.
        host.click(371, 76, 0);
        List<String> panel = host.drawScreen();
        assertTrue(panel.contains("Back"));
        assertTrue(panel.contains("V1 - [10, 10]"));
    }

    @Test
    public void rightClickOnASpawnEntryTeleportsThere() throws Exception {
        // The parasite is removed right after spawning, yet the right-click below still lands on
        // its spawn point, so the logged entry outlives the entity.
        host.overworld.removeEntity(host.spawnParasite(host.overworld, "mangler", 30.5D, 64.0D, -20.5D));
        host.pressKey(Keyboard.KEY_O, 'o');
        host.click(351, 38, 0);
        // Button 1 (right click) on the entry at (100, 92) must move the player exactly to the
        // logged coordinates, with no offset.
        host.click(100, 92, 1);
        assertEquals(30.5D, host.player.field_70165_t, 0.0D);
        assertEquals(64.0D, host.player.field_70163_u, 0.0D);
        assertEquals(-20.5D, host.player.field_70161_v, 0.0D);
    }

    @Test
    public void shiftOTogglesTheVectorOverlay() {
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        shiftO();
        assertEquals("SRP Vector overlay: ON", lastChat());
        // Rendering is measured by the shared buffer's vertex count: with the overlay ON the event
        // must add vertices, with it OFF it must add none.
        int before = buffer.vertexCount;
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(0.0F));
        assertTrue(buffer.vertexCount > before);

        shiftO();
        assertEquals("SRP Vector overlay: OFF", lastChat());
        before = buffer.vertexCount;
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(0.0F));
        assertEquals(before, buffer.vertexCount);
    }

    @Test
    public void hardnessWandShowsTheBlockLookedAt() {
        // Checks registration, registry name and inventory model binding before the wand is used.
        assertTrue(ExampleHost.ITEMS.contains(ModItems.HARDNESS_WAND));
        assertEquals("srplogger:hardness_wand", ModItems.HARDNESS_WAND.getRegistryName().toString());
        assertEquals("srplogger:hardness_wand#inventory", ModelLoader.ITEM_MODELS.get("srplogger:hardness_wand@0").toString());

        hold(EnumHand.MAIN_HAND);
        // The hit block is set directly, so no real ray trace is needed; (0, 63, 0) holds stone in
        // this world.
        host.mc.field_71476_x = new RayTraceResult(RayTraceResult.Type.BLOCK, new BlockPos(0, 63, 0));
        assertEquals(Arrays.asList("Hardness: 1.5", "Block: minecraft:stone"), hud());
    }

    @Test
    public void hardnessHudNeedsTheWandAndABlockAndMarksUnbreakable() {
        BlockPos pos = new BlockPos(3, 63, 3);
        // Bedrock's hardness of -1.0 must be shown as unbreakable with the raw value beside it.
        host.mc.field_71441_e.setBlockState(pos, Blocks.field_150357_h.getDefaultState());
        hold(EnumHand.OFF_HAND);
        host.mc.field_71476_x = new RayTraceResult(RayTraceResult.Type.BLOCK, pos);
        assertEquals(Arrays.asList("Hardness: unbreakable (-1.0)", "Block: minecraft:bedrock"), hud());

        // A MISS result, or an empty hand with a block hit, each leave the overlay empty.
        host.mc.field_71476_x = new RayTraceResult(RayTraceResult.Type.MISS, pos);
        assertEquals(Collections.emptyList(), hud());
        host.mc.field_71476_x = new RayTraceResult(RayTraceResult.Type.BLOCK, pos);
        host.mc.field_71439_g.setHeldItem(EnumHand.OFF_HAND, ItemStack.EMPTY);
        assertEquals(Collections.emptyList(), hud());
    }

    @Test
    public void pointSumsAreSavedInTheWorldFolder() throws Exception {
        // The sum is taken before adding 4 kills; one tick must add exactly 4 and save the new
        // total under the key dim.0 in the world's save folder.
        long before = ClientLogStore.getPersistentPointSum(0);
        host.srpData.addKills(0, 4);
        host.tick(1);
        assertEquals(before + 4, ClientLogStore.getPersistentPointSum(0));

        Properties saved = new Properties();
        try (InputStream in = new FileInputStream(new File(DIR.getRoot(), "saves/Example World/srplogger/saved_sums.properties"))) {
            saved.load(in);
        }
        assertEquals(String.valueOf(before + 4), saved.getProperty("dim.0"));
    }

    private static void hold(EnumHand hand) {
        // Both hands are emptied first, so the wand ends up only in the given hand.
        host.mc.field_71439_g.setHeldItem(EnumHand.MAIN_HAND, ItemStack.EMPTY);
        host.mc.field_71439_g.setHeldItem(EnumHand.OFF_HAND, ItemStack.EMPTY);
        host.mc.field_71439_g.setHeldItem(hand, new ItemStack(ModItems.HARDNESS_WAND, 1));
    }

    private static List<String> hud() {
        RenderGameOverlayEvent.Text event = new RenderGameOverlayEvent.Text();
        MinecraftForge.EVENT_BUS.post(event);
        return event.getLeft();
    }

    private static void shiftO() {
        // The Shift release is queued after O and taken by one more tick, so Shift is not left
        // down for the next key.
        Keyboard.addEvent(Keyboard.KEY_LSHIFT, (char) 0, true);
        host.pressKey(Keyboard.KEY_O, 'O');
        Keyboard.addEvent(Keyboard.KEY_LSHIFT, (char) 0, false);
        host.mc.runTick();
    }

    private static String lastChat() {
        List<String> chat = host.mc.field_71439_g.chat;
        return chat.get(chat.size() - 1);
    }

}
