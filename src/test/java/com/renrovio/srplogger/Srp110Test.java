package com.renrovio.srplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dhanantry.scapeandrunparasites.world.SRPSaveData;

import example.ExampleHost;

/**
 * The owner in single player, with the parasites mod at 1.10.2 and one vector in the overworld.
 */
public class Srp110Test {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static ExampleHost host;

    @BeforeClass
    public static void boot() throws Exception {
        ExampleHost.loadMod(DIR.getRoot(), "1.10.2");
        host = new ExampleHost(DIR.getRoot(), "Owner", "Owner");
        host.srpData.addFocus(0, new SRPSaveData.Focus(40, 64, 40, 100, 16));
        host.login();
        host.tick(20);
    }

    @Test
    public void vectorsGenerationAndUDevelopmentStayOn() {
        assertTrue(ClientPermissionStore.supportsVectors());
        assertTrue(ClientPermissionStore.supportsGeneration());
        assertTrue(ClientPermissionStore.supportsUDevelopment());
        assertTrue(ClientPermissionStore.canViewVectors());
        assertNotNull(ClientProxy.TOGGLE_VECTOR_OVERLAY_KEY);
        SRPStatus status = ClientLogStore.getStatus(0);
        assertEquals(0, status.generation);
        assertEquals(0, status.udevelopmentLevel);
        assertEquals(1, status.vectorCount);
        assertEquals(1, ClientLogStore.getVectors(0).size());
    }
}
