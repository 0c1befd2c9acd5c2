/*
 * Checks that EXIT on the main menu ends the program: the frame loop stops taking keys, and the
 * emulator drops the game's MIDlet within about two seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Its own JVM: after EXIT the emulator's launcher holds the display. */
public class ExitTest {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		GameScreen screen = Phone.startToMenu();
		// From NEW GAME, UP wraps round to the last entry, EXIT.
		Phone.press(Phone.UP);
		assertEquals(7, screen.menuCursor);
		Phone.press(Phone.FIRE);
		assertFalse(screen.isActive());
		Phone.press(Phone.DOWN);
		assertEquals("the frame loop has stopped", 7, screen.menuCursor);
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof IndianCricketers128; i++)
			Thread.sleep(20);
		assertFalse("the emulator has gone back to its launcher", MIDletBridge.getCurrentMIDlet() instanceof IndianCricketers128);
	}
}
