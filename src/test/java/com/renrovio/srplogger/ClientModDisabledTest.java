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
 * A player on a dedicated server whose config switches the mod off, every window left open.
 */
public class ClientModDisabledTest {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static ExampleHost host;

    @BeforeClass
    public static void boot() throws Exception {
        File config = new File(DIR.getRoot(), "config/srplogger/srplogger.cfg");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "permissions {\n    B:enabled=false\n}\n".getBytes(StandardCharsets.UTF_8));
        ExampleHost.loadMod(DIR.getRoot(), "1.10.2");
        host = new ExampleHost(DIR.getRoot(), null, "Guest");
        host.login();
        host.tick(20);
    }

    @Test
    public void logKeyGivesTheDisabledNotice() {
        host.pressKey(Keyboard.KEY_O, 'o');
        assertNull(host.mc.field_71462_r);
        List<String> chat = host.mc.field_71439_g.chat;
        assertEquals("SRP Logger: the mod is disabled by the server.", chat.get(chat.size() - 1));
    }
}
