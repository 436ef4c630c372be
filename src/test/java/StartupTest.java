/*
 * Runs two starts in name order, because b_ relies on the language record that a_ saves. The first
 * start moves the startup screen through states 0 to 4: fire advances, DOWN then FIRE at the
 * picker chooses language 1, and fire at the sound question turns sound on. The second start skips
 * the picker, and its right soft key turns sound off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

//the start sequence, the language picker and the sound question
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest {
    /**
     * Turns text bytes from the app into a UTF-8 string; SpecialTest uses it too.
     */
    static String text(byte[] bytes) throws Exception {
        return new String(bytes, "UTF-8");
    }

    @Test
    public void a_firstStartPicksALanguageTurnsSoundOnAndReachesTheMenu() throws Exception {
        ObrHexic app = Host.start();
        StartupScreen startup = (StartupScreen) app.currentScreen;
        assertEquals(0, startup.state);
        Host.press(Host.FIRE);
        Host.waitFor(() -> startup.state == 1);
        Host.press(Host.FIRE);
        Host.waitFor(() -> startup.state == 2);
        Host.press(Host.DOWN, Host.FIRE);
        assertEquals(3, startup.state);
        assertEquals("Sprache", text(app.textRenderer.getString(57)));
        // The choice is the first byte of record 1 in the Lang store; opening with false requires
        // the store to exist already.
        RecordStore store = RecordStore.openRecordStore("Lang", false);
        assertEquals(1, store.getRecord(1)[0]);
        store.closeRecordStore();

        Host.press(Host.FIRE);
        assertTrue(BoardScreen.sfxOn && BoardScreen.musicOn);
        assertEquals((byte) 0, Host.get(app.boardScreen, "currentTrack"));
        assertEquals(4, startup.state);
        Host.press(Host.FIRE);
        Host.waitFor(() -> app.currentScreen instanceof MenuScreen);
    }

    @Test
    public void b_nextStartSkipsThePickerAndF2TurnsSoundOff() throws Exception {
        ObrHexic app = Host.start();
        // Language 0 is set first, so reading Sprache again later can only come from the record
        // that load reads.
        app.textRenderer.setLanguage(0);
        app.boardScreen.stopSound();
        StartupScreen startup = new StartupScreen(app.textRenderer);
        app.currentScreen = startup;
        startup.load();
        Host.press(Host.FIRE);
        Host.waitFor(() -> startup.state == 1);
        Host.press(Host.FIRE);
        Host.waitFor(() -> startup.state != 1);
        assertEquals(3, startup.state);
        assertEquals("Sprache", text(app.textRenderer.getString(57)));
        Host.press(Host.RIGHT_SOFT);
        assertFalse(BoardScreen.sfxOn || BoardScreen.musicOn);
        assertNull(Host.get(app.boardScreen, "player"));
        assertEquals(4, startup.state);
    }
}
