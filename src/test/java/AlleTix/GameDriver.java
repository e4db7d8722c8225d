package AlleTix;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts AlleTixMIDlet in MicroEmulator's headless host, with in-memory record stores, and drives
 * it with key codes through the canvas as a phone does. One host runs per JVM; surefire forks a
 * JVM per test class.
 */
final class GameDriver
{
	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, BACK = -7;

	final AlleTixMIDlet midlet;
	final GameScreen canvas;
	final GameLogic logic;
	private SoundQueue sounds, player;

	GameDriver(String... hostArgs) throws Exception
	{
		List<String> args = new ArrayList<String>(List.of("--rms", "memory", "--appclassloader", "system"));
		args.addAll(List.of(hostArgs));
		args.add("AlleTix.AlleTixMIDlet");
		Headless.main(args.toArray(new String[0]));
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof AlleTixMIDlet);
		midlet = (AlleTixMIDlet) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.mainCanvas;
		logic = (GameLogic) field(canvas, "gameLogic");
		// MicroEmulator finds resources through the current MIDlet, which it sets only at startApp.
		// The game thread, started in the MIDlet's constructor, can reach its first font before
		// that and end on the loading bar; then the canvas's thread is started again, as the
		// MIDlet did. Its first step sets the loading bar, so a thread not yet begun is not taken
		// for one that has ended.
		waitFor(() -> logic.screen.menuType != 0 || (Integer) field(canvas, "barLength") != 0 && !gameThreadRuns());
		if (logic.screen.menuType == 0)
			new Thread(canvas).start();
	}

	private static boolean gameThreadRuns()
	{
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement call : stack)
				if (call.getClassName().equals("AlleTix.GameScreen") && call.getMethodName().equals("run"))
					return true;
		return false;
	}

	/** Starts the game and skips both splash screens with fire. */
	static GameDriver atMainMenu(String... hostArgs) throws Exception
	{
		GameDriver game = new GameDriver(hostArgs);
		game.waitScreen(1);
		game.press(FIRE);
		game.press(FIRE);
		game.waitScreen(3);
		return game;
	}

	static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for the game");
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/** Presses a key and waits until the frame that handled it has ticked. */
	void press(int key)
	{
		Menu before = logic.screen;
		int ticks = before.tickCount;
		canvas.keyPressed(key);
		waitFor(() -> logic.screen != before ? logic.screen.tickCount >= 1 : logic.screen.tickCount >= ticks + 2);
	}

	void press(int key, int times)
	{
		for (int i = 0; i < times; i++)
			press(key);
	}

	void waitScreen(int menuType)
	{
		waitFor(() -> logic.screen.menuType == menuType && logic.screen.tickCount >= 1);
	}

	/** Waits until the frame now running has been drawn. */
	void frame()
	{
		int ticks = logic.screen.tickCount;
		Menu menu = logic.screen;
		waitFor(() -> logic.screen != menu || logic.screen.tickCount >= ticks + 2);
	}

	/** The text of the i-th item of the panel the canvas shows. */
	String shown(int i)
	{
		Object[] blocks = (Object[]) field(field(canvas, "menuPanel"), "blocks");
		StringBuffer text = new StringBuffer();
		for (Object line : (Object[]) field(blocks[i], "lines"))
			if (line != null)
				text.append(text.length() > 0 ? " " : "").append(line);
		return text.toString();
	}

	int shownCount()
	{
		return (Integer) field(field(canvas, "menuPanel"), "count");
	}

	int selectedRow()
	{
		return (Integer) field(field(canvas, "menuPanel"), "selectedIndex");
	}

	/**
	 * Dark pixels (the fonts' ink) in a rectangle of the drawn frame. The game thread draws into
	 * the buffer right after each tick, so the buffer is read halfway through a frame's sleep, the
	 * most of three times.
	 */
	int ink(int x, int y, int width, int height)
	{
		int most = 0;
		for (int read = 0; read < 3; read++)
		{
			frame();
			try
			{
				Thread.sleep(25);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
			int[] rgb = new int[width * height];
			((Image) field(canvas, "offscreenBuffer")).getRGB(rgb, 0, width, x, y, width, height);
			int count = 0;
			for (int p : rgb)
				if ((p & 0xFF) < 0x60 && ((p >> 8) & 0xFF) < 0x60 && ((p >> 16) & 0xFF) < 0x60)
					count++;
			most = Math.max(most, count);
		}
		return most;
	}

	/** From now on the game's sounds go to a queue that only the test reads. */
	void captureSounds()
	{
		if (player == null)
			player = (SoundQueue) field(logic, "soundQueue");
		sounds = new SoundQueue();
		setField(logic, "soundQueue", sounds);
	}

	/** Gives the game back the queue its sound player thread takes from. */
	SoundQueue releaseSounds()
	{
		setField(logic, "soundQueue", player);
		return player;
	}

	/** The sound ids queued since the last call. */
	List<Integer> sounds()
	{
		List<Integer> ids = new ArrayList<Integer>();
		while ((Integer) field(sounds, "size") > 0)
			ids.add(sounds.dequeue()[1]);
		return ids;
	}

	/** Moves the main menu's selection down to a row and opens it. */
	void open(int row)
	{
		while (logic.screen.index != row)
			press(DOWN);
		press(FIRE);
	}

	/** From the main menu through Nytt spel, Standard and 20 frågor to the first question. */
	void startGame()
	{
		open(0);
		press(FIRE);
		press(FIRE);
		assertEquals(140, logic.screen.menuType);
		assertEquals("Starta spelet", shown(0));
		press(FIRE);
		waitScreen(160);
	}

	/** Answers the current question, rightly or not, and shows the answer. */
	void answer(boolean right)
	{
		int correct = logic.correctChoice;
		int target = right ? correct : (correct == 0 ? 1 : 0);
		sounds();
		press(target > 2 ? UP : DOWN, target > 2 ? 5 - target : target);
		press(FIRE);
		assertEquals(2, logic.phase);
		assertEquals(right, logic.answeredCorrectly);
		List<Integer> sounds = sounds();
		assertEquals(right ? 3 : 4, sounds.get(sounds.size() - 1), "right or wrong sound");
	}

	/** Plays a whole game, the first answers right, and waits on the end screen. */
	void play(int rightAnswers)
	{
		startGame();
		for (int question = 1; question <= 20; question++)
		{
			answer(question <= rightAnswers);
			press(FIRE);
		}
		assertEquals(220, logic.screen.menuType);
		waitFor(() -> logic.screen.tickCount > 10);
	}

	/** Types letters of the grid's first row, then Klar. */
	void enterName(String letters)
	{
		assertEquals(230, logic.screen.menuType);
		for (char letter : letters.toCharArray())
		{
			while (logic.screen.index < letter - 'A')
				press(RIGHT);
			while (logic.screen.index > letter - 'A')
				press(LEFT);
			press(FIRE);
		}
		klar();
	}

	void klar()
	{
		while (logic.screen.index < 29)
			press(DOWN);
		if (logic.screen.index == 29)
			press(RIGHT);
		press(FIRE);
		assertEquals(240, logic.screen.menuType);
	}

	static Object field(Object owner, String name)
	{
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
			catch (IllegalAccessException e)
			{
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	static void setField(Object owner, String name, Object value)
	{
		try
		{
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner, value);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
