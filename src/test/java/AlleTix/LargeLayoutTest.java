/*
 * Walks a 240x320 game once through each main-menu branch and then a full game with pause, name
 * entry and the table. After each step it checks that the frame has dark pixels. Because ink first
 * waits for new ticks, a game thread that stopped fails the test by timeout.
 */
package AlleTix;

import static AlleTix.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LargeLayoutTest
{
	/** Every screen drawn in the 240x320 layout keeps the game thread running and shows text. */
	@Test
	void aLargeScreenGetsTheLargeLayoutOnEveryScreen() throws Exception
	{
		// A resizable 240x320 device gets the large layout, sizeClass 2.
		GameDriver game = GameDriver.atMainMenu("--resizableDevice", "240", "320");
		game.captureSounds();
		assertEquals(2, (Integer) field(game.canvas, "sizeClass"));
		Runnable drawn = () -> assertTrue(game.ink(0, 0, 240, 320) > 0, "text on screen " + game.logic.screen.menuType);
		drawn.run();

		game.open(0);
		game.press(DOWN);
		assertTrue(game.ink(20, 228, 200, 17) > 0, "Endast fullversion");
		game.press(UP);
		game.press(FIRE);
		drawn.run();
		game.press(BACK);
		game.press(BACK);

		game.open(1);
		game.press(LEFT);
		drawn.run();
		game.press(BACK);

		game.open(2);
		game.press(DOWN);
		game.press(FIRE);
		assertTrue(game.ink(0, 300, 130, 15) > 0, "the frame-time line");
		game.press(FIRE);
		game.press(DOWN);
		game.press(FIRE);
		drawn.run();
		// Ja here empties every table, so the single right answer later still makes a high score
		// and leads to name entry.
		game.press(FIRE);
		drawn.run();
		game.press(FIRE);
		game.press(BACK);

		game.open(3);
		game.press(RIGHT);
		assertTrue(game.ink(60, 245, 120, 16) > 0, "< 2/n >");
		game.press(BACK);

		game.open(4);
		drawn.run();
		game.press(FIRE);
		game.press(FIRE);
		drawn.run();
		game.press(DOWN, 4);
		game.press(RIGHT);
		game.press(FIRE);
		drawn.run();
		game.press(FIRE);
		game.press(BACK);
		game.press(DOWN);
		game.press(FIRE);
		drawn.run();
		game.press(BACK);
		game.press(BACK);

		game.open(5);
		drawn.run();
		game.press(BACK);

		game.startGame();
		drawn.run();
		game.press(BACK);
		game.waitScreen(170);
		game.press(DOWN);
		game.press(FIRE);
		drawn.run();
		// Tillbaka returns to the pause menu at row 1; DOWN and FIRE open the quit confirmation,
		// which is checked, then Nej and two UPs to Fortsätt resume the question.
		game.press(DOWN, 2);
		game.press(FIRE);
		game.press(DOWN);
		game.press(FIRE);
		drawn.run();
		game.press(DOWN);
		game.press(FIRE);
		game.press(UP, 2);
		game.press(FIRE);
		game.waitScreen(160);
		game.answer(true);
		drawn.run();
		game.press(FIRE);
		for (int question = 2; question <= 20; question++)
		{
			game.answer(false);
			game.press(FIRE);
		}
		waitFor(() -> game.logic.screen.tickCount > 10);
		drawn.run();
		game.press(FIRE);
		drawn.run();
		game.enterName("A");
		drawn.run();
		game.press(FIRE);
		assertEquals(3, game.logic.screen.menuType);
	}
}
