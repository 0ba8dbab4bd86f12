/*
 * Changes the overworld's evolution points through the parasites save data in single player and
 * checks the newest client log entry each change produces, above all the cause text derived from
 * events posted or spawned just before. boot sets 500 points and phase 1 before login, and no +500
 * entry may appear, so that first reading serves only as a baseline. The host and the totals carry
 * over between tests, so totals are read back from the save data and settle lets earlier events
 * lapse first.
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
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.world.BlockEvent;

/**
 * The owner in single player, overworld at phase 1 with 500 points before the first reading:
 * point changes, the events that explain them and parasite spawns reach the client log.
 */
public class PointLogTest {
    @ClassRule
    public static final TemporaryFolder DIR = new TemporaryFolder();

    private static final Block INFESTED = new Block(Material.ROCK, 2.0F).setRegistryName("srparasites", "infestedstain");

    private static ExampleHost host;

    @BeforeClass
    public static void boot() throws Exception {
        ExampleHost.loadMod(DIR.getRoot(), "1.10.2");
        host = new ExampleHost(DIR.getRoot(), "Owner", "Owner");
        host.srpData.addKills(0, 500);
        host.srpData.setEvolutionPhase(0, 1, false, host.overworld);
        host.login();
        host.tick(20);
    }

    @Test
    public void pointChangeReachesTheClientLogAfterTheBaseline() {
        settle();
        for (SRPLogEntry entry : ClientLogStore.getCurrentNewestFirst(0)) {
            assertTrue(entry.delta != 500);
        }
        SRPLogEntry entry = change(25);
        assertEquals(25, entry.delta);
        assertEquals(host.srpData.getTotalKills(0), entry.totalPoints);
        assertEquals(1, entry.phase);
        assertTrue(entry.drastic);
        assertEquals("Indeterminado +25", entry.possibleCause);
        assertFalse(change(20).drastic);
    }

    @Test
    public void recordedEventsBecomeTheCauseOfTheNextChange() {
        settle();
        Entity killer = new Entity(host.overworld, "srparasites:mangler");
        // A cow killed by a mangler is recorded, so the next +1 is credited to a parasite kill,
        // and its mobId is the killer's id without the srparasites: part.
        post(new LivingDeathEvent(new EntityLivingBase(host.overworld, "minecraft:cow"), new DamageSource(killer, killer)));
        SRPLogEntry kill = change(1);
        assertEquals("Parasito mato mob +1", kill.possibleCause);
        assertEquals("mangler", kill.mobId);

        settle();
        Entity cyst = host.spawnParasite(host.overworld, "cyst", 5.0D, 64.0D, 5.0D);
        // The cyst alone, with no items dropped near it, is enough for +4 to read as two item
        // consumptions.
        assertEquals("Cyst consumio items x2 +4", change(4).possibleCause);
        host.overworld.removeEntity(cyst);

        settle();
        post(new BlockEvent.BreakEvent(host.overworld, new BlockPos(3, 63, 3), INFESTED.getDefaultState(), host.player));
        assertEquals("Bloque roto", change(-7).possibleCause);

        settle();
        // The player sleeps, and the night is skipped to the next morning.
        post(new PlayerSleepInBedEvent(host.player, new BlockPos(0, 64, 0)));
        // This gives the start of the next day: at world time 30000, 30000/24000 is 1, plus one
        // gives 2, so morning is 48000. Setting the clock 6000 ticks before that and then to it,
        // one tick each, makes the jump after the sleep event that must read as a skipped night.
        long morning = (host.overworld.func_72820_D() / 24000L + 1L) * 24000L;
        host.overworld.setWorldTime(morning - 6000L);
        host.tick(1);
        host.overworld.setWorldTime(morning);
        host.tick(1);
        assertEquals("Dormir fase 1 +10", change(10).possibleCause);
    }

    @Test
    public void parasiteSpawnSendsAnEventEntryUnlessItsIdIsHidden() {
        int before = ClientLogStore.getCurrentNewestFirst(0).size();
        Entity mob = host.spawnParasite(host.overworld, "mangler", 12.5D, 64.0D, -8.5D);
        SRPLogEntry entry = ClientLogStore.getCurrentNewestFirst(0).get(0);
        assertEquals(before + 1, ClientLogStore.getCurrentNewestFirst(0).size());
        assertEquals(0, entry.delta);
        // The coordinates are cut toward zero, so -8.5 shows as -8 where flooring would give -9,
        // while posZ keeps the exact value.
        assertEquals("Evento: mangler aparecio cerca de (12, 64, -8)", entry.possibleCause);
        assertEquals("mangler", entry.mobId);
        assertEquals(mob.func_110124_au().toString(), entry.entityUuid);
        assertEquals(-8.5D, entry.posZ, 0.0D);
        host.overworld.removeEntity(mob);

        for (String id : new String[] {"gore", "wave", "toxicgas", "remains"}) {
            // None of these ids gives an entry, so the count stays one above where it started.
            host.overworld.removeEntity(host.spawnParasite(host.overworld, id, 0.0D, 64.0D, 0.0D));
        }
        assertEquals(before + 1, ClientLogStore.getCurrentNewestFirst(0).size());
    }

    @Test
    public void positiveBreakdownConsumesRecordedAmountsInOrder() {
        settle();
        Entity cyst = host.spawnParasite(host.overworld, "cyst", 40.0D, 64.0D, 40.0D);
        EntityItem items = new EntityItem(host.overworld, new ItemStack(new Item(), 3));
        items.setPosition(43.0D, 64.0D, 40.0D);
        host.overworld.spawnEntity(items);
        host.tick(1);
        host.overworld.removeEntity(items);
        host.tick(1);
        host.overworld.removeEntity(cyst);
        SRPLogEntry entry = change(7);
        // The +7 is split in order: +6 for the three items, 2 apiece, then the remaining +1 as a
        // kill, with the cyst as mobId.
        assertEquals("Cyst consumio items +6; Parasito mato mob +1", entry.possibleCause);
        assertEquals("cyst", entry.mobId);

        settle();
        Entity flesh = host.spawnParasite(host.overworld, "moving_flesh", 0.0D, 64.0D, 0.0D);
        host.tick(1);
        host.overworld.removeEntity(flesh);
        host.overworld.removeEntity(host.spawnParasite(host.overworld, "pri_devourer", 0.0D, 64.0D, 0.0D));
        // The flesh and the devourer are read as two merges worth +18 together, and the 7 left
        // over from the 25 stays unexplained.
        assertEquals("Merging x2 +18; Indeterminado +7", change(25).possibleCause);
    }

    @Test
    public void positiveBreakdownGuessesVectorAndAssimilationFromTheValue() {
        settle();
        // With no recent events, the amount alone picks the cause: +12 reads as two assimilations
        // and +1000 as five vector gains at phase 1, while +400 matches neither.
        assertEquals("Asimilacion x2 +12", change(12).possibleCause);
        assertEquals("Indeterminado +400", change(400).possibleCause);
        assertEquals("Vector/EIV fase 1 x5 +1000", change(1000).possibleCause);

        long time = host.overworld.func_72820_D();
        // Day 40 plus 13000 ticks is 973000. At that time +400 reads as two vector gains instead,
        // and the old time is put back so later steps keep their clock.
        host.overworld.setWorldTime(40L * 24000L + 13000L);
        assertEquals("Vector/EIV fase 1 x2 +400", change(400).possibleCause);
        host.overworld.setWorldTime(time);
    }

    @Test
    public void negativeChangeTakesARecentDeathOrAKnownLossValue() {
        settle();
        EntityLivingBase victim = new EntityLivingBase(host.overworld, "srparasites:mangler");
        // A mangler dying with no attacker explains the next -7 and sets its mobId.
        post(new LivingDeathEvent(victim, new DamageSource(null, null)));
        SRPLogEntry death = change(-7);
        assertEquals("mangler murio", death.possibleCause);
        assertEquals("mangler", death.mobId);

        settle();
        post(new LivingDeathEvent(new EntityLivingBase(host.overworld, "srparasites:rupter"), new DamageSource(null, null)));
        // A rupter death does not explain a -7, while -50 and -3 are taken as known loss values
        // without any event.
        assertEquals("Cambio -7 sin causa", change(-7).possibleCause);
        assertEquals("Lure/Carcass", change(-50).possibleCause);
        assertEquals("Bloques infestados", change(-3).possibleCause);
    }

    private static SRPLogEntry change(int amount) {
        host.srpData.addKills(0, amount);
        host.tick(1);
        return ClientLogStore.getCurrentNewestFirst(0).get(0);
    }

    /** Lets the events of earlier tests age out of the cause window. */
    private static void settle() {
        host.tick(250);
    }

    private static void post(Object event) {
        // Forge's event bus calls subscribers before post returns, so the mod has recorded the
        // event when this helper ends.
        MinecraftForge.EVENT_BUS.post(event);
    }
}
