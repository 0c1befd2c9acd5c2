import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class PlayTest {

	/**
	 * The wicket tile.
	 */
	private static final int W = 44;

	// a push from (3,1) up makes a line of 1s in row 0
	static final int[][] ONE_LINE = {
		{1, 1, 1, 0},
		{2, 3, 4, 1},
		{3, 4, 2, 3},
		{4, 2, 3, 4}};

	// a push from (0,1) to the right makes a line of 2s in column 1 and of 3s in column 2
	static final int[][] TWO_LINES = {
		{1, 2, 3, 4},
		{2, 3, 0, 1},
		{4, 2, 3, 1},
		{1, 2, 3, 4}};

	/**
	 * Ends the level with two lines, 7 x 4 and 10 x 4 points, and takes the time bonus: the
	 * seconds left x 3, plus half of that x the difficulty.
	 */
	static void clearLevel(GameScreen screen) throws Exception {
		// Pushing (0,1) right moves a 2 into column 1 and a 3 into column 2, scoring 7×4 + 10×4 =
		// 68.
		Phone.board(TWO_LINES);
		Phone.cursorTo(0, 1);
		// the level ends about a second after the push: far from the turn of a second
		while (System.currentTimeMillis() % 1000 / 50 != 4)
			Thread.sleep(5);
		// The press comes 200 to 249 ms into a second, as the loop above waits for.
		Phone.press(Phone.FIRE);
		Phone.waitFor(12, 10000);
		// Seconds left as the level ends, in state 12.
		int left = screen.getDeadline() - (int) (System.currentTimeMillis() / 1000);
		assertEquals(68, screen.getScore());
		Phone.waitFor(8, 5000);
		Phone.leave(8);
		Phone.waitFor(9, 1000);
		int bonus = screen.getScore() - 68;
		// The halves use integer division. With 30 s left on HARD (multiplier 2) the bonus is 90 +
		// 90 = 180; on EASY it is just 90.
		assertEquals("bonus for " + left + " s", 3 * left + 3 * left * screen.getMultiplier() / 2, bonus);
	}

	@Test
	public void newGameShowsLevelPanelForEachDifficulty() throws Exception {
		GameScreen screen = Phone.startToMenu();
		// The level 1 time limits for EASY, MEDIUM and HARD.
		int[] limits = {40, 30, 20};
		for (int difficulty = 0; difficulty < 3; difficulty++) {
			Phone.choose(0);
			Phone.waitFor(9, 2000);
			assertEquals(1, screen.getLevel());
			assertEquals(limits[difficulty], screen.getTimeLimit());
			// Level 1 needs two lines.
			assertEquals("lines to go", 2, screen.getLevel() + 1 - screen.getLinesMade());
			Phone.startLevel();
			assertDealt(0);
			// The right soft key opens the menu on CONTINUE, and choosing 3 then turns the
			// difficulty.
			Phone.press(Phone.RIGHT_SOFT);
			Phone.choose(3);
		}
	}

	@Test
	public void cursorWrapsAndPushMovesActorsToTheEmptyCell() throws Exception {
		GameScreen screen = Phone.startToMenu();
		Phone.newGame();
		Phone.board(new int[][] {
			{1, 2, 3, 4},
			{2, 3, 4, 1},
			{3, W, 0, 2},
			{4, 1, 2, 3}});
		int[] keys = {Phone.LEFT, Phone.UP, Phone.KEY_6, Phone.KEY_8, Phone.KEY_4, Phone.KEY_2, Phone.RIGHT, Phone.DOWN};
		// Each key moves one cell and wraps at the edges. The keys 6, 8, 4 and 2 act as the
		// arrows.
		int[][] cursor = {{3, 0}, {3, 3}, {0, 3}, {0, 0}, {3, 0}, {3, 3}, {0, 3}, {0, 0}};
		for (int i = 0; i < keys.length; i++) {
			Phone.press(keys[i]);
			assertEquals(screen.getBoardLeft() + 30 * cursor[i][0], screen.getCursorSprite().getX());
			assertEquals(screen.getBoardTop() + 30 * cursor[i][1], screen.getCursorSprite().getY());
		}
		// the empty cell, the wicket, a wicket in the way, no empty cell in line: nothing moves
		int[][] idle = {{2, 2}, {1, 2}, {0, 2}, {0, 0}};
		for (int[] at : idle) {
			int[][] before = Phone.cells();
			Phone.cursorTo(at[0], at[1]);
			Phone.press(Phone.FIRE);
			assertEquals(16, screen.getState());
			assertArrayEquals(before, Phone.cells());
		}
		// Pushing (2,0) down shifts column 2 into the empty cell at (2,2).
		Phone.cursorTo(2, 0);
		Phone.push();
		assertArrayEquals(new int[][] {
			{1, 2, 0, 4},
			{2, 3, 3, 1},
			{3, W, 4, 2},
			{4, 1, 2, 3}}, Phone.cells());
		// Then (3,0) moves left into the emptied (2,0).
		Phone.cursorTo(3, 0);
		Phone.press(Phone.KEY_5);
		Phone.waitFor(16, 5000);
		assertArrayEquals(new int[] {1, 2, 4, 0}, Phone.cells()[0]);
	}

	@Test
	public void lineScoresAndANewLineSlidesIn() throws Exception {
		GameScreen screen = Phone.startToMenu();
		Phone.newGame();
		Phone.board(ONE_LINE);
		Phone.cursorTo(3, 1);
		Phone.press(Phone.FIRE);
		Phone.waitFor(14, 2000);
		assertEquals("line sound", Player.STARTED, screen.getSounds()[1].getState());
		// the flash's last frames (the lightest red, 0xF3CBCB) show across the whole line
		boolean lightest = false;
		while (screen.getState() == 14)
			lightest |= Phone.pixel(screen.getBoardLeft() + 105, screen.getBoardTop() + 15) == 0xF3CBCB;
		assertTrue("lightest flash at the line's far end", lightest);
		Phone.waitFor(16, 5000);
		assertEquals(20, screen.getScore());
		assertEquals("lines to go", 1, screen.getLevel() + 1 - screen.getLinesMade());
		int[][] cells = Phone.cells();
		// Row 0 was the line. The other rows stay as the push left them, and a new row comes in at
		// the top.
		assertArrayEquals(new int[][] {{2, 3, 4, 0}, {3, 4, 2, 3}, {4, 2, 3, 4}}, new int[][] {cells[1], cells[2], cells[3]});
		for (int x = 0; x < 4; x++)
			assertTrue("new actor", cells[0][x] >= 1 && cells[0][x] <= 4);
	}

	@Test
	public void lineMadeBySlideClearsInTurnAndFinishesTheLevel() throws Exception {
		GameScreen screen = Phone.startToMenu();
		Phone.newGame();
		clearLevel(screen);
		assertEquals(2, screen.getLevel());
		// Level 2 gets 60 seconds and needs three lines.
		assertEquals(60, screen.getTimeLimit());
		assertEquals("lines to go", 3, screen.getLevel() + 1 - screen.getLinesMade());
		Phone.startLevel();
		assertDealt(0);
	}

	@Test
	public void bonusGrowsWithDifficultyAndLevelThreeHasAWicket() throws Exception {
		GameScreen screen = Phone.startToMenu();
		Phone.choose(3);
		Phone.newGame();
		// With one line already made in level 2, the two lines clear it, and level 3 deals a
		// wicket.
		screen.setLevel(2);
		screen.setLinesMade(1);
		clearLevel(screen);
		Phone.startLevel();
		assertEquals(3, screen.getLevel());
		assertDealt(1);
	}

	/** A dealt board: actors with no line, one empty cell, and the wickets. */
	static void assertDealt(int wickets) {
		int[][] cells = Phone.cells();
		int empty = 0, wicket = 0;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				assertTrue(cells[i][j] <= 4 || cells[i][j] == W);
				empty += cells[i][j] == 0 ? 1 : 0;
				wicket += cells[i][j] == W ? 1 : 0;
			}
			// cells is rows by columns, so the first check is row i and the second is column i.
			assertTrue("no line", cells[i][0] != cells[i][1] || cells[i][0] != cells[i][2] || cells[i][0] != cells[i][3]);
			assertTrue("no line", cells[0][i] != cells[1][i] || cells[0][i] != cells[2][i] || cells[0][i] != cells[3][i]);
		}
		assertEquals(1, empty);
		assertEquals(wickets, wicket);
	}

	@Test
	public void newLineComesFromTheNearestEdge() throws Exception {
		GameScreen screen = Phone.startToMenu();
		Phone.newGame();
		for (int line = 0; line < 8; line++) {
			boolean column = line < 4;
			int at = line % 4, other = (at + 2) % 4;
			// no line but the one at 'at' (a column, or a row); then a push across 'other'
			int[][] rows = new int[4][4];
			for (int y = 0; y < 4; y++)
				for (int x = 0; x < 4; x++)
					rows[y][x] = (column ? x : y) == at ? 2 : 1 + (x + y) % 4;
			if (column) {
				// The empty cell sits at the top of column 'other', so the push from row 1 goes
				// up.
				rows[0][other] = 0;
				Phone.board(rows);
				Phone.cursorTo(other, 1);
			} else {
				rows[other][0] = 0;
				Phone.board(rows);
				Phone.cursorTo(1, other);
			}
			screen.setLinesMade(0);
			screen.setDeadline((int) (System.currentTimeMillis() / 1000) + 60);
			int[][] pushed = Phone.cells();
			// The expected board after the push: the actor at index 1 moves into the empty cell at
			// index 0.
			pushed[column ? 0 : other][column ? other : 0] = pushed[column ? 1 : other][column ? other : 1];
			pushed[column ? 1 : other][column ? other : 1] = 0;
			Phone.push();
			assertEquals(1, screen.getLinesMade());
			// lines 1 and 2 take the neighbour at the edge, and the new line comes in at the edge
			int edge = at < 2 ? 0 : 3;
			int[][] cells = Phone.cells();
			for (int i = 0; i < 4; i++)
				for (int j = 0; j < 4; j++) {
					int x = column ? i : j, y = column ? j : i;
					if (i == edge)
						assertTrue(cells[y][x] >= 1 && cells[y][x] <= 4);
					else if (i == at)
						assertEquals(column ? pushed[y][edge] : pushed[edge][x], cells[y][x]);
					else
						assertEquals(pushed[y][x], cells[y][x]);
				}
		}
	}
}
