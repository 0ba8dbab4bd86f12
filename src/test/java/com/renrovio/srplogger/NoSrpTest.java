/*
 * Boots the owner in single player with a null version, so the parasites mod is absent, and checks
 * that 25 kills over 40 ticks produce no status and no log entries while the client still reports
 * the mod as enabled.
 */
package com.renrovio.srplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import example.ExampleHost;

/**
 * The owner in single player, without the parasites mod.
 */
public class NoSrpTest {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static ExampleHost host;

    @BeforeClass
    public static void boot() throws Exception {
        ExampleHost.loadMod(DIR.getRoot(), null);
        host = new ExampleHost(DIR.getRoot(), "Owner", "Owner");
        host.login();
        host.tick(20);
    }

    @Test
    public void nothingIsReadWithoutTheParasitesMod() {
        host.srpData.addKills(0, 25);
        host.tick(40);
        // The mod is enabled, yet status and log stay empty.
        assertTrue(ClientPermissionStore.isModEnabled());
        assertNull(ClientLogStore.getStatus(0));
        assertEquals(0, ClientLogStore.getCurrentNewestFirst(null).size());
    }
}
