package com.renrovio.srplogger;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class CommonEvents {

    /**
     * Lookups skip any entry from another dimension and any entry whose tick is more than 120
     * behind globalTicks. Entry order matters: some lookups return the first match and others the
     * last.
     */
    private static final List<CauseCandidate> RECENT_CAUSES = new ArrayList<>();

    /**
     * Together with LAST_VECTOR_READ_TICK, this holds the last vector read for each dimension so
     * readVectors can reuse it for under 20 ticks.
     */
    private static final Map<Integer, List<SRPVectorData>> LAST_VECTORS_BY_DIMENSION = new HashMap<>();
    private static final Map<Integer, Integer> LAST_VECTOR_READ_TICK = new HashMap<>();

    private static Class<?> srpSaveDataClass;
    /**
     * Keys are held weakly, so this cache alone does not keep a World reachable. Only non-null
     * results are stored here.
     */
    private static final Map<World, Object> SRP_DATA_CACHE = new WeakHashMap<>();

    private static int globalTicks = 0;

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
     * Uses squared distances to avoid a square root, and the boundary is inclusive. For example,
     * with radius 16 the limit is 256, and an offset of (10, 10, 10) gives 300, so that cyst does
     * not count as near.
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
     * Sums the amounts of every recent cause in the dimension whose text contains the token,
     * ignoring case. Spawn causes count here, unlike in hasRecentCause. Negative amounts add 0, so
     * the total is never negative.
     */
    private static int getRecentCauseAmount(int dimension, String token) {
        if (token == null) {
            return 0;
        }

        int total = 0;
        String lowerToken = token.toLowerCase();

        for (CauseCandidate cause : RECENT_CAUSES) {
            if (cause.dimension != dimension || globalTicks - cause.tick > 120) {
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

    private static CauseCandidate findRecentCauseIncludingSpawns(int dimension, String token) {
        if (token == null) {
            return null;
        }

        String lowerToken = token.toLowerCase();

        // Walks from the end of the list, so the last-added matching cause wins.
        // findRelevantRecentContext walks forward and returns the first-added match.
        for (int i = RECENT_CAUSES.size() - 1; i >= 0; i--) {
            CauseCandidate cause = RECENT_CAUSES.get(i);

            if (cause.dimension != dimension) {
                continue;
            }

            if (globalTicks - cause.tick > 120) {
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
        for (CauseCandidate cause : RECENT_CAUSES) {
            if (cause.dimension != dimension) {
                continue;
            }

            if (globalTicks - cause.tick > 120) {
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
     * Spawn texts are rejected before the sign is checked. A difference of 0 always gives false.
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

    private static boolean hasRecentCause(int dimension, String token) {
        if (token == null) {
            return false;
        }

        String lowerToken = token.toLowerCase();

        for (CauseCandidate cause : RECENT_CAUSES) {
            if (cause.dimension != dimension) {
                continue;
            }

            if (globalTicks - cause.tick > 120) {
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
     * Defined only for phases 0 to 10. Any other phase gives -1, which looksLikeSleepGain treats
     * as no expected value.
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
     * Phase 10 maps to 0, and unknown phases map to -1. Callers must treat both non-positive
     * results as no expected gain.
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
     * The phase check comes first, but the fallback list holds the same values as the table for
     * phases 1 to 10. As a result, a carcass value from any phase matches whatever phase is
     * passed. For example, value 500 with phase 7 is still true.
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
     * Phase 0 has no entry and returns -1, like any phase outside 1 to 10.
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

    private static boolean looksLikeInfestedBlockLoss(int value) {
        return value == 2
                || value == 3
                || value == 4;
    }

    /**
     * Returns false for zero or negative values and for divisors that are not positive, so the
     * modulo never divides by zero.
     */
    private static boolean isMultipleOf(int value, int divisor) {
        return divisor > 0 && value > 0 && value % divisor == 0;
    }

    /**
     * Begins with a space so it can be appended straight after other text. A null phase appends
     * nothing.
     */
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

    private static boolean looksLikeInfestedBlock(String blockId) {
        return blockId != null && blockId.contains("srparasites");
    }

    /**
     * A null id counts as able to affect points. The comparison ignores case and any
     * "srparasites:" prefix.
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
     * The contains checks also cover plural and suffixed ids, such as "remains" through "remain".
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
     * Returns "" rather than null when there is no player, hand, item or registry name. Otherwise
     * it returns the lowercase "namespace:path".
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

    private static boolean isCystEntity(String id, String name) {
        String key = normalizeEntityKey(id, name);

        return hasToken(key, "cyst")
                || key.contains("cyst");
    }

    private static boolean isMovingFleshEntity(String id, String name) {
        String key = normalizeEntityKey(id, name);

        return key.contains("moving_flesh")
                || (key.contains("moving") && key.contains("flesh"));
    }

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

    private static boolean isAdaptedEntity(String id, String name) {
        String key = normalizeEntityKey(id, name);

        return key.startsWith("ada_")
                || key.contains("adapted");
    }

    /**
     * "beckon" and "nexus" match anywhere in the key. "node" must be a whole underscore-separated
     * token, so "pri_node" matches but "anodes" does not.
     */
    private static boolean isBeckonOrNodeEntity(String id, String name) {
        String key = normalizeEntityKey(id, name);

        return key.contains("beckon")
                || key.contains("nexus")
                || hasToken(key, "node");
    }

    /**
     * Joins id and name, lowercases them, turns every non-ASCII-alphanumeric character into '_',
     * collapses runs of underscores and trims them from both ends. For example, "cyst_small" and
     * "Cyst (Small)" give "cyst_small_cyst_small". Both inputs null gives "".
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
     * Padding with '_' lets a token match at the start or end of the key. For example, key
     * "cyst_small" becomes "_cyst_small_", which contains "_cyst_".
     */
    private static boolean hasToken(String key, String token) {
        if (key == null || token == null || token.length() == 0) {
            return false;
        }

        String padded = "_" + key + "_";
        return padded.contains("_" + token + "_");
    }

    /**
     * Expects a full registry id. Because the namespace is required, a short id from getEntityId
     * for this mod never matches.
     */
    private static boolean looksLikeLureOrCarcass(String id) {
        if (id == null) {
            return false;
        }

        String lower = id.toLowerCase();
        return lower.contains("srparasites") && (lower.contains("lure") || lower.contains("carcass"));
    }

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
     * For this mod's entities, returns only the path. Other registered entities get the full
     * "namespace:path", and unregistered ones get their class's simple name.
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
     * The prefix check ignores case, but the returned substring keeps the original casing.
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
     * The int casts truncate toward zero, so x = -0.7 prints as 0, not -1. The entity must not be
     * null.
     */
    private static String pos(Entity entity) {
        return "("
                + (int) entity.field_70165_t + ", "
                + (int) entity.field_70163_u + ", "
                + (int) entity.field_70161_v
                + ")";
    }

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
     * Tries the dimension type name, then the save folder, and finally "Dim " plus the id.
     * Exceptions from the first two steps are swallowed so the fallback is always reached.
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
     * Tries the display text, then the plain name, and finally the short registry id. Blank
     * results are skipped at each step.
     */
    private static String getEntityDisplayName(Entity entity) {
        if (entity == null) {
            return "desconocido";
        }

        try {
            String customName = entity.func_145748_c_().func_150260_c();

            if (customName != null && customName.trim().length() > 0) {
                return customName.trim();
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
     * A miss is not cached, so every call until the data appears repeats the class lookup and the
     * reflective scan. The global storage is searched before the per-world one.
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
            // The class is resolved once and kept. If it is absent, Class.forName throws and the
            // method returns null on every call.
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
     * Reads every Map-typed field declared by the storage's runtime class itself, not its
     * superclasses. It returns the first value that is an instance of the class, so the result
     * depends on field and map iteration order.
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
        List<Object> result = new ArrayList<>();

        if (world == null) {
            return result;
        }

        collectVectorSaveDataObjects(world.func_175693_T(), result);
        collectVectorSaveDataObjects(world.getPerWorldStorage(), result);

        return result;
    }

    /**
     * An entry is kept if either its key text or its value's class name passes
     * isVectorRelatedName. On an exception, the entries already added stay in the result.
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
     * One uniqueKeys set is shared by every reader and source. Sources run in a fixed order: this
     * data's methods, fields and parallel fields, then the other save-data objects, then the
     * command output.
     */
    private static List<SRPVectorData> readVectors(Object srpData, WorldServer world, int dimension) {
        if (!SRPCompatibility.supportsVectors()) {
            return new ArrayList<>();
        }

        ensureVectorConfigLoaded();

        Integer lastReadTick = LAST_VECTOR_READ_TICK.get(dimension);
        List<SRPVectorData> cached = LAST_VECTORS_BY_DIMENSION.get(dimension);

        // If a read happened at tick 100, the cache is reused through tick 119 and a fresh read
        // happens at tick 120. Copies are returned so callers cannot change the cached list.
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

        List<Object> extraSources = findVectorSaveDataObjects(world);

        for (Object source : extraSources) {
            // Skips srpData by identity so it is not read a second time as an extra source.
            if (source == null || source == srpData) {
                continue;
            }

            readVectorsFromPossibleMethods(source, world, dimension, vectors, uniqueKeys);
            readVectorsFromPossibleFields(source, world, dimension, vectors, uniqueKeys);
            readVectorsFromParallelFields(source, world, dimension, vectors, uniqueKeys);
        }

        // Respaldo final: lee la salida del comando srpvectors viewall.
        readVectorsFromCommand(world, dimension, vectors, uniqueKeys);

        // An empty result is cached too, so a dimension with no vectors is not re-read for 20
        // ticks.
        LAST_VECTOR_READ_TICK.put(dimension, globalTicks);
        LAST_VECTORS_BY_DIMENSION.put(dimension, new ArrayList<>(vectors));

        return vectors;
    }

    private static void readVectorsFromCommand(WorldServer world, int dimension, List<SRPVectorData> vectors, Set<String> uniqueKeys) {
        if (world == null) {
            return;
        }

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();

        if (server == null || server.func_71187_D() == null) {
            return;
        }

        // The sender collects the command's chat output instead of sending it anywhere. A command
        // that throws yields no vectors.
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

        // After each message is parsed on its own, the joined text is parsed again so that a
        // bracketed entry split across messages can still match. Entries found twice pass through
        // addVector with the same uniqueKeys.
        addVectorsFromCommandText(allText.toString(), world, dimension, vectors, uniqueKeys);
    }

    /**
     * Each bracketed entry needs at least five numbers, in the order x, y, z, health, radius.
     * Extra numbers are ignored. The index is the list size when the vector is created.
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

            // Only x and z are range-checked. y is used as parsed.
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

        // The line format is tried only when no bracketed entry was parsed from this text.
        if (parsedBracketEntry) {
            return;
        }

        SRPVectorData vector = tryParseVectorCommandLine(text, world, dimension, vectors.size());

        if (vector != null) {
            addVector(vectors, uniqueKeys, vector);
        }
    }

}
