// Stand-in for a Minecraft server of the Bukkit 1.8 generation: it loads one plugin jar, plays
// the players' actions that the console types, and prints what the plugin shows them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager {

    // The server folder; the plugin's data folder is plugins/<name> below it
    private final File folder;
    // Where everything the server shows is printed
    private final PrintStream out;
    // The threads that ran before the plugin was loaded; settle waits for the others only
    private final Set<Thread> ownThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
    // Each registered listener with one of its @EventHandler methods, in registration order
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    // The loaded plugin's plugin.yml
    private Map<String, Object> description;
    private JavaPlugin plugin;

    // The console, which only prints the commands that the plugin hands it
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** Starts a server in the folder that prints to out, and makes it the one Bukkit hands on to. */
    public ConsoleServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /**
     * Loads the plugin jar named by the first argument, then plays each line of standard input
     * until stop or the end of the input, and disables the plugin.
     */
    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("."), new PrintStream(System.out, true, "UTF-8"));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ConsoleServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.run(line);
        }
        server.stop();
        // As a server does, exit even if a plugin left a thread running
        System.exit(0);
    }

    /**
     * Reads plugin.yml through the loader, creates the main class, gives it its data folder and
     * logger, and enables it.
     */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + name), logger);
        plugin.onEnable();
        settle();
        return plugin;
    }

    /** Disables the plugin. */
    public void stop() {
        plugin.onDisable();
    }

    /** Plays one typed line; a line that can't be read gets a one-line error. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        try {
            switch (words[0]) {
                case "join":
                    join(words[1]);
                    break;
                case "cmd":
                    command(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
                    break;
                case "console":
                    command(console, words[1], Arrays.copyOfRange(words, 2, words.length));
                    break;
                case "perm":
                    if (!words[3].matches("true|false")) {
                        throw new IllegalArgumentException("true or false, not " + words[3]);
                    }
                    permit(words[1], words[2], Boolean.parseBoolean(words[3]));
                    break;
                case "click":
                    click(words[1], Integer.parseInt(words[2]));
                    break;
                case "place":
                    Material placed = Material.valueOf(words[2]);
                    callEvent(new BlockPlaceEvent(() -> placed, player(words[1])));
                    break;
                case "break":
                    Material broken = Material.valueOf(words[2]);
                    callEvent(new BlockBreakEvent(() -> broken, player(words[1])));
                    break;
                case "kill":
                    Player killer = player(words[1]);
                    callEvent(new EntityDeathEvent(() -> killer, EntityType.valueOf(words[2])));
                    break;
                case "die":
                    callEvent(new EntityDeathEvent(() -> null, EntityType.valueOf(words[1])));
                    break;
                case "pickup":
                    ItemStack stack = new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3]), (short) 0);
                    callEvent(new PlayerPickupItemEvent(player(words[1]), () -> stack));
                    break;
                default:
                    throw new IllegalArgumentException("unknown action " + words[0]);
            }
        } catch (RuntimeException ex) {
            print("error: cannot play '" + line.trim() + "': " + ex);
        }
        settle();
    }

    /** @return the player of that name, who is online from the first call on */
    public Player player(String name) {
        return players.computeIfAbsent(name, StandInPlayer::new);
    }

    /** The player joins the server. */
    public void join(String name) {
        callEvent(new PlayerJoinEvent(player(name)));
    }

    /** The player types /label args; the label is a command of plugin.yml or one of its aliases. */
    public void command(String name, String label, String... args) {
        command(player(name), label, args);
    }

    /** The sender, a player or the console, runs /label args. */
    public void command(CommandSender sender, String label, String... args) {
        Map<?, ?> commands = (Map<?, ?>) description.get("commands");
        for (Map.Entry<?, ?> entry : commands.entrySet()) {
            Object aliases = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get("aliases") : null;
            List<?> names = aliases instanceof List ? (List<?>) aliases : Collections.singletonList(aliases);
            if (entry.getKey().toString().equalsIgnoreCase(label) || names.contains(label.toLowerCase())) {
                plugin.onCommand(sender, new Command(entry.getKey().toString()) { }, label, args);
                return;
            }
        }
        throw new IllegalArgumentException("unknown command " + label);
    }

    /** Gives the player the permission, or takes it away. */
    public void permit(String name, String node, boolean value) {
        ((StandInPlayer) player(name)).permissions.put(node, value);
    }

    /** The player clicks the slot of its open menu; @return whether the click was cancelled */
    public boolean click(String name, int slot) {
        Inventory menu = ((StandInPlayer) player(name)).menu;
        if (menu == null) {
            throw new IllegalStateException(name + " has no menu open");
        }
        InventoryClickEvent event = new InventoryClickEvent(player(name), menu, menu.getItem(slot));
        callEvent(event);
        print("[" + name + "'s click " + (event.isCancelled() ? "is cancelled]" : "is not cancelled]"));
        return event.isCancelled();
    }

    /** Prints the text with its colour codes stripped. */
    private synchronized void print(String text) {
        out.println(text.replaceAll("\u00A7.", ""));
    }

    /**
     * Waits, two seconds at most, until each thread that the plugin started is asleep until a
     * later run, as a Timer is between its runs, so that what it does comes before the next line.
     */
    private void settle() {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                busy |= !ownThreads.contains(thread) && thread.getState() != Thread.State.TIMED_WAITING;
            }
            if (!busy) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    /** Registers each public @EventHandler method of the listener that takes one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                handlers.add(new SimpleEntry<>(listener, method));
            }
        }
    }

    /** Calls each handler that takes the event's type; a handler's exception is printed. */
    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException ex) {
                    print("[SEVERE] Could not pass " + event.getClass().getSimpleName() + " to " + description.get("name") + ": " + ex.getCause());
                    ex.printStackTrace();
                }
            }
        }
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Prints the command line that the sender runs. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        print((sender == console ? "[console] " : "[command] ") + commandLine);
        return true;
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Menu(size, title);
    }

    /** A player who is online, whose UUID comes from the name as on an offline-mode server. */
    private class StandInPlayer implements Player {

        private final String name;
        private final UUID uniqueId;
        // The permissions set from the console; the others take plugin.yml's default
        private final Map<String, Boolean> permissions = new HashMap<>();
        // The menu the player has open, or null
        private Inventory menu;

        StandInPlayer(String name) {
            this.name = name;
            this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        public String getName() {
            return name;
        }

        public UUID getUniqueId() {
            return uniqueId;
        }

        public Location getLocation() {
            return new Location();
        }

        public Player getKiller() {
            return null;
        }

        public void sendMessage(String message) {
            print("[" + name + "] " + message);
        }

        /** @return the permission set from the console, else the default in plugin.yml (false for a node it doesn't declare) */
        public boolean hasPermission(String node) {
            if (permissions.containsKey(node)) {
                return permissions.get(node);
            }
            Object declared = description.get("permissions") instanceof Map ? ((Map<?, ?>) description.get("permissions")).get(node) : null;
            Object byDefault = declared instanceof Map ? ((Map<?, ?>) declared).get("default") : null;
            // Nobody is an operator here
            return "true".equals(String.valueOf(byDefault)) || "not op".equals(byDefault);
        }

        public void playSound(Location location, Sound sound, float volume, float pitch) {
            print("[" + name + " hears " + sound + "]");
        }

        /** Opens the menu and prints each filled slot: number, material, durability, name and lore. */
        public void openInventory(Inventory inventory) {
            menu = inventory;
            print("[" + name + " opens " + inventory.getTitle() + "]");
            ItemStack[] contents = inventory.getContents();
            for (int slot = 0; slot < contents.length; slot++) {
                if (contents[slot] != null) {
                    ItemStack item = contents[slot];
                    ItemMeta meta = item.getItemMeta();
                    print("  " + slot + " " + item.getType() + (item.getDurability() != 0 ? ":" + item.getDurability() : "")
                            + (meta.getDisplayName() != null ? " '" + meta.getDisplayName() + "'" : "")
                            + (meta.getLore() != null ? " " + meta.getLore() : ""));
                }
            }
        }
    }

    /** A menu of numbered slots that keeps a copy of each item set into it. */
    private static class Menu implements Inventory {

        private final ItemStack[] slots;
        private final String title;

        Menu(int size, String title) {
            this.slots = new ItemStack[size];
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public ItemStack getItem(int index) {
            return slots[index];
        }

        public void setItem(int index, ItemStack item) {
            slots[index] = item == null ? null : item.clone();
        }

        public ItemStack[] getContents() {
            return slots.clone();
        }

        public int firstEmpty() {
            for (int slot = 0; slot < slots.length; slot++) {
                if (slots[slot] == null) {
                    return slot;
                }
            }
            return -1;
        }

        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> left = new HashMap<>();
            for (int i = 0; i < items.length; i++) {
                int slot = firstEmpty();
                if (slot < 0) {
                    left.put(i, items[i]);
                } else {
                    setItem(slot, items[i]);
                }
            }
            return left;
        }
    }
}
