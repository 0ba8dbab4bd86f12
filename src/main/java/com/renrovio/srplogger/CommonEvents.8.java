package com.renrovio.srplogger;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class CommonEvents {

    /**
     * Holds the points read back after a manual point write, or the requested value when the
     * read-back is null.
     */
    private static final Map<Integer, Integer> LAST_POINTS = new HashMap<>();
    private static final Map<Integer, Integer> LAST_PHASES = new HashMap<>();
    /**
     * The vector list and its read tick are always removed together for a dimension.
     */
    private static final Map<Integer, List<SRPVectorData>> LAST_VECTORS_BY_DIMENSION = new HashMap<>();
    private static final Map<Integer, Integer> LAST_VECTOR_READ_TICK = new HashMap<>();
    /**
     * Weak keys mean a cached entry does not keep an unloaded World in memory.
     */
    private static final Map<World, AuxiliaryStatusData> AUXILIARY_STATUS_CACHE = new WeakHashMap<>();

    private static int globalTicks = 0;

    private static boolean printedDebug = false;
    private static boolean printedStatusDebug = false;

    /**
     * The literal check lowercases only the prefix, so it matches only when originalText is
     * already lowercase. The normalized check matches "Phase_Cooldown" against
     * "phasecooldowntimer" through "phasecooldown". Null prefixes are skipped, and a null text
     * never matches.
     */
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

    /**
     * "Cool_Down" and "cool-down" both become "cooldown". Null gives "".
     */
    private static String normalizeName(String text) {
        if (text == null) return "";
        return text.toLowerCase().replace("_", "").replace("-", "").replace(" ", "").replace(".", "");
    }

    private static void printDebugMethodsOnce(Object srpData) {
        // The flag is set before printing, so the dump appears at most once per run, even if
        // printing throws.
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
        // The isSRP19 needle list leaves out generation and development names.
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

    /**
     * Walks the superclass chain, because getDeclaredFields returns only one class's own fields,
     * so inherited ones would be missed.
     */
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

    /**
     * When disabled, a player that is not null gets a notice before false is returned.
     */
    private static boolean ensureModEnabled(EntityPlayerMP player) {
        if (SRPLoggerConfig.modEnabled) return true;

        if (player != null) {
            player.func_145747_a(new TextComponentString(
                    "SRP Logger: the mod is disabled in the server configuration."
            ));
        }

        return false;
    }

    /**
     * Steps run in this order: enabled check, owner check, version gating, clamping, world lookup,
     * SRP data lookup, no-op check, writes. Flags for fields that this SRP version does not
     * support are forced off, so they are never written.
     */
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

        // Out-of-range requests are clamped rather than rejected, so a generation of 9 becomes 5.
        generation = clamp(generation, 0, 5);

        // The U-Development level is never written; a requested change is only reported
        // in the debug panel as VISUAL_ONLY.
        boolean requestedUDevelopmentChange = changeUDevelopmentLevel;
        changeUDevelopmentLevel = false;
        udevelopmentLevel = clamp(udevelopmentLevel, 0, 4);

        // Phase is kept in -2..10, points in -200..2,100,000,000 and cooldown in 0..99999.
        phase = clamp(phase, -2, 10);
        totalPoints = clamp(totalPoints, -200, 2_100_000_000);
        phaseCooldown = clamp(phaseCooldown, 0, 99999);

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        WorldServer world = null;
        // If the lookup by id fails, the player's own world is used and dimension is rewritten to
        // its id, so debug output and caches use the real dimension.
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

        // Runs after the version gating, so a request that named only unsupported fields stops
        // here.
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

        // Before values are read before any write, so the panel can show the before/after
        // difference.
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

        // A false change flag short-circuits to true, so the write method is never called for
        // fields that were not requested. Writes run in the order generation, phase, points,
        // cooldown.
        boolean wroteGeneration = !changeGeneration || writeGeneration(srpData, world, dimension, generation);
        boolean wroteDevelopment = true;
        boolean wrotePhase = !changePhase || writeEvolutionPhase(srpData, world, dimension, phase);
        boolean wrotePoints = !changeTotalPoints || writeEvolutionPoints(srpData, world, dimension, totalPoints);
        // The requested cooldown value is written as is.
        int cooldownTarget = phaseCooldown;
        boolean wroteCooldown = !changePhaseCooldown || writePhaseCooldown(srpData, world, dimension, cooldownTarget);

        // Values are read back after the writes, so the panel and the point log show what the SRP
        // data holds rather than what was requested.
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
        applyDebug.add("  setCooldown " + cooldownTarget + ": " + debugApplyValue(changePhaseCooldown, wroteCooldown));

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

        // The debug panel is sent even when no write succeeded.
        appendStatusReflectionCandidates(applyDebug, srpData, world, dimension);
        SRPLogger.NETWORK.sendTo(new PacketSRPDebugLog(applyDebug), player);

        // One successful requested write is enough to mark the data dirty and report success. A
        // failed write of another field is visible only in the debug panel.
        boolean wroteRequestedChange = (changeGeneration && wroteGeneration)
                || (changePhase && wrotePhase)
                || (changeTotalPoints && wrotePoints)
                || (changePhaseCooldown && wroteCooldown);

        if (wroteRequestedChange) {
            markSRPDataDirty(srpData);

            if (changeTotalPoints && wrotePoints) {
                // Uses read-back values, so the logged delta matches the stored points.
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

            // The auxiliary status entry for this world is dropped, so the next status read does
            // not return the values from before the edit.
            AUXILIARY_STATUS_CACHE.remove(world);
            player.func_145747_a(new TextComponentString("SRP Logger: cambios aplicados."));
        } else {
            player.func_145747_a(new TextComponentString("SRP Logger: no pude escribir los cambios solicitados en esta version de SRP."));
        }
    }

    /**
     * Logs a manual point edit in the format of an addpoints command. A missing before value
     * counts as 0, so before null and after 150 logs "+150". A zero delta logs nothing, a delta
     * beyond ±20 sets the flag, and an unknown phase is written as -999.
     */
    private static void maybeLogManualPointChange(MinecraftServer server, WorldServer world, EntityPlayerMP player,
                                                  int dimension, Integer beforePoints, Integer afterPoints, Integer afterPhase) {
        if (server == null || world == null) return;
        if (afterPoints == null) return;

        int before = beforePoints == null ? 0 : beforePoints;
        int after = afterPoints;
        int delta = after - before;

        if (delta == 0) return;

        // Negative deltas already print their own minus sign, so only positive ones get a "+".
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
                Math.abs(delta) > 20,
                cause
        );

        sendLogToPlayers(server, entry);
    }

    /**
     * Creates a vector by running the srpvectors command. The command result alone does not prove
     * creation, so the vector lists from before and after are compared.
     */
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
        // Missing SRP data counts as zero existing vectors, which also allows the clear-and-retry
        // path below.
        List<SRPVectorData> beforeVectors = srpDataBefore == null ? new ArrayList<SRPVectorData>() : readVectors(srpDataBefore, world, dimension);
        int beforeCount = beforeVectors.size();

        Integer phase = srpDataBefore == null ? null : readEvolutionPhase(srpDataBefore, dimension);
        // An unknown phase is passed to the cap lookup as -999. A negative cap turns off the limit
        // message below, because that check needs maxVectors >= 0.
        int maxVectors = getConfiguredVectorCap(phase == null ? -999 : phase);
        // Health is kept in 1..2,100,000,000 and radius in 1..100000 before they go into the
        // command text.
        health = clamp(health, 1, 2_100_000_000);
        radius = clamp(radius, 1, 100000);

        int y = getGroundY(world, x, z);

        // The capture sender collects the command's output messages, which are checked later to
        // interpret a failure.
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
                // Both vector cache entries are dropped after clearworld, so nothing reads the
                // list from before the clear.
                LAST_VECTOR_READ_TICK.remove(dimension);
                LAST_VECTORS_BY_DIMENSION.remove(dimension);

                sender = new VectorCommandCaptureSender(server, world, player);
                result = server.func_71187_D().func_71556_a(sender, command);
            } catch (Throwable ignored) {}
        }

        Object srpData = findSRPSaveData(world);
        if (srpData != null) markSRPDataDirty(srpData);

        // Caches are dropped before the re-read, so the vector list sent to players and the after
        // count come from current data.
        LAST_VECTOR_READ_TICK.remove(dimension);
        LAST_VECTORS_BY_DIMENSION.remove(dimension);
        AUXILIARY_STATUS_CACHE.remove(world);

        List<SRPVectorData> vectors = srpData == null ? new ArrayList<SRPVectorData>() : readVectors(srpData, world, dimension);
        sendVectorsToPlayers(server, dimension, vectors);

        int afterCount = vectors.size();

        // Only x and z are compared. A tolerance of 2.0 means a squared distance of at most 4.
        boolean existingSameSpot = hasVectorNear(beforeVectors, x, z, 2.0D);
        boolean newSameSpot = hasVectorNear(vectors, x, z, 2.0D);

        // Treated as not created when the count did not grow and either a vector already stood
        // within 2 blocks of the target or none stands there now. Messages are checked in a fixed
        // order: vector cap, update of an existing vector, captured command output, command
        // result.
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

    /**
     * Uses squared distance, so no square root is needed. A vector 1 block off in x and 1 in z
     * gives 2 <= 4 and matches. Null lists and null entries never match.
     */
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

    /**
     * Accepts Spanish or English output: a message must contain a nearness word and "vector" or
     * "eiv".
     */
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

    /**
     * Scans downward for the first ground that passes the checks and has open space at the feet
     * and head, and returns the feet Y (ground + 1). Returns null when no spot is found or on any
     * exception.
     */
    private static Integer findSafeVectorTeleportY(WorldServer world, int x, int z) {
        if (world == null) return null;

        try {
            world.func_175726_f(new BlockPos(x, 0, z));
            // Starting 3 below the bound keeps the head block (ground + 2) under it, and the floor
            // of 1 makes the loop run at least once.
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

}
