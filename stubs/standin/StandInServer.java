// Stand-in for the Minecraft server: loads the plugin named by plugin.yml, joins players, fires
// events, runs commands and advances ticks when its host says so.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    public final Console console = new Console();
    public final StandInWorld world = new StandInWorld();
    public final JavaPlugin plugin;
    private final List<StandInPlayer> players = new CopyOnWriteArrayList<>();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final Logger logger = new Logger("StandIn", null) {
        @Override
        public void log(LogRecord record) {
            console.sendMessage("[" + record.getLevel() + "] " + record.getMessage());
        }
    };
    private long currentTick;

    /** Starts the server with the plugin of plugin.yml, its data folder under pluginsFolder. */
    public StandInServer(File pluginsFolder) throws Exception {
        Bukkit.setServer(this);
        HandlerList.HANDLERS.clear();
        PluginDescriptionFile description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(pluginsFolder, description.getName()));
        plugin.onEnable();
    }

    public void stop() {
        // Bukkit also unregisters the plugin's listeners on disable; here their handlers stay
        // registered until the next server is built.
        plugin.onDisable();
        tasks.clear();
    }

    /** Joins a player at 0, 64, 0 holding the given permissions. */
    public StandInPlayer join(String name, String... permissions) {
        StandInPlayer player = new StandInPlayer(name, new Location(world, 0, 64, 0));
        player.permissions.addAll(List.of(permissions));
        players.add(player);
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Moves a player by the given offsets, firing the move event first. */
    public void move(StandInPlayer player, double dx, double dy, double dz) {
        Location from = player.location;
        Location to = new Location(world, from.getX() + dx, from.getY() + dy, from.getZ() + dz);
        callEvent(new PlayerMoveEvent(player, from, to));
        player.location = to;
    }

    /** Advances the given number of ticks; asynchronous work due in a tick ends before the next. */
    public void tick(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            currentTick++;
            List<Thread> workers = new ArrayList<>();
            for (Task task : tasks) {
                if (task.due > currentTick) continue;
                if (task.period > 0) task.due += task.period;
                else tasks.remove(task);
                if (task.async) {
                    Thread worker = new Thread(task.runnable);
                    worker.start();
                    workers.add(worker);
                } else {
                    task.runnable.run();
                }
            }
            for (Thread worker : workers) worker.join();
        }
    }

    @Override
    public String getBukkitVersion() { return "1.20.4-R0.1-SNAPSHOT (stand-in)"; }

    @Override
    public ConsoleCommandSender getConsoleSender() { return console; }

    @Override
    public Player getPlayer(String name) {
        // Bukkit's getPlayer also accepts a unique prefix of a name; only a full name matches
        // here.
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return players; }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    @Override
    public Logger getLogger() { return logger; }

    /** A command of plugin.yml goes to the plugin; any other line is printed as received. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // Bukkit also matches plugin.yml aliases and checks the command's permission first;
        // neither happens here.
        for (String name : plugin.getDescription().getCommands().keySet()) {
            if (name.equalsIgnoreCase(words[0])) {
                return plugin.onCommand(sender, new Command(name) {}, words[0], args);
            }
        }
        // Bukkit answers an unknown command with a message to the sender and returns false.
        logger.info("Server command: " + commandLine);
        return true;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // A listener registered twice has each of its handlers run twice, as on a real server.
        List<Method> handlers = HandlerList.HANDLERS.computeIfAbsent(listener, l -> new CopyOnWriteArrayList<>());
        // Bukkit also registers the listener class's own non-public handler methods; only public
        // ones are found here.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(method);
        }
    }

    @Override
    public void callEvent(Event event) {
        HandlerList.HANDLERS.forEach((listener, handlers) -> {
            for (Method handler : handlers) {
                // Bukkit skips handlers without exactly one parameter and logs a handler's
                // exception; here a handler with no parameter, or any exception a handler throws,
                // ends the whole dispatch with an exception.
                if (!handler.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    handler.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) { return schedule(task, 0, 0, false); }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin owner, Runnable task) { return schedule(task, 0, 0, true); }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
        return schedule(task, delay, period, false);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin owner, Runnable task, long delay, long period) {
        return schedule(task, delay, period, true);
    }

    private BukkitTask schedule(Runnable runnable, long delay, long period, boolean async) {
        // Bukkit treats a timer period of 0 as 1 and runs the task every tick; here a period of 0
        // or less runs the task only once.
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period, async);
        tasks.add(task);
        return task;
    }

    private final class Task implements BukkitTask {
        final Runnable runnable;
        final long period;
        final boolean async;
        long due;

        Task(Runnable runnable, long due, long period, boolean async) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
            this.async = async;
        }

        @Override
        public void cancel() { tasks.remove(this); }
    }

    /** The console holds every permission. */
    public static final class Console extends StandInSender implements ConsoleCommandSender {
        Console() { super("CONSOLE", ""); }

        @Override
        public boolean hasPermission(String permission) { return true; }
    }

    /** A world whose blocks are air until the host sets them. */
    public static final class StandInWorld implements World {
        public final Map<String, Material> blocks = new ConcurrentHashMap<>();

        @Override
        public String getName() { return "world"; }

        /** The overworld floor of the server version given. */
        @Override
        public int getMinHeight() { return -64; }

        @Override
        public Block getBlockAt(int x, int y, int z) {
            return () -> blocks.getOrDefault(x + "," + y + "," + z, Material.AIR);
        }
    }
}
