// Stand-in for Bukkit's PluginManager (stubs/): @EventHandler methods called in priority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.bukkit.craftbukkit.v1_8_R1.CraftServer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private static class Registration {
        final Listener listener;
        final Method method;
        final EventHandler handler;

        Registration(Listener listener, Method method, EventHandler handler) {
            this.listener = listener;
            this.method = method;
            this.handler = handler;
        }
    }

    private final CraftServer server;
    private final List<Registration> registrations = new ArrayList<Registration>();

    public PluginManager(CraftServer server) {
        this.server = server;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are scanned, inherited ones included; Bukkit also registers the
        // listener class's own non-public @EventHandler methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterTypes().length == 1
                && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                registrations.add(new Registration(listener, method, handler));
            }
        }
        // A stable sort keeps registration order within one priority.
        Collections.sort(registrations, new Comparator<Registration>() {
            @Override
            public int compare(Registration a, Registration b) {
                return a.handler.priority().compareTo(b.handler.priority());
            }
        });
    }

    /** Hands the event to each matching handler; a handler's exception is printed. */
    public void callEvent(Event event) {
        for (Registration registration : new ArrayList<Registration>(registrations)) {
            if (!registration.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            if (registration.handler.ignoreCancelled() && event instanceof Cancellable
                && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                registration.method.invoke(registration.listener, event);
            } catch (InvocationTargetException e) {
                server.printException("Could not pass event " + event.getClass().getSimpleName() + " to "
                    + registration.listener.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
