package org.QualaLia.Utils;

import org.bukkit.Bukkit;

/**
 * Writes lines that already hold '§' colour codes to the server console.
 */
public final class LoggerHelper {

    private LoggerHelper() {}

    public static void info(String message) {
        Bukkit.getConsoleSender().sendMessage(message);
    }

    public static void warn(String message) {
        Bukkit.getLogger().warning(message);
    }
}
