package at.brirodex.joinme.commands;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import static at.brirodex.joinme.JoinMe.PLUGIN;
import static at.brirodex.joinme.enums.MessageEnum.CANTSENDINLOBBY;
import static at.brirodex.joinme.enums.MessageEnum.NOPERMISSION;
import static at.brirodex.joinme.enums.MessageEnum.NOPLAYER;
import static at.brirodex.joinme.enums.MessageEnum.SUCCESS;
import static at.brirodex.joinme.enums.MessageEnum.USE;
import static at.brirodex.joinme.enums.MessageEnum.WAIT;
import static at.brirodex.joinme.utils.MessageUtil.PREFIX;
import static at.brirodex.joinme.utils.MessageUtil.getMessage;
import static at.brirodex.joinme.utils.MessageUtil.sendMessage;

/**
 * /joinme sends a clickable notice to every player on a lobby server. One JoinMe per player every
 * five minutes.
 */
public class JoinmeCommand extends Command {

    public JoinmeCommand(final String name) {
        super(name);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // check if sender is no proxy player
        if (!(sender instanceof ProxiedPlayer)) {
            sendMessage(sender, getMessage(NOPLAYER));
            return;
        }

        ProxiedPlayer p = (ProxiedPlayer) sender;

        // check if player has no perm
        if (!p.hasPermission("joinme.use")) {
            sendMessage(p, getMessage(NOPERMISSION));
            return;
        }

        // command must be /joinme - no arguments
        if (args.length != 0) {
            sendMessage(p, getMessage(USE).replace("{COMMAND}", "Joinme"));
            return;
        }

        // check if player is on lobby
        final String server = p.getServer().getInfo().getName();
        if (server.contains("Lobby")) {
            sendMessage(p, getMessage(CANTSENDINLOBBY));
            return;
        }

        // check if player has already an joinme
        final String uuid = p.getUniqueId().toString();
        // An expired entry does not block; it is overwritten when the new JoinMe is stored at the
        // end.
        if (PLUGIN.getJoinMe().containsKey(uuid)) {
            final long time = PLUGIN.getJoinMe().get(uuid);

            if (time > System.currentTimeMillis()) {
                sendMessage(p, getMessage(WAIT));
                return;
            }
        }

        // goes through every online player
        for (ProxiedPlayer all : ProxyServer.getInstance().getPlayers()) {
            // if he is on a lobby-server
            if (all.getServer() == null || !all.getServer().getInfo().getName().contains("Lobby")) continue;

            // ClickEvent with the /join uuid server command
            final ClickEvent click = new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/join " + uuid + " " + server);

            // TextComponents are like the messages that are building the JoinMe Message
            final TextComponent top = new TextComponent(PREFIX + "§7▀▀▀▀▀▀▀▀▀▀▀▀▀▀▀▀▀▀▀");
            top.setClickEvent(click);
            // The blank lines carry the click too, so the whole five-line block is clickable.
            final TextComponent middle = new TextComponent(" ");
            middle.setClickEvent(click);
            final TextComponent message = new TextComponent(PREFIX + "§e" + p.getDisplayName() + " §7is playing on §e" + server + "§7!");
            message.setClickEvent(click);

            // everything will be sent as message
            all.sendMessage(top);
            all.sendMessage(middle);
            all.sendMessage(message);
            all.sendMessage(middle);
            all.sendMessage(top);
        }

        // send message to sender of the command
        sendMessage(p, getMessage(SUCCESS));

        // put sender (uuid) in map + waiting time
        PLUGIN.getJoinMe().put(uuid, System.currentTimeMillis() + 5 * 60 * 1000);
    }
}
