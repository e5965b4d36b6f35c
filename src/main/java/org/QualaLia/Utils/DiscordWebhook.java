/*
 * Sends one Discord webhook message per sendEmbed call. The caller's thread builds the JSON body
 * with Gson: a sender name plus one embed of title, description and colour. A Bukkit async task
 * then POSTs it through one HttpClient shared by every instance. setUsername must run with a
 * non-null name before sendEmbed, and title and description must be non-null, because Map.of
 * throws NullPointerException on null values on the caller's thread. A rejected status or a
 * network error only logs a warning, so callers get nothing back.
 */
package org.QualaLia.Utils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import org.QualaLia.QualaLia;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Posts embeds to a Discord webhook URL.
 */
public class DiscordWebhook {

    /**
     * Static, so every webhook reuses one client and its connections.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private final String url;
    private final JavaPlugin plugin;
    private final Gson gson = new Gson();
    private String username;

    public DiscordWebhook(String url, JavaPlugin plugin) {
        this.url = url;
        this.plugin = plugin;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Posts one embed off the main thread. A failed post is only a warning.
     */
    public void sendEmbed(String title, String description, int color) {
        String json = gson.toJson(Map.of("username", username,
                "embeds", List.of(Map.of("title", title, "description", description, "color", color))));
        // Only the send runs off the main thread; the body is already fixed here.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(json))
                        .build();
                int status = CLIENT.send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
                // Integer division keeps the hundreds digit: 204 gives 2 and passes, 429 gives 4
                // and warns.
                if (status / 100 != 2) {
                    LoggerHelper.warn(colorize(QualaLia.PREFIX + "&cDiscord rechazó el webhook: HTTP " + status));
                }
            } catch (Exception e) {
                LoggerHelper.warn(colorize(QualaLia.PREFIX + "&cNo se pudo enviar el webhook de Discord: " + e));
            }
        });
    }

    private String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
