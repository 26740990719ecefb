// Stand-in for a Bukkit server (see README): it loads, enables and ticks the plug-in, with a console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import me.prinelor.api.LanguageAPI;
import me.prinelor.api.PluginLanguages;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class StandInServer implements Server, ServicesManager, BukkitScheduler {

    private final Queue<Task> tasks = new ConcurrentLinkedQueue<>();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private volatile long currentTick;
    private volatile boolean running = true;
    private JavaPlugin plugin;

    public StandInServer() {
        Bukkit.setServer(this);
    }

    /** Serves the folder args[0] (run) until the console says stop. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        server.enable(new File(args.length > 0 ? args[0] : "run"));
        Thread console = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines()
                    .forEach(line -> server.runTask(null, () -> server.command(line.trim().split("\\s+"))));
            server.runTask(null, () -> server.running = false);
        });
        console.setDaemon(true);
        console.start();
        while (server.running) {
            server.tick();
            Thread.sleep(50);
        }
        server.disable();
    }

    /** Reads plugin.yml as a server does, then creates and enables its main class. */
    public JavaPlugin enable(File folder) throws Exception {
        YamlConfiguration yml = new YamlConfiguration();
        yml.loadFromString(new String(getClass().getResourceAsStream("/plugin.yml").readAllBytes()));
        plugin = (JavaPlugin) Class.forName(yml.getString("main", null)).getConstructor().newInstance();
        plugin.init(this, new PluginDescriptionFile(yml.getString("version", null)),
                new File(folder, "plugins/" + yml.getString("name", null)));
        plugin.onEnable();
        return plugin;
    }

    /**
     * Clears every service but cancels no tasks, unlike Bukkit, which on disabling a plug-in
     * unregisters just its services and cancels its scheduled tasks.
     */
    public void disable() {
        plugin.onDisable();
        services.clear();
    }

    /** Runs the due tasks on this, the main thread. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        currentTick++;
        for (Task task : tasks) {
            if (task.next <= currentTick && (task.period > 0 || tasks.remove(task))) {
                task.next += task.period;
                due.add(task);
            }
        }
        due.forEach(task -> task.runnable.run());
    }

    private void command(String[] words) {
        try {
            switch (words[0] + " " + words.length) {
                case "stop 1" -> running = false;
                case "setlang 3" -> load(LanguageAPI.class).setLanguage(UUID.fromString(words[1]), words[2]);
                case "lang 2" -> System.out.println(PluginLanguages.get(plugin, UUID.fromString(words[1])));
                case "supported 2" -> System.out.println(PluginLanguages.isSupported(plugin, words[1]));
                case "message 4" -> System.out.println(
                        PluginLanguages.message(plugin, UUID.fromString(words[1]), words[2], words[3]));
                default -> throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException exception) {
            System.out.println("usage: setlang <uuid> <language> | lang <uuid> | supported <pluginId>"
                    + " | message <uuid> <pluginId> <key> | stop");
        }
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    /**
     * Keeps one provider per service, the last registered, and ignores owner and priority; Bukkit
     * keeps all of them and load returns the one of highest priority.
     */
    @Override
    public <T> void register(Class<T> service, T provider, Plugin owner, ServicePriority priority) {
        services.put(service, provider);
    }

    @Override
    public <T> T load(Class<T> service) {
        return service.cast(services.get(service));
    }

    /**
     * The owner is ignored, so null is accepted, unlike Bukkit, which rejects a null plug-in.
     */
    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) {
        return new Task(task, 1, 0);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin owner, Runnable task) {
        return runTaskTimerAsynchronously(owner, task, 1, 0);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin owner, Runnable task, long delay, long period) {
        // Each run starts a fresh thread, where Bukkit uses a shared pool of async workers.
        return new Task(() -> new Thread(task).start(), delay, period);
    }

    private final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.period = period;
            next = currentTick + delay;
            tasks.add(this);
        }

        @Override
        public void cancel() {
            tasks.remove(this);
        }
    }
}
