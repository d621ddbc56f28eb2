import java.io.File;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * JoinMe's jar on the stand-in proxy, with the default messages; each test has players of its own
 */
class JoinMeIT {

    static final File MESSAGES = new File("plugins/JoinMe/messages.yml");

    static StandInProxy proxy;

    @BeforeAll
    static void start() throws Exception {
        // Deleted before start so the file checked in the enable test holds the default messages,
        // not edits left by another run.
        MESSAGES.delete();
        proxy = StandInProxy.start(new File(System.getProperty("jar")));
    }

    static void run(String... lines) {
        for (String line : lines) proxy.handle(line);
    }

    static List<String> received(String name) {
        return proxy.sender(name).received;
    }

    static String last(String name) {
        final List<String> received = received(name);
        // Gives an empty string when nothing was sent, so endsWith assertions fail instead of
        // throwing.
        return received.isEmpty() ? "" : received.get(received.size() - 1);
    }

    /**
     * a class of the plug-in, as its own class loader loaded it
     */
    static Class<?> pluginClass(String name) throws ClassNotFoundException {
        return proxy.pluginManager.getPlugin("JoinMe").getClass().getClassLoader().loadClass("at.brirodex.joinme." + name);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Long> joinMes() throws Exception {
        final Class<?> joinMe = pluginClass("JoinMe");
        // Calls getJoinMe on the JoinMe enum's first constant. The map, keyed by a sender's UUID
        // as text, is the plug-in's own, so a put changes what /join sees.
        return (Map<String, Long>) joinMe.getMethod("getJoinMe").invoke(joinMe.getEnumConstants()[0]);
    }

    @Test
    void enablesWithDefaultMessagesAndCommands() throws Exception {
        assertTrue(received("console").get(1).endsWith("§aJoinMe        §7=="));
        final Configuration cfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(MESSAGES);
        final Class<?> messageEnum = pluginClass("enums.MessageEnum");
        // Exactly ten keys, and each MessageEnum constant's standard text must sit under its path.
        assertEquals(10, cfg.getKeys().size());
        for (Object message : messageEnum.getEnumConstants()) {
            final String path = (String) messageEnum.getMethod("getPath").invoke(message);
            assertEquals(messageEnum.getMethod("getStandardMessage").invoke(message), cfg.getString(path), path);
        }

        run("console /joinme");
        assertEquals("§dJoinMe §5§o■§7 §cFor this you have to be a player!", last("console"));
        run("console /join");
        // Two matching lines show that /join, like /joinme, answers the console with the
        // player-only message.
        assertEquals(2, received("console").stream().filter(line -> line.endsWith("to be a player!")).count());
    }

    @Test
    void joinmeReachesLobbyPlayersOnly() {
        run("connect Alice BedWars-1 joinme.use", "connect Kim Lobby-4", "connect Bob Lobby-1", "connect Carol Lobby-2",
                "connect Dave SkyWars-1");
        proxy.players.get("Kim").server = null; // still logging in or switching servers
        run("Alice /joinme");

        final String click = "[click: /join " + proxy.players.get("Alice").uuid + " BedWars-1]";
        for (String lobbyPlayer : new String[]{"Bob", "Carol"}) {
            assertEquals(5, received(lobbyPlayer).size());
            assertTrue(received(lobbyPlayer).stream().allMatch(line -> line.endsWith(click)));
            assertTrue(received(lobbyPlayer).get(2).contains("§eAlice §7is playing on §eBedWars-1§7!"));
        }
        assertTrue(received("Dave").isEmpty());
        assertEquals(1, received("Alice").size());
        assertTrue(last("Alice").endsWith("§aYour JoinMe was successfully sent to all lobby servers!"));
    }

    @Test
    void joinConnectsToTheSendersServer() {
        run("connect Erin SkyWars-2 joinme.use", "connect Frank Lobby-3", "Erin /joinme");

        final String line = last("Frank");
        // Cutting from "/join" to one before the end drops the closing "]" of the click marker,
        // leaving "/join UUID SkyWars-2" for Frank to run.
        run("Frank " + line.substring(line.indexOf("/join"), line.length() - 1));
        assertEquals("SkyWars-2", proxy.players.get("Frank").server);
        assertTrue(last("Frank").endsWith("You will be connected to §aSkyWars-2"));
    }

    @Test
    void quitRemovesTheJoinMe() {
        run("connect Gina BedWars-2 joinme.use", "Gina /joinme", "quit Gina", "connect Gina BedWars-2 joinme.use", "Gina /joinme");
        // Success, rather than the five-minute wait, shows that the quit removed Gina's JoinMe.
        assertTrue(last("Gina").endsWith("successfully sent to all lobby servers!"));
    }

    @Test
    void joinmeRefuses() {
        // Each connect replaces Hank's server and whole permission set, so the refusals come in
        // turn: no permission, an extra argument, a lobby server, and a second send within the
        // wait.
        run("connect Hank BedWars-3", "Hank /joinme");
        assertTrue(last("Hank").endsWith("§cYou do not have permission for this!"));

        run("connect Hank BedWars-3 joinme.use", "Hank /joinme now");
        assertTrue(last("Hank").endsWith("Please use §eJoinme§7!"));

        run("connect Hank Lobby-1 joinme.use", "Hank /joinme");
        assertTrue(last("Hank").endsWith("§cYou can't send a JoinMe in the lobby!"));

        run("connect Hank BedWars-3 joinme.use", "Hank /joinme", "Hank /joinme");
        assertTrue(last("Hank").endsWith("§cYou have to wait 5 minutes until you can send a JoinMe again!"));
    }

    @Test
    void joinRefuses() throws Exception {
        run("connect Ivy BedWars-4 joinme.use", "connect Jack Lobby-1", "Ivy /joinme");
        final String uuid = proxy.players.get("Ivy").uuid.toString();
        final String notValid = "§cThis JoinMe is no longer valid!";

        run("Jack /join " + proxy.players.get("Jack").uuid + " BedWars-4");
        assertTrue(last("Jack").endsWith(notValid));

        final int before = received("Jack").size();
        // One argument or three get no reply at all, so Jack's line count is unchanged.
        run("Jack /join " + uuid, "Jack /join " + uuid + " BedWars-4 now");
        assertEquals(before, received("Jack").size());

        run("connect Ivy BedWars-5 joinme.use", "Jack /join " + uuid + " BedWars-4");
        assertTrue(last("Jack").endsWith(notValid));

        // A stored time one millisecond in the past is treated as expired: the /join is refused,
        // the entry removed, and Jack stays on Lobby-1.
        joinMes().put(uuid, System.currentTimeMillis() - 1);
        run("Jack /join " + uuid + " BedWars-5");
        assertTrue(last("Jack").endsWith(notValid));
        assertFalse(joinMes().containsKey(uuid));
        assertEquals("Lobby-1", proxy.players.get("Jack").server);
    }
}
