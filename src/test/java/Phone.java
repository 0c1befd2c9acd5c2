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
	static final int KEY_2 = '2', KEY_4 = '4', KEY_5 = '5', KEY_6 = '6', KEY_8 = '8';

	static GameScreen screen;

	/** Starts the program and waits until its canvas is shown. */
	static GameScreen start() throws Exception {
		if (System.getProperty("phone.home") == null) {
			File home = File.createTempFile("phone", "");
			home.delete();
			home.mkdirs();
			System.setProperty("phone.home", home.getPath());
			System.setProperty("user.home", home.getPath());
		}
		GameScreen old = screen;
		Headless.main(new String[] {"--rms", "file", "--usesystemclassloader", "IndianCricketers128"});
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

	static void press(int key) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(key);
		Thread.sleep(40);
		display.keyReleased(key);
		Thread.sleep(160);
	}

	static void waitFor(int state, long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; screen.getState() != state && System.currentTimeMillis() < end; )
			Thread.sleep(10);
		assertEquals("state", state, screen.getState());
	}

	/** Moves the menu highlight to the entry and chooses it. */
	static void choose(int entry) throws Exception {
		for (int i = 0; i < 8 && screen.menuCursor != entry; i++)
			press(DOWN);
		assertEquals(entry, screen.menuCursor);
		press(FIRE);
	}

	/** The colour of a pixel of the last frame drawn. */
	static int pixel(int x, int y) {
		Image frame = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.paint(frame.getGraphics());
		int[] rgb = new int[1];
		frame.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
