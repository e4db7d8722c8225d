/*
 * Walks each menu reachable from the main menu in a shared headless game, checking cursor movement
 * and wraparound, labels, saved options and the sound ids each key queues. The tests declare no
 * order, so each relies only on starting at the main menu with a fresh sound queue. Each must end
 * at the main menu and put back any setting or score it changes. Ink checks read pixel rectangles
 * placed for the 176x220 layout.
 */
package AlleTix;

import static AlleTix.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The menus reached from the main menu, in the 176x220 layout; each test ends there again. */
class MenuTest
{
	static GameDriver game;

	@BeforeAll
	static void start() throws Exception
	{
		game = GameDriver.atMainMenu();
	}

	@BeforeEach
	void atMainMenu()
	{
		game.waitScreen(3);
		game.captureSounds();
	}

	@Test
	void menusWrapOpenAndGoBackQueueingSounds() throws Exception
	{
		assertEquals(1, (Integer) field(game.canvas, "sizeClass"), "a 176x220 screen gets the small layout");
		assertEquals(0, game.logic.screen.index);
		// UP from the first row wraps to the last, 6, and the canvas panel's selection follows the
		// model's index.
		game.press(UP);
		assertEquals(6, game.logic.screen.index);
		assertEquals(6, game.selectedRow());
		game.press(DOWN);
		assertEquals(0, game.logic.screen.index);
		assertEquals(0, game.selectedRow());
		game.press(DOWN);
		game.press(FIRE);
		assertEquals(6, game.logic.screen.menuType);
		game.press(BACK);
		assertEquals(3, game.logic.screen.menuType);
		assertEquals(1, game.logic.screen.index);
		// Cursor moves queue nothing; the FIRE that opened Highscore queued 0 and BACK queued 1.
		assertEquals(List.of(0, 1), game.sounds());

		// With Ljud: Av nothing is queued.
		game.open(2);
		// Toggling sound off queues nothing, and while it is off neither the delay toggles nor
		// BACK do; the 0 came from the opening FIRE, made while sound was on.
		game.press(FIRE);
		assertFalse(game.logic.soundEnabled);
		game.press(DOWN);
		game.press(RIGHT);
		game.press(RIGHT);
		game.press(BACK);
		assertEquals(List.of(0), game.sounds());
		// The main menu kept index 2, so open only presses the silent FIRE; RIGHT turns sound on
		// and queues 2, then BACK queues 1.
		game.open(2);
		game.press(RIGHT);
		game.press(BACK);
		assertEquals(List.of(2, 1), game.sounds());

		// The sound player's own thread takes what the real queue receives.
		SoundQueue played = game.releaseSounds();
		// The player's queue is a ring of 20 slots: once its thread has taken the one sound FIRE
		// queues, size is 0 and head has moved one slot, from 19 wrapping to 0.
		int head = (Integer) field(played, "head");
		game.open(2);
		waitFor(() -> (Integer) field(played, "size") == 0 && (Integer) field(played, "head") == (head + 1) % 20);
		game.press(BACK);
	}

	@Test
	void lockedModesAndLengthsAreRefused()
	{
		game.open(0);
		assertEquals(4, game.logic.screen.menuType);
		// The rectangle is where the locked note is drawn; Standard leaves it empty.
		assertEquals(0, game.ink(20, 162, 136, 13), "Standard is open to all");
		game.press(DOWN);
		assertTrue(game.ink(20, 162, 136, 13) > 0, "Endast fullversion");
		game.press(FIRE);
		game.press(DOWN);
		game.press(FIRE);
		// FIRE on a locked entry keeps the menu; the next DOWN wraps from Stress to Standard,
		// which opens the length menu.
		assertEquals(4, game.logic.screen.menuType, "Chill and Stress do nothing");
		game.press(DOWN);
		game.press(FIRE);
		assertEquals(5, game.logic.screen.menuType);
		assertEquals("20 frågor 7,5 min", game.shown(0));
		game.press(DOWN);
		assertTrue(game.ink(20, 162, 136, 13) > 0, "Endast fullversion");
		game.press(FIRE);
		game.press(DOWN);
		game.press(FIRE);
		assertEquals(5, game.logic.screen.menuType, "40 and 80 frågor do nothing");
		// Only the two menu openings queued sounds; refused selections queue none.
		assertEquals(List.of(0, 0), game.sounds());
		game.press(BACK);
		game.press(BACK);
	}

	@Test
	void highScoreBrowserSwitchesTables()
	{
		// A Stress time of 125 seconds is planted in the 20-question table and cleared at the end.
		game.logic.highScores[2][0][0] = 125;
		game.open(1);
		assertEquals("< Standard >", game.shown(0));
		game.press(RIGHT);
		assertEquals("< Chill >", game.shown(0));
		game.press(LEFT);
		game.press(LEFT);
		assertEquals("< Stress >", game.shown(0));
		assertEquals(2, game.logic.browsedMode);
		// Stress shows times as m:ss: the right-aligned score of row 1 is as wide as "2:05".
		int left = 90;
		// The scan moves right from x 90, one column at a time, until the score's first ink; with
		// the right edge at 154, formatTime's "2:05" starts further left than "125" would.
		while (game.ink(left, 50, 1, 13) == 0)
			left++;
		BitmapFont font = (BitmapFont) field(game.canvas, "answerFont");
		assertTrue(left >= 154 - font.getTextWidth("2:05", 0, 4) && left < 154 - font.getTextWidth("125", 0, 3));
		game.press(RIGHT);
		game.press(DOWN);
		game.press(RIGHT);
		assertEquals("< Frågor: 40 >", game.shown(1));
		game.press(LEFT);
		game.press(LEFT);
		assertEquals("< Frågor: 80 >", game.shown(1));
		// The level selector wraps too: RIGHT goes from 20 to 40, and two LEFTs go from 40 through
		// 20 to 80; every selector change queued 2.
		assertEquals(2, game.logic.browsedLevel);
		List<Integer> sounds = game.sounds();
		assertEquals(0, (int) sounds.get(0));
		assertTrue(sounds.subList(1, sounds.size()).stream().allMatch(id -> id == 2), sounds.toString());
		game.press(BACK);
		game.logic.highScores[2][0][0] = 0;
	}

	@Test
	void settingsToggleSaveAndEmptyTheHighScores()
	{
		game.open(2);
		assertEquals("Ljud: På", game.shown(0));
		game.press(FIRE);
		assertEquals("Ljud: Av", game.shown(0));
		game.press(RIGHT);
		assertEquals("Ljud: På", game.shown(0));
		game.press(DOWN);
		// With delay off the bottom strip is blank; once it is on, the frame-time line appears,
		// starting five pixels in.
		assertEquals(0, game.ink(0, 202, 100, 12));
		game.press(FIRE);
		assertEquals("Visa Delay: På", game.shown(1));
		assertTrue(game.ink(5, 202, 95, 12) > 0, "the frame-time line");
		assertEquals(0, game.ink(0, 202, 5, 12), "it starts at the margin");
		game.press(UP);
		// LEFT on the sound row turns it off again, so the save holds sound off, then delay on.
		game.press(LEFT);
		game.press(BACK);
		SaveStore store = new SaveStore();
		store.load("options");
		assertFalse(store.readBoolean());
		assertTrue(store.readBoolean());

		game.open(2);
		// Delay is turned back off before Töm Highscore is opened.
		game.press(DOWN);
		game.press(FIRE);
		game.press(DOWN);
		game.press(FIRE);
		assertEquals(8, game.logic.screen.menuType);
		game.press(DOWN);
		game.press(FIRE);
		assertEquals(7, game.logic.screen.menuType, "Nej goes back");
		assertEquals(2, game.logic.screen.index);
		// A score planted in Chill's 80-question table shows that Ja clears every table, not only
		// the one that was browsed.
		game.logic.highScoreNames[1][2][4] = "ANNA";
		game.logic.highScores[1][2][4] = 9;
		game.press(FIRE);
		game.press(FIRE);
		assertEquals(81, game.logic.screen.menuType);
		store.load("highscore");
		// Three modes times three lengths times five places gives the 45 pairs, each emptied to a
		// space and zero.
		for (int i = 0; i < 45; i++)
		{
			assertEquals(" ", store.readString());
			assertEquals(0, store.readInt());
		}
		assertEquals(" ", game.logic.highScoreNames[1][2][4]);
		game.press(FIRE);
		assertEquals(7, game.logic.screen.menuType);
		// Two UPs reach the sound row, left off since the save above, and FIRE turns it back on.
		game.press(UP);
		game.press(UP);
		game.press(FIRE);
		assertTrue(game.logic.soundEnabled);
		game.press(BACK);
	}

	@Test
	void helpTurnsPages()
	{
		game.open(3);
		WrappedText help = (WrappedText) field(game.canvas, "helpText");
		int pages = help.getPageCount();
		assertTrue(pages >= 2);
		assertTrue(game.ink(40, 180, 96, 13) > 0, "< 1/n >");
		// Page turning stops at both ends rather than wrapping: LEFT on page 1, and RIGHTs past
		// the last page, change nothing.
		game.press(LEFT);
		assertEquals(1, help.getCurrentPage());
		game.press(RIGHT, pages + 1);
		assertEquals(pages, help.getCurrentPage());
		game.press(LEFT);
		assertEquals(pages - 1, help.getCurrentPage());
		game.press(BACK);
		assertEquals(3, game.logic.screen.index);
	}

	@Test
	void unlockRefusesAWrongKeyAndShowsHowToGetOne()
	{
		game.open(4);
		assertEquals(10, game.logic.screen.menuType, "the game starts locked");
		game.press(FIRE);
		assertEquals("Skriv in nyckel", game.logic.screen.title);
		assertEquals("Å", game.shown(26));
		// Eleven FIREs on A stop at ten letters.
		game.press(FIRE, 11);
		assertEquals(10, game.logic.codeBuffer.length(), "ten letters at most");
		game.press(DOWN, 4);
		assertEquals(29, game.logic.screen.index);
		game.press(FIRE);
		assertEquals(9, game.logic.codeBuffer.length(), "Sudda");
		// RIGHT from Sudda selects Klar; a wrong key neither unlocks the game nor creates the fv
		// store.
		game.press(RIGHT);
		game.press(FIRE);
		assertEquals(113, game.logic.screen.menuType);
		assertEquals("Fel nyckel", game.logic.screen.title);
		assertFalse(game.logic.bonusUnlocked);
		assertFalse(SaveStore.exists("fv"));
		game.press(DOWN);
		assertEquals(0, game.logic.screen.index, "a one-row menu does not move");
		game.press(FIRE);
		assertEquals(111, game.logic.screen.menuType);
		// OK returns to key input with Sudda selected, not Klar.
		assertEquals(29, game.logic.screen.index);
		game.press(BACK);
		game.press(DOWN);
		game.press(FIRE);
		assertEquals(120, game.logic.screen.menuType);
		WrappedText help = (WrappedText) field(game.canvas, "helpText");
		assertTrue(help.getPageCount() >= 2);
		game.press(RIGHT);
		assertEquals(2, help.getCurrentPage());
		game.press(BACK);
		assertEquals(10, game.logic.screen.menuType);
		assertEquals(1, game.logic.screen.index);
		// Only the first two sounds, from the FIREs that opened menus, are checked.
		assertEquals(List.of(0, 0), game.sounds().subList(0, 2));
		game.press(BACK);
	}

	@Test
	void aboutShowsTheVersion()
	{
		game.open(5);
		assertEquals("Om spelet", game.logic.screen.title);
		Object[] lines = (Object[]) field(field(game.canvas, "helpText"), "lines");
		assertEquals("Version 1.0.1", lines[0]);
		assertTrue(game.ink(14, 40, 145, 12) > 0);
		game.press(BACK);
		assertEquals(5, game.logic.screen.index);
	}

	@Test
	void letterGridMovesStopAtItsEdges()
	{
		game.open(4);
		game.press(FIRE);
		// Each pair is a key and the index expected after it. Rows run 0 to 7, 8 to 15, 16 to 23
		// and the short 24 to 28, with Sudda 29 and Klar 30 below them. Moves past an edge stay
		// put. DOWN from 24 or 26 lands on Sudda and from 27 on Klar, while from 21 it clamps to
		// 28. UP from Sudda gives 25 and from Klar 28.
		int[][] moves = {
			{LEFT, 0}, {UP, 0}, {DOWN, 8}, {DOWN, 16}, {DOWN, 24}, {DOWN, 29}, {RIGHT, 30}, {RIGHT, 30},
			{LEFT, 29}, {LEFT, 29}, {UP, 25}, {RIGHT, 26}, {DOWN, 29}, {UP, 25}, {RIGHT, 26}, {RIGHT, 27},
			{DOWN, 30}, {UP, 28}, {RIGHT, 28}, {UP, 20}, {DOWN, 28}, {UP, 20}, {RIGHT, 21}, {DOWN, 28},
			{UP, 20}, {LEFT, 19}, {LEFT, 18}, {UP, 10}, {UP, 2}, {UP, 2}};
		for (int[] move : moves)
		{
			game.press(move[0]);
			assertEquals(move[1], game.logic.screen.index);
			assertEquals(move[1], game.selectedRow(), "the panel follows");
		}
		game.press(BACK);
		game.press(BACK);
	}
}
