package com.renrovio.srplogger;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class CommonEvents
{
    /**
     * Each refusal stops before any world lookup, and the player is only moved after a surface
     * height is found, so every failure leaves them where they were.
     */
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
            player.func_145747_a(new net.minecraft.util.text.TextComponentString("SRP Logger: solo el dueÃ±o del servidor puede usar la teletransportacion."));
            return;
        }

        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        if (server == null) return;

        // An exception from func_71218_a is handled the same as a null result: both end in the
        // "dimension not found" message.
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

        // The safe height is searched in the target world before any dimension change, so a failed
        // search never moves the player between dimensions.
        Integer safeY = findSafeVectorTeleportY(world, x, z);
        if (safeY == null)
        {
            player.func_145747_a(new net.minecraft.util.text.TextComponentString("SRP Logger: no se encontro una superficie segura en las coordenadas del vector."));
            return;
        }

        // The dimension is changed only when it differs, so a teleport within the same dimension
        // does only the position update below.
        if (player.field_71093_bK != dimension)
        {
            player.func_184204_a(dimension);
        }

        // Adding 0.5 puts the player in the middle of the block column, e.g. x = 10 becomes 10.5.
        player.field_71135_a.func_147364_a(x + 0.5D, safeY.doubleValue(), z + 0.5D, player.field_70177_z, player.field_70125_A);
        player.func_145747_a(new net.minecraft.util.text.TextComponentString("SRP Logger: teletransportado a vector [" + x + ", " + z + "]."));
    }

    /**
     * Unlike the vector teleport, this does not check vector support, does not search for a
     * surface and sends no confirmation message.
     */
    public static void teleportPlayerToPosition(EntityPlayerMP player, int dimension, int x, int y, int z)
    {
        if (player == null) return;

        if (!ensureModEnabled(player)) return;

        if (!isServerOwner(player))
        {
            player.func_145747_a(new net.minecraft.util.text.TextComponentString("SRP Logger: solo el dueÃ±o del servidor puede usar la teletransportacion."));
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

        // The requested y is clamped to [1, func_72940_L() - 2]. If that call returns 256, y = 300
        // becomes 254 and y = -5 becomes 1. Math.max keeps the upper bound at least 1 when the
        // call returns less than 3.
        int safeY = clamp(y, 1, Math.max(1, world.func_72940_L() - 2));
        if (player.field_71093_bK != dimension)
        {
            player.func_184204_a(dimension);
        }

        player.field_71135_a.func_147364_a(x + 0.5D, safeY, z + 0.5D, player.field_70177_z, player.field_70125_A);
    }

    /**
     * Gives "SKIP" when no value was requested, otherwise "OK" or "FAIL" depending on whether the
     * write succeeded.
     */
    private static String debugApplyValue(boolean requested, boolean wrote)
    {
        if (!requested) return "SKIP";
        return wrote ? "OK" : "FAIL";
    }

    private static void appendStatusReflectionCandidates(List<String> debug, Object srpData, WorldServer world, int dimension)
    {
        if (debug == null || srpData == null) return;

        // Needles are matched as substrings, so short ones like "dim" or "gen" also match longer
        // names. The SRP19 list leaves out the generation and development needles.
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

    /**
     * A method is listed when a needle appears in either its lower-case name or its normalized
     * name. The signature is the de-duplication key, so a repeated signature is printed once and
     * the count covers only printed lines.
     */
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

    /**
     * Walks from the runtime class up through every superclass. When a subclass and a superclass
     * declare a field with the same type and name, only the most-derived one is printed.
     */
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
                    // Any failure is reported as "ERROR" plus the exception class name, and the
                    // loop then moves on to the next field.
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
        // The prefix test runs on the lower-case name, so any name starting with "get", "is" or
        // "read" passes, whatever its case.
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
                Object dimensionArgument = makeDimensionArgument(parameterTypes[0], dimension);
                // When no dimension argument could be made for the parameter type, the method is
                // left out rather than called with a guessed value.
                if (dimensionArgument == null) return "";
                result = method.invoke(target, dimensionArgument);
            }
            else if (parameterTypes.length == 2 && world != null && World.class.isAssignableFrom(parameterTypes[0]) && isIntLike(parameterTypes[1]))
            {
                Object dimensionArgument = makeDimensionArgument(parameterTypes[1], dimension);
                if (dimensionArgument == null) return "";
                result = method.invoke(target, world, dimensionArgument);
            }
            else if (parameterTypes.length == 2 && world != null && isIntLike(parameterTypes[0]) && World.class.isAssignableFrom(parameterTypes[1]))
            {
                Object dimensionArgument = makeDimensionArgument(parameterTypes[0], dimension);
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
            // An exception thrown inside the invoked method reaches here wrapped by reflection, so
            // it shows as InvocationTargetException rather than the inner exception type.
            return " => ERROR " + throwable.getClass().getSimpleName();
        }
    }

    /**
     * Produces text such as "int getPhase(int)". Because simple type names are used, two overloads
     * whose parameter types share a simple name give the same key and only the first is printed.
     */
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
        // Array types are named by recursing on the component type, so int[][] becomes "int[][]".
        if (type.isArray()) return simpleTypeName(type.getComponentType()) + "[]";

        String name = type.getSimpleName();
        // Anonymous classes have an empty simple name, so the full class name is used for them.
        return name == null || name.length() == 0 ? type.getName() : name;
    }

    /**
     * Nesting is expanded for depths 0 to 2. Anything deeper is shown as shortened toString text,
     * which stops cycles and deep structures from growing without bound.
     */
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
            // The element at the dimension index is shown only when that index exists. A negative
            // dimension is never shown.
            if (dimension >= 0 && dimension < length)
            {
                builder.append(" dim[").append(dimension).append(")=")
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
                builder.append(" dim[").append(dimension).append(")=")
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
            // The map is looked up first with an Integer key and then with the dimension as a
            // String. Exceptions from maps that reject a key type are ignored, and in that case no
            // "dim=" part is added.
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

        // For other objects, an int is extracted by trying these member names; if none yields a
        // value, only the type and shortened text are shown.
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

    /**
     * This and the other sample helpers show at most the first 4 elements and add ", ..." when
     * more exist.
     */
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
            // Entries that are not Map.Entry are skipped without counting, so the ", ..." test
            // compares the map size against the number actually printed.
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
        // Line breaks become spaces so each value stays on one debug line.
        text = text.replace('\n', ' ').replace('\r', ' ');
        if (text.length() <= maxLength) return text;
        // The result is never longer than maxLength. With 80, the first 77 characters are kept and
        // "..." is appended.
        return text.substring(0, Math.max(0, maxLength - 3)) + "...";
    }

    /**
     * The checks run in order and the first match wins: the func_71214_G name, then func_71264_H()
     * together with exactly one entry in the func_181057_v() list, then the configured UUID, then
     * the configured name. All comparisons ignore case.
     */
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
        // When a UUID is configured, the configured name is never consulted, even if the UUID does
        // not match.
        if (configuredUuid != null && configuredUuid.length() > 0)
        {
            return player.func_110124_au() != null && configuredUuid.equalsIgnoreCase(player.func_110124_au().toString());
        }

        String configuredName = SRPLoggerConfig.teleportOwnerName;
        return configuredName != null && configuredName.length() > 0 && configuredName.equalsIgnoreCase(player.func_70005_c_());
    }

    private static boolean canPlayerViewStatus(EntityPlayerMP player)
    {
        // The mod-enabled flag blocks access even for the server owner.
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
        // Because each call is written before "|| wrote", the known-list write and the setter
        // always both run; the name-needle fallback runs only when neither reported a write.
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

        // The result is decided by reading the value back, not by the write flags. A reported
        // write that does not read back equal gives false, and a value that already matches gives
        // true.
        Integer after = readGeneration(srpData, dimension);
        return after != null && after.intValue() == value;
    }

    private static boolean writeUDevelopmentLevel(Object srpData, WorldServer world, int dimension, int value)
    {
        // The first strategy here is accepted without a read-back. Each later strategy is accepted
        // only if reading the value back gives the requested value; otherwise the next one is
        // tried.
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

        // The specific setter and the known list fields are both always tried. The named setters
        // run only if neither wrote, and the needle search runs only if all of those fail.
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

    /**
     * Unlike the other writers, nothing is read back here. The first strategy that reports a write
     * is taken as success.
     */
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

}
