/*
 * Tests run in order against one shared driver: the first boots through loading and two splash
 * screens to the seven-entry main menu, and the second picks the last entry and waits for the
 * midlet to end.
 */
package AlleTix;

import static AlleTix.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest
{
	static GameDriver game;

	@Test
	@Order(1)
	void startGoesThroughLoadingAndSplashesToTheMainMenu() throws Exception
	{
		game = new GameDriver();
		game.waitScreen(1);
		Menu splash = game.logic.screen;
		game.waitScreen(2);
		assertTrue(splash.tickCount >= 120, "the first splash leaves by itself after 120 ticks");
		game.press(FIRE);
		assertEquals(3, game.logic.screen.menuType, "fire leaves the second splash");
		assertEquals("Alletix", game.logic.screen.title);
		assertEquals(7, game.shownCount());
		assertEquals("Nytt spel", game.shown(0));
		assertEquals("Avsluta", game.shown(6));
	}

	@Test
	@Order(2)
	void avslutaEndsTheMidlet()
	{
		// From the first entry, UP wraps to the last, at index 6.
		game.press(UP);
		assertEquals(6, game.logic.screen.index);
		game.canvas.keyPressed(FIRE);
		// Waits until the main canvas is cleared and the midlet is no longer current.
		waitFor(() -> game.midlet.mainCanvas == null && MIDletBridge.getCurrentMIDlet() != game.midlet);
	}
}
