/*
 * JUnit tests that drive the emulated phone through the Phone helpers to check two things: pausing
 * silences all sounds and highlights CONTINUE, and the saved game, read back after a restart,
 * reopens the expected level panel. Each restart returns a new screen, so the test reassigns its
 * screen variable afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SaveTest {

	private static void assertNoSound(GameScreen screen) {
		// Checks players 0 to 3, so getSounds must hold at least four.
		for (int i = 0; i < 4; i++)
			assertTrue("sound " + i, screen.getSounds()[i].getState() != Player.STARTED);
	}

	/** Waits for a level panel and checks its level, lines to go, time limit and score. */
	private static void assertPanel(GameScreen screen, int level, int linesToGo, int time, int score) throws Exception {
		Phone.waitFor(9, 2000);
		// the panel waits for FIRE; a tick that makes the sound players again can take a while
		Thread.sleep(1000);
		assertEquals(level, screen.getLevel());
		// Lines to go are computed as level + 1 - lines made, so level 2 with none made gives 3.
		assertEquals(linesToGo, screen.getLevel() + 1 - screen.getLinesMade());
		assertEquals(time, screen.getTimeLimit());
		assertEquals(score, screen.getScore());
	}

	private static void pause(GameScreen screen) throws Exception {
		Phone.press(Phone.RIGHT_SOFT);
		// The soft key must leave state 1 with the cursor on item 1, the CONTINUE entry.
		assertEquals(1, screen.getState());
		assertEquals("CONTINUE highlighted", 1, screen.menuCursor);
	}

	@Test
	public void softKeyOrPhonePausesTheLevel() throws Exception {
		GameScreen screen = Phone.startToMenu();
		Phone.newGame();
		Phone.push();
		pause(screen);
		assertNoSound(screen);
		Phone.choose(0);
		Phone.waitFor(9, 1000);
		assertEquals("music", Player.STARTED, screen.getSounds()[0].getState());
		// A lifecycle pause must give the same paused state as the soft key, and startApp resumes
		// afterwards.
		MIDletBridge.getMIDletAccess().pauseApp();
		assertEquals(1, screen.getState());
		assertEquals(1, screen.menuCursor);
		assertNoSound(screen);
		MIDletBridge.getMIDletAccess().startApp();
	}

	/** Ends level 1 with 68 points and pauses on the bonus panel: the save holds it cleared. */
	private static GameScreen clearedLevelSaved() throws Exception {
		GameScreen screen = Phone.startToMenu();
		Phone.newGame();
		Phone.board(PlayTest.TWO_LINES);
		Phone.cursorTo(0, 1);
		Phone.press(Phone.FIRE);
		Phone.waitFor(8, 10000);
		pause(screen);
		return screen;
	}

	@Test
	public void continueAfterAClearedLevelOpensTheNext() throws Exception {
		GameScreen screen = clearedLevelSaved();
		Phone.press(Phone.FIRE);
		// Clearing level 1 with 68 points opens level 2 with 3 lines to go and a 60 time limit.
		assertPanel(screen, 2, 3, 60, 68);
	}

	@Test
	public void continueDealsTheLevelInProgressAgainAlsoAfterARestart() throws Exception {
		GameScreen screen = clearedLevelSaved();
		Phone.choose(1);
		Phone.startLevel();
		Phone.board(PlayTest.ONE_LINE);
		Phone.cursorTo(3, 1);
		Phone.push();
		// One more line raises the score from 68 to 88. Continuing still shows 68, so the level in
		// progress is dealt again from the save.
		assertEquals(88, screen.getScore());
		pause(screen);
		Phone.press(Phone.FIRE);
		assertPanel(screen, 2, 3, 60, 68);
		Phone.startLevel();
		PlayTest.assertDealt(0);

		screen = Phone.restartToMenu();
		Phone.choose(1);
		assertPanel(screen, 2, 3, 60, 68);
	}

	@Test
	public void saveKeepsItsBytesAndAFinishedLevelGoesOn() throws Exception {
		GameScreen screen = Phone.startToMenu();
		// Each save row is level, lines made, score and time limit. The first row turns into 299
		// to go and returns its large score and time unchanged. The second row finishes level 1,
		// so level 2 opens with a 60 time limit and score 50.
		int[][] saves = {{300, 2, 70000, 70001}, {1, 2, 50, 40}};
		int[][] panels = {{300, 299, 70001, 70000}, {2, 3, 60, 50}};
		for (int i = 0; i < 2; i++) {
			screen.setLevel(saves[i][0]);
			screen.setLinesMade(saves[i][1]);
			screen.setScore(saves[i][2]);
			screen.setTimeLimit(saves[i][3]);
			screen.updateSave(true);
			screen = Phone.restartToMenu();
			Phone.choose(1);
			// the second has all its lines made, so the next level opens
			assertPanel(screen, panels[i][0], panels[i][1], panels[i][2], panels[i][3]);
		}
	}

	@Test
	public void afterGameOverContinueStartsAfreshAndExitShowsTheLoss() throws Exception {
		GameScreen screen = Phone.startToMenu();
		Phone.newGame();
		screen.setScore(20);
		// A deadline one second in the past, in epoch seconds, ends the game.
		screen.setDeadline((int) (System.currentTimeMillis() / 1000) - 1);
		Phone.waitFor(10, 1000);
		Phone.leave(10);
		Phone.press(Phone.FIRE);
		Phone.waitFor(2, 1000);
		Phone.leave(2);
		Phone.waitFor(1, 1000);
		assertEquals("*CONTINUE", screen.getMenuItems()[1]);
		Phone.press(Phone.UP);
		Thread.sleep(1000);
		assertEquals("lose picture", 0xB02020, Phone.pixel(screen.getWidth() / 2, 20));

		Phone.choose(0);
		Phone.waitFor(9, 1000);
		pause(screen);
		Phone.press(Phone.FIRE);
		// After the loss, CONTINUE starts afresh at level 1 with score 0.
		assertPanel(screen, 1, 2, 40, 0);

		Phone.startLevel();
		pause(screen);
		// The time runs out while the pause menu is open.
		screen.setDeadline((int) (System.currentTimeMillis() / 1000) - 1);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		Thread.sleep(1000);
		assertEquals("lose picture when the paused time ran out", 0xB02020, Phone.pixel(screen.getWidth() / 2, 20));
	}
}
