package com.renrovio.srplogger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class CommonEvents {

    /**
     * All per-dimension state is static and keyed by dimension id.
     */
    private static final Map<Integer, Integer> LAST_PHASES = new HashMap<>();

    private static final Map<Integer, Long> LAST_WORLD_TIME = new HashMap<>();
    private static final Map<Integer, Integer> LAST_NIGHT_SKIP_TICK = new HashMap<>();

    /**
     * Per dimension, maps an entity UUID string to its snapshot from the previous update.
     */
    private static final Map<Integer, Map<String, TrackedEntity>> TRACKED_ENTITIES = new HashMap<>();

    /**
     * Keyed by entity UUID string. Holds the last COTH amplifier seen.
     */
    private static final Map<String, Integer> LAST_COTH_AMPLIFIER = new HashMap<>();

    /**
     * Pruned by cleanupOldCauses once entries are older than 240 ticks.
     */
    private static final List<CauseCandidate> RECENT_CAUSES = new ArrayList<>();

    /**
     * The time base for the cause list and night-skip windows.
     */
    private static int globalTicks = 0;

    /**
     * Snapshot kept so an entity's last position and item count remain usable after it is gone.
     * Null strings become empty.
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
     * Entries exactly 240 ticks old are kept. Removal goes through the iterator to avoid
     * concurrent modification.
     */
    private static void cleanupOldCauses() {
        Iterator<CauseCandidate> iterator = RECENT_CAUSES.iterator();

        while (iterator.hasNext()) {
            CauseCandidate cause = iterator.next();

            // Causes are remembered for 240 ticks
            if (globalTicks - cause.tick > 240) {
                iterator.remove();
            }
        }
    }

    /**
     * Positive changes get a step-by-step breakdown. Negative ones use a recent cause from the log
     * as the label when one exists; the delta-based guess only serves as the fallback text.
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
     * Order matters: each step sees only what earlier steps left. Sleep and Vector exclude each
     * other through the night-skip check. The generic Assimilation step runs late, so it claims
     * any leftover multiple of 6.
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

        // Whatever no step explains is reported as undetermined.
        if (breakdown.remaining > 0) {
            breakdown.add("Indeterminado", breakdown.remaining, "", "");
        }

        return new CauseResult(breakdown.toText(), breakdown.mobId, breakdown.mobName);
    }

    /**
     * A missing or negative phase falls back to the last phase recorded for the dimension, which
     * may still be null.
     */
    private static Integer getKnownPhase(int dimension, Integer phase) {
        if (phase != null && phase >= 0) {
            return phase;
        }

        return LAST_PHASES.get(dimension);
    }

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

        // Sleep is claimed once and only when the remainder covers all of it.
        if (breakdown.remaining < sleepValue) {
            return;
        }

        breakdown.add("Dormir fase " + phase, sleepValue, "", "");
    }

    private static void tryConsumeVectorGain(PointCauseBreakdown breakdown, WorldServer world, int dimension, Integer phase) {
        if (!SRPCompatibility.supportsVectors()) {
            return;
        }

        if (phase == null) {
            return;
        }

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
        // This lets very large exact multiples through even outside the night and pulse windows.
        boolean veryLargeVectorLike = breakdown.remaining >= 1000 && exactOrMultiple;

        if (!exactOrMultiple) {
            return;
        }

        if (!likelyVectorPulse && !likelyVectorNight && !veryLargeVectorLike) {
            return;
        }

        // The whole remainder is consumed. For example, 300 remaining with a phase value of 100 is
        // labelled x3 for 300.
        int count = breakdown.remaining / vectorValue;
        int amount = count * vectorValue;

        String label = "Vector/EIV fase " + phase;

        if (count > 1) {
            label += " x" + count;
        }

        breakdown.add(label, amount, "", "");
    }

    /**
     * Matches ticks within 400 of 24000 + n*24150 or of 24150 + n*24150. For example, 48300 (2 *
     * 24150) matches.
     */
    private static boolean isLikelyVectorPulseTime() {
        long ticks = getGameElapsedTicks();

        return isNearRepeatingTick(ticks, 24000, 24150, 400)
                || isNearRepeatingTick(ticks, 24150, 24150, 400);
    }

    // True when ticks lies within toleranceTicks of firstTick + n * periodTicks
    private static boolean isNearRepeatingTick(long ticks, int firstTick, int periodTicks, int toleranceTicks) {
        // Guards the modulo below against a zero period.
        if (periodTicks <= 0) {
            return false;
        }

        // Nothing before the first window matches. With a first tick of 24000 and a tolerance of
        // 400, any tick below 23600 is false.
        if (ticks < (long) firstTick - toleranceTicks) {
            return false;
        }

        long offset = ticks - firstTick;
        long remainder = offset % periodTicks;

        // The offset is negative just before firstTick. For example, 23800 - 24000 = -200 becomes
        // 23950, and 24150 - 23950 = 200 is within tolerance.
        if (remainder < 0) {
            remainder += periodTicks;
        }

        // Near either edge of the period counts.
        return remainder <= toleranceTicks || periodTicks - remainder <= toleranceTicks;
    }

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
     * Recorded amounts (2 per vanished item) win over guessing. Without them, a Cyst nearby or in
     * the log explains only an even remainder of at most 64.
     */
    private static void tryConsumeCystItems(PointCauseBreakdown breakdown, WorldServer world, int dimension) {
        if (breakdown.remaining < 2) {
            return;
        }

        int knownAmount = getRecentCauseAmount(dimension, "cyst consumio item");

        if (knownAmount > 0) {
            int amount = Math.min(breakdown.remaining, knownAmount);
            // Rounded down to even. For example, known 7 and remaining 20 gives 6.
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
     * Needs both a vanished Moving Flesh and a new primitive. The remainder is not required to
     * divide by 9: 20 gives x2 for 18, leaving 2.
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

    private static void tryConsumeAssimilationFromCoth(PointCauseBreakdown breakdown, int dimension) {
        if (breakdown.remaining < 6) {
            return;
        }

        int knownAmount = getRecentCauseAmount(dimension, "coth iii");

        if (knownAmount <= 0) {
            return;
        }

        int amount = Math.min(breakdown.remaining, knownAmount);
        // COTH records add 6 per entity. The total is capped by the remainder and cut to a
        // multiple of 6, so known 12 with remaining 10 gives 6.
        amount -= amount % 6;

        if (amount <= 0) {
            return;
        }

        int count = amount / 6;
        String label = count > 1 ? "Asimilacion COTH III x" + count : "Asimilacion COTH III";
        CauseCandidate cause = findRecentCauseIncludingSpawns(dimension, "coth iii");

        breakdown.add(label, amount, cause == null ? "" : cause.mobId, cause == null ? "" : cause.mobName);
    }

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
     * Each kill counts as one point. Without recorded kills, only a single leftover point is
     * blamed on a kill.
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
     * The first matching check wins. An empty result means no guess.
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
     * Keywords are checked in order. Kill and death texts keep their full cleaned wording. The
     * fallback is only used when the cleaned text is empty, and a null fallback gives a generic
     * label.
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

        // Matching ignores case. "Evento: Cyst consumio item cerca de X" becomes "Cyst consumio
        // item".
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
     * The night skip is checked before entities so a sleep cause is logged ahead of entity causes
     * from the same update.
     */
    private static void updateWorldObservations(WorldServer world, int dimension) {
        detectNightSkip(world, dimension);
        updateTrackedEntities(world, dimension);
    }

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

            // Both conditions are needed. A normal wrap from 23999 to 0 advances only 1 tick and
            // is ignored. Day time 18000 jumping to 100 with 6100 elapsed counts as a skip.
            boolean jumpedForward = forwardDelta >= 1000;
            boolean jumpedByDayTime =
                    previousDayTime >= 12000
                            && previousDayTime <= 23000
                            && currentDayTime <= 2500
                            && previousDayTime - currentDayTime >= 6000;

            if (jumpedForward && jumpedByDayTime) {
                // This stores the logger's own tick count, not world time, so the 120-tick window
                // uses the same clock as the cause list.
                LAST_NIGHT_SKIP_TICK.put(dimension, globalTicks);
                addCause(dimension, "Salto de noche a dia por dormir");
            }
        }

        // Stored on every call. The first call for a dimension only records the time.
        LAST_WORLD_TIME.put(dimension, currentTime);
    }

    /**
     * Keeps day time in 0..23999 for negative world times. For example, -1000 gives 23000.
     */
    private static int getDayTime(long worldTime) {
        long value = worldTime % 24000L;

        if (value < 0) {
            value += 24000L;
        }

        return (int) value;
    }

    private static boolean hadRecentNightSkip(int dimension) {
        Integer tick = LAST_NIGHT_SKIP_TICK.get(dimension);

        if (tick == null) {
            return false;
        }

        return globalTicks - tick <= 120;
    }

    private static boolean isNightTime(World world) {
        if (world == null) {
            return false;
        }

        int dayTime = getDayTime(world.func_72820_D());

        // Night here is 12500..23000 inclusive, narrower than the 12000 lower bound used for skip
        // detection.
        return dayTime >= 12500 && dayTime <= 23000;
    }

    /**
     * Disappearance means a UUID seen last update is absent now. The first update for a dimension
     * reports nothing.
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

            // Entities without a UUID are never tracked, so their disappearance is never reported.
            if (uuid.length() == 0) {
                continue;
            }

            current.put(uuid, createTrackedEntity(entity));

            observeCothAssimilation(entity, dimension, uuid);
        }

        // Entities seen last time but gone now
        for (Map.Entry<String, TrackedEntity> entry : previous.entrySet()) {
            if (!current.containsKey(entry.getKey())) {
                // The COTH memory goes with the entity, so a returning UUID can count again.
                LAST_COTH_AMPLIFIER.remove(entry.getKey());
                handleTrackedEntityDisappeared(world, dimension, entry.getValue());
            }
        }

        TRACKED_ENTITIES.put(dimension, current);
    }

    private static boolean shouldTrackEntity(Entity entity) {
        return entity instanceof EntityItem
                || entity instanceof EntityLivingBase
                || isSRPEntity(entity);
    }

    private static String getEntityUuid(Entity entity) {
        if (entity == null || entity.func_110124_au() == null) {
            return "";
        }

        UUID uuid = entity.func_110124_au();
        return uuid.toString();
    }

    private static TrackedEntity createTrackedEntity(Entity entity) {
        String id = getEntityId(entity);
        String name = getEntityDisplayName(entity);
        int itemCount = 0;

        // Only item entities carry a count. Every other entity keeps 0, which skips the Cyst check
        // when it vanishes.
        if (entity instanceof EntityItem) {
            EntityItem item = (EntityItem) entity;
            ItemStack stack = item.func_92059_d();

            itemCount = stack == null || stack.func_190926_b() ? 0 : stack.func_190916_E();
            id = "minecraft:item";
            name = stack == null || stack.func_190926_b() ? "Item" : stack.func_82833_r();
        }

        return new TrackedEntity(id, name, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, itemCount);
    }

    private static void observeCothAssimilation(Entity entity, int dimension, String uuid) {
        if (!(entity instanceof EntityLivingBase)) {
            return;
        }

        if (uuid == null || uuid.length() == 0) {
            return;
        }

        // Parasite-mod entities themselves are not counted for COTH assimilation.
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

        // Dropping below 2 and rising again counts again. Losing the effect entirely clears the
        // entry.
        if (amplifier >= 0) {
            LAST_COTH_AMPLIFIER.put(uuid, amplifier);
        } else {
            LAST_COTH_AMPLIFIER.remove(uuid);
        }
    }

    private static int getCothAmplifier(EntityLivingBase living) {
        if (living == null) {
            return -1;
        }

        int result = -1;

        // Takes the highest matching amplifier, or -1 when there is none.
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

    private static boolean isCothEffect(PotionEffect effect) {
        if (effect == null || effect.func_188419_a() == null) {
            return false;
        }

        Potion potion = effect.func_188419_a();
        ResourceLocation id = Potion.field_188414_b.func_177774_c(potion);

        String registry = id == null ? "" : id.toString();
        String name = potion.func_76393_a() == null ? "" : potion.func_76393_a();

        // The registry id and name are joined and normalised, so "Call of the Hive" becomes
        // "call_of_the_hive".
        String key = normalizeEffectKey(registry + " " + name);

        return key.contains("coth")
                || key.contains("call_of_the_hive")
                || key.contains("callofthehive")
                || (key.contains("call") && key.contains("hive"));
    }

    // Lower-cases and replaces every non-alphanumeric character with '_'
    private static String normalizeEffectKey(String text) {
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

    private static void handleTrackedEntityDisappeared(WorldServer world, int dimension, TrackedEntity info) {
        if (info == null) {
            return;
        }

        // The checks are independent, so one entity can add several causes.
        if (isMovingFleshEntity(info.id, info.name)) {
            addCause(dimension, "Moving Flesh desaparecio", info.id, info.name);
        }

        if (isAdaptedEntity(info.id, info.name)) {
            addCause(dimension, "Adapted desaparecio", info.id, info.name);
        }

        // An item stack vanishing within 8 blocks of a Cyst records 2 per item. A stack of 5 gives
        // 10, which tryConsumeCystItems later reads.
        if (info.itemCount > 0 && hasCystNear(world, info.posX, info.posY, info.posZ, 8.0)) {
            addCause(dimension, "Cyst consumio item", "cyst", "Cyst", info.itemCount * 2);
        }
    }
}
