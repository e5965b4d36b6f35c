// Stand-in for the Bukkit API: the registered handler methods of every listener.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HandlerList {
    /** Filled by the stand-in server's registerEvents and read by its callEvent. */
    public static final Map<Listener, List<Method>> HANDLERS = new ConcurrentHashMap<>();

    public static void unregisterAll(Listener listener) {
        HANDLERS.remove(listener);
    }
}
