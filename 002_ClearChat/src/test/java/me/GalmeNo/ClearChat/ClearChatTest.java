package me.GalmeNo.ClearChat;

import static org.junit.Assert.assertEquals;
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

/** ClearChat 1.2 as the stand-in server loads it from target/classes, with its plugins in a temporary folder. */
public class ClearChatTest {

    /**
     * Holds all eight keys, with a limit of seven characters and kick as the action.
     */
    private static final String CONFIG = "ops-protection=true\nchar-count=7\naction=kick\nreplace-message=Nope\n"
            + "kick-message-user=Bye\nkick-message-broadcast=Gone\ndebug=false\nperms-use=true\n";
    /**
     * Each line is what Player.sendMessage prints for Ann: her name in brackets, then the yellow
     * text.
     */
    private static final String LIST = "[Ann] §eClearChat:\n[Ann] §eAvailable commands:\n[Ann] §e/ccreload\n[Ann] §e/ccversion\n";
    private static final String VERSION = "[Ann] §eClearchat\n[Ann] §eVersion 1.2\n[Ann] §eBy AuthorOne & AuthorTwo.\n";
    private static final String DENIED = "[Ann] §cYou don't have permission\n";

    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    private File config() {
        return new File(plugins.getRoot(), "ClearChat/config.txt");
    }

    /** Later lines of config override earlier ones. */
    private String start(String config, boolean permissionsEx) throws Exception {
        if (config != null) {
            config().getParentFile().mkdirs();
            Files.writeString(config().toPath(), config);
        }
        out.reset();
        // The server handles its arguments in order, so --pex enables PermissionsEx, with a new
        // empty permission store, before ClearChat is loaded.
        server = new Server(plugins.getRoot(), new PrintStream(out, true, "UTF-8"),
                permissionsEx ? new String[] {"--pex", "target/classes"} : new String[] {"target/classes"});
        return out.toString(StandardCharsets.UTF_8);
    }

    private String type(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private String written() throws Exception {
        Properties written = new Properties();
        written.load(new FileInputStream(config()));
        // TreeMap sorts the keys, so the string is the same whatever order Properties holds them
        // in.
        return new TreeMap<>(written).toString();
    }

    @Test
    public void enableWritesTheEightDefaultsAndDisableLogs() throws Exception {
        assertTrue(start(null, false).startsWith("[ClearChat 1.2] enabling...\n[ClearChat 1.2] Config file does not exists, creating...\n"));
        assertEquals("{action=kick, char-count=7, debug=false, kick-message-broadcast=I have been kicked because I cannot write normally ;(, "
                + "kick-message-user=Can you write normally?, ops-protection=true, perms-use=true, replace-message=I cannot write normally ;(}", written());
        assertTrue(type("stop").contains("[ClearChat 1.2] disabling..."));
    }

    @Test
    public void enableRewritesAnOlderConfigKeepingItsValues() throws Exception {
        // A six-key config is written back with debug=false and perms-use=true added, and its six
        // values are kept.
        assertTrue(start("ops-protection=false\nchar-count=3\naction=replace\nreplace-message=R\nkick-message-user=U\nkick-message-broadcast=B\n", false)
                .contains("[ClearChat 1.2] Config updated!"));
        assertEquals("{action=replace, char-count=3, debug=false, kick-message-broadcast=B, kick-message-user=U, ops-protection=false, "
                + "perms-use=true, replace-message=R}", written());
        // With only action set, the other keys take their defaults. Eight characters exceed the
        // default limit of seven and get the default replace text.
        start("action=replace\n", false);
        assertTrue(type("Bob: !!!!!!!!").endsWith("<Bob> I cannot write normally ;(\n"));
    }

    @Test
    public void aDotIsCancelled() throws Exception {
        start(CONFIG, false);
        // A message of just a dot is cancelled. Only the log line appears, with no chat line.
        assertEquals("[ClearChat 1.2] Message from player Bob wasn't sent (dot message).\n", type("Bob: ."));
    }

    @Test
    public void withoutPermissionsExKickSparesOpsWithProtection() throws Exception {
        start(CONFIG + "debug=true\n", false);
        // Seven characters pass and eight are kicked, dots included. The appended debug=true
        // overrides debug=false and adds the PermissionsEX note to the log.
        assertEquals("<Bob> ..!!!!!\n", type("Bob: ..!!!!!"));
        String kicked = type("Bob: ...!!!!!");
        assertTrue(kicked.startsWith("[ClearChat 1.2] Not using PermissionsEX. (debug)\n[Bob] kicked: Bye\n"));
        assertTrue(kicked.endsWith("<Bob> §cGone\n"));
        assertTrue(type("op Ann", "Ann: !!!!!!!!").endsWith("wasn't kicked (OP protection)\n[ClearChat 1.2] Message: !!!!!!!!\n<Ann> !!!!!!!!\n"));
    }

    @Test
    public void withoutPermissionsExReplaceSparesOpsOnlyWithProtection() throws Exception {
        start(CONFIG + "action=replace\n", false);
        assertTrue(type("Bob: !!!!!!!!").endsWith("<Bob> Nope\n"));
        // Ann is an op and ops-protection is true, so her over-long message goes out unchanged.
        assertTrue(type("op Ann", "Ann: !!!!!!!!").endsWith("<Ann> !!!!!!!!\n"));
        start(CONFIG + "action=replace\nops-protection=false\n", false);
        // The new server has new players, so Ann must be made an op again. With protection off,
        // her message is replaced like anyone's.
        assertTrue(type("op Ann", "Ann: !!!!!!!!").endsWith("<Ann> Nope\n"));
    }

    @Test
    public void opsRunTheCommandsAndReloadRereadsTheConfig() throws Exception {
        start(CONFIG, false);
        // The op confirmation is removed, so only the command list is compared.
        assertEquals(LIST, type("op Ann", "Ann: /cc").replace("Ann is now an op\n", ""));
        assertEquals(VERSION, type("Ann: /ccversion"));
        assertEquals("<Bob> !!!!\n", type("Bob: !!!!"));
        // The file changes while the server runs. Only after /ccreload does the new limit of three
        // apply, so four characters that passed above are then kicked.
        Files.writeString(config().toPath(), CONFIG + "char-count=3\n");
        assertTrue(type("Ann: /ccreload").endsWith("[Ann] §bReloaded OK.\n"));
        assertTrue(type("Bob: !!!!").contains("[Bob] kicked: Bye"));
    }

    @Test
    public void othersAndTheConsoleAreRefused() throws Exception {
        start(CONFIG, false);
        assertEquals(DENIED + DENIED + DENIED, type("Ann: /cc", "Ann: /ccversion", "Ann: /ccreload"));
        // A console line is a command without the slash, and the plugin refuses it from the
        // console.
        assertEquals("[ClearChat 1.2] This is not a console command.\n", type("ccreload"));
    }

    @Test
    public void withPermissionsExOnlyClearchatProtectSpares() throws Exception {
        start(CONFIG, true);
        type("pex user Ann add clearchat.protect");
        assertTrue(type("Ann: !!!!!!!!").endsWith("(User has ClearChat.protect permission.)\n[ClearChat 1.2] Message: !!!!!!!!\n<Ann> !!!!!!!!\n"));
        // Under PermissionsEx, an op without clearchat.protect is kicked, so op status alone no
        // longer spares a player.
        assertTrue(type("op Bob", "Bob: !!!!!!!!").contains("[Bob] kicked: Bye"));
        start(CONFIG + "action=replace\n", true);
        type("pex user Ann add clearchat.protect");
        assertTrue(type("Ann: !!!!!!!!").endsWith("<Ann> !!!!!!!!\n"));
        assertTrue(type("op Bob", "Bob: !!!!!!!!").endsWith("<Bob> Nope\n"));
    }

    @Test
    public void withPermissionsExCommandsNeedTheirNodes() throws Exception {
        start(CONFIG, true);
        assertEquals(DENIED, type("Ann: /cc"));
        type("pex user Ann add clearchat.basic");
        // clearchat.basic allows /cc and /ccversion but not /ccreload, which needs
        // clearchat.reload.
        assertEquals(LIST + VERSION + DENIED, type("Ann: /cc", "Ann: /ccversion", "Ann: /ccreload"));
        type("pex user Ann add clearchat.reload");
        assertTrue(type("Ann: /ccreload").endsWith("[Ann] §bReloaded OK.\n"));
        // Bob holds no nodes, yet as an op he still gets the version text.
        assertTrue(type("op Bob", "Bob: /ccversion").endsWith(VERSION.replace("Ann", "Bob")));
    }

    @Test
    public void permsUseFalseKeepsTheOpRulesWithPermissionsEx() throws Exception {
        // With perms-use=false the granted nodes are ignored: Ann, who is not an op, is refused
        // /cc and is kicked despite clearchat.protect.
        start(CONFIG + "perms-use=false\n", true);
        type("pex user Ann add clearchat.basic", "pex user Ann add clearchat.protect");
        assertEquals(DENIED, type("Ann: /cc"));
        assertTrue(type("Ann: !!!!!!!!").contains("[Ann] kicked: Bye"));
    }
}
