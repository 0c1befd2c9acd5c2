import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point that shows the game screen.
 */
public class IndianCricketers128
        extends MIDlet {

    // The canvas (or screen) for the game.
    private GameScreen screen;

    private Display display;

    /**
     * Default constructor.
     */
    public IndianCricketers128() {
    }

    public void startApp() {
        // startApp runs again after every resume, so the screen is built and initialised only on
        // the first call and kept afterwards.
        if(screen == null) {
            screen = new GameScreen(this);
            screen.init();
        }
        display = Display.getDisplay(this);
        display.setCurrent(screen);
    }

    /**
     * Only hides the screen; it stays set for the next startApp.
     */
    public void pauseApp() {
        if (screen != null) {
            screen.hideNotify();
        }
    }

    public void destroyApp(boolean unconditional) {
        if (screen != null) {
            screen.hideNotify();
        }
    }
    /**
     * Requires startApp to have run first; before that display is null.
     */
    public void vibra(int duration)
    {
        display.vibrate(duration);
    }
}
