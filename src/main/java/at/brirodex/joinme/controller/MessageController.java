/*
 * Loads message texts from a YAML file and writes defaults for every MessageEnum entry when the
 * prefix key is missing. It then caches each value that is present, with '&' colour codes
 * translated, in a map keyed by the enum's path. The constructor order matters: file, then the
 * configuration read from it, then defaults, then reading, then the prefix lookup from the cache.
 */
package at.brirodex.joinme.controller;

import at.brirodex.joinme.enums.MessageEnum;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import static at.brirodex.joinme.JoinMe.PLUGIN;

public class MessageController {

    private final File file;

    private final Configuration cfg;

    private final HashMap<String, String> messages;

    private final String prefix;

    public MessageController() {
        // Must be assigned before getConfiguration runs, since that method reads this field.
        this.file = getFile();

        this.cfg = getConfiguration();

        this.messages = new HashMap<>();

        setDefaultFile();

        readMessages();

        prefix = messages.get(MessageEnum.PREFIX.getPath());
    }

    public File getFile() {
        final File file = new File("plugins//JoinMe//messages.yml");

        // An empty file is created so the following load has something to read, and setDefaultFile
        // then fills it.
        if (!file.exists()) {
            if (!PLUGIN.getPlugin().getDataFolder().exists()) {
                // mkdir creates only one directory level, and its result is ignored.
                PLUGIN.getPlugin().getDataFolder().mkdir();
            }

            try {
                file.createNewFile();
            } catch (IOException e) {
                // On failure, only the stack trace is printed and the File is still returned.
                e.printStackTrace();
            }
        }

        return file;
    }

    private Configuration getConfiguration() {
        try {
            return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only when loading fails, leaving cfg null.
        return null;
    }

    private void setDefaultFile() {
        // The prefix key acts as the marker of an initialised file. If it is present, nothing is
        // written, even when other keys are missing.
        if (cfg.get(MessageEnum.PREFIX.getPath()) != null) return;

        for (MessageEnum messageEnum : MessageEnum.values()) {
            // When reached, every key is set to its default, replacing any other values already in
            // the file.
            cfg.set(messageEnum.getPath(), messageEnum.getStandardMessage());
        }

        try {
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(cfg, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void readMessages() {
        for (MessageEnum messageEnum : MessageEnum.values()) {
            // Keys without a value are skipped, so MessageUtil.getMessage returns its error text
            // for them.
            if (cfg.get(messageEnum.getPath()) == null) continue;

            // For example, "&dJoinMe" becomes "§dJoinMe".
            messages.put(messageEnum.getPath(), ChatColor.translateAlternateColorCodes('&', cfg.getString(messageEnum.getPath())));
        }
    }

    public Configuration getCfg() {
        return cfg;
    }

    public HashMap<String, String> getMessages() {
        return messages;
    }

    public String getPrefix() {
        return prefix;
    }
}
