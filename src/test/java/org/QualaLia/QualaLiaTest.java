/*
 * Drives the QualaLia plugin end to end through StandInServer. Each test may write or edit
 * config.yml and violations.json in a JUnit temporary plugins folder, then starts the server,
 * which loads the plugin. It then fires player events and ticks, dispatches /qualalia commands,
 * and asserts on the text sent to the console, to players, to a local Discord receiver or to a
 * local HTTP site. The helpers command() and alerts() clear the message lists they read, so each
 * assertion sees only the output of the step just before it. Scheduled and async work shows up
 * only after ticks, so checks on posts, update checks, bans and saves follow a tick.
 */
package org.QualaLia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import org.QualaLia.Modules.HackDetectorModule;
import org.QualaLia.Modules.ModuleManager;
import org.QualaLia.Utils.UpdateChecker;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.DiscordStandIn;
import standin.StandInPlayer;
import standin.StandInSender;
import standin.StandInServer;

/** Every job, through QualaLia as the stand-in server loads it. */
class QualaLiaTest {
    /**
     * This is the exact text of the bundled default, used as a replacement key. Tests swap it for
     * cooldown: 0 so that repeated alerts are not held back, which
     * alertsReachConsoleAndAlertHoldersOnce shows happens with the default.
     */
    private static final String DEFAULT_COOLDOWN = "cooldown: 3000";

    /**
     * JUnit makes a fresh folder per test, so no config or violations file leaks between tests,
     * while restarts inside one test share it.
     */
    @TempDir
    Path plugins;

    /** Starts the server; pairs of texts replace settings of the bundled config.yml first. */
    private StandInServer start(String... replacements) throws Exception {
        // With no pairs nothing is written and the plugin creates its own config.yml, as
        // startAndStop checks; an odd count throws ArrayIndexOutOfBoundsException on the missing
        // partner.
        if (replacements.length > 0) {
            String config;
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (int i = 0; i < replacements.length; i += 2) {
                // String.replace swaps every occurrence, so a key that appears more than once is
                // pinned by including the line after it, as in enabled: true\n    join-messages.
                config = config.replace(replacements[i], replacements[i + 1]);
            }
            writeConfig(config);
        }
        return new StandInServer(plugins.toFile());
    }

    private void writeConfig(String config) throws Exception {
        Files.createDirectories(plugins.resolve("QualaLia"));
        Files.writeString(plugins.resolve("QualaLia/config.yml"), config);
    }

    private static List<String> command(StandInSender sender, String line) {
        // Clearing first makes the returned copy hold only this command's replies; List.copyOf
        // keeps it fixed when the list is cleared later.
        sender.messages.clear();
        Bukkit.dispatchCommand(sender, line);
        return List.copyOf(sender.messages);
    }

    /** The hack types alerted on the console since the last call. */
    private static Set<String> alerts(StandInServer server) {
        // The regex keeps the word between ' - ' and ': ', so '[WARNING] [HackDetector] Steve -
        // FLY: Salto anormal: 3.0' gives FLY. The TreeSet drops repeats, so a test compares which
        // types fired, not how often.
        Set<String> types = server.console.messages.stream()
                .filter(m -> m.startsWith("[WARNING] [HackDetector] "))
                .map(m -> m.replaceFirst(".* - (\\w+): .*", "$1"))
                .collect(Collectors.toCollection(TreeSet::new));
        // Clearing makes the next call report only alerts raised after this one.
        server.console.messages.clear();
        return types;
    }

    private static void place(StandInServer server, StandInPlayer player, int count) {
        // All events land with no tick between them, so they fall in the same counting window.
        for (int i = 0; i < count; i++) server.callEvent(new BlockPlaceEvent(player));
    }

    @Test
    void startAndStop() throws Exception {
        StandInServer server = start();
        assertTrue(Files.exists(plugins.resolve("QualaLia/config.yml")));
        assertTrue(server.console.received("Servidor: " + server.getBukkitVersion()));
        assertTrue(server.console.received("Módulo registrado: HackDetector"));
        assertTrue(server.console.received("HackDetector activado"));
        assertTrue(server.console.received("QualaLia activado correctamente"));
        server.join("Steve");
        assertTrue(server.console.received("Jugador conectado: Steve"));

        // Stopping writes violations.json even though nothing was counted.
        server.stop();
        assertTrue(server.console.received("HackDetector desactivado"));
        assertTrue(server.console.received("Plugin deshabilitado correctamente"));
        assertTrue(Files.exists(plugins.resolve("QualaLia/violations.json")));
    }

    @Test
    void helpForNoOrUnknownSubcommand() throws Exception {
        StandInServer server = start();
        assertTrue(command(server.console, "qualalia").contains("[QualaLia] Comandos disponibles:"));
        assertTrue(command(server.console, "qualalia nada").contains("[QualaLia] Comandos disponibles:"));
    }

    @Test
    void analizeNeedsNameOnlinePlayerAndActiveDetector() throws Exception {
        StandInServer server = start();
        assertEquals(List.of("[QualaLia] Uso correcto: /qualalia analize <jugador>"), command(server.console, "qualalia analize"));
        assertEquals(List.of("[QualaLia] Jugador no encontrado."), command(server.console, "qualalia analize Nadie"));
        server.stop();

        // The pattern pins the enabled key right above join-messages, turning the detector off.
        server = start("enabled: true\n    join-messages", "enabled: false\n    join-messages");
        server.join("Steve");
        assertEquals(List.of("[QualaLia] El HackDetector no está activo."), command(server.console, "qualalia analize steve"));
    }

    @Test
    void analizeWarnsAboveHalfOfTheTypesOnly() throws Exception {
        StandInServer server = start();
        // Steve joins once only to learn his UUID, which keys the counts written below.
        String uuid = server.join("Steve").getUniqueId().toString();
        server.stop();
        String[] types = {"FLY", "SPEED", "NO_FALL", "JESUS", "PHASE", "TIMER", "REACH", "SPIDER", "ANTI_VOID", "SCAFFOLD", "CRITICALS"};
        for (int count : new int[] {10, 11}) {
            // Builds entries shaped "uuid:TYPE": 1 for the first count types, the same key format
            // the plugin saves.
            String json = List.of(types).subList(0, count).stream()
                    .map(t -> "\"" + uuid + ":" + t + "\": 1").collect(Collectors.joining(",", "{", "}"));
            Files.writeString(plugins.resolve("QualaLia/violations.json"), json);
            // A fresh start for each count, since the file is read at start.
            server = start();
            server.join("Steve");
            List<String> report = command(server.console, "qualalia analize Steve");
            assertTrue(report.contains("[QualaLia] FLY: 1 violaciones"));
            // The figures imply five points per type with a count: 10 types give 50% with no
            // warning, 11 give 55% with one, so the warning needs more than half.
            assertTrue(report.contains("[QualaLia] Probabilidad de uso de hacks: " + (count == 10 ? 50 : 55) + "%"));
            assertEquals(count == 11, report.contains("[QualaLia] ¡ADVERTENCIA! Posible uso de hacks."));
            server.stop();
        }
    }

    @Test
    void reloadNeedsAdminAndAppliesNewSettings() throws Exception {
        StandInServer server = start();
        StandInPlayer steve = server.join("Steve");
        assertEquals(List.of("[QualaLia] No tienes permiso para recargar el plugin."), command(steve, "qualalia reload"));

        steve.permissions.add("QualaLia.Admin");
        String config = Files.readString(plugins.resolve("QualaLia/config.yml"));
        // The config is edited on disk while the server runs; reload must pick it up, which the
        // next analize shows.
        writeConfig(config.replace("enabled: true\n    join-messages", "enabled: false\n    join-messages"));
        assertEquals(List.of("[QualaLia] ✔ Configuración recargada correctamente"), command(steve, "qualalia reload"));
        assertEquals(List.of("[QualaLia] El HackDetector no está activo."), command(steve, "qualalia analize Steve"));
        server.tick(1);
        // Two lines about the update check are expected: one from start and one from reload.
        assertEquals(2, server.console.messages.stream().filter(m -> m.contains("comprobar actualizaciones")).count());
    }

    @Test
    void afterReloadOneEventCountsOnceAndOneTimerResets() throws Exception {
        StandInServer server = start();
        StandInPlayer steve = server.join("Steve");
        server.tick(10);
        command(server.console, "qualalia reload");
        server.tick(1);
        // Exactly one violation from 11 places means each place counted once and all 11 fell in
        // one window. A listener left from before the reload would double the count, and a reset
        // timer left running would split the run.
        for (int i = 0; i < 11; i++) {
            place(server, steve, 1);
            server.tick(1);
        }
        assertTrue(command(server.console, "qualalia analize Steve").contains("[QualaLia] FAST_PLACE: 1 violaciones"));
    }

    @Test
    void movementChecks() throws Exception {
        StandInServer server = start(DEFAULT_COOLDOWN, "cooldown: 0");
        StandInPlayer steve = server.join("Steve");
        server.move(steve, 0, 3, 0);
        // A 3-block rise trips FLY and SPIDER; the sets below are exact, so any extra type fails.
        assertEquals(Set.of("FLY", "SPIDER"), alerts(server));
        server.move(steve, 2, 0, 0);
        // A 2-block sideways step trips SPEED, PHASE and TIMER.
        assertEquals(Set.of("SPEED", "PHASE", "TIMER"), alerts(server));
        steve.sprinting = steve.insideVehicle = true;
        server.move(steve, 1.6, 0, 0);
        // Sprinting in a vehicle, 1.6 blocks gives VEHICLE_SPEED in place of SPEED.
        assertEquals(Set.of("VEHICLE_SPEED", "PHASE", "TIMER"), alerts(server));
        steve.sprinting = steve.insideVehicle = false;
        steve.flying = true;
        server.move(steve, 0, 0, 0);
        assertEquals(Set.of("FLY"), alerts(server));
        steve.flying = steve.onGround = false;
        // Water at two stacked blocks: rising 0.4 in it raises nothing; with the upper block gone,
        // dropping 0.2 gives NO_FALL and JESUS.
        server.world.blocks.put("3,67,0", Material.WATER);
        server.world.blocks.put("3,66,0", Material.WATER);
        server.move(steve, 0, 0.4, 0);
        assertEquals(Set.of(), alerts(server));
        server.world.blocks.remove("3,67,0");
        server.move(steve, 0, -0.2, 0);
        assertEquals(Set.of("NO_FALL", "JESUS"), alerts(server));
        steve.onGround = true;
        // 21 hits and then a still move give KILL_AURA, AUTO_CLICKER and CRITICALS.
        for (int i = 0; i < 21; i++) server.callEvent(new EntityDamageByEntityEvent(steve));
        server.move(steve, 0, 0, 0);
        assertEquals(Set.of("KILL_AURA", "AUTO_CLICKER", "CRITICALS"), alerts(server));
        server.tick(1);
        place(server, steve, 21);
        server.move(steve, 0, 0, 0);
        assertEquals(Set.of("FAST_PLACE", "SCAFFOLD"), alerts(server));
        // After 20 ticks, a first 70-block drop raises nothing and only the second gives
        // ANTI_VOID.
        server.tick(20);
        server.move(steve, 0, -70, 0);
        assertEquals(Set.of(), alerts(server));
        server.move(steve, 0, -70, 0);
        assertEquals(Set.of("ANTI_VOID"), alerts(server));
    }

    @Test
    void fallingStraightDownIsNoHorizontalMove() throws Exception {
        StandInServer server = start(DEFAULT_COOLDOWN, "cooldown: 0");
        // A purely vertical move must not count as horizontal speed, phase or timer.
        server.move(server.join("Steve"), 0, -2, 0);
        assertEquals(Set.of(), alerts(server));
    }

    @Test
    void flightAndSprintToggles() throws Exception {
        StandInServer server = start(DEFAULT_COOLDOWN, "cooldown: 0");
        StandInPlayer steve = server.join("Steve");
        // Toggling flight without allowFlight gives FLY; with it, and for a plain sprint, nothing
        // is raised.
        server.callEvent(new PlayerToggleFlightEvent(steve, true));
        assertEquals(Set.of("FLY"), alerts(server));
        steve.allowFlight = true;
        server.callEvent(new PlayerToggleFlightEvent(steve, true));
        server.callEvent(new PlayerToggleSprintEvent(steve, true));
        assertEquals(Set.of(), alerts(server));
        // Sprinting while blocking gives OMNI_SPRINT.
        steve.blocking = true;
        server.callEvent(new PlayerToggleSprintEvent(steve, true));
        assertEquals(Set.of("OMNI_SPRINT"), alerts(server));
    }

    @Test
    void rateViolationsCountPerPlayerAndType() throws Exception {
        StandInServer server = start();
        StandInPlayer steve = server.join("Steve");
        StandInPlayer alex = server.join("Alex");
        place(server, steve, 12);
        for (int i = 0; i < 11; i++) server.callEvent(new BlockBreakEvent(steve));
        // The counts show the thresholds per window: the 11th and 12th places give 2, the 11th
        // break gives 1, and the 6th hit gives 1. Alex's places count apart from Steve's.
        for (int i = 0; i < 6; i++) server.callEvent(new EntityDamageByEntityEvent(steve));
        place(server, alex, 11);
        List<String> report = command(server.console, "qualalia analize Steve");
        assertTrue(report.containsAll(List.of("[QualaLia] FAST_PLACE: 2 violaciones",
                "[QualaLia] FAST_BREAK: 1 violaciones", "[QualaLia] KILL_AURA: 1 violaciones")));
        assertTrue(command(server.console, "qualalia analize Alex").contains("[QualaLia] FAST_PLACE: 1 violaciones"));
    }

    @Test
    void countersResetOncePerSecond() throws Exception {
        StandInServer server = start();
        StandInPlayer steve = server.join("Steve");
        server.tick(1);
        // Places at ticks 1 to 12 give 2 violations. By tick 21 the counter has reset, so the next
        // 10 places add none, where 22 uncleared places would give 12.
        for (int i = 0; i < 12; i++) {
            place(server, steve, 1);
            server.tick(1);
        }
        server.tick(8);
        place(server, steve, 10);
        assertTrue(command(server.console, "qualalia analize Steve").contains("[QualaLia] FAST_PLACE: 2 violaciones"));
    }

    @Test
    void alertsReachConsoleAndAlertHoldersOnce() throws Exception {
        StandInServer server = start();
        // The permission is given in another letter case than 'QualaLia.alerts' and must still
        // reach the admin.
        StandInPlayer admin = server.join("Admin", "qualalia.ALERTS");
        StandInPlayer bob = server.join("Bob");
        StandInPlayer steve = server.join("Steve");
        server.move(steve, 0, 3, 0);
        // With the default cooldown, Steve's second jump raises no second alert while Alex's jump
        // still alerts, so the cooldown is per player.
        server.move(steve, 0, 3, 0);
        server.move(server.join("Alex"), 0, 3, 0);
        assertEquals(List.of("[WARNING] [HackDetector] Steve - FLY: Salto anormal: 3.0",
                "[WARNING] [HackDetector] Alex - FLY: Salto anormal: 3.0"),
                server.console.messages.stream().filter(m -> m.contains("[HackDetector]")).toList());
        // One message per alert goes to the holder and none to Bob.
        assertEquals(2, admin.messages.size());
        assertTrue(bob.messages.isEmpty());
    }

    @Test
    void staffAlertsJoinMessagesAndDetectionOffAndBypass() throws Exception {
        // The pairs set cooldown 0, turn staff alerts and join messages off, and disable only the
        // fly check by pinning its enabled line.
        StandInServer server = start(DEFAULT_COOLDOWN, "cooldown: 0", "staff-alerts: true", "staff-alerts: false",
                "join-messages: true", "join-messages: false", "fly:\n        enabled: true", "fly:\n        enabled: false");
        StandInPlayer admin = server.join("Admin", "QualaLia.alerts");
        StandInPlayer ghost = server.join("Ghost", "QualaLia.bypass");
        server.move(ghost, 0, 3, 0);
        place(server, ghost, 12);
        assertEquals(Set.of(), alerts(server));
        // 0% shows that bypass stops counting, not just alerting.
        assertTrue(command(server.console, "qualalia analize Ghost").contains("[QualaLia] Probabilidad de uso de hacks: 0%"));
        server.move(server.join("Steve"), 0, 3, 0);
        // FLY is off, so the rise that gave FLY and SPIDER now gives only SPIDER.
        assertEquals(Set.of("SPIDER"), alerts(server));
        assertTrue(admin.messages.isEmpty());
        assertFalse(server.console.received("Jugador conectado"));
    }

    @Test
    void autobanAtThresholdThenCountBackToZero() throws Exception {
        // Replaces every 'enabled: false' in the config; the test relies on that switching the
        // autoban on.
        StandInServer server = start("enabled: false", "enabled: true");
        StandInPlayer steve = server.join("Steve");
        server.tick(1);
        // 14 places give 4 violations and no ban. One more in the same window gives the fifth,
        // which triggers the ban and sets FAST_PLACE back to zero, so analize then lists no
        // FAST_PLACE.
        place(server, steve, 14);
        server.tick(1);
        assertFalse(server.console.received("Server command: ban"));
        place(server, steve, 1);
        server.tick(1);
        assertTrue(server.console.received("Server command: ban Steve Uso de hacks"));
        assertFalse(command(server.console, "qualalia analize Steve").stream().anyMatch(m -> m.contains("FAST_PLACE")));
    }

    @Test
    void violationsSavedEveryMinuteAndAtStopThenReadAtStart() throws Exception {
        StandInServer server = start();
        StandInPlayer steve = server.join("Steve");
        place(server, steve, 12);
        Path file = plugins.resolve("QualaLia/violations.json");
        // 1199 ticks write nothing; the 1200th, one minute at 20 ticks a second, saves the 2
        // violations counted so far.
        server.tick(1199);
        assertFalse(Files.exists(file));
        server.tick(1);
        assertTrue(Files.readString(file).contains(":FAST_PLACE\": 2"));
        // The counting window has reset by now, so 11 places add one violation: 2 becomes 3, which
        // is saved at stop and read back at the next start.
        place(server, steve, 11);
        server.stop();
        assertTrue(Files.readString(file).contains(":FAST_PLACE\": 3"));

        server = start();
        server.join("Steve");
        assertTrue(command(server.console, "qualalia analize Steve").contains("[QualaLia] FAST_PLACE: 3 violaciones"));
    }

    @Test
    void unreadableViolationsFileReadsAsNoCounts() throws Exception {
        Files.createDirectories(plugins.resolve("QualaLia"));
        // Invalid JSON: the plugin starts with no counts instead of failing, so 11 places give
        // exactly 1 violation and 5%.
        Files.writeString(plugins.resolve("QualaLia/violations.json"), "{roto");
        StandInServer server = start();
        place(server, server.join("Steve"), 11);
        List<String> report = command(server.console, "qualalia analize Steve");
        assertTrue(report.contains("[QualaLia] FAST_PLACE: 1 violaciones"));
        assertTrue(report.contains("[QualaLia] Probabilidad de uso de hacks: 5%"));
    }

    @Test
    void webhookPostsJoinAndAlertEmbeds() throws Exception {
        DiscordStandIn discord = new DiscordStandIn(0);
        // Points the empty webhook setting at the local Discord receiver.
        StandInServer server = start("discord-webhook: ''", "discord-webhook: '" + discord.url() + "'");
        server.move(server.join("Steve"), 0, 3, 0);
        // The tick runs the async posts before the receiver stops.
        server.tick(1);
        discord.stop();
        assertEquals(2, discord.received.size());
        Map<String, JsonObject> embeds = new HashMap<>();
        // Keyed by title so the check does not depend on which post arrived first.
        for (JsonObject message : discord.received) {
            assertEquals("QualaLia", message.get("username").getAsString());
            JsonObject embed = message.getAsJsonArray("embeds").get(0).getAsJsonObject();
            embeds.put(embed.get("title").getAsString(), embed);
        }
        assertEquals("➤ Steve", embeds.get("Jugador conectado").get("description").getAsString());
        assertEquals(0x00FF00, embeds.get("Jugador conectado").get("color").getAsInt());
        assertTrue(embeds.get("FLY").get("description").getAsString().startsWith("Jugador: Steve\nSalto anormal: 3.0\nMundo: world"));
        assertEquals(0xFF0000, embeds.get("FLY").get("color").getAsInt());

        // The receiver is stopped, so this join's post fails and DiscordWebhook logs its warning.
        server.join("Alex");
        server.tick(1);
        assertTrue(server.console.received("[WARNING] [QualaLia] No se pudo enviar el webhook de Discord"));
    }

    @Test
    void updateCheckReportsNewerSameOrUnreadable() throws Exception {
        StandInServer server = start();
        // Port 0 takes a free port. The handler answers with the request path as the first line,
        // then a notes line the checker must ignore.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().substring(1) + "\nnotas\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        String base = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
        // One check against a newer version and one against the plugin's own, both run by the next
        // tick.
        new UpdateChecker(server.plugin, base + "9.9.9").checkForUpdates();
        new UpdateChecker(server.plugin, base + server.plugin.getDescription().getVersion()).checkForUpdates();
        server.tick(1);
        assertTrue(server.console.received("Nueva versión disponible: 9.9.9 (actual: " + server.plugin.getDescription().getVersion() + ")"));
        assertTrue(server.console.received("Estás usando la última versión"));

        // With the site stopped the connection fails and the checker logs a warning.
        site.stop(0);
        new UpdateChecker(server.plugin, base + "9.9.9").checkForUpdates();
        server.tick(1);
        assertTrue(server.console.received("[WARNING] [QualaLia] No se pudo comprobar actualizaciones"));
    }

    @Test
    void moduleManagerRegistersFindsAndCyclesModules() throws Exception {
        StandInServer server = start();
        // A ModuleManager and a module built apart from the ones the plugin loads.
        ModuleManager manager = new ModuleManager();
        HackDetectorModule module = new HackDetectorModule(server.plugin);
        manager.registerModule(module);
        assertSame(module, manager.getModule(HackDetectorModule.class));
        // Lookup by name ignores letter case.
        assertSame(module, manager.getModule("hackDETECTOR"));
        // getModules gives a read-only collection, so clearing it throws.
        assertThrows(UnsupportedOperationException.class, () -> manager.getModules().clear());
        manager.enableModules();
        assertTrue(module.isEnabled());
        manager.disableModules();
        assertFalse(module.isEnabled());
    }
}
