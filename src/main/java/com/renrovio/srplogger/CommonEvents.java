package com.renrovio.srplogger;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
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

/**
 * Server-side Forge handler. Each tick it reads parasite evolution points for every dimension,
 * keeps recent world events as candidate causes, and sends status, vectors and change logs to
 * players. All state is static, so every instance of this class shares it.
 */
public class CommonEvents {

    /**
     * Snapshot of one entity. A null id or name is stored as "", so readers never need a null
     * check.
     */
    private static class TrackedEntity {
        public final String id;
        public final String name;
        public final double posX;
        public final double posY;
        public final double posZ;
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
     * A null text or mob field becomes "", so callers can put it straight into a log entry.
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
     * Values that change slowly and are re-read once per second. A null Integer means the value
     * could not be read. The vectors list and the phase-point array are copied, so later changes
     * by the caller don't alter the cached snapshot.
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
            this.vectors = vectors == null ? new ArrayList<SRPVectorData>() : new ArrayList<SRPVectorData>(vectors);
            this.maxVectors = maxVectors;
            this.phasePoints = phasePoints == null ? SRPStatus.getDefaultPhasePoints() : phasePoints.clone();
        }
    }

    /**
     * A recorded event with its tick and dimension, so it can be matched against a later point
     * change in the same dimension.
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
     * 1 means the points check runs every tick. A value of N makes it run on every Nth tick.
     */
    private static final int CHECK_INTERVAL_TICKS = 1;
    /**
     * At 50 ms per tick, 120 ticks is 6 seconds and 240 ticks is 12 seconds.
     */
    private static final int CAUSE_WINDOW_TICKS = 120;
    private static final int CAUSE_KEEP_TICKS = 240;
    /**
     * A change counts as drastic only when its absolute value is above 20. A change of exactly 20
     * is not drastic.
     */
    private static final int DRASTIC_THRESHOLD = 20;
    /**
     * 50 ms per tick gives 20 ticks per second.
     */
    private static final long MILLIS_PER_GAME_TICK = 50L;
    /**
     * 24000 ticks is 20 minutes at 20 ticks per second.
     */
    private static final int VECTOR_FIRST_PULSE_TICKS = 24000;
    private static final int VECTOR_PERIOD_TICKS = 24150;
    private static final int VECTOR_PULSE_TOLERANCE_TICKS = 400;
    private static final int VECTOR_RENDER_LIMIT = 10;

    private static final int DEFAULT_VECTOR_RADIUS = 200;
    private static final long VECTOR_CONFIG_RELOAD_INTERVAL_MS = 5000L;
    private static final long CONFIG_PATH_RETRY_INTERVAL_MS = 30000L;
    /**
     * 20 ticks is once per second.
     */
    private static final int AUXILIARY_STATUS_INTERVAL_TICKS = 20;
    private static final int NIGHT_START_TICK = 12500;
    private static final int NIGHT_SKIP_FROM_MIN = 12000;
    private static final int NIGHT_SKIP_FROM_MAX = 23000;
    private static final int NIGHT_SKIP_TO_MAX = 2500;
    private static final int NIGHT_SKIP_MIN_FORWARD_TICKS = 1000;
    private static final int NIGHT_SKIP_CAUSE_WINDOW_TICKS = 120;

    /**
     * These maps are keyed by dimension id.
     */
    private static final Map<Integer, Integer> LAST_POINTS = new HashMap<>();
    private static final Map<Integer, Integer> LAST_PHASES = new HashMap<>();
    private static final Map<Integer, Long> LAST_WORLD_TIME = new HashMap<>();
    private static final Map<Integer, Integer> LAST_NIGHT_SKIP_TICK = new HashMap<>();
    private static final Map<Integer, Map<String, TrackedEntity>> TRACKED_ENTITIES = new HashMap<>();
    private static final Map<String, Integer> LAST_COTH_AMPLIFIER = new HashMap<>();
    private static final List<CauseCandidate> RECENT_CAUSES = new ArrayList<>();
    private static final Map<Integer, List<SRPVectorData>> LAST_VECTORS_BY_DIMENSION = new HashMap<>();
    private static final Map<Integer, Integer> LAST_VECTOR_READ_TICK = new HashMap<>();
    private static final Map<Integer, Integer> CONFIG_VECTOR_CAPS = new HashMap<>();
    private static final Map<Integer, Integer> CONFIG_PHASE_POINTS = new HashMap<>();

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

    private static int configMaximumEIVNumber = 2;
    private static int configDefaultEIVRadius = 200;
    private static File forgeConfigDirectory;
    private static File systemsConfigFile;
    private static File worldConfigFile;
    private static long nextConfigPathResolveMillis = 0L;
    private static long lastVectorConfigReadMillis = 0L;
    private static long lastSystemsConfigModified = -1L;
    private static long lastWorldConfigModified = -1L;

    private static Class<?> srpSaveDataClass;
    /**
     * Weak keys let an unloaded world, or an unused class, drop out of these caches without manual
     * eviction.
     */
    private static final Map<World, Object> SRP_DATA_CACHE = new WeakHashMap<>();
    private static final Map<World, AuxiliaryStatusData> AUXILIARY_STATUS_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, List<Method>> ALL_METHODS_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, Method> EVOLUTION_POINTS_METHOD_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, Method> EVOLUTION_PHASE_METHOD_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, Method> COOLDOWN_WORLD_METHOD_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, Field> COOLDOWN_FIELD_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, Method> GENERATION_METHOD_CACHE = new WeakHashMap<>();
    private static final Map<Class<?>, Method> UDEVELOPMENT_METHOD_CACHE = new WeakHashMap<>();

    /**
     * Counts only END-phase server ticks while the mod is enabled. It starts at 0 with the class
     * and is not world time.
     */
    private static int globalTicks = 0;
    private static int checkTicks = 0;

    private static boolean printedDebug = false;
    private static boolean printedStatusDebug = false;

    public static void initConfigFiles(File configDirectory) {
        forgeConfigDirectory = configDirectory;
        resolveConfigFiles();
        // 0 and -1 make the next check reread both config files, because -1 can't match a real
        // modification time.
        lastVectorConfigReadMillis = 0L;
        lastSystemsConfigModified = -1L;
        lastWorldConfigModified = -1L;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each tick is processed once, after the worlds have
        // updated.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (!(SRPLoggerConfig.modEnabled)) return;

        // Both counters advance before the interval gate, so elapsed time keeps counting on
        // skipped ticks.
        globalTicks++;
        checkTicks++;

        // Pruning runs on every tick, even when the points check is skipped.
        cleanupOldCauses();

        if (checkTicks < CHECK_INTERVAL_TICKS) {
            return;
        }

        checkTicks = 0;

        // Every read below works reflectively on srparasites classes, so nothing runs without that
        // mod.
        if (!Loader.isModLoaded("srparasites")) {
            return;
        }

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();

        if (server == null) {
            return;
        }

        // Example: globalTicks 40 triggers a refresh and 41 uses the cache.
        boolean auxiliaryTick = globalTicks % AUXILIARY_STATUS_INTERVAL_TICKS == 0;

        for (WorldServer world : server.field_71305_c) {
            int dimension = world.field_73011_w.getDimension();
            String dimensionName = getDimensionName(world);

            // Observations are updated before the save-data check, so they run even in worlds
            // without parasite data.
            updateWorldObservations(world, dimension);

            Object srpData = findSRPSaveData(world);

            if (srpData == null) {
                continue;
            }

            Integer points = readEvolutionPoints(srpData, dimension);
            Integer phase = readEvolutionPhase(srpData, dimension);

            // The phase is recorded even when the points can't be read.
            if (phase != null) {
                LAST_PHASES.put(dimension, phase);
            }

            // With no points there is nothing to compare. The data object's methods are dumped
            // once to help diagnose the read.
            if (points == null) {
                printDebugMethodsOnce(srpData);
                continue;
            }

            AuxiliaryStatusData auxiliary = AUXILIARY_STATUS_CACHE.get(world);
            // Refreshes when no entry exists (first tick for this world) or on an auxiliary tick.
            // Status and vectors are sent only on refresh, so at most once per second per world
            // after the first tick.
            if (auxiliary == null || auxiliaryTick) {
                auxiliary = refreshAuxiliaryStatus(world, srpData, dimension, phase);
                AUXILIARY_STATUS_CACHE.put(world, auxiliary);

                if ((SRPCompatibility.supportsGeneration() && auxiliary.generation == null)
                        || (SRPCompatibility.supportsUDevelopment() && auxiliary.udevelopmentLevel == null)
                        || auxiliary.phaseCooldown == null) {
                    printDebugStatusMethodsOnce(srpData);
                }

                SRPStatus status = createStatus(dimension, dimensionName, points, phase, auxiliary);

                sendStatusToPlayers(server, status, auxiliary.vectors);
                sendVectorsToPlayers(server, dimension, auxiliary.vectors);
            }

            Integer oldPoints = LAST_POINTS.get(dimension);

            // The first reading only sets a baseline. A server that starts at 500 points doesn't
            // log +500.
            if (oldPoints == null) {
                LAST_POINTS.put(dimension, points);
                continue;
            }

            if (oldPoints.equals(points)) {
                continue;
            }

            LAST_POINTS.put(dimension, points);

            // Example: 100 to 125 gives +25, which is drastic. 100 to 90 gives -10, which is not.
            int difference = points - oldPoints;
            boolean drastic = Math.abs(difference) > DRASTIC_THRESHOLD;

            CauseResult causeResult = guessPossibleCause(world, dimension, difference, phase);

            // -999 marks an unknown phase. The false, zero and "" arguments leave the position
            // fields empty for this tick-based entry.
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

            sendLogToPlayers(server, entry);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Login and dimension change push a full snapshot right away instead of waiting up to 20
        // ticks.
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

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(SRPLoggerConfig.modEnabled)) return;

        // Deaths are handled on the server side only.
        if (event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }

        EntityLivingBase victim = event.getEntityLiving();
        Entity trueSource = event.getSource().func_76346_g();
        Entity immediateSource = event.getSource().func_76364_f();

        boolean victimIsParasite = isSRPEntity(victim);
        boolean killerIsParasite = isSRPEntity(trueSource) || isSRPEntity(immediateSource);

        int dimension = victim.field_70170_p.field_73011_w.getDimension();

        String victimId = getEntityId(victim);
        String victimName = getEntityDisplayName(victim);
        // The true source (for example a shooter) is preferred over the immediate source (for
        // example its projectile).
        Entity killerEntity = trueSource == null ? immediateSource : trueSource;
        String killerId = getEntityId(killerEntity);
        String killerName = getEntityDisplayName(killerEntity);

        // Only a parasite killing a non-parasite adds a cause here, with amount 1. A parasite
        // killing a parasite does not.
        if (killerIsParasite && !victimIsParasite) {
            addCause(dimension, killerName + " mato mob cerca de " + pos(victim), killerId, killerName, 1);
        }

        // A parasite's death counts only if its id is allowed to affect points.
        if (victimIsParasite && canParasiteDeathAffectPoints(victimId)) {
            addCause(dimension, victimName + " murio cerca de " + pos(victim), victimId, victimName);
        }
    }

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

        // Hidden ids produce neither a log nor a cause.
        if (shouldHideSpawnLog(id)) {
            return;
        }

        int dimension = event.getWorld().field_73011_w.getDimension();
        String name = getEntityDisplayName(entity);

        String cause = "Evento: " + name + " aparecio cerca de " + pos(entity);

        // The instant log goes out first. One entity can then match several checks and add several
        // causes.
        sendInstantEventLog(event.getWorld(), dimension, cause, entity);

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

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(SRPLoggerConfig.modEnabled)) return;

        // Breaks with no player are ignored.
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

        String fullId = id.toString().toLowerCase();

        if (looksLikeInfestedBlock(fullId)) {
            int dimension = event.getPlayer().field_70170_p.field_73011_w.getDimension();

            String cause = "Evento: bloque parasitario roto [" + shortRegistryId(fullId) + "] en " + pos(event.getPos());

            // The event is sent to players at once and also kept as a candidate cause.
            sendInstantEventLog(event.getPlayer().field_70170_p, dimension, cause);

            addCause(dimension, cause);
        }
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(SRPLoggerConfig.modEnabled)) return;

        // The event's world may not be a World. Such placements are skipped.
        if (!(event.getWorld() instanceof World)) {
            return;
        }

        World world = (World) event.getWorld();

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

        // The block check comes first and returns, so using a lure item on a lure block adds one
        // cause, not two.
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

    @SubscribeEvent
    public void onPlayerSleep(PlayerSleepInBedEvent event) {
        if (!(SRPLoggerConfig.modEnabled)) return;

        // This fires on an attempt to sleep, so the cause is recorded whether or not the sleep
        // succeeds.
        if (event.getEntityPlayer().field_70170_p.field_72995_K) {
            return;
        }

        int dimension = event.getEntityPlayer().field_70170_p.field_73011_w.getDimension();

        addCause(dimension, "Jugador intento dormir: " + event.getEntityPlayer().func_70005_c_() +
                " en " + pos(event.getPos()));
    }

    /**
     * Unsupported features give null or an empty list. maxVectors is -999 when vectors are
     * unsupported, and an unknown phase is passed to the cap lookup as -999.
     */
    private static AuxiliaryStatusData refreshAuxiliaryStatus(WorldServer world, Object srpData, int dimension, Integer phase) {
        Integer phaseCooldown = readPhaseCooldown(srpData, dimension, world);
        Integer generation = SRPCompatibility.supportsGeneration() ? readGeneration(srpData, dimension) : null;
        Integer udevelopmentLevel = SRPCompatibility.supportsUDevelopment() ? readUDevelopmentLevel(srpData, dimension) : null;
        List<SRPVectorData> vectors = SRPCompatibility.supportsVectors() ? readVectors(srpData, world, dimension) : new ArrayList<SRPVectorData>();
        int maxVectors = SRPCompatibility.supportsVectors() ? getConfiguredVectorCap(phase == null ? -999 : phase) : -999;
        int[] phasePoints = getConfiguredPhasePoints();
        return new AuxiliaryStatusData(phaseCooldown, generation, udevelopmentLevel, vectors, maxVectors, phasePoints);
    }

    /**
     * -999 stands for any value that could not be read. The vector count is the size of the cached
     * list.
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

    private static void sendCurrentStatusToPlayer(EntityPlayerMP player) {
        if (player == null || !(player.field_70170_p instanceof WorldServer)) {
            return;
        }

        // Permissions are sent before the enabled check, so the client gets them even while
        // logging is off.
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

        // The fresh read is stored in the cache, so the tick loop reuses it until the next
        // auxiliary tick.
        AuxiliaryStatusData auxiliary = refreshAuxiliaryStatus(world, srpData, dimension, phase);
        AUXILIARY_STATUS_CACHE.put(world, auxiliary);
        SRPStatus status = createStatus(dimension, getDimensionName(world), points, phase, auxiliary);

        // Status goes to a player with either permission. Vectors go only to a player who can view
        // vectors.
        if (canPlayerViewStatus(player) || canPlayerViewVectors(player)) {
            SRPLogger.NETWORK.sendTo(new PacketSRPStatus(getStatusForPlayer(status, player, auxiliary.vectors)), player);
        }

        if (canPlayerViewVectors(player)) {
            SRPLogger.NETWORK.sendTo(new PacketSRPVectors(dimension, auxiliary.vectors), player);
        }
    }

    private static long getGameElapsedTicks() {
        return globalTicks;
    }

    /**
     * Example: 1200 ticks gives 60000 ms. Ticks skipped while the mod is disabled are not counted.
     */
    private static long getGameElapsedMillis() {
        return getGameElapsedTicks() * MILLIS_PER_GAME_TICK;
    }
}
