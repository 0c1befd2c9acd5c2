/*
 * Plays a game to its end and checks the high-score table: a time-out on HARD leads to GAME OVER
 * and name entry, and the table keeps the five best, best first, across a restart.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameOverTest {

	@Test
	public void timeOutAsksForTheNameAndKeepsTheTable() throws Exception {
		GameScreen screen = Phone.startToMenu();
		// After the first choice the cursor is already on the difficulty, so the second is a
		// single FIRE: EASY, MEDIUM, then HARD.
		Phone.choose(3);
		Phone.choose(3);
		assertEquals("HARD", screen.getMenuItems()[3]);
		Phone.newGame();
		Phone.board(PlayTest.ONE_LINE);
		Phone.cursorTo(3, 1);
		Phone.push();
		assertEquals(20, screen.getScore());
		// HARD gives 20 seconds, so 25 is enough for the time-out; level 0 with a score above 0
		// then counts as lost.
		Phone.waitFor(10, 25000);
		assertEquals(0, screen.getLevel());
		Thread.sleep(1500);
		assertEquals("GAME OVER waits for FIRE", 10, screen.getState());
		Phone.leave(10);
		Phone.waitFor(5, 1000);
		// From a blank name: UP gives A, RIGHT, key 2 counts as UP for A then B, RIGHT, DOWN wraps
		// from space to Z, and three LEFTs stop at the first letter.
		int[] keys = {Phone.UP, Phone.RIGHT, Phone.KEY_2, Phone.UP, Phone.RIGHT, Phone.DOWN, Phone.LEFT, Phone.LEFT, Phone.LEFT};
		for (int key : keys)
			Phone.press(key);
		assertEquals("ABZ   ", new String(screen.getNameChars()));
		assertEquals(0, screen.getNameCursor());
		Phone.press(Phone.FIRE);
		Phone.waitFor(2, 1000);
		Phone.leave(2);
		Phone.waitFor(1, 1000);
		assertEquals("HIGHSCORES", screen.getMenuItems()[2]);

		screen = Phone.restartToMenu();
		assertEquals("HIGHSCORES", screen.getMenuItems()[2]);
		Phone.choose(2);
		Phone.waitFor(2, 1000);
		int[] scores = new int[5];
		assertArrayEquals(new String[] {"ABZ", "", "", "", ""}, screen.loadHighScores(scores));
		assertArrayEquals(new int[] {20, 0, 0, 0, 0}, scores);
	}

	@Test
	public void tableKeepsTheFiveBestInOrder() throws Exception {
		GameScreen screen = Phone.startToMenu();
		int[] entered = {30, 10, 50, 20, 40, 5};
		for (int i = 0; i < entered.length; i++) {
			screen.setScore(entered[i]);
			"PLAYER".getChars(0, 6, screen.getNameChars(), 0);
			screen.getNameChars()[5] = (char) ('0' + i);
			screen.addHighScore();
		}
		int[] scores = new int[5];
		// The sixth score, 5, does not beat the fifth, 10, so it is dropped; each name's last
		// letter was replaced by its digit.
		assertArrayEquals(new String[] {"PLAYE2", "PLAYE4", "PLAYE0", "PLAYE3", "PLAYE1"}, screen.loadHighScores(scores));
		assertArrayEquals(new int[] {50, 40, 30, 20, 10}, scores);

		// a score that does not beat the fifth goes straight to the table
		screen = Phone.restartToMenu();
		Phone.newGame();
		screen.setScore(10);
		// A deadline already past makes the time-out check true on the next frame.
		screen.setDeadline((int) (System.currentTimeMillis() / 1000) - 1);
		Phone.waitFor(10, 1000);
		Phone.leave(10);
		Phone.waitFor(2, 1000);
		screen.loadHighScores(scores);
		assertArrayEquals(new int[] {50, 40, 30, 20, 10}, scores);
	}
}
