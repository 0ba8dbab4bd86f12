/*
 * Loads the mod against parasites mod version 1.9.5, with one vector stored in the overworld, and
 * checks that vectors, generation and U-development are reported as unsupported while status still
 * works.
 */
package com.renrovio.srplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dhanantry.scapeandrunparasites.world.SRPSaveData;

import example.ExampleHost;

/**
 * The owner in single player, with the parasites mod at 1.9.5 and one vector in the overworld.
 */
public class Srp19Test {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static ExampleHost host;

    @BeforeClass
    public static void boot() throws Exception {
        ExampleHost.loadMod(DIR.getRoot(), "1.9.5");
        host = new ExampleHost(DIR.getRoot(), "Owner", "Owner");
        host.srpData.addFocus(0, new SRPSaveData.Focus(40, 64, 40, 100, 16));
        host.login();
        host.tick(20);
    }

    @Test
    public void vectorsGenerationAndUDevelopmentAreOff() {
        assertFalse(ClientPermissionStore.supportsVectors());
        assertFalse(ClientPermissionStore.supportsGeneration());
        assertFalse(ClientPermissionStore.supportsUDevelopment());
        assertFalse(ClientPermissionStore.canViewVectors());
        assertTrue(ClientPermissionStore.canViewStatus());
        // No vector overlay key is made. Status gives -999 for the values that version lacks, and
        // the stored vector is neither counted nor sent.
        assertNull(ClientProxy.TOGGLE_VECTOR_OVERLAY_KEY);
        SRPStatus status = ClientLogStore.getStatus(0);
        assertEquals(host.srpData.getTotalKills(0), status.totalPoints);
        assertEquals(-999, status.generation);
        assertEquals(-999, status.udevelopmentLevel);
        assertEquals(0, status.vectorCount);
        assertTrue(ClientLogStore.getVectors(0).isEmpty());
    }
}
