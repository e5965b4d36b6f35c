package org.QualaLia.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.QualaLia.QualaLia;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads the newest version from the first line of the text at a URL and compares it with the
 * plugin's own.
 */
public class UpdateChecker {

    private final JavaPlugin plugin;
    private final String url;

    public UpdateChecker(JavaPlugin plugin, String url) {
        this.plugin = plugin;
        this.url = url;
    }

    /**
     * Runs off the main thread. An unreadable URL is only a warning.
     */
    public void checkForUpdates() {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            String current = plugin.getDescription().getVersion();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    URI.create(url).toURL().openStream(), StandardCharsets.UTF_8))) {
                String latest = reader.readLine().trim();
                if (latest.equals(current)) {
                    LoggerHelper.info(colorize(QualaLia.PREFIX + "&aEstás usando la última versión (&f" + current + "&a)."));
                } else {
                    LoggerHelper.info(colorize(QualaLia.PREFIX + "&eNueva versión disponible: &b" + latest + " &e(actual: &f" + current + "&e)"));
                }
            } catch (Exception e) {
                LoggerHelper.warn(colorize(QualaLia.PREFIX + "&cNo se pudo comprobar actualizaciones: " + e));
            }
        });
    }

    private String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
