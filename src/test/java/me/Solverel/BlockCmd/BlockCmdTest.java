/*
 * Runs the stub console server as a second JVM inside a fresh temporary folder, loading the plugin
 * from target/classes. The tests type lines into its standard input and check what it printed and
 * the config.yml it left on disk. A test may write a config with configure first, then calls type
 * once. type starts the server if needed, sends every line, closes the input so the server
 * disables the plugin and exits, and reads the rest of the output. The last test calls Utils
 * directly, with no server.
 */
package me.Solverel.BlockCmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the plugin through the console server in stubs/, in a fresh folder. */
public class BlockCmdTest {
	/**
	 * A new folder for each test, so no config.yml carries over from one test to another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Null until start runs; type starts the server on first use unless the test already did.
	 */
	private Process server;
	private BufferedReader output;

	private Path config() {
		return folder.getRoot().toPath().resolve("plugins/BlockCmd/config.yml");
	}

	private void configure(String yaml) throws IOException {
		Files.createDirectories(config().getParent());
		Files.writeString(config(), yaml);
	}

	/** Starts the server on target/classes and waits until the plugin is enabled. */
	private void start() throws IOException {
		// Uses the test's own class path so the child JVM can load org.bukkit.Server and its
		// libraries, and runs in the temporary folder so plugins/BlockCmd/config.yml lands where
		// config() looks; stderr is merged so stack traces show up in the output.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"org.bukkit.Server", Path.of("target/classes").toAbsolutePath().toString()).directory(folder.getRoot()).redirectErrorStream(true).start();
		output = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
		// Blocks until the enable line arrives; if the server exits first, readLine returns null
		// and the loop throws NullPointerException.
		for (String line = ""; !line.endsWith("BlockCmd enabled"); line = output.readLine()) {
		}
	}

	/** Types the lines, ends the input and returns what the server printed. */
	private String type(String... lines) throws IOException {
		if (server == null) {
			start();
		}
		// Closing the writer ends the server's standard input, which ends its read loop; without
		// this, output.lines() would wait forever.
		try (Writer in = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8)) {
			in.write(String.join("\n", lines) + "\n");
		}
		// Holds only what came after the enable line, because start already consumed the lines
		// before it.
		return output.lines().collect(Collectors.joining("\n"));
	}

	@Test
	public void enableWritesTheConfigAndStopDisables() throws IOException {
		// stop ends the server's loop, so the line after it is never read.
		String out = type("stop", "bob: too late");
		assertTrue(Files.exists(config()));
		assertTrue(out.contains("BlockCmd disabled"));
		assertFalse(out.contains("too late"));
	}

	@Test
	public void blockcmdAloneShowsHelpToPlayersAndUsageToTheConsole() throws IOException {
		String out = type("bob: /blockcmd", "blockcmd");
		assertTrue(out.contains("[bob]  §4● §c/blockcmd §eremovecmd §r§7<command> - takes a command off"));
		assertTrue(out.contains("[CONSOLE] /blockcmd [reload"));
		assertFalse(out.contains("null"));
	}

	@Test
	public void reloadReadsAnEditMadeOnDisk() throws IOException {
		start();
		// The plugin has already written the default file, so this edit happens without the plugin
		// seeing it: bob's first message passes, and bad plan is cancelled only after the reload.
		Files.writeString(config(), Files.readString(config()).replace("WordBlacklist: []", "WordBlacklist: [bad]"));
		String out = type("bob: bad idea", "op admin", "admin: /blockcmd reload", "bob: bad plan");
		assertTrue(out.contains("<bob> bad idea"));
		assertTrue(out.contains("[admin] §9§l§o[§6§l§oBlockCmd§9§l§o] §r§aConfig reloaded."));
		assertFalse(out.contains("<bob> bad plan"));
	}

	@Test
	public void wordIsStoredLowercaseSavedAndBlocksAtOnce() throws IOException {
		// BAD is stored as bad, so the second word command finds a duplicate, and word with no
		// argument shows the help line checked below.
		String out = type("op admin", "admin: /blockcmd word BAD", "admin: /blockcmd word bad", "admin: /blockcmd word", "bob: so bad");
		assertTrue(out.contains("Added §ebad"));
		assertTrue(out.contains("That word is already in"));
		assertTrue(out.contains("[admin]  §4● §c/blockcmd §ereload"));
		assertTrue(out.contains("[bob] §9§l§o[§6§l§oBlockCmd§9§l§o] §r§cThat word is not allowed here."));
		// save dumps in block style, with one list item on each line.
		assertTrue(Files.readString(config()).contains("WordBlacklist:\n- bad\n"));
	}

	@Test
	public void cmdIsSavedAndBlocksByPrefixAtOnce() throws IOException {
		// The stored tp also matches /tpa, so a command is blocked by its prefix.
		String out = type("op admin", "admin: /blockcmd cmd TP", "admin: /blockcmd cmd tp", "bob: /tpa admin");
		assertTrue(out.contains("That command is already in"));
		assertTrue(out.contains("[bob] §9§l§o[§6§l§oBlockCmd§9§l§o] §r§cThat command is blocked."));
		assertTrue(Files.readString(config()).contains("CmdBlacklist:\n- tp\n"));
	}

	@Test
	public void removeAndRemovecmdTakeEntriesOffAndSave() throws IOException {
		configure("WordBlacklist: [bad]\nCmdBlacklist: [tp]\n");
		String out = type("op admin", "admin: /blockcmd remove BAD", "admin: /blockcmd removecmd tp", "admin: /blockcmd remove bad",
				"admin: /blockcmd removecmd tp", "bob: bad", "bob: /tp");
		assertTrue(out.contains("Removed §ebad"));
		assertTrue(out.contains("Removed §e/tp"));
		assertTrue(out.contains("That word is not in"));
		assertTrue(out.contains("That command is not in"));
		// With both entries gone, bob's bad reaches chat, and /tp reaches dispatch, which knows no
		// tp command.
		assertTrue(out.contains("<bob> bad\n[bob] Unknown command."));
		assertTrue(Files.readString(config()).contains("WordBlacklist: []\nCmdBlacklist: []\n"));
	}

	@Test
	public void subcommandsWithoutPermissionSendNopexmsgAndChangeNothing() throws IOException {
		String out = type("bob: /blockcmd reload", "bob: /blockcmd word bad", "bob: /blockcmd remove bad", "bob: /blockcmd cmd tp",
				"bob: /blockcmd removecmd tp");
		// Five occurrences split the output into six pieces, one for each command.
		assertEquals(6, out.split("You do not have permission").length);
		assertTrue(Files.readString(config()).contains("WordBlacklist: []\nCmdBlacklist: []\n"));
	}

	@Test
	public void chatWithAListedWordInAnyCaseIsCancelledButNotForOperators() throws IOException {
		configure("WordBlacklist: [bad]\n");
		// badly done passes, so a listed word must stand alone to be caught; the operator's
		// message passes without a filter.
		String out = type("op admin", "bob: so BAD", "bob: badly done", "admin: bad is fine");
		assertTrue(out.contains("That word is not allowed"));
		assertFalse(out.contains("<bob> so BAD"));
		assertTrue(out.contains("<bob> badly done\n<admin> bad is fine"));
	}

	@Test
	public void addressesAndDomainsAreCensoredButNotForOperators() throws IOException {
		String out = type("op admin", "bob: join 192.168.1.20 or play.example.com or site dot net today, it is", "admin: see 10.0.0.1");
		assertTrue(out.contains("<bob> join §c[censored]§r or §c[censored]§r or §c[censored]§r today, it is\n<admin> see 10.0.0.1"));
	}

	@Test
	public void aListedCommandIsCancelledButNotForOperators() throws IOException {
		configure("CmdBlacklist: [tp]\n");
		String out = type("op admin", "bob: /tp admin", "admin: /tp bob");
		// admin's /tp gets past the filter, but the stub server has no tp command, so it answers
		// Unknown command.
		assertTrue(out.contains("[bob] §9§l§o[§6§l§oBlockCmd§9§l§o] §r§cThat command is blocked.\n[admin] Unknown command."));
	}

	@Test
	public void uppercasePercentageIsTheShareOfUppercaseLetters() {
		// Two of the three letters are uppercase: 2 / 3 × 100 = 66.67, which is inside the 0.1
		// tolerance.
		assertEquals(66.7, Utils.getUppercasePercentage("ABc"), 0.1);
	}
}
