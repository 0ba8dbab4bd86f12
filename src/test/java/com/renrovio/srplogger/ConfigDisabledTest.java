/*
 * Boots the owner with a config that exists only at the older path config/srplogger.cfg and sets
 * permissions.enabled=false. The tests check that loading moves it to
 * config/srplogger/srplogger.cfg with the permissions block first. They also check that the server
 * then turns the client off: no logs or status arrive, and the log key only posts a notice.
 */
package com.renrovio.srplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;

import example.ExampleHost;

/**
 * The owner in single player, with an older config/srplogger.cfg that turns the mod off.
 */
public class ConfigDisabledTest {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static ExampleHost host;

    @BeforeClass
    public static void boot() throws Exception {
        File config = new File(DIR.getRoot(), "config");
        config.mkdirs();
        Files.write(new File(config, "srplogger.cfg").toPath(),
                "permissions {\n    B:enabled=false\n}\n".getBytes(StandardCharsets.UTF_8));
        ExampleHost.loadMod(DIR.getRoot(), "1.10.2");
        host = new ExampleHost(DIR.getRoot(), "Owner", "Owner");
        // Every client permission is set to true before login, so the later false from
        // isModEnabled shows that login replaced them.
        ClientPermissionStore.set(true, true, true, true, true, true, true, true, true);
        host.login();
        host.tick(20);
    }

    @Test
    public void olderConfigIsMovedAndWrittenWithPermissionsFirst() throws Exception {
        File config = new File(DIR.getRoot(), "config");
        assertFalse(new File(config, "srplogger.cfg").exists());
        // Index 2 is the third line, after the header comment and the blank line that
        // ConfigFileTest's HEADER also holds.
        List<String> lines = Files.readAllLines(new File(config, "srplogger/srplogger.cfg").toPath(), StandardCharsets.UTF_8);
        assertEquals("permissions {", lines.get(2));
        assertTrue(lines.contains("    B:enabled=false"));
        assertTrue(lines.contains("logs_window {"));
    }

    @Test
    public void disabledModSendsNothingAndKeyOOnlyTellsSo() {
        assertFalse(ClientPermissionStore.isModEnabled());
        // Even after 25 kills and 40 ticks, nothing is logged and no status is stored for
        // dimension 0.
        host.srpData.addKills(0, 25);
        host.tick(40);
        assertEquals(0, ClientLogStore.getCurrentNewestFirst(null).size());
        assertNull(ClientLogStore.getStatus(0));

        host.pressKey(Keyboard.KEY_O, 'o');
        assertNull(host.mc.field_71462_r);
        List<String> chat = host.mc.field_71439_g.chat;
        assertEquals("SRP Logger: the mod is disabled by the server.", chat.get(chat.size() - 1));
    }
}
