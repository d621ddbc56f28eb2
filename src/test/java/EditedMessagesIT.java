/*
 * Checks that a messages.yml written before the plug-in starts changes what a player is sent, and
 * that stopping prints the closing banner.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * a start of its own (own JVM) on a messages.yml edited before it, then the stop
 */
class EditedMessagesIT {

    @Test
    void editedMessagesAreShownThenStopBanner() throws Exception {
        final File messages = new File("plugins/JoinMe/messages.yml");
        messages.getParentFile().mkdirs();
        // Written before the proxy starts, so these values are in place when the plug-in is
        // enabled.
        Files.write(messages.toPath(), Arrays.asList("joinme-prefix: '&bMyServer'", "no-permission: '{PREFIX} &eNot for you'"),
                StandardCharsets.UTF_8);

        final StandInProxy proxy = StandInProxy.start(new File(System.getProperty("jar")));
        proxy.handle("connect Alice BedWars-1");
        proxy.handle("Alice /joinme");
        // Alice lacks joinme.use, so she gets the no-permission text: {PREFIX} becomes §bMyServer
        // and each & code shows as §.
        assertEquals("§bMyServer §eNot for you", proxy.players.get("Alice").received.get(0));

        proxy.stop();
        final List<String> console = proxy.console.received;
        assertTrue(console.get(console.size() - 2).endsWith("§cby Kovex       §7=="));
    }
}
