/*
 * Stand-in for the BungeeCord proxy, which no registry serves: it does the host's part for JoinMe and no more.
 * The API's own PluginManager loads the plug-in's jar from plugins/, dispatches the commands and calls the events.
 * Players, their servers and the console are java.lang.reflect.Proxy objects that answer only what is called.
 * Lines read from standard input: "connect NAME SERVER [PERMISSION...]" (a player comes online or moves),
 * "NAME /COMMAND [ARGS]" or "console /COMMAND [ARGS]", "quit NAME", "stop".
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

    private static final Logger LOGGER = Logger.getLogger("Proxy");

    final PluginManager pluginManager = new PluginManager(this);

    final Sender console = new Sender("console", CommandSender.class);

    final Map<String, Sender> players = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        final StandInProxy proxy = start(new File(args[0]));
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                proxy.handle(line);
            } catch (RuntimeException e) {
                System.out.println("Cannot do: " + line);
            }
        }
        proxy.stop();
    }

    /**
     * copies the plug-in's jar into plugins/, then loads and enables it
     */
    static StandInProxy start(File jar) throws IOException {
        final StandInProxy proxy = new StandInProxy();
        setInstance(proxy);
        proxy.getPluginsFolder().mkdirs();
        Files.copy(jar.toPath(), new File(proxy.getPluginsFolder(), jar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();
        return proxy;
    }

    void handle(String line) {
        final String[] words = line.split(" ");
        if (words[0].equals("connect")) {
            final Sender player = players.computeIfAbsent(words[1], name -> new Sender(name, ProxiedPlayer.class));
            player.server = words[2];
            player.permissions = new HashSet<>(Arrays.asList(words).subList(3, words.length));
        } else if (words[0].equals("quit")) {
            pluginManager.callEvent(new PlayerDisconnectEvent((ProxiedPlayer) players.get(words[1]).self));
            players.remove(words[1]);
        } else {
            if (!pluginManager.dispatchCommand((CommandSender) sender(words[0]).self, line.substring(words[0].length() + 2))) {
                System.out.println("Unknown command: " + line);
            }
        }
    }

    Sender sender(String name) {
        return name.equals("console") ? console : players.get(name);
    }

    /**
     * a player or the console: prints and keeps what it is sent
     */
    static class Sender implements InvocationHandler {

        final String name;

        final UUID uuid;

        final Object self;

        final List<String> received = new ArrayList<>();

        Set<String> permissions = new HashSet<>();

        String server;

        Sender(String name, Class<?> type) {
            this.name = name;
            this.uuid = UUID.nameUUIDFromBytes(name.getBytes());
            this.self = answer(type, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                case "getName":
                case "getDisplayName":
                case "toString":
                    return name;
                case "getUniqueId":
                    return uuid;
                case "hasPermission":
                    return permissions.contains(args[0]);
                case "getServer":
                    return server == null ? null : answer(Server.class, "getInfo", answer(ServerInfo.class, "getName", server));
                case "connect":
                    // Moves the player at once, within the call. BungeeCord's
                    // ProxiedPlayer.connect starts an asynchronous connection, and the player's
                    // server changes only once that succeeds.
                    server = ((ServerInfo) args[0]).getName();
                    System.out.println(name + " moves to " + server);
                    return null;
                case "sendMessage":
                    final BaseComponent[] message = args[0] instanceof BaseComponent
                            ? new BaseComponent[]{(BaseComponent) args[0]} : (BaseComponent[]) args[0];
                    String text = BaseComponent.toLegacyText(message);
                    if (message.length > 0 && message[0].getClickEvent() != null) {
                        text += "   [click: " + message[0].getClickEvent().getValue() + "]";
                    }
                    received.add(text);
                    System.out.println("[" + name + "] " + text);
                    return null;
                case "hashCode":
                    return uuid.hashCode();
                case "equals":
                    return proxy == args[0];
            }
            throw new UnsupportedOperationException(method.getName());
        }
    }

    static <T> T answer(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    /**
     * an object of the type whose one called method gives the value
     */
    static <T> T answer(Class<T> type, String method, Object value) {
        return answer(type, (proxy, called, args) -> {
            if (called.getName().equals(method)) return value;
            throw new UnsupportedOperationException(called.getName());
        });
    }

    private static <T> T unsupported() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return players.values().stream().map(player -> (ProxiedPlayer) player.self).collect(Collectors.toList());
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        return getPlayers().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    @Override
    public CommandSender getConsole() {
        return (CommandSender) console.self;
    }

    @Override
    public Logger getLogger() {
        return LOGGER;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public File getPluginsFolder() {
        return new File("plugins");
    }

    @Override
    public Collection<String> getDisabledCommands() {
        // Always empty, unlike BungeeCord, which returns the disabled commands from its config.
        return new HashSet<>();
    }

    @Override
    public ProxyConfig getConfig() {
        // Answers only isLogCommands, with false, and throws for every other ProxyConfig method,
        // where BungeeCord returns its loaded config.
        return answer(ProxyConfig.class, "isLogCommands", false);
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // Returns the key itself and ignores args, unlike BungeeCord, which formats the translated
        // text from its message bundle.
        return name;
    }

    @Override
    public void stop() {
        // Only calls onDisable on each plug-in. BungeeCord's stop also disconnects players and
        // closes its listeners.
        for (Plugin plugin : pluginManager.getPlugins()) {
            plugin.onDisable();
        }
    }

    // what neither JoinMe nor the PluginManager calls

    @Override
    public String getName() { return unsupported(); }

    @Override
    public String getVersion() { return unsupported(); }

    @Override
    public ProxiedPlayer getPlayer(String name) { return unsupported(); }

    @Override
    public Map<String, ServerInfo> getServers() { return unsupported(); }

    @Override
    public ServerInfo getServerInfo(String name) { return unsupported(); }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() { return unsupported(); }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) { unsupported(); }

    @Override
    public ReconnectHandler getReconnectHandler() { return unsupported(); }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) { unsupported(); }

    @Override
    public void stop(String reason) { unsupported(); }

    @Override
    public void registerChannel(String channel) { unsupported(); }

    @Override
    public void unregisterChannel(String channel) { unsupported(); }

    @Override
    public Collection<String> getChannels() { return unsupported(); }

    @Override
    public String getGameVersion() { return unsupported(); }

    @Override
    public int getProtocolVersion() { return unsupported(); }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return unsupported(); }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return unsupported(); }

    @Override
    public TaskScheduler getScheduler() { return unsupported(); }

    @Override
    public int getOnlineCount() { return unsupported(); }

    @Override
    public void broadcast(String message) { unsupported(); }

    @Override
    public void broadcast(BaseComponent... message) { unsupported(); }

    @Override
    public void broadcast(BaseComponent message) { unsupported(); }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) { return unsupported(); }

    @Override
    public Title createTitle() { return unsupported(); }

    @Override
    public Unsafe unsafe() { return unsupported(); }
}
