// Stand-in for Forge 1.12.2: the event bus; subscribes @SubscribeEvent methods by event type and posts events to them.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private final List<Object[]> listeners = new ArrayList<>();

    /** Subscribes each public @SubscribeEvent method of the object, keyed by its one parameter's event type. */
    public void register(Object target) {
        for (Method m : target.getClass().getMethods()) {
            if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterCount() == 1
                && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                listeners.add(new Object[] {target, m});
            }
        }
    }

    /** Calls every listener whose event type matches, until one cancels; returns whether the event was cancelled. */
    public boolean post(Event event) {
        for (Object[] l : new ArrayList<>(listeners)) {
            Method m = (Method) l[1];
            // Stops at the first cancel; Forge goes on to listeners marked receiveCanceled, in
            // priority order.
            if (event.isCanceled()) break;
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(l[0], event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
