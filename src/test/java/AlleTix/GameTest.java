/*
 * One headless game is shared by the whole class, driven by key presses and checked through the
 * game's fields, its drawn pixels and the record stores. Each test must end on the main menu,
 * because the next one starts by waiting there. Each test also swaps in a fresh sound queue, so
 * sounds() returns only that test's ids. Later tests assert exact high-score arrays, so their
 * expected values follow from every game played before them.
 */
package AlleTix;

import static AlleTix.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

/**
 * Standard games played through, in order: each game's result stays in the high-score table of
 * Standard, 20 questions, for the tests after it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameTest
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

	private int[] table()
	{
		// Index [0][0] is the table that startGame reaches: Standard, the first length.
		return game.logic.highScores[0][0];
	}

	@Test
	@Order(1)
	void standardGameAsksTwentyQuestionsFromTheFirstSixtyWords() throws Exception
	{
		// Each record is eight lines, the first seven being the word, its five choices and the
		// position within the record of the right choice; only 60 records are read, and a word
		// outside them makes orElseThrow fail.
		List<List<String>> records = new ArrayList<List<String>>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("/AlleTix/data/words.txt"), "UTF-8"));
		for (int i = 0; i < 60; i++)
		{
			List<String> record = new ArrayList<String>();
			for (int line = 0; line < 8; line++)
				record.add(reader.readLine());
			records.add(record);
		}
		Set<String> asked = new HashSet<String>();
		boolean shuffled = false;

		game.startGame();
		for (int question = 1; question <= 20; question++)
		{
			GameLogic logic = game.logic;
			assertEquals(question, logic.questionNo);
			assertEquals(160, logic.screen.menuType);
			List<String> record = records.stream().filter(r -> r.get(0).equals(logic.currentWord)).findFirst().orElseThrow();
			assertTrue(asked.add(logic.currentWord), "no word twice in a game");
			List<String> choices = Arrays.asList(logic.choices);
			List<String> sorted = new ArrayList<String>(choices);
			List<String> fromFile = new ArrayList<String>(record.subList(1, 6));
			Collections.sort(sorted);
			Collections.sort(fromFile);
			assertEquals(fromFile, sorted);
			// shuffled only has to turn true once in the twenty questions.
			shuffled |= !choices.equals(record.subList(1, 6));
			assertEquals(record.get(Integer.parseInt(record.get(6))), logic.choices[logic.correctChoice]);
			for (int i = 0; i < 5; i++)
				assertEquals(logic.choices[i], game.shown(i));
			// The first two answers are right, so correctCount climbs to 2 and stays there.
			game.answer(question <= 2);
			assertTrue(game.ink(40, 130, 96, 24) > 0, "Rätt svar:");
			assertEquals(Math.min(question, 2), logic.correctCount);
			game.press(FIRE);
		}
		assertTrue(shuffled, "choices come in random order");
		assertEquals(220, game.logic.screen.menuType);
		assertEquals("Spelet slut", game.logic.screen.title);
		assertEquals(20, game.logic.questionCount);
		assertEquals(2, game.logic.correctCount);
		waitFor(() -> game.logic.screen.tickCount > 10);
		assertTrue(game.ink(33, 80, 115, 40) > 0, "Antal frågor, Antal rätt, Tid");

		// The empty table takes 2 correct as a high score: FIRE opens name entry, AB is typed, and
		// the last FIRE returns to the main menu.
		game.press(FIRE);
		game.enterName("AB");
		game.press(FIRE);
	}

	@Test
	@Order(2)
	void standardGameEndsByItselfAtTheTimeLimit()
	{
		game.startGame();
		// The 20-question Standard game lasts 7.5 minutes, 450 seconds; pushing score to 449 on
		// each poll leaves one tick to the limit, and max never moves it back.
		waitFor(() ->
		{
			if (game.logic.screen.menuType == 160)
				game.logic.score = Math.max(game.logic.score, 449);
			return game.logic.screen.menuType != 160;
		});
		assertEquals(220, game.logic.screen.menuType);
		assertEquals(450, game.logic.score);
		// With no correct answers the game only ties the zeros in the table, and a tie with fifth
		// place is no high score.
		assertFalse(game.logic.highScoreReached);
		assertEquals("Nästa", game.shown(0));
		waitFor(() -> game.logic.screen.tickCount > 10);
		game.press(FIRE);
		assertEquals(240, game.logic.screen.menuType);
		game.press(FIRE);
	}

	@Test
	@Order(3)
	void highScoreEntryTypesRanksSavesAndShowsTheTable()
	{
		// Three right beats the 2 from the first test, so this game takes first place.
		game.play(3);
		assertTrue(game.logic.highScoreReached);
		assertTrue(game.ink(33, 130, 115, 13) > 0, "Nytt highscore");
		assertEquals("Skriv in namn", game.shown(0));
		game.press(FIRE);
		assertEquals(230, game.logic.screen.menuType);
		// The cursor starts on A; nine presses give only eight letters.
		game.press(FIRE, 9);
		assertEquals("AAAAAAAA", game.logic.nameBuffer.toString(), "eight letters at most");
		// Four DOWNs from A reach Sudda at 29, and four UPs from there pass 25, 17 and 9 to B at
		// 1.
		game.press(DOWN, 4);
		game.press(FIRE);
		assertEquals("AAAAAAA", game.logic.nameBuffer.toString(), "Sudda");
		game.press(UP, 4);
		game.enterName("B");
		assertArrayEquals(new int[] {3, 2, 0, 0, 0}, table());
		assertEquals("AAAAAAAB", game.logic.highScoreNames[0][0][0]);
		assertEquals("AB", game.logic.highScoreNames[0][0][1]);
		assertTrue(game.ink(40, 78, 100, 28) > 0, "the table");
		// The highscore store holds name and count pairs in table order.
		SaveStore store = new SaveStore();
		store.load("highscore");
		assertEquals("AAAAAAAB", store.readString());
		assertEquals(3, store.readInt());
		assertEquals("AB", store.readString());
		assertEquals(2, store.readInt());
		game.press(FIRE);
		assertEquals(3, game.logic.screen.menuType);
	}

	@Test
	@Order(4)
	void klarOnAnEmptyNameStoresAnEmptyPlaceThatTheNextStartReads()
	{
		// One right answer beats the empty third place; Klar with no letters stores a single space
		// as the name.
		game.play(1);
		game.press(FIRE);
		game.klar();
		assertArrayEquals(new int[] {3, 2, 1, 0, 0}, table());
		assertEquals(" ", game.logic.highScoreNames[0][0][2]);
		game.press(FIRE);

		// A second GameLogic loads the record stores afresh, showing what init reads back at a
		// start.
		GameLogic next = new GameLogic(game.canvas, new KeyBuffer());
		next.init();
		assertArrayEquals(table(), next.highScores[0][0]);
		assertEquals(" ", next.highScoreNames[0][0][2]);
	}

	@Test
	@Order(5)
	void tiesRankBelowAndATieWithFifthPlaceIsNoHighScore()
	{
		// A 2 ties the 2 from Order 3 and is placed below it, pushing the 1 down to fourth.
		game.play(2);
		game.press(FIRE);
		game.enterName("C");
		assertArrayEquals(new int[] {3, 2, 2, 1, 0}, table());
		assertEquals("C", game.logic.highScoreNames[0][0][2], "below the earlier 2");
		game.press(FIRE);

		game.play(1);
		game.press(FIRE);
		game.enterName("D");
		assertArrayEquals(new int[] {3, 2, 2, 1, 1}, table());
		assertEquals("D", game.logic.highScoreNames[0][0][4]);
		game.press(FIRE);

		// A third 1 only ties fifth place, so FIRE goes straight to the table, 240, without name
		// entry.
		game.play(1);
		assertFalse(game.logic.highScoreReached);
		game.press(FIRE);
		assertEquals(240, game.logic.screen.menuType);
		assertArrayEquals(new int[] {3, 2, 2, 1, 1}, table());
		game.press(FIRE);
	}

	@Test
	@Order(6)
	void pauseResumesTheSameQuestionAndQuits()
	{
		game.startGame();
		String word = game.logic.currentWord;
		// BACK during a question passes through 180 to the pause menu 170; Fortsätt passes through
		// 190 back to 160 on the same word.
		game.press(BACK);
		assertEquals(180, game.logic.screen.menuType);
		game.waitScreen(170);
		assertEquals("Paus", game.logic.screen.title);
		game.press(FIRE);
		assertEquals(190, game.logic.screen.menuType);
		game.waitScreen(160);
		assertEquals(word, game.logic.currentWord);
		assertEquals(1, game.logic.questionNo);

		// A host pause, with no key pressed, must also reach the pause menu.
		MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
		game.waitScreen(170);
		game.press(DOWN);
		game.press(FIRE);
		assertEquals(171, game.logic.screen.menuType);
		game.press(FIRE);
		assertEquals("Ljud: Av", game.shown(0));
		game.press(DOWN);
		game.press(FIRE);
		assertEquals("Visa delay: På", game.shown(1));
		game.press(DOWN);
		game.press(FIRE);
		assertEquals(170, game.logic.screen.menuType);
		assertEquals(1, game.logic.screen.index);
		SaveStore store = new SaveStore();
		store.load("options");
		assertFalse(store.readBoolean());
		assertTrue(store.readBoolean());
		// Reopening Inställningar and toggling both entries puts sound back on and turns delay
		// off, which the next test expects.
		game.press(FIRE);
		game.press(FIRE);
		game.press(DOWN);
		game.press(FIRE);
		game.press(DOWN);
		game.press(FIRE);
		assertTrue(game.logic.soundEnabled);
		assertFalse(game.logic.showDelay);

		// Nej returns with Avsluta spel still selected, so the next FIRE reopens the confirmation
		// and the one after picks Ja.
		game.press(DOWN);
		game.press(FIRE);
		assertEquals(200, game.logic.screen.menuType);
		game.press(DOWN);
		game.press(FIRE);
		assertEquals(170, game.logic.screen.menuType, "Nej");
		assertEquals(2, game.logic.screen.index);
		game.press(FIRE);
		game.press(FIRE);
		assertEquals(3, game.logic.screen.menuType, "Ja");
	}

	@Test
	@Order(7)
	void savedDataIsReadBackAtTheNextStart()
	{
		// From the main menu's Inställningar, FIRE turns sound off and BACK leaves, so the new
		// GameLogic should read sound off and the delay left off by Order 6.
		game.press(DOWN, 2);
		game.press(FIRE);
		game.press(FIRE);
		game.press(BACK);

		GameLogic next = new GameLogic(game.canvas, new KeyBuffer());
		next.init();
		assertFalse(next.soundEnabled);
		assertFalse(next.showDelay);
		assertFalse(next.bonusUnlocked);
		assertArrayEquals(table(), next.highScores[0][0]);
		assertArrayEquals(game.logic.highScoreNames[0][0], next.highScoreNames[0][0]);

		// Turns sound back on the same way.
		game.press(FIRE);
		game.press(FIRE);
		game.press(BACK);
		assertTrue(game.logic.soundEnabled);
	}
}
