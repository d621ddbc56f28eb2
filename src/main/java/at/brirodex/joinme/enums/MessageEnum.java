/*
 * Lists every configurable message with its YAML key and default text; MessageController writes
 * these defaults and reads the keys back. Defaults use '&' colour codes and the placeholders
 * {PREFIX}, {COMMAND} and {SERVER}, which the callers replace.
 */
package at.brirodex.joinme.enums;

public enum MessageEnum {

    /**
     * Its key also marks whether defaults were written, and its value replaces {PREFIX} in the
     * other messages.
     */
    PREFIX("joinme-prefix", "&dJoinMe &5&o■&7"),

    NOPERMISSION("no-permission", "{PREFIX} &cYou do not have permission for this!"),

    NOTONLINE("not-online", "{PREFIX} &cThis player is not online!"),

    NOPLAYER("no-player", "{PREFIX} &cFor this you have to be a player!"),

    USE("command-usage", "{PREFIX} Please use &e{COMMAND}&7!"),

    NOTVALID("not-valid", "{PREFIX} &cThis JoinMe is no longer valid!"),

    CONNECTED("connect-to-server", "{PREFIX} You will be connected to &a{SERVER}"),

    CANTSENDINLOBBY("cant-send-in-lobbys", "{PREFIX} &cYou can't send a JoinMe in the lobby!"),

    /**
     * The five minutes in the text match the 5 * 60 * 1000 ms cooldown stored by the joinme
     * command.
     */
    WAIT("you-have-to-wait", "{PREFIX} &cYou have to wait 5 minutes until you can send a JoinMe again!"),

    SUCCESS("joinme-successfully-sent", "{PREFIX} &aYour JoinMe was successfully sent to all lobby servers!");

    private final String path;

    private final String standardMessage;

    MessageEnum(String path, String standardMessage) {
        this.path = path;
        this.standardMessage = standardMessage;
    }

    public String getPath() {
        return path;
    }

    public String getStandardMessage() {
        return standardMessage;
    }
}
