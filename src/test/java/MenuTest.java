/*
 * Tests the menu by pressing keys and reading MenuScreen's private selection and mode through
 * Host.get, which searches the class and then its superclasses for the field. Host.menu rebuilds
 * the menu if it is not at mode 0 with the first item selected, so each test starts from that
 * state. No game is started here, so the item that continues a game is skipped. The text renderer
 * and sound flags are shared statics, and the options test sets the language back to English at
 * the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

//the main menu, options, high scores, more games and the exit question
public class MenuTest {
    static int selection(MenuScreen menu) {
        return (Integer) Host.get(menu, "selection");
    }

    static byte mode(MenuScreen menu) {
        return (Byte) Host.get(menu, "mode");
    }

    @Test
    public void menuMovesWrapsAndSkipsContinueWithoutAGame() {
        MenuScreen menu = Host.menu();
        assertFalse(ObrHexic.instance.game.gameInProgress);
        // UP from the first item wraps to the last, 7, and three DOWNs from 0 reach 4 because the
        // continue item is skipped.
        Host.press(Host.UP);
        assertEquals(7, selection(menu));
        Host.press(Host.DOWN);
        assertEquals(0, selection(menu));
        Host.press(Host.DOWN, Host.DOWN, Host.DOWN);
        assertEquals(4, selection(menu));
        // RIGHT moves from 4 to 6 and LEFT from 6 to 5, so the items sit in two columns; UP twice
        // from 5 lands on 2, again past the skipped item.
        Host.press(Host.RIGHT);
        assertEquals(6, selection(menu));
        Host.press(Host.UP, Host.LEFT);
        assertEquals(5, selection(menu));
        Host.press(Host.UP, Host.UP);
        assertEquals(2, selection(menu));
    }

    @Test
    public void theCanvasShowsTheMenuItDrewOffscreen() {
        Host.menu();
        //black from the lobby and white text: a fresh image is all white
        Host.waitFor(() -> {
            int[] rgb = Host.shown();
            return rgb[0] == 0xFF000000 && java.util.Arrays.stream(rgb).anyMatch(c -> c == 0xFFFFFFFF);
        });
    }

    @Test
    public void optionsToggleMusicAndSoundShowTheVersionAndSwitchLanguage() throws Exception {
        MenuScreen menu = Host.menu();
        TextRenderer text = ObrHexic.instance.textRenderer;
        // With no game in progress, the fourth press lands on item 4, which opens the options
        // (mode 1).
        Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.FIRE);
        assertEquals(1, mode(menu));
        boolean music = BoardScreen.musicOn;
        boolean sound = BoardScreen.sfxOn;
        Host.press(Host.FIRE);
        assertEquals(!music, BoardScreen.musicOn);
        Host.press(Host.DOWN, Host.FIRE);
        assertEquals(!sound, BoardScreen.sfxOn);

        // Opening the language list and leaving it with the right soft key keeps mode 1 and the
        // English text of string 43.
        Host.press(Host.DOWN, Host.FIRE, Host.DOWN, Host.RIGHT_SOFT);
        assertEquals(1, mode(menu));
        assertEquals("Options", StartupTest.text(text.getString(43)));
        // Choosing the second language changes string 43 at once and stores index 1 in
        // StartupScreen.savedIndex.
        Host.press(Host.FIRE, Host.DOWN, Host.FIRE);
        assertEquals(1, mode(menu));
        assertEquals("Optionen", StartupTest.text(text.getString(43)));
        assertEquals(1, StartupScreen.savedIndex);

        Host.press(Host.DOWN, Host.FIRE);
        assertEquals(3, mode(menu));
        byte[][] about = (byte[][]) Host.get(menu, "aboutLines");
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < about.length; i++) {
            all.append(StartupTest.text(about[i]));
        }
        assertTrue(all.toString().contains("1.0.0"));
        Host.press(Host.RIGHT_SOFT, Host.RIGHT_SOFT);
        assertEquals(0, mode(menu));
        // The renderer is shared by every later test, so English is set back here.
        text.setLanguage(0);
    }

    @Test
    public void highScoresMoreGamesAndTheExitQuestion() {
        MenuScreen menu = Host.menu();
        // Item 6 opens the high scores (mode 2), and FIRE returns to the list.
        Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.RIGHT, Host.FIRE);
        assertEquals(2, mode(menu));
        Host.press(Host.FIRE);
        assertEquals(0, mode(menu));

        BoardScreen.sfxOn = true;
        // A sound is started first so the next step can show that item 7 releases the player while
        // keeping the menu open and the MIDlet running.
        ObrHexic.instance.boardScreen.play((byte) 0, true);
        Host.press(Host.DOWN, Host.FIRE);
        assertEquals(7, selection(menu));
        assertNull(Host.get(ObrHexic.instance.boardScreen, "player"));
        assertTrue(ObrHexic.instance.currentScreen == menu && !Host.ended());

        // The right soft key asks the exit question (mode 5), and pressing it again answers no and
        // returns to mode 0.
        Host.press(Host.RIGHT_SOFT);
        assertEquals(5, mode(menu));
        Host.press(Host.RIGHT_SOFT);
        assertEquals(0, mode(menu));
        assertFalse(Host.ended());
    }
}
