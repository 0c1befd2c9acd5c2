import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// default package

/**
 * The game's canvas: board, sprites, menu, scores, save and keys. GameTickTask drives it.
 */
public class GameScreen extends GameCanvas {

	public GameScreen(IndianCricketers128 midlet) {
		// false lets key events reach keyPressed, where the game takes its keys.
		super(false) ;
		this.midlet = midlet ;
		// GameCanvas hands out a new Graphics on every call; the frame loop needs one that keeps
		// its colour, clip and font from frame to frame.
		graphics = super.getGraphics() ;
	}

	public void init() {
		try {
			Image tiles = Image.createImage("/tiles.png") ;
			cellLayer = new TiledLayer(4, 4, tiles, 30, 30) ;
			actorSprite = new Sprite(tiles, 30, 30) ;
			cursorSprite = new Sprite(tiles, 30, 30) ;
			ballSprite = new Sprite(Image.createImage("/ball.png"), 20, 20) ;
			batSprite = new Sprite(Image.createImage("/bat.png"), 20, 20) ;
			// One extra 16-pixel column and row cover a screen that is not a multiple of 16. A
			// width of 176 gives 12 columns, which is 192 pixels.
			backgroundLayer = new TiledLayer(getWidth()/16+1, getHeight()/16+1, Image.createImage("/bg.png"), 16, 16) ;
			// Tile 1 goes everywhere, since TiledLayer counts tiles from 1 and keeps 0 for an
			// empty cell.
			backgroundLayer.fillCells(0, 0, backgroundLayer.getColumns(), backgroundLayer.getRows(), 1) ;
		} catch (IOException e) {
			e.printStackTrace();
		}
		cellLayer.setPosition(getBoardLeft(), getBoardTop()) ;
		menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL) ;
		bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL) ;
		digitFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM) ;
		getSounds() ;
		// -1 means no frame is set.
		for(int i=0 ; i<4 ; i++)
			rowFrames[i] = colFrames[0][i] = colFrames[1][i] = -1 ;

		byte[] saved = readRecord(SAVE_STORE) ;
		// Only a record of exactly the 11 save bytes is taken. Any other length leaves the zeros
		// in place.
		if(saved != null && saved.length == saveBytes.length)
			saveBytes = saved ;
		// Bytes 0 and 1 hold the level, so a non-zero level means there is a game to continue.
		if((saveBytes[0] | saveBytes[1]) != 0)
			menuItems[1] = "CONTINUE" ;
		active = true ;
		// The first tick comes at once, then one every 50 ms on the timer's own thread.
		new Timer().schedule(new GameTickTask(this), 0, 50) ;
	}

	public Graphics getGraphics() {
		return graphics ;
	}

	/**
	 * Called by the MIDlet when the phone pauses it, and by the right soft key. During a level
	 * the game stops and the menu opens on CONTINUE.
	 */
	public void hideNotify() {
		// These are the states of a running level. In any other state this does nothing.
		if(state == 8 || state == 9 || (state >= 11 && state <= 16)) {
			stopSounds() ;
			activeMenu = menuItems ;
			// Entry 1 is CONTINUE.
			menuCursor = 1 ;
			// A key left pending from play must not act on the menu.
			keyInput = 0 ;
			state = 1 ;
		}
	}

	protected void keyPressed(int keyCode) {
		int key = 0 ;
		// The codes kept are -7 for the right soft key, -5 for FIRE, -1 and 1 for left and right,
		// and -2 and 2 for up and down, so key/2 is a one-row step.
		if(keyCode == -7)
			key = -7 ;
		else if(keyCode == KEY_NUM5 || getGameAction(keyCode) == FIRE)
			key = -5 ;
		else if(keyCode == KEY_NUM4 || getGameAction(keyCode) == LEFT)
			key = -1 ;
		else if(keyCode == KEY_NUM6 || getGameAction(keyCode) == RIGHT)
			key = 1 ;
		else if(keyCode == KEY_NUM2 || getGameAction(keyCode) == UP)
			key = -2 ;
		else if(keyCode == KEY_NUM8 || getGameAction(keyCode) == DOWN)
			key = 2 ;

		// During name entry every key edits the name and none reaches keyInput, the right soft key
		// included.
		if(nameEntry) {
			// UP and DOWN step the letter through space and A to Z
			char c = nameChars[nameCursor] ;
			// The cursor runs over the six letters, 0 to 5, and FIRE ends the entry.
			if(key == -2)
				nameChars[nameCursor] = c == ' ' ? 'A' : c == 'Z' ? ' ' : (char)(c+1) ;
			else if(key == 2)
				nameChars[nameCursor] = c == ' ' ? 'Z' : c == 'A' ? ' ' : (char)(c-1) ;
			else if(key == -1 && nameCursor > 0)
				nameCursor-- ;
			else if(key == 1 && nameCursor < 5)
				nameCursor++ ;
			else if(key == -5)
				nameEntry = false ;
		}
		else if(key == -7)
			hideNotify() ;
		else if(key != 0)
			keyInput = key ;
	}

	/**
	 * One frame of the main menu: the entries, the highlight and the pending key.
	 */
	public void updateMenu() {
		// A 7 by 8 panel is 112 by 128 pixels. Starting at width/2-56 centres it, and eight
		// entries of 15 pixels fit inside.
		drawPanel(getWidth()/2-56, MENU_TOP-4, 7, 8) ;
		graphics.setFont(menuFont) ;
		for(int i=0 ; i<activeMenu.length ; i++) {
			int y = MENU_TOP + i*MENU_STEP ;
			if(i == menuCursor) {
				graphics.setColor(0x99C1CC) ;
				graphics.fillRect(getWidth()/2-50, y, 100, MENU_STEP) ;
			}
			// an entry that begins with '*' is greyed
			boolean grey = activeMenu[i].charAt(0) == '*' ;
			graphics.setColor(grey ? 0x808080 : 0xFFFFFF) ;
			graphics.drawString(grey ? activeMenu[i].substring(1) : activeMenu[i], getWidth()/2, y+1, Graphics.TOP|Graphics.HCENTER) ;
		}

		if(keyInput == -2 || keyInput == 2) {
			// Adding the length keeps the sum positive, so a move up from 0 wraps: (0 - 1 + 8) % 8
			// = 7. Greyed entries are passed over, and at least one entry must be ungreyed or this
			// loop never ends.
			do
				menuCursor = (menuCursor + keyInput/2 + activeMenu.length) % activeMenu.length ;
			while(activeMenu[menuCursor].charAt(0) == '*') ;
		}
		else if(keyInput == -5) {
			// The cases follow the order of menuItems.
			switch(menuCursor) {
				case 0:
					state = 3 ;
					break ;
				case 1:
					state = 4 ;
					break ;
				case 2:
					state = 2 ;
					break ;
				case 3:
					// The difficulty cycles 0 EASY, 1 MEDIUM, 2 HARD, then back to EASY.
					multiplier = (multiplier + 1) % 3 ;
					menuItems[3] = DIFFICULTY[multiplier] ;
					break ;
				case 4:
					// Sound switches between off (0) and 3.
					setSoundLevel(soundLevel > 0 ? 0 : 3) ;
					break ;
				case 5:
					state = 7 ;
					break ;
				case 6:
					state = 6 ;
					break ;
				case 7:
					active = false ;
					stopSounds() ;
					midlet.notifyDestroyed() ;
					break ;
			}
		}
		// The key is used up on every frame, even when it did nothing.
		keyInput = 0 ;
	}

	/**
	 * One frame of play: the board and the cursor; the pending key moves the cursor or pushes.
	 */
	public void updatePlay() {
		// The shared Graphics keeps the clip of the last screen drawn, so it is widened first.
		graphics.setClip(0, 0, getWidth(), getHeight()) ;
		backgroundLayer.paint(graphics) ;
		graphics.setColor(0x589A3C) ;
		graphics.fillRect(getBoardLeft(), getBoardTop(), 120, 120) ;
		cellLayer.paint(graphics) ;

		// Adding 4 keeps the sum positive, so the cursor wraps: column 0 with LEFT gives (0 - 1 +
		// 4) % 4 = 3.
		if(keyInput == -1 || keyInput == 1)
			cursorCol = (cursorCol + keyInput + 4) % 4 ;
		else if(keyInput == -2 || keyInput == 2)
			cursorRow = (cursorRow + keyInput/2 + 4) % 4 ;
		else if(keyInput == -5)
			push() ;
		keyInput = 0 ;
		// drops the FIRE latch, so that a push does not also pass the game-over screen
		getKeyStates() ;

		cursorSprite.setFrame(41) ;
		cursorSprite.setPosition(getBoardLeft() + cursorCol*30, getBoardTop() + cursorRow*30) ;
		cursorSprite.paint(graphics) ;
	}

	/**
	 * Starts the swipe of the actors from the cursor up to the empty cell in its row or column.
	 */
	private void push() {
		int tile = cellLayer.getCell(cursorCol, cursorRow) ;
		// The empty cell and the wicket cannot be pushed.
		if(tile == 0 || tile == WICKET)
			return ;
		int ex = 0, ey = 0 ;
		// This finds the empty cell. If there is more than one, the last in column order wins.
		for(int x=0 ; x<4 ; x++)
			for(int y=0 ; y<4 ; y++)
				if(cellLayer.getCell(x, y) == 0) {
					ex = x ;
					ey = y ;
				}
		// The empty cell must share the cursor's row or column.
		if(ex != cursorCol && ey != cursorRow)
			return ;
		int dx = ex > cursorCol ? 1 : ex < cursorCol ? -1 : 0 ;
		int dy = ey > cursorRow ? 1 : ey < cursorRow ? -1 : 0 ;
		// The walk goes from the cursor up to the empty cell but not onto it. A wicket on the way
		// stops the push. Frames are stored as tile - 1.
		for(int x=cursorCol, y=cursorRow ; x != ex || y != ey ; x += dx, y += dy) {
			if(cellLayer.getCell(x, y) == WICKET)
				return ;
			// indexed by column for a row, by row for a column
			rowFrames[dx != 0 ? x : y] = cellLayer.getCell(x, y) - 1 ;
		}
		fromCol = cursorCol ;
		fromRow = cursorRow ;
		toCol = ex ;
		toRow = ey ;
		scroll = 0 ;
		// State 13 animates the swipe, starting from scroll 0.
		state = 13 ;
		playSound(2) ;
	}

	/**
	 * Writes a finished swipe into the cell layer: each moved actor one cell on, the cursor's
	 * cell empty.
	 */
	public void finishSwipe() {
		int dx = toCol > fromCol ? 1 : toCol < fromCol ? -1 : 0 ;
		int dy = toRow > fromRow ? 1 : toRow < fromRow ? -1 : 0 ;
		// Cells are copied from the empty end back toward the cursor, so no actor is overwritten
		// before it moves. With the cursor at (0,0) and the empty cell at (3,0), this gives 3←2,
		// 2←1, then 1←0.
		for(int x=toCol, y=toRow ; x != fromCol || y != fromRow ; x -= dx, y -= dy)
			cellLayer.setCell(x, y, cellLayer.getCell(x-dx, y-dy)) ;
		cellLayer.setCell(fromCol, fromRow, 0) ;
	}

	/**
	 * Looks for four equal actors in a column or a row; a line found in play sounds and vibrates.
	 */
	public boolean checkLine() {
		if(!findLine())
			return false ;
		if(isVibrateOn())
			midlet.vibra(500) ;
		playSound(1) ;
		return true ;
	}

	private boolean findLine() {
		// 0 to 3 are the columns, 4 to 7 the rows
		for(int i=0 ; i<8 ; i++) {
			// Only actor tiles, 1 to ACTOR_TYPES, can make a line. Empty cells, wickets and the
			// raised tiles of a freshly dealt board never do.
			int t = i < 4 ? cellLayer.getCell(i, 0) : cellLayer.getCell(0, i-4) ;
			int n = 1 ;
			while(n < 4 && t >= 1 && t <= ACTOR_TYPES && (i < 4 ? cellLayer.getCell(i, n) : cellLayer.getCell(n, i-4)) == t)
				n++ ;
			// The first line found wins, columns before rows. lineIndex is 0 to 3 either way.
			if(n == 4) {
				column = i < 4 ;
				lineIndex = i % 4 ;
				lineTile = t ;
				return true ;
			}
		}
		return false ;
	}

	/**
	 * Deals the board for the level: random actors with no line, one empty cell and, from level
	 * 3, a wicket. Actor tiles are stored 24 higher and the cells scattered off the board for
	 * the level-start animation.
	 */
	public void dealBoard() {
		// The board is dealt again until it has no line. The remainder of nextInt lies within
		// ±(ACTOR_TYPES-1), so each tile is 1 to 4.
		do {
			for(int x=0 ; x<4 ; x++)
				for(int y=0 ; y<4 ; y++)
					cellLayer.setCell(x, y, 1 + Math.abs(random.nextInt() % ACTOR_TYPES)) ;
		} while(findLine()) ;
		int empty = Math.abs(random.nextInt() % 16) ;
		// The cell index runs 0 to 15: the column is empty/4 and the row is empty%4.
		cellLayer.setCell(empty/4, empty%4, 0) ;
		if(level >= 3) {
			// This adds 1 to 15 to the empty index, so the wicket never lands on the empty cell.
			// For example, empty 15 plus 1 wraps to 0.
			int wicket = (empty + 1 + Math.abs(random.nextInt() % 15)) % 16 ;
			cellLayer.setCell(wicket/4, wicket%4, WICKET) ;
		}
		for(int x=0 ; x<4 ; x++)
			for(int y=0 ; y<4 ; y++) {
				// Only actors are raised, to 25 to 28. The empty cell and the wicket keep their
				// tiles.
				if(cellLayer.getCell(x, y) >= 1 && cellLayer.getCell(x, y) <= ACTOR_TYPES)
					cellLayer.setCell(x, y, cellLayer.getCell(x, y) + 24) ;
				actorPositions[x][y][0] = Math.abs(random.nextInt() % getWidth()) ;
				actorPositions[x][y][1] = getHeight() + Math.abs(random.nextInt() % 60) ;
			}
	}

	public void nextLevel() {
		level++ ;
		cursorCol = cursorRow = 0 ;
	}

	public void addLine() {
		linesMade++ ;
	}

	public void resumePlay() {
		state = 16 ;
		keyInput = 0 ;
	}

	/**
	 * Fills the save bytes, little-endian: level, lines made, score, time limit and the
	 * level-cleared flag; stores them when asked.
	 */
	public void updateSave(boolean store) {
		// The layout is bytes 0-1 level, 2-3 lines, 4-6 score, 7-9 time limit and 10 the flag.
		// Each cast keeps only the low byte, so the score can hold up to 16777215.
		int[] values = {level, level >> 8, linesMade, linesMade >> 8, score, score >> 8, score >> 16, timeLimit, timeLimit >> 8, timeLimit >> 16, cleared ? 0x20 : 0} ;
		for(int i=0 ; i<values.length ; i++)
			saveBytes[i] = (byte) values[i] ;
		if(store) {
			writeRecord(SAVE_STORE, saveBytes) ;
			// CONTINUE is enabled only once a level above 0 is saved.
			if(level > 0)
				menuItems[1] = "CONTINUE" ;
		}
	}

	/**
	 * Fills the five stored scores and returns the five names, best first.
	 */
	public String[] loadHighScores(int[] scores) {
		// With no record, all names stay empty and all scores stay 0. A short record leaves the
		// remaining entries that way.
		String[] names = {"", "", "", "", ""} ;
		for(int i=0 ; i<5 ; i++)
			scores[i] = 0 ;
		byte[] data = readRecord(SCORE_STORE) ;
		if(data != null) {
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data)) ;
				// The record holds five entries, each a UTF name and an int score, best first.
				for(int i=0 ; i<5 ; i++) {
					names[i] = in.readUTF() ;
					scores[i] = in.readInt() ;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return names ;
	}

	/**
	 * Puts the entered name and the score into the table in order and stores it.
	 */
	public void addHighScore() {
		int[] scores = new int[5] ;
		String[] names = loadHighScores(scores) ;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream() ;
		DataOutputStream out = new DataOutputStream(bytes) ;
		boolean placed = false ;
		try {
			// i counts the slots written and j the stored entries used. The new score goes in
			// before the first stored score it beats, so it follows any equal scores, and the
			// fifth stored entry then drops out. A score that beats none rewrites the table
			// unchanged.
			for(int i=0, j=0 ; i<5 ; i++) {
				if(!placed && score > scores[j]) {
					// Trailing spaces are cut, so "ABZ   " is stored as "ABZ".
					out.writeUTF(new String(nameChars).trim()) ;
					out.writeInt(score) ;
					placed = true ;
				}
				else {
					out.writeUTF(names[j]) ;
					out.writeInt(scores[j++]) ;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		writeRecord(SCORE_STORE, bytes.toByteArray()) ;
		// The entry is un-greyed now that a table exists.
		menuItems[2] = "HIGHSCORES" ;
	}

	private static byte[] readRecord(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true) ;
			// Each store keeps one record, id 1. An empty store gives null.
			byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null ;
			store.closeRecordStore() ;
			return data ;
		} catch (RecordStoreException e) {
			e.printStackTrace();
			return null ;
		}
	}

	private static void writeRecord(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true) ;
			// This replaces record 1, or creates it in a new store.
			if(store.getNumRecords() > 0)
				store.setRecord(1, data, 0, data.length) ;
			else
				store.addRecord(data, 0, data.length) ;
			store.closeRecordStore() ;
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The four players: 0 music, 1 line, 2 swipe, 3 time warning. A MIDI player closes itself at
	 * the end of its tune, so a closed one is made again.
	 */
	public Player[] getSounds() {
		// Only missing or closed players are made again. A live player is kept as it is.
		for(int i=0 ; i<4 ; i++)
			if(sounds[i] == null || sounds[i].getState() == Player.CLOSED) {
				try {
					sounds[i] = Manager.createPlayer(getClass().getResourceAsStream(SOUND_FILES[i]), "audio/midi") ;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
		return sounds ;
	}

	private void playSound(int i) {
		if(soundLevel > 0) {
			try {
				getSounds()[i].start() ;
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	private void stopSounds() {
		for(int i=0 ; i<4 ; i++) {
			try {
				getSounds()[i].stop() ;
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A framed box of cols x rows 16-pixel cells; the colour is kept.
	 */
	public void drawPanel(int x, int y, int cols, int rows) {
		int colour = graphics.getColor() ;
		graphics.setColor(0x1E3C5A) ;
		graphics.fillRect(x, y, cols*16, rows*16) ;
		graphics.setColor(0x99C1CC) ;
		// drawRect covers width+1 by height+1 pixels, so the -1 keeps the frame inside the filled
		// box.
		graphics.drawRect(x, y, cols*16-1, rows*16-1) ;
		graphics.setColor(colour) ;
	}

	/**
	 * Draws the text one character per 10-pixel cell from x.
	 */
	public void drawText(String text, int x, int y, boolean top, boolean centre) {
		for(int i=0 ; i<text.length() ; i++)
			graphics.drawChar(text.charAt(i), x + i*10, y, Graphics.TOP|Graphics.LEFT) ;
	}

	public void setSoundLevel(int level) {
		soundLevel = level ;
		menuItems[4] = level > 0 ? "SOUND ON" : "SOUND OFF" ;
		if(level == 0)
			stopSounds() ;
	}

	public boolean isLost() {
		// This is true once the level is 0 while points have been scored.
		return level == 0 && score > 0 ;
	}

	public boolean isTimeOut() {
		// The deadline is in whole seconds, like currentTimeMillis/1000. A cleared level never
		// times out.
		return level > 0 && !cleared && deadline < System.currentTimeMillis()/1000 ;
	}

	public boolean isVibrateOn() {
		return soundLevel > 0 ;
	}

	public void setNameEntry(boolean entry) {
		nameEntry = entry ;
		if(entry)
			nameCursor = 0 ;
	}

	/**
	 * This centres the 120-pixel board: a width of 176 gives 28.
	 */
	public int getBoardLeft() { return (getWidth() - 120)/2 ; }
	// the board sits below the 28-pixel top bar
	public int getBoardTop() { return 28 ; }

	public IndianCricketers128 getVibrator() { return midlet ; }
	public boolean isActive() { return active ; }
	public String[] getMenuItems() { return menuItems ; }
	public void setActiveMenu(String[] menu) { activeMenu = menu ; }
	public void setWaiting(boolean waiting) { this.waiting = waiting ; }
	public int getKeyInput() { return keyInput ; }
	public void setKeyInput(int key) { keyInput = key ; }
	public int getState() { return state ; }
	public void setState(int state) { this.state = state ; }
	public int getLevel() { return level ; }
	public void setLevel(int level) { this.level = level ; }
	public int getLinesMade() { return linesMade ; }
	public void setLinesMade(int lines) { linesMade = lines ; }
	public int getScore() { return score ; }
	public void setScore(int score) { this.score = score ; }
	public int getTimeLimit() { return timeLimit ; }
	public void setTimeLimit(int seconds) { timeLimit = seconds ; }
	public int getMultiplier() { return multiplier ; }
	public int getDeadline() { return deadline ; }
	public void setDeadline(int seconds) { deadline = seconds ; }
	public int getScroll() { return scroll ; }
	public void setScroll(int pixels) { scroll = pixels ; }
	public boolean isCleared() { return cleared ; }
	public void setCleared(boolean cleared) { this.cleared = cleared ; }
	public int getSoundLevel() { return soundLevel ; }
	public byte[] getSaveBytes() { return saveBytes ; }
	public int getFromCol() { return fromCol ; }
	public int getFromRow() { return fromRow ; }
	public int getToCol() { return toCol ; }
	public int getToRow() { return toRow ; }
	public boolean isColumn() { return column ; }
	public int getLineIndex() { return lineIndex ; }
	public int getLineTile() { return lineTile ; }
	public int[] getRowFrames() { return rowFrames ; }
	public int[][] getColFrames() { return colFrames ; }
	public int[][][] getActorPositions() { return actorPositions ; }
	public int[] getActorPoints() { return ACTOR_POINTS ; }
	public int getActorTypeCount() { return ACTOR_TYPES ; }
	public Random getRandom() { return random ; }
	public char[] getNameChars() { return nameChars ; }
	public int getNameCursor() { return nameCursor ; }
	public boolean isNameEntry() { return nameEntry ; }
	public TiledLayer getCellLayer() { return cellLayer ; }
	public TiledLayer getBackgroundLayer() { return backgroundLayer ; }
	public Sprite getActorSprite() { return actorSprite ; }
	public Sprite getCursorSprite() { return cursorSprite ; }
	public Sprite getBallSprite() { return ballSprite ; }
	public Sprite getBatSprite() { return batSprite ; }
	public Font getMenuFont() { return menuFont ; }
	public Font getBodyFont() { return bodyFont ; }
	public Font getDigitFont() { return digitFont ; }

//////////////////////////////////////////////////////////////////////////////////
	public int menuCursor ;
	public int gameOverFlag ;

	/**
	 * Actor tiles are 1 to ACTOR_TYPES and the wicket tile is 44. Menu entries are MENU_STEP
	 * pixels apart, starting at MENU_TOP.
	 */
	private static final int WICKET = 44, ACTOR_TYPES = 4, MENU_TOP = 40, MENU_STEP = 15 ;
	// points for a line of each actor kind
	private static final int[] ACTOR_POINTS = {5, 7, 10, 15} ;
	/**
	 * Indexed by multiplier.
	 */
	private static final String[] DIFFICULTY = {"EASY", "MEDIUM", "HARD"} ;
	/**
	 * Same order as the sound numbers passed to playSound.
	 */
	private static final String[] SOUND_FILES = {"/music.mid", "/line.mid", "/swipe.mid", "/warning.mid"} ;
	private static final String SAVE_STORE = "save", SCORE_STORE = "scores" ;

	private final IndianCricketers128 midlet ;
	private final Graphics graphics ;
	private final Random random = new Random() ;
	/**
	 * A leading '*' greys an entry. updateMenu acts by index, so the order matters.
	 */
	private String[] menuItems = {"NEW GAME", "*CONTINUE", "HIGHSCORES", "EASY", "SOUND ON", "HELP", "ABOUT", "EXIT"} ;
	private String[] activeMenu = menuItems ;
	private TiledLayer cellLayer, backgroundLayer ;
	private Sprite actorSprite, cursorSprite, ballSprite, batSprite ;
	private Font menuFont, bodyFont, digitFont ;
	private Player[] sounds = new Player[4] ;
	/**
	 * Eleven bytes, one for each value updateSave writes.
	 */
	private byte[] saveBytes = new byte[11] ;
	private final int[] rowFrames = new int[4] ;
	private final int[][] colFrames = new int[2][4] ;
	private final int[][][] actorPositions = new int[4][4][2] ;
	private final char[] nameChars = new char[6] ;
	private boolean active, cleared, column, nameEntry, waiting ;
	private int state, keyInput, level, linesMade, score, timeLimit, multiplier, deadline, scroll ;
	/**
	 * Sound starts on, at level 3.
	 */
	private int soundLevel = 3, cursorCol, cursorRow, fromCol, fromRow, toCol, toRow, lineIndex, lineTile, nameCursor ;
}
