package de.tordavio.rkr.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs this part's plug-in on the stand-in server. 002_main runs these tests too: its Main clears
 * the marks after the command, 001's keeps them.
 */
class MainTest {

	/**
	 * The working folder's name tells which module runs the tests; run from 002_main, this is
	 * true.
	 */
	private static final boolean CLEARS = new File("").getAbsoluteFile().getName().equals("002_main");
	private static final String READY = "join alice rcc.use\nhold alice SLIME_BALL\n";
	private static final String HINT = "Take a SLIME_BALL and mark two blocks";
	/**
	 * The suggested offset is the second mark minus the first: (13, 60, -2) minus (10, 64, -5)
	 * gives 3, -4, 3.
	 */
	private static final String DONE = "§aDone! §7§o(Click to paste the rel. coords. into the chat!) (suggest: ~3 ~-4 ~3)";

	@TempDir
	File dir;

	private String run(String lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The path is relative, so the tests must run from the module folder after its classes are
		// compiled.
		new Server(dir, new PrintStream(out, true, StandardCharsets.UTF_8)).run(new File("target/classes"), new StringReader(lines));
		return out.toString(StandardCharsets.UTF_8);
	}

	private static int count(String out, String text) {
		// Limit -1 keeps trailing empty parts, so a match at the very end still counts: "aXbX"
		// splits on X into three parts, giving two matches.
		return out.split(Pattern.quote(text), -1).length - 1;
	}

	@Test
	void firstStartWritesConfigAndAnUnknownItemFallsBackToSlimeBall() throws Exception {
		run("");
		Path config = dir.toPath().resolve("plugins/RCC/config.yml");
		assertEquals("item_material: SLIME_BALL\npermission: rcc.use\n", Files.readString(config));
		// alice now lacks the configured node and bob has it, and the unknown material still
		// yields the SLIME_BALL hint.
		Files.writeString(config, "item_material: NO_SUCH_ITEM\npermission: other.node\n");
		String out = run("""
				join alice rcc.use
				alice /relativeCoord
				join bob other.node
				bob /relativeCoord
				""");
		assertTrue(out.contains("[alice] §cYou dont have Permission"), out);
		assertTrue(out.contains("[bob] §7[§bRCC§7] " + HINT), out);
	}

	@Test
	void leftClickSetsPosition1AndIsCancelled() throws Exception {
		String out = run(READY + "left alice world 10 64 -5\n");
		assertTrue(out.contains("[alice] §7[§bRCC§7] §aPosition 1 set (10, 64, -5)\n(click cancelled)"), out);
	}

	@Test
	void rightClickSetsPosition2AndFurtherRightClicksAreIgnoredFor20Ticks() throws Exception {
		String out = run(READY + """
				right alice world 13 60 -2
				right alice world 1 1 1
				tick 19
				right alice world 2 2 2
				tick 1
				right alice world 3 3 3
				""");
		assertTrue(out.contains("§aPosition 2 set (13, 60, -2)"), out);
		assertFalse(out.contains("(1, 1, 1)") || out.contains("(2, 2, 2)"), out);
		// The 19 ticks and then 1 tick bring the clock to 20, the first tick at which a right
		// click is taken again.
		assertTrue(out.contains("§aPosition 2 set (3, 3, 3)"), out);
		assertEquals(4, count(out, "(click cancelled)"), out);
	}

	@Test
	void bothCommandsAnswerTheOffsetWithTwoMarksAndTheHintOtherwise() throws Exception {
		String out = run(READY + """
				alice /relativeCoord
				left alice world 10 64 -5
				alice /getRelative
				right alice world 13 60 -2
				alice /relativeCoord
				tick 20
				left alice world 10 64 -5
				right alice world 13 60 -2
				alice /getRelative
				""");
		// The hint comes with no marks and with one mark; DONE comes once both are set, and again
		// after tick 20 lets the second right click count.
		assertEquals(2, count(out, HINT), out);
		assertEquals(2, count(out, "[alice] §7[§bRCC§7] " + DONE), out);
	}

	@Test
	void quitDropsTheMarks() throws Exception {
		String out = run(READY + """
				left alice world 10 64 -5
				right alice world 13 60 -2
				quit alice
				join alice rcc.use
				alice /relativeCoord
				""");
		// The rejoined Player equals the old one by name, so only the quit handler can have
		// dropped the marks.
		assertTrue(out.endsWith(HINT + " (Your first block is the parent block). (Left - Rightclick)\n"), out);
	}

	@Test
	void withoutPermissionOrTheItemNothingIsMarked() throws Exception {
		String out = run("""
				join bob
				hold bob SLIME_BALL
				left bob world 1 2 3
				bob /relativeCoord
				join alice rcc.use
				left alice world 1 2 3
				hold alice STICK
				right alice world 1 2 3
				""");
		assertTrue(out.contains("[bob] §cYou dont have Permission"), out);
		// alice's first left click comes before any hold, with no item in hand; no Cannot run line
		// means that click threw nothing.
		assertFalse(out.contains("Position") || out.contains("cancelled") || out.contains("Cannot run"), out);
	}

	@Test
	void afterTheCommand001KeepsTheMarksAnd002ClearsThem() throws Exception {
		String out = run(READY + """
				left alice world 10 64 -5
				left alice world 10 64 -5
				right alice world 13 60 -2
				alice /relativeCoord
				alice /relativeCoord
				""");
		assertEquals(CLEARS ? 1 : 2, count(out, DONE), out);
		assertEquals(CLEARS ? 1 : 0, count(out, HINT), out);
		if(!CLEARS) {
			// 001 sends nothing for the same block clicked again.
			assertEquals(1, count(out, "Position 1 set"), out);
		}
	}
}
