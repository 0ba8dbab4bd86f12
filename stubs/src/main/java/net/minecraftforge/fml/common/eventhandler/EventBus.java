// Stand-in for Forge's EventBus (not the real class), written from SRP Logger's calls.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the @SubscribeEvent methods of the registered objects (instance methods) and classes
 * (static methods) whose one parameter accepts the posted event, in the order registered.
 */
public class EventBus {
    private final List<Object[]> handlers = new ArrayList<Object[]>();

    public void register(Object target) {
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || method.getParameterTypes().length != 1) continue;
            if (Modifier.isStatic(method.getModifiers()) != isClass) continue;
            handlers.add(new Object[] {isClass ? null : target, method});
        }
    }

    public void post(Object event) {
        for (Object[] handler : new ArrayList<Object[]>(handlers)) {
            Method method = (Method) handler[1];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler[0], event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
