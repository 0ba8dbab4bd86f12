/*
 * Calls SRPLoggerConfig.load directly on files that already hold every entry, then compares the
 * file text afterwards, so any difference comes from the loader's own rewriting. Each case writes
 * the current file under srplogger/ and, when given one, an older file at the root of the folder.
 */
package com.renrovio.srplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SRPLoggerConfig.load on hand-written files holding every entry, so only the mod rewrites them.
 */
public class ConfigFileTest {
    private static final String HEADER = "# Configuration file\n\n";
    private static final String PERMISSIONS = "permissions {\n    B:enabled=false\n    S:teleportOwnerName=\n"
            + "    S:teleportOwnerUuid=\n}\n";
    private static final String LOGS = window("logs_window");
    private static final String REST = window("spawning_window") + window("status_window") + window("vectors_window");

    @Rule
    public final TemporaryFolder dir = new TemporaryFolder();

    /**
     * Each window block ends with a blank line, and its players list is opened and closed on
     * separate lines.
     */
    private static String window(String name) {
        return name + " {\n    B:enabledForAll=true\n    S:players <\n     >\n}\n\n";
    }

    private String load(String legacy, String text) throws Exception {
        File file = new File(dir.getRoot(), "srplogger/srplogger.cfg");
        file.getParentFile().mkdirs();
        if (legacy != null) {
            Files.write(new File(dir.getRoot(), "srplogger.cfg").toPath(), legacy.getBytes(StandardCharsets.UTF_8));
        }
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        SRPLoggerConfig.load(dir.getRoot());
        // Returns the current file as load left it.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void permissionsWithANestedCategoryMoveFirstWhole() throws Exception {
        // The nested extra category sits before the outer closing brace, so the move must take the
        // block up to its matching brace. The block and the blank line after it move from behind
        // logs_window to right after the header.
        String nested = PERMISSIONS.replace("}\n", "    extra {\n        S:note=kept\n    }\n}\n");
        assertEquals(HEADER + nested + "\n" + LOGS + REST, load(null, HEADER + LOGS + nested + "\n" + REST));
    }

    @Test
    public void firstOrUnclosedPermissionsAreLeftAlone() throws Exception {
        String first = HEADER + PERMISSIONS + LOGS + REST;
        assertEquals(first, load(null, first));
        // Dropping the closing brace leaves permissions unclosed, and load must then keep the text
        // unchanged.
        String unclosed = HEADER + LOGS + PERMISSIONS.replace("}\n", "\n") + REST;
        assertEquals(unclosed, load(null, unclosed));
    }

    @Test
    public void olderFileDoesNotReplaceTheNewOne() throws Exception {
        // The current file enables the mod while the older one disables it; the current text stays
        // as it was, modEnabled reads true and the older file is still there.
        String current = HEADER + PERMISSIONS.replace("false", "true") + "\n" + LOGS + REST;
        assertEquals(current, load(HEADER + PERMISSIONS, current));
        assertTrue(SRPLoggerConfig.modEnabled);
        assertTrue(new File(dir.getRoot(), "srplogger.cfg").isFile());
    }
}
