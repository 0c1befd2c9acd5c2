import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet in headless MicroEmulator and presses its keys as a player would.
 * Record stores are files under a home of this JVM's own, so they outlive a restart.
 */
final class Phone {

	// the emulator's key codes
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;
	/**
	 * Digit keys send their character codes.
	 */
	static final int KEY_2 = '2', KEY_4 = '4', KEY_5 = '5', KEY_6 = '6', KEY_8 = '8';

	static GameScreen screen;

	/** Starts the program with no record stores, and waits until its canvas is shown. */
	static GameScreen start() throws Exception {
		// Removes the record stores of an earlier run, so the game starts fresh.
		if (System.getProperty("phone.home") != null)
			delete(new File(System.getProperty("phone.home"), ".microemulator"));
		return restart();
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		file.delete();
	}

	/** Starts the program again, its record stores kept. */
	static GameScreen restart() throws Exception {
		if (System.getProperty("phone.home") == null) {
			// A temp file's name, turned into a directory, gives this JVM a home of its own.
			File home = File.createTempFile("phone", "");
			home.delete();
			home.mkdirs();
			System.setProperty("phone.home", home.getPath());
			// The emulator keeps its files under user.home.
			System.setProperty("user.home", home.getPath());
		}
		GameScreen old = screen;
		Headless.main(new String[] {"--rms", "file", "--usesystemclassloader", "IndianCricketers128"});
		// Waits up to 5 s for a canvas that is not the one from the last run.
		for (int i = 0; i < 200 && (screen == old || screen == null); i++) {
			Thread.sleep(25);
			DisplayAccess display = MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
			if (display != null && display.getCurrent() instanceof GameScreen)
				screen = (GameScreen) display.getCurrent();
		}
		return screen;
	}

	/** Starts the program and waits for its main menu. */
	static GameScreen startToMenu() throws Exception {
		start();
		waitFor(1, 20000);
		return screen;
	}

	static GameScreen restartToMenu() throws Exception {
		restart();
		waitFor(1, 20000);
		return screen;
	}

	static void press(int key) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(key);
		// The key is held 40 ms, then 160 ms pass, several 50 ms ticks, so the frame loop can use
		// it.
		Thread.sleep(40);
		display.keyReleased(key);
		Thread.sleep(160);
	}

	static void waitFor(int state, long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; screen.getState() != state && System.currentTimeMillis() < end; )
			Thread.sleep(10);
		// When time runs out, this fails with the state actually reached.
		assertEquals("state", state, screen.getState());
	}

	/** Moves the menu highlight to the entry and chooses it. */
	static void choose(int entry) throws Exception {
		// Eight presses go round the whole menu.
		for (int i = 0; i < 8 && screen.menuCursor != entry; i++)
			press(DOWN);
		assertEquals(entry, screen.menuCursor);
		press(FIRE);
	}

	/** The colour of a pixel of the last frame drawn. */
	static int pixel(int x, int y) {
		Image frame = Image.createImage(screen.getWidth(), screen.getHeight());
		// Paints a copy of the frame into an image so one pixel can be read.
		screen.paint(frame.getGraphics());
		int[] rgb = new int[1];
		frame.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** From the main menu: NEW GAME, then FIRE on the level panel until play starts. */
	static void newGame() throws Exception {
		choose(0);
		startLevel();
	}

	/** On a level panel: FIRE once the bat has settled, then wait for play. */
	static void startLevel() throws Exception {
		waitFor(9, 2000);
		leave(9);
		waitFor(16, 5000);
	}

	/** Presses FIRE until the screen leaves the state (its sprites settle first). */
	static void leave(int state) throws Exception {
		// At most 50 presses, about 10 s.
		for (int i = 0; i < 50 && screen.getState() == state; i++)
			press(FIRE);
	}

	/**
	 * Lays out the board, rows top to bottom (0 empty, 1 to 4 the actors, 44 the wicket), and
	 * seeds the game's random so that the next new line is 1, 1, 4, 3: a line that slid in
	 * complete would clear in turn.
	 */
	static void board(int[][] rows) {
		screen.getRandom().setSeed(1);
		// Rows are the outer array, so the layer's cell (x, y) is rows[y][x].
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 4; x++)
				screen.getCellLayer().setCell(x, y, rows[y][x]);
	}

	static int[][] cells() {
		int[][] rows = new int[4][4];
		for (int y = 0; y < 4; y++)
			for (int x = 0; x < 4; x++)
				rows[y][x] = screen.getCellLayer().getCell(x, y);
		return rows;
	}

	/** Moves the board cursor with RIGHT and DOWN. */
	static void cursorTo(int x, int y) throws Exception {
		// The cursor cell comes from the sprite's pixel position, 30 pixels to a cell.
		while ((screen.getCursorSprite().getX() - screen.getBoardLeft()) / 30 != x)
			press(RIGHT);
		while ((screen.getCursorSprite().getY() - screen.getBoardTop()) / 30 != y)
			press(DOWN);
	}

	/** FIRE on the board, then wait until play goes on. */
	static void push() throws Exception {
		press(FIRE);
		waitFor(16, 10000);
	}
}
