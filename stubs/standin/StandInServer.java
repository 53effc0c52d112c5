// Stand-in for a Bukkit server and Mojang's profile service (see README.md).
package standin;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.*;

import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.sun.net.httpserver.HttpServer;

public class StandInServer implements Server, PluginManager, ConsoleCommandSender {
    private final Map<String, UUID> accounts = Collections.synchronizedMap(new HashMap<>());
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final HttpServer profiles = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    private final Map<String, Map<String, String>> declared;
    private final PrintStream out;

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        Scanner console = new Scanner(System.in);
        for (String line; console.hasNextLine() && !(line = console.nextLine()).equals("stop"); ) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                System.out.println(e);
            }
        }
        server.profiles.stop(0);
    }

    public StandInServer(File folder, PrintStream out) throws Exception {
        this.out = out;
        profiles.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            UUID id = accounts.get(name);
            byte[] body = ("{\"id\":\"" + String.valueOf(id).replace("-", "") + "\",\"name\":\"" + name + "\"}").getBytes();
            exchange.sendResponseHeaders(id == null ? 204 : 200, id == null ? -1 : body.length);
            exchange.getResponseBody().write(id == null ? new byte[0] : body);
            exchange.close();
        });
        profiles.start();
        System.setProperty("overseer.profiles", "http://127.0.0.1:" + profiles.getAddress().getPort() + "/");
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        declared = (Map<String, Map<String, String>>) description.get("commands");
        for (String name : declared.keySet()) {
            commands.put(name, new PluginCommand(name));
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")), commands);
        plugin.onEnable();
    }

    // Runs one console line other than stop.
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join":
                List<String> permissions = Arrays.asList(words).subList(2, words.length);
                Player player = new Player() {
                    @Override
                    public String getName() {
                        return words[1];
                    }

                    @Override
                    public String getDisplayName() {
                        return words[1];
                    }

                    @Override
                    public void sendMessage(String message) {
                        out.println("[to " + words[1] + "] " + message);
                    }

                    @Override
                    public boolean hasPermission(String permission) {
                        return permissions.contains(permission);
                    }
                };
                online.put(accounts.computeIfAbsent(words[1], name -> UUID.randomUUID()), player);
                callEvent(new PlayerJoinEvent(player));
                break;
            case "quit":
                // The player leaves the online map before the quit event fires, so handlers cannot
                // find them through getPlayer; Bukkit still lists a quitting player during the
                // event.
                callEvent(new PlayerQuitEvent(online.remove(accounts.get(words[1]))));
                break;
            case "kick":
                // Only a kick event fires; in Bukkit a kicked player also triggers a quit event.
                callEvent(new PlayerKickEvent(online.remove(accounts.get(words[1]))));
                break;
            case "as":
                dispatch(online.get(accounts.get(words[1])), Arrays.copyOfRange(words, 2, words.length));
                break;
            default:
                dispatch(this, words);
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].replaceFirst("^/", "");
        // Exact-case lookup with no aliases, unlike Bukkit's command map.
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length))) {
            // Sent exactly as declared; Bukkit replaces <command> in the usage with the label.
            sender.sendMessage(declared.get(label).get("usage"));
        }
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored, so null works; Bukkit requires an enabled plugin.
        listeners.add(listener);
    }

    @Override
    public void callEvent(Event event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        // A handler's exception propagates from here; Bukkit logs it and goes on
                        // to the other handlers.
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
        }
    }

    @Override
    public void sendMessage(String message) {
        out.println(message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
