/*
 * Draws one frame of a tile-matching game on each timer tick and moves its screens along, with
 * every screen handled as one case of a switch on the canvas state: logo, menu, high scores, level
 * set-up, about, help, level start and cleared, swipes, line clears, play and game over. The task
 * reads and writes nearly all game data through the GameScreen it holds. It keeps only a few
 * counters of its own (stateTimer, page, timeBonus and helpStep), and several states reuse each of
 * them, so a state that hands over must leave them as the next state expects. The switch reads the
 * state once per tick, so a setState call takes effect on the following tick. Every tick that gets
 * past the visibility and activity checks ends with one flushGraphics call, so all drawing done by
 * a case appears at once.
 */
import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

// default package

 final  class GameTickTask extends TimerTask {
	
	/**
	 * Loads the three intro images and the stored high scores, and sets the counters the logo
	 * state starts from. A failed image load is only printed, so the matching field stays null.
	 */
	public GameTickTask(GameScreen canvas) {
		this.canvas = canvas ;
		playerNames=null ;
		highScores = new int [5] ;
		gameOverSprite1=null ;
		gameOverSprite2=null ;
		titleImage=null ;
		publisherLogo=null ;
		loseImage=null ;
		// stateTimer is raised before it is tested, so starting at -40 shows the publisher logo
		// for 39 ticks (values -39 to -1), then the title for 20 ticks (0 to 19).
		stateTimer=-40 ;
		page=20 ;
		try {
			// b.png is held in loseImage only until tick 51 of the intro, when it is dropped. The
			// menu later loads lose.png into the same field on demand.
			titleImage=Image.createImage("/lg.png") ;
			publisherLogo=Image.createImage("/pmlogo.png") ;
			loseImage=Image.createImage("/b.png") ;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// loadHighScores fills the given five-slot array. The names it returns are ignored here
		// and are read again by the high-score state.
		canvas.loadHighScores(highScores);	
		// When all five stored scores are zero or less, the third menu entry is replaced
		// with a "*" label. The leading "*" follows the same convention as the "*CONTINUE" menu
		// entry set on game over.
		if(highScores[0]<=0 && highScores[1]<=0 && highScores[2]<=0 && highScores[3]<=0 && highScores[4]<=0 )
			canvas.getMenuItems()[2]="*HIGHSCORES" ;
	}

	@Override
	public final void run() {
		
		// While the canvas is hidden the tick is skipped without drawing, but the task keeps
		// running, so play resumes when the canvas is shown again.
		if(!canvas.isShown())
			return;
		
		// Once the canvas is inactive, the task cancels itself. A cancelled TimerTask never runs
		// again, so a new task must be scheduled to restart the loop.
		if(!canvas.isActive()) {
			cancel() ;
			return ;
		}
			
		switch(canvas.getState()) {
			case 0:
				 /////////////////////////////////  LOGO & INTRO //////////////////////////////////
				stateTimer++ ;
				// First intro phase: the publisher logo is centred on the screen while stateTimer
				// is negative.
				if(stateTimer<0) {
					canvas.getGraphics().drawImage(publisherLogo,canvas.getWidth()/2,canvas.getHeight()/2, Graphics.VCENTER|Graphics.HCENTER) ;
					page-- ;
				}
				else if(stateTimer<20) {
					// Second intro phase: the title image replaces the logo for stateTimer 0 to
					// 19. For 20 to 50 neither branch below runs, so no new frame is drawn.
					canvas.getGraphics().drawImage(titleImage,canvas.getWidth()/2,canvas.getHeight()/2, Graphics.VCENTER|Graphics.HCENTER) ;
					page-- ;
				}
				else if(stateTimer<20||stateTimer>50)
					if(stateTimer==51){
						// At exactly 51 the intro image is released, the smaller title strip is
						// loaded, and the actor sprite is put at the bottom edge to rise from
						// there.
						loseImage=null ;
						try {
							titleImage=Image.createImage("/tl.png") ;
						} catch (IOException e) {
							System.out.println("cant create titleImage "+e) ;
							e.printStackTrace();
						}
						// From 52 on, the else branch eases the actor up toward y = 20 on every
						// tick.
						canvas.getActorSprite().setPosition(0, canvas.getHeight());
					}
					else {
						// Easing used throughout this class: each tick moves a value toward its
						// target by a fifth of the gap plus one. For example, from 0 to 20 the
						// steps are 5, 4, 3, 2, 2, 1 and so on, giving 5, 9, 12, 14, 16, 17. The
						// step is never larger than the gap, so the value lands exactly on the
						// target, which the == checks below rely on.
						int ty = canvas.getActorSprite().getY()	;							
						if(ty<20)
							ty+=((20-ty)/5+1) ;
						else if(ty>20)
							ty-=((ty-20)/5+1) ;
						
						// The background is repainted before the sprite is moved and the title
						// drawn, so each frame covers the last.
						canvas.getBackgroundLayer().paint(canvas.getGraphics()) ;
						canvas.getActorSprite().setPosition(0, ty);
						canvas.getGraphics().drawImage(titleImage,canvas.getWidth()/2,5, Graphics.TOP|Graphics.HCENTER) ;
						
						// The menu opens only when the actor has landed exactly on 20. stateTimer
						// and page are zeroed here so later states start from a clean count.
						if(ty==20) {
							stateTimer=page=0 ;
							canvas.setActiveMenu(canvas.getMenuItems());
							canvas.menuCursor = 0 ;
							canvas.setState(1); 
							canvas.setKeyInput(0);
						}
					}
				break ;
			case 1:
				///////////////////////////  MAIN MENU ///////////////////////////
				page=0 ;
				// The clip is reset to the whole screen on every menu tick because the swipe,
				// line-clear and play states leave narrower clips behind.
				canvas.getGraphics().setClip(0, 0, canvas.getWidth(), canvas.getHeight()) ;
				canvas.getBackgroundLayer().paint(canvas.getGraphics()) ;
					
				// The title is hidden while the cleared pose or the menuCursor 7 pose is shown.
				if(!canvas.isCleared() && canvas.menuCursor != 7){
					canvas.getGraphics().drawImage(titleImage,canvas.getWidth()/2,5, Graphics.TOP|Graphics.HCENTER) ;
				}
					
				if(canvas.menuCursor == 7) {
					// The + 2 pushes the bat right on every tick before easing it back, so it
					// settles at x = 8, not 5. From 8, bx becomes 10, and the gap of 5 takes it
					// back by 5/5+1 = 2.
					int bx=canvas.getBatSprite().getX() + 2 ;
					if(bx<5)
						bx+=((5-bx)/5+1) ;
					else if(bx>5)
						bx-=((bx-5)/5+1) ;
					int by = canvas.getBatSprite().getY() ;
					if(by<45)
						by+=((45-by)/5+1) ;
					else if(by>45)
						by-=((by-45)/5+1) ;
					
					canvas.getBatSprite().setPosition(bx, by);
					
					// The lose banner is shown only after a lost or timed-out game. It is loaded
					// on first use and kept in loseImage for later ticks.
					if (canvas.isLost() || canvas.isTimeOut()) {
						if(loseImage == null){
							try {
								loseImage=Image.createImage("/lose.png") ;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						canvas.getGraphics().drawImage(loseImage,canvas.getWidth()/2,17, Graphics.TOP|Graphics.HCENTER) ;
					}
					canvas.getBatSprite().setFrame(1);
					canvas.getBatSprite().paint(canvas.getGraphics());					
				}
				else if(canvas.isCleared()) {
					// After a cleared level the bat eases to y = 20 at x = 12 and is shown with
					// frame 2.
					int by = canvas.getBatSprite().getY() ;
					if(by<20)
						by+=((20-by)/5+1) ;
					else if(by>20)
						by-=((by-20)/5+1) ;
					canvas.getBatSprite().setPosition(12, by);
					canvas.getBatSprite().setFrame(2);
					canvas.getBatSprite().paint(canvas.getGraphics());					
				}	
	
				// updateMenu runs after the background and poses are painted, so whatever it draws
				// lies on top of them.
				canvas.updateMenu() ;
				break ;
			
			case 2:
				//////////////////////////////  HIGH SCORES ///////////////////////////////
				if (playerNames == null) {
					// A null playerNames marks the first tick after entry. That tick only reloads
					// names and scores and sets the text colour, and the table is drawn from the
					// next tick. Both routes into this state clear playerNames first, so a new
					// score is shown.
					playerNames = canvas.loadHighScores(highScores);
					canvas.getGraphics().setColor(0xFFFFFF) ;
					canvas.getBallSprite().setFrame(1);
				}
				else {
					// The ball eases to (20, 15) and the panel is drawn before the table, so the
					// names are drawn over it.
					canvas.getBackgroundLayer().paint(canvas.getGraphics());
					

					int bx = canvas.getBallSprite().getX();
					if(bx<20)
						bx+=((20-bx)/5+1) ;
					else if(bx>20)
						bx-=((bx-20)/5+1) ;
					
					int by = canvas.getBallSprite().getY();
					if(by<15)
						by+=((15-by)/5+1) ;
					else if(by>15)
						by-=((by-15)/5+1) ;
	
					canvas.getBallSprite().setPosition(bx, by);
					canvas.getBallSprite().paint(canvas.getGraphics());
					canvas.drawPanel(10, 45, 9, 7);
					
					// Only slots with a positive score get a row. Each row is 10 pixels below the
					// last, from y = 50, with the name on the left and the score right-aligned at
					// x = 100.
					for(int i=0 ; i<5 ; i++) {						
						if(highScores[i]>0) {
							canvas.getGraphics().setFont(canvas.getMenuFont());
							canvas.getGraphics().drawString(playerNames[i],15,50+i*10, Graphics.TOP|Graphics.LEFT);
							canvas.getGraphics().drawString(""+highScores[i], 100, 50+i*10, Graphics.TOP|Graphics.RIGHT) ;							
						}
					}
										
					// The bat eases to 25 pixels above the bottom edge, and only once it arrives
					// does the back key return to the menu.
					int tby = canvas.getBatSprite().getY() ;
					int tly = canvas.getHeight()-25 ;
					if(tby<tly)
						tby+=((tly-tby)/5+1) ;
					else if(tby>tly)
						tby-=((tby-tly)/5+1) ;
					canvas.getBatSprite().setPosition(12, tby);
					canvas.getBatSprite().paint(canvas.getGraphics());
					
					// -5 is the select/back key code
					if (tby==tly && canvas.getKeyInput() == -5) {
						canvas.gameOverFlag = 0 ;
						canvas.setWaiting(false) ;
						canvas.setActiveMenu(canvas.getMenuItems());
						canvas.menuCursor = 0 ;
						canvas.setState(1);
						playerNames=null ;
						canvas.setKeyInput(0);
					}
					else
						canvas.getKeyStates();
				}
				break;
			
			// A new game resets the level, sound and score, then falls through into the level
			// set-up below with stateTimer at 0.
			case 3:
				//////////////////////////  INIT NEW GAME ///////////////////////////////////
				canvas.setLevel(0) ;
				// The sound level is set to 3 for every new game, whatever it was before.
				canvas.setSoundLevel(3);
				canvas.setScore(0);
				stateTimer=0 ;

			case 9: 
				//////////////////////// INIT LEVEL //////////////////////////////
				if (canvas.getSoundLevel() > 0 && canvas.getSounds()[0].getState() != Player.STARTED) {
					try {
						canvas.getSounds()[0].start();
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}
				
				// stateTimer 0 means the level still needs setting up. After set-up it is 1, so
				// later ticks draw the info panel instead.
				if(stateTimer==0) {
					canvas.nextLevel();
					// The time limit is computed from getLevel after nextLevel has moved it on, so
					// the order of these calls matters. For example, a level value
					// of 2 gives a limit of 60.
					canvas.setTimeLimit((canvas.getLevel()+1)*20) ;
					// The limit is cut by a quarter of itself for each multiplier step, with the
					// quarter rounded down first. For example, 60 with multiplier 2 gives 60 -
					// 15*2 = 30, and with multiplier 0 stays 60.
					canvas.setTimeLimit(canvas.getTimeLimit() - canvas.getTimeLimit()/4*canvas.getMultiplier());
					canvas.setLinesMade(0) ;
					stateTimer++ ;
					canvas.dealBoard();
					
					// The ball starts at the screen centre and the bat at the top middle. Both
					// then ease into the panel layout on later ticks.
					canvas.getBallSprite().setPosition(canvas.getWidth()/2,canvas.getHeight()/2);
					canvas.getBallSprite().setFrame(0);
					canvas.getBatSprite().setFrame(0);
					canvas.getBatSprite().setPosition(canvas.getWidth()/2,0);
					// Setting state 9 here matters when the set-up was reached by falling through
					// from state 3, so the next tick comes back to this case.
					canvas.setState(9) ;
					canvas.setCleared(false);
					canvas.setKeyInput(0);
				}
				else {
					stateTimer++ ;
					canvas.getBackgroundLayer().paint(canvas.getGraphics());
					
					int bx = canvas.getBallSprite().getX();
					if(bx<20)
						bx+=((20-bx)/5+1) ;
					else if(bx>20)
						bx-=((bx-20)/5+1) ;
					
					int by = canvas.getBallSprite().getY();
					if(by<15)
						by+=((15-by)/5+1) ;
					else if(by>15)
						by-=((by-15)/5+1) ;
	
					canvas.getBallSprite().setPosition(bx, by);
					canvas.getBallSprite().paint(canvas.getGraphics());
					// The panel shows the level number, the time limit and the lines still needed,
					// which is level + 1 - linesMade. For example, level 2 with one line made
					// needs 2 more.
					canvas.drawPanel(5, 45, 10, 8);
					canvas.getGraphics().setColor(0xFFFFFF) ;
					canvas.getGraphics().setFont(canvas.getMenuFont());
					canvas.getGraphics().drawString("LEVEL NO: " + canvas.getLevel(),canvas.getWidth()/2, 45, Graphics.TOP|Graphics.HCENTER);
					canvas.getGraphics().drawString("TIME LIMIT: " + canvas.getTimeLimit(),canvas.getWidth()/2, 60, Graphics.TOP|Graphics.HCENTER);
					canvas.getGraphics().drawString("LINES TO GO: " + (canvas.getLevel()+1-canvas.getLinesMade()),canvas.getWidth()/2, 75, Graphics.TOP|Graphics.HCENTER);
						
					int tby = canvas.getBatSprite().getY() ;
					int tly = canvas.getHeight()-25 ;
					if(tby<tly)
						tby+=((tly-tby)/5+1) ;
					else if(tby>tly)
						tby-=((tby-tly)/5+1) ;
					
					canvas.getBatSprite().setPosition(12, tby);
					canvas.getBatSprite().paint(canvas.getGraphics());
					
					// FIRE counts only once the bat has reached its resting place, as in the
					// high-score screen.
					if(tby==tly&&(canvas.getKeyStates() & GameCanvas.FIRE_PRESSED) != 0) {
						try {
							canvas.getSounds()[0].stop();
						} catch (MediaException e1) {
							e1.printStackTrace();
						}
						// The fill colour is set before state 11 because that state fills the tile
						// squares with whatever colour is current.
						canvas.getGraphics().setColor(0x589A3C) ;
						canvas.setState(11) ;
						// stateTimer restarts at 0 so that the level-start animation counts its
						// phases from the beginning.
						stateTimer=0 ;
						canvas.setKeyInput(0);
					} else
						canvas.getKeyStates();
				}
				break ;
					
			case 4:
//////////////////////RESUME GAME/////////////////////////////////////				
				canvas.setLevel(canvas.getSaveBytes()[1]<<8 & 0xff00 | canvas.getSaveBytes()[0]&0xff) ;
				// A stored level of 0 means there is no game to resume, and the next tick starts a
				// new one. The game-over path saves level 0 for this reason.
				if(canvas.getLevel()==0) {
					canvas.setState(3) ;
					break ;
				}	
				// Lines made use the same 16-bit layout in bytes 2 and 3.
				canvas.setLinesMade(canvas.getSaveBytes()[3]<<8 & 0xff00 | canvas.getSaveBytes()[2]&0xff) ;
				// This value is stored as three little-endian bytes, 4 to 6, giving a range of 0
				// to 0xFFFFFF. The time limit uses the same layout in bytes 7 to 9.
				canvas.setScore(canvas.getSaveBytes()[6]<<16 & 0xff0000 |	canvas.getSaveBytes()[5] << 8 & 0xff00 | canvas.getSaveBytes()[4] & 0xff) ;
				canvas.setTimeLimit(canvas.getSaveBytes()[9]<<16 & 0xff0000 | canvas.getSaveBytes()[8] << 8 & 0xff00 | canvas.getSaveBytes()[7] & 0xff) ;
				// Bit 0x20 of byte 10 marks a cleared level. The second test is the completion
				// condition that the line-clear state uses, level == linesMade - 1.
				canvas.setCleared((canvas.getSaveBytes()[10]&0x20)==0x20||canvas.getLevel()==canvas.getLinesMade()-1);
				stateTimer=0 ;
				// With the level cleared, stateTimer stays 0 so state 9 sets up the next level.
				// Otherwise the board is dealt again and the info panel is shown directly.
				if(canvas.isCleared())
					stateTimer = 0 ;
				else {
					stateTimer=1 ;
					canvas.dealBoard();
				}
				// The sprites are reset to the positions that the level set-up would use, except
				// that the bat starts at x = 5.
				canvas.getBallSprite().setPosition(canvas.getWidth()/2,canvas.getHeight()/2);
				canvas.getBallSprite().setFrame(0);
				canvas.getBatSprite().setFrame(0);
				
				canvas.getBatSprite().setPosition(5,0);
				canvas.setState(9) ;
				// The music is started without checking whether it is already playing, unlike
				// state 9.
				if (canvas.getSoundLevel() > 0) {
					try {
						canvas.getSounds()[0].start();
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}
				break ;
				
			case 5:
///////////////////////HI-SCORE NAME ENTRY///////////////////////////////////
				{
					// The name-entry screen is redrawn in full every tick. Typing and moving the
					// cursor are handled outside this task through the name characters and cursor.
					canvas.getBackgroundLayer().paint(canvas.getGraphics());
					canvas.drawPanel(canvas.getWidth()/2-40, canvas.getHeight()/2-20, 7, 3);
					canvas.getGraphics().setFont(canvas.getBodyFont()) ;
					// nextInt()%30 can be negative, so each colour part falls between 11 and 69
					// and the prompt flickers a dark shade each tick.
					canvas.getGraphics().setColor(	40+canvas.getRandom().nextInt()%30, 
													40+canvas.getRandom().nextInt()%30, 
													40+canvas.getRandom().nextInt()%30) ;
					canvas.getGraphics().drawString("*** ENTER YOUR NAME ***", canvas.getWidth()/2, canvas.getBoardTop()+20, Graphics.TOP|Graphics.HCENTER) ;
					// The bat sprite is drawn only once at least one character position has been
					// passed.
					if(canvas.getNameCursor()>0)
						canvas.getBatSprite().paint(canvas.getGraphics());
					
					canvas.drawText(new String(canvas.getNameChars()),canvas.getWidth()/2-30,50,true, false) ;
					// The underline moves 10 pixels for each cursor step, from 30 pixels left of
					// centre.
					canvas.getGraphics().drawString("__",canvas.getWidth()/2-30+10*canvas.getNameCursor(),62,Graphics.BOTTOM|Graphics.LEFT);
					// Entry ends when the name-entry flag has been cleared elsewhere. The score is
					// then stored, and the high-score table opens with playerNames cleared so that
					// it reloads with the new name.
					if(!canvas.isNameEntry()) {
						canvas.addHighScore();
						canvas.setNameEntry(false) ;
						canvas.getBallSprite().setPosition(20,canvas.getHeight()/2);
						canvas.getBallSprite().setFrame(1);
						canvas.getBatSprite().setPosition(20,0);
						canvas.getBatSprite().setFrame(0);
						playerNames=null ;
						canvas.setState(2);
						canvas.setKeyInput(0);
					}
				}
				break ;

				
			case 6:
//////////////////ABOUT/////////////////////////////////
				int sx = canvas.getBallSprite().getRefPixelX() ;
				// page is the page shown. Each page is one screen width to the left, so page 2
				// targets a centre of width/2 - 2*width.
				int destX = canvas.getWidth()/2 - page*canvas.getWidth() ;
				
				// The ball sprite's reference x serves as the scroll position for the whole
				// screen. Page n's text is drawn n screen widths right of it, so easing sx toward
				// destX slides the pages together.
				if(sx<destX)
					sx += ((destX-sx)/5+1) ;
				else if(sx>destX)
					sx-= ((sx-destX)/5+1) ;
				
				canvas.getBackgroundLayer().paint(canvas.getGraphics());
				// The ball sprite is only moved here, never painted. It carries the scroll
				// position from one tick to the next.
				canvas.getBallSprite().setRefPixelPosition(sx, 100);
				canvas.drawPanel(canvas.getWidth()/10-2, 20, 9, 10);

				// The arrows, back label and actor icons appear only when the slide has stopped
				// exactly on the page. A left arrow is drawn unless on page 0, and a right arrow
				// unless on page 2.
				if(sx==destX) {				
					canvas.getGraphics().setColor(0x99C1CC) ;
					if(page!=0)
						canvas.getGraphics().fillTriangle(15, 20+canvas.getWidth()/2, 20, 20+canvas.getWidth()/2-5, 20, 20+canvas.getWidth()/2+5);
					if(page!=2)
						canvas.getGraphics().fillTriangle(canvas.getWidth() - 10-5, 20+canvas.getWidth()/2, canvas.getWidth() - 20, 20+canvas.getWidth()/2-5, canvas.getWidth() - 20, 20+canvas.getWidth()/2+5);
					canvas.drawText(" BACK",canvas.getWidth()/2-25-5,90+canvas.getBoardTop()+10,true,false);
					canvas.getActorSprite().setFrame(42);
					canvas.getActorSprite().setTransform(Sprite.TRANS_NONE) ;
					canvas.getActorSprite().setPosition(15, canvas.getBoardTop()+90+10-5-5) ;
					canvas.getActorSprite().paint(canvas.getGraphics());
					canvas.getActorSprite().setTransform(Sprite.TRANS_MIRROR) ;
					canvas.getActorSprite().setPosition(canvas.getWidth()/2+15+5, canvas.getBoardTop()+90+10-5-5) ;
					canvas.getActorSprite().paint(canvas.getGraphics());
				}
				// Page 0 holds the title, version and credits lines that follow, all relative to
				// sx. The ABOUT heading is drawn fixed at the centre on later pages.
				canvas.getGraphics().setColor(0xFFFFFF) ;
				canvas.getGraphics().setFont(canvas.getBodyFont()) ;
				canvas.getGraphics().drawString("Indian Cricketers",sx,20,Graphics.HCENTER|Graphics.TOP);
				canvas.getGraphics().drawString("VERSION 1.0",sx,30,Graphics.HCENTER|Graphics.TOP);
				canvas.getGraphics().drawString("© 2011 Acme Studio Pvt. Ltd",sx,40,Graphics.HCENTER|Graphics.TOP);
				canvas.getGraphics().drawString("All Rights Reserved",sx,50,Graphics.HCENTER|Graphics.TOP);
				if(page>0) {
					canvas.getGraphics().drawString("ABOUT",canvas.getWidth()/2,20,Graphics.HCENTER|Graphics.TOP);
				}
				
				canvas.getGraphics().setFont(canvas.getBodyFont()) ;
				canvas.getGraphics().drawString("Publisher : Acme Studio",sx,80,Graphics.HCENTER|Graphics.TOP);
				canvas.getGraphics().drawString("Co-Publisher : Northwind Mobile",sx,90,Graphics.HCENTER|Graphics.TOP);
				canvas.getGraphics().drawString("Developed By : ORCHARD LABS",sx,100,Graphics.HCENTER|Graphics.TOP);
				canvas.getGraphics().drawString("Build on: 25-03-2011",sx,110,Graphics.HCENTER|Graphics.TOP);


				// Pages 1 and 2 hold one heading and one name each, at one and two screen widths
				// right of sx.
				canvas.getGraphics().drawString("PROGRAMMERS",sx+canvas.getWidth(),40,Graphics.HCENTER|Graphics.TOP);				
				canvas.getGraphics().drawString("ARTIST",sx+(canvas.getWidth()<<1),40,Graphics.HCENTER|Graphics.TOP);				
				canvas.getGraphics().drawString("JOHN DOE",sx+canvas.getWidth(),50,Graphics.HCENTER|Graphics.TOP);				
				canvas.getGraphics().drawString("JANE ROE",sx+(canvas.getWidth()<<1),50,Graphics.HCENTER|Graphics.TOP);				


				// Key input -5 returns to the menu, and 1 and -1 move one page within 0 to 2. The
				// input is cleared every tick, so each press moves at most one page.
				if(canvas.getKeyInput()==-5) {
					canvas.setState(1);
					page=0 ;
				}
				else if(canvas.getKeyInput()==1 && page<2) {
					page+= canvas.getKeyInput();
				}
				else if(canvas.getKeyInput()==-1 && page>0) {
					page+= canvas.getKeyInput();					
				}
				canvas.setKeyInput(0);
				break;				
				
			case 7:
///////////////////////HELP///////////////////////////////////				
				sx = canvas.getBallSprite().getX() ;
				// The help screen scrolls like the about screen but over six pages, 0 to 5, and
				// reads the ball's plain x, not its reference pixel.
				destX = canvas.getWidth()/2 - page*canvas.getWidth() ;
				if(sx<destX)
					sx += ((destX-sx)/5+1) ;
				else if(sx>destX)
					sx-= ((sx-destX)/5+1) ;
				canvas.getBallSprite().setPosition(sx, 100);
				canvas.getBackgroundLayer().paint(canvas.getGraphics());
				canvas.drawPanel(canvas.getWidth()/10-2, 20, 9, 10);

				// The arrows sit 70 pixels higher than on the about screen. The right arrow is
				// left out only on the last page, 5.
				if(sx==destX) {				
					canvas.getGraphics().setColor(0x99C1CC) ;
					if(page!=0)
						canvas.getGraphics().fillTriangle(15, 20+canvas.getWidth()/2-70, 20, 20+canvas.getWidth()/2-5-70, 20, 20+canvas.getWidth()/2+5-70);
					if(page!=5)
						canvas.getGraphics().fillTriangle(canvas.getWidth() - 10-5, 20+canvas.getWidth()/2-70, canvas.getWidth() - 20, 20+canvas.getWidth()/2-5-70, canvas.getWidth() - 20, 20+canvas.getWidth()/2+5-70);
					canvas.drawText(" BACK",canvas.getWidth()/2-25-5,90+canvas.getBoardTop()+20-3,true,false);
					canvas.getActorSprite().setFrame(42);
					canvas.getActorSprite().setTransform(Sprite.TRANS_NONE) ;
					canvas.getActorSprite().setPosition(15, canvas.getBoardTop()+90+10-5-5) ;
					canvas.getActorSprite().paint(canvas.getGraphics());
					canvas.getActorSprite().setTransform(Sprite.TRANS_MIRROR) ;
					canvas.getActorSprite().setPosition(canvas.getWidth()/2+15+5, canvas.getBoardTop()+90+10-5-5) ;
					canvas.getActorSprite().paint(canvas.getGraphics());
				}
				canvas.getGraphics().setColor(0xFFFFFF) ;
				canvas.getGraphics().setFont(canvas.getMenuFont()) ;
				canvas.getGraphics().drawString("HELP: "+(page+1)+"/6",canvas.getWidth()/2,10, Graphics.TOP|Graphics.HCENTER) ;
				canvas.getGraphics().setFont(canvas.getBodyFont()) ;
				// Each block of help text is drawn only while the shown page is that block's page
				// or one next to it, so a neighbouring block is on screen during the slide. Page
				// 0's text is drawn at sx and page 1's at one width right of it.
				if(page==0 || page==1) {
					canvas.getGraphics().drawString("Spot and arrange Indian",sx,40, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("Cricketers images in a",sx,50, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("horizontal or vertical",sx,60, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("sequence before time ",sx,70, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("runs out.",sx,80, Graphics.TOP|Graphics.HCENTER) ;
				}
				if(page==0 || page==1 || page==2) {
					canvas.getGraphics().drawString("The faster you go",sx+canvas.getWidth(),50, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("the more you score",sx+canvas.getWidth(),60, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("as you get a time bonus.",sx+canvas.getWidth(),70, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("after each level.",sx+canvas.getWidth(),80, Graphics.TOP|Graphics.HCENTER) ;
					
					canvas.getGraphics().drawString("Time Bonus will depends",sx+canvas.getWidth(),90, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("on the time left",sx+canvas.getWidth(),100, Graphics.TOP|Graphics.HCENTER) ;
				}
				// Page 2's text is drawn two screen widths right of sx, for pages 1 to 3.
				if(page==1 || page==2 || page==3) {
					canvas.getGraphics().drawString("and the difficulty level",sx+(canvas.getWidth()<<1),30, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("of your game. You will",sx+(canvas.getWidth()<<1),40, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("earn highest time bonus",sx+(canvas.getWidth()<<1),50, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("for difficulty set HARD",sx+(canvas.getWidth()<<1),60, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("and lowest for EASY.",sx+(canvas.getWidth()<<1),70, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("You should also go for",sx+(canvas.getWidth()<<1),80, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("chains in order to",sx+(canvas.getWidth()<<1),90, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("achieve higher scores.",sx+(canvas.getWidth()<<1),100, Graphics.TOP|Graphics.HCENTER) ;
				}
				// Page 3 pairs actor frames 0 to 3 with their point values and is drawn at three
				// widths right of sx.
				if(page==4 || page==3 || page==2) {
					canvas.getGraphics().drawString("Following are the",sx+canvas.getWidth()*3,20, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("respective points for",sx+canvas.getWidth()*3,30, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("each Image",sx+canvas.getWidth()*3,40, Graphics.TOP|Graphics.HCENTER) ;
					// When page 3 is shown, two fixed rectangles in the board colour are filled
					// behind the two columns of pictures and scores.
					if(page==3) {
						canvas.getGraphics().setColor(0x589A3C) ;
						canvas.getGraphics().fillRect(canvas.getBoardLeft()+5, canvas.getBoardTop()+15+20+5, 27, 60);
						canvas.getGraphics().fillRect(canvas.getBoardLeft()+60, canvas.getBoardTop()+15+20+5, 27, 60);
					}
					canvas.getGraphics().setColor(0xFFFFFF) ;
					canvas.getActorSprite().setTransform(Sprite.TRANS_NONE);
					canvas.getActorSprite().setFrame(0);
					canvas.getActorSprite().setPosition(5+sx+canvas.getWidth()*3-canvas.getWidth()/2,	50) ;
					canvas.getActorSprite().paint(canvas.getGraphics());
					canvas.getGraphics().setFont(canvas.getDigitFont()) ;
					canvas.getGraphics().drawString("5",50+sx+canvas.getWidth()*3-canvas.getWidth()/2,	60, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().setFont(canvas.getBodyFont()) ;
					canvas.getGraphics().drawString("points",50+sx+canvas.getWidth()*3-canvas.getWidth()/2, 70, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getActorSprite().setFrame(1);
					canvas.getActorSprite().setPosition(5+sx+canvas.getWidth()*3-canvas.getWidth()/2,	76);
					canvas.getActorSprite().paint(canvas.getGraphics());
					canvas.getGraphics().setFont(canvas.getDigitFont()) ;
					canvas.getGraphics().drawString("7",50+sx+canvas.getWidth()*3-canvas.getWidth()/2, 82, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().setFont(canvas.getBodyFont()) ;
					canvas.getGraphics().drawString("points",50+sx+canvas.getWidth()*3-canvas.getWidth()/2, 93, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getActorSprite().setFrame(2);
					canvas.getActorSprite().setPosition(60+sx+canvas.getWidth()*3-canvas.getWidth()/2+4,	50);
					canvas.getActorSprite().paint(canvas.getGraphics());
					canvas.getGraphics().setFont(canvas.getDigitFont()) ;
					canvas.getGraphics().drawString("10",110+sx+canvas.getWidth()*3-canvas.getWidth()/2-5, 60, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().setFont(canvas.getBodyFont()) ;
					canvas.getGraphics().drawString("points",110+sx+canvas.getWidth()*3-canvas.getWidth()/2-5, 70, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getActorSprite().setFrame(3);
					canvas.getActorSprite().setPosition(60+sx+canvas.getWidth()*3-canvas.getWidth()/2+4,	76);
					canvas.getActorSprite().paint(canvas.getGraphics());
					canvas.getGraphics().setFont(canvas.getDigitFont()) ;
					canvas.getGraphics().drawString("15",110+sx+canvas.getWidth()*3-canvas.getWidth()/2-5, 82, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().setFont(canvas.getBodyFont()) ;
					canvas.getGraphics().drawString("points",110+sx+canvas.getWidth()*3-canvas.getWidth()/2-5, 93, Graphics.TOP|Graphics.HCENTER) ;
				}
				// This block is placed five widths right of sx, so it is the content of page 5. It
				// is drawn on pages 3 to 5 and shows frame 43 as an example.
				if(page==5 || page==4 || page==3) {
					canvas.getGraphics().drawString("You cannot move the",sx+canvas.getWidth()*5,20, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("wickets. It is",sx+canvas.getWidth()*5,30, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("an obstacle for you.",sx+canvas.getWidth()*5,40, Graphics.TOP|Graphics.HCENTER) ;
					
					canvas.getGraphics().drawString("If you want to pause",sx+canvas.getWidth()*5,80, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("the game anytime press",sx+canvas.getWidth()*5,90, Graphics.TOP|Graphics.HCENTER) ;
					canvas.getGraphics().drawString("RSK(Right Soft Key)",sx+canvas.getWidth()*5,100, Graphics.TOP|Graphics.HCENTER) ;

					canvas.getActorSprite().setTransform(Sprite.TRANS_NONE);
					canvas.getActorSprite().setFrame(43);
					canvas.getActorSprite().setPosition(canvas.getWidth()/2-15+sx+canvas.getWidth()*5-canvas.getWidth()/2,50) ;
					canvas.getActorSprite().paint(canvas.getGraphics());
				}
				// This block is placed four widths right of sx, so it is the animated demo of page
				// 4. Row frames fill the top row and the two rows of colFrames fill the rows
				// below, 30 pixels apart. A frame of -1 marks an empty cell and is skipped.
				if(page==6 || page==5 || page==4) {
					if(page==4) {
						canvas.getGraphics().setColor(0x589A3C) ;
						// The board area is filled in the board colour only on page 4 itself, so
						// that nothing drawn earlier shows through the demo.
						canvas.getGraphics().fillRect(canvas.getBoardLeft(), canvas.getBoardTop()+30, 120, 90);
						canvas.getGraphics().setColor(0xFFFFFF) ;
					}
					for(int i = 0; i<4; i++) {
						if(canvas.getRowFrames()[i] != -1) {
							canvas.getActorSprite().setFrame(canvas.getRowFrames()[i]);
							canvas.getActorSprite().setPosition(canvas.getBoardLeft()+i*30+sx+(canvas.getWidth()<<2)-canvas.getWidth()/2,	canvas.getBoardTop()+30);
							canvas.getActorSprite().paint(canvas.getGraphics());
						}						
					}
					
					for(int i = 0; i<4; i++) {
						if(canvas.getColFrames()[0][i] != -1) {
							canvas.getActorSprite().setFrame(canvas.getColFrames()[0][i]);
							canvas.getActorSprite().setPosition(canvas.getBoardLeft()+i*30+sx+(canvas.getWidth()<<2)-canvas.getWidth()/2,	canvas.getBoardTop()+60);
							canvas.getActorSprite().paint(canvas.getGraphics());
						}						

						if(canvas.getColFrames()[1][i] != -1) {
							canvas.getActorSprite().setFrame(canvas.getColFrames()[1][i]);
							canvas.getActorSprite().setPosition(canvas.getBoardLeft()+i*30+sx+(canvas.getWidth()<<2)-canvas.getWidth()/2,	canvas.getBoardTop()+90);
							canvas.getActorSprite().paint(canvas.getGraphics());
						}						
					}
					
					// The scripted demo moves only when the slide has stopped exactly on page 4.
					// Its steps are counted in helpStep, which is reset whenever page 4 is entered
					// by key.
					if(sx == canvas.getWidth()/2 - 4*canvas.getWidth()) {
						// The cursor's path through the board as column and row pairs, one pair
						// for each step 0 to 20. Row 0 here is the second board row, since 30 is
						// added below.
						final int xPos[] = {3,2,1,1,2,3,3,2,1,0,0,0,1,1,1,0,0,3,3,3,3} ;
						final int yPos[] = {0,0,0,1,1,1,2,2,2,2,1,0,0,1,2,2,1,1,0,1,1} ;
						int tx = canvas.getCursorSprite().getX() ;
						int ty = canvas.getCursorSprite().getY() ;
						int dy,dx ;
						// After step 20 the cursor rests at the bottom-left cell, the left end of
						// the row at boardTop + 90.
						if(helpStep<21) {
							dy = canvas.getBoardTop()+yPos[helpStep]*30+30 ;
							dx = canvas.getBoardLeft()+xPos[helpStep]*30 ;
						}
						else {
							dy = canvas.getBoardTop()+90 ;
							dx = canvas.getBoardLeft()  ;
						}
						if(tx<dx)
							tx+=((dx-tx)/5+1) ;
						else if(tx>dx)
							tx-=((tx-dx)/5+1) ;
						if(ty<dy)
							ty+=((dy-ty)/5+1) ;
						else if(ty>dy)
							ty-=((ty-dy)/5+1) ;
	
						canvas.getCursorSprite().setFrame(41);
						canvas.getCursorSprite().setPosition(tx, ty);
						canvas.getCursorSprite().paint(canvas.getGraphics());
						// Steps 12 to 20 play scripted pushes. Each waits until the cursor has
						// reached its target, empties the source cells, draws the moving actors
						// offset by the scroll, and on the sixth tick, at scroll 30, writes the
						// result and goes to the next step.
						switch(helpStep) {
							case 12:
								
								canvas.getGraphics().drawString("To push the actors in",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
								canvas.getGraphics().drawString("empty block press 5",sx+(canvas.getWidth()<<2),20+canvas.getBodyFont().getHeight(), Graphics.TOP|Graphics.HCENTER) ;
								// Step 12 pushes the actor in the second top cell one cell right,
								// into the empty third cell.
								if(ty==dy && tx==dx) {
									canvas.getRowFrames()[1] = -1 ;
									canvas.getActorSprite().setFrame(2);
									canvas.getActorSprite().setPosition(canvas.getBoardLeft()+30+canvas.getScroll(), canvas.getBoardTop()+30);
									canvas.getActorSprite().paint(canvas.getGraphics());
									// The scroll grows by 5 every frame of a push animation.
									// This matches the in-game swipe, which also grows it while it
									// waits for the scroll to reach 30.
									canvas.setScroll(canvas.getScroll() + 5);
									if(canvas.getScroll()>=30){
										canvas.setScroll(0);
										helpStep+=1 ;
										canvas.getRowFrames()[2] = 2 ;
									}
								}								
								break ;
							case 13:
								canvas.getGraphics().drawString("To push the actors in",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
								canvas.getGraphics().drawString("empty block press 5",sx+(canvas.getWidth()<<2),20+canvas.getBodyFont().getHeight(), Graphics.TOP|Graphics.HCENTER) ;
								if(ty==dy && tx==dx) {
									helpStep+=1 ;
								}							
								break ;
								
							case 14:
								canvas.getGraphics().drawString("Go to the final",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
								canvas.getGraphics().drawString("actor and press 5",sx+(canvas.getWidth()<<2),20+canvas.getBodyFont().getHeight(), Graphics.TOP|Graphics.HCENTER) ;
								// Step 14 slides the second column's two lower actors up by one
								// cell. After it, the top row holds frame 0 there and the middle
								// row frame 3.
								if(ty==dy && tx==dx) {
									canvas.getColFrames()[0][1] = -1 ;
									canvas.getColFrames()[1][1] = -1 ;
									
									canvas.getActorSprite().setFrame(0);
									canvas.getActorSprite().setPosition(canvas.getBoardLeft()+30, canvas.getBoardTop()+60-canvas.getScroll());
									canvas.getActorSprite().paint(canvas.getGraphics());
									
									canvas.getActorSprite().setFrame(3);
									canvas.getActorSprite().setPosition(canvas.getBoardLeft()+30, canvas.getBoardTop()+90-canvas.getScroll());
									canvas.getActorSprite().paint(canvas.getGraphics());
									canvas.setScroll(canvas.getScroll() + 5);
									if(canvas.getScroll()>=30){
										canvas.setScroll(0);
										helpStep+=1 ;
										canvas.getRowFrames()[1] = 0 ;
										canvas.getColFrames()[0][1] = 3 ;
									}
								}							
								break ;
	
							case 15:
								canvas.getGraphics().drawString("Go to the final",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
								canvas.getGraphics().drawString("actor and press 5",sx+(canvas.getWidth()<<2),20+canvas.getBodyFont().getHeight(), Graphics.TOP|Graphics.HCENTER) ;
								// Step 15 pushes the bottom-left actor one cell right into the
								// cell that step 14 emptied.
								if(ty==dy && tx==dx) {
									canvas.getColFrames()[1][0] = -1 ;
									
									canvas.getActorSprite().setFrame(2);
									canvas.getActorSprite().setPosition(canvas.getBoardLeft()+canvas.getScroll(), canvas.getBoardTop()+90);
									canvas.getActorSprite().paint(canvas.getGraphics());
									canvas.setScroll(canvas.getScroll() + 5);
									if(canvas.getScroll()>=30){
										canvas.setScroll(0);
										helpStep+=1 ;
										canvas.getColFrames()[1][1] = 2 ;
									}
								}							
								break ;
												
							case 16:
								canvas.getGraphics().drawString("Also move circular",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
								canvas.getGraphics().drawString("to save time",sx+(canvas.getWidth()<<2),20+canvas.getBodyFont().getHeight(), Graphics.TOP|Graphics.HCENTER) ;
								// Step 16 moves the left actor of the middle row down into the
								// emptied bottom-left cell.
								if(ty==dy && tx==dx) {
									canvas.getColFrames()[0][0] = -1 ;
									
									canvas.getActorSprite().setFrame(1);
									canvas.getActorSprite().setPosition(canvas.getBoardLeft(), canvas.getBoardTop()+60+canvas.getScroll());
									canvas.getActorSprite().paint(canvas.getGraphics());
									canvas.setScroll(canvas.getScroll() + 5);
									if(canvas.getScroll()>=30){
										canvas.setScroll(0);
										helpStep+=1 ;
										canvas.getColFrames()[1][0] = 1 ;
									}
								}							
								break ;
							case 17:
								canvas.getGraphics().drawString("Also move circular",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
								canvas.getGraphics().drawString("to save time",sx+(canvas.getWidth()<<2),20+canvas.getBodyFont().getHeight(), Graphics.TOP|Graphics.HCENTER) ;
								// Step 17 slides three middle-row actors left by one cell, so that
								// the middle row reads 3, 3, 3 with its right end empty.
								if(ty==dy && tx==dx) {
									canvas.getColFrames()[0][1] = -1 ;
									canvas.getColFrames()[0][2] = -1 ;
									canvas.getColFrames()[0][3] = -1 ;

									canvas.getActorSprite().setFrame(3);
									canvas.getActorSprite().setPosition(canvas.getBoardLeft()+30-canvas.getScroll(), canvas.getBoardTop()+60);
									canvas.getActorSprite().paint(canvas.getGraphics());

									canvas.getActorSprite().setFrame(3);
									canvas.getActorSprite().setPosition(canvas.getBoardLeft()+60-canvas.getScroll(), canvas.getBoardTop()+60);
									canvas.getActorSprite().paint(canvas.getGraphics());

									canvas.getActorSprite().setFrame(3);
									canvas.getActorSprite().setPosition(canvas.getBoardLeft()+90-canvas.getScroll(), canvas.getBoardTop()+60);
									canvas.getActorSprite().paint(canvas.getGraphics());
									canvas.setScroll(canvas.getScroll() + 5);
									if(canvas.getScroll()>=30){
										canvas.setScroll(0);
										helpStep+=1 ;
										canvas.getColFrames()[0][0] = 3 ;
										canvas.getColFrames()[0][1] = 3 ;
										canvas.getColFrames()[0][2] = 3 ;
	
									}
								}							
								break ;
								
							case 18:
								canvas.getGraphics().drawString("Push multiple actors",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
								canvas.getGraphics().drawString("to save time",sx+(canvas.getWidth()<<2),20+canvas.getBodyFont().getHeight(), Graphics.TOP|Graphics.HCENTER) ;
								// Step 18 drops the top-right actor into the empty right end of
								// the middle row, which completes a row of four frame-3 actors.
								if(ty==dy && tx==dx) {
									canvas.getRowFrames()[3] = -1 ;
									canvas.getActorSprite().setFrame(3);
									canvas.getActorSprite().setPosition(canvas.getBoardLeft()+90, canvas.getBoardTop()+30+canvas.getScroll());
									canvas.getActorSprite().paint(canvas.getGraphics());
									canvas.setScroll(canvas.getScroll() + 5);
									if(canvas.getScroll()>=30){
										canvas.setScroll(0);
										helpStep+=1 ;
										canvas.getColFrames()[0][3] = 3 ;
	
									}
								}							
								break ;							
								
							case 19:
								canvas.getGraphics().drawString("Go to the final",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
								canvas.getGraphics().drawString("actor and press 5",sx+(canvas.getWidth()<<2),20+canvas.getBodyFont().getHeight(), Graphics.TOP|Graphics.HCENTER) ;
								if(ty==dy && tx==dx) {
									helpStep++ ;
								}							
								break ;
							case 20:
								canvas.getGraphics().drawString("Plan, than move",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
								canvas.getGraphics().drawString("time is very crucial",sx+(canvas.getWidth()<<2),20+canvas.getBodyFont().getHeight(), Graphics.TOP|Graphics.HCENTER) ;
								// Step 20 waits six ticks for the finished line, then vibrates for
								// 1000 ms when vibration is on and plays sound 1 when sound is on.
								if(ty==dy && tx==dx) {
									canvas.setScroll(canvas.getScroll() + 5);
									if(canvas.getScroll()>=30) {
										canvas.setScroll(0);
										helpStep+=1 ;
										if(canvas.isVibrateOn())
											canvas.getVibrator().vibra(1000);
										if (canvas.getSoundLevel() > 0) {
											try {
												canvas.getSounds()[1].start();
											} catch (MediaException e) {
												e.printStackTrace();
											}
										}
									}
								}							
								break ;
	
	
							default:
								// Steps 0 to 11 show a movement hint chosen by step range. The
								// cursor walks the path and the step goes up each time it arrives.
								if(helpStep<3)
									canvas.getGraphics().drawString("To move left press 4",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
								else if(helpStep<5)
									canvas.getGraphics().drawString("To move down press 8",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
								else if(helpStep<8)
									canvas.getGraphics().drawString("To move right press 6",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
								else if(helpStep<10) 
									canvas.getGraphics().drawString("To move up press 2",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
								else if(helpStep<12){
									canvas.getGraphics().drawString("If u cross one edge you",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
									canvas.getGraphics().drawString("will appear on other side",sx+(canvas.getWidth()<<2),20+canvas.getBodyFont().getHeight(), Graphics.TOP|Graphics.HCENTER) ;
								}
								else if(helpStep>20 && helpStep < 30) {
									// From steps 21 to 29 the four middle-row frames are raised by
									// 4 on every tick, and from 30 to 32 they are lowered again.
									// The step goes up once here and once more if the cursor is
									// resting, so it can climb by two a tick.
									canvas.getGraphics().drawString("Go for high scoring",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
									canvas.getGraphics().drawString("Actors to set records",sx+(canvas.getWidth()<<2),20+canvas.getBodyFont().getHeight(), Graphics.TOP|Graphics.HCENTER) ;
									canvas.getColFrames()[0][0] += 4 ;
									canvas.getColFrames()[0][1] += 4 ;
									canvas.getColFrames()[0][2] += 4 ;
									canvas.getColFrames()[0][3] += 4 ;
									helpStep+=1 ;
								}
								else if(helpStep>=30&&helpStep<33) {
									canvas.getGraphics().drawString("Be a topper set",sx+(canvas.getWidth()<<2),20, Graphics.TOP|Graphics.HCENTER) ;
									canvas.getGraphics().drawString("unbreakable record",sx+(canvas.getWidth()<<2),20+canvas.getBodyFont().getHeight(), Graphics.TOP|Graphics.HCENTER) ;
									canvas.getColFrames()[0][0] -= 4 ;
									canvas.getColFrames()[0][1] -= 4 ;
									canvas.getColFrames()[0][2] -= 4 ;
									canvas.getColFrames()[0][3] -= 4 ;
									helpStep+=1 ;
								}
								else
									page++ ;
								
								if(ty==dy && tx==dx)
									helpStep+=1 ;
								break ;
						}
					}
				}
				// Leaving help empties all twelve demo cells with -1, so the demo arrays hold
				// nothing left over when another state uses them.
				if(canvas.getKeyInput()==-5) {
					canvas.setState(1);
					page=0 ;
					for(int i=0; i<4; i++) {
						canvas.getRowFrames()[i] = -1 ;
						canvas.getColFrames()[0][i] = -1 ;
						canvas.getColFrames()[1][i] = -1 ;
					}
				}
				else if(canvas.getKeyInput()==1 && page<5) {
					// Reaching page 4 by key, from either side, restarts the demo at step 0 with
					// scroll 0 and this layout. The third top cell starts empty, and the second
					// row's third cell holds frame 43.
					page+= canvas.getKeyInput();
					if(page == 4) {
						helpStep=0 ;						
						canvas.setScroll(0) ;
						canvas.getRowFrames()[0] = 0 ;
						canvas.getRowFrames()[1] = 2 ;
						canvas.getRowFrames()[2] = -1 ;
						canvas.getRowFrames()[3] = 3 ;
						
						canvas.getColFrames()[0][0] = 1 ;
						canvas.getColFrames()[0][1] = 0 ;
						canvas.getColFrames()[0][2] = 3 ;
						canvas.getColFrames()[0][3] = 3 ;

						canvas.getColFrames()[1][0] = 2 ;
						canvas.getColFrames()[1][1] = 3 ;
						canvas.getColFrames()[1][2] = 43 ;
						canvas.getColFrames()[1][3] = 1 ;
					}
				}
				else if(canvas.getKeyInput()==-1 && page>0) {
					page+= canvas.getKeyInput();
					if(page == 4) {
						helpStep=0 ;						
						canvas.setScroll(0) ;
						canvas.getRowFrames()[0] = 0 ;
						canvas.getRowFrames()[1] = 2 ;
						canvas.getRowFrames()[2] = -1 ;
						canvas.getRowFrames()[3] = 3 ;
						
						canvas.getColFrames()[0][0] = 1 ;
						canvas.getColFrames()[0][1] = 0 ;
						canvas.getColFrames()[0][2] = 3 ;
						canvas.getColFrames()[0][3] = 3 ;

						canvas.getColFrames()[1][0] = 2 ;
						canvas.getColFrames()[1][1] = 3 ;
						canvas.getColFrames()[1][2] = 43 ;
						canvas.getColFrames()[1][3] = 1 ;
					}
				}
				canvas.setKeyInput(0);
				break;
			
			case 8: ////////////////////////////////LEVEL COMPLETE DIALOG//////////////////////////////////////
				// The music is restarted if it has stopped, since the line-clear state starts it
				// but a resumed game may not have.
				if (canvas.getSoundLevel() > 0 && canvas.getSounds()[0].getState() != Player.STARTED) {
					try {
						canvas.getSounds()[0].start();
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}

				canvas.getBackgroundLayer().paint(canvas.getGraphics());
				int bx = canvas.getBallSprite().getX();
				if(bx<20)
					bx+=((20-bx)/5+1) ;
				else if(bx>20)
					bx-=((bx-20)/5+1) ;
				
				int by = canvas.getBallSprite().getY();
				if(by<15)
					by+=((15-by)/5+1) ;
				else if(by>15)
					by-=((by-15)/5+1) ;

				canvas.getBallSprite().setPosition(bx, by);
				canvas.getBallSprite().paint(canvas.getGraphics());
				canvas.drawPanel(5, 45, 10, 8);
				canvas.getGraphics().setColor(0xFFFFFF) ;
				canvas.getGraphics().setFont(canvas.getMenuFont());
				// The bonus is shown as it counts up, and the total adds it to the score without
				// storing it yet.
				canvas.getGraphics().drawString("LEVEL SCORE: " + canvas.getScore(),canvas.getWidth()/2, 45, Graphics.TOP|Graphics.HCENTER);
				canvas.getGraphics().drawString("TIME BONUS: " + stateTimer,canvas.getWidth()/2, 60, Graphics.TOP|Graphics.HCENTER);
				canvas.getGraphics().drawString("TO. SCORE: " + (canvas.getScore()+stateTimer),canvas.getWidth()/2, 75, Graphics.TOP|Graphics.HCENTER);
				canvas.getGraphics().setColor(0x551908) ;
				
				// timeBonus holds the bonus total computed when the level ended. The count runs
				// until it reaches that total.
				if(stateTimer>=timeBonus) {
					int tby = canvas.getBatSprite().getY() ;
					int tly = canvas.getHeight()-25 ;
					if(tby<tly)
						tby+=((tly-tby)/5+1) ;
					else if(tby>tly)
						tby-=((tby-tly)/5+1) ;
					canvas.getBatSprite().setPosition(15, tby);
					canvas.getBatSprite().paint(canvas.getGraphics());
					
					// The next level follows only after the count has finished, the bat has
					// reached its resting place, and FIRE is pressed.
					if(tby==tly&&(canvas.getKeyStates() & GameCanvas.FIRE_PRESSED) != 0) {
						// The ball is reset to the centre before state 9, whose panel eases it
						// back toward (20, 15).
						canvas.getBallSprite().setPosition(canvas.getWidth()/2,canvas.getHeight()/2);
						canvas.getBallSprite().setFrame(1);
						canvas.setState(9) ;
						// The earned bonus is added to the score before the
						// counters are zeroed, so the order of these two lines matters.
						canvas.setScore(canvas.getScore() + stateTimer);
						stateTimer=page=0 ;
						canvas.getKeyStates();					
					}
					else
						canvas.getKeyStates();					
				}
				else {
					// page, borrowed as the step, is set to timeBonus / 20 on entry, so the count
					// finishes in about 20 ticks. For example, a total of 60 counts up by 3 each
					// tick, while a total under 20 counts up by 1. The count stops at the total.
					if (page > 0)
						stateTimer = Math.min(stateTimer + page, timeBonus);
					else
						stateTimer++;
				}
				break;
			
				
			case 10:  // GAME OVER //////////////////////////////////
				// Both game-over sprites ease toward x = 9, the first to y = 15 and the second to
				// y = 55, from the opposite edges where the play state placed them.
				canvas.getBackgroundLayer().paint(canvas.getGraphics());
				int tby = canvas.getBatSprite().getY() ;
				int tly = canvas.getHeight()-25 ;
				if(tby<tly)
					tby+=((tly-tby)/5+1) ;
				else if(tby>tly)
					tby-=((tby-tly)/5+1) ;
				canvas.getBatSprite().setPosition(12, tby);
				canvas.getBatSprite().setFrame(0);
				canvas.getBatSprite().paint(canvas.getGraphics());

				int sx1 = gameOverSprite1.getX() ;
				if(sx1<9)
					sx1+=((9-sx1)/5+1) ;
				else if(sx1>9)
					sx1-=((sx1-9)/5+1) ;
				
				int sy1 = gameOverSprite1.getY()	;							
				if(sy1<15)
					sy1+=((15-sy1)/5+1) ;
				else if(sy1>15)
					sy1-=((sy1-15)/5+1) ;

				gameOverSprite1.setPosition(sx1, sy1);
				gameOverSprite1.paint(canvas.getGraphics());
				
				sx1 = gameOverSprite2.getX() ;
				if(sx1<9)
					sx1+=((9-sx1)/5+1) ;
				else if(sx1>9)
					sx1-=((sx1-9)/5+1) ;
				
				sy1 = gameOverSprite2.getY()	;							
				if(sy1<55)
					sy1+=((55-sy1)/5+1) ;
				else if(sy1>55)
					sy1-=((sy1-55)/5+1) ;

				gameOverSprite2.setPosition(sx1, sy1);
				gameOverSprite2.paint(canvas.getGraphics());

				// At this point sx1 and sy1 hold the second sprite's position, so FIRE is accepted
				// once that sprite has arrived, whatever the first sprite's position.
				if (sy1==55 && sx1==9 &&(canvas.getKeyStates() & GameCanvas.FIRE_PRESSED)!=0) {
					// new high score: go to name entry
					if (canvas.getScore() > highScores[4]) {
						// A score above the fifth stored score goes to name entry, with the six
						// name characters cleared to spaces. Any other score goes straight to the
						// table.
						canvas.setTimeLimit(0);
						canvas.getNameChars()[0] = canvas.getNameChars()[1] = canvas.getNameChars()[2] = canvas.getNameChars()[3] = canvas.getNameChars()[4] = canvas.getNameChars()[5] = ' ';
						
						canvas.setNameEntry(true);
						canvas.setState(5);
						canvas.getBatSprite().setPosition(12, canvas.getHeight()-25);
						canvas.getBatSprite().setFrame(0);
						canvas.setKeyInput(0);
						canvas.setWaiting(false) ;
					} else {
						// The table state draws from the next tick, with the ball and bat already
						// where its animation expects them.
						canvas.getBallSprite().setPosition(20,	canvas.getHeight() / 2);
						canvas.getBallSprite().setFrame(1);
						canvas.getBatSprite().setPosition(12, canvas.getHeight()-25);
						canvas.getBatSprite().setFrame(0);
						playerNames=null ;
						canvas.setState(2);
						canvas.setKeyInput(0);
						canvas.setWaiting(false) ;
					}
				}
				canvas.setKeyInput(0);
				break ;
				
			case 11:  //////////////////////////////// LEVEL START //////////////////////////////////////
				// Level start: for ticks 1 to 19, each of the 16 tile squares eases from its
				// stored position to its grid cell at 30-pixel spacing, and the stored position is
				// written back so the movement continues next tick.
				stateTimer++ ;
				canvas.getBackgroundLayer().paint(canvas.getGraphics());
				
				if(stateTimer<20)
					for(int x=3; x>=0; x--)
						for(int y=3; y>=0; y--) {
							int dx=canvas.getActorPositions()[x][y][0] ;
							int targetX=canvas.getBoardLeft()+x*30 ;
							if(dx<targetX)
								dx+=((targetX-dx)/5+1) ;
							else if(dx>targetX)
								dx-=((dx-targetX)/5+1) ;
							int dy=canvas.getActorPositions()[x][y][1] ;
							int targetY=canvas.getBoardTop()+y*30 ;
							if(dy<targetY)
								dy+=((targetY-dy)/5+1) ;
							else if(dy>targetY)
								dy-=((dy-targetY)/5+1) ;
							
							canvas.getActorPositions()[x][y][0] = dx ;
							canvas.getActorPositions()[x][y][1] = dy ;
	
							// Squares are filled with the current colour, which state 9 sets to
							// the board colour before it hands over.
							canvas.getGraphics().fillRect(dx, dy, 30, 30);
						}					
				else if(stateTimer==20)
					;
				else if(stateTimer>20&&stateTimer<27) {
					for(int x=3; x>=0; x--)
						for(int y=3; y>=0; y--) {
							canvas.getGraphics().fillRect(canvas.getBoardLeft()+x*30, canvas.getBoardTop()+y*30,30, 30);
							// page is borrowed here as a scratch cell value. For ticks 21 to
							// 26, tiles 1 to 28 step back 4 frames each tick, six times in all.
							page = canvas.getCellLayer().getCell(x, y) ;
							if(page>0&&page<=28)
								canvas.getCellLayer().setCell(x, y, canvas.getCellLayer().getCell(x, y)-4);
						}
					// The cell layer is painted after its tiles are stepped, so each frame shows
					// the values from the tick before.
					canvas.getCellLayer().paint(canvas.getGraphics());
				}
				else if(stateTimer>=27) {
					// The deadline is an absolute time in whole seconds, now plus the level's
					// limit. The play state counts down against it.
					canvas.setDeadline((int)(System.currentTimeMillis()/1000) + canvas.getTimeLimit()) ;
					// This branch runs on every tick from 27 until resumePlay hands control on, so
					// the deadline and save are renewed on each such tick.
					canvas.updateSave(true);
					canvas.getCursorSprite().setFrame(41);
					canvas.resumePlay();
				}
				
				break ;
				
				
			case 12:
				/// ///// //////////////// LEVEL CLEARED //////////////////////////////////////						
				canvas.getBackgroundLayer().paint(canvas.getGraphics());
				// Level cleared: the squares are filled at their current positions on every tick,
				// so a square moved off screen is no longer drawn on the board.
				for(int x=3; x>=0; x--)
					for(int y=3; y>=0; y--) {
						canvas.getGraphics().fillRect(canvas.getActorPositions()[x][y][0],canvas.getActorPositions()[x][y][1], 30, 30);
					}					
				
				stateTimer++ ;

				// For ticks 1 to 6, each tile value of 24 or less is raised by 4 on each tick.
				if (stateTimer < 7) {
					canvas.getCellLayer().paint(canvas.getGraphics());
					for(int x=3; x>=0; x--)
						for(int y=3; y>=0; y--) {
							if(canvas.getCellLayer().getCell(x, y)<=24)
								canvas.getCellLayer().setCell(x, y, canvas.getCellLayer().getCell(x, y)+4);
						}
				} 
				else if (stateTimer <23) {
					// Math.abs of Integer.MIN_VALUE stays negative, but that value is divisible by
					// 16, so the index is always between 0 and 15.
					int cell = Math.abs(canvas.getRandom().nextInt())%16 ;
					// Cells already moved past the right edge are skipped by walking forward
					// modulo 16. Ticks 7 to 22 are 16 ticks, one for each cell, so one cell is
					// moved off per tick while any remain.
					while(canvas.getActorPositions()[cell/4][cell%4][0] > canvas.getWidth())
						cell = ++cell%16 ;
					// The square is placed 5 pixels past the right edge, which is what the skip
					// test above looks for.
					canvas.getActorPositions()[cell/4][cell%4][0] = canvas.getWidth()+5 ;
				} 
				else { 
					stateTimer = 0 ;
					canvas.getBallSprite().setPosition(20,canvas.getHeight()/2);
					canvas.getBallSprite().setFrame(2);
					canvas.getBatSprite().setFrame(0);
					canvas.getBatSprite().setPosition(5,0);
					canvas.setState(8) ;
					canvas.getBackgroundLayer().paint(canvas.getGraphics());
					canvas.drawPanel(10, 70, 10, 7);
					canvas.setKeyInput(0);
	
					// page becomes the step that the count-up in state 8 uses. For example, a
					// bonus of 90 gives 4, and a bonus under 20 gives 0, which counts up by one.
					page = timeBonus / 20 ;
					// Reading the key states clears any latched presses, so FIRE held at the end
					// of play does not skip the dialog.
					canvas.getKeyStates();					
					canvas.setKeyInput(0);
				}
				break ;
				
				
				
			case 13:
/////////// HORIZONTAL & VERTICAL SWIPES/////////////

				canvas.getActorSprite().setTransform(Sprite.TRANS_NONE) ;
				// Swipe: the cells between the source and target slide one step on each tick, 5
				// pixels at a time, and finish after six ticks at scroll 30. Moving right, the
				// loop goes from toCol - 1 down to fromCol, so each cell slides toward the target.
				if (canvas.getFromCol() < canvas.getToCol()) {
					for (int i = canvas.getToCol() - 1; i >= canvas.getFromCol(); i--) {
						canvas.getActorSprite().setFrame(canvas.getRowFrames()[i]);
						canvas.getActorSprite().setPosition(	canvas.getBoardLeft() + i * 30 + canvas.getScroll(),
																canvas.getBoardTop() + canvas.getFromRow() * 30);
						// Each cell gets its own 30 by 30 clip and is filled in the current colour
						// before the sprite is painted, so the old picture under it is wiped.
						canvas.getGraphics().setClip(	canvas.getBoardLeft() + i * 30 + canvas.getScroll(),
														canvas.getBoardTop() + canvas.getFromRow() * 30, 30, 30);
						canvas.getGraphics().fillRect(	canvas.getBoardLeft() + i * 30 + canvas.getScroll(),
														canvas.getBoardTop() + canvas.getFromRow() * 30, 30, 30);
						canvas.getActorSprite().paint(canvas.getGraphics());
					}
				} 
				else if (canvas.getFromCol() > canvas.getToCol()) {
					// Moving left, the cells from toCol + 1 up to fromCol slide left by the
					// scroll.
					for (int i = canvas.getToCol() + 1; i <= canvas.getFromCol(); i++) {
						canvas.getActorSprite().setFrame(canvas.getRowFrames()[i]);
						canvas.getActorSprite().setPosition(	canvas.getBoardLeft() + i * 30 - canvas.getScroll(),
																canvas.getBoardTop() + canvas.getFromRow() * 30);
						canvas.getGraphics().setClip(	canvas.getBoardLeft() + i * 30 - canvas.getScroll(),
														canvas.getBoardTop() + canvas.getFromRow() * 30, 30,
														30);
						canvas.getGraphics().fillRect(	canvas.getBoardLeft() + i * 30 - canvas.getScroll(),
														canvas.getBoardTop() + canvas.getFromRow() * 30, 30, 30);
						canvas.getActorSprite().paint(canvas.getGraphics());
					}						
				} 
				else {
					// With equal columns the move is vertical, and the same two cases apply to
					// rows. The frames here also come from the row-frames array.
					if (canvas.getFromRow() < canvas.getToRow()) {
						for (int i = canvas.getToRow() - 1; i >= canvas.getFromRow(); i--) {
							canvas.getActorSprite().setFrame(canvas.getRowFrames()[i]);
							canvas.getActorSprite().setPosition(	canvas.getBoardLeft() + canvas.getFromCol() * 30,
																	canvas.getBoardTop() + i  * 30 + canvas.getScroll());
							canvas.getGraphics().setClip(	canvas.getBoardLeft() + canvas.getFromCol() * 30,
															canvas.getBoardTop() + i * 30 + canvas.getScroll(), 30, 30);
							canvas.getGraphics().fillRect(	canvas.getBoardLeft() + canvas.getFromCol() * 30,
															canvas.getBoardTop() + i * 30 + canvas.getScroll(), 30, 30);
							canvas.getActorSprite().paint(canvas.getGraphics());
						}
					} 
					else if (canvas.getFromRow() > canvas.getToRow()) {
						for (int i = canvas.getToRow() + 1; i <= canvas.getFromRow(); i++) {
								canvas.getActorSprite().setFrame(canvas.getRowFrames()[i]);
								canvas.getActorSprite().setPosition(	canvas.getBoardLeft() + canvas.getFromCol() * 30,
																		canvas.getBoardTop() + i * 30 - canvas.getScroll());
								canvas.getGraphics().setClip(	canvas.getBoardLeft() + canvas.getFromCol() * 30,
																canvas.getBoardTop() + i * 30 - canvas.getScroll(), 30, 30);
								canvas.getGraphics().fillRect(	canvas.getBoardLeft() + canvas.getFromCol() * 30,
																canvas.getBoardTop() + i * 30 - canvas.getScroll(), 30, 30);
								canvas.getActorSprite().paint(canvas.getGraphics());
						}
					}
				}
				canvas.setScroll(canvas.getScroll() + 5);

				// At scroll 30 the move is committed by finishSwipe. checkLine then decides
				// between the line-clear animation and a return to play.
				if(canvas.getScroll()>=30) {
					canvas.finishSwipe();
					stateTimer=0 ;
					canvas.setScroll(0);
					
					if(canvas.checkLine())
						canvas.setState(14) ;
					else {
						canvas.getCursorSprite().setFrame(41);
						canvas.resumePlay();
					}
				}
				break ;
				
			case 14:  // LINE CLEAR /////////////////////////////////////////
					
				// For 10 ticks the whole cleared line steps through frames tile + 4*t. After that,
				// 4 more ticks count page, borrowed as a countdown, down from 4 using the frames
				// offset by 20.
				if(stateTimer<10) {
					// Both the stepping and the countdown phases clip drawing to the 120 by 120
					// board, which is four cells of 30.
					canvas.getGraphics().setClip(canvas.getBoardLeft(), canvas.getBoardTop(),120, 120 );
					canvas.getGraphics().fillRect(canvas.getBoardLeft(), canvas.getBoardTop(),120, 120 );
					canvas.getCellLayer().paint(canvas.getGraphics());
					// isColumn picks whether lineIndex is a column, in which the four cells change
					// down it, or a row, in which they change across it.
					if(canvas.isColumn())
						for(int i=0; i<4; i++)
							canvas.getCellLayer().setCell(canvas.getLineIndex(), i, (canvas.getLineTile() + (stateTimer<<2)));
					else
						for(int i=0; i<4; i++)
							canvas.getCellLayer().setCell(i, canvas.getLineIndex(), (canvas.getLineTile() + (stateTimer<<2)));
					stateTimer++ ;
					page = 4 ;
				}
				else if(page>0){
					canvas.getGraphics().setClip(canvas.getBoardLeft(), canvas.getBoardTop(),120, 120 );
					canvas.getCellLayer().paint(canvas.getGraphics());
					if(canvas.isColumn()) {
						for(int i=0; i<4; i++)
							canvas.getCellLayer().setCell(canvas.getLineIndex(), i, (canvas.getLineTile() + (page<<2) + 20));
					} else {
						for(int i=0; i<4; i++)
							canvas.getCellLayer().setCell(i, canvas.getLineIndex(), (canvas.getLineTile() + (page<<2) + 20));
					}
					page -- ;
				}
				else {
					stateTimer = 0;
					canvas.setScroll(0) ;					
					// The line scores four times the points of its actor, looked up
					// by its tile. The table is indexed with tile - 1, so the tile must be 1 or more.
					canvas.setScore(canvas.getScore() + (canvas.getActorPoints()[canvas.getLineTile() - 1] << 2));
					canvas.addLine();
					// Completion is tested after addLine has counted this line, so the last line
					// of a level goes to the cleared state and skips the refill below.
					if (canvas.getLevel() == canvas.getLinesMade() - 1) {
						try {
							// The warning sound is stopped and the music restarted, because the
							// cleared and bonus screens follow.
							canvas.getSounds()[3].stop();
						} catch (MediaException e) {
							e.printStackTrace();
						}	
						if (canvas.getSoundLevel() > 0) {
							try {
								canvas.getSounds()[0].start();
							} catch (MediaException e) {
								e.printStackTrace();
							}
						}

						canvas.setState(12);
						canvas.getGraphics().setClip(0, 0, canvas.getWidth(), canvas.getHeight()) ;
						// The bonus is three points per second left, plus that amount times the
						// multiplier over two. For example, 20 seconds with multiplier 1 gives 60
						// + 60*1/2 = 90, and with multiplier 2 gives 120.
						timeBonus = (int) (canvas.getDeadline() - System.currentTimeMillis()/1000) ;
						timeBonus *= 3 ;
						timeBonus += timeBonus*canvas.getMultiplier()/2 ;
						canvas.setCleared(true);
						canvas.updateSave(true);
						break ;
					}
					// Four new frames are drawn for the refill, each from 0 to actorTypeCount - 1.
					for(int i=0 ; i<4 ; i++)
						canvas.getRowFrames()[i] = Math.abs(canvas.getRandom().nextInt() % canvas.getActorTypeCount()) ;
					// Frame 0 always moves by one, so four equal frames from the draw never stay
					// four equal frames, and the refill cannot form a line straight away.
					if( canvas.getRowFrames()[0] == 0 )
						canvas.getRowFrames()[0]++ ;
					else
						canvas.getRowFrames()[0]-- ;
					canvas.setState(15);
					// Cell values are frame + 1, since a TiledLayer cell of 0 is empty. The saved
					// frames are therefore the cell minus 1, and an empty cell gives -1. The board
					// then slides toward the cleared line's nearer edge.
					if(canvas.isColumn()) {
						switch(canvas.getLineIndex()) {
							case 1:
								for(int i=0 ; i<4 ; i++)
									canvas.getColFrames()[0][i] = canvas.getCellLayer().getCell(0, i)-1;
								canvas.getCellLayer().fillCells(0,0, 1, 4,0) ;
								break ;
							case 2:
								for(int i=0 ; i<4 ; i++)
									canvas.getColFrames()[0][i] = canvas.getCellLayer().getCell(3, i)-1;
								canvas.getCellLayer().fillCells(3,0, 1, 4,0) ;
								break ;
						}
						canvas.getCellLayer().fillCells(canvas.getLineIndex(),0, 1, 4,0) ;
					}
					else {
						switch(canvas.getLineIndex()) {
							case 1:
								for(int i=0 ; i<4 ; i++)
									canvas.getColFrames()[0][i] = canvas.getCellLayer().getCell(i, 0) - 1;
								canvas.getCellLayer().fillCells(0,0, 4, 1,0) ;
								break ;
							case 2:
								for(int i=0 ; i<4 ; i++)
									canvas.getColFrames()[0][i] = canvas.getCellLayer().getCell(i, 3) - 1;
								canvas.getCellLayer().fillCells(0,3, 4, 1,0) ;
								break ;
						}
						canvas.getCellLayer().fillCells(0,canvas.getLineIndex(), 4, 1,0) ;						
					}
				}
				break ;
				
				
			case 15:
/////////// DROP IN HORIZONTAL & VERTICAL/////////////

				canvas.getActorSprite().setTransform(Sprite.TRANS_NONE) ;
				// Refill: the saved neighbour and the new line are drawn offset by the scroll,
				// each in its own clipped and filled 30-pixel cell, the same way the swipe state
				// draws them.
				if(canvas.isColumn()) {
					switch(canvas.getLineIndex()) {
						case 0:
							break ;
							
						case 1:
							for(int i=0 ; i<4 ; i++) {
								if( canvas.getColFrames()[0][i] != -1) {
									canvas.getActorSprite().setFrame(canvas.getColFrames()[0][i]);
									canvas.getActorSprite().setPosition(canvas.getBoardLeft() + canvas.getScroll(), canvas.getBoardTop() + i*30);
									canvas.getGraphics().setClip(canvas.getBoardLeft() + canvas.getScroll(), canvas.getBoardTop() + i*30,30 , 30  );
									canvas.getGraphics().fillRect(canvas.getBoardLeft() + canvas.getScroll(), canvas.getBoardTop() + i*30,30 , 30  );
									canvas.getActorSprite().paint(canvas.getGraphics());
								}
							}
							break ;
								
						// Case 2 has no break, so it also runs case 3, which draws the new column
						// coming in from the right into column 3.
						case 2:
							for(int i=0 ; i<4 ; i++) {
								if( canvas.getColFrames()[0][i] != -1) {
									canvas.getActorSprite().setFrame(canvas.getColFrames()[0][i]);
									canvas.getActorSprite().setPosition(canvas.getBoardLeft() + 90 - canvas.getScroll(), canvas.getBoardTop() + i*30);
									canvas.getGraphics().setClip(canvas.getBoardLeft() + 90 - canvas.getScroll(), canvas.getBoardTop() + i*30,30 , 30  );
									canvas.getGraphics().fillRect(canvas.getBoardLeft() + 90 - canvas.getScroll(), canvas.getBoardTop() + i*30,30 , 30  );
									canvas.getActorSprite().paint(canvas.getGraphics());
								}
							}

						case 3:
							for(int i=0 ; i<4 ; i++) {
								canvas.getActorSprite().setFrame(canvas.getRowFrames()[i]);
								canvas.getActorSprite().setPosition(canvas.getBoardLeft() + 120 - canvas.getScroll(), canvas.getBoardTop() + i*30);
								canvas.getGraphics().setClip(canvas.getBoardLeft() + 120 - canvas.getScroll(), canvas.getBoardTop() + i*30,30 , 30  );
								canvas.getGraphics().fillRect(canvas.getBoardLeft() + 120 - canvas.getScroll(), canvas.getBoardTop() + i*30,30 , 30  );
								canvas.getActorSprite().paint(canvas.getGraphics());
							}
							break ;
					}
					// for lines 0 and 1 the new column slides in from the left
					if(canvas.getLineIndex()==0 || canvas.getLineIndex()==1) {
						for(int i=0 ; i<4 ; i++) {
							canvas.getActorSprite().setFrame(canvas.getRowFrames()[i]);
							canvas.getActorSprite().setPosition(canvas.getBoardLeft() - 30 + canvas.getScroll(), canvas.getBoardTop() + i*30);
							canvas.getGraphics().setClip(canvas.getBoardLeft() - 30 + canvas.getScroll(), canvas.getBoardTop() + i*30,30 , 30  );
							canvas.getGraphics().fillRect(canvas.getBoardLeft() - 30 + canvas.getScroll(), canvas.getBoardTop() + i*30,30 , 30  );
							canvas.getActorSprite().paint(canvas.getGraphics());
						}
					}
				} 
				else {
					switch(canvas.getLineIndex()) {
						case 0:
							break ;
							
						case 1:
							for(int i=0 ; i<4 ; i++) {
								if( canvas.getColFrames()[0][i] != -1) {
									canvas.getActorSprite().setFrame(canvas.getColFrames()[0][i]);
									canvas.getActorSprite().setPosition(canvas.getBoardLeft() + i*30, canvas.getBoardTop() + canvas.getScroll());
									canvas.getGraphics().setClip(canvas.getBoardLeft() + i*30, canvas.getBoardTop() + canvas.getScroll(), 30 , 30  );
									canvas.getGraphics().fillRect(canvas.getBoardLeft() + i*30, canvas.getBoardTop() + canvas.getScroll(), 30 , 30  );
									canvas.getActorSprite().paint(canvas.getGraphics());
								}
							}
							break ;
								
						case 2:
							for(int i=0 ; i<4 ; i++) {
								if( canvas.getColFrames()[0][i] != -1 ){
									canvas.getActorSprite().setFrame(canvas.getColFrames()[0][i]);
									canvas.getActorSprite().setPosition(canvas.getBoardLeft() + i*30, canvas.getBoardTop() + 90 - canvas.getScroll());
									canvas.getGraphics().setClip(canvas.getBoardLeft() + i*30, canvas.getBoardTop() + 90 - canvas.getScroll(), 30 , 30  );
									canvas.getGraphics().fillRect(canvas.getBoardLeft() + i*30, canvas.getBoardTop() + 90 - canvas.getScroll(), 30 , 30  );
									canvas.getActorSprite().paint(canvas.getGraphics());
								}
							}

						case 3:
							for(int i=0 ; i<4 ; i++) {
								canvas.getActorSprite().setFrame(canvas.getRowFrames()[i]);
								canvas.getActorSprite().setPosition(canvas.getBoardLeft() + i*30, canvas.getBoardTop() + 120 - canvas.getScroll());
								canvas.getGraphics().setClip(canvas.getBoardLeft() + i*30, canvas.getBoardTop() + 120 - canvas.getScroll(),30 , 30  );
								canvas.getGraphics().fillRect(canvas.getBoardLeft() + i*30, canvas.getBoardTop() + 120 - canvas.getScroll(),30 , 30  );
								canvas.getActorSprite().paint(canvas.getGraphics());
							}
							break ;
					}
					// for lines 0 and 1 the new row slides in from the top
					if(canvas.getLineIndex()==0 || canvas.getLineIndex()==1) {
						for(int i=0 ; i<4 ; i++) {
							canvas.getActorSprite().setFrame(canvas.getRowFrames()[i]);
							canvas.getActorSprite().setPosition(canvas.getBoardLeft() + i*30, canvas.getBoardTop() - 30 + canvas.getScroll());
							canvas.getGraphics().setClip(canvas.getBoardLeft() + i*30, canvas.getBoardTop() - 30 + canvas.getScroll(),30 , 30  );
							canvas.getGraphics().fillRect(canvas.getBoardLeft() + i*30, canvas.getBoardTop() - 30 + canvas.getScroll(),30 , 30  );
							canvas.getActorSprite().paint(canvas.getGraphics());
						}
					}
				}
				canvas.setScroll(canvas.getScroll() + 5) ;
				if( canvas.getScroll() >= 30 ) {
					if(canvas.isColumn()) {
						switch(canvas.getLineIndex()) {
							case 0:
								break ;
							
							case 1:
								for(int i=0 ; i<4 ; i++) {
									if( canvas.getColFrames()[0][i] != -1)
										canvas.getCellLayer().setCell(1, i,canvas.getColFrames()[0][i]+1);
								}
								break ;
								
							case 2:
								for(int i=0 ; i<4 ; i++) {
									if( canvas.getColFrames()[0][i] != -1)
										canvas.getCellLayer().setCell(2, i, canvas.getColFrames()[0][i]+1);
								}

							case 3:
								for(int i=0 ; i<4 ; i++)
									canvas.getCellLayer().setCell(3, i, canvas.getRowFrames()[i]+1);
								break ;
						}
						if(canvas.getLineIndex()==0 || canvas.getLineIndex()==1)
							for(int i=0 ; i<4 ; i++)
								canvas.getCellLayer().setCell(0, i, canvas.getRowFrames()[i]+1);
					} 
					else {
						switch(canvas.getLineIndex()) {
							case 0:
								break ;
								
							case 1:
								for(int i=0 ; i<4 ; i++) {
									if( canvas.getColFrames()[0][i] != -1)
										canvas.getCellLayer().setCell(i, 1, canvas.getColFrames()[0][i]+1);
								}
								break ;
									
							case 2:
								for(int i=0 ; i<4 ; i++) {
									if( canvas.getColFrames()[0][i] != -1)
										canvas.getCellLayer().setCell(i, 2, canvas.getColFrames()[0][i]+1);
								}

							case 3:
								for(int i=0 ; i<4 ; i++)
									canvas.getCellLayer().setCell(i, 3, canvas.getRowFrames()[i]+1);
								break ;
						}
						if(canvas.getLineIndex()==0 || canvas.getLineIndex()==1)
							for(int i=0 ; i<4 ; i++)
								canvas.getCellLayer().setCell(i, 0, canvas.getRowFrames()[i]+1);
					}
					canvas.setScroll(0) ;
					// The refill can complete another line, so checkLine may send play back to the
					// line-clear state as a chain.
					if(canvas.checkLine())
						canvas.setState(14) ;
					else {
						canvas.getCursorSprite().setFrame(41);
						canvas.resumePlay();
					}
				}
				break ;
				
				
			case 16: ////// IN GAME ///////////
				// updatePlay runs first, and the timer strip is drawn over it, clipped to the top
				// 28 pixels.
				canvas.updatePlay();

				// secondsLeft is in whole seconds, percentLeft is that as a percentage of the limit,
				// and barX is the matching pixel position. For example, 30 of 60 seconds on a
				// 176-pixel screen gives 50% and barX 88, so the bar fills from 88 to the right
				// edge.
				int secondsLeft = (int) (canvas.getDeadline() - System.currentTimeMillis() / 1000);
				int percentLeft = secondsLeft * 100 / canvas.getTimeLimit();
				int barX = percentLeft * canvas.getWidth()/100 ;
/////// timer ///////////////////
				canvas.getGraphics().setClip(0,	0, canvas.getWidth(), 28);
				canvas.getGraphics().setColor(0x589A3C);
				
				// The score is drawn at x = 35 and the lines still needed near the right edge,
				// both in the board colour.
				canvas.getGraphics().drawString("" + canvas.getScore(),	35, 0, 0);
				canvas.getGraphics().drawString("" + (canvas.getLevel() + 1 - canvas.getLinesMade()), canvas.getWidth()-13, 0, 0);
				canvas.getGraphics().fillRect(barX, 6, canvas.getWidth() - barX, 2);

				// In the last 10 seconds the warning sound is started if it is not already
				// playing. A negative secondsLeft means time has run out, which ends the game.
				if (secondsLeft <= 10){
					if (secondsLeft >= 0) {
						if (canvas.getSoundLevel() > 0 && canvas.getSounds()[3].getState() != Player.STARTED) {
							try {
								canvas.getSounds()[3].start();
							} catch (MediaException e) {
								e.printStackTrace();
							}
						}
					}
					else {
						// Saving level 0 makes a later resume start a new game, since state 4
						// treats level 0 as having no saved game.
						canvas.setLevel(0);
						canvas.updateSave(true);
						try {
							canvas.getSounds()[3].stop();
						} catch (MediaException e) {
							e.printStackTrace();
						}
						// The two game-over sprites are built on first use from the same 110 by 40
						// frame sheet, the second set to frame 1. A load failure is only printed.
						if (gameOverSprite1 == null){
							try {
								gameOverSprite1=new Sprite(Image.createImage("/go.png"),110, 40);
								gameOverSprite2=new Sprite(Image.createImage("/go.png"),110, 40);
								gameOverSprite2.setFrame(1);
							} catch (Exception e) {
								System.out.println("cant create game over Sprite"+e) ;
							}
						}
						// nextInt()%5 ranges from -4 to 4, and every value has a case. Each case
						// sets the two sprites at opposite edges or corners, from which state 10
						// eases them in.
						switch(canvas.getRandom().nextInt()%5){
							case 0:
								gameOverSprite2.setPosition(canvas.getWidth()/2,0) ;
								gameOverSprite1.setPosition(canvas.getWidth()/2,canvas.getHeight());
								break ;
							case 1:
								gameOverSprite2.setPosition(0,0) ;
								gameOverSprite1.setPosition(canvas.getWidth(),canvas.getHeight());
								break ;
							case 2:
								gameOverSprite2.setPosition(canvas.getWidth()/2,0) ;
								gameOverSprite1.setPosition(canvas.getWidth()/2,canvas.getHeight());
								break ;
	
							case 3:
								gameOverSprite1.setPosition(canvas.getWidth(),0);
								gameOverSprite2.setPosition(0,canvas.getHeight()) ;
								break ;
							case 4:
								gameOverSprite1.setPosition(canvas.getWidth(),canvas.getHeight()/2) ;
								gameOverSprite2.setPosition(0,canvas.getHeight()/2);
								break ;

							case -1:
								gameOverSprite1.setPosition(0,0);
								gameOverSprite2.setPosition(canvas.getWidth(),canvas.getHeight()) ;
								break ;
							case -2:
								gameOverSprite1.setPosition(canvas.getWidth()/2,0) ;
								gameOverSprite2.setPosition(canvas.getWidth()/2,canvas.getHeight());
								break ;
							case -3:
								gameOverSprite2.setPosition(canvas.getWidth(),0) ;
								gameOverSprite1.setPosition(0,canvas.getHeight());
								break ;
							case -4:
								gameOverSprite2.setPosition(canvas.getWidth(),canvas.getHeight()/2);
								gameOverSprite1.setPosition(0,canvas.getHeight()) ;
								break ;
						}
						// The second menu entry is relabelled with a leading star, following the
						// same convention as the high-scores entry in the constructor.
						canvas.getMenuItems()[1] = "*CONTINUE" ;
						canvas.setState(10);
						// The full-screen clip is restored before the game-over screen, because
						// this state clipped drawing to the timer strip.
						canvas.getGraphics().setClip(0, 0, canvas.getWidth(),canvas.getHeight()) ;
						canvas.getBatSprite().setFrame(0);
						canvas.getBatSprite().setPosition(12, canvas.getHeight() - 25);
					}
				}
				break;
			default:
				// Any state number not handled above starts a new game on the next tick.
				canvas.setState(3);
		}
		// A single flush per tick pushes everything the chosen case drew to the display.
		canvas.flushGraphics();
	}
//////////////////////////////////////////////////////////////////////////////////
	private String [] playerNames ;
	/**
	 * The screen that owns all shared game data. Every state reads and changes it through its
	 * accessors.
	 */
	private final GameScreen canvas ;
	/**
	 * Five stored scores, filled from storage in the constructor and by the high-score state. Slot
	 * 4 is the score a game must beat to go to name entry.
	 */
	private int [] highScores ;
	/**
	 * Created on the first game over and reused after that. State 10 requires both to exist.
	 */
	private Sprite gameOverSprite1, gameOverSprite2 ;
	private Image titleImage, publisherLogo, loseImage ;
	/**
	 * stateTimer is a tick counter whose meaning depends on the state, such as intro phase, set-up
	 * flag, bonus shown or animation step. page is the help or about page, but is also borrowed as
	 * a count-up step, countdown and scratch cell. timeBonus is set when a level is cleared, and
	 * helpStep drives the help demo.
	 */
	private int stateTimer, page, timeBonus, helpStep ;	
}
