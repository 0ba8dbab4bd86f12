/*
 * Boots the owner in single player with overworld data of 150 kills, phase 2, a 300-tick cooldown
 * and one focus. The tests then check what reaches the client and what the owner's requests change
 * on the server. Status and vectors are captured right after login, before any tick, and compared
 * with values sent later during ticks. The edit tests work on dimension -1 and the vector tests on
 * dimension 0; tests share one host and one set of world data, so several first clear foci or take
 * a baseline.
 */
package com.renrovio.srplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dhanantry.scapeandrunparasites.world.SRPSaveData.Focus;

import example.ExampleHost;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * The owner in single player, overworld at phase 2 with 150 points, a 300-tick cooldown and one
 * vector at login: status, vectors, status edits, vector creation and teleports.
 */
public class OwnerActionsTest {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static ExampleHost host;
    /**
     * Captured in boot before the first tick, so they hold what login alone delivered.
     */
    private static SRPStatus loginStatus;
    private static List<SRPVectorData> loginVectors;

    @BeforeClass
    public static void boot() throws Exception {
        ExampleHost.loadMod(DIR.getRoot(), "1.10.2");
        host = new ExampleHost(DIR.getRoot(), "Owner", "Owner");
        host.srpData.addKills(0, 150);
        host.srpData.setEvolutionPhase(0, 2, false, host.overworld);
        host.srpData.setCooldown(300, host.overworld, 0, false);
        host.srpData.addFocus(0, new Focus(100, 70, -50, 40, 120));
        host.login();
        loginStatus = ClientLogStore.getStatus(0);
        loginVectors = ClientLogStore.getVectors(0);
        host.tick(20);
    }

    @Test
    public void statusAndVectorsReachTheClientAtLoginAndEverySecond() {
        assertTrue(ClientPermissionStore.supportsVectors() && ClientPermissionStore.supportsGeneration()
                && ClientPermissionStore.supportsUDevelopment());
        assertEquals(150, loginStatus.totalPoints);
        assertEquals(2, loginStatus.phase);
        assertEquals(300, loginStatus.phaseCooldown);
        assertEquals(0, loginStatus.generation);
        assertEquals(0, loginStatus.udevelopmentLevel);
        // With this setup the status reports a cap of 3 vectors, phasePoints[3] of 100 and
        // phasePoints[4] of 300.
        assertEquals(3, loginStatus.maxVectors);
        assertEquals(100, loginStatus.phasePoints[3]);
        assertEquals(300, loginStatus.phasePoints[4]);
        assertEquals(1, loginStatus.vectorCount);
        SRPVectorData vector = loginVectors.get(0);
        assertEquals(1, loginVectors.size());
        // The focus was built as (100, 70, -50, 40, 120), and the client sees x 100, z -50, health
        // 40 and radius 120.
        assertEquals(100.0D, vector.x, 0.0D);
        assertEquals(-50.0D, vector.z, 0.0D);
        assertEquals(120.0D, vector.radius, 0.0D);
        assertEquals(40.0D, vector.health, 0.0D);

        // Seven more kills and 20 ticks must bring the client's total in line with the server's.
        host.srpData.addKills(0, 7);
        host.tick(20);
        assertEquals(host.srpData.getTotalKills(0), ClientLogStore.getStatus(0).totalPoints);
    }

    @Test
    public void readingTheStatusCallsNoSetter() throws Exception {
        // The private readers are reached by reflection and given a plain object; they must return
        // its field values, 3 and 300.
        Method generation = CommonEvents.class.getDeclaredMethod("readGeneration", Object.class, int.class);
        Method cooldown = CommonEvents.class.getDeclaredMethod("readPhaseCooldown", Object.class, int.class, World.class);
        generation.setAccessible(true);
        cooldown.setAccessible(true);
        FieldData data = new FieldData();
        assertEquals(3, generation.invoke(null, data, 0));
        assertEquals(300, cooldown.invoke(null, data, 0, host.overworld));
    }

    /** World data that keeps its values in fields, with a setter for each. */
    public static class FieldData {
        public int generation = 3;
        public int cooldown = 300;

        public void setGeneration(int generation) {
            this.generation = generation;
        }

        public void setCooldown(World world, int cooldown) {
            this.cooldown = cooldown;
        }
    }

    @Test
    public void ownerEditsTheStatusAndTheChangeIsLogged() {
        // The kills and log size for dimension -1 are taken first, so the logged change can be
        // checked as 1234 minus that count.
        int before = host.srpData.getTotalKills(-1);
        int logged = ClientLogStore.getCurrentNewestFirst(-1).size();
        host.tick(1);
        // After the dimension come value and flag pairs: generation, a field not asserted here,
        // phase, points and cooldown.
        send(new PacketSRPApplyStatus(-1, 3, true, 2, true, 4, true, 1234, true, 600, true));
        assertEquals(3, host.srpData.getGeneration(-1));
        assertEquals(4, host.srpData.getEvolutionPhase(-1));
        assertEquals(1234, host.srpData.getTotalKills(-1));
        assertEquals(600, host.srpData.getCooldown(host.nether, -1));
        assertEquals("SRP Logger: cambios aplicados.", lastChat());

        SRPLogEntry entry = ClientLogStore.getCurrentNewestFirst(-1).get(0);
        // E.g. from 40 kills, the newest entry holds delta 1194, total 1234 and a cause naming the
        // addpoints command with +1194 and the owner.
        assertEquals(1234 - before, entry.delta);
        assertEquals(1234, entry.totalPoints);
        assertEquals("Comando: /srpevolution addpoints +" + (1234 - before) + " (SRP Logger: Owner)", entry.possibleCause);
        // One more tick must not log the same change again: the size grows by one only.
        host.tick(1);
        assertEquals(logged + 1, ClientLogStore.getCurrentNewestFirst(-1).size());
    }

    @Test
    public void statusEditIsClampedAndSkipsUnflaggedFields() {
        // Out-of-range values are clamped: generation 9 becomes 5, phase -7 becomes -2, points
        // -5000 become -200 and cooldown 200000 becomes 99999; the unflagged second pair is
        // skipped.
        send(new PacketSRPApplyStatus(-1, 9, true, 0, false, -7, true, -5000, true, 200000, true));
        assertEquals(5, host.srpData.getGeneration(-1));
        assertEquals(-2, host.srpData.getEvolutionPhase(-1));
        assertEquals(-200, host.srpData.getTotalKills(-1));
        assertEquals(99999, host.srpData.getCooldown(host.nether, -1));

        // With no flag set nothing changes, and the reply says there is nothing to apply.
        send(new PacketSRPApplyStatus(-1, 1, false, 1, false, 3, false, 50, false, 10, false));
        assertEquals(5, host.srpData.getGeneration(-1));
        assertEquals(-2, host.srpData.getEvolutionPhase(-1));
        assertEquals(-200, host.srpData.getTotalKills(-1));
        assertEquals("SRP Logger: no hay cambios para aplicar.", lastChat());
    }

    @Test
    public void ownerCreatesAVectorAndTheNextStatusShowsIt() {
        int count = host.srpData.getVectors(0).size();
        // The request carries x -400, z 250, health 500 and radius 90 but no y, and the focus is
        // created at y 64.
        send(new PacketSRPCreateVector(0, -400, 250, 500, 90));
        List<Focus> foci = host.srpData.getVectors(0);
        Focus focus = foci.get(foci.size() - 1);
        assertEquals(count + 1, foci.size());
        assertEquals(-400, focus.x);
        assertEquals(64, focus.y);
        assertEquals(250, focus.z);
        assertEquals(500, focus.health);
        assertEquals(90, focus.radius);
        assertEquals("SRP Logger: vector creado en -400 64 250.", lastChat());

        // After 20 ticks the client's vector list must match the status vectorCount and include
        // the new focus.
        host.tick(20);
        List<SRPVectorData> vectors = ClientLogStore.getVectors(0);
        assertEquals(vectors.size(), ClientLogStore.getStatus(0).vectorCount);
        boolean shown = false;
        for (SRPVectorData vector : vectors) {
            shown |= vector.x == -400.0D && vector.z == 250.0D && vector.radius == 90.0D;
        }
        assertTrue(shown);
    }

    @Test
    public void vectorOnAnExistingSpotIsReportedAndTheConfiguredCapStopsIt() {
        // Foci are cleared first, since ownerCreatesAVectorAndTheNextStatusShowsIt adds one and
        // tests run in no fixed order.
        host.srpData.removeAllFoci(0);
        host.srpData.addFocus(0, new Focus(600, 64, 600, 50, 100));
        host.tick(20);
        // Same x and z as the existing focus, so the reply reports an existing vector instead of a
        // plain create.
        send(new PacketSRPCreateVector(0, 600, 600, 50, 100));
        assertEquals("SRP Logger: ya existe un vector en esas coordenadas; SRP pudo actualizarlo en vez de crear otro.", lastChat());

        host.srpData.removeAllFoci(0);
        // Three foci at x 600, 700 and 800 reach the cap of 3 reported in the status, so the next
        // create is refused.
        for (int i = 0; i < 3; i++) {
            host.srpData.addFocus(0, new Focus(600 + 100 * i, 64, 600, 50, 100));
        }
        host.tick(20);
        send(new PacketSRPCreateVector(0, 600, 600, 50, 100));
        assertEquals("SRP Logger: no se agrego vector; limite actual max(3) alcanzado.", lastChat());
    }

    @Test
    public void ownerTeleportsToAVectorAndToALoggedPosition() {
        // A vector teleport lands at the block centre at y 64: (300, -200) gives 300.5, 64.0,
        // -199.5.
        send(new PacketSRPTeleportVector(0, 300, -200));
        assertPosition(300.5D, 64.0D, -199.5D);
        assertEquals("SRP Logger: teletransportado a vector [300, -200].", lastChat());

        // A position teleport can change dimension; the requested y of 500 in dimension -1 ends at
        // 254.
        send(new PacketSRPTeleportPosition(-1, 7, 500, 9));
        assertSame(host.nether, host.player.field_70170_p);
        assertPosition(7.5D, 254.0D, 9.5D);

        // A teleport to dimension 0 returns the player to the overworld.
        send(new PacketSRPTeleportPosition(0, 0, 64, 0));
        assertSame(host.overworld, host.player.field_70170_p);
    }

    @Test
    public void vectorTeleportNeverLandsOnBedrock() {
        // Bedrock is placed at y 100 over (50, 50), and the teleport must still end at y 64.
        host.overworld.setBlockState(new BlockPos(50, 100, 50), Blocks.field_150357_h.getDefaultState());
        send(new PacketSRPTeleportVector(0, 50, 50));
        assertPosition(50.5D, 64.0D, 50.5D);
    }

    private static void send(net.minecraftforge.fml.common.network.simpleimpl.IMessage message) {
        SRPLogger.NETWORK.sendToServer(message);
    }

    private static String lastChat() {
        return host.player.chat.get(host.player.chat.size() - 1);
    }

    private static void assertPosition(double x, double y, double z) {
        assertEquals(x, host.player.field_70165_t, 0.0D);
        assertEquals(y, host.player.field_70163_u, 0.0D);
        assertEquals(z, host.player.field_70161_v, 0.0D);
    }
}
