package com.renrovio.srplogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.Loader;

public class CommonEvents {

    private static final Map<Integer,Integer> CONFIG_VECTOR_CAPS = new HashMap<Integer,Integer>();

    private static final Map<Integer,Integer> CONFIG_PHASE_POINTS = new HashMap<Integer,Integer>();

    private static int configMaximumEIVNumber = 2;
    private static int configDefaultEIVRadius = 200;

    private static File forgeConfigDirectory = null;
    private static File systemsConfigFile = null;
    private static File worldConfigFile = null;

    private static long nextConfigPathResolveMillis = 0L;
    private static long lastVectorConfigReadMillis = 0L;
    /**
     * Starts at -1 rather than 0 so the first check always reloads, even when both files are
     * missing and report 0.
     */
    private static long lastSystemsConfigModified = -1L;
    private static long lastWorldConfigModified = -1L;

    /**
     * Keyed weakly by Class so cached reflection entries do not keep classes loaded.
     */
    private static final Map<Class<?>,Method> EVOLUTION_POINTS_METHOD_CACHE = new WeakHashMap<Class<?>,Method>();
    private static final Map<Class<?>,Method> EVOLUTION_PHASE_METHOD_CACHE = new WeakHashMap<Class<?>,Method>();
    private static final Map<Class<?>,Method> COOLDOWN_WORLD_METHOD_CACHE = new WeakHashMap<Class<?>,Method>();
    private static final Map<Class<?>,Field> COOLDOWN_FIELD_CACHE = new WeakHashMap<Class<?>,Field>();

    /**
     * Flattens numbers from scalars, numeric strings, Iterables and arrays. Recursion stops below
     * depth 4 and once 512 values are collected. Other types, including Maps, are ignored.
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

            // At most 512 elements of any single array are visited.
            for(int i = 0;i < length && i < 512;i++){
                collectNumbers(Array.get(value,i),output,depth + 1);
            }
        }
    }

    /**
     * Strings are trimmed before parsing, so " 3.5 " gives 3.5. Unparseable strings and
     * non-numeric types give null.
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
     * Lookup order is the config file, then the built-in table, then the Maximum EIV Number
     * setting. For example, phase 11 with no config line gets configMaximumEIVNumber, which
     * defaults to 2.
     */
    private static int getConfiguredVectorCap(int phase){

        ensureVectorConfigLoaded();

        Integer configured = CONFIG_VECTOR_CAPS.get(phase);

        if(configured != null) return configured.intValue();

        int fallback = getDefaultVectorCapForPhase(phase);

        if(fallback >= 0) return fallback;

        return configMaximumEIVNumber;
    }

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
            // -1 means the phase has no built-in cap. It must stay negative so the caller falls
            // through to the maximum EIV setting.
            default: return -1;
        }
    }

    private static void ensureVectorConfigLoaded(){

        long now = System.currentTimeMillis();

        // Config is checked at most once every 5 seconds. The timestamp is set before any work, so
        // a failed or partial read also waits the full 5 seconds before the next try.
        if(now - lastVectorConfigReadMillis < 5000L) return;

        lastVectorConfigReadMillis = now;

        // Path lookup is retried at most every 30 seconds, and only while a wanted file is still
        // unresolved. The world file is wanted only when vectors are supported.
        boolean missingWantedConfig =
            systemsConfigFile == null ||
            (SRPCompatibility.supportsVectors() && worldConfigFile == null);

        if(missingWantedConfig && now >= nextConfigPathResolveMillis){
            resolveConfigFiles();
            nextConfigPathResolveMillis = now + 30000L;
        }

        long systemsModified = getLastModified(systemsConfigFile);
        long worldModified = getLastModified(worldConfigFile);

        // A reload happens only when either file's modification time changes. A missing file
        // counts as 0, so a file appearing or disappearing also triggers a reload.
        if(systemsModified == lastSystemsConfigModified &&
            worldModified == lastWorldConfigModified){
            return;
        }

        lastSystemsConfigModified = systemsModified;
        lastWorldConfigModified = worldModified;

        // Everything is reset to defaults before re-parsing, so an entry removed from a file falls
        // back to its default. These defaults must match the field initializers above.
        CONFIG_VECTOR_CAPS.clear();
        CONFIG_PHASE_POINTS.clear();
        configMaximumEIVNumber = 2;
        configDefaultEIVRadius = 200;

        if(SRPCompatibility.supportsVectors()){
            readVectorCapConfig(systemsConfigFile);
            readVectorWorldConfig(worldConfigFile);
        }

        // Phase points are read whether or not vectors are supported.
        readPhasePointConfig(systemsConfigFile);
    }

    private static void resolveConfigFiles(){

        // The config directory is looked up once and then kept. If the lookup throws, both files
        // stay unresolved and the next attempt comes after the 30-second retry delay.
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

    private static long getLastModified(File file){

        return file != null && file.exists() ? file.lastModified() : 0L;
    }

    private static void readVectorCapConfig(File file){

        if(file == null || !file.exists()) return;

        // Matches lines such as I:"Phase 3 Emerging Infestation Vector Cap"=4, where " Cap" is
        // optional. Phase and cap are stored as written, with no range check.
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

                // An out-of-range number makes parseInt throw. The catch below then ends the whole
                // file read, and entries parsed before that line stay in the map. A duplicate
                // phase line overwrites the earlier one.
                int phase = Integer.parseInt(matcher.group(1));
                int cap = Integer.parseInt(matcher.group(2));

                CONFIG_VECTOR_CAPS.put(Integer.valueOf(phase),Integer.valueOf(cap));
            }

        }catch(Exception ignored){
        }finally{
            closeQuietly(reader);
        }
    }

    private static int[] getConfiguredPhasePoints(){

        ensureVectorConfigLoaded();

        // The array must hold at least 13 entries, one for each phase from -2 to 10.
        int[] points = SRPStatus.getDefaultPhasePoints();

        // Phases -2..10 are stored at index phase + 2
        for(int phase = -2;phase <= 10;phase++){

            Integer configured = CONFIG_PHASE_POINTS.get(Integer.valueOf(phase));

            if(configured != null){
                // Example: I:"Phase 5 Points"=-500 becomes -200 at index 7.
                points[phase + 2] = clamp(configured.intValue(),-200,2100000000);
            }
        }

        // The entries for phases -2, -1 and 0 are clamped even when no config value replaced them.
        points[0] = clamp(points[0],-200,2100000000);
        points[1] = clamp(points[1],-200,2100000000);
        points[2] = clamp(points[2],-200,2100000000);

        return points;
    }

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

                // Phases outside -2..10 are dropped here, so the index phase + 2 used when
                // applying them stays within 0..12.
                if(phase < -2 || phase > 10) continue;

                CONFIG_PHASE_POINTS.put(Integer.valueOf(phase),Integer.valueOf(points));
            }

        }catch(Exception ignored){
        }finally{
            closeQuietly(reader);
        }
    }

    private static void readVectorWorldConfig(File file){

        if(file == null || !file.exists()) return;

        BufferedReader reader = null;

        try{
            reader = new BufferedReader(new FileReader(file));

            String line;

            while((line = reader.readLine()) != null){

                String trimmed = line.trim();

                // These prefixes must match exactly, with no spaces around the '=', unlike the
                // regex patterns. A line that fails to parse keeps the current value.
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
     * Parses the text after the first '='. For example, I:"EIV Default Radius"=150 gives 150. A
     * null line, no '=', nothing after it, or non-numeric text all return fallback.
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
     * Errors while closing are ignored, so closing never hides the result of the read.
     */
    private static void closeQuietly(BufferedReader reader){

        if(reader == null) return;

        try{
            reader.close();
        }catch(Exception ignored){
        }
    }

    /**
     * Searches at most four directory levels below the start. Files in a directory are checked
     * before its subdirectories, and the first case-insensitive name match wins. listFiles returns
     * null for unreadable directories.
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
     * The method cached for this runtime class is tried first. If it now yields null, it is
     * evicted and the names are probed again in list order, and the first one that returns a value
     * is cached.
     */
    private static Integer readEvolutionPoints(Object srpData,int dimension){

        if(srpData == null) return null;

        Class<?> dataClass = srpData.getClass();

        Method cached = EVOLUTION_POINTS_METHOD_CACHE.get(dataClass);

        Integer cachedResult = invokeDimensionIntMethod(cached,srpData,dimension);
        if(cachedResult != null) return cachedResult;
        // Evicting the stale entry means the probe below re-caches whichever method now works.
        if(cached != null) EVOLUTION_POINTS_METHOD_CACHE.remove(dataClass);

        String[] possibleMethodNames = new String[]{
            "getTotalKills",
            "getEvolutionPoints",
            "getPhasePoints",
            "getPoints"
        };

        for(String methodName : possibleMethodNames){
            try{
                // getMethod finds only public methods, inherited ones included, that take a single
                // int.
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

    /**
     * Any exception, including one thrown by the invoked method, becomes null. A getter that
     * throws therefore looks the same as a missing one.
     */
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

    /**
     * The strategies run from most specific to broadest, and the first non-null result wins.
     * Moving a broad name or prefix search earlier would let it shadow the exact matches.
     */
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

        // Each call gets a fresh set that compares objects by reference, not by equals.
        return readIntFromNestedDelayObjects(srpData,dimension,0,Collections.newSetFromMap(new IdentityHashMap<Object,Boolean>()));
    }

    /**
     * Only methods whose name passes the cooldown check are tried. They are tried in the order
     * getAllMethods returns them, and the first that yields a value is cached for this runtime
     * class.
     */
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
     * invoked. Any other signature, or a dimension value that makeDimensionArgument cannot
     * represent, gives null.
     */
    private static Integer invokeCooldownWorldMethod(Method method,Object srpData,World world,int dimension){

        if(method == null) return null;

        Class<?>[] parameterTypes = method.getParameterTypes();

        if(parameterTypes.length != 2) return null;

        try{
            method.setAccessible(true);

            Object result;

            if(World.class.isAssignableFrom(parameterTypes[0]) && isIntLike(parameterTypes[1])){
                Object dimensionArgument = makeDimensionArgument(parameterTypes[1],dimension);

                if(dimensionArgument == null) return null;

                result = method.invoke(srpData,world,dimensionArgument);

            }else if(isIntLike(parameterTypes[0]) && World.class.isAssignableFrom(parameterTypes[1])){
                Object dimensionArgument = makeDimensionArgument(parameterTypes[0],dimension);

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

        // Walks from the runtime class up through its superclasses and reads declared fields of
        // any visibility. A matching field on a subclass is found before one on its parent.
        for(Class<?> current = dataClass; current != null; current = current.getSuperclass()){

            Field[] fields = current.getDeclaredFields();

            for(Field field : fields){

                String fieldName = field.getName();

                if(!matchesAnyFieldName(fieldName,exactFieldNames)) continue;

                Integer result = readDimensionIndexedField(field,target,dimension);

                // A name match that cannot be read for this dimension does not stop the search,
                // and later fields are still tried.
                if(result == null) continue;

                // The cache is keyed by the runtime class even when the field is declared on a
                // superclass.
                COOLDOWN_FIELD_CACHE.put(dataClass,field);
                return result;
            }
        }

        return null;
    }

}
