/*
 * Holds one instance per module class, starts or stops all of them together, and looks modules up
 * by class or by name. enableModules and disableModules call onEnable and onDisable directly
 * rather than enable or disable, so each module's own lifecycle methods must update its enabled
 * state.
 */
package org.QualaLia.Modules;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ModuleManager {

    private final Map<Class<? extends Module>, Module> modules = new HashMap<>();

    public void registerModule(Module module) {
        if (module == null) return;
        // Keyed by the concrete class, so a second instance of the same class replaces the first.
        modules.put(module.getClass(), module);
    }

    public void enableModules() {
        modules.values().forEach(module -> {
            if (!module.isEnabled()) {
                module.onEnable();
            }
        });
    }


    public void disableModules() {
        modules.values().forEach(module -> {
            if (module.isEnabled()) {
                module.onDisable();
            }
        });
    }

    public <T extends Module> T getModule(Class<T> clazz) {
        Module module = modules.get(clazz);
        // Lookup uses the exact class, so asking for a superclass or interface returns null.
        if (clazz.isInstance(module)) {
            return clazz.cast(module);
        }
        return null;
    }

    /**
     * The match ignores case; when names collide, which module is returned depends on HashMap
     * order.
     */
    public Module getModule(String name) {
        return modules.values()
                .stream()
                .filter(m -> m.getName().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }

    public Collection<Module> getModules() {
        return Collections.unmodifiableCollection(modules.values());
    }
}
