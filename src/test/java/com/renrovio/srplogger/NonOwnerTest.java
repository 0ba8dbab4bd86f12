/*
 * Boots a guest on a dedicated server with no owner given and 40 overworld kills, then sends
 * owner-only requests from the client. Each request must be refused with a Spanish chat line. It
 * must also leave the world data, the log and the player's position unchanged.
 */
package com.renrovio.srplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import example.ExampleHost;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

/**
 * A guest on a dedicated server with no configured owner: status edits, vector creation and
 * teleports are refused.
 */
public class NonOwnerTest {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static ExampleHost host;

    @BeforeClass
    public static void boot() throws Exception {
        ExampleHost.loadMod(DIR.getRoot(), "1.10.2");
        host = new ExampleHost(DIR.getRoot(), null, "Guest");
        host.srpData.addKills(0, 40);
        host.login();
        host.tick(20);
    }

    @Test
    public void nonOwnerEditsAndVectorsChangeNothing() {
        // The status the client received already marks editing as denied; the log size is taken as
        // a baseline.
        assertFalse(ClientLogStore.getStatus(0).canEditStatus);
        int logged = ClientLogStore.getCurrentNewestFirst(0).size();

        // Every field is flagged, yet generation and phase stay 0, kills stay at 40 and no log
        // entry is added.
        send(new PacketSRPApplyStatus(0, 3, true, 2, true, 4, true, 999, true, 600, true));
        assertEquals("SRP Logger: no tienes permiso para editar el estado.", lastChat());
        assertEquals(0, host.srpData.getGeneration(0));
        assertEquals(0, host.srpData.getEvolutionPhase(0));
        assertEquals(40, host.srpData.getTotalKills(0));
        assertEquals(logged, ClientLogStore.getCurrentNewestFirst(0).size());

        send(new PacketSRPCreateVector(0, 10, 10, 50, 50));
        assertEquals("SRP Logger: no tienes permiso para crear vectores.", lastChat());
        assertTrue(host.srpData.getVectors(0).isEmpty());
    }

    @Test
    public void nonOwnerTeleportIsRefused() {
        String refusal = "SRP Logger: solo el due\u00f1o del servidor puede usar la teletransportacion.";
        send(new PacketSRPTeleportVector(0, 300, -200));
        assertEquals(refusal, lastChat());
        // A position teleport into dimension -1 gets the same refusal as a vector teleport, and
        // the player stays at x 0.5, z 0.5 in the overworld.
        send(new PacketSRPTeleportPosition(-1, 7, 40, 9));
        assertEquals(refusal, lastChat());
        assertEquals(0.5D, host.player.field_70165_t, 0.0D);
        assertEquals(0.5D, host.player.field_70161_v, 0.0D);
        assertEquals(host.overworld, host.player.field_70170_p);
    }

    private static void send(IMessage message) {
        SRPLogger.NETWORK.sendToServer(message);
    }

    private static String lastChat() {
        return host.player.chat.get(host.player.chat.size() - 1);
    }
}
