/*
 * Holds the plugin-wide state in a single enum constant: the proxy plugin instance, the message
 * controller and a map from player UUID strings to millisecond expiry times. The proxy calls load
 * first, then start, which builds the message controller before registering the commands and the
 * quit listener. Stop only prints a console banner.
 */
package at.brirodex.joinme;

import at.brirodex.joinme.commands.JoinCommand;
import at.brirodex.joinme.commands.JoinmeCommand;
import at.brirodex.joinme.controller.MessageController;
import at.brirodex.joinme.listener.QuitListener;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

import net.md_5.bungee.api.plugin.PluginManager;

import static at.brirodex.joinme.utils.MessageUtil.sendConsoleMessage;

public enum JoinMe {

    /**
     * The only instance; the other classes reach the shared state through a static import of it.
     */
    PLUGIN;

    private JoinMePlugin plugin;

    private MessageController messageController;

    /**
     * Keys are UUID strings of players who sent a JoinMe; values are the millisecond time when
     * that JoinMe stops being usable. The map is created in start, so it is null before that.
     */
    private Map<String, Long> joinMe;

    /**
     * Must run before start, because init and MessageController read the plugin through getPlugin.
     */
    public void load(@NonNull final JoinMePlugin plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // Created first because MessageUtil.PREFIX is read from this controller when MessageUtil
        // first loads, which happens at the first console message below.
        messageController = new MessageController();

        joinMe = new HashMap<>();

        init();

        sendConsoleMessage("§7=========================");
        sendConsoleMessage("§7==       §aJoinMe        §7==");
        sendConsoleMessage("§7==      §aby Kovex       §7==");
        sendConsoleMessage("§7=========================");
    }

    public void stop() {
        sendConsoleMessage("§7=========================");
        sendConsoleMessage("§7==       §cJoinMe        §7==");
        sendConsoleMessage("§7==      §cby Kovex       §7==");
        sendConsoleMessage("§7=========================");
    }

    public void init() {
        final PluginManager pluginManager = getPlugin().getProxy().getPluginManager();

        // commands provider
        pluginManager.registerCommand(getPlugin(), new JoinmeCommand("joinme"));
        pluginManager.registerCommand(getPlugin(), new JoinCommand("join"));

        // listeners provider
        pluginManager.registerListener(getPlugin(), new QuitListener());
    }

    public MessageController getMessageController() {
        return messageController;
    }

    /**
     * Returns the live map, so the commands and the quit listener change it directly.
     */
    public Map<String, Long> getJoinMe() {
        return joinMe;
    }

    public JoinMePlugin getPlugin() {
        return plugin;
    }
}
