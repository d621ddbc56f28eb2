package at.brirodex.joinme.listener;

import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

import static at.brirodex.joinme.JoinMe.PLUGIN;

public class QuitListener implements Listener {

    /**
     * remove the uuid of the player out of the map if the player leaves
     */
    @EventHandler
    public void onQuit(PlayerDisconnectEvent e) {
        // Ends both the player's cooldown and their open JoinMe, so after rejoining they can send
        // a new one at once.
        PLUGIN.getJoinMe().remove(e.getPlayer().getUniqueId().toString());
    }
}
