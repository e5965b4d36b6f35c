/*
 * Watches player movement, block placing and breaking, and attacks for values past configured
 * limits, and reports them to the log, to online players holding QualaLia.alerts and to an
 * optional webhook. onEnable reads a settings snapshot, registers the event handlers and starts
 * two timers: one clears each player's per-second counters, and the other periodically writes
 * violation counts to violations.json. Movement checks only raise alerts, while the place, break
 * and attack handlers also add to persisted per-player, per-type violation counts that can
 * dispatch an autoban command. All alerts for one player share a single cooldown, and onDisable
 * must run before onEnable is called again.
 */
package org.QualaLia.Modules;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.QualaLia.Utils.DiscordWebhook;
import org.QualaLia.Utils.LoggerHelper;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class HackDetectorModule implements Module, Listener {

    private final JavaPlugin plugin;
    /**
     * Set from config in onEnable and cleared in onDisable; every handler tests it, either
     * directly or through shouldCheck.
     */
    private boolean enabled;
    /**
     * Stays null when no webhook URL is configured, and each send is guarded by a null check.
     */
    private DiscordWebhook webhook;

    /**
     * Null until the first onEnable; the handlers that read it are registered only there, after it
     * is set.
     */
    private HackDetectorConfig config;

    /**
     * Per-second counters for each player, created lazily by getData on the first checked event.
     */
    private final Map<UUID, PlayerData> playerDataMap = new ConcurrentHashMap<>();
    /**
     * Time in milliseconds of each player's last alert, with one entry per player shared by all
     * hack types.
     */
    private final Map<UUID, Long> alertCooldowns = new ConcurrentHashMap<>();
    private final File violationFile;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Keys are the player UUID, a colon and the HackType name, mapped to a running violation
     * count. It is loaded once in the constructor and kept across onDisable and onEnable.
     * Main-thread handlers write it while the asynchronous save reads it, hence the concurrent
     * map.
     */
    private Map<String, Integer> persistedViolations;
    /**
     * Handles of both timers, so onDisable can cancel them.
     */
    private final List<BukkitTask> tasks = new ArrayList<>();

    public HackDetectorModule(JavaPlugin plugin) {
        this.plugin = plugin;
        this.violationFile = new File(plugin.getDataFolder(), "violations.json");
        // Loading here rather than in onEnable lets getPlayerViolations answer before the module
        // is enabled, since it needs no config.
        loadViolations();
    }

    @Override
    public String getName() {
        return "HackDetector";
    }

    @Override
    public void onEnable() {
        FileConfiguration cfg = plugin.getConfig();
        enabled = cfg.getBoolean("modules.hackdetector.enabled", true);
        // Settings are read once per onEnable, so a config change takes effect only after
        // onDisable and a new onEnable.
        config = new HackDetectorConfig(cfg);

        // The webhook is built before the enabled check, so it exists even when the module starts
        // disabled.
        if (config.discordWebhook != null && !config.discordWebhook.isBlank()) {
            webhook = new DiscordWebhook(config.discordWebhook, plugin);
            webhook.setUsername("QualaLia");
        }

        if (!enabled) return;

        Bukkit.getPluginManager().registerEvents(this, plugin);
        LoggerHelper.info(ChatColor.AQUA + "HackDetector activado");

        // Runs every 20 ticks (one second), so PlayerData counters hold counts per second. With
        // maxPlaceRate 10, the limit is more than 10 placements in one second.
        tasks.add(new BukkitRunnable() {
            @Override
            public void run() {
                playerDataMap.values().forEach(PlayerData::clearSecondData);
            }
        }.runTaskTimer(plugin, 0L, 20L));

        // Saves every 1200 ticks (one minute), the first time one minute after enabling, off the
        // main thread.
        tasks.add(new BukkitRunnable() {
            @Override
            public void run() {
                saveViolations();
            }
        }.runTaskTimerAsynchronously(plugin, 1200L, 1200L));
    }

    private void loadViolations() {
        try {
            if (violationFile.exists()) {
                // Asking for the concrete ConcurrentHashMap type makes Gson build a concurrent
                // map, so it stays usable by the asynchronous save.
                Type type = new TypeToken<ConcurrentHashMap<String, Integer>>() {}.getType();
                try (FileReader reader = new FileReader(violationFile)) {
                    persistedViolations = gson.fromJson(reader, type);
                }
                // An empty file deserializes to null
                if (persistedViolations == null) {
                    persistedViolations = new ConcurrentHashMap<>();
                }
            } else {
                persistedViolations = new ConcurrentHashMap<>();
            }
        } catch (Exception e) {
            // Unreadable or malformed JSON also starts from an empty map, and the next save then
            // replaces the file with that map.
            persistedViolations = new ConcurrentHashMap<>();
        }
    }

    /**
     * Rewrites the whole file from the in-memory map, which main-thread handlers may change while
     * this runs off the main thread. A failed save is logged and leaves the last saved file.
     */
    private void saveViolations() {
        try {
            if (!violationFile.getParentFile().exists()) {
                violationFile.getParentFile().mkdirs();
            }
            // Writing to a sibling .tmp file and then moving it over the target means an
            // interrupted write leaves violations.json untouched. The try block closes the writer
            // before the move.
            File temp = new File(violationFile.getPath() + ".tmp");
            try (FileWriter writer = new FileWriter(temp)) {
                gson.toJson(persistedViolations, writer);
            }
            Files.move(temp.toPath(), violationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            LoggerHelper.warn(ChatColor.RED + "No se pudo guardar violations.json: " + e);
        }
    }

    @Override
    public void onDisable() {
        enabled = false;
        // A later onEnable registers the listener and both timers again.
        HandlerList.unregisterAll(this);
        tasks.forEach(BukkitTask::cancel);
        tasks.clear();
        // A final save on the calling thread keeps the counts added since the last timer run.
        saveViolations();
        LoggerHelper.info(ChatColor.RED + "HackDetector desactivado");
    }

    @Override
    public boolean isEnabled() { return enabled; }

    @Override
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    private PlayerData getData(Player p) {
        return playerDataMap.computeIfAbsent(p.getUniqueId(), uuid -> new PlayerData());
    }

    /**
     * Players with QualaLia.bypass are never checked, and nothing is counted for them.
     */
    private boolean shouldCheck(Player p) {
        return enabled && !p.hasPermission("QualaLia.bypass");
    }

    // Event handlers
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        if (!enabled || !config.joinMessages) return;
        LoggerHelper.info(ChatColor.GREEN + "Jugador conectado: " + p.getName());
        if (webhook != null) webhook.sendEmbed("Jugador conectado", "➤ " + p.getName(), 0x00FF00);
    }

    /**
     * Every check in this handler only alerts through triggerHack and none adds to
     * persistedViolations, so movement alone never leads to an autoban.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        if (!shouldCheck(p)) return;

        PlayerData data = getData(p);
        // Positive when moving up. deltaXZ is the horizontal distance only.
        double deltaY = e.getTo().getY() - e.getFrom().getY();
        double deltaXZ = Math.hypot(e.getTo().getX() - e.getFrom().getX(), e.getTo().getZ() - e.getFrom().getZ());

        // FLY + JUMP
        if (config.checkFly && deltaY > config.maxJumpHeight)
            triggerHack(p, HackType.FLY, "Salto anormal: " + deltaY);
        // With the default maxJumpHeight 1.2, a move from y 64.0 to 65.5 gives deltaY 1.5 and has
        // just reported FLY. Sprinting players skip this speed check; with the default maxSpeed
        // 0.9, a non-sprinting move of 1.0 blocks reports SPEED.
        if (config.checkSpeed && deltaXZ > config.maxSpeed && !p.isSprinting())
            triggerHack(p, HackType.SPEED, "Velocidad anormal: " + deltaXZ);
        if (config.checkVehicleSpeed && p.isInsideVehicle() && deltaXZ > config.maxVehicleSpeed)
            triggerHack(p, HackType.VEHICLE_SPEED, "Velocidad vehículo: " + deltaXZ);
        // Catches flight the server has not allowed, which onPlayerToggleFlight also reports at
        // the moment flight is switched on.
        if (config.checkFly && p.isFlying() && !p.getAllowFlight())
            triggerHack(p, HackType.FLY, "Vuelo detectado");
        // All triggers in this handler share one cooldown, so when several fire on the same move
        // only the first is reported.
        // Only a descent counts: while rising in a jump the fall distance is still 0.
        if (config.checkNoFall && deltaY < 0 && !p.isOnGround() && p.getFallDistance() == 0f)
            triggerHack(p, HackType.NO_FALL, "No recibe daño por caída");
        // Feet out of the liquid above a water or lava block; a swimmer's feet are in it.
        if (config.checkJesus && !p.isOnGround()) {
            // Reads two blocks: the one at the player's feet and the one directly beneath it.
            Material feet = p.getLocation().getBlock().getType(), below = p.getLocation().subtract(0, 1, 0).getBlock().getType();
            if (feet != Material.WATER && feet != Material.LAVA && (below == Material.WATER || below == Material.LAVA))
                triggerHack(p, HackType.JESUS, "Caminando sobre agua/lava");
        }
        // This runs after SPEED on the same distance. With defaults, a non-sprinting move over 1.0
        // blocks is therefore reported as SPEED, unless an earlier check fired, and this PHASE
        // alert falls inside the cooldown.
        if (config.checkPhase && deltaXZ > config.maxPhaseDistance)
            triggerHack(p, HackType.PHASE, "Movimiento anormal: " + deltaXZ);
        // With the default maxSpeed 0.9 the limit is 1.35 blocks per move, and unlike SPEED it
        // also applies while sprinting.
        if (config.checkTimer && deltaXZ > config.maxSpeed * 1.5)
            triggerHack(p, HackType.TIMER, "Movimiento acelerado: " + deltaXZ);
        // These counters hold only what was counted since the last per-second reset.
        if (config.checkAutoClicker && data.attackCount > config.maxAutoClickerRate)
            triggerHack(p, HackType.AUTO_CLICKER, "Clicks por segundo anormal");
        if (config.checkReach && data.reachDistance > config.maxReachDistance)
            triggerHack(p, HackType.REACH, "Alcance extendido: " + data.reachDistance);
        if (config.checkAimLock && data.aimLockRate > config.maxAimLockRate)
            triggerHack(p, HackType.AIM_LOCK, "Movimiento antinatural del mouse");
        // placeCount grows only while fastplace checking is enabled, so this check sees zero when
        // that is off. With the default maxPlaceRate 10, it needs more than 20 placements in the
        // current second.
        if (config.checkScaffold && data.placeCount > config.maxPlaceRate * 2)
            triggerHack(p, HackType.SCAFFOLD, "Colocación rápida sospechosa");
        // attackCount grows on every checked attack whatever checkKillAura is. With the default
        // maxAttackRate 5, this needs more than 10 attacks in the current second, and the
        // autoclicker default of 20.0 needs more than 20.
        if (config.checkCriticals && data.attackCount > config.maxAttackRate * 2)
            triggerHack(p, HackType.CRITICALS, "Criticals sospechosos");
        if (config.checkAntiKnockback && data.knockbackNegation > 0.8)
            triggerHack(p, HackType.ANTI_KNOCKBACK, "Negación de knockback");
        if (config.checkChestStealer && data.openedChests > 10)
            triggerHack(p, HackType.CHEST_STEALER, "Apertura rápida de cofres");
        if (config.checkSpider && deltaY > config.maxSpiderClimbHeight)
            triggerHack(p, HackType.SPIDER, "Escalada no permitida");
        // getMinHeight is the world's lowest build level, so this fires only once the destination
        // is below it.
        if (config.checkAntiVoid && e.getTo().getY() < e.getTo().getWorld().getMinHeight())
            triggerHack(p, HackType.ANTI_VOID, "Intento de void kill");
    }

    @EventHandler
    public void onPlayerToggleFlight(PlayerToggleFlightEvent e) {
        Player p = e.getPlayer();
        if (!shouldCheck(p)) return;
        // The event's isFlying is the state being switched to, so only switching flight on without
        // permission to fly is reported.
        if (!p.getAllowFlight() && e.isFlying())
            triggerHack(p, HackType.FLY, "Vuelo ilegal detectado");
    }

    @EventHandler
    public void onPlayerToggleSprint(PlayerToggleSprintEvent e) {
        Player p = e.getPlayer();
        if (!shouldCheck(p)) return;
        // Reported when sprinting starts while the player is blocking.
        if (e.isSprinting() && p.isBlocking() && config.checkOmniSprint)
            triggerHack(p, HackType.OMNI_SPRINT, "Sprint mientras bloquea");
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        Player p = e.getPlayer();
        // Nothing is counted while fastplace checking is off, which also keeps the SCAFFOLD check
        // in onPlayerMove at zero.
        if (!shouldCheck(p) || !config.checkFastPlace) return;
        PlayerData data = getData(p);
        // Incremented before the comparison, so with the default limit of 10 the 11th placement in
        // a second is the first one counted.
        data.placeCount++;
        if (data.placeCount > config.maxPlaceRate)
            incrementViolation(p, HackType.FAST_PLACE, data.placeCount);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        Player p = e.getPlayer();
        if (!shouldCheck(p) || !config.checkFastBreak) return;
        PlayerData data = getData(p);
        // Follows the same pattern as placing: with the default maxBreakRate 10, each break after
        // the 10th in one second adds one violation.
        data.breakCount++;
        if (data.breakCount > config.maxBreakRate)
            incrementViolation(p, HackType.FAST_BREAK, data.breakCount);
    }

    @EventHandler
    public void onEntityAttack(EntityDamageByEntityEvent e) {
        // Only attacks whose damager is a Player are counted; the pattern variable p binds that
        // damager.
        if (!(e.getDamager() instanceof Player p) || !shouldCheck(p)) return;
        PlayerData data = getData(p);
        // Counted before checkKillAura is tested, so the AUTO_CLICKER and CRITICALS checks in
        // onPlayerMove still see attacks when kill aura checking is off.
        data.attackCount++;
        // Each attack past the limit adds one violation. Starting from zero with maxAttackRate 5
        // and an autoban threshold of 5, attacks six through ten in one second give counts 1 to 5,
        // and the tenth dispatches the autoban action.
        if (config.checkKillAura && data.attackCount > config.maxAttackRate)
            incrementViolation(p, HackType.KILL_AURA, data.attackCount);
    }

    private void triggerHack(Player p, HackType type, String details) {
        long now = System.currentTimeMillis();
        long last = alertCooldowns.getOrDefault(p.getUniqueId(), 0L);
        // With the default 3000 ms, any alert for a player within three seconds of the previous
        // one is dropped, whatever its type. A player's first alert passes because the missing
        // entry counts as time 0.
        if (now - last < config.alertCooldown) return;
        alertCooldowns.put(p.getUniqueId(), now);

        String msg = ChatColor.RED + "[HackDetector] " + p.getName() + " - " + type.name() + ": " + details;
        LoggerHelper.warn(msg);

        // Sent to every online player holding the QualaLia.alerts permission.
        if (config.staffAlerts) {
            Bukkit.getOnlinePlayers().stream()
                    .filter(pl -> pl.hasPermission("QualaLia.alerts"))
                    .forEach(pl -> pl.sendMessage(msg));
        }

        // The embed color comes from the HackType constant.
        if (webhook != null)
            webhook.sendEmbed(type.name(), "Jugador: " + p.getName() + "\n" + details + "\nMundo: " + p.getWorld().getName() + "\nCoordenadas: " + p.getLocation(), type.color);
    }

    /**
     * Called only by the place, break and attack handlers. The stored count rises even when the
     * alert that follows is dropped by the cooldown, so violations keep accumulating between
     * alerts.
     */
    private void incrementViolation(Player p, HackType type, int count) {
        String key = p.getUniqueId() + ":" + type.name();
        int v = persistedViolations.getOrDefault(key, 0) + 1;
        persistedViolations.put(key, v);
        triggerHack(p, type, "Violaciones: " + v);

        if (config.autobanEnabled && v >= config.autobanThreshold) {
            String cmd = config.autobanAction.replace("%player%", p.getName());
            // The command runs on a later main-thread tick as the console, with %player% replaced
            // by the player's name.
            Bukkit.getScheduler().runTask(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd));
            // Resetting to zero right after scheduling means the next violation of this type
            // starts again at 1 toward the threshold.
            persistedViolations.put(key, 0);
        }
    }

    /**
     * Returns one entry per HackType in declaration order, keyed by type name without the UUID,
     * with 0 for types never recorded. The result is a new map, so changing it does not affect the
     * stored counts.
     */
    public Map<String, Integer> getPlayerViolations(UUID playerUUID) {
        Map<String, Integer> playerViolations = new LinkedHashMap<>();
        for (HackType type : HackType.values()) {
            String key = playerUUID + ":" + type.name();
            playerViolations.put(type.name(), persistedViolations.getOrDefault(key, 0));
        }
        return playerViolations;
    }

    /**
     * Reset every second by the timer started in onEnable.
     */
    private static class PlayerData {
        /**
         * The place, break and attack handlers increment the int counters; the reset timer and the
         * handlers both run on the main thread.
         */
        int placeCount, breakCount, attackCount, openedChests;
        double reachDistance, aimLockRate, knockbackNegation;

        void clearSecondData() {
            attackCount = breakCount = placeCount =
            openedChests = 0;
            knockbackNegation = aimLockRate = reachDistance = 0;
        }
    }

    /**
     * Each constant carries the RGB value used as its webhook embed color.
     */
    private enum HackType {
        FLY(0xFF0000), SPEED(0xFFAA00), VEHICLE_SPEED(0xFF3300), NO_FALL(0xFF00FF),
        OMNI_SPRINT(0xFFFF00), FAST_PLACE(0xFFA500), FAST_BREAK(0xFF4500),
        JESUS(0x00FFFF), KILL_AURA(0xFF0000), PHASE(0x800080), TIMER(0xFF1493),
        AUTO_CLICKER(0x00FFAA), REACH(0xFF00FF), AIM_LOCK(0xFF1493), SCAFFOLD(0x00AAFF),
        CRITICALS(0xFF8800), ANTI_KNOCKBACK(0xAA00FF), CHEST_STEALER(0xFFFF55),
        SPIDER(0x55FF55), ANTI_VOID(0xFF5555);

        final int color;
        HackType(int color) { this.color = color; }
    }

    /**
     * A snapshot of the modules.hackdetector section, where each value falls back to the default
     * given here when its key is absent.
     */
    private static class HackDetectorConfig {
        boolean joinMessages, staffAlerts, autobanEnabled;
        int autobanThreshold, maxPlaceRate, maxBreakRate, maxAttackRate;
        double maxJumpHeight, maxSpeed, maxVehicleSpeed, maxReachDistance,
               maxAutoClickerRate, maxPhaseDistance, maxAimLockRate, maxSpiderClimbHeight;
        String autobanAction, discordWebhook;
        boolean checkFly, checkSpeed, checkVehicleSpeed, checkNoFall, checkOmniSprint,
                checkFastPlace, checkFastBreak, checkJesus, checkKillAura, checkPhase,
                checkTimer, checkAutoClicker, checkReach, checkAimLock, checkScaffold,
                checkCriticals, checkAntiKnockback, checkChestStealer, checkSpider, checkAntiVoid;
        /**
         * In milliseconds, because triggerHack compares it against differences of
         * System.currentTimeMillis.
         */
        int alertCooldown;

        HackDetectorConfig(FileConfiguration cfg) {
            joinMessages = cfg.getBoolean("modules.hackdetector.join-messages", true);
            staffAlerts = cfg.getBoolean("modules.hackdetector.staff-alerts", true);
            autobanEnabled = cfg.getBoolean("modules.hackdetector.autoban.enabled", false);
            autobanThreshold = cfg.getInt("modules.hackdetector.autoban.max-violations", 5);
            autobanAction = cfg.getString("modules.hackdetector.autoban.action", "ban %player% Uso de hacks");
            discordWebhook = cfg.getString("modules.hackdetector.discord-webhook", "");
            alertCooldown = cfg.getInt("modules.hackdetector.alerts.cooldown", 3000);

            // Flags
            checkFly = cfg.getBoolean("modules.hackdetector.detections.fly.enabled", true);
            maxJumpHeight = cfg.getDouble("modules.hackdetector.detections.fly.max-jump-height", 1.2);
            checkSpeed = cfg.getBoolean("modules.hackdetector.detections.speed.enabled", true);
            maxSpeed = cfg.getDouble("modules.hackdetector.detections.speed.max-speed", 0.9);
            checkVehicleSpeed = cfg.getBoolean("modules.hackdetector.detections.vehicle-speed.enabled", true);
            maxVehicleSpeed = cfg.getDouble("modules.hackdetector.detections.vehicle-speed.max-speed", 1.5);
            checkNoFall = cfg.getBoolean("modules.hackdetector.detections.nofall.enabled", true);
            checkOmniSprint = cfg.getBoolean("modules.hackdetector.detections.omnisprint.enabled", true);
            checkFastPlace = cfg.getBoolean("modules.hackdetector.detections.fastplace.enabled", true);
            maxPlaceRate = cfg.getInt("modules.hackdetector.detections.fastplace.max-rate", 10);
            checkFastBreak = cfg.getBoolean("modules.hackdetector.detections.fastbreak.enabled", true);
            maxBreakRate = cfg.getInt("modules.hackdetector.detections.fastbreak.max-rate", 10);
            checkJesus = cfg.getBoolean("modules.hackdetector.detections.jesus.enabled", true);
            checkKillAura = cfg.getBoolean("modules.hackdetector.detections.killaura.enabled", true);
            maxAttackRate = cfg.getInt("modules.hackdetector.detections.killaura.max-rate", 5);
            checkPhase = cfg.getBoolean("modules.hackdetector.detections.phase.enabled", true);
            maxPhaseDistance = cfg.getDouble("modules.hackdetector.detections.phase.max-distance", 1.0);
            checkTimer = cfg.getBoolean("modules.hackdetector.detections.timer.enabled", true);
            checkAutoClicker = cfg.getBoolean("modules.hackdetector.detections.autoclicker.enabled", true);
            maxAutoClickerRate = cfg.getDouble("modules.hackdetector.detections.autoclicker.max-rate", 20.0);
            checkReach = cfg.getBoolean("modules.hackdetector.detections.reach.enabled", true);
            maxReachDistance = cfg.getDouble("modules.hackdetector.detections.reach.max-distance", 3.5);
            checkAimLock = cfg.getBoolean("modules.hackdetector.detections.aimlock.enabled", true);
            maxAimLockRate = cfg.getDouble("modules.hackdetector.detections.aimlock.max-rate", 15.0);
            checkScaffold = cfg.getBoolean("modules.hackdetector.detections.scaffold.enabled", true);
            checkCriticals = cfg.getBoolean("modules.hackdetector.detections.criticals.enabled", true);
            checkAntiKnockback = cfg.getBoolean("modules.hackdetector.detections.antiknockback.enabled", true);
            checkChestStealer = cfg.getBoolean("modules.hackdetector.detections.cheststealer.enabled", true);
            checkSpider = cfg.getBoolean("modules.hackdetector.detections.spider.enabled", true);
            maxSpiderClimbHeight = cfg.getDouble("modules.hackdetector.detections.spider.max-height", 1.0);
            checkAntiVoid = cfg.getBoolean("modules.hackdetector.detections.antivoid.enabled", true);
        }
    }
}
