/*
 * Runs the client as a guest on a dedicated server whose config sets enabledForAll=false for all
 * four windows, and checks that the log key then opens no screen and only posts a chat notice.
 */
package com.renrovio.srplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
 * A player who is not the owner on a dedicated server whose config shows no window to anyone.
 */
public class ClientNoWindowTest {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static ExampleHost host;

    @BeforeClass
    public static void boot() throws Exception {
        StringBuilder text = new StringBuilder();
        // Writes one block per window, each followed by a blank line, like the window blocks
        // ConfigFileTest writes.
        for (String window : new String[] {"logs", "spawning", "status", "vectors"}) {
            text.append(window).append("_window {\n    B:enabledForAll=false\n}\n\n");
        }
        File config = new File(DIR.getRoot(), "config/srplogger/srplogger.cfg");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        ExampleHost.loadMod(DIR.getRoot(), "1.10.2");
        host = new ExampleHost(DIR.getRoot(), null, "Guest");
        host.login();
        host.tick(20);
    }

    @Test
    public void logKeyGivesTheNoAccessNotice() {
        // With no window left, O must not open the log screen; the refusal is read as the last
        // chat line.
        host.pressKey(Keyboard.KEY_O, 'o');
        assertNull(host.mc.field_71462_r);
        List<String> chat = host.mc.field_71439_g.chat;
        assertEquals("SRP Logger: you do not have access to any window.", chat.get(chat.size() - 1));
    }
}
