// Stand-in for a Bukkit server, not a real one: loads plugins by their plugin.yml, fires events,
// runs commands, counts ticks and takes the console's lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {
    // every line printed, for tests to read
    public final StringBuilder log = new StringBuilder();
    private final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    private void print(String line) {
        System.out.println(line);
        log.append(line).append('\n');
    }

    // Run in a server folder: enables plugins/*.jar, then takes console lines until "stop" or the end
    // of input, ticking 20 times a second.
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) server.loadPlugin(jar);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long next = System.currentTimeMillis();
        for (String line; !"stop".equals(line = lines.poll(Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS));) {
            try {
                if (line != null) server.console(line);
                else {
                    server.tick();
                    next += 50;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        while (!server.tasks.isEmpty()) server.tick();
        server.plugins.forEach(plugin -> plugin.setEnabled(false));
    }

    // a plugin jar, or a classes folder in tests
    public void loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(stream);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + description.getName() + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), logger);
        description.getCommands().forEach((name, values) ->
            commands.put(name.toLowerCase(), new PluginCommand(String.valueOf(values.getOrDefault("usage", "")))));
        plugins.add(plugin);
        plugin.setEnabled(true);
    }

    public void console(String line) throws Exception {
        String[] words = line.split(" "), parts = line.split(" ", 3);
        String rest = parts.length == 3 ? parts[2] : "";
        switch (words[0]) {
            case "login" -> login(words[1], Arrays.copyOfRange(words, 2, words.length));
            case "as" -> players.get(words[1]).performCommand(rest);
            case "tab" -> {
                CommandSender sender = words[1].equals("console") ? this : players.get(words[1]);
                String[] typed = rest.split(" ", -1);
                PluginCommand command = getPluginCommand(typed[0]);
                List<String> suggestions = command == null ? List.of() : command.tabComplete(sender, typed[0], Arrays.copyOfRange(typed, 1, typed.length));
                print("Suggestions: " + String.join(", ", suggestions));
            }
            default -> dispatchCommand(this, line);
        }
    }

    private void login(String name, String... permissions) throws Exception {
        OnlinePlayer player = new OnlinePlayer(name, List.of(permissions));
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            print(name + " was disconnected: " + login.getKickMessage());
            return;
        }
        players.put(name, player);
        print(name + " joined the game");
        callEvent(new PlayerJoinEvent(player));
    }

    private void callEvent(Object event) throws Exception {
        for (Map.Entry<Listener, Method> handler : handlers) {
            // Handlers run in registration order for any event their parameter type accepts, with
            // no priorities, unlike Bukkit, which orders them by EventPriority.
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) handler.getValue().invoke(handler.getKey(), event);
        }
    }

    public void tick() {
        List<Task> due;
        synchronized (tasks) {
            currentTick++;
            due = tasks.stream().filter(task -> task.due() <= currentTick).toList();
            tasks.removeAll(due);
        }
        due.forEach(task -> task.runnable().run());
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found and the plugin argument is ignored, while Bukkit also
        // registers non-public handler methods and throws if the plugin is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) handlers.add(Map.entry(listener, method));
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable runnable) {
        return runTaskLater(plugin, runnable, 0);
    }

    /**
     * The plugin argument is ignored here, while Bukkit refuses to schedule a task for a disabled
     * plugin.
     */
    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        synchronized (tasks) {
            Task task = new Task(currentTick + Math.max(1, delay), runnable);
            tasks.add(task);
            return task;
        }
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        print(sender.getName() + " issued server command: /" + commandLine);
        String[] words = commandLine.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public String getName() {
        return "CONSOLE";
    }

    public boolean hasPermission(String name) {
        return true;
    }

    public void sendMessage(String message) {
        print(message);
    }

    private record Task(long due, Runnable runnable) implements BukkitTask {
    }

    private class OnlinePlayer implements Player {
        private final String name;
        private final List<String> permissions;

        OnlinePlayer(String name, List<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return name;
        }

        public boolean hasPermission(String permission) {
            // A player has exactly the listed permission nodes, with no operators and no
            // permission defaults or children from plugin.yml, unlike Bukkit.
            return permissions.contains(permission);
        }

        public void sendMessage(String message) {
            print("[" + name + "] " + message);
        }

        public boolean performCommand(String command) {
            return dispatchCommand(this, command);
        }
    }
}
