package at.brirodex.joinme.commands;

import java.util.UUID;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import static at.brirodex.joinme.JoinMe.PLUGIN;
import static at.brirodex.joinme.enums.MessageEnum.CONNECTED;
import static at.brirodex.joinme.enums.MessageEnum.NOPLAYER;
import static at.brirodex.joinme.enums.MessageEnum.NOTVALID;
import static at.brirodex.joinme.utils.MessageUtil.getMessage;
import static at.brirodex.joinme.utils.MessageUtil.sendMessage;

/**
 * Handles /join <uuid> <server>, the command run by clicking a JoinMe broadcast.
 */
public class JoinCommand extends Command {

    public JoinCommand(final String name) {
        super(name);
    }

    @Override
    public void execute(final CommandSender sender, String[] args) {
        // check if sender is no proxy player
        if (!(sender instanceof ProxiedPlayer)) {
            sendMessage(sender, getMessage(NOPLAYER));
            return;
        }

        // command must be /join UUID ServerName
        if (args.length != 2) return;

        final ProxiedPlayer player = (ProxiedPlayer) sender;

        // saving UUID and server in variables
        final String uuid = args[0];

        final String serverName = args[1];

        // check if uuid is in map > not valid
        if (!PLUGIN.getJoinMe().containsKey(uuid)) {
            sendMessage(player, getMessage(NOTVALID));
            return;
        }

        // check if the time has elapsed
        long time = PLUGIN.getJoinMe().get(uuid);

        // The stored value is the expiry time. Expired entries are removed here, on the first
        // click after expiry.
        if (time < System.currentTimeMillis()) {
            sendMessage(player, getMessage(NOTVALID));
            PLUGIN.getJoinMe().remove(uuid);
            return;
        }

        // the JoinMe only leads to the server its sender is playing on
        final ProxiedPlayer joinMeSender = PLUGIN.getPlugin().getProxy().getPlayer(UUID.fromString(uuid));

        // The server in the click must still be the sender's current server, so links from a
        // broadcast made before the sender switched servers are rejected.
        if (joinMeSender == null || joinMeSender.getServer() == null
                || !joinMeSender.getServer().getInfo().getName().equals(serverName)) {
            sendMessage(player, getMessage(NOTVALID));
            return;
        }

        // get server info of the JoinMe sender
        final ServerInfo serverInfo = joinMeSender.getServer().getInfo();

        // send message
        sendMessage(player, getMessage(CONNECTED).replace("{SERVER}", serverInfo.getName()));
        // command /join - everything good > do it
        player.connect(serverInfo);
    }
}
