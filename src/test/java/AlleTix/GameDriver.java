package AlleTix;

import static org.junit.jupiter.api.Assertions.fail;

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
		int cursor = before.cursor;
		canvas.keyPressed(key);
		waitFor(() -> logic.screen != before ? logic.screen.cursor >= 1 : logic.screen.cursor >= cursor + 2);
	}

	void press(int key, int times)
	{
		for (int i = 0; i < times; i++)
			press(key);
	}

	void waitScreen(int menuType)
	{
		waitFor(() -> logic.screen.menuType == menuType && logic.screen.cursor >= 1);
	}

	/** Waits until the frame now running has been drawn. */
	void frame()
	{
		int cursor = logic.screen.cursor;
		Menu menu = logic.screen;
		waitFor(() -> logic.screen != menu || logic.screen.cursor >= cursor + 2);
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

	/** Dark pixels (the fonts' ink) in a rectangle of the drawn frame. */
	int ink(int x, int y, int width, int height)
	{
		frame();
		int[] rgb = new int[width * height];
		((Image) field(canvas, "offscreenBuffer")).getRGB(rgb, 0, width, x, y, width, height);
		int count = 0;
		for (int p : rgb)
			if ((p & 0xFF) < 0x60 && ((p >> 8) & 0xFF) < 0x60 && ((p >> 16) & 0xFF) < 0x60)
				count++;
		return count;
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
