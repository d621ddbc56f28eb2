/*
 * Proxy entry point that hands the load, enable and disable callbacks to the shared JoinMe.PLUGIN
 * state.
 */
package at.brirodex.joinme;

import net.md_5.bungee.api.plugin.Plugin;

public class JoinMePlugin extends Plugin {

    @Override
    public void onLoad() {
        JoinMe.PLUGIN.load(this);
    }

    @Override
    public void onEnable() {
        JoinMe.PLUGIN.start();
    }

    @Override
    public void onDisable() {
        JoinMe.PLUGIN.stop();
    }
}
