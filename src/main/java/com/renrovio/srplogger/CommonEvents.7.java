package com.renrovio.srplogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class CommonEvents {

    /**
     * Reads the field even when it is private. Any reflection failure yields null, as does a value
     * with no number at the tried positions.
     */
    private static Integer readDimensionIndexedField(Field field, Object target, int dimension) {
        if (field == null || target == null) return null;
        try {
            field.setAccessible(true);
            return extractIntFromDimensionIndexedObject(field.get(target), dimension);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * True when the field name equals a wanted name ignoring case, or when their normalizeName
     * results are equal. Null entries in wantedNames are skipped.
     */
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

    /**
     * Tries, in order: the value itself as a number, then list or array elements at dimension + 1,
     * dimension and dimension + 2, then a map entry keyed by the dimension as Integer and as
     * String. For dimension 0 the indexes are 1, 0, 2. Negative indexes and ones past the end are
     * skipped.
     */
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
            // Map entries are searched with these fixed delay-like names, not with names supplied
            // by the caller.
            Integer result = extractFromMapKey(map, dimension, dimension, new String[] { "delay", "cooldown", "timer", "time" }, 0);
            if (result != null) return result;
            result = extractFromMapKey(map, String.valueOf(dimension), dimension, new String[] { "delay", "cooldown", "timer", "time" }, 0);
            if (result != null) return result;
        }

        return null;
    }

    /**
     * Holds the last phase recorded per dimension. estimateUDevelopmentLevelFromKnownPhases reads
     * only its values.
     */
    private static final java.util.Map<Integer, Integer> LAST_PHASES = new java.util.HashMap<>();
    /**
     * Method lists per class, built once by getAllMethods and reused.
     */
    private static final java.util.Map<Class<?>, java.util.List<Method>> ALL_METHODS_CACHE =
            new java.util.WeakHashMap<>();
    /**
     * Remembers, per class, the method that last yielded a generation value. The entry is removed
     * when that method stops yielding one.
     */
    private static final java.util.Map<Class<?>, Method> GENERATION_METHOD_CACHE =
            new java.util.WeakHashMap<>();
    private static final java.util.Map<Class<?>, Method> UDEVELOPMENT_METHOD_CACHE =
            new java.util.WeakHashMap<>();

    /**
     * Returns null at once when SRPCompatibility reports no generation support. Otherwise tries
     * exact method names, then method names containing a needle, then fields containing a needle,
     * and stops at the first number.
     */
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

    /**
     * Returns null at once when SRPCompatibility reports no U development support. Otherwise it
     * uses the same three-stage search as readGeneration, with its own method cache.
     */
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

        // The needle develop also matches names such as getDevelopment or getEvolutionDevelopment,
        // so getAllMethods order decides which method wins.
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
            // Null, zero and negative phases neither count as a dimension nor add to the sum.
            if (phase == null || phase <= 0) continue;
            infectedDimensions++;
            phaseSum += phase;
        }

        // Levels depend on how many dimensions have a positive phase and on the sum of those
        // phases. Phases 3 and 4 in two dimensions sum to 7 and give 2. A single dimension at
        // phase 9 gives only 1, since higher levels need two dimensions. With no positive phase
        // the result is 0.
        if (infectedDimensions >= 2 && phaseSum >= 14) return 4;
        if (infectedDimensions >= 2 && phaseSum >= 10) return 3;
        if (infectedDimensions >= 2 && phaseSum >= 7) return 2;
        if (infectedDimensions >= 1 && phaseSum >= 4) return 1;
        return 0;
    }

    /**
     * Tries each wanted name in list order against every method, comparing case-insensitively or
     * by normalizeName result. The first method returning a number is cached for the class. The
     * same cache is used by the needle search of the same kind, so whichever search found a method
     * has it tried first next time.
     */
    private static Integer readIntFromPossibleMethods(
            Object srpData,
            int dimension,
            String[] methodNames,
            java.util.Map<Class<?>, Method> cache
    ) {
        if (srpData == null) return null;

        Class<?> dataClass = srpData.getClass();
        Method cached = cache.get(dataClass);
        // A class with no cached method passes null here. invokeMethodForInt turns the resulting
        // exception into null, so a first lookup simply falls through to the scan below.
        Integer cachedResult = invokeMethodForInt(cached, srpData, dimension);
        if (cachedResult != null) return cachedResult;
        // Drops a cached method that no longer yields a number, so the scan below can pick a
        // different one for this class.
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

    /**
     * Uncached variant that tries names in list order and returns the first numeric result.
     */
    private static Integer readIntFromPossibleMethods(Object srpData, int dimension, String[] methodNames) {
        for (String methodName : methodNames) {
            Integer result = invokeNamedIntMethod(srpData, methodName, dimension);
            if (result != null) return result;
        }
        return null;
    }

    /**
     * Every method matching the name is tried, so an overload with no argument and one taking the
     * dimension both get a chance.
     */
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

    /**
     * Uncached variant of the needle search, in getAllMethods order.
     */
    private static Integer readIntFromMethodsByNameNeedles(Object target, int dimension, String[] nameNeedles) {
        for (Method method : getAllMethods(target.getClass())) {
            String name = method.getName().toLowerCase();
            if (!containsAny(name, nameNeedles)) continue;
            Integer result = invokeMethodForInt(method, target, dimension);
            if (result != null) return result;
        }
        return null;
    }

    /**
     * Like the uncached needle search, but methods are selected by name prefix through
     * startsWithAny.
     */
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
        // Any reflection failure, including a null method, an inaccessible member or an exception
        // thrown by the method, yields null.
        try {
            Class<?>[] parameterTypes = method.getParameterTypes();
            Object result = null;

            method.setAccessible(true);

            // Only a single integer-like parameter is filled with the dimension. Any other
            // signature is skipped.
            if (parameterTypes.length == 1 && isIntLike(parameterTypes[0])) {
                Object dimensionArgument = makeDimensionArgument(parameterTypes[0], dimension);
                if (dimensionArgument == null) return null;
                result = method.invoke(target, dimensionArgument);
            } else if (parameterTypes.length == 0) {
                result = method.invoke(target);
            } else {
                return null;
            }

            // A non-numeric result is searched for a numeric member by the fixed names below,
            // starting at depth 0.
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

    /**
     * Public methods, including inherited and interface ones, come first. Then come declared
     * methods of every class up the superclass chain, private ones included. Duplicates are
     * dropped by Method.toString, which includes the declaring class, so an override and the
     * method it overrides are both listed. Invoking either still dispatches to the override.
     */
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

    /**
     * Walks the declared fields of the class and every superclass, private and static ones
     * included, and recurses into matching values. Depth above 2 stops the search. A field that
     * fails to read is skipped so the next one can be tried.
     */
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

    /**
     * Same walk as readIntFromFieldsByNameNeedles, but fields are selected by startsWithAny on the
     * lowercased and normalized name.
     */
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

    /**
     * Depth counts nesting through map values, list and array elements, and fields. Beyond depth
     * 2, only a directly numeric value is accepted.
     */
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

            // Catches numeric keys of other types. For example, a Long key 0L is missed by
            // containsKey with an Integer 0 but matches here.
            for (Object key : map.keySet()) {
                if (key instanceof Number && ((Number) key).intValue() == dimension) {
                    result = extractIntFromObject(map.get(key), dimension, nameNeedles, depth + 1);
                    if (result != null) return result;
                }
            }
        }

        if (value instanceof java.util.List) {
            java.util.List lst = (java.util.List) value;
            // When the dimension is a valid index, the element's result is returned even if it is
            // null. The list's own fields are then not searched.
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

        // Objects that are not containers fall back to fields whose names contain a needle, one
        // level deeper.
        return readIntFromFieldsByNameNeedles(value, dimension, nameNeedles, depth + 1);
    }

    /**
     * Returns null when the key is absent. A present key mapped to null also yields null, one
     * level deeper.
     */
    private static Integer extractFromMapKey(java.util.Map map, Object key, int dimension, String[] nameNeedles, int depth) {
        if (!map.containsKey(key)) return null;
        return extractIntFromObject(map.get(key), dimension, nameNeedles, depth + 1);
    }

    /**
     * Numbers are truncated by intValue, so 2.9 gives 2 and a long beyond the int range wraps.
     * Strings must parse exactly: "12" gives 12, while " 12" or "1.5" give null. Anything else,
     * including null and Boolean, gives null.
     */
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

    private static Object makeDimensionArgument(Class<?> type, int dimension) {
        if (type == int.class || type == Integer.class) return dimension;
        if (type == long.class || type == Long.class) return (long) dimension;
        if (type == short.class || type == Short.class) return (short) dimension;
        // Narrowing casts wrap out-of-range values; for example, dimension 200 passed as a byte
        // becomes -56.
        if (type == byte.class || type == Byte.class) return (byte) dimension;
        return null;
    }

    // Walks methods, collections and fields of the target looking for a delay-like value
    private static Integer readIntFromNestedDelayObjects(Object target, int dimension, int depth, java.util.Set<Object> visited) {
        // Depth allows four levels, 0 to 3. The visited set stops cycles between objects.
        if (target == null || depth > 3) return null;

        Integer direct = parseIntResult(target);
        if (direct != null) return direct;

        Class<?> clazz = target.getClass();
        // Numbers and parsable strings have already returned above. Other strings, booleans and
        // remaining java.lang types are not walked.
        if (clazz.isPrimitive() || target instanceof String || target instanceof Number || target instanceof Boolean) return null;
        if (clazz.getName().startsWith("java.lang.")) return null;

        // The object is marked before descending, so a path leading back to it returns null
        // instead of recursing.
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

        // Order matters: exact method names first, then any method whose name contains a needle,
        // then container contents, then fields.
        Integer result = readIntFromPossibleMethods(target, dimension, delayNames);
        if (result != null) return result;

        result = readIntFromMethodsByNameNeedles(target, dimension, delayNeedles);
        if (result != null) return result;

        if (target instanceof java.util.Map) {
            java.util.Map map = (java.util.Map) target;

            // These keyed lookups go through extractIntFromObject, whose own limit is depth 2.
            // From depth 1 on, only a directly numeric map value is taken here.
            result = extractFromMapKey(map, dimension, dimension, delayNeedles, depth + 1);
            if (result != null) return result;

            result = extractFromMapKey(map, String.valueOf(dimension), dimension, delayNeedles, depth + 1);
            if (result != null) return result;

            // Falls back to every value in map iteration order. Maps, lists and arrays return from
            // their own branch without their fields being scanned.
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                result = readIntFromNestedDelayObjects(value, dimension, depth + 1, visited);
                if (result != null) return result;
            }

            return null;
        }

        if (target instanceof java.util.List) {
            java.util.List lst = (java.util.List) target;

            // The element at the dimension index is tried first. The full pass after it skips
            // objects already in visited.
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

            // Only the first 32 elements are scanned, bounding work on large arrays. The dimension
            // index above is tried even when it lies beyond 32.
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
                // At depth 0 every instance field is followed. Deeper down, only fields whose
                // names hint at delays, phases or containers are followed, which keeps the walk
                // from spreading through unrelated objects.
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

                    // A field that points back at its owner is skipped directly.
                    if (value == target) continue;

                    result = readIntFromNestedDelayObjects(value, dimension, depth + 1, visited);
                    if (result != null) return result;
                } catch (Exception ignored) {}
            }

            current = current.getSuperclass();
        }

        return null;
    }

    /**
     * Matches if the lowercased text contains a lowercased needle, or if the normalizeName form of
     * the text contains that of the needle. A null text never matches.
     */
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

}
