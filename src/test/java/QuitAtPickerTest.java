/*
 * Starts the app, presses fire until the startup screen reaches state 2, then sends the right soft
 * key and waits for the host to report the end.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

//F2 at the language picker ends the program
public class QuitAtPickerTest {
    @Test
    public void f2AtThePickerQuits() {
        ObrHexic app = Host.start();
        StartupScreen startup = (StartupScreen) app.currentScreen;
        while (startup.state < 2) {
            Host.press(Host.FIRE);
        }
        // The loop stops below 2, so this checks that fire never skipped past the picker.
        assertEquals(2, startup.state);
        Host.press(Host.RIGHT_SOFT);
        Host.waitFor(Host::ended);
    }
}
