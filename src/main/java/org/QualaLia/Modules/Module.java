package org.QualaLia.Modules;

public interface Module {

    String getName();

    default void onLoad() {}

    default void onEnable() {}

    default void onDisable() {}

    default void onReload() {}

    boolean isEnabled();

    // Método default opcional para habilitar el módulo
    default void enable() {
        if (!isEnabled()) {
            setEnabled(true);
            onEnable();
        }
    }

    // Método default opcional para deshabilitar el módulo
    default void disable() {
        if (isEnabled()) {
            setEnabled(false);
            onDisable();
        }
    }

    // Método que debe implementar quien implemente la interfaz
    void setEnabled(boolean enabled);
}
