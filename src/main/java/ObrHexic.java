import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. Holds the objects every screen shares.
 */
public final class ObrHexic extends MIDlet {
    static ObrHexic instance;
    Screen currentScreen;//driven by the canvas
    GameCanvas canvas;
    BoardScreen boardScreen;//dialogs and sound
    TextRenderer textRenderer;
    PlayScreen game;
    boolean muted = false;//true while the host has paused the MIDlet
    boolean overlayOpen = false;//true while the canvas is hidden

    public ObrHexic() {
        instance = this;
    }

    //creates everything on the first call; later calls resume after pauseApp
    protected void startApp() {
        muted = false;
        if (canvas != null) {
            canvas.showNotify();
            return;
        }
        textRenderer = new TextRenderer();
        boardScreen = new BoardScreen();
        canvas = new GameCanvas();
        game = new PlayScreen(textRenderer);
        currentScreen = new StartupScreen(textRenderer);
        currentScreen.load();
        canvas.start();
    }

    protected void pauseApp() {
        muted = true;
        if (canvas != null) {
            canvas.hideNotify();
        }
    }

    //keeps the game in progress, stops the loop and the sound
    protected void destroyApp(boolean unconditional) {
        if (game != null) {
            game.saveGame();
        }
        if (canvas != null) {
            canvas.stop();
        }
        if (boardScreen != null) {
            boardScreen.stopSound();
        }
    }

    static void exit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
