/*
 * A Bukkit plugin entry point that ties config, update checking, a hack-detection module and an
 * optional Discord webhook into one lifecycle. onEnable writes the default config, checks for
 * updates, prints a framed banner, then registers and enables the detector through the module
 * manager. onDisable disables the modules and prints a farewell banner. The /qualalia command
 * either reloads the config and restarts the modules, or reports a player's violation counts as a
 * percentage. The moduleManager field assigned in onEnable is what both onDisable and the command
 * handler read.
 */
package org.QualaLia;

import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import org.QualaLia.Modules.HackDetectorModule;
import org.QualaLia.Modules.ModuleManager;
import org.QualaLia.Utils.DiscordWebhook;
import org.QualaLia.Utils.LoggerHelper;
import org.QualaLia.Utils.UpdateChecker;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class QualaLia extends JavaPlugin {
    /**
     * Holds '&' color codes, which only become real colors after passing through colorize.
     */
    public static final String PREFIX = "&5&l[QualaLia]&r ";

    private ModuleManager moduleManager;
    private String serverVersion;
    private UpdateChecker updateChecker;
    private DiscordWebhook discordWebhook;

    @Override
    public void onEnable() {
        serverVersion = Bukkit.getServer().getBukkitVersion();

        // Writes the bundled config.yml only if none exists, so the getConfig lookups below have a
        // file to read on first start.
        saveDefaultConfig();

        // Inicializar y verificar actualizaciones
        updateChecker = new UpdateChecker(this, "https://updates.example/versions/QualaLia-version.txt");
        updateChecker.checkForUpdates();

        // ASCII art y mensaje de bienvenida
        printBox(Bukkit.getConsoleSender(),
                "&b",
                "___  ___             _      _     __   __       _ ",
                "|  \\/  |            | |    | |    \\ \\ / /      | |",
                "| .  . | _   _  ___ | |__  | |__   \\ V /   ___ | |",
                "| |\\/| || | | |/ __|| '_ \\ | '_ \\  /   \\  / _ \\| |",
                "| |  | || |_| |\\__ \\| | | || | | |/ /^\\ \\|  __/| |",
                "\\_|  |_/ \\__,_||___/|_| |_||_| |_|\\/   \\/ \\___||_|",
                "",
                "          &fVersión: &a" + getDescription().getVersion() + " &f| Servidor: &b" + serverVersion,
                "          &fProtección activa contra hacks y exploits",
                "          &fMódulos activos: HackDetector, AntiGlitch, DiscordWebhook",
                "          &fAlertas directas en juego y Discord",
                "",
                "&5❤ &fGracias por usar &dQualaLia"
        );

        // Inicializar ModuleManager y registrar módulo
        moduleManager = new ModuleManager();
        HackDetectorModule hackModule = new HackDetectorModule(this);
        moduleManager.registerModule(hackModule);
        LoggerHelper.info(colorize(PREFIX + "&a✔ Módulo registrado: &f" + hackModule.getName()));

        // Habilitar módulos
        moduleManager.enableModules();

        // Inicializar webhook
        String webhookUrl = getConfig().getString("modules.hackdetector.discord-webhook", "");
        if (!webhookUrl.isBlank()) {
            discordWebhook = new DiscordWebhook(webhookUrl, this);
            discordWebhook.setUsername("QualaLia");
        }

        LoggerHelper.info(colorize(PREFIX + "&aQualaLia activado correctamente en la versión &b" + serverVersion));
    }

    @Override
    public void onDisable() {
        // Null when onEnable stopped before the manager was assigned.
        if (moduleManager != null) {
            moduleManager.disableModules();
        }

        // ASCII art y mensaje de despedida
        printBox(Bukkit.getConsoleSender(),
                "&c",
                "___  ___             _      _     __   __       _ ",
                "|  \\/  |            | |    | |    \\ \\ / /      | |",
                "| .  . | _   _  ___ | |__  | |__   \\ V /   ___ | |",
                "| |\\/| || | | |/ __|| '_ \\ | '_ \\  /   \\  / _ \\| |",
                "| |  | || |_| |\\__ \\| | | || | | |/ /^\\ \\|  __/| |",
                "\\_|  |_/ \\__,_||___/|_| |_||_| |_|\\/   \\/ \\___||_|",
                "",
                "          &fPlugin deshabilitado correctamente",
                "          &fVersión: &e" + getDescription().getVersion(),
                "          &7¡Gracias por usar QualaLia!"
        );
    }

    /**
     * Both borders are a corner, 64 '═' characters and a corner. Each body line gets only a left
     * bar and is padded by padLine, with no right border.
     */
    private void printBox(CommandSender target, String color, String... lines) {
        target.sendMessage(colorize(color + "╔" + "═".repeat(64) + "╗"));
        Stream.of(lines).forEach(line -> target.sendMessage(colorize(color + "║ " + padLine(line))));
        target.sendMessage(colorize(color + "╚" + "═".repeat(64) + "╝"));
    }

    /**
     * Measures only the visible width, translating '&' codes and then stripping them, while
     * padding the raw line. Example: "&fHi" becomes "§fHi", which strips to "Hi" (length 2) and
     * gets 61 spaces. Lines of 63 or more visible characters get no padding.
     */
    private String padLine(String line) {
        int length = ChatColor.stripColor(colorize(line)).length();
        return line + " ".repeat(Math.max(0, 64 - length - 1));
    }

    /**
     * Replaces '&' with the section sign wherever a valid color or format code follows it.
     */
    private String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false here lets Bukkit handle a command this plugin does not own.
        if (!command.getName().equalsIgnoreCase("qualalia")) return false;

        if (args.length >= 1) {
            // Subcommands match case-insensitively. An unknown one leaves the switch and falls
            // through to the help text.
            switch (args[0].toLowerCase()) {
                case "reload" -> {
                    // Of the subcommands, only reload checks a permission here.
                    if (!sender.hasPermission("qualalia.admin")) {
                        sender.sendMessage(colorize(PREFIX + "&cNo tienes permiso para recargar el plugin."));
                        return true;
                    }

                    // The config is reloaded before the modules restart so that they read the new
                    // values. discordWebhook is assigned only in onEnable, so a changed webhook
                    // URL is not applied by this reload.
                    reloadConfig();
                    if (moduleManager != null) {
                        moduleManager.disableModules();
                        moduleManager.enableModules();
                    }
                    if (updateChecker != null) {
                        updateChecker.checkForUpdates();
                    }

                    sender.sendMessage(colorize(PREFIX + "&a✔ Configuración recargada correctamente"));
                    return true;
                }

                case "analize" -> {
                    if (args.length < 2) {
                        sender.sendMessage(colorize(PREFIX + "&cUso correcto: /qualalia analize <jugador>"));
                        return true;
                    }

                    // Returns null for names with no matching online player.
                    Player target = Bukkit.getPlayer(args[1]);
                    if (target == null) {
                        sender.sendMessage(colorize(PREFIX + "&cJugador no encontrado."));
                        return true;
                    }

                    // A missing module or one of another type fails the pattern match and takes
                    // the "not active" branch.
                    org.QualaLia.Modules.Module mod = moduleManager.getModule("HackDetector");
                    if (mod instanceof HackDetectorModule hackModule && hackModule.isEnabled()) {
                        UUID uuid = target.getUniqueId();

                        sender.sendMessage(colorize(PREFIX + "&bAnálisis completo de " + target.getName()));

                        Map<String, Integer> violations = hackModule.getPlayerViolations(uuid);
                        // totalHacks counts every check in the map, including those with zero
                        // violations. detectedHacks counts only checks above zero.
                        int totalHacks = violations.size();
                        int detectedHacks = 0;

                        for (Map.Entry<String, Integer> entry : violations.entrySet()) {
                            String hack = entry.getKey();
                            int count = entry.getValue();
                            if (count > 0) {
                                detectedHacks++;
                                sender.sendMessage(colorize(PREFIX + "&e" + hack + ": &f" + count + " violaciones"));
                            }
                        }

                        // The cast truncates the value, and an empty map yields 0 instead of
                        // dividing by zero. Example: 3 of 7 checks flagged gives 42.857…, which
                        // becomes 42.
                        int percent = (totalHacks == 0) ? 0 : (int) ((detectedHacks / (double) totalHacks) * 100);
                        sender.sendMessage(colorize(PREFIX + "&eProbabilidad de uso de hacks: &f" + percent + "%"));

                        // The test is strictly greater than 50, so exactly half (2 of 4 checks)
                        // prints no warning.
                        if (percent > 50) {
                            sender.sendMessage(colorize(PREFIX + "&c¡ADVERTENCIA! Posible uso de hacks."));
                        }

                        return true;
                    } else {
                        sender.sendMessage(colorize(PREFIX + "&cEl HackDetector no está activo."));
                        return true;
                    }
                }
            }
        }

        // Shown when no arguments are given or the first argument is not a known subcommand.
        sender.sendMessage(colorize(PREFIX + "&bQualaLia - Anti-Hacks Plugin"));
        sender.sendMessage(colorize(PREFIX + "&eComandos disponibles:"));
        sender.sendMessage(colorize(PREFIX + "&a/qualalia reload &7- Recarga el plugin"));
        sender.sendMessage(colorize(PREFIX + "&a/qualalia analize <jugador> &7- Analiza comportamiento sospechoso"));
        return true;
    }
}
