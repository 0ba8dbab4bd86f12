package com.renrovio.srplogger;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class CommonEvents {

    /**
     * Snapshot of one entity, built by createTrackedEntity on every scan. updateTrackedEntities
     * keeps the snapshots of a dimension keyed by UUID, so when a UUID is missing from the next
     * scan, handleTrackedEntityDisappeared can still use the entity's last id, name, position and
     * item count even though the entity itself is gone. Null id and name are stored as empty
     * strings, so the key matching in isMovingFleshEntity and the other name checks never sees
     * null.
     */
    private static class TrackedEntity {
        public final String id;
        public final String name;
        public final double posX;
        public final double posY;
        public final double posZ;
        /**
         * Stack size for an EntityItem and 0 for every other entity.
         * handleTrackedEntityDisappeared only acts on a positive count and turns it into a cyst
         * cause worth twice this value, so a vanished stack of 3 items near a cyst is recorded
         * with amount 6.
         */
        public final int itemCount;

        public TrackedEntity(String id, String name, double posX, double posY, double posZ, int itemCount) {
            this.id = id == null ? "" : id;
            this.name = name == null ? "" : name;
            this.posX = posX;
            this.posY = posY;
            this.posZ = posZ;
            this.itemCount = itemCount;
        }
    }

    /**
     * Text and mob fields that guessPossibleCause hands back to onServerTick for the SRPLogEntry
     * of one point change. Empty mob fields mean no single mob was tied to the change; nulls are
     * turned into empty strings so the entry never carries null text.
     */
    private static class CauseResult {
        public final String text;
        public final String mobId;
        public final String mobName;

        public CauseResult(String text, String mobId, String mobName) {
            this.text = text == null ? "" : text;
            this.mobId = mobId == null ? "" : mobId;
            this.mobName = mobName == null ? "" : mobName;
        }
    }

    /**
     * Values read less often than the points. onServerTick stores one instance per world in
     * AUXILIARY_STATUS_CACHE and rebuilds it through refreshAuxiliaryStatus every
     * AUXILIARY_STATUS_INTERVAL_TICKS, or at once when the cache has no entry. A null Integer
     * field means the reflective read found nothing, or the feature is off for this SRP version,
     * and createStatus turns it into -999; maxVectors already holds -999 when vectors are
     * unsupported.
     */
    private static class AuxiliaryStatusData {
        private final Integer phaseCooldown;
        private final Integer generation;
        private final Integer udevelopmentLevel;
        private final List<SRPVectorData> vectors;
        private final int maxVectors;
        private final int[] phasePoints;

        private AuxiliaryStatusData(Integer phaseCooldown, Integer generation, Integer udevelopmentLevel,
                List<SRPVectorData> vectors, int maxVectors, int[] phasePoints) {
            this.phaseCooldown = phaseCooldown;
            this.generation = generation;
            this.udevelopmentLevel = udevelopmentLevel;
            // The list is copied here and the phase-point array below, so a later change to the
            // caller's list or array cannot alter the snapshot held in the cache; a null array
            // falls back to SRPStatus.getDefaultPhasePoints().
            this.vectors = vectors == null ? new ArrayList<SRPVectorData>() : new ArrayList<SRPVectorData>(vectors);
            this.maxVectors = maxVectors;
            this.phasePoints = phasePoints == null ? SRPStatus.getDefaultPhasePoints() : phasePoints.clone();
        }
    }

    /**
     * One remembered event in RECENT_CAUSES. tick holds globalTicks at the moment addCause ran, so
     * the cause's age is globalTicks - tick. amount is a point count that getRecentCauseAmount
     * sums (1 per parasite kill, 6 per COTH III case, 2 per item a cyst took) and stays 0 for
     * causes that only give context.
     */
    private static class CauseCandidate {
        public final int tick;
        public final int dimension;
        public final String text;
        public final String mobId;
        public final String mobName;
        public final int amount;

        public CauseCandidate(int tick, int dimension, String text, String mobId, String mobName, int amount) {
            this.tick = tick;
            this.dimension = dimension;
            this.text = text == null ? "" : text;
            this.mobId = mobId == null ? "" : mobId;
            this.mobName = mobName == null ? "" : mobName;
            this.amount = amount;
        }
    }

    /**
     * With a value of 1 the interval test in onServerTick passes on every tick; a larger value
     * would skip the world checks on the ticks in between while globalTicks, and so every cause
     * window, keeps advancing.
     */
    private static final int CHECK_INTERVAL_TICKS = 1;
    /**
     * Lookups such as hasRecentCause ignore causes older than this many ticks, while
     * cleanupOldCauses only deletes them after CAUSE_KEEP_TICKS; a cause recorded at tick 1000
     * still counts at tick 1120 and is ignored from tick 1121 on.
     */
    private static final int CAUSE_WINDOW_TICKS = 120;
    private static final int CAUSE_KEEP_TICKS = 240;
    /**
     * A point change is flagged drastic only when its absolute size is strictly above this value:
     * -21 and +21 are drastic, +20 is not.
     */
    private static final int DRASTIC_THRESHOLD = 20;
    /**
     * Log timestamps are globalTicks times 50, so they measure ticks counted by this class and not
     * wall-clock time; tick 1200 gives 60000 ms even if the server ran slowly.
     */
    private static final long MILLIS_PER_GAME_TICK = 50L;
    /**
     * isLikelyVectorPulseTime treats a tick as a likely vector pulse when it lies within
     * VECTOR_PULSE_TOLERANCE_TICKS of 24000 + n * 24150 or of 24150 + n * 24150; for example tick
     * 48100 is 50 ticks short of 24000 + 24150 and matches.
     */
    private static final int VECTOR_FIRST_PULSE_TICKS = 24000;
    private static final int VECTOR_PERIOD_TICKS = 24150;
    private static final int VECTOR_PULSE_TOLERANCE_TICKS = 400;
    private static final int VECTOR_RENDER_LIMIT = 10;

    /**
     * Radius given to a vector whose source supplies none or an invalid one; readVectorWorldConfig
     * can replace it through configDefaultEIVRadius.
     */
    private static final int DEFAULT_VECTOR_RADIUS = 200;
    /**
     * ensureVectorConfigLoaded checks the config files' modification times at most once per this
     * many milliseconds, and retries locating missing config files at most once per
     * CONFIG_PATH_RETRY_INTERVAL_MS.
     */
    private static final long VECTOR_CONFIG_RELOAD_INTERVAL_MS = 5000L;
    private static final long CONFIG_PATH_RETRY_INTERVAL_MS = 30000L;
    /**
     * Status, vector and auxiliary reads are refreshed and broadcast on ticks where globalTicks is
     * a multiple of this value (20, 40, 60 and so on), not on every tick.
     */
    private static final int AUXILIARY_STATUS_INTERVAL_TICKS = 20;
    /**
     * Day-time bounds, day time being world time modulo 24000. isNightTime accepts 12500 through
     * 23000. detectNightSkip reports a skip when the previous day time was between 12000 and
     * 23000, the new one is at most 2500, the day time dropped by at least 6000 and the world time
     * moved forward by at least 1000 ticks; for example 18000 followed by 1000 on the next day, a
     * 7000-tick jump, qualifies.
     */
    private static final int NIGHT_START_TICK = 12500;
    private static final int NIGHT_SKIP_FROM_MIN = 12000;
    private static final int NIGHT_SKIP_FROM_MAX = 23000;
    private static final int NIGHT_SKIP_TO_MAX = 2500;
    private static final int NIGHT_SKIP_MIN_FORWARD_TICKS = 1000;
    /**
     * A detected night skip counts as context for sleep gains for this many ticks after it, and
     * within the same window tryConsumeVectorGain is skipped.
     */
    private static final int NIGHT_SKIP_CAUSE_WINDOW_TICKS = 120;

    /**
     * Last evolution points seen per dimension. The first reading of a dimension only seeds this
     * map; later readings that differ produce a log entry, and applyStatusChange overwrites the
     * entry after a manual edit.
     */
    private static final Map<Integer, Integer> LAST_POINTS = new HashMap<>();
    /**
     * Last non-null phase read per dimension, negative values included. getKnownPhase falls back
     * to it when the current read is missing or negative.
     */
    private static final Map<Integer, Integer> LAST_PHASES = new HashMap<>();
    /**
     * World time seen on the previous check per dimension, which detectNightSkip compares with the
     * current time.
     */
    private static final Map<Integer, Long> LAST_WORLD_TIME = new HashMap<>();
    /**
     * globalTicks value of the last detected night skip per dimension, checked by
     * hadRecentNightSkip.
     */
    private static final Map<Integer, Integer> LAST_NIGHT_SKIP_TICK = new HashMap<>();
    /**
     * Per dimension, the entities seen on the last scan keyed by UUID text; updateTrackedEntities
     * replaces the whole inner map on each scan.
     */
    private static final Map<Integer, Map<String, TrackedEntity>> TRACKED_ENTITIES = new HashMap<>();
    /**
     * Last COTH amplifier seen per living entity UUID, so observeCothAssimilation records the step
     * to amplifier 2 once rather than on every tick the effect lasts.
     */
    private static final Map<String, Integer> LAST_COTH_AMPLIFIER = new HashMap<>();
    /**
     * Causes in the order addCause appended them, oldest first. The list holds at most 300 entries
     * and cleanupOldCauses drops entries older than CAUSE_KEEP_TICKS; the search methods walk it
     * in different directions, so the order affects which cause they return.
     */
    private static final List<CauseCandidate> RECENT_CAUSES = new ArrayList<>();
    /**
     * Vector list and the tick it was read, per dimension. readVectors returns a copy of the
     * stored list while fewer than 20 ticks have passed, and createVectorFromGui removes both
     * entries to force a fresh read.
     */
    private static final Map<Integer, List<SRPVectorData>> LAST_VECTORS_BY_DIMENSION = new HashMap<>();
    private static final Map<Integer, Integer> LAST_VECTOR_READ_TICK = new HashMap<>();
    /**
     * Values parsed from the systems config: vector caps by phase and phase point thresholds by
     * phase. ensureVectorConfigLoaded clears both before each reload, so entries deleted from the
     * file disappear here too.
     */
    private static final Map<Integer, Integer> CONFIG_VECTOR_CAPS = new HashMap<>();
    private static final Map<Integer, Integer> CONFIG_PHASE_POINTS = new HashMap<>();

    /**
     * Bounds that applyStatusChange clamps each requested value to before any write; for example a
     * requested phase 12 becomes 10 and a cooldown of -5 becomes 0.
     */
    private static final int EDIT_MIN_GENERATION = 0;
    private static final int EDIT_MAX_GENERATION = 5;
    private static final int EDIT_MIN_UDEVELOPMENT = 0;
    private static final int EDIT_MAX_UDEVELOPMENT = 4;
    private static final int EDIT_MIN_PHASE = -2;
    private static final int EDIT_MAX_PHASE = 10;
    private static final int EDIT_MIN_TOTAL_POINTS = -200;
    private static final int EDIT_MAX_TOTAL_POINTS = 2100000000;
    private static final int EDIT_MIN_COOLDOWN = 0;
    private static final int EDIT_MAX_COOLDOWN = 99999;

    /**
     * Vector cap for phases that have neither a configured cap nor a default in
     * getDefaultVectorCapForPhase; reset to 2 before every reload and overwritten by a Maximum EIV
     * Number line in the world config.
     */
    private static int configMaximumEIVNumber = 2;
    private static int configDefaultEIVRadius = DEFAULT_VECTOR_RADIUS;
    /**
     * Config locations and change tracking. The -1 starting values can never equal what
     * getLastModified returns (0 for a missing file, otherwise a file time), so the first
     * ensureVectorConfigLoaded call after start or after initConfigFiles always parses the files.
     */
    private static File forgeConfigDirectory;
    private static File systemsConfigFile;
    private static File worldConfigFile;
    private static long nextConfigPathResolveMillis = 0L;
    private static long lastVectorConfigReadMillis = 0L;
    private static long lastSystemsConfigModified = -1L;
    private static long lastWorldConfigModified = -1L;

    /**
     * Loaded by name once in findSRPSaveData. Being WeakHashMaps, SRP_DATA_CACHE and
     * AUXILIARY_STATUS_CACHE drop an entry once its World key is no longer strongly reachable.
     */
    private static Class<?> srpSaveDataClass;
    private static final Map<World, Object> SRP_DATA_CACHE = new WeakHashMap<>();
    private static final Map<World, AuxiliaryStatusData> AUXILIARY_STATUS_CACHE = new WeakHashMap<>();
    /**
     * ALL_METHODS_CACHE holds the method list built by getAllMethods per class. The caches below
     * hold, per class, the member that last produced each value: it is tried first and removed as
     * soon as it stops producing one, and a fresh search then runs.
     */
    private static final Map<Class<?>, List<Method>> ALL_METHODS_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, Method> EVOLUTION_POINTS_METHOD_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, Method> EVOLUTION_PHASE_METHOD_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, Method> COOLDOWN_WORLD_METHOD_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, Field> COOLDOWN_FIELD_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, Method> GENERATION_METHOD_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, Method> UDEVELOPMENT_METHOD_CACHE = new WeakHashMap<>();

    /**
     * Tick counter behind every time window and log timestamp. onServerTick increments it once per
     * ending server tick and only while SRPLoggerConfig.modEnabled is true, so cause ages stop
     * advancing while the mod is disabled.
     */
    private static int globalTicks = 0;
    private static int checkTicks = 0;

    /**
     * Set after the first dump, so each debug listing is printed at most once per server run.
     */
    private static boolean printedDebug = false;
    private static boolean printedStatusDebug = false;

    /**
     * Takes the config directory to search. Resetting the read time to 0 and both modification
     * marks to -1 makes the next ensureVectorConfigLoaded call reparse the files at once instead
     * of waiting up to VECTOR_CONFIG_RELOAD_INTERVAL_MS.
     */
    public static void initConfigFiles(File configDirectory) {
        forgeConfigDirectory = configDirectory;
        resolveConfigFiles();
        lastVectorConfigReadMillis = 0L;
        lastSystemsConfigModified = -1L;
        lastWorldConfigModified = -1L;
    }

    /**
     * Main sampling loop. Per ending tick it ages out causes, then for each WorldServer records
     * night skips and vanished entities before reading points, so causes detected on this tick are
     * already in RECENT_CAUSES when a point change on the same tick is explained.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Handling only the END phase keeps globalTicks at one step per server tick, which the
        // tick windows and the 50 ms timestamps assume.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (!(SRPLoggerConfig.modEnabled)) return;

        globalTicks++;
        checkTicks++;

        // Old causes are dropped on every tick, before the interval check, so RECENT_CAUSES is
        // pruned even on ticks that skip the world reads.
        cleanupOldCauses();

        if (checkTicks < CHECK_INTERVAL_TICKS) {
            return;
        }

        checkTicks = 0;

        if (!Loader.isModLoaded("srparasites")) {
            return;
        }

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();

        if (server == null) {
            return;
        }

        // True on one tick in every 20; on those ticks each world's auxiliary data is reread and
        // status and vector packets are broadcast.
        boolean auxiliaryTick = globalTicks % AUXILIARY_STATUS_INTERVAL_TICKS == 0;

        for (WorldServer world : server.field_71305_c) {
            int dimension = world.field_73011_w.getDimension();
            String dimensionName = getDimensionName(world);

            // Observations run before the save data check, so worlds without readable data still
            // record night skips, disappeared entities and COTH steps.
            updateWorldObservations(world, dimension);

            Object srpData = findSRPSaveData(world);

            if (srpData == null) {
                continue;
            }

            Integer points = readEvolutionPoints(srpData, dimension);
            Integer phase = readEvolutionPhase(srpData, dimension);

            // The phase is stored even when the points cannot be read, so getKnownPhase has a
            // value for later breakdowns.
            if (phase != null) {
                LAST_PHASES.put(dimension, phase);
            }

            if (points == null) {
                printDebugMethodsOnce(srpData);
                continue;
            }

            AuxiliaryStatusData auxiliary = AUXILIARY_STATUS_CACHE.get(world);
            // A missing cache entry also forces a refresh, so a world seen for the first time, or
            // one whose entry applyStatusChange or createVectorFromGui removed, is refreshed and
            // broadcast on the very next tick.
            if (auxiliary == null || auxiliaryTick) {
                auxiliary = refreshAuxiliaryStatus(world, srpData, dimension, phase);
                AUXILIARY_STATUS_CACHE.put(world, auxiliary);

                // The one-time status dump fires for a value the current SRP version supports but
                // that could not be read; a missing cooldown triggers it in every version.
                if ((SRPCompatibility.supportsGeneration() && auxiliary.generation == null)
                        || (SRPCompatibility.supportsUDevelopment() && auxiliary.udevelopmentLevel == null)
                        || auxiliary.phaseCooldown == null) {
                    printDebugStatusMethodsOnce(srpData);
                }

                // The status goes to everyone allowed to see status or vectors, each copy masked
                // for its player in getStatusForPlayer.
                SRPStatus status = createStatus(dimension, dimensionName, points, phase, auxiliary);

                sendStatusToPlayers(server, status, auxiliary.vectors);
                sendVectorsToPlayers(server, dimension, auxiliary.vectors);
            }

            Integer oldPoints = LAST_POINTS.get(dimension);

            // First reading for this dimension: remember it and log nothing, since there is no
            // earlier value to compare with.
            if (oldPoints == null) {
                LAST_POINTS.put(dimension, points);
                continue;
            }

            if (oldPoints.equals(points)) {
                continue;
            }

            LAST_POINTS.put(dimension, points);

            // Change since the last reading; for example 120 after 100 gives +20 (not drastic) and
            // 150 after 100 gives +50 (drastic).
            int difference = points - oldPoints;
            boolean drastic = Math.abs(difference) > DRASTIC_THRESHOLD;

            // Only nonzero differences get here, since equal readings continued above; positive
            // and negative changes take separate paths in guessPossibleCause.
            CauseResult causeResult = guessPossibleCause(world, dimension, difference, phase);

            // Position fields are false, zero and empty because a point change is not tied to one
            // entity; phase -999 marks an unreadable phase.
            SRPLogEntry entry = new SRPLogEntry(
                    getGameElapsedMillis(),
                    dimension,
                    dimensionName,
                    difference,
                    points,
                    phase == null ? -999 : phase,
                    drastic,
                    causeResult.text,
                    false,
                    0.0,
                    0.0,
                    0.0,
                    "",
                    causeResult.mobId,
                    causeResult.mobName
            );

            // A nonzero delta sends the entry to every player allowed to view logs; the spawn
            // routing in sendLogToPlayers only applies to zero-delta entries.
            sendLogToPlayers(server, entry);
        }
    }

    /**
     * On login, and below on a dimension change, the player gets permissions and the current
     * status at once instead of waiting for the next 20-tick broadcast.
     */
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.player instanceof EntityPlayerMP) {
            sendCurrentStatusToPlayer((EntityPlayerMP) event.player);
        }
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.player instanceof EntityPlayerMP) {
            sendCurrentStatusToPlayer((EntityPlayerMP) event.player);
        }
    }

    /**
     * Records two kinds of causes from a death: a parasite killing something that is not a
     * parasite (amount 1, summed by tryConsumeParasiteMobKills through the token 'mato mob'), and
     * the death of a parasite (matched through ' murio' when points drop). A parasite killing
     * another parasite only yields the second kind.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(SRPLoggerConfig.modEnabled)) return;

        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }

        EntityLivingBase victim = event.getEntityLiving();
        Entity trueSource = event.getSource().func_76346_g();
        Entity immediateSource = event.getSource().func_76364_f();

        boolean victimIsParasite = isSRPEntity(victim);
        // Either the true or the immediate source counts as the killer for the parasite test; the
        // killer's id and name below come from the true source when there is one.
        boolean killerIsParasite = isSRPEntity(trueSource) || isSRPEntity(immediateSource);

        int dimension = victim.field_70170_p.field_73011_w.getDimension();

        String victimId = getEntityId(victim);
        String victimName = getEntityDisplayName(victim);
        Entity killerEntity = trueSource == null ? immediateSource : trueSource;
        String killerId = getEntityId(killerEntity);
        String killerName = getEntityDisplayName(killerEntity);

        if (killerIsParasite && !victimIsParasite) {
            addCause(dimension, killerName + " mato mob cerca de " + pos(victim), killerId, killerName, 1);
        }

        // Deaths of ids that canParasiteDeathAffectPoints rejects are not recorded, so they can
        // never explain a point drop.
        if (victimIsParasite && canParasiteDeathAffectPoints(victimId)) {
            addCause(dimension, victimName + " murio cerca de " + pos(victim), victimId, victimName);
        }
    }

    /**
     * Handles parasites joining a world: sends an immediate zero-delta log entry, which
     * sendLogToPlayers routes to spawning viewers because its text contains 'aparecio', and then
     * records extra causes for cysts, primitives and beckons or nodes whose tokens the gain
     * breakdown searches. The spawn itself is not added to RECENT_CAUSES.
     */
    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinWorldEvent event) {
        if (!(SRPLoggerConfig.modEnabled)) return;

        if (event.getWorld().field_72995_K) {
            return;
        }

        Entity entity = event.getEntity();

        if (!isSRPEntity(entity)) {
            return;
        }

        String id = getEntityId(entity);

        // Hidden ids get neither the spawn log nor any of the causes below.
        if (shouldHideSpawnLog(id)) {
            return;
        }

        int dimension = event.getWorld().field_73011_w.getDimension();
        String name = getEntityDisplayName(entity);

        // 'aparecio' in this text is what isSpawnLogEntry looks for when routing the entry.
        String cause = "Evento: " + name + " aparecio cerca de " + pos(entity);

        sendInstantEventLog(event.getWorld(), dimension, cause, entity);

        // One entity can pass several of the checks below and add up to three causes.
        if (isCystEntity(id, name)) {
            addCause(dimension, "Cyst detectado", id, name);
        }

        if (isPrimitiveEntity(id, name)) {
            addCause(dimension, "Primitivo generado por merge", id, name);
        }

        if (isBeckonOrNodeEntity(id, name)) {
            addCause(dimension, "Beckon/Node detectado", id, name);
        }
    }

    /**
     * A player breaking any block whose registry id contains 'srparasites' produces an immediate
     * zero-delta event and a cause whose text 'bloque parasitario roto' guessNegativeCause and
     * summarizeCauseForLog look for when points drop.
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(SRPLoggerConfig.modEnabled)) return;

        if (event.getPlayer() == null) {
            return;
        }

        if (event.getPlayer().field_70170_p.field_72995_K) {
            return;
        }

        Block block = event.getState().func_177230_c();
        ResourceLocation id = Block.field_149771_c.func_177774_c(block);

        if (id == null) {
            return;
        }

        // Lower-casing lets the contains checks in looksLikeInfestedBlock and the prefix test in
        // shortRegistryId match regardless of case.
        String fullId = id.toString().toLowerCase();

        if (looksLikeInfestedBlock(fullId)) {
            int dimension = event.getPlayer().field_70170_p.field_73011_w.getDimension();

            String cause = "Evento: bloque parasitario roto [" + shortRegistryId(fullId) + "] en " + pos(event.getPos());

            sendInstantEventLog(event.getPlayer().field_70170_p, dimension, cause);

            // The same text, with its 'Evento: ' prefix, becomes the cause; cleanCauseText removes
            // the prefix and the location when it is summarized.
            addCause(dimension, cause);
        }
    }

    /**
     * Placing an srparasites block only records context: tryConsumeInfestedBlocks searches for
     * 'bloque infestado generado' when points rise in steps of 6. No instant event is sent.
     */
    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(SRPLoggerConfig.modEnabled)) return;

        if (!(event.getWorld() instanceof World)) {
            return;
        }

        World world = event.getWorld();

        if (world.field_72995_K) {
            return;
        }

        if (event.getPlacedBlock() == null) {
            return;
        }

        Block block = event.getPlacedBlock().func_177230_c();
        ResourceLocation id = Block.field_149771_c.func_177774_c(block);

        if (id == null) {
            return;
        }

        String fullId = id.toString().toLowerCase();

        if (looksLikeInfestedBlock(fullId)) {
            int dimension = world.field_73011_w.getDimension();

            addCause(dimension, "Bloque infestado generado [" + shortRegistryId(fullId) +
                    "] en " + pos(event.getPos()));
        }
    }

    /**
     * The clicked block is tested before the held item, and the return after a block match means
     * one click records at most one Lure/Carcass cause.
     */
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(SRPLoggerConfig.modEnabled)) return;

        if (event.getWorld().field_72995_K) {
            return;
        }

        Block block = event.getWorld().func_180495_p(event.getPos()).func_177230_c();
        ResourceLocation blockId = Block.field_149771_c.func_177774_c(block);

        String blockIdText = blockId == null ? "" : blockId.toString().toLowerCase();
        String itemIdText = getHeldItemId(event);

        if (looksLikeLureOrCarcass(blockIdText)) {
            int dimension = event.getWorld().field_73011_w.getDimension();

            addCause(dimension, "Uso de Lure/Carcass sobre bloque [" + shortRegistryId(blockIdText) +
                    "] en " + pos(event.getPos()));
            return;
        }

        if (looksLikeLureOrCarcass(itemIdText)) {
            int dimension = event.getWorld().field_73011_w.getDimension();

            addCause(dimension, "Uso de Lure/Carcass con item [" + shortRegistryId(itemIdText) +
                    "] en " + pos(event.getPos()));
        }
    }

    /**
     * Using a lure or carcass item records the player's position rather than a block position.
     */
    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(SRPLoggerConfig.modEnabled)) return;

        if (event.getWorld().field_72995_K) {
            return;
        }

        String itemIdText = getHeldItemId(event);

        if (looksLikeLureOrCarcass(itemIdText)) {
            int dimension = event.getWorld().field_73011_w.getDimension();

            addCause(dimension, "Uso de Lure/Carcass con item [" + shortRegistryId(itemIdText) +
                    "] en " + pos(event.getEntityPlayer()));
        }
    }

    /**
     * Every sleep attempt is recorded, whether or not the night is skipped; the skip itself is
     * detected separately by detectNightSkip from the world time.
     */
    @SubscribeEvent
    public void onPlayerSleep(PlayerSleepInBedEvent event) {
        if (!(SRPLoggerConfig.modEnabled)) return;

        if (event.getEntityPlayer().field_70170_p.field_72995_K) {
            return;
        }

        int dimension = event.getEntityPlayer().field_70170_p.field_73011_w.getDimension();

        addCause(dimension, "Jugador intento dormir: " + event.getEntityPlayer().func_70005_c_() +
                " en " + pos(event.getPos()));
    }

    /**
     * Each optional value is read only when SRPCompatibility reports support, so unsupported
     * values stay null and maxVectors is -999. Vector reads are throttled to one per 20 ticks
     * inside readVectors, and config-derived values come through ensureVectorConfigLoaded, which
     * reparses files only when they changed.
     */
    private static AuxiliaryStatusData refreshAuxiliaryStatus(WorldServer world, Object srpData, int dimension, Integer phase) {
        Integer phaseCooldown = readPhaseCooldown(srpData, dimension, world);
        Integer generation = SRPCompatibility.supportsGeneration() ? readGeneration(srpData, dimension) : null;
        Integer udevelopmentLevel = SRPCompatibility.supportsUDevelopment() ? readUDevelopmentLevel(srpData, dimension) : null;
        List<SRPVectorData> vectors = SRPCompatibility.supportsVectors() ? readVectors(srpData, world, dimension) : new ArrayList<SRPVectorData>();
        // An unknown phase is passed as -999, which has no default cap, so getConfiguredVectorCap
        // returns configMaximumEIVNumber unless a config line sets a cap for that phase.
        int maxVectors = SRPCompatibility.supportsVectors() ? getConfiguredVectorCap(phase == null ? -999 : phase) : -999;
        int[] phasePoints = getConfiguredPhasePoints();
        return new AuxiliaryStatusData(phaseCooldown, generation, udevelopmentLevel, vectors, maxVectors, phasePoints);
    }

    /**
     * Builds the shared, unmasked status: unknown values become -999, and the per-player fields
     * (inside a vector, nearest distance, edit right) start as false, -1 and false for
     * withPlayerVectorInfo and getStatusForPlayer to fill in.
     */
    private static SRPStatus createStatus(int dimension, String dimensionName, Integer points, Integer phase,
                                          AuxiliaryStatusData auxiliary) {
        return new SRPStatus(
                dimension,
                dimensionName,
                auxiliary.generation == null ? -999 : auxiliary.generation,
                auxiliary.udevelopmentLevel == null ? -999 : auxiliary.udevelopmentLevel,
                phase == null ? -999 : phase,
                points,
                auxiliary.phaseCooldown == null ? -999 : auxiliary.phaseCooldown,
                auxiliary.maxVectors,
                auxiliary.vectors.size(),
                false,
                -1,
                false,
                auxiliary.phasePoints
        );
    }

    /**
     * Permissions go out before the enabled check, so a player still learns the mod is inactive.
     * The rest mirrors one world step of onServerTick for a single player, and its fresh auxiliary
     * data is stored in the cache for later ticks.
     */
    private static void sendCurrentStatusToPlayer(EntityPlayerMP player) {
        if (player == null || !(player.field_70170_p instanceof WorldServer)) {
            return;
        }

        sendPermissionsToPlayer(player);

        if (!(SRPLoggerConfig.modEnabled)) return;

        if (!Loader.isModLoaded("srparasites")) {
            return;
        }

        WorldServer world = (WorldServer) player.field_70170_p;
        int dimension = world.field_73011_w.getDimension();

        Object srpData = findSRPSaveData(world);

        if (srpData == null) {
            return;
        }

        Integer points = readEvolutionPoints(srpData, dimension);
        Integer phase = readEvolutionPhase(srpData, dimension);

        if (points == null) {
            return;
        }

        AuxiliaryStatusData auxiliary = refreshAuxiliaryStatus(world, srpData, dimension, phase);
        AUXILIARY_STATUS_CACHE.put(world, auxiliary);
        SRPStatus status = createStatus(dimension, getDimensionName(world), points, phase, auxiliary);

        // Players allowed to see vectors but not status still get the status packet, masked by
        // getStatusForPlayer down to its vector fields.
        if (canPlayerViewStatus(player) || canPlayerViewVectors(player)) {
            SRPLogger.NETWORK.sendTo(new PacketSRPStatus(getStatusForPlayer(status, player, auxiliary.vectors)), player);
        }

        if (canPlayerViewVectors(player)) {
            SRPLogger.NETWORK.sendTo(new PacketSRPVectors(dimension, auxiliary.vectors), player);
        }
    }

    /**
     * Elapsed time comes from globalTicks, not from the world clock; getGameElapsedMillis
     * multiplies by 50, so tick 40 gives 2000 ms.
     */
    private static long getGameElapsedTicks() {
        return globalTicks;
    }

    private static long getGameElapsedMillis() {
        return getGameElapsedTicks() * MILLIS_PER_GAME_TICK;
    }

    /**
     * Zero-delta entries reach players only when isSpawnLogEntry accepts them, and then only those
     * allowed to see spawning, with position and UUID removed for anyone but the owner. Entries
     * with a nonzero delta go unchanged to players allowed to view logs.
     */
    private static void sendLogToPlayers(MinecraftServer server, SRPLogEntry entry) {
        boolean spawningEntry = isSpawnLogEntry(entry);

        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            if (spawningEntry) {
                if (canPlayerViewSpawning(player)) {
                    SRPLogger.NETWORK.sendTo(new PacketSRPLog(redactLogCoordinatesForPlayer(entry, player)), player);
                }
            } else if (entry != null && entry.delta != 0 && canPlayerViewLogs(player)) {
                SRPLogger.NETWORK.sendTo(new PacketSRPLog(entry), player);
            }
        }
    }

    /**
     * Each player receives a copy masked for them by getStatusForPlayer; the vector list is passed
     * so the in-vector and distance fields can be computed per player.
     */
    private static void sendStatusToPlayers(MinecraftServer server, SRPStatus status, List<SRPVectorData> vectors) {
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            if (canPlayerViewStatus(player) || canPlayerViewVectors(player)) {
                SRPLogger.NETWORK.sendTo(
                        new PacketSRPStatus(getStatusForPlayer(status, player, vectors)),
                        player
                );
            }
        }
    }

    /**
     * Sends the full vector list of the dimension to every player allowed to see vectors, whatever
     * dimension the player is in.
     */
    private static void sendVectorsToPlayers(MinecraftServer server, int dimension, List<SRPVectorData> vectors) {
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            if (canPlayerViewVectors(player)) {
                SRPLogger.NETWORK.sendTo(new PacketSRPVectors(dimension, vectors), player);
            }
        }
    }

    /**
     * Each view flag is ANDed with the enabled switch, so a disabled mod sends all-false view
     * rights and no owner right, while still reporting which features the loaded SRP version
     * supports.
     */
    private static void sendPermissionsToPlayer(EntityPlayerMP player) {
        if (player == null) {
            return;
        }

        boolean active = SRPLoggerConfig.modEnabled;
        boolean owner = active && isServerOwner(player);

        SRPLogger.NETWORK.sendTo(
                new PacketSRPPermissions(
                        active,
                        active && canPlayerViewStatus(player),
                        active && canPlayerViewLogs(player),
                        active && canPlayerViewSpawning(player),
                        active && canPlayerViewVectors(player),
                        owner,
                        SRPCompatibility.supportsVectors(),
                        SRPCompatibility.supportsGeneration(),
                        SRPCompatibility.supportsUDevelopment()
                ),
                player
        );
    }

    /**
     * Only zero-delta entries qualify. The cause is matched in lower case on 'aparecio', 'aparici'
     * (which also covers 'aparicion') and 'spawn'.
     */
    private static boolean isSpawnLogEntry(SRPLogEntry entry) {
        if (entry == null || entry.delta != 0) {
            return false;
        }

        String cause = entry.possibleCause == null ? "" : entry.possibleCause.toLowerCase();

        return cause.contains("aparecio") || cause.contains("aparici") || cause.contains("spawn");
    }

    // Only the server owner gets the position and UUID of spawn entries.
    private static SRPLogEntry redactLogCoordinatesForPlayer(SRPLogEntry entry, EntityPlayerMP player) {
        // The owner, and a null entry, pass through unchanged; everyone else gets a copy with the
        // position flag off, zero coordinates and an empty UUID.
        if (entry == null || isServerOwner(player)) {
            return entry;
        }

        return new SRPLogEntry(
                entry.timeMillis,
                entry.dimension,
                entry.dimensionName,
                entry.delta,
                entry.totalPoints,
                entry.phase,
                entry.drastic,
                entry.possibleCause,
                false,
                0.0D,
                0.0D,
                0.0D,
                "",
                entry.mobId,
                entry.mobName
        );
    }

    private static void sendStatusDebugToPlayers(MinecraftServer server, WorldServer world, int dimension, Object srpData) {
        if (server == null || srpData == null) {
            return;
        }

        List<String> debugLines = null;

        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            if (player == null || player.field_70170_p == null) {
                continue;
            }

            if (!isServerOwner(player)) {
                continue;
            }

            if (player.field_70170_p.field_73011_w.getDimension() != dimension) {
                continue;
            }

            if (debugLines == null) {
                debugLines = buildStatusDebugSnapshot(srpData, world, dimension);
            }

            SRPLogger.NETWORK.sendTo(new PacketSRPDebugLog(debugLines), player);
        }
    }

    private static List<String> buildStatusDebugSnapshot(Object srpData, World world, int dimension) {
        List<String> lines = new ArrayList<String>();

        lines.add("=== SRP STATUS DEBUG | dim " + dimension + " | tick " + globalTicks + " ===");
        lines.add("SRP data class: " + (srpData == null ? "null" : srpData.getClass().getName()));

        StringBuilder currentReads = new StringBuilder();
        currentReads.append("Current reads: points=").append(debugValue(readEvolutionPoints(srpData, dimension)))
                .append(" | phase=").append(debugValue(readEvolutionPhase(srpData, dimension)))
                .append(" | cooldown=").append(debugValue(readPhaseCooldown(srpData, dimension, world)));

        if (SRPCompatibility.supportsGeneration()) {
            currentReads.append(" | generation=").append(debugValue(readGeneration(srpData, dimension)));
        }

        if (SRPCompatibility.supportsUDevelopment()) {
            currentReads.append(" | udev=").append(debugValue(readUDevelopmentLevel(srpData, dimension)));
        }

        lines.add(currentReads.toString());

        addDebugReadSection(
                lines,
                "getEvolutionPoints",
                srpData,
                dimension,
                new String[]{
                        "getTotalKills", "getEvolutionPoints", "getPhasePoints", "getPoints", "getKillCount",
                        "getKills", "getEvolutionPoint"
                },
                new String[]{
                        "dimEPpoints", "dimEPPoints", "dimEPkills", "dimEPKills", "dimEPtotalKills",
                        "dimEPTotalKills", "total_kills", "totalkills", "killcount", "kills", "evolution_points",
                        "evolutionpoints", "phase_points", "phasepoints", "points", "point"
                },
                new String[]{"points", "kills", "total", "evolutionpoints", "phasepoints"}
        );

        addDebugReadSection(
                lines,
                "getEvolutionPhase",
                srpData,
                dimension,
                new String[]{
                        "getEvolutionPhase", "getPhase", "getphase", "getevolution_phase", "getEvolution_Phase",
                        "getEPhase", "getDimEPhase", "getDimensionPhase", "getCurrentPhase", "getParasitePhase",
                        "getWorldPhase"
                },
                new String[]{
                        "dimEPhase", "dimEPphase", "dimEPPhase", "evolutionPhase", "evolution_phase", "phase",
                        "currentPhase", "worldPhase"
                },
                new String[]{"evolutionphase", "evolution_phase", "dimEPhase", "dimEPphase", "phase"}
        );

        addDebugCooldownSection(lines, srpData, world, dimension);

        if (SRPCompatibility.supportsGeneration()) {
            addDebugReadSection(
                    lines,
                    "getGeneration",
                    srpData,
                    dimension,
                    new String[]{
                            "getGeneration", "getCurrentGeneration", "getEvolutionGeneration",
                            "getParasiteGeneration", "getWorldGeneration", "getDimensionGeneration", "getDimGeneration",
                            "getGenerationLevel", "getGenLevel", "getGenerationPhase", "getGenPhase", "getCurrentGen",
                            "getWorldGen", "getParasiteGen", "getGen", "getEvolutionGen", "getPhaseGen"
                    },
                    new String[]{
                            "dimEPgen", "dimEPGen", "dimEPgeneration", "dimEPGeneration", "generation",
                            "generation_phase", "generationphase", "gen_phase", "genphase", "gen_level", "genlevel",
                            "current_generation", "currentgen"
                    },
                    new String[]{"generation", "genphase", "genlevel", "currentgen", "gen"}
            );
        }

        if (SRPCompatibility.supportsUDevelopment()) {
            addDebugReadSection(
                    lines,
                    "getUDevelopment",
                    srpData,
                    dimension,
                    new String[]{
                            "getDeveLevel", "getDeveLvl", "getDevelopmentEvolutionLevel",
                            "getUbiquitousDevelopmentLevel", "getUbiquitousDevelopment", "getUbiquitousDevelopmentPhase",
                            "getUbiquitousDevelopmentValue", "getUDevelopmentLevel", "getUDevelopmentLvl", "getUDevelopment",
                            "getUDevLevel", "getUdevLevel", "getUDLevel", "getUndevelopmentLevel", "getDevelopmentLevel",
                            "getDevelopment", "getEvolutionDevelopment", "getWorldDevelopment", "getSRPUDevelopmentLevel"
                    },
                    new String[]{
                            "dimEPdeve", "dimEPDeve", "dimEPdevelopment", "dimEPDevelopment", "u_development",
                            "udevelopment", "u_dev", "udev", "ubiquitous_development", "ubiquitousdevelopment", "ubiquitous",
                            "development_level", "developmentlevel", "develop", "deve"
                    },
                    new String[]{
                            "udevelopment", "u_development", "udev", "ubiquitous", "development", "develop",
                            "deve"
                    }
            );
        }

        return lines;
    }

    private static void addDebugReadSection(List<String> lines, String title, Object srpData, int dimension,
            String[] methodNames, String[] fieldNames, String[] genericNeedles) {
        lines.add("-- " + title + " --");

        if (methodNames != null) {
            for (String methodName : methodNames) {
                Integer value = invokeNamedIntMethod(srpData, methodName, dimension);
                lines.add("  method " + methodName + ": " + debugValue(value));
            }
        }

        if (fieldNames != null) {
            for (String fieldName : fieldNames) {
                Integer value = debugReadExactField(srpData, dimension, fieldName);
                lines.add("  field " + fieldName + ": " + debugValue(value));
            }
        }

        addDebugGenericMethodHits(lines, srpData, dimension, genericNeedles, 18);
        addDebugGenericFieldHits(lines, srpData, dimension, genericNeedles, 18);
    }

    private static void addDebugCooldownSection(List<String> lines, Object srpData, World world, int dimension) {
        lines.add("-- getPhaseCooldown --");

        addDebugCooldownWorldMethods(lines, srpData, world, dimension, 14);

        String[] methodNames = new String[]{
                "getDelay", "getdelay", "delay", "getPhaseDelay", "getDelayPhase", "getPhaseCooldown",
                "getEvolutionCooldown", "getPhaseChangeCooldown", "getPhaseTimer", "getPhaseTicks", "getEvolutionTicks",
                "getCooldownPhase", "getCooldownEvolution", "getCooldownTicks", "getCooldownTime", "getCooldownTimer",
                "getCooldownDelay", "getCooldown"
        };

        for (String methodName : methodNames) {
            Integer value = invokeNamedIntMethod(srpData, methodName, dimension);
            lines.add("  method " + methodName + ": " + debugValue(value));
        }

        String[] fieldNames = new String[]{
                "dimEPtimeEvolution", "dimEPTimeEvolution", "dimEpTimeEvolution", "timeEvolution",
                "epTimeEvolution", "phase_cooldown", "phasecooldown", "phase_delay", "phasedelay", "delay_phase",
                "delayphase", "delay", "cooldown", "phase_timer", "phasetimer", "phase_ticks", "phaseticks",
                "evolution_cooldown", "phasechangecooldown"
        };

        for (String fieldName : fieldNames) {
            Integer value = debugReadExactField(srpData, dimension, fieldName);
            lines.add("  field " + fieldName + ": " + debugValue(value));
        }

        addDebugGenericMethodHits(
                lines,
                srpData,
                dimension,
                new String[]{"cooldown", "cool_down", "delay", "phase_delay", "delay_phase", "timer", "ticks", "timeevolution"},
                20
        );
        addDebugGenericFieldHits(
                lines,
                srpData,
                dimension,
                new String[]{"cooldown", "cool_down", "delay", "phase_delay", "delay_phase", "timer", "ticks", "timeevolution"},
                20
        );
    }

    // Probes cooldown methods that take a World and a dimension, in either order.
    private static void addDebugCooldownWorldMethods(List<String> lines, Object srpData, World world, int dimension,
            int max) {
        if (srpData == null || world == null) {
            return;
        }

        int count = 0;

        Set<String> seenMethods = new LinkedHashSet<String>();

        for (Method method : getAllMethods(srpData.getClass())) {
            if (count >= max) {
                break;
            }

            String rawName = method.getName();
            String clean = rawName == null ? "" : rawName.toLowerCase();
            String compact = normalizeName(clean);

            if (!clean.contains("cooldown") && !compact.contains("cooldown")) {
                continue;
            }

            Class<?>[] parameters = method.getParameterTypes();

            if (parameters.length != 2) {
                continue;
            }

            String signature = rawName + debugSignature(parameters);

            if (!seenMethods.add(signature)) {
                continue;
            }

            Integer value = null;

            try {
                method.setAccessible(true);

                if (World.class.isAssignableFrom(parameters[0]) && isIntLike(parameters[1])) {
                    Object dimensionArgument = makeIntLikeArgument(parameters[1], dimension);

                    if (dimensionArgument != null) {
                        value = parseIntResult(method.invoke(srpData, world, dimensionArgument));
                    }
                } else if (isIntLike(parameters[0]) && World.class.isAssignableFrom(parameters[1])) {
                    Object dimensionArgument = makeIntLikeArgument(parameters[0], dimension);

                    if (dimensionArgument != null) {
                        value = parseIntResult(method.invoke(srpData, dimensionArgument, world));
                    }
                }
            } catch (Exception ignored) {
            }

            lines.add("  world method " + signature + ": " + debugValue(value));
            count++;
        }

        if (count == 0) {
            lines.add("  world method getCooldown(World,int): ?");
        }
    }

    private static void addDebugGenericMethodHits(List<String> lines, Object target, int dimension, String[] needles,
            int max) {
        if (target == null || needles == null || max <= 0) {
            return;
        }

        int count = 0;

        Set<String> seenMethods = new LinkedHashSet<String>();

        for (Method method : getAllMethods(target.getClass())) {
            if (count >= max) {
                break;
            }

            String rawName = method.getName();
            String clean = rawName == null ? "" : rawName.toLowerCase();
            String compact = normalizeName(clean);

            if (!containsAny(clean, needles) && !containsAny(compact, needles)) {
                continue;
            }

            Class<?>[] parameters = method.getParameterTypes();

            if (!(parameters.length == 0 || (parameters.length == 1 && isIntLike(parameters[0])))) {
                continue;
            }

            String signature = rawName + debugSignature(parameters);

            if (!seenMethods.add(signature)) {
                continue;
            }

            Integer value = invokeMethodForInt(method, target, dimension);

            lines.add("  found method " + signature + ": " + debugValue(value));
            count++;
        }
    }

    private static void addDebugGenericFieldHits(List<String> lines, Object target, int dimension, String[] needles,
            int max) {
        if (target == null || needles == null || max <= 0) {
            return;
        }

        int count = 0;

        Set<String> seenFields = new LinkedHashSet<String>();
        Class<?> current = target.getClass();

        while (current != null && count < max) {
            Field[] fields = current.getDeclaredFields();

            for (Field field : fields) {
                if (count >= max) {
                    break;
                }

                String rawName = field.getName();
                String clean = rawName == null ? "" : rawName.toLowerCase();
                String compact = normalizeName(clean);

                if ((containsAny(clean, needles) || containsAny(compact, needles)) && seenFields.add(rawName)) {
                    Integer value = debugReadField(field, target, dimension);

                    lines.add("  found field " + rawName + ": " + debugValue(value));
                    count++;
                }
            }

            current = current.getSuperclass();
        }
    }

    private static Integer debugReadExactField(Object target, int dimension, String fieldName) {
        if (target == null || fieldName == null) {
            return null;
        }

        Class<?> current = target.getClass();
        String normalizedWanted = normalizeName(fieldName);

        while (current != null) {
            Field[] fields = current.getDeclaredFields();

            for (Field field : fields) {
                String realName = field.getName();

                if (realName.equalsIgnoreCase(fieldName) || normalizeName(realName).equals(normalizedWanted)) {
                    return debugReadField(field, target, dimension);
                }
            }

            current = current.getSuperclass();
        }

        return null;
    }

    private static Integer debugReadField(Field field, java.lang.Object target, int dimension) {
        if (field == null || target == null) {
            return null;
        }

        try {
            field.setAccessible(true);

            java.lang.Object value = field.get(target);

            Integer direct = extractIntFromDimensionIndexedObject(value, dimension);

            if (direct != null) {
                return direct;
            }

            return extractIntFromObject(
                    value,
                    dimension,
                    new String[]{
                            "value",
                            "points",
                            "phase",
                            "generation",
                            "development",
                            "udev",
                            "deve",
                            "delay",
                            "cooldown",
                            "cool_down",
                            "timer",
                            "ticks",
                            "time"
                    },
                    0
            );
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Formats a read for the debug panel, with '?' for a value that could not be read.
     */
    private static String debugValue(Integer value) {
        if (value == null) {
            return "?";
        }

        return String.valueOf(value);
    }

    private static String debugSignature(Class<?>[] parameters) {
        if (parameters == null || parameters.length == 0) {
            return "()";
        }

        StringBuilder out = new StringBuilder("(");

        for (int index = 0; index < parameters.length; index++) {
            if (index > 0) {
                out.append(",");
            }

            Class<?> type = parameters[index];

            if (type == null) {
                out.append("?");
            } else {
                out.append(type.getSimpleName());
            }
        }

        out.append(")");

        return out.toString();
    }

    /**
     * Adds the player's own vector information, then hides what the player may not see: status
     * fields become -999 without status rights, generation and U-Development also when the SRP
     * version lacks them, vector fields become -999, 0, false and -1 without vector rights, and
     * the phase point table falls back to the defaults. The edit flag survives only for a player
     * who can see status.
     */
    private static SRPStatus getStatusForPlayer(SRPStatus status, EntityPlayerMP player, List<SRPVectorData> vectors) {
        SRPStatus localized = withPlayerVectorInfo(status, player, vectors);
        boolean canStatus = canPlayerViewStatus(player);
        boolean canVectors = canPlayerViewVectors(player);

        return new SRPStatus(
                localized.dimension,
                localized.dimensionName,
                canStatus && SRPCompatibility.supportsGeneration() ? localized.generation : -999,
                canStatus && SRPCompatibility.supportsUDevelopment() ? localized.udevelopmentLevel : -999,
                canStatus ? localized.phase : -999,
                canStatus ? localized.totalPoints : -999,
                canStatus ? localized.phaseCooldown : -999,
                canVectors ? localized.maxVectors : -999,
                canVectors ? localized.vectorCount : 0,
                canVectors && localized.insideVector,
                canVectors ? localized.nearestVectorDistance : -1,
                canStatus && localized.canEditStatus,
                canStatus ? localized.phasePoints : SRPStatus.getDefaultPhasePoints()
        );
    }

    /**
     * Fills the per-player vector fields. Distance and containment are computed only for a player
     * in the status's dimension with a non-empty list; the nearest value is the smallest
     * distanceToArea2D rounded to an int, so distances 12.4 and 30.0 give 12, and -1 means nothing
     * was measured. canEditStatus comes from isServerOwner.
     */
    private static SRPStatus withPlayerVectorInfo(SRPStatus status, EntityPlayerMP player, List<SRPVectorData> vectors) {
        int nearest = -1;
        boolean inside = false;

        if (player != null && player.field_70170_p != null && status != null && player.field_70170_p.field_73011_w.getDimension() == status.dimension && vectors != null && !vectors.isEmpty()) {
            double bestDistance = -1.0D;

            for (SRPVectorData vector : vectors) {
                if (vector == null) {
                    continue;
                }

                double distance = vector.distanceToArea2D(player.field_70165_t, player.field_70161_v);

                if (vector.contains2D(player.field_70165_t, player.field_70161_v)) {
                    inside = true;
                }

                if (bestDistance < 0.0D || distance < bestDistance) {
                    bestDistance = distance;
                }
            }

            if (bestDistance >= 0.0D) {
                nearest = (int) Math.round(bestDistance);
            }
        }

        return new SRPStatus(
                status.dimension,
                status.dimensionName,
                status.generation,
                status.udevelopmentLevel,
                status.phase,
                status.totalPoints,
                status.phaseCooldown,
                status.maxVectors,
                status.vectorCount,
                inside,
                nearest,
                isServerOwner(player),
                status.phasePoints
        );
    }

    private static void sendInstantEventLog(World world, int dimension, String cause) {
        sendInstantEventLog(world, dimension, cause, null);
    }

    /**
     * Sends a zero-delta event entry stamped with the current points and phase when they can be
     * read, -999 otherwise. Only the form with an entity carries a position, UUID and mob id; the
     * three-argument form passes null and sends none.
     */
    private static void sendInstantEventLog(World world, int dimension, String cause, Entity entity) {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();

        if (server == null) {
            return;
        }

        int totalPoints = -999;
        int phase = -999;

        java.lang.Object srpData = findSRPSaveData(world);

        if (srpData != null) {
            Integer points = readEvolutionPoints(srpData, dimension);
            Integer currentPhase = readEvolutionPhase(srpData, dimension);

            if (points != null) {
                totalPoints = points;
            }

            if (currentPhase != null) {
                phase = currentPhase;
            }
        }

        boolean hasPosition = entity != null;
        double x = hasPosition ? entity.field_70165_t : 0.0D;
        double y = hasPosition ? entity.field_70163_u : 0.0D;
        double z = hasPosition ? entity.field_70161_v : 0.0D;
        String entityUuid = hasPosition && entity.func_110124_au() != null ? entity.func_110124_au().toString() : "";
        String entityMobId = hasPosition ? getEntityId(entity) : "";
        String entityMobName = hasPosition ? getEntityDisplayName(entity) : "";
        String dimensionName = getDimensionName(world);

        SRPLogEntry entry = new SRPLogEntry(getGameElapsedMillis(), dimension, dimensionName, 0, totalPoints, phase, false, cause, hasPosition, x, y, z, entityUuid, entityMobId, entityMobName);

        sendLogToPlayers(server, entry);
    }

    private static void addCause(int dimension, String text) {
        addCause(dimension, text, "", "", 0);
    }

    private static void addCause(int dimension, String text, String mobId, String mobName) {
        addCause(dimension, text, mobId, mobName, 0);
    }

    /**
     * Appends a cause stamped with the current globalTicks. The shorter overloads pass amount 0,
     * which keeps those causes out of the totals that getRecentCauseAmount sums.
     */
    private static void addCause(int dimension, String text, String mobId, String mobName, int amount) {
        RECENT_CAUSES.add(new CauseCandidate(globalTicks, dimension, text, mobId, mobName, amount));

        // Keep only the most recent 300 candidates.
        while (RECENT_CAUSES.size() > 300) {
            RECENT_CAUSES.remove(0);
        }
    }

    /**
     * Causes are removed from anywhere in the list once strictly older than the limit: a cause
     * from tick 100 survives through tick 340 and is removed when globalTicks reaches 341.
     */
    private static void cleanupOldCauses() {
        Iterator<CauseCandidate> iterator = RECENT_CAUSES.iterator();

        while (iterator.hasNext()) {
            CauseCandidate cause = iterator.next();

            // Causes are remembered for 240 ticks
            if (globalTicks - cause.tick > CAUSE_KEEP_TICKS) {
                iterator.remove();
            }
        }
    }

    /**
     * Positive changes go to the itemised breakdown. For a drop, the oldest cause in the window
     * that fits a drop wins and its cleaned text or summary label is used with its mob; without
     * one, the label from guessNegativeCause is used, and failing that the text reports the change
     * as unexplained, for example 'Cambio -7 sin causa'.
     */
    private static CauseResult guessPossibleCause(WorldServer world, int dimension, int difference, Integer phase) {
        if (difference > 0) {
            return guessPositiveCauseBreakdown(world, dimension, difference, phase);
        }

        String byDelta = guessNegativeCause(dimension, difference, phase);
        CauseCandidate context = findRelevantRecentContext(dimension, difference);

        if (context != null) {
            return new CauseResult(summarizeCauseForLog(context.text, byDelta), context.mobId, context.mobName);
        }

        if (byDelta.length() > 0) {
            return new CauseResult(byDelta, "", "");
        }

        String sign = difference > 0 ? "+" : "";
        return new CauseResult("Cambio " + sign + difference + " sin causa", "", "");
    }

    /**
     * Splits a gain into labelled parts. Each tryConsume step only sees what earlier steps left in
     * breakdown.remaining, so this order is also the priority, and tryConsumeAssimilation claims
     * any remaining multiple of 6 without needing a recorded cause. Whatever is left becomes
     * 'Indeterminado'. Example: +31 in phase 2 right after a night skip, with no other recorded
     * causes, gives 'Dormir fase 2 +25; Asimilacion +6'.
     */
    private static CauseResult guessPositiveCauseBreakdown(WorldServer world, int dimension, int difference, Integer phase) {
        PointCauseBreakdown breakdown = new PointCauseBreakdown(difference);
        Integer phaseValue = getKnownPhase(dimension, phase);

        // Each step consumes the part of the remaining gain it can explain
        tryConsumeSleepGain(breakdown, dimension, phaseValue);
        tryConsumeVectorGain(breakdown, world, dimension, phaseValue);
        tryConsumeDispatcherNidusFailure(breakdown, dimension);
        tryConsumeCystItems(breakdown, world, dimension);
        tryConsumeMerge(breakdown, dimension);
        tryConsumeInfestedBlocks(breakdown, world, dimension);
        tryConsumeAdaptedDespawn(breakdown, dimension);
        tryConsumeAssimilationFromCoth(breakdown, dimension);
        tryConsumeAssimilation(breakdown);
        tryConsumeParasiteMobKills(breakdown, dimension);

        if (breakdown.remaining > 0) {
            breakdown.add("Indeterminado", breakdown.remaining, "", "");
        }

        return new CauseResult(breakdown.toText(), breakdown.mobId, breakdown.mobName);
    }

    /**
     * Uses the phase just read when it is 0 or more; otherwise the last stored phase for the
     * dimension, which may be null or the same negative value, since onServerTick stores any
     * non-null phase.
     */
    private static Integer getKnownPhase(int dimension, Integer phase) {
        if (phase != null && phase >= 0) {
            return phase;
        }

        return LAST_PHASES.get(dimension);
    }

    /**
     * Claims exactly one sleep gain for the phase when a night skip was seen within
     * NIGHT_SKIP_CAUSE_WINDOW_TICKS and the remaining gain is at least that large; a gain smaller
     * than the table value is left to the later steps.
     */
    private static void tryConsumeSleepGain(PointCauseBreakdown breakdown, int dimension, Integer phase) {
        if (phase == null) {
            return;
        }

        if (!hadRecentNightSkip(dimension)) {
            return;
        }

        int sleepValue = getSleepGainForPhase(phase);

        if (sleepValue <= 0) {
            return;
        }

        if (breakdown.remaining < sleepValue) {
            return;
        }

        breakdown.add("Dormir fase " + phase, sleepValue, "", "");
    }

    /**
     * Skipped without vector support or a known phase. Otherwise it claims the whole remaining
     * gain only when it is an exact multiple of the phase's value and the timing fits: near a
     * pulse tick, at night, or a total of at least 1000. Example: phase 1 (value 200) with 600
     * remaining at night gives 'Vector/EIV fase 1 x3 +600'; 650 remaining claims nothing.
     */
    private static void tryConsumeVectorGain(PointCauseBreakdown breakdown, WorldServer world, int dimension, Integer phase) {
        if (!SRPCompatibility.supportsVectors()) {
            return;
        }

        if (phase == null) {
            return;
        }

        // Vector gains are not considered right after a night skip, so sleep and vector
        // explanations never both claim the same gain.
        if (hadRecentNightSkip(dimension)) {
            return;
        }

        int vectorValue = getVectorGainForPhase(phase);

        if (vectorValue <= 0) {
            return;
        }

        if (breakdown.remaining < vectorValue) {
            return;
        }

        boolean exactOrMultiple = breakdown.remaining % vectorValue == 0;
        boolean likelyVectorPulse = isLikelyVectorPulseTime();
        boolean likelyVectorNight = world != null && isNightTime(world);
        boolean veryLargeVectorLike = breakdown.remaining >= 1000 && exactOrMultiple;

        if (!exactOrMultiple) {
            return;
        }

        if (!likelyVectorPulse && !likelyVectorNight && !veryLargeVectorLike) {
            return;
        }

        int count = breakdown.remaining / vectorValue;
        int amount = count * vectorValue;

        String label = "Vector/EIV fase " + phase;

        if (count > 1) {
            label += " x" + count;
        }

        breakdown.add(label, amount, "", "");
    }

    /**
     * Checks globalTicks against two series of pulse ticks, one starting at 24000 and one at
     * 24150, both repeating every 24150 ticks.
     */
    private static boolean isLikelyVectorPulseTime() {
        long ticks = getGameElapsedTicks();

        return isNearRepeatingTick(ticks, VECTOR_FIRST_PULSE_TICKS, VECTOR_PERIOD_TICKS, VECTOR_PULSE_TOLERANCE_TICKS)
                || isNearRepeatingTick(ticks, VECTOR_PERIOD_TICKS, VECTOR_PERIOD_TICKS, VECTOR_PULSE_TOLERANCE_TICKS);
    }

    // True when ticks lies within toleranceTicks of firstTick + n * periodTicks
    private static boolean isNearRepeatingTick(long ticks, int firstTick, int periodTicks, int toleranceTicks) {
        if (periodTicks <= 0) {
            return false;
        }

        if (ticks < (long) firstTick - toleranceTicks) {
            return false;
        }

        // Example with first 24000, period 24150 and tolerance 400: tick 23700 gives offset -300,
        // which the adjustment below turns into remainder 23850; 24150 - 23850 = 300 is within
        // tolerance, so ticks up to 400 before the first pulse match, and the check above rejects
        // anything earlier.
        long offset = ticks - firstTick;
        long remainder = offset % periodTicks;

        if (remainder < 0) {
            remainder += periodTicks;
        }

        return remainder <= toleranceTicks || periodTicks - remainder <= toleranceTicks;
    }

    /**
     * Claims the whole remaining gain in steps of 120 when a cause mentioning 'dispatcher' or
     * 'nidus' is in the window; 240 gives 'Dispatcher/Nidus fallo x2 +240', while 250 claims
     * nothing because it is not a multiple.
     */
    private static void tryConsumeDispatcherNidusFailure(PointCauseBreakdown breakdown, int dimension) {
        if (breakdown.remaining < 120) {
            return;
        }

        if (!hasRecentCauseIncludingSpawns(dimension, "dispatcher") && !hasRecentCauseIncludingSpawns(dimension, "nidus")) {
            return;
        }

        if (breakdown.remaining % 120 != 0) {
            return;
        }

        int count = breakdown.remaining / 120;
        String label = count > 1 ? "Dispatcher/Nidus fallo x" + count : "Dispatcher/Nidus fallo";

        breakdown.add(label, count * 120, "dispatcher", "Dispatcher/Nidus");
    }

    /**
     * Two routes. With recorded cyst item causes, their summed amount is claimed, capped by what
     * remains and rounded down to an even number: 8 recorded with 5 remaining claims 4. Without
     * them, cyst context (a recent 'cyst' cause or a cyst entity anywhere in the world) lets an
     * even remainder of at most 64 be claimed in full, so 8 gives 'Cyst consumio items x4 +8'.
     */
    private static void tryConsumeCystItems(PointCauseBreakdown breakdown, WorldServer world, int dimension) {
        if (breakdown.remaining < 2) {
            return;
        }

        int knownAmount = getRecentCauseAmount(dimension, "cyst consumio item");

        if (knownAmount > 0) {
            int amount = Math.min(breakdown.remaining, knownAmount);
            amount -= amount % 2;

            if (amount > 0) {
                breakdown.add("Cyst consumio items", amount, "cyst", "Cyst");
                return;
            }
        }

        boolean cystContext = hasRecentCauseIncludingSpawns(dimension, "cyst") || hasCystInWorld(world);

        if (!cystContext) {
            return;
        }

        if (breakdown.remaining % 2 != 0) {
            return;
        }

        if (breakdown.remaining > 64) {
            return;
        }

        int count = breakdown.remaining / 2;
        String label = count > 1 ? "Cyst consumio items x" + count : "Cyst consumio item";

        breakdown.add(label, count * 2, "cyst", "Cyst");
    }

    /**
     * Needs both a vanished Moving Flesh and a primitive spawn in the window, then claims the
     * largest multiple of 9 that fits; 20 remaining claims 18 as 'Merging x2' and leaves 2 for the
     * later steps.
     */
    private static void tryConsumeMerge(PointCauseBreakdown breakdown, int dimension) {
        if (breakdown.remaining < 9) {
            return;
        }

        if (!hasRecentCauseIncludingSpawns(dimension, "moving flesh desaparecio")) {
            return;
        }

        if (!hasRecentCauseIncludingSpawns(dimension, "primitivo generado")) {
            return;
        }

        int count = breakdown.remaining / 9;

        if (count <= 0) {
            return;
        }

        String label = count > 1 ? "Merging x" + count : "Merging";

        breakdown.add(label, count * 9, "moving_flesh", "Moving Flesh");
    }

    /**
     * Claims the whole remaining gain in steps of 6 when an infested block placement, a beckon or
     * node cause, or a beckon or node entity in the world is present; 18 gives 'Bloques infestados
     * generados x3 +18'. It runs before tryConsumeAssimilation, which would otherwise claim the
     * same multiple of 6.
     */
    private static void tryConsumeInfestedBlocks(PointCauseBreakdown breakdown, WorldServer world, int dimension) {
        if (breakdown.remaining < 6) {
            return;
        }

        if (breakdown.remaining % 6 != 0) {
            return;
        }

        boolean infestedContext = hasRecentCauseIncludingSpawns(dimension, "bloque infestado generado")
                || hasRecentCauseIncludingSpawns(dimension, "beckon/node")
                || hasBeckonOrNodeInWorld(world);

        if (!infestedContext) {
            return;
        }

        int count = breakdown.remaining / 6;
        String label = count > 1 ? "Bloques infestados generados x" + count : "Bloque infestado generado";

        breakdown.add(label, count * 6, "beckon", "Beckon/Node");
    }

    /**
     * Claims the whole remaining gain in steps of 10 after a recent Adapted disappearance; 30
     * gives 'Adapted despawn x3 +30', while 25 claims nothing.
     */
    private static void tryConsumeAdaptedDespawn(PointCauseBreakdown breakdown, int dimension) {
        if (breakdown.remaining < 10) {
            return;
        }

        if (!hasRecentCauseIncludingSpawns(dimension, "adapted desaparecio")) {
            return;
        }

        if (breakdown.remaining % 10 != 0) {
            return;
        }

        int count = breakdown.remaining / 10;
        String label = count > 1 ? "Adapted despawn x" + count : "Adapted despawn";

        breakdown.add(label, count * 10, "adapted", "Adapted");
    }

    /**
     * Claims the sum of recent COTH III amounts (6 each, from observeCothAssimilation), capped by
     * what remains and rounded down to a multiple of 6: with 14 remaining and two recorded cases
     * (12) it claims 12, with 14 remaining and three cases (18) it also claims 12. The mob comes
     * from the newest matching cause.
     */
    private static void tryConsumeAssimilationFromCoth(PointCauseBreakdown breakdown, int dimension) {
        if (breakdown.remaining < 6) {
            return;
        }

        int knownAmount = getRecentCauseAmount(dimension, "coth iii");

        if (knownAmount <= 0) {
            return;
        }

        int amount = Math.min(breakdown.remaining, knownAmount);
        amount -= amount % 6;

        if (amount <= 0) {
            return;
        }

        int count = amount / 6;
        String label = count > 1 ? "Asimilacion COTH III x" + count : "Asimilacion COTH III";
        CauseCandidate cause = findRecentCauseIncludingSpawns(dimension, "coth iii");

        breakdown.add(label, amount, cause == null ? "" : cause.mobId, cause == null ? "" : cause.mobName);
    }

    /**
     * The last fixed-size step and the only one needing no recorded cause: any remaining multiple
     * of 6 is claimed, 12 giving 'Asimilacion x2 +12'.
     */
    private static void tryConsumeAssimilation(PointCauseBreakdown breakdown) {
        if (breakdown.remaining < 6) {
            return;
        }

        if (breakdown.remaining % 6 != 0) {
            return;
        }

        int count = breakdown.remaining / 6;
        String label = count > 1 ? "Asimilacion x" + count : "Asimilacion";

        breakdown.add(label, count * 6, "", "");
    }

    /**
     * Each recorded kill carries amount 1, so knownKills is the kill count in the window; that
     * many points are claimed, capped by what remains. With no recorded kills a lone remaining
     * point is still labelled as one kill, while larger remainders fall through to
     * 'Indeterminado'.
     */
    private static void tryConsumeParasiteMobKills(PointCauseBreakdown breakdown, int dimension) {
        if (breakdown.remaining <= 0) {
            return;
        }

        int knownKills = getRecentCauseAmount(dimension, "mato mob");

        if (knownKills > 0) {
            int amount = Math.min(breakdown.remaining, knownKills);
            String label = amount > 1 ? "Parasito mato mobs x" + amount : "Parasito mato mob";
            CauseCandidate cause = findRecentCauseIncludingSpawns(dimension, "mato mob");

            breakdown.add(label, amount, cause == null ? "" : cause.mobId, cause == null ? "" : cause.mobName);
            return;
        }

        if (breakdown.remaining == 1) {
            breakdown.add("Parasito mato mob", 1, "", "");
        }
    }

    /**
     * Labels a drop from recent causes and its size, checking in this order: lure or carcass (a
     * recent cause, or a size equal to a carcass value), a broken parasite block, a drop of 2 to
     * 4, and a parasite death with a known reduction size. A drop of 10 gets 'Lure/Carcass' even
     * with no recent cause because 10 is in the fixed list; a drop of 3 with nothing recorded gets
     * 'Bloques infestados'; '' means no match.
     */
    private static String guessNegativeCause(int dimension, int difference, Integer phase) {
        int abs = Math.abs(difference);

        if (hasRecentCause(dimension, "lure") || hasRecentCause(dimension, "carcass") || looksLikeCarcassValue(abs, phase)) {
            return "Lure/Carcass";
        }

        if (hasRecentCause(dimension, "bloque parasitario roto") || hasRecentCause(dimension, "bloque infestado roto")) {
            return "Bloque roto";
        }

        if (looksLikeInfestedBlockLoss(abs)) {
            return "Bloques infestados";
        }

        if ((hasRecentCause(dimension, "parasito muerto") || hasRecentCause(dimension, "muerte de parasito") || hasRecentCause(dimension, " murio"))
                && looksLikeParasiteDeathReduction(abs)) {
            return "Parasito murio";
        }

        return "";
    }

    /**
     * Maps a context text to a short label. Kill and death texts are kept as written minus their
     * location, other keywords collapse to fixed labels, and unmatched text is kept. Example:
     * 'Evento: bloque parasitario roto [x] en (1, 2, 3)' is cleaned to 'bloque parasitario roto
     * [x]' and returned as 'Bloque roto'.
     */
    private static String summarizeCauseForLog(String context, String fallback) {
        String text = cleanCauseText(context);
        String lower = text.toLowerCase();

        if (lower.contains("mato mob")) {
            return text;
        }

        if (lower.contains(" murio")) {
            return text;
        }

        if (lower.contains("dorm")) {
            return "Dormir";
        }

        if (lower.contains("lure") || lower.contains("carcass")) {
            return "Lure/Carcass usado";
        }

        if (lower.contains("bloque parasitario") || lower.contains("bloque infestado")) {
            return "Bloque roto";
        }

        if (lower.contains("cyst")) {
            return "Cyst";
        }

        if (lower.contains("dispatcher") || lower.contains("nidus")) {
            return "Dispatcher/Nidus";
        }

        if (lower.contains("beckon") || lower.contains("nexus") || lower.contains("node")) {
            return "Beckon/Node";
        }

        if (lower.contains("asimil") || lower.contains("infest")) {
            return "Asimilacion/infestacion";
        }

        if (text.length() > 0) {
            return text;
        }

        return fallback == null ? "Cambio de puntos" : fallback;
    }

    // Strips the "evento: " prefix and any trailing location part
    private static String cleanCauseText(String text) {
        if (text == null) {
            return "";
        }

        String result = text.trim();

        if (result.toLowerCase().startsWith("evento: ")) {
            result = result.substring("evento: ".length()).trim();
        }

        // Example: 'Buglin murio cerca de (4, 70, -9)' becomes 'Buglin murio'; the ' cerca de '
        // cut runs before the ' en (' cut, so both location styles produced in this class are
        // removed.
        int nearIndex = result.toLowerCase().indexOf(" cerca de ");

        if (nearIndex >= 0) {
            result = result.substring(0, nearIndex).trim();
        }

        int enIndex = result.toLowerCase().indexOf(" en (");

        if (enIndex >= 0) {
            result = result.substring(0, enIndex).trim();
        }

        return result;
    }

    /**
     * Both steps record causes that the point comparison later in the same onServerTick pass can
     * already use.
     */
    private static void updateWorldObservations(WorldServer world, int dimension) {
        detectNightSkip(world, dimension);
        updateTrackedEntities(world, dimension);
    }

    /**
     * Compares the world time with the value stored on the previous check; the first call for a
     * dimension only stores a baseline. Both a forward jump of at least 1000 ticks and the
     * day-time pattern are needed, so a backward change or a small step is not treated as a skip.
     */
    private static void detectNightSkip(World world, int dimension) {
        if (world == null) {
            return;
        }

        long currentTime = world.func_72820_D();
        Long previousObj = LAST_WORLD_TIME.get(dimension);

        if (previousObj != null) {
            long previousTime = previousObj;
            long forwardDelta = currentTime - previousTime;
            int previousDayTime = getDayTime(previousTime);
            int currentDayTime = getDayTime(currentTime);

            boolean jumpedForward = forwardDelta >= NIGHT_SKIP_MIN_FORWARD_TICKS;
            boolean jumpedByDayTime =
                    previousDayTime >= NIGHT_SKIP_FROM_MIN
                            && previousDayTime <= NIGHT_SKIP_FROM_MAX
                            && currentDayTime <= NIGHT_SKIP_TO_MAX
                            && previousDayTime - currentDayTime >= 6000;

            if (jumpedForward && jumpedByDayTime) {
                LAST_NIGHT_SKIP_TICK.put(dimension, globalTicks);
                addCause(dimension, "Salto de noche a dia por dormir");
            }
        }

        LAST_WORLD_TIME.put(dimension, currentTime);
    }

    /**
     * Day time as a value from 0 to 23999: 30000 gives 6000 and -100 gives 23900, since Java's %
     * keeps the sign of the dividend and the correction below adds one day.
     */
    private static int getDayTime(long worldTime) {
        long value = worldTime % 24000L;

        if (value < 0) {
            value += 24000L;
        }

        return (int) value;
    }

    /**
     * True when a night skip was detected at most 120 ticks ago; a skip at tick 500 counts through
     * tick 620.
     */
    private static boolean hadRecentNightSkip(int dimension) {
        Integer tick = LAST_NIGHT_SKIP_TICK.get(dimension);

        if (tick == null) {
            return false;
        }

        return globalTicks - tick <= NIGHT_SKIP_CAUSE_WINDOW_TICKS;
    }

    /**
     * Night runs from day time 12500 through 23000 inclusive.
     */
    private static boolean isNightTime(World world) {
        if (world == null) {
            return false;
        }

        int dayTime = getDayTime(world.func_72820_D());

        return dayTime >= NIGHT_START_TICK && dayTime <= 23000;
    }

    /**
     * Rebuilds the dimension's snapshot map from the full entity list on each call. An entity
     * counts as gone when its UUID was in the previous map and is absent now, whatever removed it
     * from the list; on the first call for a dimension the previous map is empty, so nothing is
     * reported as gone.
     */
    private static void updateTrackedEntities(WorldServer world, int dimension) {
        if (world == null) {
            return;
        }

        Map<String, TrackedEntity> previous = TRACKED_ENTITIES.get(dimension);

        if (previous == null) {
            previous = new HashMap<>();
        }

        Map<String, TrackedEntity> current = new HashMap<>();

        for (Object object : world.field_72996_f) {
            if (!(object instanceof Entity)) {
                continue;
            }

            Entity entity = (Entity) object;

            if (!shouldTrackEntity(entity)) {
                continue;
            }

            String uuid = getEntityUuid(entity);

            // Entities without a UUID cannot be matched across scans, so they are not tracked.
            if (uuid.length() == 0) {
                continue;
            }

            current.put(uuid, createTrackedEntity(entity));

            observeCothAssimilation(entity, dimension, uuid);
        }

        // Entities seen last time but gone now
        for (Map.Entry<String, TrackedEntity> entry : previous.entrySet()) {
            if (!current.containsKey(entry.getKey())) {
                // The COTH state of a vanished entity is dropped so LAST_COTH_AMPLIFIER does not
                // keep UUIDs of entities that are gone.
                LAST_COTH_AMPLIFIER.remove(entry.getKey());
                handleTrackedEntityDisappeared(world, dimension, entry.getValue());
            }
        }

        TRACKED_ENTITIES.put(dimension, current);
    }

    /**
     * Items are tracked for cyst feeding, living entities for the COTH and Adapted or Moving Flesh
     * checks, and parasites in any case.
     */
    private static boolean shouldTrackEntity(Entity entity) {
        return entity instanceof EntityItem
                || entity instanceof EntityLivingBase
                || isSRPEntity(entity);
    }

    /**
     * Returns '' for a missing entity or UUID, which updateTrackedEntities treats as untrackable.
     */
    private static String getEntityUuid(Entity entity) {
        if (entity == null || entity.func_110124_au() == null) {
            return "";
        }

        return entity.func_110124_au().toString();
    }

    /**
     * Items are stored under the fixed id 'minecraft:item' with the stack's display name ('Item'
     * for an empty stack) and its count, which is what handleTrackedEntityDisappeared needs for
     * cyst feeding.
     */
    private static TrackedEntity createTrackedEntity(Entity entity) {
        String id = getEntityId(entity);
        String name = getEntityDisplayName(entity);
        int itemCount = 0;

        if (entity instanceof EntityItem) {
            EntityItem item = (EntityItem) entity;
            ItemStack stack = item.func_92059_d();

            itemCount = stack == null || stack.func_190926_b() ? 0 : stack.func_190916_E();
            id = "minecraft:item";
            name = stack == null || stack.func_190926_b() ? "Item" : stack.func_82833_r();
        }

        return new TrackedEntity(id, name, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, itemCount);
    }

    /**
     * Only living entities that are not parasites count. A cause worth 6 is recorded when the
     * amplifier first reaches 2 or more, and the stored value then suppresses repeats. Example:
     * amplifiers 0, 1, 2, 2 over four ticks record once; if the effect ends, -1 removes the entry,
     * so reaching 2 again later records again.
     */
    private static void observeCothAssimilation(Entity entity, int dimension, String uuid) {
        if (!(entity instanceof EntityLivingBase)) {
            return;
        }

        if (uuid == null || uuid.length() == 0) {
            return;
        }

        if (isSRPEntity(entity)) {
            return;
        }

        EntityLivingBase living = (EntityLivingBase) entity;

        int amplifier = getCothAmplifier(living);

        Integer previous = LAST_COTH_AMPLIFIER.get(uuid);

        // Amplifier 2 is COTH III; count it once when it is first reached
        if (amplifier >= 2 && (previous == null || previous < 2)) {
            addCause(dimension, "Asimilacion COTH III", getEntityId(entity), getEntityDisplayName(entity), 6);
        }

        if (amplifier >= 0) {
            LAST_COTH_AMPLIFIER.put(uuid, amplifier);
        } else {
            LAST_COTH_AMPLIFIER.remove(uuid);
        }
    }

    /**
     * Highest amplifier among the entity's PotionEffect entries that isCothEffect accepts, or -1
     * when none matches.
     */
    private static int getCothAmplifier(EntityLivingBase living) {
        if (living == null) {
            return -1;
        }

        int result = -1;

        for (PotionEffect effect : living.func_70651_bq()) {
            if (!isCothEffect(effect)) {
                continue;
            }

            if (effect.func_76458_c() > result) {
                result = effect.func_76458_c();
            }
        }

        return result;
    }

    /**
     * Builds one key from the potion's registry id and its func_76393_a name, normalised to
     * lower-case letters, digits and underscores, and accepts it on any of the substring tests
     * below; a missing id or name simply contributes an empty part.
     */
    private static boolean isCothEffect(PotionEffect effect) {
        if (effect == null || effect.func_188419_a() == null) {
            return false;
        }

        Potion potion = effect.func_188419_a();
        ResourceLocation id = Potion.field_188414_b.func_177774_c(potion);

        String registry = id == null ? "" : id.toString();
        String name = potion.func_76393_a() == null ? "" : potion.func_76393_a();

        String key = normalizeEffectKey(registry + " " + name);

        return key.contains("coth")
                || key.contains("call_of_the_hive")
                || key.contains("callofthehive")
                || (key.contains("call") && key.contains("hive"));
    }

    // Lower-cases and replaces every non-alphanumeric character with '_'
    private static String normalizeEffectKey(String text) {
        // Example: 'srparasites:coth' plus a space and a name 'Call of the Hive' become
        // 'srparasites_coth_call_of_the_hive', which passes the first test.
        if (text == null) {
            return "";
        }

        String lower = text.toLowerCase();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);

            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                builder.append(c);
            } else {
                builder.append('_');
            }
        }

        return builder.toString();
    }

    /**
     * Turns one vanished snapshot into up to three causes: a Moving Flesh disappearance, an
     * Adapted disappearance, and items vanishing within 8 blocks of a cyst, worth 2 points per
     * item in the stack.
     */
    private static void handleTrackedEntityDisappeared(WorldServer world, int dimension, TrackedEntity info) {
        if (info == null) {
            return;
        }

        if (isMovingFleshEntity(info.id, info.name)) {
            addCause(dimension, "Moving Flesh desaparecio", info.id, info.name);
        }

        if (isAdaptedEntity(info.id, info.name)) {
            addCause(dimension, "Adapted desaparecio", info.id, info.name);
        }

        if (info.itemCount > 0 && hasCystNear(world, info.posX, info.posY, info.posZ, 8.0)) {
            addCause(dimension, "Cyst consumio item", "cyst", "Cyst", info.itemCount * 2);
        }
    }

    /**
     * Linear scan of the world's entity list that stops at the first cyst; tryConsumeCystItems
     * only reaches it when no recent cause mentions a cyst.
     */
    private static boolean hasCystInWorld(WorldServer world) {
        if (world == null) {
            return false;
        }

        for (Object obj : world.field_72996_f) {
            if (!(obj instanceof Entity)) {
                continue;
            }

            Entity entity = (Entity) obj;
            String id = getEntityId(entity);
            String displayName = getEntityDisplayName(entity);

            if (isCystEntity(id, displayName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan for a beckon or node entity, used by tryConsumeInfestedBlocks when no recent cause
     * supplies that context.
     */
    private static boolean hasBeckonOrNodeInWorld(WorldServer world) {
        if (world == null) {
            return false;
        }

        for (Object obj : world.field_72996_f) {
            if (!(obj instanceof Entity)) {
                continue;
            }

            Entity entity = (Entity) obj;
            String id = getEntityId(entity);
            String displayName = getEntityDisplayName(entity);

            if (isBeckonOrNodeEntity(id, displayName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares squared 3D distances with the radius squared, avoiding square roots; with radius 8
     * an entity 7 blocks away on each of two axes (98 > 64) is out of range.
     */
    private static boolean hasCystNear(WorldServer world, double x, double y, double z, double radius) {
        if (world == null) {
            return false;
        }

        double radiusSq = radius * radius;

        for (Object obj : world.field_72996_f) {
            if (!(obj instanceof Entity)) {
                continue;
            }

            Entity entity = (Entity) obj;
            String id = getEntityId(entity);
            String displayName = getEntityDisplayName(entity);

            if (!isCystEntity(id, displayName)) {
                continue;
            }

            double dx = entity.field_70165_t - x;
            double dy = entity.field_70163_u - y;
            double dz = entity.field_70161_v - z;

            if (dx * dx + dy * dy + dz * dz <= radiusSq) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sums the amount of every cause in the window whose text contains the token, in any order;
     * negative amounts count as 0, and texts mentioning appearances are not excluded. Three kills
     * recorded at amount 1 give 3.
     */
    private static int getRecentCauseAmount(int dimension, String token) {
        if (token == null) {
            return 0;
        }

        int total = 0;
        String lowerToken = token.toLowerCase();

        for (CauseCandidate cause : RECENT_CAUSES) {
            if (cause.dimension != dimension || globalTicks - cause.tick > CAUSE_WINDOW_TICKS) {
                continue;
            }

            if (cause.text == null) {
                continue;
            }

            String lower = cause.text.toLowerCase();
            if (lower.contains(lowerToken)) {
                total += Math.max(0, cause.amount);
            }
        }

        return total;
    }

    private static boolean hasRecentCauseIncludingSpawns(int dimension, String token) {
        return findRecentCauseIncludingSpawns(dimension, token) != null;
    }

    /**
     * Walks from the newest cause backwards, so the most recent match in the window is returned;
     * unlike hasRecentCause, texts mentioning appearances are not skipped.
     */
    private static CauseCandidate findRecentCauseIncludingSpawns(int dimension, String token) {
        if (token == null) {
            return null;
        }

        String lowerToken = token.toLowerCase();

        for (int i = RECENT_CAUSES.size() - 1; i >= 0; i--) {
            CauseCandidate cause = RECENT_CAUSES.get(i);

            if (cause.dimension != dimension) {
                continue;
            }

            if (globalTicks - cause.tick > CAUSE_WINDOW_TICKS) {
                continue;
            }

            if (cause.text == null) {
                continue;
            }

            String lower = cause.text.toLowerCase();
            if (lower.contains(lowerToken)) {
                return cause;
            }
        }

        return null;
    }

    /**
     * Busca una causa reciente que pueda explicar un cambio de puntos.
     * Las apariciones no cuentan como causa.
     */
    private static CauseCandidate findRelevantRecentContext(int dimension, int difference) {
        // Walks from the oldest cause forwards, so the earliest relevant cause in the window is
        // returned, the opposite order to findRecentCauseIncludingSpawns.
        for (CauseCandidate cause : RECENT_CAUSES) {
            if (cause.dimension != dimension) {
                continue;
            }

            if (globalTicks - cause.tick > CAUSE_WINDOW_TICKS) {
                continue;
            }

            if (!isRelevantContextForPointChange(cause.text, difference)) {
                continue;
            }

            return cause;
        }

        return null;
    }

    /**
     * Appearance texts never qualify. For a gain the text must mention a kill, sleep, cyst,
     * dispatcher, nidus, assimilation or infestation; for a drop a parasite block, lure, carcass
     * or parasite death; a difference of 0 never qualifies.
     */
    private static boolean isRelevantContextForPointChange(String text, int difference) {
        if (text == null) {
            return false;
        }

        String lower = text.toLowerCase();

        if (lower.contains("aparecio")
                || lower.contains("aparicion")) {
            return false;
        }

        if (difference > 0) {
            return lower.contains("mato mob")
                    || lower.contains("dorm")
                    || lower.contains("cyst")
                    || lower.contains("dispatcher")
                    || lower.contains("nidus")
                    || lower.contains("asimil")
                    || lower.contains("infest");
        }

        if (difference < 0) {
            return lower.contains("bloque parasitario")
                    || lower.contains("bloque infestado")
                    || lower.contains("lure")
                    || lower.contains("carcass")
                    || lower.contains("parasito muerto")
                    || lower.contains("muerte de parasito")
                    || lower.contains(" murio");
        }

        return false;
    }

    /**
     * True when a cause in the window, other than an appearance text, contains the token; token
     * and text are both lower-cased before comparing.
     */
    private static boolean hasRecentCause(int dimension, String token) {
        if (token == null) {
            return false;
        }

        String lowerToken = token.toLowerCase();

        for (CauseCandidate cause : RECENT_CAUSES) {
            if (cause.dimension != dimension) {
                continue;
            }

            if (globalTicks - cause.tick > CAUSE_WINDOW_TICKS) {
                continue;
            }

            if (cause.text == null) {
                continue;
            }

            String lower = cause.text.toLowerCase();

            if (lower.contains("aparecio") || lower.contains("aparicion")) {
                continue;
            }

            if (lower.contains(lowerToken)) {
                return true;
            }
        }

        return false;
    }

    private static boolean looksLikeVectorGain(int value) {
        // Los aumentos grandes se tratan como crecimiento de vector.
        return value >= 1000;
    }

    private static boolean looksLikeSleepGain(int value, Integer phase) {
        if (phase == null) {
            return false;
        }

        int expected = getSleepGainForPhase(phase);
        return expected > 0 && value == expected;
    }

    /**
     * Per-phase value that tryConsumeSleepGain claims once after a night skip; phases outside 0 to
     * 10 give -1, which that step treats as no match.
     */
    private static int getSleepGainForPhase(int phase) {
        switch (phase) {
            case 0:
                return 3;
            case 1:
                return 10;
            case 2:
                return 25;
            case 3:
                return 50;
            case 4:
                return 100;
            case 5:
                return 2500;
            case 6:
                return 42500;
            case 7:
                return 62500;
            case 8:
                return 75000;
            case 9:
                return 90000;
            case 10:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * Per-phase step size for tryConsumeVectorGain. Phase 10 returns 0 and unknown phases -1, both
     * of which end that step without claiming anything; the largest value still fits in an int.
     */
    private static int getVectorGainForPhase(int phase) {
        switch (phase) {
            case 0:
                return 100;
            case 1:
                return 200;
            case 2:
                return 600;
            case 3:
                return 3500;
            case 4:
                return 25000;
            case 5:
                return 500000;
            case 6:
                return 3000000;
            case 7:
                return 50000000;
            case 8:
                return 100000000;
            case 9:
                return 150000000;
            case 10:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Checks the phase's own carcass value first and then the fixed list, so a matching size
     * counts whatever the phase; a null phase relies on the list alone.
     */
    private static boolean looksLikeCarcassValue(int value, Integer phase) {
        if (phase != null) {
            int expected = getCarcassValueForPhase(phase);
            if (expected > 0 && value == expected) {
                return true;
            }
        }

        return value == 10
                || value == 20
                || value == 50
                || value == 500
                || value == 4000
                || value == 80000
                || value == 350000
                || value == 6250000
                || value == 50000000
                || value == 72000000;
    }

    /**
     * Per-phase carcass values; phase 0 and any phase outside 1 to 10 give -1.
     */
    private static int getCarcassValueForPhase(int phase) {
        switch (phase) {
            case 1:
                return 10;
            case 2:
                return 20;
            case 3:
                return 50;
            case 4:
                return 500;
            case 5:
                return 4000;
            case 6:
                return 80000;
            case 7:
                return 350000;
            case 8:
                return 6250000;
            case 9:
                return 50000000;
            case 10:
                return 72000000;
            default:
                return -1;
        }
    }

    /**
     * Drops of exactly 2, 3 or 4 points are read as infested block losses by guessNegativeCause.
     */
    private static boolean looksLikeInfestedBlockLoss(int value) {
        return value == 2
                || value == 3
                || value == 4;
    }

    private static boolean isMultipleOf(int value, int divisor) {
        return divisor > 0 && value > 0 && value % divisor == 0;
    }

    private static String phaseSuffix(Integer phase) {
        if (phase == null) {
            return "";
        }

        return " fase " + phase;
    }

    private static boolean looksLikeParasiteDeathReduction(int value) {
        // Valores conocidos de reduccion por muerte de parasitos.
        return value == 1
                || value == 5
                || value == 10
                || value == 15
                || value == 150
                || value == 200
                || value == 1000
                || value == 20000
                || value == 30000
                || value == 45000;
    }

    /**
     * Any registry id containing 'srparasites' counts, so every block of that namespace is treated
     * as parasitic; the callers pass lower-cased ids.
     */
    private static boolean looksLikeInfestedBlock(String blockId) {
        return blockId != null && blockId.contains("srparasites");
    }

    /**
     * A null id counts as affecting points. The id is shortened and lower-cased before the
     * comparison, so 'srparasites:Rupter' is excluded as well.
     */
    private static boolean canParasiteDeathAffectPoints(String entityId) {
        if (entityId == null) {
            return true;
        }

        String id = shortRegistryId(entityId).toLowerCase();

        // La muerte de rupter y buglin no afecta los puntos.
        return !id.equals("rupter") && !id.equals("buglin");
    }

    /**
     * Spawns of ids equal to 'gore' or 'wave', or containing 'toxicgas', 'toxic_gas' or 'remain'
     * after shortening and lower-casing, are neither logged nor used as causes.
     */
    private static boolean shouldHideSpawnLog(String entityId) {
        if (entityId == null) {
            return false;
        }

        String id = shortRegistryId(entityId).toLowerCase();

        return id.equals("gore")
                || id.equals("wave")
                || id.equals("toxicgas")
                || id.equals("toxic_gas")
                || id.equals("toxicgascloud")
                || id.equals("toxic_gas_cloud")
                || id.equals("remain")
                || id.equals("remains")
                || id.contains("toxicgas")
                || id.contains("toxic_gas")
                || id.contains("remain");
    }

    /**
     * Lower-cased registry id of the stack in the hand that raised the event, or '' when there is
     * no player, hand, stack or id, so the contains checks downstream never see null.
     */
    private static String getHeldItemId(PlayerInteractEvent event) {
        if (event.getEntityPlayer() == null || event.getHand() == null) {
            return "";
        }

        ItemStack stack = event.getEntityPlayer().func_184586_b(event.getHand());

        if (stack == null || stack.func_190926_b() || stack.func_77973_b() == null) {
            return "";
        }

        ResourceLocation id = stack.func_77973_b().getRegistryName();

        if (id == null) {
            return "";
        }

        return id.toString().toLowerCase();
    }

    /**
     * True whenever 'cyst' appears anywhere in the combined id and name key, as a whole token or
     * inside a longer word.
     */
    private static boolean isCystEntity(String id, String name) {
        String key = normalizeEntityKey(id, name);

        return hasToken(key, "cyst")
                || key.contains("cyst");
    }

    /**
     * Matches 'moving_flesh' or both words anywhere in the key, so a display name 'Moving Flesh'
     * is found even when the id differs.
     */
    private static boolean isMovingFleshEntity(String id, String name) {
        String key = normalizeEntityKey(id, name);

        return key.contains("moving_flesh")
                || (key.contains("moving") && key.contains("flesh"));
    }

    /**
     * A key starting with 'pri_' or containing 'primitive' or any listed id fragment counts; since
     * the id comes first in the key, a parasite id such as 'pri_reeker' produces a key starting
     * with 'pri_'.
     */
    private static boolean isPrimitiveEntity(String id, String name) {
        String key = normalizeEntityKey(id, name);

        return key.startsWith("pri_")
                || key.contains("primitive")
                || key.contains("pri_arachnida")
                || key.contains("pri_bolster")
                || key.contains("pri_burrower")
                || key.contains("pri_devourer")
                || key.contains("pri_longarms")
                || key.contains("pri_manducater")
                || key.contains("pri_reeker")
                || key.contains("pri_summoner")
                || key.contains("pri_tozoon")
                || key.contains("pri_vermin")
                || key.contains("pri_viscera")
                || key.contains("pri_yelloweye");
    }

    /**
     * Same pattern for Adapted entities: a key starting with 'ada_' or containing 'adapted'.
     */
    private static boolean isAdaptedEntity(String id, String name) {
        String key = normalizeEntityKey(id, name);

        return key.startsWith("ada_")
                || key.contains("adapted");
    }

    /**
     * 'beckon' and 'nexus' match anywhere, while 'node' must be a whole underscore-separated
     * token, so 'beckon_node' matches through 'beckon' and a key like 'nodes' does not match
     * through 'node'.
     */
    private static boolean isBeckonOrNodeEntity(String id, String name) {
        String key = normalizeEntityKey(id, name);

        return key.contains("beckon")
                || key.contains("nexus")
                || hasToken(key, "node");
    }

    /**
     * Joins id and name with a space, lower-cases them, turns every character other than a-z and
     * 0-9 into '_', collapses runs of '_' and trims them from both ends. Example: id 'pri_reeker'
     * and name 'Primitive Reeker' give 'pri_reeker_primitive_reeker'.
     */
    private static String normalizeEntityKey(String id, String name) {
        String raw = (id == null ? "" : id)
                + " "
                + (name == null ? "" : name);

        String lower = raw.toLowerCase();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);

            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                builder.append(c);
            } else {
                builder.append('_');
            }
        }

        String result = builder.toString();

        while (result.contains("__")) {
            result = result.replace("__", "_");
        }

        if (result.startsWith("_")) {
            result = result.substring(1);
        }

        if (result.endsWith("_")) {
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Pads both sides with '_' so the token must sit between separators or at an end: 'node' is
     * found in 'node', 'x_node' and 'x_node_y' but not in 'nodes'.
     */
    private static boolean hasToken(String key, String token) {
        if (key == null || token == null || token.length() == 0) {
            return false;
        }

        String padded = "_" + key + "_";
        return padded.contains("_" + token + "_");
    }

    /**
     * Needs both the 'srparasites' namespace text and 'lure' or 'carcass' in the id; the empty id
     * getHeldItemId returns for no item never matches.
     */
    private static boolean looksLikeLureOrCarcass(String id) {
        if (id == null) {
            return false;
        }

        String lower = id.toLowerCase();
        return lower.contains("srparasites") && (lower.contains("lure") || lower.contains("carcass"));
    }

    /**
     * An entity counts as a parasite only when a ResourceLocation is found for it and its
     * func_110624_b part equals 'srparasites'; null entities and entities without an id never
     * count.
     */
    private static boolean isSRPEntity(Entity entity) {
        if (entity == null) {
            return false;
        }

        ResourceLocation id = EntityList.func_191301_a(entity);

        if (id == null) {
            return false;
        }

        return "srparasites".equals(id.func_110624_b());
    }

    /**
     * Returns 'desconocido' for null, the class's simple name when no ResourceLocation is found,
     * only the func_110623_a part for srparasites ids, and the full id text otherwise; the
     * name-matching helpers rely on this shortened form for parasites.
     */
    private static String getEntityId(Entity entity) {
        if (entity == null) {
            return "desconocido";
        }

        ResourceLocation id = EntityList.func_191301_a(entity);

        if (id == null) {
            return entity.getClass().getSimpleName();
        }

        if ("srparasites".equals(id.func_110624_b())) {
            return id.func_110623_a();
        }

        return id.toString();
    }

    /**
     * The prefix test ignores case but the rest keeps its original case: 'SRParasites:Cyst' gives
     * 'Cyst'. Ids from other namespaces are returned unchanged.
     */
    private static String shortRegistryId(String id) {
        if (id == null) {
            return "";
        }

        String lower = id.toLowerCase();

        if (lower.startsWith("srparasites:")) {
            return id.substring("srparasites:".length());
        }

        return id;
    }

    /**
     * Coordinates are cast to int, which truncates toward zero, so x = -3.7 prints as -3 rather
     * than -4.
     */
    private static String pos(Entity entity) {
        return "("
                + (int) entity.field_70165_t + ", "
                + (int) entity.field_70163_u + ", "
                + (int) entity.field_70161_v
                + ")";
    }

    /**
     * A null block position prints as '(?, ?, ?)' instead of failing.
     */
    private static String pos(BlockPos pos) {
        if (pos == null) {
            return "(?, ?, ?)";
        }

        return "("
                + pos.func_177958_n() + ", "
                + pos.func_177956_o() + ", "
                + pos.func_177952_p()
                + ")";
    }

    /**
     * Falls back from the dimension type's func_186065_b name to the save folder and finally to
     * 'Dim <id>'; exceptions from the first two are swallowed so a missing name never stops a log
     * entry.
     */
    private static String getDimensionName(World world) {
        if (world == null || world.field_73011_w == null) {
            return "";
        }

        try {
            String dimensionType = world.field_73011_w.func_186058_p().func_186065_b();

            if (dimensionType != null && dimensionType.trim().length() > 0) {
                return dimensionType.trim();
            }
        } catch (Exception ignored) {
        }

        try {
            String saveFolder = world.field_73011_w.getSaveFolder();

            if (saveFolder != null && saveFolder.trim().length() > 0) {
                return saveFolder.trim();
            }
        } catch (Exception ignored) {
        }

        return "Dim " + world.field_73011_w.getDimension();
    }

    /**
     * Falls back from the display text to func_70005_c_ and then to the shortened entity id; blank
     * strings count as missing and exceptions are swallowed.
     */
    private static String getEntityDisplayName(Entity entity) {
        if (entity == null) {
            return "desconocido";
        }

        try {
            String displayName = entity.func_145748_c_().func_150260_c();

            if (displayName != null && displayName.trim().length() > 0) {
                return displayName.trim();
            }
        } catch (Exception ignored) {
        }

        try {
            String name = entity.func_70005_c_();

            if (name != null && name.trim().length() > 0) {
                return name.trim();
            }
        } catch (Exception ignored) {
        }

        return shortRegistryId(getEntityId(entity));
    }

    /**
     * Returns the cached object for the world, otherwise searches the storage from func_175693_T
     * and then getPerWorldStorage for an instance of the save data class. Only a found object is
     * cached, so a world without one is searched again on every call, and a failure to load the
     * class prints a stack trace on each call.
     */
    private static Object findSRPSaveData(World world) {
        if (world == null) {
            return null;
        }

        Object cached = SRP_DATA_CACHE.get(world);

        if (cached != null) {
            return cached;
        }

        try {
            if (srpSaveDataClass == null) {
                srpSaveDataClass = Class.forName("com.dhanantry.scapeandrunparasites.world.SRPSaveData");
            }

            Object data = findSRPSaveDataInStorage(world.func_175693_T(), srpSaveDataClass);

            if (data == null) {
                data = findSRPSaveDataInStorage(world.getPerWorldStorage(), srpSaveDataClass);
            }

            if (data != null) {
                SRP_DATA_CACHE.put(world, data);
            }

            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads every Map-typed field declared by the storage's class and returns the first value that
     * is an instance of the save data class; with several instances, the map's iteration order
     * decides which one is returned.
     */
    private static Object findSRPSaveDataInStorage(MapStorage storage, Class<?> srpSaveDataClass) {
        if (storage == null) {
            return null;
        }

        try {
            Field[] fields = storage.getClass().getDeclaredFields();

            for (Field field : fields) {
                if (!Map.class.isAssignableFrom(field.getType())) {
                    continue;
                }

                field.setAccessible(true);

                Object value = field.get(storage);

                if (!(value instanceof Map)) {
                    continue;
                }

                Map<?, ?> map = (Map<?, ?>) value;

                for (Object key : map.keySet()) {
                    Object data = map.get(key);

                    if (srpSaveDataClass.isInstance(data)) {
                        return data;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Busca objetos de SavedData cuya clave o clase se relaciona con vectores,
     * en el almacenamiento global y en el del mundo.
     */
    private static List<Object> findVectorSaveDataObjects(World world) {
        // The func_175693_T storage is searched first, then getPerWorldStorage; nothing is cached
        // here, so readVectors repeats this scan on each uncached read.
        List<Object> result = new ArrayList<>();

        if (world == null) {
            return result;
        }

        collectVectorSaveDataObjects(world.func_175693_T(), result);
        collectVectorSaveDataObjects(world.getPerWorldStorage(), result);

        return result;
    }

    /**
     * An entry is collected when its key text or its class name passes isVectorRelatedName; an
     * exception ends the scan of this storage silently, keeping what was collected so far.
     */
    private static void collectVectorSaveDataObjects(MapStorage storage, List<Object> result) {
        if (storage == null || result == null) {
            return;
        }

        try {
            Field[] fields = storage.getClass().getDeclaredFields();

            for (Field field : fields) {
                if (!Map.class.isAssignableFrom(field.getType())) {
                    continue;
                }

                field.setAccessible(true);

                Object value = field.get(storage);

                if (!(value instanceof Map)) {
                    continue;
                }

                Map<?, ?> map = (Map<?, ?>) value;

                for (Object key : map.keySet()) {
                    Object data = map.get(key);

                    if (data == null) {
                        continue;
                    }

                    String keyText = key == null ? "" : String.valueOf(key);
                    String className = data.getClass().getName();

                    if (!isVectorRelatedName(keyText)
                            && !isVectorRelatedName(className)) {
                        continue;
                    }

                    result.add(data);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Gathers vectors from sources in a fixed order: the save data's methods, its fields, its
     * parallel coordinate fields, other vector-related saved data, then the text output of the
     * srpvectors viewall command. addVector keeps only the first vector per dimension and integer
     * x, z cell, so earlier sources win for a spot. The cache keeps its own copy of the result.
     */
    private static List<SRPVectorData> readVectors(Object srpData, WorldServer world, int dimension) {
        if (!SRPCompatibility.supportsVectors()) {
            return new ArrayList<>();
        }

        ensureVectorConfigLoaded();

        Integer lastReadTick = LAST_VECTOR_READ_TICK.get(dimension);
        List<SRPVectorData> cached = LAST_VECTORS_BY_DIMENSION.get(dimension);

        // Within 20 ticks of the last read, a copy of the cached list is returned so callers
        // cannot change the cached list.
        if (lastReadTick != null
                && cached != null
                && globalTicks - lastReadTick < 20) {
            return new ArrayList<>(cached);
        }

        List<SRPVectorData> vectors = new ArrayList<>();
        Set<String> uniqueKeys = new LinkedHashSet<>();

        readVectorsFromPossibleMethods(srpData, world, dimension, vectors, uniqueKeys);
        readVectorsFromPossibleFields(srpData, world, dimension, vectors, uniqueKeys);
        readVectorsFromParallelFields(srpData, world, dimension, vectors, uniqueKeys);

        // Other saved-data objects that look vector related are searched the same three ways; the
        // save data object itself is skipped since it was just read.
        List<Object> extraSources = findVectorSaveDataObjects(world);

        for (Object source : extraSources) {
            if (source == null || source == srpData) {
                continue;
            }

            readVectorsFromPossibleMethods(source, world, dimension, vectors, uniqueKeys);
            readVectorsFromPossibleFields(source, world, dimension, vectors, uniqueKeys);
            readVectorsFromParallelFields(source, world, dimension, vectors, uniqueKeys);
        }

        // Respaldo final: lee la salida del comando srpvectors viewall.
        readVectorsFromCommand(world, dimension, vectors, uniqueKeys);

        LAST_VECTOR_READ_TICK.put(dimension, globalTicks);
        LAST_VECTORS_BY_DIMENSION.put(dimension, new ArrayList<>(vectors));

        return vectors;
    }

    /**
     * Runs the command through a capturing sender, parses each captured message on its own and
     * then the joined text once more; vectors found by both passes are dropped as duplicates
     * through uniqueKeys. A command that throws ends the attempt without vectors.
     */
    private static void readVectorsFromCommand(WorldServer world, int dimension, List<SRPVectorData> vectors, Set<String> uniqueKeys) {
        if (world == null) {
            return;
        }

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();

        if (server == null || server.func_71187_D() == null) {
            return;
        }

        VectorCommandCaptureSender sender = new VectorCommandCaptureSender(server, world);

        try {
            server.func_71187_D().func_71556_a(sender, "srpvectors viewall");
        } catch (Exception ignored) {
            return;
        }

        List<String> messages = sender.getMessages();

        if (messages.isEmpty()) {
            return;
        }

        StringBuilder allText = new StringBuilder();

        for (String message : messages) {
            if (message == null) {
                continue;
            }

            addVectorsFromCommandText(message, world, dimension, vectors, uniqueKeys);

            if (allText.length() > 0) {
                allText.append('\n');
            }
            allText.append(message);
        }

        addVectorsFromCommandText(allText.toString(), world, dimension, vectors, uniqueKeys);
    }

    /**
     * Each bracketed part with at least five numbers is read as x, y, z, health and radius in that
     * order; '[120, 64, -300, 50, 150]' gives a vector at 120, 64, -300 with health 50 and radius
     * 150. Only when no bracket part was usable is the whole text tried as one labelled or
     * positional line.
     */
    private static void addVectorsFromCommandText(String text, WorldServer world, int dimension, List<SRPVectorData> vectors, Set<String> uniqueKeys) {
        if (text == null) {
            return;
        }

        boolean parsedBracketEntry = false;
        Pattern bracketPattern = Pattern.compile("\\[([^\\]]+)\\]");
        Matcher bracketMatcher = bracketPattern.matcher(text);

        while (bracketMatcher.find()) {
            String entryText = bracketMatcher.group(1);
            List<Double> numbers = extractNumbersFromText(entryText);

            if (numbers.size() < 5) {
                continue;
            }

            double x = numbers.get(0);
            double y = numbers.get(1);
            double z = numbers.get(2);
            double health = numbers.get(3);
            double radius = numbers.get(4);

            if (!isReasonableCoordinate(x) || !isReasonableCoordinate(z)) {
                continue;
            }

            addVector(
                    vectors,
                    uniqueKeys,
                    new SRPVectorData(
                            dimension,
                            vectors.size(),
                            x,
                            y,
                            z,
                            sanitizeRadius(radius),
                            health
                    )
            );

            parsedBracketEntry = true;
        }

        if (parsedBracketEntry) {
            return;
        }

        SRPVectorData vector = tryParseVectorCommandLine(text, world, dimension, vectors.size());

        if (vector != null) {
            addVector(vectors, uniqueKeys, vector);
        }
    }

    // VECTOR COMMAND LINE
    private static SRPVectorData tryParseVectorCommandLine(String text, WorldServer world, int dimension, int index) {
        // Needs a vector-like word or a bracket list first. Labelled values (x=, radius: and
        // similar) take priority; otherwise numbers are used by position. Example: 'Vector 1: 120
        // 70 -45 300 200' yields six numbers, the small leading 1 is skipped, and x=120, y=70,
        // z=-45, health=300, radius=200. A missing y comes from getGroundY and a missing radius
        // from the configured default.
        if (text == null) return null;

        String lower = text.toLowerCase();
        List<Double> nums = extractNumbersFromText(text);

        boolean hasListFormat =
                (lower.contains("->") || lower.contains("[")) &&
                lower.contains("]") &&
                nums.size() >= 5;

        boolean hasVectorWords =
                hasListFormat ||
                lower.contains("vector") ||
                lower.contains("eiv") ||
                lower.contains("pos") ||
                lower.contains("radius") ||
                lower.contains("radio") ||
                lower.contains("health") ||
                lower.contains("vida");

        if (!hasVectorWords) return null;

        Double x = readLabeledNumber(text, new String[] {"x", "posx", "pos x", "coordx", "coord x", "centerx", "center x"});
        Double y = readLabeledNumber(text, new String[] {"y", "posy", "pos y", "coordy", "coord y", "centery", "center y"});
        Double z = readLabeledNumber(text, new String[] {"z", "posz", "pos z", "coordz", "coord z", "centerz", "center z"});
        Double radius = readLabeledNumber(text, new String[] {"radius", "radio", "range", "rango", "size", "tamano", "tama\u00f1o", "area", "r"});
        Double health = readLabeledNumber(text, new String[] {"health", "heatlh", "life", "vida", "hp"});

        if ((x == null || z == null) && nums.size() >= 3) {
            int offset = 0;

            // Con seis o más números, se omite un primer valor pequeño (|v| <= 10)
            if (nums.size() >= 6 && Math.abs(nums.get(0)) <= 10) {
                offset = 1;
            }

            if (nums.size() - offset >= 3) {
                x = nums.get(offset);
                y = nums.get(offset + 1);
                z = nums.get(offset + 2);

                if (nums.size() - offset >= 5) {
                    if (health == null) health = nums.get(offset + 3);
                    if (radius == null) radius = nums.get(offset + 4);
                } else if (nums.size() - offset >= 4) {
                    if (radius == null) radius = nums.get(offset + 3);
                }
            }
        }

        if (x == null || z == null) return null;

        if (!isReasonableCoordinate(x) || !isReasonableCoordinate(z)) return null;

        double finalY;

        if (y != null) {
            finalY = y;
        } else {
            finalY = getGroundY(world, x, z);
        }

        double finalRadius;

        if (radius != null) {
            finalRadius = sanitizeRadius(radius);
        } else {
            finalRadius = configDefaultEIVRadius;
        }

        double finalHealth = -1.0;

        if (health != null) {
            finalHealth = health;
        }

        return new SRPVectorData(dimension, index, x, finalY, z, finalRadius, finalHealth);
    }

    /**
     * Returns the number after the first listed label that appears at the start or after a
     * non-alphanumeric character and is followed by ':' or '=', ignoring case; 'x: 3' matches 'x',
     * while 'max: 3' does not because the 'x' follows a letter. Names are tried in list order.
     */
    private static Double readLabeledNumber(String text, String[] names) {
        if (text == null || names == null) return null;

        for (String name : names) {
            if (name == null || name.length() == 0) continue;

            String pattern =
                    "(?i)(?:^|[^a-z0-9])" +
                    java.util.regex.Pattern.quote(name) +
                    "\\s*[:=]\\s*(-?\\d+(?:\\.\\d+)?)";

            java.util.regex.Pattern p = java.util.regex.Pattern.compile(pattern);
            java.util.regex.Matcher m = p.matcher(text);

            if (m.find()) {
                try {
                    return Double.parseDouble(m.group(1));
                } catch (Exception ignored) { }
            }
        }

        return null;
    }

    /**
     * Collects up to 32 integers or dot-decimal numbers with an optional minus sign, in text
     * order; a comma decimal such as '1,5' yields 1 and 5.
     */
    private static List<Double> extractNumbersFromText(String text) {
        List<Double> result = new ArrayList<Double>();
        if (text == null) return result;

        java.util.regex.Pattern p = java.util.regex.Pattern.compile("-?\\d+(?:\\.\\d+)?");
        java.util.regex.Matcher m = p.matcher(text);

        while (m.find() && result.size() < 32) {
            try {
                result.add(Double.parseDouble(m.group()));
            } catch (Exception ignored) { }
        }

        return result;
    }

    /**
     * Command sender used to run srpvectors commands from code: every ITextComponent passed to
     * func_145747_a is stored as plain text in messages, which the caller reads once the command
     * returns. Without a player it reports the name 'SRPLogger', BlockPos.field_177992_a and a
     * zero Vec3d; with one, those come from the player.
     */
    private static class VectorCommandCaptureSender implements ICommandSender {

        private final MinecraftServer server;
        private final WorldServer world;
        private final EntityPlayerMP player;
        private final List<String> messages = new ArrayList<String>();

        private VectorCommandCaptureSender(MinecraftServer server, WorldServer world) {
            this(server, world, null);
        }

        private VectorCommandCaptureSender(MinecraftServer server, WorldServer world, EntityPlayerMP player) {
            this.server = server;
            this.world = world;
            this.player = player;
        }

        public List<String> getMessages() {
            return messages;
        }

        @Override
        public String func_70005_c_() {
            return player != null ? player.func_70005_c_() : "SRPLogger";
        }

        @Override
        public ITextComponent func_145748_c_() {
            return new TextComponentString(func_70005_c_());
        }

        @Override
        public void func_145747_a(ITextComponent component) {
            // Text extraction is tried first; if it throws, the component's toString is stored
            // instead, so no message is lost.
            if (component == null) return;

            try {
                messages.add(component.func_150260_c());
            } catch (Exception e) {
                messages.add(component.toString());
            }
        }

        @Override
        public boolean func_70003_b(int permissionLevel, String commandName) {
            return true;
        }

        @Override
        public net.minecraft.util.math.BlockPos func_180425_c() {
            return player != null ? player.func_180425_c() : net.minecraft.util.math.BlockPos.field_177992_a;
        }

        @Override
        public net.minecraft.util.math.Vec3d func_174791_d() {
            return player != null ? player.func_174791_d() : new net.minecraft.util.math.Vec3d(0.0D, 0.0D, 0.0D);
        }

        @Override
        public net.minecraft.world.World func_130014_f_() {
            if (world != null) return world;
            return player != null ? player.field_70170_p : null;
        }

        @Override
        public net.minecraft.entity.Entity func_174793_f() {
            return player;
        }

        @Override
        public boolean func_174792_t_() {
            return false;
        }

        @Override
        public void func_174794_a(net.minecraft.command.CommandResultStats.Type type, int value) {
            // No necesario
        }

        @Override
        public MinecraftServer func_184102_h() {
            return server;
        }
    }

    // Lectura de Vectores
    @SuppressWarnings("rawtypes")
    private static void readVectorsFromPossibleMethods(Object srpData, WorldServer world, int dimension, List<SRPVectorData> vectors, Set<String> seen) {
        // Invokes methods whose names look vector related and pass isSafeVectorReadMethod, with no
        // argument, the dimension, the world, or the world and dimension in either order; other
        // signatures are skipped. Whatever a call returns goes to extractVectorsFromContainer, and
        // an exception from one method is ignored so the rest still run.
        if (srpData == null) return;

        for (Method method : getAllMethods(srpData.getClass())) {
            String methodName = method.getName();

            if (!isVectorRelatedName(methodName)) continue;
            if (!isSafeVectorReadMethod(methodName)) continue;

            Class<?>[] params = method.getParameterTypes();
            if (params.length > 2) continue;

            try {
                method.setAccessible(true);
                Object result = null;

                if (params.length == 0) {
                    result = method.invoke(srpData);
                } else if (params.length == 1) {
                    if (isIntLike(params[0])) {
                        Object arg = makeIntLikeArgument(params[0], dimension);
                        if (arg == null) continue;
                        result = method.invoke(srpData, arg);
                    } else if (World.class.isAssignableFrom(params[0])) {
                        result = method.invoke(srpData, world);
                    } else {
                        continue;
                    }
                } else if (params.length == 2) {
                    if (World.class.isAssignableFrom(params[0]) && isIntLike(params[1])) {
                        Object arg = makeIntLikeArgument(params[1], dimension);
                        if (arg == null) continue;
                        result = method.invoke(srpData, world, arg);
                    } else if (isIntLike(params[0]) && World.class.isAssignableFrom(params[1])) {
                        Object arg = makeIntLikeArgument(params[0], dimension);
                        if (arg == null) continue;
                        result = method.invoke(srpData, arg, world);
                    } else {
                        continue;
                    }
                }

                extractVectorsFromContainer(result, methodName, world, dimension, vectors, seen, 0);
            } catch (Exception ignored) { }
        }
    }

    @SuppressWarnings("rawtypes")
    private static void readVectorsFromPossibleFields(Object srpData, WorldServer world, int dimension, List<SRPVectorData> vectors, Set<String> seen) {
        // Hands every vector-related field in the class hierarchy, inherited private ones
        // included, to extractVectorsFromContainer; a field that cannot be read is skipped.
        if (srpData == null) return;

        Class<?> current = srpData.getClass();

        while (current != null) {
            Field[] fields = current.getDeclaredFields();

            for (Field field : fields) {
                String fieldName = field.getName();

                if (!isVectorRelatedName(fieldName)) continue;

                try {
                    field.setAccessible(true);
                    Object value = field.get(srpData);
                    extractVectorsFromContainer(value, fieldName, world, dimension, vectors, seen, 0);
                } catch (Exception ignored) { }
            }

            current = current.getSuperclass();
        }
    }

    @SuppressWarnings("rawtypes")
    private static void readVectorsFromParallelFields(Object srpData, WorldServer world, int dimension, List<SRPVectorData> vectors, Set<String> seen) {
        if (srpData == null) return;

        List<Double> xs = null;
        List<Double> ys = null;
        List<Double> zs = null;
        List<Double> radii = null;
        List<Double> healths = null;

        Class<?> current = srpData.getClass();

        while (current != null) {
            Field[] fields = current.getDeclaredFields();

            for (Field field : fields) {
                String fieldName = field.getName();
                if (!isVectorRelatedName(fieldName)) continue;

                try {
                    field.setAccessible(true);
                    Object value = field.get(srpData);

                    List<Double> nums = extractNumberListForDimension(value, dimension);
                    if (nums == null || nums.isEmpty()) continue;

                    String normalized = normalizeName(fieldName);

                    if (isVectorXName(normalized)) {
                        xs = nums;
                    } else if (isVectorYName(normalized)) {
                        ys = nums;
                    } else if (isVectorZName(normalized)) {
                        zs = nums;
                    } else if (isVectorRadiusName(normalized)) {
                        radii = nums;
                    } else if (isVectorHealthName(normalized)) {
                        healths = nums;
                    }
                } catch (Exception ignored) { }
            }

            current = current.getSuperclass();
        }

        if (xs == null || zs == null) return;

        int count = Math.min(xs.size(), zs.size());

        for (int i = 0; i < count; i++) {
            double x = xs.get(i);
            double z = zs.get(i);

            double y;
            if (ys != null && i < ys.size()) {
                y = ys.get(i);
            } else {
                y = getGroundY(world, x, z);
            }

            double radius;
            if (radii != null && i < radii.size()) {
                radius = radii.get(i);
            } else {
                radius = configDefaultEIVRadius;
            }

            double health;
            if (healths != null && i < healths.size()) {
                health = healths.get(i);
            } else {
                health = -1.0;
            }

            addVector(vectors, seen, new SRPVectorData(dimension, vectors.size(), x, y, z, sanitizeRadius(radius), health));
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void extractVectorsFromContainer(Object container, String sourceName, WorldServer world, int dimension, List<SRPVectorData> vectors, Set<String> seen, int depth) {
        if (container == null || depth > 5) return;

        if (isSimpleVectorValue(container)) return;

        SRPVectorData direct = tryCreateVectorFromObject(container, world, dimension, vectors.size());
        if (direct != null) {
            addVector(vectors, seen, direct);
            return;
        }

        if (container instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) container;
            Object selected = getMapValueForDimension(map, dimension);

            if (selected != null) {
                extractVectorsFromContainer(selected, sourceName, world, dimension, vectors, seen, depth + 1);
            } else {
                int guard = 0;
                for (Object val : map.values()) {
                    extractVectorsFromContainer(val, sourceName, world, dimension, vectors, seen, depth + 1);
                    guard++;
                    if (guard >= 128) break;
                }
            }

            return;
        }

        if (container instanceof Iterable) {
            int guard = 0;
            for (Object value : (Iterable<?>) container) {
                extractVectorsFromContainer(value, sourceName, world, dimension, vectors, seen, depth + 1);
                guard++;
                if (guard >= 128) break;
            }
            return;
        }

        Class<?> clazz = container.getClass();

        if (clazz.isArray()) {
            int length = Math.min(Array.getLength(container), 128);
            for (int i = 0; i < length; i++) {
                extractVectorsFromContainer(Array.get(container, i), sourceName, world, dimension, vectors, seen, depth + 1);
            }
            return;
        }

        if (!isVectorRelatedName(sourceName) && !isVectorRelatedName(clazz.getName())) {
            return;
        }

        Class<?> current = clazz;

        while (current != null && depth < 4) {
            Field[] fields = current.getDeclaredFields();

            for (Field field : fields) {
                String fieldName = field.getName();

                if (!isVectorRelatedName(fieldName) && !isVectorRelatedName(field.getType().getName())) continue;

                try {
                    field.setAccessible(true);
                    Object value = field.get(container);

                    // A field pointing back at its own object is skipped to avoid an immediate
                    // loop.
                    if (value != container) {
                        extractVectorsFromContainer(value, fieldName, world, dimension, vectors, seen, depth + 1);
                    }
                } catch (Exception ignored) { }
            }

            current = current.getSuperclass();
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static SRPVectorData tryCreateVectorFromObject(Object obj, WorldServer world, int dimension, int index) {
        if (obj == null) return null;
        if (isSimpleVectorValue(obj)) return null;

        Double x = readVectorNumber(obj, new String[] {"x", "posx", "positionx", "coordx", "coordinatex", "centerx", "vectorx", "eivx"});
        Double z = readVectorNumber(obj, new String[] {"z", "posz", "positionz", "coordz", "coordinatez", "centerz", "vectorz", "eivz"});

        if (x == null || z == null) {
            if (obj instanceof net.minecraft.util.math.BlockPos) {
                net.minecraft.util.math.BlockPos pos = (net.minecraft.util.math.BlockPos) obj;
                x = (double) pos.func_177958_n();
                z = (double) pos.func_177952_p();
            }
        }

        if (x == null || z == null) return null;

        Double y = readVectorNumber(obj, new String[] {"y", "posy", "positiony", "coordy", "coordinatey", "centery", "vectory", "eivy"});

        Double radius = readVectorNumber(obj, new String[] {"radius", "range", "size", "area", "rad", "r", "vectorradius", "vectorsize", "eivradius", "eivsize"});

        Double health = readVectorNumber(obj, new String[] {"health", "life", "hp", "heatlh", "vectorhealth", "eivhealth", "eivlife"});

        double finalY;

        if (y != null) {
            finalY = y;
        } else {
            finalY = getGroundY(world, x, z);
        }

        double finalRadius;

        if (radius != null) {
            finalRadius = sanitizeRadius(radius);
        } else {
            finalRadius = configDefaultEIVRadius;
        }

        double finalHealth = -1.0;

        if (health != null) {
            finalHealth = health;
        }

        if (!isReasonableCoordinate(x) || !isReasonableCoordinate(z)) return null;

        return new SRPVectorData(dimension, index, x, finalY, z, finalRadius, finalHealth);
    }

    /**
     * Names are tried in the given order, each first as a method and then as a field, so 'x' is
     * preferred over 'posx' whichever kind of member holds it.
     */
    private static Double readVectorNumber(Object obj, String[] names) {
        if (obj == null) return null;

        for (String name : names) {
            Double fromMethod = readVectorNumberFromMethod(obj, name);
            if (fromMethod != null) return fromMethod;

            Double fromField = readVectorNumberFromField(obj, name);
            if (fromField != null) return fromField;
        }

        return null;
    }

    /**
     * A zero-argument method matches when its normalised name equals the wanted name or 'get' plus
     * it, so getPosX and posX both match 'posx'; the first result that reads as a number ends the
     * search.
     */
    private static Double readVectorNumberFromMethod(Object obj, String name) {
        String wanted = normalizeName(name);
        List<Method> methods = getAllMethods(obj.getClass());

        for (Method method : methods) {
            if (method.getParameterTypes().length != 0) continue;

            String methodName = method.getName();
            String normalized = normalizeName(methodName);

            if (!normalized.equals(wanted) && !normalized.equals("get" + wanted)) continue;

            try {
                method.setAccessible(true);
                Object result = method.invoke(obj);
                Double d = parseDoubleResult(result);
                if (d != null) return d;
            } catch (Exception ignored) { }
        }

        return null;
    }

    /**
     * Walks the class hierarchy for a field whose normalised name equals the wanted one; the first
     * readable numeric value wins.
     */
    private static Double readVectorNumberFromField(Object obj, String name) {
        String wanted = normalizeName(name);
        Class<?> current = obj.getClass();

        while (current != null) {
            Field[] fields = current.getDeclaredFields();

            for (Field field : fields) {
                String normalized = normalizeName(field.getName());
                if (!normalized.equals(wanted)) continue;

                try {
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    Double d = parseDoubleResult(value);
                    if (d != null) return d;
                } catch (Exception ignored) { }
            }

            current = current.getSuperclass();
        }

        return null;
    }

    /**
     * De-duplicates by dimension and floored x and z: vectors at (10.2, 5.0) and (10.9, 5.4) in
     * dimension 0 both give '0:10:5', so only the first is kept. The stored copy gets index
     * vectors.size(), keeping indexes consecutive in insertion order, and a sanitised radius.
     */
    private static void addVector(List<SRPVectorData> vectors, Set<String> seen, SRPVectorData vector) {
        if (vector == null) return;

        String key = vector.dimension + ":" + floorVectorCoord(vector.x) + ":" + floorVectorCoord(vector.z);

        if (seen.contains(key)) return;

        seen.add(key);

        vectors.add(new SRPVectorData(
                vector.dimension,
                vectors.size(),
                vector.x,
                vector.y,
                vector.z,
                sanitizeRadius(vector.radius),
                vector.health
        ));
    }

    /**
     * Floors a coordinate: the int cast truncates toward zero, so negative fractions need one
     * less; -2.5 becomes -3, while -3.0 stays -3 and 2.7 becomes 2.
     */
    private static int floorVectorCoord(double value) {
        int i = (int) value;
        if (value < i) return i - 1;
        return i;
    }

    /**
     * Zero, negative, NaN and infinite radii are replaced by configDefaultEIVRadius; positive
     * finite values pass unchanged.
     */
    private static double sanitizeRadius(double radius) {
        if (radius <= 0.0D || Double.isNaN(radius) || Double.isInfinite(radius)) {
            return configDefaultEIVRadius;
        }
        return radius;
    }

    /**
     * Rejects NaN, infinities and absolute values above 30,000,000, so out-of-range numbers from
     * text or reflection never become vectors.
     */
    private static boolean isReasonableCoordinate(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return false;
        return Math.abs(value) <= 30000000.0D;
    }

    /**
     * Ground height comes from the func_177956_o value of the BlockPos that func_175645_m returns
     * for the floored x and z column; 64 is used without a world or when the lookup throws.
     */
    private static int getGroundY(WorldServer world, double x, double z) {
        if (world == null) return 64;

        try {
            net.minecraft.util.math.BlockPos pos = new net.minecraft.util.math.BlockPos(
                    floorVectorCoord(x),
                    0,
                    floorVectorCoord(z)
            );

            return world.func_175645_m(pos).func_177956_o();
        } catch (Exception ignored) {
            return 64;
        }
    }

    /**
     * Values that cannot hold vector data stop the recursive searches early. Callers only pass
     * non-null values, since getClass below would throw on null.
     */
    private static boolean isSimpleVectorValue(Object value) {
        if (value instanceof String) return true;
        if (value instanceof Number) return true;
        if (value instanceof Boolean) return true;
        if (value instanceof Character) return true;

        Class<?> clazz = value.getClass();

        if (clazz.isPrimitive()) return true;
        if (clazz.isEnum()) return true;

        return false;
    }

    /**
     * Rejects any name containing create, spawn, generate, add, remove, delete, set, update or
     * tick, then requires a reading prefix or a listing word: getVectors passes, while addVector
     * and removeAllVectors do not.
     */
    private static boolean isSafeVectorReadMethod(String methodName) {
        String n = normalizeName(methodName);

        if (n.contains("create") || n.contains("spawn") || n.contains("generate") || n.contains("add")
                || n.contains("remove") || n.contains("delete") || n.contains("set") || n.contains("update")
                || n.contains("tick")) {
            return false;
        }

        return n.startsWith("get") || n.startsWith("read") || n.startsWith("find")
                || n.contains("list") || n.contains("data") || n.contains("vectors")
                || n.contains("eivs") || n.endsWith("vector") || n.endsWith("eiv");
    }

    /**
     * Name test used for methods, fields, map keys and class names: the normalised text must
     * contain 'eiv' or one of the 'vector' forms, so 'dimEIVs' and 'Infestation_Vectors' both
     * pass; an empty or null name fails.
     */
    private static boolean isVectorRelatedName(String name) {
        String n = normalizeName(name);
        if (n.length() == 0) return false;

        return n.contains("eiv")
                || n.contains("emerginginfestationvector")
                || n.contains("infestationvector")
                || n.contains("infectionvector")
                || n.contains("vector");
    }

    /**
     * Suffix and substring tests used by readVectorsFromParallelFields to sort per-coordinate
     * lists; that method tests x first, so a name passing several tests is taken as the earliest
     * kind.
     */
    private static boolean isVectorXName(String n) {
        return n.endsWith("x") || n.contains("posx") || n.contains("coordx") || n.contains("centerx");
    }

    private static boolean isVectorYName(String n) {
        return n.endsWith("y") || n.contains("posy") || n.contains("coordy") || n.contains("centery");
    }

    private static boolean isVectorZName(String n) {
        return n.endsWith("z") || n.contains("posz") || n.contains("coordz") || n.contains("centerz");
    }

    private static boolean isVectorRadiusName(String n) {
        return n.contains("radius") || n.contains("size") || n.contains("range") || n.contains("area");
    }

    private static boolean isVectorHealthName(String n) {
        return n.contains("health") || n.contains("heatlh") || n.contains("life") || n.contains("hp");
    }

    @SuppressWarnings("rawtypes")
    private static List<Double> extractNumberListForDimension(Object obj, int dimension) {
        Object selected = selectDimensionValue(obj, dimension, 0);
        if (selected == null) return null;

        List<Double> nums = new ArrayList<Double>();
        collectNumbers(selected, nums, 0);

        return nums;
    }

    @SuppressWarnings("rawtypes")
    private static Object selectDimensionValue(Object obj, int dimension, int depth) {
        if (obj == null || depth > 3) return null;

        if (isSimpleVectorValue(obj)) return obj;

        if (obj instanceof Map) {
            Object value = getMapValueForDimension((Map<?, ?>) obj, dimension);
            if (value != null) return value;
            return obj;
        }

        if (obj instanceof List) {
            List<?> list = (List<?>) obj;
            int plusOne = dimension + 1;

            if (plusOne >= 0 && plusOne < list.size()) {
                Object candidate = list.get(plusOne);

                if (candidate instanceof Iterable || (candidate != null && candidate.getClass().isArray())) {
                    return candidate;
                }
            }

            return obj;
        }

        if (obj.getClass().isArray()) {
            int plusOne = dimension + 1;
            int length = Array.getLength(obj);

            if (plusOne >= 0 && plusOne < length) {
                Object candidate = Array.get(obj, plusOne);

                if (candidate instanceof Iterable || (candidate != null && candidate.getClass().isArray())) {
                    return candidate;
                }
            }

            return obj;
        }

        return obj;
    }

    @SuppressWarnings("rawtypes")
    private static Object getMapValueForDimension(Map map, int dimension) {
        if (map == null) return null;

        Object value = map.get(dimension);
        if (value != null) return value;

        value = map.get(String.valueOf(dimension));
        if (value != null) return value;

        value = map.get(dimension + 1);
        if (value != null) return value;

        value = map.get(String.valueOf(dimension + 1));
        if (value != null) return value;

        return null;
    }

    /**
     * Depth-first flattening of numbers and numeric strings from nested iterables and arrays,
     * stopping below depth 4 or once 512 numbers are collected; other objects contribute nothing.
     */
    private static void collectNumbers(Object value,List<Double> output,int depth){

        if(value == null || depth > 4 || output.size() >= 512) return;

        Double direct = parseDoubleResult(value);

        if(direct != null){
            output.add(direct);
            return;
        }

        if(value instanceof Iterable){
            for(Object item : (Iterable<?>)value){
                collectNumbers(item,output,depth + 1);
            }
            return;
        }

        if(value.getClass().isArray()){
            int length = Array.getLength(value);

            for(int i = 0;i < length && i < 512;i++){
                collectNumbers(Array.get(value,i),output,depth + 1);
            }
        }
    }

    /**
     * Numbers convert directly and strings after trimming, so ' 12.5 ' gives 12.5; anything else,
     * null included, gives null.
     */
    private static Double parseDoubleResult(Object result){

        if(result instanceof Number) return ((Number)result).doubleValue();

        if(result instanceof String){
            try{
                return Double.parseDouble(((String)result).trim());
            }catch(Exception e){
                return null;
            }
        }

        return null;
    }

    /**
     * Cap for a phase: a configured value first, then the built-in default, then
     * configMaximumEIVNumber; the -999 used for an unknown phase reaches the last step unless the
     * config lists that phase.
     */
    private static int getConfiguredVectorCap(int phase){

        ensureVectorConfigLoaded();

        Integer configured = CONFIG_VECTOR_CAPS.get(phase);

        if(configured != null) return configured.intValue();

        int fallback = getDefaultVectorCapForPhase(phase);

        if(fallback >= 0) return fallback;

        return configMaximumEIVNumber;
    }

    /**
     * Built-in caps for phases -1 to 10; any other phase returns -1 to signal no default.
     */
    private static int getDefaultVectorCapForPhase(int phase){

        switch(phase){
            case -1: return 1;
            case 0: return 1;
            case 1: return 2;
            case 2: return 2;
            case 3: return 3;
            case 4: return 3;
            case 5: return 4;
            case 6: return 4;
            case 7: return 4;
            case 8: return 5;
            case 9: return 5;
            case 10: return 5;
            default: return -1;
        }
    }

    /**
     * Throttled reload: at most once per VECTOR_CONFIG_RELOAD_INTERVAL_MS it first retries
     * locating missing files (at most once per CONFIG_PATH_RETRY_INTERVAL_MS), then compares
     * modification times with those of the last parse. Only a change, a file appearing or
     * disappearing included, clears the parsed maps, resets the defaults and rereads; the world
     * config and vector caps are read only when vectors are supported.
     */
    private static void ensureVectorConfigLoaded(){

        long now = System.currentTimeMillis();

        if(now - lastVectorConfigReadMillis < VECTOR_CONFIG_RELOAD_INTERVAL_MS) return;

        lastVectorConfigReadMillis = now;

        boolean missingWantedConfig =
            systemsConfigFile == null ||
            (SRPCompatibility.supportsVectors() && worldConfigFile == null);

        if(missingWantedConfig && now >= nextConfigPathResolveMillis){
            resolveConfigFiles();
            nextConfigPathResolveMillis = now + CONFIG_PATH_RETRY_INTERVAL_MS;
        }

        long systemsModified = getLastModified(systemsConfigFile);
        long worldModified = getLastModified(worldConfigFile);

        if(systemsModified == lastSystemsConfigModified &&
            worldModified == lastWorldConfigModified){
            return;
        }

        lastSystemsConfigModified = systemsModified;
        lastWorldConfigModified = worldModified;

        CONFIG_VECTOR_CAPS.clear();
        CONFIG_PHASE_POINTS.clear();
        configMaximumEIVNumber = 2;
        configDefaultEIVRadius = DEFAULT_VECTOR_RADIUS;

        if(SRPCompatibility.supportsVectors()){
            readVectorCapConfig(systemsConfigFile);
            readVectorWorldConfig(worldConfigFile);
        }

        readPhasePointConfig(systemsConfigFile);
    }

    /**
     * Uses the given config directory or, when none was set, asks Loader; a failure there leaves
     * the files unresolved. Each file is searched case-insensitively up to four directory levels
     * deep, the world config only when vectors are supported.
     */
    private static void resolveConfigFiles(){

        if(forgeConfigDirectory == null){
            try{
                forgeConfigDirectory = Loader.instance().getConfigDir();
            }catch(Exception ignored){
                return;
            }
        }

        systemsConfigFile = findConfigFileRecursive(forgeConfigDirectory,"SRParasitesSystems.cfg",0);
        worldConfigFile = SRPCompatibility.supportsVectors()
            ? findConfigFileRecursive(forgeConfigDirectory,"SRParasitesWorld.cfg",0)
            : null;

        if(systemsConfigFile != null){
            System.out.println("[SRP Logger] Systems config: " + systemsConfigFile.getAbsolutePath());
        }

        if(worldConfigFile != null){
            System.out.println("[SRP Logger] World config: " + worldConfigFile.getAbsolutePath());
        }
    }

    /**
     * 0 stands for a missing file, so a file being deleted or created counts as a change in
     * ensureVectorConfigLoaded.
     */
    private static long getLastModified(File file){

        return file != null && file.exists() ? file.lastModified() : 0L;
    }

    /**
     * Reads lines such as I:"Phase 3 Emerging Infestation Vector Cap"=4 into CONFIG_VECTOR_CAPS,
     * giving phase 3 a cap of 4; the word Cap is optional and a later line for the same phase
     * overwrites an earlier one. An exception stops reading but keeps the entries already parsed.
     */
    private static void readVectorCapConfig(File file){

        if(file == null || !file.exists()) return;

        Pattern pattern = Pattern.compile(
            "I:\\s*\\\"Phase\\s+(-?\\d+)\\s+Emerging\\s+Infestation\\s+Vector(?:\\s+Cap)?\\\"\\s*=\\s*(-?\\d+)"
        );

        BufferedReader reader = null;

        try{
            reader = new BufferedReader(new FileReader(file));

            String line;

            while((line = reader.readLine()) != null){

                Matcher matcher = pattern.matcher(line.trim());

                if(!matcher.find()) continue;

                int phase = Integer.parseInt(matcher.group(1));
                int cap = Integer.parseInt(matcher.group(2));

                CONFIG_VECTOR_CAPS.put(Integer.valueOf(phase),Integer.valueOf(cap));
            }

        }catch(Exception ignored){
        }finally{
            closeQuietly(reader);
        }
    }

    /**
     * Starts from the default table and overlays configured thresholds for phases -2 to 10, each
     * clamped to the status edit range; a configured phase 3 value of 500 lands at index 5. The
     * first three entries are clamped again even when nothing was configured for them.
     */
    private static int[] getConfiguredPhasePoints(){

        ensureVectorConfigLoaded();

        int[] points = SRPStatus.getDefaultPhasePoints();

        // Phases -2..10 are stored at index phase + 2
        for(int phase = -2;phase <= 10;phase++){

            Integer configured = CONFIG_PHASE_POINTS.get(Integer.valueOf(phase));

            if(configured != null){
                points[phase + 2] = clamp(configured.intValue(),-200,2100000000);
            }
        }

        points[0] = clamp(points[0],-200,2100000000);
        points[1] = clamp(points[1],-200,2100000000);
        points[2] = clamp(points[2],-200,2100000000);

        return points;
    }

    /**
     * Reads lines such as I:"Phase 2 Points"=150 into CONFIG_PHASE_POINTS, ignoring phases outside
     * -2 to 10; a number too large for an int throws and ends the read, keeping the entries parsed
     * before it.
     */
    private static void readPhasePointConfig(File file){

        if(file == null || !file.exists()) return;

        Pattern pattern = Pattern.compile(
            "I:\\s*\\\"Phase\\s+(-?\\d+)\\s+Points\\\"\\s*=\\s*(-?\\d+)"
        );

        BufferedReader reader = null;

        try{
            reader = new BufferedReader(new FileReader(file));

            String line;

            while((line = reader.readLine()) != null){

                Matcher matcher = pattern.matcher(line.trim());

                if(!matcher.find()) continue;

                int phase = Integer.parseInt(matcher.group(1));
                int points = Integer.parseInt(matcher.group(2));

                if(phase < -2 || phase > 10) continue;

                CONFIG_PHASE_POINTS.put(Integer.valueOf(phase),Integer.valueOf(points));
            }

        }catch(Exception ignored){
        }finally{
            closeQuietly(reader);
        }
    }

    /**
     * Matches two exact line prefixes after trimming, with no spaces around '='; each value goes
     * through parseConfigInt, which keeps the current value when the text after '=' is not an int.
     */
    private static void readVectorWorldConfig(File file){

        if(file == null || !file.exists()) return;

        BufferedReader reader = null;

        try{
            reader = new BufferedReader(new FileReader(file));

            String line;

            while((line = reader.readLine()) != null){

                String trimmed = line.trim();

                if(trimmed.startsWith("I:\"Maximum EIV Number\"=")){
                    configMaximumEIVNumber = parseConfigInt(trimmed,configMaximumEIVNumber);
                }else if(trimmed.startsWith("I:\"EIV Default Radius\"=")){
                    configDefaultEIVRadius = parseConfigInt(trimmed,configDefaultEIVRadius);
                }
            }

        }catch(Exception ignored){
        }finally{
            closeQuietly(reader);
        }
    }

    /**
     * Parses the text after the first '=': I:"EIV Default Radius"=250 gives 250, while a missing
     * '=', nothing after it, or a non-integer value returns the fallback.
     */
    private static int parseConfigInt(String line,int fallback){

        if(line == null) return fallback;

        int equals = line.indexOf('=');

        if(equals < 0 || equals + 1 >= line.length()) return fallback;

        try{
            return Integer.parseInt(line.substring(equals + 1).trim());
        }catch(Exception ignored){
            return fallback;
        }
    }

    /**
     * Closes the reader if one was opened and ignores close errors, so the finally blocks of the
     * config readers never throw.
     */
    private static void closeQuietly(BufferedReader reader){

        if(reader == null) return;

        try{
            reader.close();
        }catch(Exception ignored){
        }
    }

    /**
     * Looks at the directory's own files before descending, so a match there wins over any copy in
     * its subdirectories; depth beyond 4 and unreadable directories give null.
     */
    private static File findConfigFileRecursive(File dir,String fileName,int depth){

        if(dir == null || !dir.exists() || depth > 4) return null;

        File[] files = dir.listFiles();

        if(files == null) return null;

        for(File file : files){
            if(file.isFile() && file.getName().equalsIgnoreCase(fileName)) return file;
        }

        for(File file : files){
            if(file.isDirectory()){
                File found = findConfigFileRecursive(file,fileName,depth + 1);

                if(found != null) return found;
            }
        }

        return null;
    }

    /**
     * Uses the method cached for this class while it keeps returning a value; otherwise drops it
     * and tries four public method names taking an int dimension, caching the first that yields a
     * number. getMethod finds only public methods, unlike the generation and cooldown readers,
     * which search getAllMethods.
     */
    private static Integer readEvolutionPoints(Object srpData,int dimension){

        if(srpData == null) return null;

        Class<?> dataClass = srpData.getClass();

        Method cached = EVOLUTION_POINTS_METHOD_CACHE.get(dataClass);

        Integer cachedResult = invokeDimensionIntMethod(cached,srpData,dimension);
        if(cachedResult != null) return cachedResult;
        if(cached != null) EVOLUTION_POINTS_METHOD_CACHE.remove(dataClass);

        String[] possibleMethodNames = new String[]{
            "getTotalKills",
            "getEvolutionPoints",
            "getPhasePoints",
            "getPoints"
        };

        for(String methodName : possibleMethodNames){
            try{
                Method method = dataClass.getMethod(methodName,int.class);
                Integer result = invokeDimensionIntMethod(method,srpData,dimension);

                if(result == null) continue;

                EVOLUTION_POINTS_METHOD_CACHE.put(dataClass,method);
                return result;

            }catch(Exception ignored){
            }
        }

        return null;
    }

    private static Integer readEvolutionPhase(Object srpData,int dimension){

        if(srpData == null) return null;

        Class<?> dataClass = srpData.getClass();

        Method cached = EVOLUTION_PHASE_METHOD_CACHE.get(dataClass);

        Integer cachedResult = invokeDimensionIntMethod(cached,srpData,dimension);
        if(cachedResult != null) return cachedResult;
        if(cached != null) EVOLUTION_PHASE_METHOD_CACHE.remove(dataClass);

        try{
            Method method = dataClass.getMethod("getEvolutionPhase",int.class);
            Integer result = invokeDimensionIntMethod(method,srpData,dimension);

            if(result == null) return null;

            EVOLUTION_PHASE_METHOD_CACHE.put(dataClass,method);
            return result;

        }catch(Exception ignored){
            return null;
        }
    }

    private static Integer invokeDimensionIntMethod(Method method,Object target,int dimension){

        if(method == null || target == null) return null;

        try{
            method.setAccessible(true);
            Object result = method.invoke(target,Integer.valueOf(dimension));
            return parseIntResult(result);
        }catch(Exception ignored){
            return null;
        }
    }

    private static Integer readPhaseCooldown(Object srpData,int dimension,World world){

        Integer directCooldown = readCooldownFromWorldMethod(srpData,world,dimension);
        if(directCooldown != null) return directCooldown;

        Integer storedCooldown = readKnownDimensionListField(srpData,dimension,new String[]{
            "dimEPtimeEvolution",
            "dimEPTimeEvolution",
            "dimEpTimeEvolution",
            "timeEvolution",
            "epTimeEvolution"
        });
        if(storedCooldown != null) return storedCooldown;

        String[] possibleMethodNames = new String[]{
            "getDelay",
            "GetDelay",
            "GETDELAY",
            "getdelay",
            "get_Delay",
            "get_delay",
            "Get_Delay",
            "GET_DELAY",
            "delay",
            "Delay",
            "DELAY",
            "phaseDelay",
            "PhaseDelay",
            "PHASEDELAY",
            "phase_delay",
            "Phase_Delay",
            "PHASE_DELAY",
            "phase_Delay",
            "Phase_delay",
            "getPhaseDelay",
            "GetPhaseDelay",
            "GETPHASEDELAY",
            "getphaseDelay",
            "getPhasedelay",
            "getphasedelay",
            "getPhase_Delay",
            "getPhase_delay",
            "get_phaseDelay",
            "get_phase_delay",
            "GetPhase_Delay",
            "Get_PhaseDelay",
            "Get_Phase_Delay",
            "GET_PHASE_DELAY",
            "delayPhase",
            "DelayPhase",
            "DELAYPHASE",
            "delay_phase",
            "Delay_Phase",
            "DELAY_PHASE",
            "delay_Phase",
            "Delay_phase",
            "getDelayPhase",
            "GetDelayPhase",
            "GETDELAYPHASE",
            "getdelayPhase",
            "getDelayphase",
            "getdelayphase",
            "getDelay_Phase",
            "getDelay_phase",
            "get_delayPhase",
            "get_delay_phase",
            "GetDelay_Phase",
            "Get_DelayPhase",
            "Get_Delay_Phase",
            "GET_DELAY_PHASE",
            "getPhaseDelayTicks",
            "GetPhaseDelayTicks",
            "getDelayPhaseTicks",
            "GetDelayPhaseTicks",
            "getPhaseDelayTime",
            "GetPhaseDelayTime",
            "getDelayPhaseTime",
            "GetDelayPhaseTime",
            "getPhaseDelayTimer",
            "GetPhaseDelayTimer",
            "getDelayPhaseTimer",
            "GetDelayPhaseTimer",
            "getPhaseDelayValue",
            "GetPhaseDelayValue",
            "getDelayPhaseValue",
            "GetDelayPhaseValue",
            "getPhaseCooldown",
            "GetPhaseCooldown",
            "getPhase_Cooldown",
            "GetPhase_Cooldown",
            "get_phaseCooldown",
            "get_phase_cooldown",
            "getPhaseCooldownTicks",
            "getPhaseCooldownTime",
            "getEvolutionPhaseCooldown",
            "getEvolutionPhase_Cooldown",
            "getEvolutionCooldown",
            "getPhaseChangeCooldown",
            "getPhaseChange_Cooldown",
            "getPhaseTimer",
            "getPhaseTicks",
            "getEvolutionTicks",
            "getPhaseWait",
            "getCooldownPhase",
            "getCooldownEvolutionPhase",
            "getCooldownEvolution",
            "getCooldownTicks",
            "getCooldownTime",
            "getCooldownTimer",
            "getCooldownDelay",
            "getCooldownForPhase",
            "getCooldownPhaseChange",
            "getCooldownEvolutionPhaseChange",
            "getCooldownPhaseTicks",
            "getCooldownPhaseTimer",
            "getCooldown"
        };

        Integer result = readIntFromPossibleMethods(srpData,dimension,possibleMethodNames);
        if(result != null) return result;

        result = readIntFromMethodsByNameNeedles(srpData,dimension,new String[]{
            "phase_cooldown",
            "phasecooldown",
            "phase_cool",
            "phasecool",
            "phase_delay",
            "phasedelay",
            "phaseDelay",
            "PhaseDelay",
            "PHASE_DELAY",
            "delay_phase",
            "delayphase",
            "delayPhase",
            "DelayPhase",
            "DELAY_PHASE",
            "getdelay",
            "get_delay",
            "getDelay",
            "GetDelay",
            "GET_DELAY",
            "delay",
            "Delay",
            "DELAY",
            "getphasedelay",
            "get_phase_delay",
            "getPhaseDelay",
            "GetPhaseDelay",
            "GET_PHASE_DELAY",
            "getdelayphase",
            "get_delay_phase",
            "getDelayPhase",
            "GetDelayPhase",
            "GET_DELAY_PHASE",
            "phase_delay_ticks",
            "phasedelayticks",
            "phase_delay_time",
            "phasedelaytime",
            "phase_delay_timer",
            "phasedelaytimer",
            "delay_phase_ticks",
            "delayphaseticks",
            "delay_phase_time",
            "delayphasetime",
            "delay_phase_timer",
            "delayphasetimer",
            "phase_timer",
            "phasetimer",
            "phase_ticks",
            "phaseticks",
            "evolution_cooldown",
            "evolutioncooldown",
            "phase_change_cooldown",
            "phasechangecooldown"
        });
        if(result != null) return result;

        result = readIntFromMethodsByNamePrefixes(srpData,dimension,new String[]{
            "delay",
            "phase",
            "phase_delay",
            "delay_phase",
            "cooldown",
            "cool_down"
        });
        if(result != null) return result;

        result = readIntFromFieldsByNameNeedles(srpData,dimension,new String[]{
            "phase_cooldown",
            "phasecooldown",
            "phase_cool",
            "phasecool",
            "phase_delay",
            "phasedelay",
            "phaseDelay",
            "PhaseDelay",
            "PHASE_DELAY",
            "delay_phase",
            "delayphase",
            "delayPhase",
            "DelayPhase",
            "DELAY_PHASE",
            "getdelay",
            "get_delay",
            "getDelay",
            "GetDelay",
            "GET_DELAY",
            "delay",
            "Delay",
            "DELAY",
            "getphasedelay",
            "get_phase_delay",
            "getPhaseDelay",
            "GetPhaseDelay",
            "GET_PHASE_DELAY",
            "getdelayphase",
            "get_delay_phase",
            "getDelayPhase",
            "GetDelayPhase",
            "GET_DELAY_PHASE",
            "phase_delay_ticks",
            "phasedelayticks",
            "phase_delay_time",
            "phasedelaytime",
            "phase_delay_timer",
            "phasedelaytimer",
            "delay_phase_ticks",
            "delayphaseticks",
            "delay_phase_time",
            "delayphasetime",
            "delay_phase_timer",
            "delayphasetimer",
            "phase_timer",
            "phasetimer",
            "phase_ticks",
            "phaseticks",
            "evolution_cooldown",
            "evolutioncooldown",
            "phase_change_cooldown",
            "phasechangecooldown"
        }, 0);
        if(result != null) return result;

        result = readIntFromFieldsByNamePrefixes(srpData,dimension,new String[]{
            "delay",
            "phase",
            "phase_delay",
            "delay_phase",
            "cooldown",
            "cool_down"
        }, 0);
        if(result != null) return result;

        return readIntFromNestedDelayObjects(srpData,dimension,0,Collections.newSetFromMap(new IdentityHashMap<Object,Boolean>()));
    }

    private static Integer readCooldownFromWorldMethod(Object srpData,World world,int dimension){

        if(srpData == null || world == null) return null;

        Class<?> dataClass = srpData.getClass();

        Method cached = COOLDOWN_WORLD_METHOD_CACHE.get(dataClass);

        Integer cachedResult = invokeCooldownWorldMethod(cached,srpData,world,dimension);
        if(cachedResult != null) return cachedResult;
        if(cached != null) COOLDOWN_WORLD_METHOD_CACHE.remove(dataClass);

        for(Method method : getAllMethods(dataClass)){

            String methodName = method.getName();
            String lowerName = methodName == null ? "" : methodName.toLowerCase();
            String normalizedName = normalizeName(lowerName);

            if(!(lowerName.equals("getcooldown") ||
                normalizedName.equals("getcooldown") ||
                normalizedName.contains("cooldown"))){
                continue;
            }

            Integer parsed = invokeCooldownWorldMethod(method,srpData,world,dimension);

            if(parsed != null){
                COOLDOWN_WORLD_METHOD_CACHE.put(dataClass,method);
                return parsed;
            }
        }

        return null;
    }

    /**
     * Only two-parameter methods taking a World and an int-like value, in either order, are
     * invoked, and never a setter. Any other signature, or a dimension value that
     * makeIntLikeArgument cannot represent, gives null.
     */
    private static Integer invokeCooldownWorldMethod(Method method,Object srpData,World world,int dimension){

        if(method == null) return null;

        Class<?>[] parameterTypes = method.getParameterTypes();

        if(parameterTypes.length != 2) return null;
        // A setter such as setCooldown(World, int) would overwrite the cooldown with the dimension.
        if(method.getName().toLowerCase().startsWith("set")) return null;

        try{
            method.setAccessible(true);

            Object result;

            if(World.class.isAssignableFrom(parameterTypes[0]) && isIntLike(parameterTypes[1])){
                Object dimensionArgument = makeIntLikeArgument(parameterTypes[1],dimension);

                if(dimensionArgument == null) return null;

                result = method.invoke(srpData,world,dimensionArgument);

            }else if(isIntLike(parameterTypes[0]) && World.class.isAssignableFrom(parameterTypes[1])){
                Object dimensionArgument = makeIntLikeArgument(parameterTypes[0],dimension);

                if(dimensionArgument == null) return null;

                result = method.invoke(srpData,dimensionArgument,world);

            }else{
                return null;
            }

            return parseIntResult(result);
        }catch(Exception ignored){
            return null;
        }
    }

    private static Integer readKnownDimensionListField(Object target,int dimension,String[] exactFieldNames){

        if(target == null || exactFieldNames == null) return null;

        Class<?> dataClass = target.getClass();

        Field cached = COOLDOWN_FIELD_CACHE.get(dataClass);

        Integer cachedResult = readDimensionIndexedField(cached,target,dimension);
        if(cachedResult != null) return cachedResult;
        if(cached != null) COOLDOWN_FIELD_CACHE.remove(dataClass);

        for(Class<?> current = dataClass; current != null; current = current.getSuperclass()){

            Field[] fields = current.getDeclaredFields();

            for(Field field : fields){

                String fieldName = field.getName();

                if(!matchesAnyFieldName(fieldName,exactFieldNames)) continue;

                Integer result = readDimensionIndexedField(field,target,dimension);

                if(result == null) continue;

                COOLDOWN_FIELD_CACHE.put(dataClass,field);
                return result;
            }
        }

        return null;
    }

    private static Integer readDimensionIndexedField(Field field, Object target, int dimension) {
        if (field == null || target == null) return null;
        try {
            field.setAccessible(true);
            return extractIntFromDimensionIndexedObject(field.get(target), dimension);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static boolean matchesAnyFieldName(String fieldName, String[] wantedNames) {
        if (fieldName == null) return false;
        String normalizedField = normalizeName(fieldName);
        for (String wanted : wantedNames) {
            if (wanted == null) continue;
            if (fieldName.equalsIgnoreCase(wanted)) return true;
            if (normalizedField.equals(normalizeName(wanted))) return true;
        }
        return false;
    }

    private static Integer extractIntFromDimensionIndexedObject(Object value, int dimension) {
        Integer direct = parseIntResult(value);
        if (direct != null) return direct;
        if (value == null) return null;

        // Indexes tried in order for list and array storage
        int[] candidateIndexes = new int[] { dimension + 1, dimension, dimension + 2 };

        if (value instanceof java.util.List) {
            java.util.List lst = (java.util.List) value;
            for (int i = 0; i < candidateIndexes.length; i++) {
                int index = candidateIndexes[i];
                if (index >= 0 && index < lst.size()) {
                    Integer result = parseIntResult(lst.get(index));
                    if (result != null) return result;
                }
            }
        }

        if (value.getClass().isArray()) {
            int length = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < candidateIndexes.length; i++) {
                int index = candidateIndexes[i];
                if (index >= 0 && index < length) {
                    Integer result = parseIntResult(java.lang.reflect.Array.get(value, index));
                    if (result != null) return result;
                }
            }
        }

        if (value instanceof java.util.Map) {
            java.util.Map map = (java.util.Map) value;
            Integer result = extractFromMapKey(map, dimension, dimension, new String[] { "delay", "cooldown", "timer", "time" }, 0);
            if (result != null) return result;
            result = extractFromMapKey(map, String.valueOf(dimension), dimension, new String[] { "delay", "cooldown", "timer", "time" }, 0);
            if (result != null) return result;
        }

        return null;
    }

    private static Integer readGeneration(Object srpData, int dimension) {
        if (!SRPCompatibility.supportsGeneration()) return null;
        String[] possibleMethodNames = new String[] {
                "getGeneration",
                "getCurrentGeneration",
                "getEvolutionGeneration",
                "getParasiteGeneration",
                "getWorldGeneration",
                "getDimensionGeneration",
                "getDimGeneration",
                "getGenerationLevel",
                "getGenLevel",
                "getGenerationPhase",
                "getGeneration_Phase",
                "get_GenerationPhase",
                "get_Generation_Phase",
                "getGenPhase",
                "getGen_Phase",
                "get_GenPhase",
                "get_Gen_Phase",
                "getCurrentGen",
                "getWorldGen",
                "getParasiteGen",
                "getGen",
                "getEvolutionGen",
                "getPhaseGen"
        };

        Integer result = readIntFromPossibleMethods(srpData, dimension, possibleMethodNames, GENERATION_METHOD_CACHE);
        if (result != null) return result;

        result = readIntFromMethodsByNameNeedles(srpData, dimension, new String[] {
                "generation",
                "generation_phase",
                "generationphase",
                "gen_phase",
                "genphase",
                "gen_level",
                "genlevel",
                "current_generation",
                "currentgen"
        }, GENERATION_METHOD_CACHE);
        if (result != null) return result;

        return readIntFromFieldsByNameNeedles(srpData, dimension, new String[] {
                "generation",
                "generation_phase",
                "generationphase",
                "gen_phase",
                "genphase",
                "gen_level",
                "genlevel",
                "current_generation",
                "currentgen"
        }, 0);
    }

    private static Integer readUDevelopmentLevel(Object srpData, int dimension) {
        if (!SRPCompatibility.supportsUDevelopment()) return null;
        String[] possibleMethodNames = new String[] {
                "getDeveLevel",
                "getDeveLvl",
                "getDevelopmentEvolutionLevel",
                "getUbiquitousDevelopmentLevel",
                "getUbiquitousDevelopment",
                "getUbiquitousDevelopmentPhase",
                "getUbiquitousDevelopmentValue",
                "getUbiquitousDevLevel",
                "getUbiquitous_DevelopmentLevel",
                "getUbiquitous_Development",
                "getUbiquitous_DevelopmentPhase",
                "getU_DevelopmentLevel",
                "getU_Development",
                "getU_DevelopmentPhase",
                "getU_DevelopmentValue",
                "get_UDevelopmentLevel",
                "get_UDevelopment",
                "get_U_DevelopmentLevel",
                "get_U_Development",
                "getUDevelopmentLevel",
                "getUDevelopmentLvl",
                "getUDevelopment",
                "getUDevLevel",
                "getU_DevLevel",
                "getU_Dev",
                "get_UDevLevel",
                "get_UDev",
                "getUdevLevel",
                "getUDLevel",
                "getUndevelopmentLevel",
                "getUndevelopment",
                "getDevelopmentLevel",
                "getDevelopment",
                "getEvolutionDevelopment",
                "getWorldDevelopment",
                "getSRPUDevelopmentLevel"
        };

        Integer result = readIntFromPossibleMethods(srpData, dimension, possibleMethodNames, UDEVELOPMENT_METHOD_CACHE);
        if (result != null) return result;

        result = readIntFromMethodsByNameNeedles(srpData, dimension, new String[] {
                "u_development",
                "udevelopment",
                "u_dev",
                "udev",
                "ubiquitous_development",
                "ubiquitousdevelopment",
                "ubiquitous",
                "development_level",
                "developmentlevel",
                "develop"
        }, UDEVELOPMENT_METHOD_CACHE);
        if (result != null) return result;

        return readIntFromFieldsByNameNeedles(srpData, dimension, new String[] {
                "u_development",
                "udevelopment",
                "u_dev",
                "udev",
                "ubiquitous_development",
                "ubiquitousdevelopment",
                "ubiquitous",
                "development_level",
                "developmentlevel",
                "develop"
        }, 0);
    }

    // Rough level guess from the phases last seen in each dimension
    private static Integer estimateUDevelopmentLevelFromKnownPhases() {
        int infectedDimensions = 0;
        int phaseSum = 0;
        for (Integer phase : LAST_PHASES.values()) {
            if (phase == null || phase <= 0) continue;
            infectedDimensions++;
            phaseSum += phase;
        }

        if (infectedDimensions >= 2 && phaseSum >= 14) return 4;
        if (infectedDimensions >= 2 && phaseSum >= 10) return 3;
        if (infectedDimensions >= 2 && phaseSum >= 7) return 2;
        if (infectedDimensions >= 1 && phaseSum >= 4) return 1;
        return 0;
    }

    private static Integer readIntFromPossibleMethods(
            Object srpData,
            int dimension,
            String[] methodNames,
            java.util.Map<Class<?>, Method> cache
    ) {
        if (srpData == null) return null;

        Class<?> dataClass = srpData.getClass();
        Method cached = cache.get(dataClass);
        Integer cachedResult = invokeMethodForInt(cached, srpData, dimension);
        if (cachedResult != null) return cachedResult;
        if (cached != null) cache.remove(dataClass);

        for (String methodName : methodNames) {
            String normalizedWanted = normalizeName(methodName);
            for (Method method : getAllMethods(dataClass)) {
                String realName = method.getName();
                if (realName.equalsIgnoreCase(methodName) || normalizeName(realName).equals(normalizedWanted)) {
                    Integer result = invokeMethodForInt(method, srpData, dimension);
                    if (result != null) {
                        cache.put(dataClass, method);
                        return result;
                    }
                }
            }
        }

        return null;
    }

    private static Integer readIntFromMethodsByNameNeedles(
            Object target,
            int dimension,
            String[] nameNeedles,
            java.util.Map<Class<?>, Method> cache
    ) {
        if (target == null) return null;

        Class<?> dataClass = target.getClass();
        Method cached = cache.get(dataClass);
        Integer cachedResult = invokeMethodForInt(cached, target, dimension);
        if (cachedResult != null) return cachedResult;
        if (cached != null) cache.remove(dataClass);

        for (Method method : getAllMethods(dataClass)) {
            String name = method.getName().toLowerCase();
            if (!containsAny(name, nameNeedles)) continue;
            Integer result = invokeMethodForInt(method, target, dimension);
            if (result != null) {
                cache.put(dataClass, method);
                return result;
            }
        }

        return null;
    }

    private static Integer readIntFromPossibleMethods(Object srpData, int dimension, String[] methodNames) {
        for (String methodName : methodNames) {
            Integer result = invokeNamedIntMethod(srpData, methodName, dimension);
            if (result != null) return result;
        }
        return null;
    }

    private static Integer invokeNamedIntMethod(Object target, String methodName, int dimension) {
        String normalizedWanted = normalizeName(methodName);
        for (Method method : getAllMethods(target.getClass())) {
            String methodRealName = method.getName();
            String normalizedRealName = normalizeName(methodRealName);
            if (!methodRealName.equalsIgnoreCase(methodName) && !normalizedRealName.equals(normalizedWanted)) continue;
            Integer result = invokeMethodForInt(method, target, dimension);
            if (result != null) return result;
        }
        return null;
    }

    private static Integer readIntFromMethodsByNameNeedles(Object target, int dimension, String[] nameNeedles) {
        for (Method method : getAllMethods(target.getClass())) {
            String name = method.getName().toLowerCase();
            if (!containsAny(name, nameNeedles)) continue;
            Integer result = invokeMethodForInt(method, target, dimension);
            if (result != null) return result;
        }
        return null;
    }

    private static Integer readIntFromMethodsByNamePrefixes(Object target, int dimension, String[] namePrefixes) {
        for (Method method : getAllMethods(target.getClass())) {
            String name = method.getName().toLowerCase();
            String normalizedName = normalizeName(name);
            if (!startsWithAny(name, normalizedName, namePrefixes)) continue;
            Integer result = invokeMethodForInt(method, target, dimension);
            if (result != null) return result;
        }
        return null;
    }

    // Calls a no-arg method, or a method taking the dimension as an integer-like argument
    private static Integer invokeMethodForInt(Method method, Object target, int dimension) {
        try {
            // A setter is never a reading: called with the dimension, it would overwrite the value.
            if (method.getName().toLowerCase().startsWith("set")) return null;
            Class<?>[] parameterTypes = method.getParameterTypes();
            Object result = null;

            method.setAccessible(true);

            if (parameterTypes.length == 1 && isIntLike(parameterTypes[0])) {
                Object dimensionArgument = makeIntLikeArgument(parameterTypes[0], dimension);
                if (dimensionArgument == null) return null;
                result = method.invoke(target, dimensionArgument);
            } else if (parameterTypes.length == 0) {
                result = method.invoke(target);
            } else {
                return null;
            }

            Integer direct = parseIntResult(result);
            if (direct != null) return direct;

            return extractIntFromObject(result, dimension, new String[] {
                    "value",
                    "points",
                    "phase",
                    "generation",
                    "development",
                    "udev",
                    "deve",
                    "delay",
                    "cooldown",
                    "cool_down",
                    "timer",
                    "ticks",
                    "time"
            }, 0);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static java.util.List<Method> getAllMethods(Class<?> clazz) {
        java.util.List<Method> cached = ALL_METHODS_CACHE.get(clazz);
        if (cached != null) return cached;

        java.util.List<Method> methods = new java.util.ArrayList<>();
        java.util.Set<String> signatures = new java.util.LinkedHashSet<>();

        for (Method method : clazz.getMethods()) {
            if (signatures.add(method.toString())) methods.add(method);
        }
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (signatures.add(method.toString())) methods.add(method);
            }
        }

        ALL_METHODS_CACHE.put(clazz, methods);
        return methods;
    }

    private static Integer readIntFromFieldsByNameNeedles(Object target, int dimension, String[] nameNeedles, int depth) {
        if (target == null || depth > 2) return null;

        Class<?> current = target.getClass();
        while (current != null) {
            Field[] fields = current.getDeclaredFields();
            for (Field field : fields) {
                String name = field.getName().toLowerCase();
                if (!containsAny(name, nameNeedles)) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(target);
                    Integer result = extractIntFromObject(value, dimension, nameNeedles, depth + 1);
                    if (result != null) return result;
                } catch (Exception ignored) {}
            }
            current = current.getSuperclass();
        }

        return null;
    }

    private static Integer readIntFromFieldsByNamePrefixes(Object target, int dimension, String[] namePrefixes, int depth) {
        if (target == null || depth > 2) return null;

        Class<?> current = target.getClass();
        while (current != null) {
            Field[] fields = current.getDeclaredFields();
            for (Field field : fields) {
                String name = field.getName().toLowerCase();
                String normalizedName = normalizeName(name);
                if (!startsWithAny(name, normalizedName, namePrefixes)) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(target);
                    Integer result = extractIntFromObject(value, dimension, namePrefixes, depth + 1);
                    if (result != null) return result;
                } catch (Exception ignored) {}
            }
            current = current.getSuperclass();
        }

        return null;
    }

    private static Integer extractIntFromObject(Object value, int dimension, String[] nameNeedles, int depth) {
        Integer direct = parseIntResult(value);
        if (direct != null) return direct;
        if (value == null || depth > 2) return null;

        if (value instanceof java.util.Map) {
            java.util.Map map = (java.util.Map) value;
            Integer result = extractFromMapKey(map, dimension, dimension, nameNeedles, depth);
            if (result != null) return result;
            result = extractFromMapKey(map, String.valueOf(dimension), dimension, nameNeedles, depth);
            if (result != null) return result;

            for (Object key : map.keySet()) {
                if (key instanceof Number && ((Number) key).intValue() == dimension) {
                    result = extractIntFromObject(map.get(key), dimension, nameNeedles, depth + 1);
                    if (result != null) return result;
                }
            }
        }

        if (value instanceof java.util.List) {
            java.util.List lst = (java.util.List) value;
            if (dimension >= 0 && dimension < lst.size()) {
                return extractIntFromObject(lst.get(dimension), dimension, nameNeedles, depth + 1);
            }
        }

        if (value.getClass().isArray()) {
            int length = java.lang.reflect.Array.getLength(value);
            if (dimension >= 0 && dimension < length) {
                return extractIntFromObject(java.lang.reflect.Array.get(value, dimension), dimension, nameNeedles, depth + 1);
            }
        }

        return readIntFromFieldsByNameNeedles(value, dimension, nameNeedles, depth + 1);
    }

    private static Integer extractFromMapKey(java.util.Map map, Object key, int dimension, String[] nameNeedles, int depth) {
        if (!map.containsKey(key)) return null;
        return extractIntFromObject(map.get(key), dimension, nameNeedles, depth + 1);
    }

    private static Integer parseIntResult(Object result) {
        if (result instanceof Number) {
            return ((Number) result).intValue();
        }
        if (result instanceof String) {
            try {
                return Integer.parseInt((String) result);
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }

    private static boolean isIntLike(Class<?> type) {
        return type == int.class
                || type == Integer.class
                || type == long.class
                || type == Long.class
                || type == short.class
                || type == Short.class
                || type == byte.class
                || type == Byte.class;
    }

    private static Object makeIntLikeArgument(Class<?> type, int value) {
        if (type == int.class || type == Integer.class) return value;
        if (type == long.class || type == Long.class) return (long) value;
        if (type == short.class || type == Short.class) return (short) value;
        // Narrowing casts wrap out-of-range values; for example, 200 passed as a byte becomes
        // -56.
        if (type == byte.class || type == Byte.class) return (byte) value;
        return null;
    }

    // Walks methods, collections and fields of the target looking for a delay-like value
    private static Integer readIntFromNestedDelayObjects(Object target, int dimension, int depth, java.util.Set<Object> visited) {
        if (target == null || depth > 3) return null;

        Integer direct = parseIntResult(target);
        if (direct != null) return direct;

        Class<?> clazz = target.getClass();
        if (clazz.isPrimitive() || target instanceof String || target instanceof Number || target instanceof Boolean) return null;
        if (clazz.getName().startsWith("java.lang.")) return null;

        if (visited.contains(target)) return null;
        visited.add(target);

        String[] delayNames = new String[] {
                "getDelay",
                "GetDelay",
                "GETDELAY",
                "get_delay",
                "get_Delay",
                "Get_Delay",
                "delay",
                "Delay",
                "DELAY",

                "getPhaseDelay",
                "GetPhaseDelay",
                "getPhase_Delay",
                "GetPhase_Delay",
                "get_phase_delay",
                "phaseDelay",
                "PhaseDelay",
                "phase_delay",
                "Phase_Delay",

                "getDelayPhase",
                "GetDelayPhase",
                "getDelay_Phase",
                "GetDelay_Phase",
                "get_delay_phase",
                "delayPhase",
                "DelayPhase",
                "delay_phase",
                "Delay_Phase",

                "getPhaseCooldown",
                "GetPhaseCooldown",
                "getPhase_Cooldown",
                "GetPhase_Cooldown",
                "getCooldown",
                "GetCooldown",
                "getCooldownPhase",
                "getCooldownDelay",
                "getPhaseTimer",
                "getPhaseTicks"
        };

        String[] delayNeedles = new String[] {
                "delay",
                "Delay",
                "DELAY",
                "getdelay",
                "get_delay",
                "phasedelay",
                "phase_delay",
                "getphasedelay",
                "get_phase_delay",
                "delayphase",
                "delay_phase",
                "getdelayphase",
                "get_delay_phase",
                "cooldown",
                "cool_down",
                "phasecooldown",
                "phase_cooldown",
                "timer",
                "ticks"
        };

        Integer result = readIntFromPossibleMethods(target, dimension, delayNames);
        if (result != null) return result;

        result = readIntFromMethodsByNameNeedles(target, dimension, delayNeedles);
        if (result != null) return result;

        if (target instanceof java.util.Map) {
            java.util.Map map = (java.util.Map) target;

            result = extractFromMapKey(map, dimension, dimension, delayNeedles, depth + 1);
            if (result != null) return result;

            result = extractFromMapKey(map, String.valueOf(dimension), dimension, delayNeedles, depth + 1);
            if (result != null) return result;

            for (Object key : map.keySet()) {
                Object value = map.get(key);
                result = readIntFromNestedDelayObjects(value, dimension, depth + 1, visited);
                if (result != null) return result;
            }

            return null;
        }

        if (target instanceof java.util.List) {
            java.util.List lst = (java.util.List) target;

            if (dimension >= 0 && dimension < lst.size()) {
                result = readIntFromNestedDelayObjects(lst.get(dimension), dimension, depth + 1, visited);
                if (result != null) return result;
            }

            for (Object value : lst) {
                result = readIntFromNestedDelayObjects(value, dimension, depth + 1, visited);
                if (result != null) return result;
            }

            return null;
        }

        if (clazz.isArray()) {
            int length = java.lang.reflect.Array.getLength(target);

            if (dimension >= 0 && dimension < length) {
                result = readIntFromNestedDelayObjects(java.lang.reflect.Array.get(target, dimension), dimension, depth + 1, visited);
                if (result != null) return result;
            }

            int max = Math.min(length, 32);
            for (int i = 0; i < max; i++) {
                result = readIntFromNestedDelayObjects(java.lang.reflect.Array.get(target, i), dimension, depth + 1, visited);
                if (result != null) return result;
            }

            return null;
        }

        Class<?> current = clazz;
        while (current != null) {
            Field[] fields = current.getDeclaredFields();

            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers())) continue;

                String fieldName = field.getName().toLowerCase();
                String normalizedFieldName = normalizeName(fieldName);
                boolean likelyDelayField =
                        containsAny(fieldName, delayNeedles)
                                || normalizedFieldName.contains("phase")
                                || normalizedFieldName.contains("evolution")
                                || normalizedFieldName.contains("data")
                                || normalizedFieldName.contains("map")
                                || normalizedFieldName.contains("list")
                                || depth == 0;

                if (!likelyDelayField) continue;

                try {
                    field.setAccessible(true);
                    Object value = field.get(target);

                    if (value == target) continue;

                    result = readIntFromNestedDelayObjects(value, dimension, depth + 1, visited);
                    if (result != null) return result;
                } catch (Exception ignored) {}
            }

            current = current.getSuperclass();
        }

        return null;
    }

    private static boolean containsAny(String text, String[] needles) {
        if (text == null) return false;
        String lowerText = text.toLowerCase();
        String normalizedText = normalizeName(lowerText);
        for (String needle : needles) {
            String lowerNeedle = needle.toLowerCase();
            String normalizedNeedle = normalizeName(lowerNeedle);
            if (lowerText.contains(lowerNeedle) || normalizedText.contains(normalizedNeedle)) return true;
        }
        return false;
    }

    private static boolean startsWithAny(String originalText, String normalizedText, String[] prefixes) {
        if (originalText == null || normalizedText == null) return false;
        for (String prefix : prefixes) {
            if (prefix == null) continue;
            String lowerPrefix = prefix.toLowerCase();
            String normalizedPrefix = normalizeName(lowerPrefix);
            if (originalText.startsWith(lowerPrefix) || normalizedText.startsWith(normalizedPrefix)) return true;
        }
        return false;
    }

    private static String normalizeName(String text) {
        if (text == null) return "";
        return text.toLowerCase().replace("_", "").replace("-", "").replace(" ", "").replace(".", "");
    }

    private static void printDebugMethodsOnce(Object srpData) {
        if (printedDebug) return;
        printedDebug = true;

        System.out.println("===== SRP Logger DEBUG =====");
        System.out.println("No pude leer los evolution points.");
        System.out.println("Clase detectada: " + srpData.getClass().getName());
        System.out.println("Metodos disponibles relacionados:");

        printRelatedMethods(srpData, new String[] {
                "kill",
                "point",
                "phase",
                "evolution",
                "generation",
                "gen",
                "generation_phase",
                "development",
                "development_level",
                "udev",
                "u_dev",
                "u_development",
                "ubiquitous",
                "ubiquitous_development",
                "level",
                "cooldown",
                "cool_down",
                "cooldownphase",
                "cooldown_phase",
                "phase_cooldown",
                "phasecooldown",
                "timer",
                "delay"
        });

        printRelatedFields(srpData, new String[] {
                "kill",
                "point",
                "phase",
                "evolution",
                "generation",
                "gen",
                "generation_phase",
                "development",
                "development_level",
                "udev",
                "u_dev",
                "u_development",
                "ubiquitous",
                "ubiquitous_development",
                "level",
                "cooldown",
                "cool_down",
                "cooldownphase",
                "cooldown_phase",
                "phase_cooldown",
                "phasecooldown",
                "timer",
                "delay"
        });

        System.out.println("============================");
    }

    private static void printDebugStatusMethodsOnce(Object srpData) {
        if (printedStatusDebug) return;
        printedStatusDebug = true;

        System.out.println("===== SRP Logger STATUS DEBUG =====");
        System.out.println("No pude leer uno o mas campos de estado compatibles con esta version de SRP.");
        System.out.println("Clase detectada: " + srpData.getClass().getName());
        String[] needles = SRPCompatibility.isSRP19()
                ? new String[] {
                "phase",
                "tick",
                "cooldown",
                "cool_down",
                "cooldownphase",
                "cooldown_phase",
                "phase_cooldown",
                "phasecooldown",
                "timer",
                "delay"
        }
                : new String[] {
                "generation",
                "gen",
                "generation_phase",
                "development",
                "development_level",
                "udev",
                "u_dev",
                "u_development",
                "ubiquitous",
                "ubiquitous_development",
                "level",
                "phase",
                "tick",
                "cooldown",
                "cool_down",
                "cooldownphase",
                "cooldown_phase",
                "phase_cooldown",
                "phasecooldown",
                "timer",
                "delay"
        };

        printRelatedMethods(srpData, needles);
        printRelatedFields(srpData, needles);
        System.out.println("===================================");
    }

    private static void printRelatedMethods(Object target, String[] needles) {
        for (Method method : getAllMethods(target.getClass())) {
            String name = method.getName().toLowerCase();
            if (containsAny(name, needles)) {
                System.out.println("METHOD: " + method.toString());
            }
        }
    }

    private static void printRelatedFields(Object target, String[] needles) {
        Class<?> current = target.getClass();
        while (current != null) {
            for (Field field : current.getDeclaredFields()) {
                String name = field.getName().toLowerCase();
                if (containsAny(name, needles)) {
                    System.out.println("FIELD: " + field.toString());
                }
            }
            current = current.getSuperclass();
        }
    }

    private static boolean ensureModEnabled(EntityPlayerMP player) {
        if (SRPLoggerConfig.modEnabled) return true;

        if (player != null) {
            player.func_145747_a(new TextComponentString(
                    "SRP Logger: the mod is disabled in the server configuration."
            ));
        }

        return false;
    }

    public static void applyStatusChange(EntityPlayerMP player, int dimension, int generation, boolean changeGeneration,
                                         int udevelopmentLevel, boolean changeUDevelopmentLevel, int phase,
                                         boolean changePhase, int totalPoints, boolean changeTotalPoints, int phaseCooldown,
                                         boolean changePhaseCooldown) {
        if (player == null) return;
        if (!ensureModEnabled(player)) return;

        if (!isServerOwner(player)) {
            player.func_145747_a(new TextComponentString("SRP Logger: no tienes permiso para editar el estado."));
            return;
        }

        if (!SRPCompatibility.supportsGeneration()) {
            changeGeneration = false;
        }

        if (!SRPCompatibility.supportsUDevelopment()) {
            changeUDevelopmentLevel = false;
        }

        generation = clamp(generation, EDIT_MIN_GENERATION, EDIT_MAX_GENERATION);

        // The U-Development level is never written; a requested change is only reported
        // in the debug panel as VISUAL_ONLY.
        boolean requestedUDevelopmentChange = changeUDevelopmentLevel;
        changeUDevelopmentLevel = false;
        udevelopmentLevel = clamp(udevelopmentLevel, EDIT_MIN_UDEVELOPMENT, EDIT_MAX_UDEVELOPMENT);

        phase = clamp(phase, EDIT_MIN_PHASE, EDIT_MAX_PHASE);
        totalPoints = clamp(totalPoints, EDIT_MIN_TOTAL_POINTS, EDIT_MAX_TOTAL_POINTS);
        phaseCooldown = clamp(phaseCooldown, EDIT_MIN_COOLDOWN, EDIT_MAX_COOLDOWN);

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        WorldServer world = null;
        try {
            world = server.func_71218_a(dimension);
        } catch (Exception ignored) {}
        if (world == null && player.field_70170_p instanceof WorldServer) {
            world = (WorldServer) player.field_70170_p;
            dimension = world.field_73011_w.getDimension();
        }
        if (world == null) {
            player.func_145747_a(new TextComponentString("SRP Logger: no se pudo encontrar la dimension."));
            return;
        }

        Object srpData = findSRPSaveData(world);
        if (srpData == null) {
            player.func_145747_a(new TextComponentString("SRP Logger: no se encontro SRPSaveData."));
            return;
        }

        if (!changeGeneration && !changeUDevelopmentLevel && !changePhase && !changeTotalPoints && !changePhaseCooldown) {
            player.func_145747_a(new TextComponentString("SRP Logger: no hay cambios para aplicar."));
            return;
        }

        // The debug panel shows every requested write and every observed before/after value.
        List<String> applyDebug = new ArrayList<>();
        applyDebug.add("=== SRP APPLY DEBUG | dim " + dimension + " | tick " + globalTicks + " ===");
        applyDebug.add("SRP data class: " + srpData.getClass().getName());
        applyDebug.add("Requested changes:");

        if (SRPCompatibility.supportsGeneration()) {
            applyDebug.add("  generation=" + generation + " -> " + (changeGeneration ? "CHANGE" : "SKIP"));
        }
        if (SRPCompatibility.supportsUDevelopment()) {
            applyDebug.add("  udevelopment=" + udevelopmentLevel + " -> " + (requestedUDevelopmentChange ? "VISUAL_ONLY" : "SKIP"));
        }
        applyDebug.add("  phase=" + phase + " -> " + (changePhase ? "CHANGE" : "SKIP"));
        applyDebug.add("  totalPoints=" + totalPoints + " -> " + (changeTotalPoints ? "CHANGE" : "SKIP"));
        applyDebug.add("  cooldown=" + phaseCooldown + " -> " + (changePhaseCooldown ? "CHANGE" : "SKIP"));

        Integer beforePoints = readEvolutionPoints(srpData, dimension);
        Integer beforePhase = readEvolutionPhase(srpData, dimension);
        Integer beforeCooldown = readPhaseCooldown(srpData, dimension, world);
        Integer beforeGeneration = SRPCompatibility.supportsGeneration() ? readGeneration(srpData, dimension) : null;
        Integer beforeUDevelopment = SRPCompatibility.supportsUDevelopment() ? readUDevelopmentLevel(srpData, dimension) : null;

        StringBuilder beforeLine = new StringBuilder();
        beforeLine.append("Before apply: points=").append(debugValue(beforePoints))
                .append(" | phase=").append(debugValue(beforePhase))
                .append(" | cooldown=").append(debugValue(beforeCooldown));

        if (SRPCompatibility.supportsGeneration()) {
            beforeLine.append(" | generation=").append(debugValue(beforeGeneration));
        }
        if (SRPCompatibility.supportsUDevelopment()) {
            beforeLine.append(" | udev=").append(debugValue(beforeUDevelopment));
        }

        applyDebug.add(beforeLine.toString());

        boolean wroteGeneration = !changeGeneration || writeGeneration(srpData, world, dimension, generation);
        boolean wrotePhase = !changePhase || writeEvolutionPhase(srpData, world, dimension, phase);
        boolean wrotePoints = !changeTotalPoints || writeEvolutionPoints(srpData, world, dimension, totalPoints);
        // The requested cooldown value is written as is.
        boolean wroteCooldown = !changePhaseCooldown || writePhaseCooldown(srpData, world, dimension, phaseCooldown);

        Integer afterPoints = readEvolutionPoints(srpData, dimension);
        Integer afterPhase = readEvolutionPhase(srpData, dimension);
        Integer afterCooldown = readPhaseCooldown(srpData, dimension, world);
        Integer afterGeneration = SRPCompatibility.supportsGeneration() ? readGeneration(srpData, dimension) : null;
        Integer afterUDevelopment = SRPCompatibility.supportsUDevelopment() ? readUDevelopmentLevel(srpData, dimension) : null;

        applyDebug.add("Write result:");
        if (SRPCompatibility.supportsGeneration()) {
            applyDebug.add("  setGeneration " + generation + ": " + debugApplyValue(changeGeneration, wroteGeneration));
        }
        if (SRPCompatibility.supportsUDevelopment()) {
            applyDebug.add("  setUDevelopment " + udevelopmentLevel + ": " + (requestedUDevelopmentChange ? "VISUAL_ONLY" : "SKIP"));
        }
        applyDebug.add("  setPhase " + phase + ": " + debugApplyValue(changePhase, wrotePhase));
        applyDebug.add("  setTotalPoints " + totalPoints + ": " + debugApplyValue(changeTotalPoints, wrotePoints));
        applyDebug.add("  setCooldown " + phaseCooldown + ": " + debugApplyValue(changePhaseCooldown, wroteCooldown));

        StringBuilder afterLine = new StringBuilder();
        afterLine.append("After apply: points=").append(debugValue(afterPoints))
                .append(" | phase=").append(debugValue(afterPhase))
                .append(" | cooldown=").append(debugValue(afterCooldown));

        if (SRPCompatibility.supportsGeneration()) {
            afterLine.append(" | generation=").append(debugValue(afterGeneration));
        }
        if (SRPCompatibility.supportsUDevelopment()) {
            afterLine.append(" | udev=").append(debugValue(afterUDevelopment));
        }

        applyDebug.add(afterLine.toString());

        appendStatusReflectionCandidates(applyDebug, srpData, world, dimension);
        SRPLogger.NETWORK.sendTo(new PacketSRPDebugLog(applyDebug), player);

        boolean wroteRequestedChange = (changeGeneration && wroteGeneration)
                || (changePhase && wrotePhase)
                || (changeTotalPoints && wrotePoints)
                || (changePhaseCooldown && wroteCooldown);

        if (wroteRequestedChange) {
            markSRPDataDirty(srpData);

            if (changeTotalPoints && wrotePoints) {
                maybeLogManualPointChange(server, world, player, dimension, beforePoints, afterPoints, afterPhase);
                if (afterPoints != null) {
                    LAST_POINTS.put(dimension, afterPoints);
                } else {
                    LAST_POINTS.put(dimension, totalPoints);
                }
            }

            if (changePhase && wrotePhase) {
                LAST_PHASES.put(dimension, phase);
            }

            AUXILIARY_STATUS_CACHE.remove(world);
            player.func_145747_a(new TextComponentString("SRP Logger: cambios aplicados."));
        } else {
            player.func_145747_a(new TextComponentString("SRP Logger: no pude escribir los cambios solicitados en esta version de SRP."));
        }
    }

    private static void maybeLogManualPointChange(MinecraftServer server, WorldServer world, EntityPlayerMP player,
                                                  int dimension, Integer beforePoints, Integer afterPoints, Integer afterPhase) {
        if (server == null || world == null) return;
        if (afterPoints == null) return;

        int before = beforePoints == null ? 0 : beforePoints;
        int after = afterPoints;
        int delta = after - before;

        if (delta == 0) return;

        String sign = delta > 0 ? "+" : "";
        String playerName = player == null ? "unknown" : player.func_70005_c_();
        String cause = "Comando: /srpevolution addpoints " + sign + delta + " (SRP Logger: " + playerName + ")";

        SRPLogEntry entry = new SRPLogEntry(
                getGameElapsedMillis(),
                dimension,
                getDimensionName(world),
                delta,
                after,
                afterPhase == null ? -999 : afterPhase,
                Math.abs(delta) > DRASTIC_THRESHOLD,
                cause
        );

        sendLogToPlayers(server, entry);
    }

    public static void createVectorFromGui(EntityPlayerMP player, int dimension, int x, int z, int health, int radius) {
        if (player == null) return;
        if (!ensureModEnabled(player)) return;

        if (!SRPCompatibility.supportsVectors()) {
            player.func_145747_a(new TextComponentString("SRP Logger: vectors are not available in this SRP version."));
            return;
        }

        if (!isServerOwner(player)) {
            player.func_145747_a(new TextComponentString("SRP Logger: no tienes permiso para crear vectores."));
            return;
        }

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null || server.func_71187_D() == null) return;

        WorldServer world = null;
        try {
            world = server.func_71218_a(dimension);
        } catch (Exception ignored) {}

        if (world == null && player.field_70170_p instanceof WorldServer) {
            world = (WorldServer) player.field_70170_p;
            dimension = world.field_73011_w.getDimension();
        }

        if (world == null) {
            player.func_145747_a(new TextComponentString("SRP Logger: no se pudo encontrar la dimension."));
            return;
        }

        Object srpDataBefore = findSRPSaveData(world);
        List<SRPVectorData> beforeVectors = srpDataBefore == null ? new ArrayList<SRPVectorData>() : readVectors(srpDataBefore, world, dimension);
        int beforeCount = beforeVectors.size();

        Integer phase = srpDataBefore == null ? null : readEvolutionPhase(srpDataBefore, dimension);
        int maxVectors = getConfiguredVectorCap(phase == null ? -999 : phase);
        health = clamp(health, 1, 2_100_000_000);
        radius = clamp(radius, 1, 100000);

        int y = getGroundY(world, x, z);

        VectorCommandCaptureSender sender = new VectorCommandCaptureSender(server, world, player);
        String command = "srpvectors setvector " + x + " " + y + " " + z + " " + health + " " + radius;

        int result = 0;
        try {
            result = server.func_71187_D().func_71556_a(sender, command);
        } catch (Throwable throwable) {
            player.func_145747_a(new TextComponentString("SRP Logger: error creando vector: " + throwable.getClass().getSimpleName()));
            return;
        }

        // With no vectors yet, a distance complaint means stale world data: clear it and retry once.
        if (beforeCount == 0 && commandLooksLikeVectorDistanceFailure(sender.getMessages())) {
            try {
                server.func_71187_D().func_71556_a(
                        new VectorCommandCaptureSender(server, world, player),
                        "srpvectors clearworld"
                );
                LAST_VECTOR_READ_TICK.remove(dimension);
                LAST_VECTORS_BY_DIMENSION.remove(dimension);

                sender = new VectorCommandCaptureSender(server, world, player);
                result = server.func_71187_D().func_71556_a(sender, command);
            } catch (Throwable ignored) {}
        }

        Object srpData = findSRPSaveData(world);
        if (srpData != null) markSRPDataDirty(srpData);

        LAST_VECTOR_READ_TICK.remove(dimension);
        LAST_VECTORS_BY_DIMENSION.remove(dimension);
        AUXILIARY_STATUS_CACHE.remove(world);

        List<SRPVectorData> vectors = srpData == null ? new ArrayList<SRPVectorData>() : readVectors(srpData, world, dimension);
        sendVectorsToPlayers(server, dimension, vectors);

        int afterCount = vectors.size();

        boolean existingSameSpot = hasVectorNear(beforeVectors, x, z, 2.0D);
        boolean newSameSpot = hasVectorNear(vectors, x, z, 2.0D);

        if (afterCount <= beforeCount && (existingSameSpot || !newSameSpot)) {
            if (maxVectors >= 0 && beforeCount >= maxVectors) {
                player.func_145747_a(new TextComponentString("SRP Logger: no se agrego vector; limite actual max(" + maxVectors + ") alcanzado."));
                return;
            }

            if (existingSameSpot && newSameSpot) {
                player.func_145747_a(new TextComponentString("SRP Logger: ya existe un vector en esas coordenadas; SRP pudo actualizarlo en vez de crear otro."));
                return;
            }

            if (!sender.getMessages().isEmpty()) {
                player.func_145747_a(new TextComponentString("SRP Logger: comando ejecutado, pero no aparecio un vector nuevo. Revisa /srpvectors viewall."));
            } else if (result > 0) {
                player.func_145747_a(new TextComponentString("SRP Logger: comando aceptado, pero no pude confirmar un vector nuevo."));
            } else {
                player.func_145747_a(new TextComponentString("SRP Logger: no pude confirmar que el vector se haya creado."));
            }
            return;
        }

        player.func_145747_a(new TextComponentString("SRP Logger: vector creado en " + x + " " + y + " " + z + "."));
    }

    private static boolean hasVectorNear(List<SRPVectorData> vectors, int x, int z, double tolerance) {
        if (vectors == null) return false;

        double toleranceSq = tolerance * tolerance;
        for (SRPVectorData vector : vectors) {
            if (vector == null) continue;

            double dx = vector.x - x;
            double dz = vector.z - z;
            double distanceSq = dx * dx + dz * dz;

            if (distanceSq <= toleranceSq) return true;
        }

        return false;
    }

    private static boolean commandLooksLikeVectorDistanceFailure(List<String> messages) {
        if (messages == null) return false;

        for (String message : messages) {
            if (message == null) continue;

            String lower = message.toLowerCase();
            if ((lower.contains("cerca") || lower.contains("near") || lower.contains("close"))
                    && (lower.contains("vector") || lower.contains("eiv"))) {
                return true;
            }
        }

        return false;
    }

    private static Integer findSafeVectorTeleportY(WorldServer world, int x, int z) {
        if (world == null) return null;

        try {
            world.func_175726_f(new BlockPos(x, 0, z));
            int highestGroundY = Math.max(1, world.func_72940_L() - 3);
            BlockPos.MutableBlockPos groundPos = new BlockPos.MutableBlockPos();
            BlockPos.MutableBlockPos feetPos = new BlockPos.MutableBlockPos();
            BlockPos.MutableBlockPos headPos = new BlockPos.MutableBlockPos();

            for (int groundY = highestGroundY; groundY >= 1; groundY--) {
                groundPos.func_181079_c(x, groundY, z);
                IBlockState groundState = world.func_180495_p(groundPos);
                Material groundMaterial = groundState.func_185904_a();

                if (groundState.func_177230_c() == Blocks.field_150357_h) continue;
                if (!groundMaterial.func_76230_c() && groundMaterial != Material.field_151586_h) continue;

                feetPos.func_181079_c(x, groundY + 1, z);
                headPos.func_181079_c(x, groundY + 2, z);
                if (!isOpenTeleportSpace(world, feetPos) || !isOpenTeleportSpace(world, headPos)) continue;

                return groundY + 1;
            }
        } catch (Exception ignored) {}

        return null;
    }

    private static boolean isOpenTeleportSpace(WorldServer world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        Material material = state.func_185904_a();
        return !material.func_76230_c() && !material.func_76224_d();
    }

    public static void teleportPlayerToVector(EntityPlayerMP player, int dimension, int x, int z)
    {
        if (player == null) return;

        if (!ensureModEnabled(player)) return;

        if (!SRPCompatibility.supportsVectors())
        {
            player.func_145747_a(new net.minecraft.util.text.TextComponentString("SRP Logger: vectors are not available in this SRP version."));
            return;
        }

        if (!isServerOwner(player))
        {
            player.func_145747_a(new net.minecraft.util.text.TextComponentString("SRP Logger: solo el dueño del servidor puede usar la teletransportacion."));
            return;
        }

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        WorldServer world = null;
        try
        {
            world = server.func_71218_a(dimension);
        }
        catch (Exception exception)
        {
            world = null;
        }

        if (world == null)
        {
            player.func_145747_a(new net.minecraft.util.text.TextComponentString("SRP Logger: no se pudo encontrar la dimension del vector."));
            return;
        }

        Integer safeY = findSafeVectorTeleportY(world, x, z);
        if (safeY == null)
        {
            player.func_145747_a(new net.minecraft.util.text.TextComponentString("SRP Logger: no se encontro una superficie segura en las coordenadas del vector."));
            return;
        }

        if (player.field_71093_bK != dimension)
        {
            player.func_184204_a(dimension);
        }

        player.field_71135_a.func_147364_a(x + 0.5D, safeY.doubleValue(), z + 0.5D, player.field_70177_z, player.field_70125_A);
        player.func_145747_a(new net.minecraft.util.text.TextComponentString("SRP Logger: teletransportado a vector [" + x + ", " + z + "]."));
    }

    public static void teleportPlayerToPosition(EntityPlayerMP player, int dimension, int x, int y, int z)
    {
        if (player == null) return;

        if (!ensureModEnabled(player)) return;

        if (!isServerOwner(player))
        {
            player.func_145747_a(new net.minecraft.util.text.TextComponentString("SRP Logger: solo el dueño del servidor puede usar la teletransportacion."));
            return;
        }

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        WorldServer world = null;
        try
        {
            world = server.func_71218_a(dimension);
        }
        catch (Exception exception)
        {
            world = null;
        }

        if (world == null)
        {
            player.func_145747_a(new net.minecraft.util.text.TextComponentString("SRP Logger: no se pudo encontrar la dimension del mob."));
            return;
        }

        int safeY = clamp(y, 1, Math.max(1, world.func_72940_L() - 2));
        if (player.field_71093_bK != dimension)
        {
            player.func_184204_a(dimension);
        }

        player.field_71135_a.func_147364_a(x + 0.5D, safeY, z + 0.5D, player.field_70177_z, player.field_70125_A);
    }

    private static String debugApplyValue(boolean requested, boolean wrote)
    {
        if (!requested) return "SKIP";
        return wrote ? "OK" : "FAIL";
    }

    private static void appendStatusReflectionCandidates(List<String> debug, Object srpData, WorldServer world, int dimension)
    {
        if (debug == null || srpData == null) return;

        String[] needles;
        if (SRPCompatibility.isSRP19())
        {
            needles = new String[]
            {
                "phase",
                "evolutionphase",
                "evolution_phase",
                "ephase",
                "cooldown",
                "cool_down",
                "delay",
                "timer",
                "timeevolution",
                "points",
                "point",
                "kills",
                "totalkills",
                "dim_ep",
                "dimep",
                "dim"
            };
        }
        else
        {
            needles = new String[]
            {
                "phase",
                "evolutionphase",
                "evolution_phase",
                "ephase",
                "cooldown",
                "cool_down",
                "delay",
                "timer",
                "timeevolution",
                "generation",
                "gen",
                "devel",
                "develop",
                "udev",
                "udevelopment",
                "u_development",
                "ubiquitous",
                "points",
                "point",
                "kills",
                "totalkills",
                "dim_ep",
                "dimep",
                "dim"
            };
        }

        debug.add("");
        debug.add("Reflection candidates from SRPSaveData:");
        appendCandidateMethods(debug, srpData, world, dimension, needles);
        appendCandidateFields(debug, srpData, dimension, needles);
    }

    private static void appendCandidateMethods(List<String> debug, Object target, WorldServer world, int dimension, String[] needles)
    {
        if (target == null) return;

        debug.add("Methods related to status:");
        Set<String> printed = new LinkedHashSet<String>();
        int count = 0;

        for (Method method : getAllMethods(target.getClass()))
        {
            String name = method.getName();
            String lower = name.toLowerCase();
            String normalized = normalizeName(lower);
            if (!containsAny(lower, needles) && !containsAny(normalized, needles)) continue;

            String signature = getMethodDebugSignature(method);
            if (!printed.add(signature)) continue;

            String valueText = getSafeMethodDebugValue(method, target, world, dimension);
            debug.add("  METHOD " + signature + valueText);
            count++;
        }

        if (count == 0) debug.add("  no related methods found");
    }

    private static void appendCandidateFields(List<String> debug, Object target, int dimension, String[] needles)
    {
        if (target == null) return;

        debug.add("Fields related to status:");
        Set<String> printed = new LinkedHashSet<String>();
        int count = 0;

        for (Class<?> current = target.getClass(); current != null; current = current.getSuperclass())
        {
            Field[] fields = current.getDeclaredFields();
            for (Field field : fields)
            {
                String name = field.getName();
                String lower = name.toLowerCase();
                String normalized = normalizeName(lower);
                if (!containsAny(lower, needles) && !containsAny(normalized, needles)) continue;

                String signature = getFieldDebugSignature(field);
                if (!printed.add(signature)) continue;

                String valueText = "";
                try
                {
                    field.setAccessible(true);
                    Object value = field.get(target);
                    valueText = " = " + summarizeDebugObject(value, dimension, 0);
                }
                catch (Throwable throwable)
                {
                    valueText = " = ERROR " + throwable.getClass().getSimpleName();
                }

                debug.add("  FIELD " + signature + valueText);
                count++;
            }
        }

        if (count == 0) debug.add("  no related fields found");
    }

    // Only getter-like methods are invoked, with no argument or a dimension (and optionally the world).
    private static String getSafeMethodDebugValue(Method method, Object target, WorldServer world, int dimension)
    {
        String lower = method.getName().toLowerCase();
        if (!lower.startsWith("get") && !lower.startsWith("is") && !lower.startsWith("read")) return "";
        if (method.getReturnType() == void.class) return "";

        try
        {
            Class<?>[] parameterTypes = method.getParameterTypes();
            method.setAccessible(true);

            Object result;
            if (parameterTypes.length == 0)
            {
                result = method.invoke(target);
            }
            else if (parameterTypes.length == 1 && isIntLike(parameterTypes[0]))
            {
                Object dimensionArgument = makeIntLikeArgument(parameterTypes[0], dimension);
                if (dimensionArgument == null) return "";
                result = method.invoke(target, dimensionArgument);
            }
            else if (parameterTypes.length == 2 && world != null && World.class.isAssignableFrom(parameterTypes[0]) && isIntLike(parameterTypes[1]))
            {
                Object dimensionArgument = makeIntLikeArgument(parameterTypes[1], dimension);
                if (dimensionArgument == null) return "";
                result = method.invoke(target, world, dimensionArgument);
            }
            else if (parameterTypes.length == 2 && world != null && isIntLike(parameterTypes[0]) && World.class.isAssignableFrom(parameterTypes[1]))
            {
                Object dimensionArgument = makeIntLikeArgument(parameterTypes[0], dimension);
                if (dimensionArgument == null) return "";
                result = method.invoke(target, dimensionArgument, world);
            }
            else
            {
                return "";
            }

            return " => " + summarizeDebugObject(result, dimension, 0);
        }
        catch (Throwable throwable)
        {
            return " => ERROR " + throwable.getClass().getSimpleName();
        }
    }

    private static String getMethodDebugSignature(Method method)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(simpleTypeName(method.getReturnType())).append(" ");
        builder.append(method.getName()).append("(");

        Class<?>[] parameterTypes = method.getParameterTypes();
        for (int i = 0; i < parameterTypes.length; i++)
        {
            if (i > 0) builder.append(",");
            builder.append(simpleTypeName(parameterTypes[i]));
        }

        builder.append(")");
        return builder.toString();
    }

    private static String getFieldDebugSignature(Field field)
    {
        return simpleTypeName(field.getType()) + " " + field.getName();
    }

    private static String simpleTypeName(Class<?> type)
    {
        if (type == null) return "?";
        if (type.isArray()) return simpleTypeName(type.getComponentType()) + "[]";

        String name = type.getSimpleName();
        return name == null || name.length() == 0 ? type.getName() : name;
    }

    private static String summarizeDebugObject(Object value, int dimension, int depth)
    {
        if (value == null) return "null";
        if (depth > 2) return shortenDebugText(String.valueOf(value), 80);

        if (value instanceof Number || value instanceof Boolean || value instanceof Character)
        {
            return String.valueOf(value);
        }

        if (value instanceof String)
        {
            return "\"" + shortenDebugText((String)value, 80) + "\"";
        }

        Class<?> clazz = value.getClass();
        if (clazz.isArray())
        {
            int length = Array.getLength(value);
            StringBuilder builder = new StringBuilder();
            builder.append("Array len=").append(length);
            if (dimension >= 0 && dimension < length)
            {
                builder.append(" dim[").append(dimension).append("]=")
                       .append(summarizeDebugObject(Array.get(value, dimension), dimension, depth + 1));
            }
            builder.append(" sample=").append(sampleArrayForDebug(value, dimension, depth));
            return builder.toString();
        }

        if (value instanceof List)
        {
            List list = (List)value;
            StringBuilder builder = new StringBuilder();
            builder.append("List size=").append(list.size());
            if (dimension >= 0 && dimension < list.size())
            {
                builder.append(" dim[").append(dimension).append("]=")
                       .append(summarizeDebugObject(list.get(dimension), dimension, depth + 1));
            }
            builder.append(" sample=").append(sampleListForDebug(list, dimension, depth));
            return builder.toString();
        }

        if (value instanceof Map)
        {
            Map map = (Map)value;
            StringBuilder builder = new StringBuilder();
            builder.append("Map size=").append(map.size());

            Object dimValue = null;
            boolean hasDimValue = false;
            try
            {
                Integer dimKey = dimension;
                if (map.containsKey(dimKey))
                {
                    dimValue = map.get(dimKey);
                    hasDimValue = true;
                }
                else if (map.containsKey(String.valueOf(dimension)))
                {
                    dimValue = map.get(String.valueOf(dimension));
                    hasDimValue = true;
                }
            }
            catch (Throwable throwable)
            {
            }

            if (hasDimValue)
            {
                builder.append(" dim=").append(summarizeDebugObject(dimValue, dimension, depth + 1));
            }

            builder.append(" sample=").append(sampleMapForDebug(map, dimension, depth));
            return builder.toString();
        }

        if (value instanceof Collection)
        {
            Collection collection = (Collection)value;
            return "Collection size=" + collection.size() + " sample=" + sampleCollectionForDebug(collection, dimension, depth);
        }

        Integer extracted = extractIntFromObject(value, dimension, new String[]
        {
            "value", "points", "point", "phase", "generation", "gen", "development", "devel", "udev", "delay", "cooldown", "timer", "time", "kills"
        }, depth + 1);

        if (extracted != null)
        {
            return value.getClass().getSimpleName() + " int=" + extracted.intValue() + " text=" + shortenDebugText(String.valueOf(value), 60);
        }

        return value.getClass().getSimpleName() + " text=" + shortenDebugText(String.valueOf(value), 80);
    }

    private static String sampleArrayForDebug(Object array, int dimension, int depth)
    {
        int length = Array.getLength(array);
        StringBuilder builder = new StringBuilder("[");
        int shown = Math.min(length, 4);
        for (int i = 0; i < shown; i++)
        {
            if (i > 0) builder.append(", ");
            builder.append(i).append(":").append(summarizeDebugObject(Array.get(array, i), dimension, depth + 1));
        }
        if (length > shown) builder.append(", ...");
        builder.append("]");
        return builder.toString();
    }

    private static String sampleListForDebug(List list, int dimension, int depth)
    {
        StringBuilder builder = new StringBuilder("[");
        int shown = Math.min(list.size(), 4);
        for (int i = 0; i < shown; i++)
        {
            if (i > 0) builder.append(", ");
            builder.append(i).append(":").append(summarizeDebugObject(list.get(i), dimension, depth + 1));
        }
        if (list.size() > shown) builder.append(", ...");
        builder.append("]");
        return builder.toString();
    }

    private static String sampleMapForDebug(Map map, int dimension, int depth)
    {
        StringBuilder builder = new StringBuilder("[");
        int shown = 0;
        for (Object entryObject : map.entrySet())
        {
            if (!(entryObject instanceof Map.Entry)) continue;
            Map.Entry entry = (Map.Entry)entryObject;

            if (shown > 0) builder.append(", ");
            builder.append(shortenDebugText(String.valueOf(entry.getKey()), 20));
            builder.append("->").append(summarizeDebugObject(entry.getValue(), dimension, depth + 1));

            shown++;
            if (shown >= 4) break;
        }
        if (map.size() > shown) builder.append(", ...");
        builder.append("]");
        return builder.toString();
    }

    private static String sampleCollectionForDebug(Collection collection, int dimension, int depth)
    {
        StringBuilder builder = new StringBuilder("[");
        int shown = 0;
        for (Object value : collection)
        {
            if (shown > 0) builder.append(", ");
            builder.append(summarizeDebugObject(value, dimension, depth + 1));
            shown++;
            if (shown >= 4) break;
        }
        if (collection.size() > shown) builder.append(", ...");
        builder.append("]");
        return builder.toString();
    }

    private static String shortenDebugText(String text, int maxLength)
    {
        if (text == null) return "null";
        text = text.replace('\n', ' ').replace('\r', ' ');
        if (text.length() <= maxLength) return text;
        return text.substring(0, Math.max(0, maxLength - 3)) + "...";
    }

    public static boolean isServerOwner(EntityPlayerMP player)
    {
        if (player == null) return false;

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return false;

        String integratedOwner = server.func_71214_G();
        if (integratedOwner != null && integratedOwner.equalsIgnoreCase(player.func_70005_c_()))
        {
            return true;
        }

        if (server.func_71264_H() && server.func_184103_al().func_181057_v().size() == 1)
        {
            return true;
        }

        String configuredUuid = SRPLoggerConfig.teleportOwnerUuid;
        if (configuredUuid != null && configuredUuid.length() > 0)
        {
            return player.func_110124_au() != null && configuredUuid.equalsIgnoreCase(player.func_110124_au().toString());
        }

        String configuredName = SRPLoggerConfig.teleportOwnerName;
        return configuredName != null && configuredName.length() > 0 && configuredName.equalsIgnoreCase(player.func_70005_c_());
    }

    private static boolean canPlayerViewStatus(EntityPlayerMP player)
    {
        if (!SRPLoggerConfig.modEnabled) return false;
        return isServerOwner(player) || SRPLoggerConfig.hasWindowAccess(player, SRPLoggerConfig.statusEnabledForAll, SRPLoggerConfig.statusPlayers);
    }

    private static boolean canPlayerViewLogs(EntityPlayerMP player)
    {
        if (!SRPLoggerConfig.modEnabled) return false;
        return isServerOwner(player) || SRPLoggerConfig.hasWindowAccess(player, SRPLoggerConfig.logsEnabledForAll, SRPLoggerConfig.logsPlayers);
    }

    private static boolean canPlayerViewSpawning(EntityPlayerMP player)
    {
        if (!SRPLoggerConfig.modEnabled) return false;
        return isServerOwner(player) || SRPLoggerConfig.hasWindowAccess(player, SRPLoggerConfig.spawningEnabledForAll, SRPLoggerConfig.spawningPlayers);
    }

    private static boolean canPlayerViewVectors(EntityPlayerMP player)
    {
        if (!SRPLoggerConfig.modEnabled) return false;
        if (!SRPCompatibility.supportsVectors()) return false;
        return isServerOwner(player) || SRPLoggerConfig.hasWindowAccess(player, SRPLoggerConfig.vectorsEnabledForAll, SRPLoggerConfig.vectorsPlayers);
    }

    private static boolean writeGeneration(Object srpData, WorldServer world, int dimension, int value)
    {
        boolean wrote = false;

        wrote = writeKnownDimensionListField(srpData, dimension, value, new String[]
        {
            "dimGeneration",
            "dimgeneration",
            "dimGen",
            "dimGEN",
            "dimEPgen",
            "dimEPGen",
            "dimEPgeneration",
            "dimEPGeneration"
        }) || wrote;

        wrote = invokeSetGenerationValueFirst(srpData, dimension, value) || wrote;

        if (!wrote)
        {
            wrote = writeIntToFieldsByNameNeedles(srpData, dimension, value, new String[]
            {
                "dimgeneration",
                "dim_generation",
                "generation",
                "generation_phase",
                "generationphase",
                "gen_phase",
                "genphase",
                "gen_level",
                "genlevel",
                "current_generation",
                "currentgen",
                "dimEPgen",
                "dimEPGen"
            }, 0) || wrote;
        }

        Integer after = readGeneration(srpData, dimension);
        return after != null && after.intValue() == value;
    }

    private static boolean writeUDevelopmentLevel(Object srpData, WorldServer world, int dimension, int value)
    {
        if (writeUDevelopmentViaDeveDimPhases(srpData, dimension, value)) return true;

        if (writeKnownDimensionListField(srpData, dimension, value, new String[]
        {
            "dimEPdeve",
            "dimEPDeve",
            "dimEPdevelopment",
            "dimEPDevelopment"
        }))
        {
            Integer after = readUDevelopmentLevel(srpData, dimension);
            if (after != null && after.intValue() == value) return true;
        }

        String[] methodNames =
        {
            "setDeveLevel",
            "setDeveLvl",
            "setDevelopmentEvolutionLevel",
            "setUbiquitousDevelopmentLevel",
            "setUbiquitousDevelopment",
            "setUDevelopmentLevel",
            "setUDevelopmentLvl",
            "setUDevelopment",
            "setUDevLevel",
            "setUdevLevel",
            "setUDLevel",
            "setDevelopmentLevel",
            "setDevelopment",
            "setEvolutionDevelopment"
        };

        if (invokeNamedIntSetter(srpData, world, dimension, value, methodNames))
        {
            Integer after = readUDevelopmentLevel(srpData, dimension);
            if (after != null && after.intValue() == value) return true;
        }

        boolean wrote = writeIntToFieldsByNameNeedles(srpData, dimension, value, new String[]
        {
            "u_development",
            "udevelopment",
            "u_dev",
            "udev",
            "ubiquitous_development",
            "ubiquitousdevelopment",
            "ubiquitous",
            "development_level",
            "developmentlevel",
            "develop",
            "dimEPdeve",
            "dimEPDeve",
            "deve"
        }, 0);

        if (wrote)
        {
            Integer after = readUDevelopmentLevel(srpData, dimension);
            return after != null && after.intValue() == value;
        }

        return false;
    }

    private static boolean writeEvolutionPhase(Object srpData, WorldServer world, int dimension, int value)
    {
        boolean wrote = false;

        wrote = invokeSetEvolutionPhaseSpecific(srpData, world, dimension, value) || wrote;

        wrote = writeKnownDimensionListField(srpData, dimension, value, new String[]
        {
            "dimEPevolution",
            "dimEPEvolution",
            "dimEpEvolution",
            "dimEP_evolution",
            "dimEPhase",
            "dimEPphase",
            "dimEPPhase",
            "evolutionPhase",
            "evolution_phase"
        }) || wrote;

        if (!wrote)
        {
            String[] methodNames =
            {
                "setEvolutionPhase",
                "setPhase",
                "setCurrentPhase",
                "setParasitePhase",
                "setWorldPhase",
                "setDimensionPhase",
                "setDimPhase"
            };

            wrote = invokeNamedIntSetter(srpData, world, dimension, value, methodNames) || wrote;
        }

        if (!wrote)
        {
            wrote = writeIntToFieldsByNameNeedles(srpData, dimension, value, new String[]
            {
                "dimepevolution",
                "dim_ep_evolution",
                "evolution_phase",
                "evolutionphase",
                "dimEPhase",
                "dimEPphase",
                "dimEPPhase"
            }, 0) || wrote;
        }

        Integer after = readEvolutionPhase(srpData, dimension);
        return after != null && after.intValue() == value;
    }

    private static boolean writeEvolutionPoints(Object srpData, WorldServer world, int dimension, int value)
    {
        if (writeKnownDimensionListField(srpData, dimension, value, new String[]
        {
            "dimEPpoints",
            "dimEPPoints",
            "dimEPkills",
            "dimEPKills",
            "dimEPtotalKills",
            "dimEPTotalKills"
        }))
        {
            return true;
        }

        String[] methodNames =
        {
            "setTotalKills",
            "setEvolutionPoints",
            "setPhasePoints",
            "setPoints",
            "setEvolutionPoint",
            "setKillCount",
            "setKills"
        };

        if (invokeNamedIntSetter(srpData, world, dimension, value, methodNames))
        {
            return true;
        }

        return writeIntToFieldsByNameNeedles(srpData, dimension, value, new String[]
        {
            "total_kills",
            "totalkills",
            "killcount",
            "kills",
            "evolution_points",
            "evolutionpoints",
            "phase_points",
            "phasepoints",
            "points",
            "point",
            "dimEPpoints",
            "dimEPPoints",
            "dimEPkills",
            "dimEPKills"
        }, 0);
    }

				private static boolean writePhaseCooldown(Object srpData, WorldServer world, int dimension, int desiredCooldown) {
		// Valida leyendo después de cada intento en lugar de confiar solo en el resultado de los métodos.
		desiredCooldown = clamp(desiredCooldown, EDIT_MIN_COOLDOWN, EDIT_MAX_COOLDOWN);
		int desiredStoredCooldown = getCooldownTimestampFromWorldTime(world, desiredCooldown);

		if (invokeSetCooldownSpecific(srpData, world, dimension, desiredCooldown, desiredCooldown)) return true;
		if (invokeSetCooldownSpecific(srpData, world, dimension, desiredStoredCooldown, desiredCooldown)) return true;

		// Primero se escribe en la lista por dimensión el timestamp interno de cooldown.
		if (writeKnownDimensionListField(srpData, dimension, desiredStoredCooldown, new String[] { "dimEPtimeEvolution", "dimEPTimeEvolution", "dimEpTimeEvolution", "timeEvolution", "epTimeEvolution" })) {
			Integer readCheck = readPhaseCooldown(srpData, dimension, world);
			if (readCheck != null && Math.abs(readCheck.intValue() - desiredCooldown) <= 5) return true;
		}

		// Se prueba también escribiendo directamente el valor visible.
		if (writeKnownDimensionListField(srpData, dimension, desiredCooldown, new String[] { "dimEPtimeEvolution", "dimEPTimeEvolution", "dimEpTimeEvolution", "timeEvolution", "epTimeEvolution" })) {
			Integer readCheck = readPhaseCooldown(srpData, dimension, world);
			if (readCheck != null && Math.abs(readCheck.intValue() - desiredCooldown) <= 5) return true;
		}

		// Preferir métodos cuyo nombre ya indique que están cambiando el cooldown/retraso de fase.
		String[] methodNames = new String[] {
			"setPhaseCooldown",
			"setEvolutionCooldown",
			"setPhaseDelay",
			"setDelay",
			"setDelayPhase",
			"setPhaseTimer",
			"setPhaseTicks"
		};

		if (invokeNamedIntSetter(srpData, world, dimension, desiredStoredCooldown, methodNames)) {
			Integer readCheck = readPhaseCooldown(srpData, dimension, world);
			if (readCheck != null && Math.abs(readCheck.intValue() - desiredCooldown) <= 5) return true;
		}

		return false;
	}

	private static int getCooldownTimestampFromWorldTime(WorldServer world, int desiredTicks) {
	        long worldTime = 0L;
	        try {
	            if (world != null) {
	                worldTime = world.func_72820_D();
	            }
	        } catch (Exception ignored) {}
	        long result = worldTime - desiredTicks;
	        if (result > Integer.MAX_VALUE) return Integer.MAX_VALUE;
	        if (result < Integer.MIN_VALUE) return Integer.MIN_VALUE;
	        return (int) result;
	    }

	private static boolean writeUDevelopmentViaDeveDimPhases(Object srpData, int dimension, int desiredLevel) {
		if (srpData == null) return false;

		for (Method method : getAllMethods(srpData.getClass())) {
			if (!normalizeName(method.getName()).equals("getdevedimphases")) continue;
			if (method.getParameterTypes().length != 0) continue;

			try {
				method.setAccessible(true);
				Object phases = method.invoke(srpData);
				if (phases == null || !phases.getClass().isArray()) continue;

				int length = Array.getLength(phases);
				if (length <= 1) continue;

				// Se escribe el índice 1 del array y se verifica releyendo el nivel de U.Dev.
				setArrayNumber(phases, 1, desiredLevel);

				Integer check = readUDevelopmentLevel(srpData, dimension);
				if (check != null && check.intValue() == desiredLevel) return true;
			} catch (Exception ignored) {
			}
		}

		return false;
	}

	private static boolean invokeSetGenerationValueFirst(Object srpData, int dimension, int value) {
	    if (srpData == null) return false;

	    for (Method method : getAllMethods(srpData.getClass())) {
	        if (!normalizeName(method.getName()).equals("setgeneration")) continue;

	        Class<?>[] params = method.getParameterTypes();
	        if (params.length != 2) continue;
	        if (!isIntLike(params[0]) || !isIntLike(params[1])) continue;

	        try {
	            method.setAccessible(true);

	            Object firstNumber = makeIntLikeArgument(params[0], value);
	            Object secondNumber = makeIntLikeArgument(params[1], dimension);

	            if (firstNumber != null && secondNumber != null) {
	                method.invoke(srpData, firstNumber, secondNumber);

	                Integer check = readGeneration(srpData, dimension);
	                if (check != null && check.intValue() == value) return true;
	            }

	            firstNumber = makeIntLikeArgument(params[0], dimension);
	            secondNumber = makeIntLikeArgument(params[1], value);

	            if (firstNumber != null && secondNumber != null) {
	                method.invoke(srpData, firstNumber, secondNumber);

	                Integer check = readGeneration(srpData, dimension);
	                if (check != null && check.intValue() == value) return true;
	            }
	        } catch (Exception ignored) {
	        }
	    }

	    return false;
	}

	private static boolean invokeSetEvolutionPhaseSpecific(Object srpData, WorldServer world, int dimension, int phase) {
	        if (srpData == null || world == null) return false;

	        for (Method method : getAllMethods(srpData.getClass())) {
	            if (!normalizeName(method.getName()).equals("setevolutionphase")) continue;

	            Class<?>[] params = method.getParameterTypes();
	            if (params.length != 4) continue;

	            try {
	                method.setAccessible(true);

	                if (isIntLike(params[0]) && isIntLike(params[1]) && (params[2] == boolean.class || params[2] == Boolean.class) && World.class.isAssignableFrom(params[3])) {
	                    Object dimensionArgument = makeIntLikeArgument(params[0], dimension);
	                    Object phaseArgument = makeIntLikeArgument(params[1], phase);
	                    if (dimensionArgument == null || phaseArgument == null) continue;

	                    Object result = method.invoke(srpData, dimensionArgument, phaseArgument, Boolean.FALSE, world);
	                    if (!(result instanceof Boolean) || ((Boolean) result).booleanValue()) {
	                        Integer check = readEvolutionPhase(srpData, dimension);
	                        if (check != null && check.intValue() == phase) {
	                            return true;
	                        }
	                    }
	                }

	                if (isIntLike(params[0]) && isIntLike(params[1]) && (params[2] == boolean.class || params[2] == Boolean.class) && World.class.isAssignableFrom(params[3])) {
	                    Object phaseArgument = makeIntLikeArgument(params[0], phase);
	                    Object dimensionArgument = makeIntLikeArgument(params[1], dimension);
	                    if (phaseArgument == null || dimensionArgument == null) continue;

	                    Object result = method.invoke(srpData, phaseArgument, dimensionArgument, Boolean.FALSE, world);
	                    if (!(result instanceof Boolean) || ((Boolean) result).booleanValue()) {
	                        Integer check = readEvolutionPhase(srpData, dimension);
	                        if (check != null && check.intValue() == phase) {
	                            return true;
	                        }
	                    }
	                }
	            } catch (Exception ignored) {
	            }
	        }

	        return false;
	    }

	private static boolean invokeSetCooldownSpecific(Object srpData, WorldServer world, int dimension, int rawCooldown, int checkCooldown) {
	        if (srpData == null || world == null) return false;

	        for (Method method : getAllMethods(srpData.getClass())) {
	            if (!normalizeName(method.getName()).equals("setcooldown")) continue;

	            Class<?>[] params = method.getParameterTypes();
	            if (params.length != 4) continue;

	            try {
	                method.setAccessible(true);

	                if (isIntLike(params[0]) && World.class.isAssignableFrom(params[1]) && isIntLike(params[2]) && (params[3] == boolean.class || params[3] == Boolean.class)) {
	                    Object valueArgument = makeIntLikeArgument(params[0], rawCooldown);
	                    Object dimensionArgument = makeIntLikeArgument(params[2], dimension);
	                    if (valueArgument != null && dimensionArgument != null) {
	                        method.invoke(srpData, valueArgument, world, dimensionArgument, Boolean.FALSE);
	                        Integer check = readPhaseCooldown(srpData, dimension, world);
	                        if (check != null && Math.abs(check.intValue() - checkCooldown) <= 5) {
	                            return true;
	                        }
	                    }
	                }

	                if (isIntLike(params[0]) && World.class.isAssignableFrom(params[1]) && isIntLike(params[2]) && (params[3] == boolean.class || params[3] == Boolean.class)) {
	                    Object dimensionArgument = makeIntLikeArgument(params[0], dimension);
	                    Object valueArgument = makeIntLikeArgument(params[2], rawCooldown);
	                    if (dimensionArgument == null || valueArgument == null) continue;

	                    method.invoke(srpData, dimensionArgument, world, valueArgument, Boolean.FALSE);
	                    Integer check = readPhaseCooldown(srpData, dimension, world);
	                    if (check != null && Math.abs(check.intValue() - checkCooldown) <= 5) {
	                        return true;
	                    }
	                }
	            } catch (Exception ignored) {
	            }
	        }

	        return false;
	    }

	private static boolean invokeNamedIntSetter(Object srpData, WorldServer world, int dimension, int value, String[] names) {
		if (srpData == null || names == null) return false;

		for (String name : names) {
			String needle = normalizeName(name);

			for (Method method : getAllMethods(srpData.getClass())) {
				String actualName = method.getName();
				String actualNormalized = normalizeName(actualName);
				if (!actualName.equalsIgnoreCase(name) && !actualNormalized.equals(needle)) continue;

				if (invokeSetterMethod(method, srpData, world, dimension, value)) {
					return true;
				}
			}
		}

		return false;
	}

	private static boolean invokeSetterMethod(Method method, Object srpData, WorldServer world, int dimension, int value) {
		try {
			Class<?>[] params = method.getParameterTypes();
			method.setAccessible(true);

			// Orden más habitual: dimensión, valor.
			if (params.length == 2 && isIntLike(params[0]) && isIntLike(params[1])) {
				Object dimensionArgument = makeIntLikeArgument(params[0], dimension);
				Object valueArgument = makeIntLikeArgument(params[1], value);
				if (dimensionArgument == null || valueArgument == null) return false;

				method.invoke(srpData, dimensionArgument, valueArgument);
				return true;
			}

			// Orden habitual en clases que también reciben World: mundo, dimensión, valor.
			if (params.length == 3 && world != null && World.class.isAssignableFrom(params[0]) && isIntLike(params[1]) && isIntLike(params[2])) {
				Object dimensionArgument = makeIntLikeArgument(params[1], dimension);
				Object valueArgument = makeIntLikeArgument(params[2], value);
				if (dimensionArgument == null || valueArgument == null) return false;

				method.invoke(srpData, world, dimensionArgument, valueArgument);
				return true;
			}

			// Orden inverso: dimensión, valor, mundo.
			if (params.length == 3 && world != null && isIntLike(params[0]) && isIntLike(params[1]) && World.class.isAssignableFrom(params[2])) {
				Object dimensionArgument = makeIntLikeArgument(params[0], dimension);
				Object valueArgument = makeIntLikeArgument(params[1], value);
				if (dimensionArgument == null || valueArgument == null) return false;

				method.invoke(srpData, dimensionArgument, valueArgument, world);
				return true;
			}

			// Setter de un solo valor.
			if (params.length == 1 && isIntLike(params[0])) {
				Object valueArgument = makeIntLikeArgument(params[0], value);
				if (valueArgument == null) return false;

				method.invoke(srpData, valueArgument);
				return true;
			}

			return false;
		} catch (Exception ignored) {
			return false;
		}
	}

	private static boolean writeKnownDimensionListField(Object srpData, int dimension, int desiredValue, String[] exactNames) {
		if (srpData == null || exactNames == null) return false;

		for (Class<?> type = srpData.getClass(); type != null; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (!matchesAnyFieldName(field.getName(), exactNames)) continue;

				try {
					field.setAccessible(true);
					Object value = field.get(srpData);

					if (writeIntToDimensionIndexedObject(value, dimension, desiredValue)) {
						return true;
					}
				} catch (Exception ignored) {
				}
			}
		}

		return false;
	}

	private static boolean writeIntToFieldsByNameNeedles(Object srpData, int dimension, int desiredValue, String[] needles, int depth) {
		if (srpData == null || depth > 2) return false;

		for (Class<?> type = srpData.getClass(); type != null; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				String name = field.getName() == null ? "" : field.getName().toLowerCase();
				String normalized = normalizeName(name);

				if (!containsAny(name, needles) && !containsAny(normalized, needles)) continue;

				try {
					field.setAccessible(true);
					Object value = field.get(srpData);

					if (writeDirectFieldInt(field, srpData, desiredValue)) return true;
					if (writeIntToDimensionIndexedObject(value, dimension, desiredValue)) return true;

					if (value == null) continue;
					if (value instanceof String || value instanceof Number) continue;

					if (writeIntToFieldsByNameNeedles(value, dimension, desiredValue, needles, depth + 1)) {
						return true;
					}
				} catch (Exception ignored) {
				}
			}
		}

		return false;
	}

	private static boolean writeDirectFieldInt(Field field, Object srpData, int value) {
		try {
			Class<?> type = field.getType();
			if (type == int.class) {
				field.setInt(srpData, value);
				return true;
			}
			if (type == Integer.class || Number.class.isAssignableFrom(type)) {
				field.set(srpData, Integer.valueOf(value));
				return true;
			}
		} catch (Exception ignored) {
		}

		return false;
	}

	private static boolean writeIntToDimensionIndexedObject(Object container, int dimension, int desiredValue) {
		if (container == null) return false;

		int[] candidateIndexes = new int[] { dimension + 1, dimension, dimension + 2 };

		if (container instanceof List<?>) {
			@SuppressWarnings("unchecked") List<Object> list = (List<Object>) container;
			for (int i = 0; i < candidateIndexes.length; i++) {
				int idx = candidateIndexes[i];
				if (idx >= 0 && idx < list.size()) {
					try {
						Object old = list.get(idx);
						Object replacement = makeNumberLikeExisting(old, desiredValue);
						if (replacement == null) replacement = Integer.valueOf(desiredValue);
						list.set(idx, replacement);
						return true;
					} catch (Exception ignored) {
					}
				}
			}
		}

		if (container.getClass().isArray()) {
			int length = Array.getLength(container);
			for (int i = 0; i < candidateIndexes.length; i++) {
				int idx = candidateIndexes[i];
				if (idx >= 0 && idx < length) {
					try {
						setArrayNumber(container, idx, desiredValue);
						return true;
					} catch (Exception ignored) {
					}
				}
			}
		}

		if (container instanceof Map<?, ?>) {
			@SuppressWarnings("unchecked") Map<Object, Object> map = (Map<Object, Object>) container;
			if (writeMapNumber(map, Integer.valueOf(dimension), desiredValue)) return true;
			if (writeMapNumber(map, String.valueOf(dimension), desiredValue)) return true;
			if (writeMapNumber(map, Integer.valueOf(dimension + 1), desiredValue)) return true;
			if (writeMapNumber(map, String.valueOf(dimension + 1), desiredValue)) return true;
		}

		return false;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static boolean writeMapNumber(Map map, Object key, int desiredValue) {
		try {
			if (!map.containsKey(key)) return false;

			Object old = map.get(key);
			Object replacement = makeNumberLikeExisting(old, desiredValue);
			if (replacement == null) replacement = Integer.valueOf(desiredValue);
			map.put(key, replacement);
			return true;
		} catch (Exception ignored) {
			return false;
		}
	}

	private static Object makeNumberLikeExisting(Object old, int desiredValue) {
		if (old instanceof Byte) return Byte.valueOf((byte) desiredValue);
		if (old instanceof Short) return Short.valueOf((short) desiredValue);
		if (old instanceof Integer) return Integer.valueOf(desiredValue);
		if (old instanceof Long) return Long.valueOf(desiredValue);
		if (old instanceof Float) return Float.valueOf(desiredValue);
		if (old instanceof Double) return Double.valueOf(desiredValue);
		return null;
	}

	private static void setArrayNumber(Object array, int index, int value) {
		Class<?> component = array.getClass().getComponentType();

		if (component == int.class) {
			Array.setInt(array, index, value);
		}
		else if (component == short.class) {
			Array.setShort(array, index, (short) value);
		}
		else if (component == byte.class) {
			Array.setByte(array, index, (byte) value);
		}
		else if (component == long.class) {
			Array.setLong(array, index, value);
		}
		else {
			Array.set(array, index, Integer.valueOf(value));
		}
	}

	private static void markSRPDataDirty(Object srpData) {
		if (srpData == null) return;

		try {
			Method markDirty = srpData.getClass().getMethod("markDirty");
			markDirty.invoke(srpData);
			return;
		} catch (Exception ignored) {
		}

		try {
			Method markDirty = srpData.getClass().getDeclaredMethod("markDirty");
			markDirty.setAccessible(true);
			markDirty.invoke(srpData);
		} catch (Exception ignored) {
		}
	}

	private static int clamp(int value, int min, int max) {
		if (value < min) return min;
		if (value > max) return max;
		return value;
	}

	private static class PointCauseBreakdown {
		public final int original;
		public int remaining;
		public String mobId = "";
		public String mobName = "";
		private final List<String> parts = new ArrayList<String>();

		public PointCauseBreakdown(int original) {
			this.original = original;
			this.remaining = original;
		}

		public void add(String label, int amount, String mobId, String mobName) {
			if (amount <= 0) return;
			if (remaining <= 0) return;

			int used = Math.min(amount, remaining);
			String sign = used > 0 ? "+" : "";
			parts.add(label + " " + sign + used);
			remaining -= used;

			if (this.mobId.length() == 0 && mobId != null && mobId.length() > 0) {
				this.mobId = mobId;
			}

			if (this.mobName.length() == 0 && mobName != null && mobName.length() > 0) {
				this.mobName = mobName;
			}
		}

		public String toText() {
			if (parts.isEmpty()) {
				String sign = original > 0 ? "+" : "";
				return "Indeterminado " + sign + original;
			}

			StringBuilder breakdown = new StringBuilder();

			for (int i = 0; i < parts.size(); i++) {
				if (i > 0) {
					breakdown.append("; ");
				}

				breakdown.append(parts.get(i));
			}

			return breakdown.toString();
		}
	}
}
