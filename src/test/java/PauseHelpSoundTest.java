/*
 * Tests what happens around play: a host pause with its dialog, the help screen opened from the
 * menu and left again, and which sound plays under each option. Pauses and resumes come through
 * MIDletBridge, as the host would send them, and the sound state is read from BoardScreen's
 * private fields by reflection. Each test waits in real time with Host.pause to check whether the
 * timer moved. The static musicOn and sfxOn flags are set before the keys that should react to
 * them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

//help, pause and sound
public class PauseHelpSoundTest {
    static Object sound(String field) {
        return Host.get(ObrHexic.instance.boardScreen, field);
    }

    @Test
    public void whenTheHostPausesTheGameStopsWithItsDialogAndFireResumes() throws Exception {
        // Mode 1 runs a timer, so a frozen timeLeft over 600 ms shows that the game has stopped.
        BoardScreen.musicOn = true;
        BaseScreen game = Host.newGame(1);
        ObrHexic app = ObrHexic.instance;
        MIDletBridge.getMIDletAccess(app).pauseApp();
        assertTrue(app.canvas.paused && app.muted);
        assertNotNull(app.boardScreen.lines);
        assertNull(sound("player"));
        long left = game.timeLeft;
        Host.pause(600);
        assertEquals(left, game.timeLeft);

        // startApp clears muted but leaves the canvas paused, and only FIRE closes the dialog,
        // starts track 1 again and lets the timer run.
        MIDletBridge.getMIDletAccess(app).startApp();
        assertTrue(app.canvas.paused);
        assertFalse(app.muted);
        Host.press(Host.FIRE);
        assertFalse(app.canvas.paused);
        assertNull(app.boardScreen.lines);
        assertEquals((byte) 1, sound("currentTrack"));
        Host.pause(600);
        assertTrue(game.timeLeft < left);
    }

    @Test
    public void helpShowsHowToPlayAndKeepsTheRunningGame() {
        BaseScreen game = Host.newGame(0);
        Host.matchAtCorner77(game);
        Host.turn(game);
        int score = game.score;
        // Help is reached from the menu and, once loaded, records 6 in GameState.mode; FIRE leads
        // back to the menu with the game still in progress.
        Host.press(Host.RIGHT_SOFT, Host.DOWN, Host.DOWN, Host.DOWN, Host.RIGHT, Host.FIRE);
        Host.waitFor(() -> ObrHexic.instance.currentScreen == game);
        assertEquals(6, GameState.mode);
        assertTrue(ObrHexic.instance.boardScreen.lines.length > 3);
        Host.press(Host.FIRE);
        assertTrue(ObrHexic.instance.currentScreen instanceof MenuScreen);
        assertTrue(game.gameInProgress);
        // Continuing afterwards loads the game again (mode 5) with its score and single move
        // unchanged.
        Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.FIRE);
        Host.settled();
        assertEquals(5, GameState.mode);
        assertEquals(score, game.score);
        assertEquals(1, game.moves);
    }

    @Test
    public void helpAfterAnEndedGameShowsItsDialogNotTheResultsPanel() {
        BaseScreen game = Host.newGame(0);
        Host.colour();
        Host.turn(game);
        assertEquals(10, game.screenMode);
        Host.pause(1100);
        // FIRE leaves the results panel for the menu, and three UPs then FIRE open help for a game
        // that has ended.
        Host.press(Host.FIRE, Host.UP, Host.UP, Host.UP, Host.FIRE);
        Host.waitFor(() -> ObrHexic.instance.currentScreen == game);
        assertEquals(6, GameState.mode);
        //the dialog's fill at its left edge, where the panel leaves the background
        Host.waitFor(() -> Host.shown()[120 * ObrHexic.instance.canvas.width + 4] == 0xFF257DD4);
    }

    @Test
    public void musicAndSoundPlayOnlyWhenTheirOptionIsOn() {
        Host.menu();
        // With music off and sound on, a new game has no player, while the menu sets track 0.
        BoardScreen.musicOn = false;
        BoardScreen.sfxOn = true;
        Host.newGame(0);
        assertNull(sound("player"));
        Host.press(Host.RIGHT_SOFT);
        assertEquals((byte) 0, sound("currentTrack"));

        // With music on and sound off, continuing plays track 1, and returning to the menu leaves
        // no player.
        BoardScreen.musicOn = true;
        BoardScreen.sfxOn = false;
        Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.FIRE);
        Host.settled();
        assertEquals((byte) 1, sound("currentTrack"));
        Host.press(Host.RIGHT_SOFT);
        assertNull(sound("player"));
    }
}
