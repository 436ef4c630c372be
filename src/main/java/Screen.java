import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen GameCanvas drives. Whoever makes a screen current calls load() after
 * constructing it.
 */
abstract class Screen {
    protected TextRenderer renderer;//texts and fonts of the current language

    //loads what the screen draws
    protected void load() {
    }

    //key press, delivered once per frame by the game loop
    protected abstract void handleKey(int keyCode);

    //key release; negative codes arrive offset by 256
    protected void keyReleased(int keyCode) {
    }

    //advance one frame
    protected void updateState() {
    }

    protected abstract void paint(Graphics g);

    //the canvas was hidden (true) or shown and resumed (false)
    protected void setPaused(boolean paused) {
    }
}
