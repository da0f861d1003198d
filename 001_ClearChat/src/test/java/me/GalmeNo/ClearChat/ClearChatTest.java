package me.GalmeNo.ClearChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TreeMap;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ClearChat 1.1 as the stand-in server loads it from target/classes, with its plugins in a temporary folder. */
public class ClearChatTest {

    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    private File config() {
        return new File(plugins.getRoot(), "ClearChat/config.txt");
    }

    private String start(String config) throws Exception {
        if (config != null) {
            config().getParentFile().mkdirs();
            Files.writeString(config().toPath(), config);
        }
        out.reset();
        // Loading and enabling run inside the constructor, so the startup log is already in out
        // here. The constructor also replaces the global "Minecraft" logger's handlers, so after a
        // second start only the newest stream gets log lines.
        server = new Server(plugins.getRoot(), new PrintStream(out, true, "UTF-8"), "target/classes");
        return out.toString(StandardCharsets.UTF_8);
    }

    private String type(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void enableWritesTheSixDefaultsOnceAndDisableLogs() throws Exception {
        assertTrue(start(null).contains("[ClearChat 1.1] Config file CREATED ok!"));
        Properties written = new Properties();
        written.load(new FileInputStream(config()));
        // The TreeMap sorts the keys, so the expected string does not depend on the order
        // Properties keeps them in.
        assertEquals("{action=kick, char-count=7, kick-message-broadcast=I was been kicked because I cannot write normally ;(, "
                + "kick-message-user=Can you write normally?, ops-protection=true, replace-message=I cannot write normally ;(}", new TreeMap<>(written).toString());
        assertTrue(type("stop").contains("[ClearChat 1.1] disabling..."));

        // A config that already exists, even with a single key, is left unchanged on the next
        // start.
        Files.writeString(config().toPath(), "char-count=3\n");
        start(null);
        assertEquals("char-count=3\n", Files.readString(config().toPath()));
    }

    @Test
    public void kickAboveCharCountSparesOpsWithProtection() throws Exception {
        start(null);
        // Seven characters equal char-count and pass. The eight-character line below is kicked,
        // and its chat line becomes the red broadcast text.
        assertEquals("<Bob> !!!!!!!\n", type("Bob: !!!!!!!"));
        String kicked = type("Bob: !!!!!!!!");
        assertTrue(kicked.contains("[Bob] kicked: Can you write normally?"));
        assertTrue(kicked.endsWith("<Bob> §cI was been kicked because I cannot write normally ;(\n"));
        // Sixteen letters are kicked as well, so letters count toward the limit, not only
        // punctuation.
        assertTrue(type("Cid: abcdefghijklmnop").contains("[Cid] kicked"));
        // Ann is made an op first. With ops-protection=true she is logged as spared, and her
        // message still goes out.
        assertTrue(type("op Ann", "Ann: !!!!!!!!").endsWith("not kicked (OP protection)\n[ClearChat 1.1] Message: !!!!!!!!\n<Ann> !!!!!!!!\n"));
    }

    @Test
    public void replaceSwapsTheMessageAndSparesNoOpWithoutProtection() throws Exception {
        start("ops-protection=false\nchar-count=2\naction=replace\nreplace-message=Nope\nkick-message-user=Bye\nkick-message-broadcast=Gone\n");
        String replaced = type("op Ann", "Ann: hi?!;");
        assertTrue(replaced.endsWith("<Ann> Nope\n"));
        assertFalse(replaced.contains("kicked"));
    }
}
