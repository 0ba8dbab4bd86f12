package com.renrovio.srplogger;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class CommonEvents {

    /**
     * Spawn entries go to players who may view spawning, each redacted for that player. Other
     * entries go only when delta is nonzero and the player may view logs. A null entry, or a
     * zero-delta entry whose cause is not spawn-like, is sent to nobody.
     */
    private static void sendLogToPlayers(MinecraftServer server, SRPLogEntry entry) {
        // Depends only on the entry, so it is evaluated once for all players.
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
     * A player who can see either status or vectors gets a packet. The check only decides whether
     * to send; getStatusForPlayer masks the fields that player may not see.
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
     * Every vector viewer gets the same list for the given dimension, with no per-player
     * filtering.
     */
    private static void sendVectorsToPlayers(MinecraftServer server, int dimension, List<SRPVectorData> vectors) {
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            if (canPlayerViewVectors(player)) {
                SRPLogger.NETWORK.sendTo(new PacketSRPVectors(dimension, vectors), player);
            }
        }
    }

    /**
     * A null player is ignored. With the mod disabled, every view flag and the owner flag go out
     * false, but the three compatibility flags are still sent as reported.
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
     * An entry counts as a spawn only when delta is exactly 0 and the lowercased cause contains
     * one of the substrings below. A null cause is treated as empty and never matches.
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
        // Owners and a null entry get the same instance back. Everyone else gets a copy with
        // hasPosition false, coordinates 0 and an empty UUID. Time, dimension, points, phase,
        // cause and mob id and name are kept.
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

    /**
     * Sends only to server owners whose field_70170_p reports the same dimension. The snapshot is
     * built once, on the first matching player, and that same list goes to every later match. When
     * no owner qualifies, no reflection is done at all.
     */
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

    /**
     * "?" marks a value that could not be read. The generation and udev reads and sections appear
     * only when SRPCompatibility reports support, matching the masking in getStatusForPlayer.
     */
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

    /**
     * One line is written for every listed method and exact field, resolved or not. After that
     * come up to 18 methods and 18 fields whose names contain a needle. A null name array skips
     * that part.
     */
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

        // World-taking methods are listed first, capped at 14. The generic searches below are
        // capped at 20.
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
        // Both are required, because the world itself is passed as an argument.
        if (srpData == null || world == null) {
            return;
        }

        int count = 0;

        Set<String> seenMethods = new LinkedHashSet<String>();

        // Only methods whose name contains "cooldown" and that have exactly two parameters
        // qualify. Name plus parameter simple names is the key: overloads with different types
        // each get a line, and a repeated signature is skipped.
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

            // Stays null, printed as "?", when neither parameter order fits, no dimension argument
            // can be made, or the call throws. Such methods still count toward max.
            Integer value = null;

            try {
                method.setAccessible(true);

                if (World.class.isAssignableFrom(parameters[0]) && isIntLike(parameters[1])) {
                    Object dimensionArgument = makeDimensionArgument(parameters[1], dimension);

                    if (dimensionArgument != null) {
                        value = parseIntResult(method.invoke(srpData, world, dimensionArgument));
                    }
                } else if (isIntLike(parameters[0]) && World.class.isAssignableFrom(parameters[1])) {
                    Object dimensionArgument = makeDimensionArgument(parameters[0], dimension);

                    if (dimensionArgument != null) {
                        value = parseIntResult(method.invoke(srpData, dimensionArgument, world));
                    }
                }
            } catch (Exception ignored) {
            }

            lines.add("  world method " + signature + ": " + debugValue(value));
            count++;
        }

        // Written only when nothing qualified, so the section still shows the probe ran.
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

            // The only argument on hand is the dimension, so only no-argument methods or single
            // int-like ones are tried.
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

        // Walks the class and then each superclass, including non-public declared fields. The cap
        // spans the whole hierarchy. Fields are deduplicated by raw name, so a name repeated in a
        // superclass appears once, taken from the subclass.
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

    /**
     * The first match wins, searching the class before its superclasses. A name matches
     * case-insensitively or when both normalized forms are equal. Returns null when nothing
     * matches.
     */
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

    /**
     * Tries a dimension-indexed read first, then falls back to the member names below. Any
     * exception, including denied access, yields null.
     */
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
     * Keeps an unreadable value distinct from a real 0.
     */
    private static String debugValue(Integer value) {
        if (value == null) {
            return "?";
        }

        return String.valueOf(value);
    }

    /**
     * For example, (World, int) gives "(World,int)" and no parameters give "()".
     */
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
     * Anything the player may not see is replaced: -999 for numbers, 0 for the vector count, -1
     * for the distance, false for flags and the default phase points. Generation and udev are also
     * -999 when unsupported, even with status permission.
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
     * Only insideVector, nearestVectorDistance and canEditStatus are recomputed for the player;
     * every other field is copied from status. Vector info is computed only when the player's
     * field_70170_p dimension matches status and the list is non-empty. Otherwise the distance is
     * -1 and inside is false.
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

                // A negative bestDistance means no distance has been taken yet, so the first
                // non-null vector always sets it. Being inside one vector does not end the loop,
                // because the nearest distance is still needed.
                if (bestDistance < 0.0D || distance < bestDistance) {
                    bestDistance = distance;
                }
            }

            // Stays -1 if every vector was null. Rounding goes half up, so 12.5 becomes 13 and
            // 12.49 becomes 12.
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
     * The entry always has delta 0. sendLogToPlayers therefore delivers it only when the cause
     * passes isSpawnLogEntry; any other cause reaches nobody. Points and phase stay -999 when
     * there is no save data or a read returns null.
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

        // Position, UUID and mob fields are filled only when an entity is given. Without one,
        // hasPosition is false, the coordinates are 0 and the strings are empty.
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

    /**
     * text, mobId and mobName are never null; a null argument becomes an empty string.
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
     * Ordered oldest first, because new candidates are appended at the end.
     */
    private static final List<CauseCandidate> RECENT_CAUSES = new ArrayList<CauseCandidate>();

    /**
     * Stamped on each cause candidate and printed in the debug header.
     */
    private static int globalTicks = 0;

    /**
     * Shorthand with empty mob fields and amount 0.
     */
    private static void addCause(int dimension, String text) {
        addCause(dimension, text, "", "", 0);
    }

    /**
     * amount defaults to 0.
     */
    private static void addCause(int dimension, String text, String mobId, String mobName) {
        addCause(dimension, text, mobId, mobName, 0);
    }

    private static void addCause(int dimension, String text, String mobId, String mobName, int amount) {
        RECENT_CAUSES.add(new CauseCandidate(globalTicks, dimension, text, mobId, mobName, amount));

        // Keep only the most recent 300 candidates.
        while (RECENT_CAUSES.size() > 300) {
            // Each call adds one entry, so once the list is full exactly one, the oldest, is
            // dropped.
            RECENT_CAUSES.remove(0);
        }
    }
}
