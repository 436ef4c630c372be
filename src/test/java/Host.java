import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test class in MicroEmulator's headless host (descriptor hexgame.jad,
 * record stores in memory), presses keys on its canvas as a user does, and sets boards up.
 */
final class Host {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static synchronized ObrHexic start() {
        if (ObrHexic.instance == null) {
            Headless.main(new String[] { "--propertiesjad", "hexgame.jad", "--appclassloader", "system", "ObrHexic" });
            waitFor(() -> ObrHexic.instance != null && ObrHexic.instance.currentScreen != null && ObrHexic.instance.canvas.isShown());
        }
        return ObrHexic.instance;
    }

    //true once the host has ended the MIDlet
    static boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != ObrHexic.instance;
    }

    //presses a key, then lets the game loop take it
    static void press(int... keys) {
        for (int key : keys) {
            int frame = ObrHexic.instance.canvas.frameCount;
            ObrHexic.instance.canvas.keyPressed(key);
            //the menu counts frames from 0 again when it is shown
            waitFor(() -> ObrHexic.instance.canvas.frameCount > frame + 1
                    || ObrHexic.instance.canvas.frameCount < frame && ObrHexic.instance.canvas.frameCount > 1
                    || ObrHexic.instance.canvas.paused || ended());
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out " + ObrHexic.instance.canvas.frameCount + " p" + ObrHexic.instance.canvas.paused + " o" + ObrHexic.instance.overlayOpen + " s" + ObrHexic.instance.canvas.isShown() + " " + ObrHexic.instance.currentScreen + " m" + ObrHexic.instance.game.screenMode);
            }
            pause(5);
        }
    }

    //the main menu as it is first shown, the start sequence passed with fire
    static MenuScreen menu() {
        ObrHexic app = start();
        while (!(app.currentScreen instanceof MenuScreen)) {
            if (app.currentScreen == app.game && app.game.screenMode == 0 && app.boardScreen.lines == null) {
                press(RIGHT_SOFT);
            } else {
                press(FIRE);
            }
        }
        if ((Byte) get(app.currentScreen, "mode") != 0 || (Integer) get(app.currentScreen, "selection") != 0) {
            app.currentScreen = new MenuScreen(app.textRenderer);
            app.currentScreen.load();
        }
        return (MenuScreen) app.currentScreen;
    }

    //a new game of this mode from the menu, once its board has dropped in
    static BaseScreen newGame(int mode) {
        ObrHexic app = start();
        menu();
        for (int i = 0; i < mode; i++) {
            press(DOWN);
        }
        press(FIRE);
        if (app.currentScreen instanceof MenuScreen) {
            press(LEFT_SOFT);
        }
        return settled();
    }

    //waits for the board to rest, and for the frame that found it so to end
    static BaseScreen settled() {
        BaseScreen game = ObrHexic.instance.game;
        waitFor(() -> ObrHexic.instance.currentScreen == game && (game.screenMode == 0 || game.screenMode == 10));
        int frame = ObrHexic.instance.canvas.frameCount;
        waitFor(() -> ObrHexic.instance.canvas.frameCount > frame + 1);
        return game;
    }

    //the pixels the canvas shows now, row by row
    static int[] shown() {
        GameCanvas canvas = ObrHexic.instance.canvas;
        Image screen = Image.createImage(canvas.width, canvas.height);
        int[] rgb = new int[canvas.width * canvas.height];
        canvas.paint(screen.getGraphics());
        screen.getRGB(rgb, 0, canvas.width, 0, 0, canvas.width, canvas.height);
        return rgb;
    }

    static Object get(Object owner, String name) {
        try {
            Class<?> type = owner.getClass();
            while (type.getSuperclass() != Object.class && !java.util.Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name))) {
                type = type.getSuperclass();
            }
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Kinds from a 7-colouring: no two cells within two steps are alike, so no turn matches and a
     * column that falls as a whole meets no cell of its own kind.
     */
    static void colour() {
        for (int col = 0; col < 10; col++) {
            for (int row = 0; row < 9; row++) {
                HexCell cell = BaseScreen.board[col][row];
                int axial = row - (col + (col & 1)) / 2;
                if (cell.state != 0) {
                    cell.kind = (byte) (1 + ((col + 3 * axial) % 7 + 7) % 7);
                    cell.state = 1;
                }
            }
        }
        ObrHexic.instance.game.bombCell = null;
    }

    //true when three cells of one kind meet anywhere
    static boolean hasTriangle() {
        BaseScreen game = ObrHexic.instance.game;
        for (int col = 0; col < 10; col++) {
            for (int row = 0; row < 9; row++) {
                game.checkMatches(BaseScreen.board[col][row], (byte) 2);
            }
        }
        boolean found = game.pendingReroll == 1;
        game.pendingReroll = 0;
        return found;
    }

    /**
     * One kind on (3,4) and (4,3) of the corner 7,7 and on (5,4) beside it, on a coloured board:
     * turning that corner brings the three together. The cursor is put there.
     */
    static void matchAtCorner77(BaseScreen game) {
        colour();
        //the same again four columns on keeps a turn that matches after the first has cleared
        for (int shift = 0; shift <= 4; shift += 4) {
            for (byte kind = 1; kind <= 7; kind++) {
                BaseScreen.board[3 + shift][4].kind = kind;
                BaseScreen.board[4 + shift][3].kind = kind;
                BaseScreen.board[5 + shift][4].kind = kind;
                if (!hasTriangle()) {
                    break;
                }
            }
        }
        game.selCol = 7;
        game.selRow = 7;
        game.selFlag = false;
    }

    //turns at the cursor and waits until the board rests again
    static void turn(BaseScreen game) {
        int moves = game.moves;
        press(FIRE);
        waitFor(() -> game.moves > moves);
        settled();
    }
}
