/*
 * Runs the client as a guest, not the owner, on a dedicated server whose config turns off the
 * Status and Vectors windows for everyone. One host is booted for the whole class and shared by
 * every test, so the static client stores keep their state from one test to the next. The tests
 * check three things: the chat refusals for owner-only keys, which tab the log window opens on,
 * and that a disconnect wipes the client view but keeps the saved point sums. That last test also
 * checks that the next login starts a new session only after a tick.
 */
package com.renrovio.srplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;

import example.ExampleHost;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

/**
 * A player who is not the owner on a dedicated server whose config denies everyone Status and
 * Vectors, leaving Logs and Spawning.
 */
public class ClientGuestTest {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static ExampleHost host;

    @BeforeClass
    public static void boot() throws Exception {
        // Only the status_window and vectors_window blocks are written, each with
        // enabledForAll=false; the two other windows get no entry here.
        File config = new File(DIR.getRoot(), "config/srplogger/srplogger.cfg");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("status_window {\n    B:enabledForAll=false\n}\n\n"
                + "vectors_window {\n    B:enabledForAll=false\n}\n").getBytes(StandardCharsets.UTF_8));
        ExampleHost.loadMod(DIR.getRoot(), "1.10.2");
        // Unlike the owner tests, the first argument is null here.
        host = new ExampleHost(DIR.getRoot(), null, "Guest");
        host.login();
        host.tick(20);
    }

    @Before
    public void closeScreen() {
        // Tests share one host and JUnit fixes no order among them, so the screen is reset before
        // each one.
        host.mc.func_147108_a(null);
    }

    @Test
    public void ownerOnlyKeysGiveChatNotices() {
        host.pressKey(Keyboard.KEY_I, 'i');
        assertNull(host.mc.field_71462_r);
        assertEquals("SRP Logger: only the server owner can use debug mode.", lastChat());

        // Shift is held around O to reach the vector overlay toggle instead of the log window, and
        // the overlay must stay off.
        Keyboard.addEvent(Keyboard.KEY_LSHIFT, (char) 0, true);
        host.pressKey(Keyboard.KEY_O, 'O');
        Keyboard.addEvent(Keyboard.KEY_LSHIFT, (char) 0, false);
        host.mc.runTick();
        assertFalse(ClientVectorRenderer.isEnabled());
        assertEquals("SRP Logger: only the server owner can use the vector overlay.", lastChat());
    }

    @Test
    public void logWindowOpensOnTheFirstAllowedTab() {
        // The Status tab is denied, so the window must open elsewhere: the drawn text holds "More
        // than 25" and no "Status" label.
        host.pressKey(Keyboard.KEY_O, 'o');
        List<String> drawn = host.drawScreen();
        assertTrue(drawn.contains("More than 25"));
        assertFalse(drawn.contains("Status"));
    }

    @Test
    public void leavingClearsTheClientAndEnteringStartsASession() {
        openSpawningTab();
        // After the click at (29, 59) on the tab opened above, two X marks are drawn; after the
        // reconnect below, only one.
        host.click(29, 59, 0);
        assertEquals(2, Collections.frequency(host.drawScreen(), "X"));
        host.mc.func_147108_a(null);
        // The expected sum is taken before adding 3 kills; one tick must raise the stored sum by
        // exactly 3 and create the per-server file named after localhost.
        long sum = ClientLogStore.getPersistentPointSum(0) + 3;
        host.srpData.addKills(0, 3);
        host.tick(1);
        assertEquals(sum, ClientLogStore.getPersistentPointSum(0));
        assertTrue(new File(DIR.getRoot(), "config/srplogger/server_sums/localhost.properties").isFile());

        // The disconnect is done by hand: the event is posted, the client player and world are
        // nulled, and the server drops the player, then one tick lets the mod react.
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
        host.mc.field_71439_g = null;
        host.mc.field_71441_e = null;
        host.server.func_184103_al().func_181057_v().remove(host.player);
        host.overworld.removeEntity(host.player);
        host.tick(1);
        assertTrue(ClientLogStore.getCurrentNewestFirst(null).isEmpty());
        assertFalse(ClientPermissionStore.isModEnabled());
        assertFalse(ClientLogStore.isSessionStarted());
        // The session log and the permissions are gone, but the persistent sum survives the
        // disconnect.
        assertEquals(sum, ClientLogStore.getPersistentPointSum(0));

        // Login alone does not start a session; it starts only after the next tick.
        host.login();
        assertFalse(ClientLogStore.isSessionStarted());
        host.tick(1);
        assertTrue(ClientLogStore.isSessionStarted());
        openSpawningTab();
        assertEquals(1, Collections.frequency(host.drawScreen(), "X"));
    }

    private static void openSpawningTab() {
        host.pressKey(Keyboard.KEY_O, 'o');
        host.click(317, 38, 0);
    }

    private static String lastChat() {
        List<String> chat = host.mc.field_71439_g.chat;
        return chat.get(chat.size() - 1);
    }
}
