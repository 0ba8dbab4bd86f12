package com.renrovio.srplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import example.ExampleHost;

/**
 * The owner in single player, with the parasites mod at 1.10.2.
 */
public class PointLogTest {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static ExampleHost host;

    @BeforeClass
    public static void boot() throws Exception {
        ExampleHost.loadMod(DIR.getRoot(), "1.10.2");
        host = new ExampleHost(DIR.getRoot(), "Owner", "Owner");
        host.login();
        host.tick(20);
    }

    @Test
    public void pointChangeReachesTheClientLog() {
        int before = ClientLogStore.getCurrentNewestFirst(0).size();
        host.srpData.addKills(0, 25);
        host.tick(1);

        List<SRPLogEntry> log = ClientLogStore.getCurrentNewestFirst(0);
        assertEquals(before + 1, log.size());
        SRPLogEntry entry = log.get(0);
        assertEquals(25, entry.delta);
        assertEquals(host.srpData.getTotalKills(0), entry.totalPoints);
        assertTrue(entry.drastic);
        assertEquals("Indeterminado +25", entry.possibleCause);
    }
}
