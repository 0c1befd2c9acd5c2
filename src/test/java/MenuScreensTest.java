/*
 * Drives the menu screens through the emulator: the start-up logo and title, the highlight
 * skipping greyed entries, the difficulty and sound settings, and the sliding ABOUT and HELP
 * pages.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MenuScreensTest {

	@Test
	public void startShowsLogoThenTitleThenMenu() throws Exception {
		GameScreen screen = Phone.start();
		int centre = screen.getWidth() / 2;
		boolean logo = false, title = false;
		// Samples the centre pixel every 20 ms for up to 8 seconds; the title colour only counts
		// once the logo colour has been seen.
		for (int i = 0; i < 400 && !title; i++) {
			int colour = Phone.pixel(centre, centre);
			logo |= colour == 0x2080C0 && !title;
			title |= colour == 0xE08020 && logo;
			Thread.sleep(20);
		}
		assertTrue("publisher logo", logo);
		assertTrue("title after logo", title);
		// the actor slides up from the bottom toward 20 by a fifth of the gap plus one a tick
		int bottom = screen.getHeight();
		for (int i = 0; i < 2000 && screen.getActorSprite().getY() != bottom; i++)
			Thread.sleep(2);
		// Waits for the first move off the bottom, so the check sees exactly one step.
		for (int i = 0; i < 2000 && screen.getActorSprite().getY() == bottom; i++)
			Thread.sleep(2);
		// For a 320-pixel height that step is 300 / 5 + 1 = 61, leaving the actor at 259.
		assertEquals(bottom - ((bottom - 20) / 5 + 1), screen.getActorSprite().getY());
		Phone.waitFor(1, 10000);
		assertArrayEquals(new String[] {"NEW GAME", "*CONTINUE", "*HIGHSCORES", "EASY", "SOUND ON", "HELP", "ABOUT", "EXIT"}, screen.getMenuItems());
		assertEquals(0, screen.menuCursor);
	}

	@Test
	public void menuSkipsGreyedEntriesAndCyclesSettings() throws Exception {
		GameScreen screen = Phone.startToMenu();
		Phone.press(Phone.DOWN);
		assertEquals("greyed CONTINUE and HIGHSCORES skipped", 3, screen.menuCursor);
		// UP from 3 skips the greyed 2 and 1 to NEW GAME, and the next UP wraps to 7.
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertEquals("wraps to EXIT", 7, screen.menuCursor);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		String[] difficulty = {"MEDIUM", "HARD", "EASY"};
		for (int i = 0; i < 3; i++) {
			Phone.press(Phone.FIRE);
			assertEquals(difficulty[i], screen.getMenuItems()[3]);
			assertEquals((i + 1) % 3, screen.getMultiplier());
		}
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals("SOUND OFF", screen.getMenuItems()[4]);
		assertEquals(0, screen.getSoundLevel());
		// Key 5 counts as FIRE, so it turns sound back on and the menu stays open.
		Phone.press(Phone.KEY_5);
		assertEquals("SOUND ON", screen.getMenuItems()[4]);
		assertEquals(1, screen.getState());
	}

	/** Waits until the page slide stops, and returns the page shown. */
	private static int page(GameScreen screen) throws Exception {
		int x;
		do {
			x = screen.getBallSprite().getX();
			Thread.sleep(150);
		} while (x != screen.getBallSprite().getX());
		// Reads the ball at half the width less one width per page; with a 240-pixel width, x =
		// -120 gives (120 + 120) / 240 = 1.
		return (screen.getWidth() / 2 - x) / screen.getWidth();
	}

	@Test
	public void aboutPagesStopAtBothEnds() throws Exception {
		GameScreen screen = Phone.startToMenu();
		Phone.choose(6);
		Phone.waitFor(6, 1000);
		assertEquals(0, page(screen));
		Phone.press(Phone.LEFT);
		assertEquals(0, page(screen));
		int[] pages = {1, 2, 2};
		for (int i = 0; i < 3; i++) {
			Phone.press(Phone.RIGHT);
			assertEquals(pages[i], page(screen));
		}
		Phone.press(Phone.LEFT);
		assertEquals(1, page(screen));
		Phone.press(Phone.FIRE);
		Phone.waitFor(1, 1000);
	}

	@Test
	public void helpDemoMakesItsLineAndMovesOn() throws Exception {
		GameScreen screen = Phone.startToMenu();
		Phone.choose(5);
		Phone.waitFor(7, 1000);
		for (int i = 0; i < 4; i++)
			Phone.press(Phone.RIGHT);
		assertEquals(4, page(screen));
		assertEquals(2, screen.getRowFrames()[1]);
		// Polls for up to 20 seconds until the demo's line starts the line sound.
		for (int i = 0; i < 400 && screen.getSounds()[1].getState() != Player.STARTED; i++)
			Thread.sleep(50);
		assertEquals("line sound", Player.STARTED, screen.getSounds()[1].getState());
		for (int i = 0; i < 4; i++)
			assertEquals("the demo's line", 3, screen.getColFrames()[0][i] % 4);
		// The empty loop waits inside page(), which blocks until a slide stops, until the demo
		// reaches page index 5 by itself.
		for (int i = 0; i < 100 && page(screen) != 5; i++)
			;
		assertEquals("moves on to page 6", 5, page(screen));
		Phone.press(Phone.FIRE);
		Phone.waitFor(1, 1000);
		// Leaving HELP sets every demo frame back to -1, as at start-up.
		for (int i = 0; i < 4; i++) {
			assertEquals(-1, screen.getRowFrames()[i]);
			assertEquals(-1, screen.getColFrames()[0][i]);
			assertEquals(-1, screen.getColFrames()[1][i]);
		}
	}
}
