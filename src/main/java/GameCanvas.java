import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//Game canvas - main canvas with embedded run() loop
//Fixed 320x240 game area drawn centered with black margins
//Manages frame rate, input delivery, and render coordination
final class GameCanvas
extends Canvas
implements Runnable {
    private Thread thread = null;//game loop thread
    public int frameDelay = 30;//ms between frames (30ms ~ 33 FPS)
    public int frameCount = 0;//total frames rendered
    private boolean running = true;//set false to stop thread
    public int width;//canvas width, at least 320
    public int height;//canvas height, at least 240
    int offsetX;//centering offset X
    int offsetY;//centering offset Y

    private long pendingPress = 0L;//key press code buffered for game loop
    private long pendingRelease = 0L;//key release code buffered for game loop
    boolean paused = false;//pause flag (set on hide/show)
    Graphics backBuffer = null;//lazily-created offscreen graphics
    Image backImage = null;//offscreen backing image

    public GameCanvas() {
        setFullScreenMode(true);//request fullscreen
        width = getWidth();//actual canvas width
        if (width < 320) width = 320;//clamp to min 320
        height = getHeight();//actual canvas height
        if (height < 240) height = 240;//clamp to min 240
        // Shift binds looser than minus, so this is (width - 320) / 2. A 360-wide canvas gives
        // offsetX 20. The clamps above keep both offsets at zero or more.
        offsetX = width - 320 >> 1;//center 320-wide area
        offsetY = height - 240 >> 1;//center 240-tall area
    }

    //start game loop
    public final void start() {
        Display.getDisplay(ObrHexic.instance).setCurrent(this);
        thread = new Thread(this);
        thread.start();
    }

    //stop game loop
    public final void stop() {
        // The loop ends only after its current pass, which may include a 300 ms sleep.
        running = false;
    }

    //clear pending key events
    public final void clearKeys() {
        pendingPress = pendingRelease = 0L;
    }

    //main game loop
    public final void run() {
        while (running) {
            try {
                if (!paused && !ObrHexic.instance.overlayOpen && isShown()) {
                    long t0 = System.currentTimeMillis();//loop start time

                    //consume pending key press (256-offset = raw key)
                    if (pendingPress > 0L) {
                        // Presses are stored as code + 256 so that 0 means nothing is pending. A
                        // press of -1 is held as 255 and comes back as -1; key 50 is held as 306
                        // and comes back as 50.
                        int raw = (int) pendingPress - 256;//recover raw key code
                        // Cleared before dispatch, so a press that arrives while handleKey runs is
                        // kept for the next frame.
                        pendingPress = 0L;
                        ObrHexic.instance.currentScreen.handleKey(raw);//dispatch to screen
                    }

                    //consume pending key release
                    if (pendingRelease > 0L) {
                        // Releases are stored differently from presses: only negative codes carry
                        // +256, and it is not taken off again. A release of -1 reaches
                        // handleKeyRelease as 255, while key 50 arrives as 50.
                        int released = (int) pendingRelease;
                        ObrHexic.instance.currentScreen.keyReleased(released);
                        pendingRelease = 0L;
                    }

                    //advance the current screen by one frame
                    ObrHexic.instance.currentScreen.updateState();
                    frameCount++;
                    repaint();
                    serviceRepaints();

                    //calculate time spent, sleep to match frame delay
                    long elapsed = System.currentTimeMillis() - t0;
                    // Sleeps for the rest of the frame budget. With frameDelay 30 and 12 ms spent,
                    // it sleeps 18 ms; an overlong frame only yields.
                    if (frameDelay - elapsed > 0L) {
                        Thread.sleep(frameDelay - elapsed);
                    } else {
                        Thread.yield();
                    }
                } else {
                    //paused or overlay open: only GameState keeps updating
                    if (ObrHexic.instance.currentScreen instanceof GameState) {
                        // Pending keys are left in the buffer here; the loop polls every 300 ms.
                        ObrHexic.instance.currentScreen.updateState();
                    }
                    repaint();//still repaint to show pause overlay
                    serviceRepaints();
                    Thread.sleep(300L);//sleep 300ms while paused
                }
            } catch (Exception e) {
                //ignore errors
            }
        }
    }

    //get game action code; key code -10 maps to FIRE
    public final int getGameAction(int raw) {
        if (raw == -10) return FIRE;
        try {
            return mapToGameAction(raw);
        } catch (Exception e) {
            return 0;
        }
    }

    //map key codes to game actions
    private int mapToGameAction(int raw) {
        switch (raw) {
            //directions and fire
            case -1:case 1:case 50:case 116:return UP;//UP / key 2 / 't'
            case -3:case 2:case 52:case 102:return LEFT;//LEFT / key 4 / 'f'
            case -4:case 5:case 54:case 104:return RIGHT;//RIGHT / key 6 / 'h'
            case -2:case 6:case 56:case 98:return DOWN;//DOWN / key 8 / 'b'
            case -5:case 10:case 53:case 103:return FIRE;//FIRE / key 5 / 'g'

            //remaining number keys
            case 48:case 109:return 48;//key 0 / 'm'
            case 49:case 114:return 49;//key 1 / 'r'
            case 51:case 121:return 51;//key 3 / 'y'
            case 55:case 118:return 55;//key 7 / 'v'
            case 57:case 110:return 57;//key 9 / 'n'
            case 35:case 106:return 35;//key # / 'j'
            case 42:case 117:return 42;//key * / 'u'

            //keys without an action
            case 8:case 100:case 107:return -999;
            default: break;
        }
        // Canvas.getGameAction throws IllegalArgumentException for an invalid key code;
        // getGameAction turns that into 0.
        return super.getGameAction(raw);//fall back to superclass
    }

    //map letter key codes to the matching number key codes
    private static int mapToKeyCode(int raw) {
        switch (raw) {
            case 116:return 50;//'t' → key 2
            case 102:return 52;//'f' → key 4
            case 103:return 53;//'g' → key 5
            case 104:return 54;//'h' → key 6
            case 98:return 56;//'b' → key 8
            case 106:return 35;//'j' → '#'
            case 117:return 42;//'u' → '*'
            case 114:return 49;//'r' → key 1
            case 121:return 51;//'y' → key 3
            case 118:return 55;//'v' → key 7
            case 110:return 57;//'n' → key 9
            case 109:return 48;//'m' → key 0
            default:return raw;//unchanged
        }
    }

    //key press: translate key and buffer it for game loop
    public final void keyPressed(int raw) {
        // Letter keys become number key codes here. Only the last press per frame is kept, since
        // each press overwrites the buffer.
        int key = mapToKeyCode(raw);//translate letter key
        if (paused) {
            //while paused, only fire un-pauses
            if (getGameAction(key) == FIRE) {
                paused = false;
                ObrHexic.instance.overlayOpen = false;
                ObrHexic.instance.currentScreen.setPaused(false);
            }
            return;//don't buffer input while paused
        }
        //store key code offset by 256 so zero means "no key"
        pendingPress = key + 256;
    }

    //key release: translate key and buffer it for game loop
    protected final void keyReleased(int key) {
        int code;
        if ((code = mapToKeyCode(key)) < 0) {
            code += 256;//offset negative codes so zero = no input
        }
        pendingRelease = code;
    }

    //offscreen render: draw the game screen, then composite at centered offset
    public final void paint(Graphics g) {
        //lazily create the canvas backbuffer
        if (backImage == null) {
            // Created once, at the canvas size fixed in the constructor.
            backImage = Image.createImage(width, height);
            backBuffer = backImage.getGraphics();
        }
        // backBuffer lives across paints and translate is cumulative, so the origin must be undone
        // below. The clip set after translating is in game-area coordinates.
        backBuffer.translate(offsetX, offsetY);//move origin to the centered game area
        backBuffer.setClip(0, 0, 320, 240);//clip to game area
        try {
            ObrHexic.instance.currentScreen.paint(backBuffer);
            if (paused) {
                ObrHexic.instance.boardScreen.paintDialog(backBuffer);//draw pause overlay on top
            }
        } catch (Exception e) {
            //ignore paint errors
        }
        backBuffer.translate(-offsetX, -offsetY);//restore origin

        //fill black margins around centered game area
        backBuffer.setClip(0, 0, width, height);
        backBuffer.setColor(0);
        backBuffer.fillRect(0, 0, offsetX, height);//left
        backBuffer.fillRect(width - offsetX, 0, offsetX, height);//right
        // (height - 240) >> 1 equals offsetY. A 260-tall canvas gives 10-pixel bands at the top
        // and from y 250.
        backBuffer.fillRect(offsetX, 0, 320, height - 240 >> 1);//top
        backBuffer.fillRect(offsetX, height - (height - 240 >> 1), 320, height - 240 >> 1);//bottom

        //composite backbuffer to screen
        BoardScreen.drawImageAt(g, backImage, 0, 0, 20);
    }

    protected final void hideNotify() {
        ObrHexic.instance.boardScreen.stopSound();
        // Pause is applied first and then undone for MenuScreen, so every other screen is left
        // paused.
        paused = true;//stop running loop updates
        ObrHexic.instance.overlayOpen = true;//block input until shown again
        ObrHexic.instance.currentScreen.setPaused(true);//notify screen it is paused

        if (ObrHexic.instance.currentScreen instanceof MenuScreen) {
            //this screen is never paused
            paused = false;
            ObrHexic.instance.overlayOpen = false;
            ObrHexic.instance.currentScreen.setPaused(false);
        }
    }

    //show notification: these screens un-pause automatically
    protected final void showNotify() {
        // Other screens stay paused after being shown until a key mapping to action 8 is pressed.
        if (ObrHexic.instance.currentScreen instanceof GameState
                || ObrHexic.instance.currentScreen instanceof MenuScreen) {
            paused = false;
            ObrHexic.instance.overlayOpen = false;
            ObrHexic.instance.currentScreen.setPaused(false);
        }
    }
}
