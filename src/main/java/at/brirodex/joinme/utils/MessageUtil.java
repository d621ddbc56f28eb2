package at.brirodex.joinme.utils;

import at.brirodex.joinme.enums.MessageEnum;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import static at.brirodex.joinme.JoinMe.PLUGIN;

public final class MessageUtil {

    /**
     * Read once at class initialisation. The MessageController must exist before this class is
     * first used, and later prefix changes are not picked up.
     */
    public static String PREFIX = PLUGIN.getMessageController().getPrefix();

    private MessageUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * get message out of path
     *
     * @param messageEnum the requested message
     * @return message of the config
     */
    public static String getMessage(final MessageEnum messageEnum) {
        final String message = PLUGIN.getMessageController().getMessages().get(messageEnum.getPath());

        // A path missing from the config yields this fixed text rather than null.
        if (message == null) {
            return "§cERROR, please contact an Admin!";
        }

        // replaces {PREFIX} with prefix of the message config
        return message.replace("{PREFIX}", PREFIX);
    }

    /**
     * sends a message to the console
     *
     * @param message the completed message
     */
    public static void sendConsoleMessage(final String message) {
        // Console lines also start with the configured prefix.
        PLUGIN.getPlugin().getProxy().getConsole().sendMessage(TextComponent.fromLegacyText(PREFIX + message));
    }

    /**
     * send message to the player
     *
     * @param p       the player to send the message to
     * @param message the completed message
     */
    public static void sendMessage(final ProxiedPlayer p, final String message) {
        p.sendMessage(TextComponent.fromLegacyText(message));
    }

    /**
     * send message to the sender
     *
     * @param p       the sender to send the message to
     * @param message the completed message
     */
    public static void sendMessage(final CommandSender p, final String message) {
        p.sendMessage(TextComponent.fromLegacyText(message));
    }
}
