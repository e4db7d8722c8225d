/*
 * Unit tests check the game's small rules: key buffering and pause signals, the sound ring, time
 * formatting, saved records, glyph slicing in bitmap fonts, text wrapping and paging, and a scroll
 * panel repaint. One setup runs before every test and loads a small font that the wrapping and
 * panel tests share.
 */
package AlleTix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the game rests on; images and record stores need the host running. */
class RulesTest
{
	static BitmapFont smallFont;

	@BeforeAll
	static void start() throws Exception
	{
		// The driver is built only for its effect, and the instance is dropped.
		new GameDriver();
		smallFont = new BitmapFont("/AlleTix/fonts/176x220/small_font.png", 1, 4, 0);
	}

	@Test
	void keyBufferTakesKeysOnlyInModeTwoAndAtMostTwenty()
	{
		KeyBuffer keys = new KeyBuffer();
		int[] drained = new int[20];
		// This push comes before setMode(2), so it is lost.
		keys.push(53);
		assertEquals(0, keys.drain(drained), "mode 1 drops keys");
		keys.setMode(2);
		// Of 25 keys, only the first 20 are kept: drained[19] is 19, so keys 20 to 24 are the ones
		// dropped.
		for (int key = 0; key < 25; key++)
			keys.push(key);
		assertEquals(20, keys.drain(drained));
		assertEquals(19, drained[19]);
		assertEquals(0, keys.drain(drained), "draining empties the buffer");
		assertThrows(IllegalArgumentException.class, () -> keys.setMode(3));

		// The signal is a one-shot flag that consumeSignal clears.
		assertFalse(keys.consumeSignal());
		keys.signal();
		assertTrue(keys.consumeSignal());
		assertFalse(keys.consumeSignal(), "each pause is seen once");
	}

	@Test
	void soundQueueIsARingOfTwenty()
	{
		SoundQueue queue = new SoundQueue();
		for (int sound = 0; sound < 25; sound++)
			queue.enqueue(sound);
		// Each dequeue gives a pair; here the first element is 0 and the second is the sound.
		for (int sound = 0; sound < 20; sound++)
			assertArrayEquals(new int[] {0, sound}, queue.dequeue(), "the last five are dropped");

		// After 15 in and 10 out, 5 remain; 15 more fill the ring to exactly twenty, so none is
		// dropped and the writes run past the ring's end.
		for (int sound = 0; sound < 15; sound++)
			queue.enqueue(sound);
		for (int sound = 0; sound < 10; sound++)
			queue.dequeue();
		for (int sound = 15; sound < 30; sound++)
			queue.enqueue(sound);
		for (int sound = 10; sound < 30; sound++)
			assertEquals(sound, queue.dequeue()[1], "order holds across the end of the ring");
	}

	@Test
	void formatTimeShowsSecondsThenMinutesWithPaddedSeconds()
	{
		// Below 60 the seconds stand alone; 125 is 2 minutes 5 seconds, shown "2:05" with the
		// seconds padded and the minutes not.
		assertEquals("0", GameUtils.formatTime(0));
		assertEquals("59", GameUtils.formatTime(59));
		assertEquals("1:00", GameUtils.formatTime(60));
		assertEquals("2:05", GameUtils.formatTime(125));
		assertEquals("10:10", GameUtils.formatTime(610));
	}

	@Test
	void saveStoreRoundTripsAndRefusesAnEmptyEntry()
	{
		SaveStore store = new SaveStore();
		store.reset();
		// Å and Ö check that non-ASCII strings round-trip.
		store.writeString("Åsa Öberg");
		store.writeInt(-12);
		store.writeBoolean(true);
		store.writeBoolean(false);
		store.save("rules");
		assertTrue(SaveStore.exists("rules"));
		assertFalse(SaveStore.exists("nothing"));
		store.load("rules");
		assertEquals("Åsa Öberg", store.readString());
		assertEquals(-12, store.readInt());
		assertTrue(store.readBoolean());
		assertFalse(store.readBoolean());
		// A save that fails to write, here for want of a reset buffer, keeps the data saved before.
		store.save("rules");
		// A fresh store reads back what the first save wrote.
		SaveStore saved = new SaveStore();
		saved.load("rules");
		assertEquals("Åsa Öberg", saved.readString());

		store.reset();
		// After an empty string is written, reading it back throws, and so does the int that
		// follows it.
		store.writeString("");
		store.writeInt(7);
		store.save("rules");
		store.load("rules");
		assertThrows(IllegalArgumentException.class, store::readString);
		assertThrows(IllegalArgumentException.class, store::readInt);
	}

	@Test
	void bitmapFontSlicesGlyphsAtFullyTransparentColumns()
	{
		BitmapFont font = new BitmapFont("/AlleTix/test_font.png", 1, 4, 2);
		assertEquals(3, font.getHeight());
		assertEquals(2, font.getCharWidth('!'), "alpha 1 is ink");
		assertEquals(1, font.getCharWidth('"'), "a transparent column parts glyphs");
		assertEquals(1, font.getCharWidth('#'));
		assertEquals(4, font.getCharWidth(' '));
		// The glyph widths 2, 1, 4 and 1 sum to 8, and the three gaps between the four characters
		// add 3, giving 11.
		assertEquals(2 + 1 + 4 + 1 + 3, font.getTextWidth("!\" #", 0, 4), "one pixel between characters");
		// The third argument is an end index: 1 to 2 covers only the quote, so the width is 1, and
		// an empty range throws.
		assertEquals(1, font.getTextWidth("!\"#", 1, 2));
		assertThrows(IllegalArgumentException.class, () -> font.getTextWidth("!", 0, 0));
		assertThrows(IllegalArgumentException.class, () -> font.getCharWidth('¤'));

		// Each shipped font, at both screen sizes, must have glyphs for the ASCII edges and the
		// Swedish letters.
		String sizes[] = {"176x220", "240x320"};
		String names[] = {"answer_font", "main_font_large", "main_font_medium", "small_font"};
		for (String size : sizes)
			for (String name : names)
			{
				BitmapFont game = new BitmapFont("/AlleTix/fonts/" + size + "/" + name + ".png", 1, 4, 0);
				for (char c : "!09AZaz~ÅÄÖåäö".toCharArray())
					assertTrue(game.getCharWidth(c) > 0, size + " " + name + " has " + c);
			}
	}

	/**
	 * Reads the private lines array through reflection; the slot after the last line must be null.
	 */
	private static void assertLines(WrappedText text, String... lines)
	{
		String[] wrapped = (String[]) GameDriver.field(text, "lines");
		assertEquals(Arrays.asList(lines), Arrays.asList(wrapped).subList(0, lines.length));
		assertNull(wrapped[lines.length]);
	}

	@Test
	void wrappedTextBreaksAtSpacesAndMarksAndPages()
	{
		// The width exactly fits "aaa aaa", so a third word moves to the next line.
		int width = smallFont.getTextWidth("aaa aaa", 0, 7);
		WrappedText text = new WrappedText(smallFont, width, "aaa aaa aaa");
		assertLines(text, "aaa aaa", "aaa");
		assertEquals(width, text.getMaxLineWidth());
		text.setText("a");
		assertEquals(smallFont.getCharWidth('a'), text.getMaxLineWidth(), "a new text is measured anew");
		assertLines(new WrappedText(smallFont, width, "aaa aaa aaa aaa"), "aaa aaa", "aaa aaa");
		// A word wider than the width stays whole on its own line.
		assertLines(new WrappedText(smallFont, 5, "aaaaaaaa bb"), "aaaaaaaa", "bb");
		// ¤ forces a break; two in a row leave a line holding a single space.
		assertLines(new WrappedText(smallFont, 200, "a¤¤b"), "a", " ", "b");
		assertLines(new WrappedText(smallFont, width, "aaa aaa aaa¤b"), "aaa aaa", "aaa", "b");
		assertThrows(IllegalArgumentException.class, () -> new WrappedText(smallFont, width, null));

		String long25 = "a";
		for (int line = 1; line < 25; line++)
			long25 += "¤a";
		// 25 lines at 11 per page need 3 pages, since 25 divided by 11 rounds up to 3.
		WrappedText paged = new WrappedText(smallFont, 145, 11, 2, long25);
		assertEquals(3, paged.getPageCount());
		assertEquals(11 * smallFont.getHeight(), paged.getHeight(), "one page high");
		// Key 7 on the first page leaves it there; three presses of key 6 from page 1 stop at page
		// 3, the last.
		paged.handleKey(7);
		assertEquals(1, paged.getCurrentPage());
		paged.handleKey(6);
		paged.handleKey(6);
		paged.handleKey(6);
		assertEquals(3, paged.getCurrentPage());
		paged.setText("a");
		assertEquals(1, paged.getCurrentPage());
		// With no page size, there is one page as high as all 25 lines.
		WrappedText whole = new WrappedText(smallFont, 145, long25);
		assertEquals(1, whole.getPageCount());
		assertEquals(25 * smallFont.getHeight(), whole.getHeight());
	}

	@Test
	void scrollPanelRefilledWithBlocksThatFitDrawsThemAll()
	{
		// The panel is two small-font lines high; five blocks are added, the last is selected,
		// then the panel is cleared and refilled with one block.
		ScrollPanel panel = new ScrollPanel(160, 2 * smallFont.getHeight(), 5, 0, 0, 5, true, 0);
		for (int i = 0; i < 5; i++)
			panel.addText("a", smallFont);
		panel.select(4, true);
		panel.clear();
		panel.addText("a", smallFont);
		// The test passes if painting returns without throwing.
		panel.paintBlocks(Image.createImage(176, 220).getGraphics(), 88, 0, 2);
	}
}
