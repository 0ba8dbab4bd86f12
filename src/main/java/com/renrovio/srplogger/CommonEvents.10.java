package com.renrovio.srplogger;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class CommonEvents {

				private static boolean writePhaseCooldown(Object srpData, WorldServer world, int dimension, int desiredCooldown) {
		// Valida leyendo después de cada intento en lugar de confiar solo en el resultado de los métodos.
		desiredCooldown = clamp(desiredCooldown, 0, 99999);
		// The stored form is world time minus the desired ticks. For example, world time 24000 and
		// 600 ticks give 23400.
		int desiredStoredCooldown = getCooldownTimestampFromWorldTime(world, desiredCooldown);

		if (invokeSetCooldownSpecific(srpData, world, dimension, desiredCooldown, desiredCooldown)) return true;
		// The same setter is retried with the value turned into a stored timestamp (world time
		// minus ticks). Readback is always compared with the visible tick count, so whichever form
		// the setter expects, the check passes when readback comes within 5 ticks of it.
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

		// invokeNamedIntSetter reports success as soon as an invocation does not throw, so only
		// this readback confirms that the value took effect.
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
	        // If the world is null or the time call throws, worldTime stays 0 and the result is
	        // simply minus desiredTicks. The long result is clamped so the int cast cannot wrap.
	        long result = worldTime - desiredTicks;
	        if (result > Integer.MAX_VALUE) return Integer.MAX_VALUE;
	        if (result < Integer.MIN_VALUE) return Integer.MIN_VALUE;
	        return (int) result;
	    }

	private static boolean writeUDevelopmentViaDeveDimPhases(Object srpData, int dimension, int desiredProgress) {
		if (srpData == null) return false;

		for (Method method : getAllMethods(srpData.getClass())) {
			if (!normalizeName(method.getName()).equals("getdevedimphases")) continue;
			if (method.getParameterTypes().length != 0) continue;

			try {
				method.setAccessible(true);
				Object phases = method.invoke(srpData);
				if (phases == null || !phases.getClass().isArray()) continue;

				int length = Array.getLength(phases);
				// Arrays with fewer than two elements have no index 1 and are skipped.
				if (length <= 1) continue;

				// Se escribe el índice 1 del array y se verifica releyendo el nivel de U.Dev.
				setArrayNumber(phases, 1, desiredProgress);

				Integer check = readUDevelopmentLevel(srpData, dimension);
				if (check != null && check.intValue() == desiredProgress) return true;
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

	            // The (value, dimension) order is tried first, then (dimension, value). If the
	            // first invocation wrote something but failed the check, the second order still
	            // runs on top of it.
	            Object firstNumber = makeDimensionArgument(params[0], value);
	            Object secondNumber = makeDimensionArgument(params[1], dimension);

	            if (firstNumber != null && secondNumber != null) {
	                method.invoke(srpData, firstNumber, secondNumber);

	                Integer check = readGeneration(srpData, dimension);
	                if (check != null && check.intValue() == value) return true;
	            }

	            firstNumber = makeDimensionArgument(params[0], dimension);
	            secondNumber = makeDimensionArgument(params[1], value);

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

	                // Both blocks share the same type test because the two int parameters cannot
	                // be told apart by type. The first block passes (dimension, phase) and the
	                // second passes (phase, dimension). A null argument hits continue and skips
	                // the second order for this method.
	                if (isIntLike(params[0]) && isIntLike(params[1]) && (params[2] == boolean.class || params[2] == Boolean.class) && World.class.isAssignableFrom(params[3])) {
	                    Object dimensionArgument = makeDimensionArgument(params[0], dimension);
	                    Object phaseArgument = makeDimensionArgument(params[1], phase);
	                    if (dimensionArgument == null || phaseArgument == null) continue;

	                    Object result = method.invoke(srpData, dimensionArgument, phaseArgument, Boolean.FALSE, world);
	                    // A non-Boolean result, such as null from a void method, still goes on to
	                    // the readback. Only an explicit false skips it.
	                    if (!(result instanceof Boolean) || ((Boolean) result).booleanValue()) {
	                        Integer check = readEvolutionPhase(srpData, dimension);
	                        if (check != null && check.intValue() == phase) {
	                            return true;
	                        }
	                    }
	                }

	                if (isIntLike(params[0]) && isIntLike(params[1]) && (params[2] == boolean.class || params[2] == Boolean.class) && World.class.isAssignableFrom(params[3])) {
	                    Object phaseArgument = makeDimensionArgument(params[0], phase);
	                    Object dimensionArgument = makeDimensionArgument(params[1], dimension);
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

	                // This matches a (int, World, int, boolean) signature. The value-first order
	                // is tried before the dimension-first order below, and Boolean.FALSE is always
	                // passed.
	                if (isIntLike(params[0]) && World.class.isAssignableFrom(params[1]) && isIntLike(params[2]) && (params[3] == boolean.class || params[3] == Boolean.class)) {
	                    Object valueArgument = makeDimensionArgument(params[0], rawCooldown);
	                    Object dimensionArgument = makeDimensionArgument(params[2], dimension);
	                    if (valueArgument != null && dimensionArgument != null) {
	                        method.invoke(srpData, valueArgument, world, dimensionArgument, Boolean.FALSE);
	                        Integer check = readPhaseCooldown(srpData, dimension, world);
	                        if (check != null && Math.abs(check.intValue() - checkCooldown) <= 5) {
	                            return true;
	                        }
	                    }
	                }

	                if (isIntLike(params[0]) && World.class.isAssignableFrom(params[1]) && isIntLike(params[2]) && (params[3] == boolean.class || params[3] == Boolean.class)) {
	                    Object dimensionArgument = makeDimensionArgument(params[0], dimension);
	                    Object valueArgument = makeDimensionArgument(params[2], rawCooldown);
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

	private static boolean invokeNamedIntSetter(Object srpData, WorldServer world, int dimension, int phaseValue, String[] names) {
		if (srpData == null || names == null) return false;

		// Names are tried in array order, so earlier names take priority. A method matches by
		// case-insensitive name or by normalized name.
		for (String name : names) {
			String needle = normalizeName(name);

			for (Method method : getAllMethods(srpData.getClass())) {
				String actualName = method.getName();
				String actualNormalized = normalizeName(actualName);
				if (!actualName.equalsIgnoreCase(name) && !actualNormalized.equals(needle)) continue;

				if (invokeSetterMethod(method, srpData, world, dimension, phaseValue)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Success means only that the invocation did not throw; the stored value is not read back
	 * here. Parameter shapes are checked in a fixed order, and world-taking shapes are skipped
	 * when world is null.
	 */
	private static boolean invokeSetterMethod(Method method, Object srpData, WorldServer world, int dimension, int phaseValue) {
		try {
			Class<?>[] params = method.getParameterTypes();
			method.setAccessible(true);

			// Orden más habitual: dimensión, valor.
			if (params.length == 2 && isIntLike(params[0]) && isIntLike(params[1])) {
				Object dimensionArgument = makeDimensionArgument(params[0], dimension);
				Object valueArgument = makeDimensionArgument(params[1], phaseValue);
				if (dimensionArgument == null || valueArgument == null) return false;

				method.invoke(srpData, dimensionArgument, valueArgument);
				return true;
			}

			// Orden habitual en clases que también reciben World: mundo, dimensión, valor.
			if (params.length == 3 && world != null && World.class.isAssignableFrom(params[0]) && isIntLike(params[1]) && isIntLike(params[2])) {
				Object dimensionArgument = makeDimensionArgument(params[1], dimension);
				Object valueArgument = makeDimensionArgument(params[2], phaseValue);
				if (dimensionArgument == null || valueArgument == null) return false;

				method.invoke(srpData, world, dimensionArgument, valueArgument);
				return true;
			}

			// Orden inverso: dimensión, valor, mundo.
			if (params.length == 3 && world != null && isIntLike(params[0]) && isIntLike(params[1]) && World.class.isAssignableFrom(params[2])) {
				Object dimensionArgument = makeDimensionArgument(params[0], dimension);
				Object valueArgument = makeDimensionArgument(params[1], phaseValue);
				if (dimensionArgument == null || valueArgument == null) return false;

				method.invoke(srpData, dimensionArgument, valueArgument, world);
				return true;
			}

			// Setter de un solo valor.
			if (params.length == 1 && isIntLike(params[0])) {
				Object valueArgument = makeDimensionArgument(params[0], phaseValue);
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

		// The walk includes superclasses, so a field declared on a parent class is also found. The
		// first field whose container accepts the write ends the search.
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
		// Depth 0, 1 and 2 are searched, so nesting is followed at most three levels deep. Strings
		// and numbers are not descended into.
		if (srpData == null || depth > 2) return false;

		for (Class<?> type = srpData.getClass(); type != null; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				String name = field.getName() == null ? "" : field.getName().toLowerCase();
				String normalized = normalizeName(name);

				if (!containsAny(name, needles) && !containsAny(normalized, needles)) continue;

				try {
					field.setAccessible(true);
					Object value = field.get(srpData);

					// A matching field is first written as a plain number. Only if that fails is
					// its value treated as a list, array or map indexed by dimension.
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

		// The first in-range index wins, in the order dimension+1, dimension, dimension+2. For
		// dimension -1 that is 0, then -1 (skipped as negative), then 1. Any list or array with at
		// least dimension+2 elements is therefore always written at dimension+1.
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

		// Maps are only overwritten at keys that already exist; no key is ever added. The keys are
		// tried as Integer and String forms of dimension, then of dimension+1.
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

	/**
	 * Narrowing casts can change the value; for example, 300 stored into a Byte becomes 44. Null
	 * or non-number old values return null, and callers then fall back to Integer.
	 */
	private static Object makeNumberLikeExisting(Object old, int desiredValue) {
		if (old instanceof Byte) return Byte.valueOf((byte) desiredValue);
		if (old instanceof Short) return Short.valueOf((short) desiredValue);
		if (old instanceof Integer) return Integer.valueOf(desiredValue);
		if (old instanceof Long) return Long.valueOf((long) desiredValue);
		if (old instanceof Float) return Float.valueOf((float) desiredValue);
		if (old instanceof Double) return Double.valueOf((double) desiredValue);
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

		// getMethod finds public methods, including inherited ones. The fallback getDeclaredMethod
		// finds non-public ones declared on the runtime class only.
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

	/**
	 * This assumes min <= max. If min > max, any value below min returns min.
	 */
	private static int clamp(int value, int min, int max) {
		if (value < min) return min;
		if (value > max) return max;
		return value;
	}


	private static class AuxiliaryStatusData {
		private final Integer phaseCooldown;
		private final Integer generation;
		private final Integer udevelopmentLevel;
		private final List<SRPVectorData> vectors;
		private final int maxVectors;
		private final int[] phasePoints;

		private AuxiliaryStatusData(Integer phaseCooldown, Integer generation, Integer udevelopmentLevel, List<SRPVectorData> vectors, int maxVectors, int[] phasePoints) {
			this.phaseCooldown = phaseCooldown;
			this.generation = generation;
			this.udevelopmentLevel = udevelopmentLevel;
			// Copies are taken so later changes to the caller's list or array do not leak in. A
			// null list becomes empty, and null phase points become the defaults.
			this.vectors = vectors == null ? new ArrayList<SRPVectorData>() : new ArrayList<SRPVectorData>(vectors);
			this.maxVectors = maxVectors;
			this.phasePoints = phasePoints == null ? SRPStatus.getDefaultPhasePoints() : phasePoints.clone();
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
			// Null strings are stored as empty so readers can call length() without a null check.
			this.text = text == null ? "" : text;
			this.mobId = mobId == null ? "" : mobId;
			this.mobName = mobName == null ? "" : mobName;
			this.amount = amount;
		}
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

		/**
		 * Amounts are capped at what remains of original. For example, original 10, then adds of 7
		 * and 6, record +7 and +3; after that every add is ignored. The first non-empty mob id and
		 * name are kept.
		 */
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
			// With no recorded parts, the raw original is shown. A zero or negative original gets
			// no plus sign, so -3 shows as "Indeterminado -3". Because add ignores everything when
			// remaining <= 0, an original of 0 or less always ends up here.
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
}
