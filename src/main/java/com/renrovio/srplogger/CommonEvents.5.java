package com.renrovio.srplogger;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class CommonEvents {

    /**
     * This radius is used whenever none is read or the value read is not a positive finite number.
     */
    private static int configDefaultEIVRadius = 200;

    // VECTOR COMMAND LINE
    private static SRPVectorData tryParseVectorCommandLine(String text, WorldServer world, int dimension, int index) {
        if (text == null) return null;

        String lower = text.toLowerCase();
        List<Double> nums = extractNumbersFromText(text);

        // The list format needs an arrow or an opening bracket, a closing bracket, and at least
        // five numbers. Without it, one of the keywords must appear as a substring of the
        // lowercased text.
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

        // Positional fallback runs only when x or z has no label. It then replaces any labeled x,
        // y and z, but labeled health and radius still take priority. The numbers come from the
        // whole text, labels included. For example, "[3] -> 100 64 -200 50 150" gives six numbers;
        // the first is small, so offset 1 yields x=100, y=64, z=-200, health=50 and radius=150.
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

                // With five or more numbers the fourth is health and the fifth is radius. With
                // exactly four, the fourth is radius.
                if (nums.size() - offset >= 5) {
                    if (health == null) health = nums.get(offset + 3);
                    if (radius == null) radius = nums.get(offset + 4);
                } else if (nums.size() - offset >= 4) {
                    if (radius == null) radius = nums.get(offset + 3);
                }
            }
        }

        if (x == null || z == null) return null;

        // Coordinates that are NaN, infinite or beyond 30,000,000 in absolute value reject the
        // whole line.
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

        // -1.0 marks a health that was not given.
        double finalHealth = -1.0;

        if (health != null) {
            finalHealth = health;
        }

        return new SRPVectorData(dimension, index, x, finalY, z, finalRadius, finalHealth);
    }

    private static Double readLabeledNumber(String text, String[] names) {
        if (text == null || names == null) return null;

        for (String name : names) {
            if (name == null || name.length() == 0) continue;

            // The label must start the text or follow a non-alphanumeric character, so "x" does
            // not match inside "max=". Only the first match per label is used, and labels are
            // tried in array order.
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

    private static List<Double> extractNumbersFromText(String text) {
        List<Double> result = new ArrayList<Double>();
        if (text == null) return result;

        // A minus sign directly before digits is taken as part of the number, so "10-20" yields 10
        // and -20. There is no exponent form, and at most 32 numbers are kept.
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
     * This sender stores every non-null message it receives as plain text, falling back to
     * toString if conversion throws. It reports the player's name and position when a player is
     * given; otherwise it uses "SRPLogger" and the origin.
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
            // The given world takes precedence, then the player's world, and null when neither
            // exists.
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
        // Only methods that are vector related and pass the read filter are called, with at most
        // two parameters. Arguments may be the dimension, the world, or both in either order. Any
        // other signature is skipped, and an exception from one method moves on to the next.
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
                        Object arg = makeDimensionArgument(params[0], dimension);
                        if (arg == null) continue;
                        result = method.invoke(srpData, arg);
                    } else if (World.class.isAssignableFrom(params[0])) {
                        result = method.invoke(srpData, world);
                    } else {
                        continue;
                    }
                } else if (params.length == 2) {
                    if (World.class.isAssignableFrom(params[0]) && isIntLike(params[1])) {
                        Object arg = makeDimensionArgument(params[1], dimension);
                        if (arg == null) continue;
                        result = method.invoke(srpData, world, arg);
                    } else if (isIntLike(params[0]) && World.class.isAssignableFrom(params[1])) {
                        Object arg = makeDimensionArgument(params[0], dimension);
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

        // When several fields feed the same list, the last one read wins. Superclass fields are
        // read after subclass fields, so they overwrite them. The name checks run x, y, z, radius,
        // health, and the first match decides.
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

        // Vectors are paired by index up to the shorter of the x and z lists. For example, 3 xs
        // and 2 zs give two vectors. A missing y, radius or health at an index falls back to the
        // ground height, the default radius or -1.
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
        // Recursion stops past depth 5. Maps, iterables and arrays visit at most 128 entries each.
        // An object that already forms a vector is added and not searched further.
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

        // Plain objects are searched only when the field or method they came from, or their class
        // name, is vector related. This keeps the walk out of unrelated object graphs.
        if (!isVectorRelatedName(sourceName) && !isVectorRelatedName(clazz.getName())) {
            return;
        }

        Class<?> current = clazz;

        // The depth test does not change inside the loop, so at depth 4 or 5 no fields are walked
        // at all. Only a field pointing directly back to the same object is skipped.
        while (current != null && depth < 4) {
            Field[] fields = current.getDeclaredFields();

            for (Field field : fields) {
                String fieldName = field.getName();

                if (!isVectorRelatedName(fieldName) && !isVectorRelatedName(field.getType().getName())) continue;

                try {
                    field.setAccessible(true);
                    Object value = field.get(container);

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

    private static Double readVectorNumberFromMethod(Object obj, String name) {
        String wanted = normalizeName(name);
        List<Method> methods = getAllMethods(obj.getClass());

        for (Method method : methods) {
            if (method.getParameterTypes().length != 0) continue;

            String methodName = method.getName();
            String normalized = normalizeName(methodName);

            // A method matches on its normalized name, either alone or with a get prefix.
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

    private static void addVector(List<SRPVectorData> vectors, Set<String> seen, SRPVectorData vector) {
        if (vector == null) return;

        // Vectors are deduplicated by dimension and floored x and z, so y is ignored and the first
        // vector in a block column wins. For example, x = 10.2 and x = 10.9 share key 10, while
        // -0.5 floors to -1. The stored index is reassigned to the list position, so indexes run
        // 0..n-1 in the order vectors were added, whatever index the caller passed.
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

    private static int floorVectorCoord(double value) {
        // The cast truncates toward zero, so negative non-integers are stepped down one. For
        // example, -2.5 casts to -2 and returns -3, while -3.0 stays -3.
        int i = (int) value;
        if (value < i) return i - 1;
        return i;
    }

    private static double sanitizeRadius(double radius) {
        // Zero, negative, NaN and infinite radii all become the configured default.
        if (radius <= 0.0D || Double.isNaN(radius) || Double.isInfinite(radius)) {
            return configDefaultEIVRadius;
        }
        return radius;
    }

    private static boolean isReasonableCoordinate(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return false;
        return Math.abs(value) <= 30000000.0D;
    }

    private static int getGroundY(WorldServer world, double x, double z) {
        // With no world, or if the lookup throws, y defaults to 64. Otherwise it is the y of the
        // position the world returns for the block column at y 0.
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

    private static boolean isSimpleVectorValue(Object value) {
        // Strings, boxed primitives and enums are leaves that are never searched for vectors. The
        // value must be non-null, since getClass is called on it; every caller checks for null
        // first.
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
     * The deny words are checked before the allow words and are plain substring tests. So
     * getOrCreateVector is rejected despite starting with get, and so is any name containing set,
     * such as getOffsetVector.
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

    private static boolean isVectorRelatedName(String name) {
        String n = normalizeName(name);
        if (n.length() == 0) return false;

        // Any name containing eiv or vector qualifies, and the longer terms all contain vector.
        return n.contains("eiv")
                || n.contains("emerginginfestationvector")
                || n.contains("infestationvector")
                || n.contains("infectionvector")
                || n.contains("vector");
    }

    private static boolean isVectorXName(String n) {
        // Any name ending in x counts, not only position-style names. The same holds for y and z.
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
        // "hp" is a substring test, so it matches anywhere inside a name.
        return n.contains("health") || n.contains("heatlh") || n.contains("life") || n.contains("hp");
    }

    @SuppressWarnings("rawtypes")
    private static List<Double> extractNumberListForDimension(Object obj, int dimension) {
        // Returns null when nothing is selected for the dimension; otherwise the numbers found in
        // the selection.
        Object selected = selectDimensionValue(obj, dimension, 0);
        if (selected == null) return null;

        List<Double> nums = new ArrayList<Double>();
        collectNumbers(selected, nums, 0);

        return nums;
    }

    @SuppressWarnings("rawtypes")
    private static Object selectDimensionValue(Object obj, int dimension, int depth) {
        // A map is narrowed to its value for the dimension, or kept whole. A list or array is
        // narrowed to the element at dimension + 1, but only when that element is itself iterable
        // or an array. For example, dimension -1 reads index 0 and dimension 0 reads index 1.
        // Otherwise the whole value is returned.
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
        // Keys are tried in a fixed order: the dimension as a boxed Integer, then as a string,
        // then dimension + 1 in both forms. For dimension 0 that is 0, "0", 1, "1". Maps keyed by
        // Long or other number types never match, because boxed Integer equality requires an
        // Integer key. A key mapped to null counts as absent.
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

}
