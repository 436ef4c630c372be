/*
 * Plays two games on the shared board. The first only sets a high score. The second records the
 * score and every cell kind after one scoring turn, then leaves through the soft keys. A new
 * PlayScreen must bring back that game in progress and the stored high score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

//Exit keeps the game in progress and the high scores for the next start
public class RestartTest {
    @Test
    public void exitKeepsTheGameAndTheHighScoresForTheNextStart() {
        BaseScreen game = Host.newGame(0);
        Host.colour();
        game.score = 4321;
        Host.turn(game);
        assertEquals(4321, game.highScores[0]);

        Host.newGame(0);
        Host.matchAtCorner77(game);
        Host.turn(game);
        int score = game.score;
        // The board has 10 columns of 9 rows, so index i maps to column i / 9 and row i % 9, and
        // 90 covers every cell.
        byte[] kinds = new byte[90];
        for (int i = 0; i < 90; i++) {
            kinds[i] = BaseScreen.board[i / 9][i % 9].kind;
        }
        Host.press(Host.RIGHT_SOFT, Host.RIGHT_SOFT, Host.LEFT_SOFT);
        Host.waitFor(Host::ended);

        // board is a static field of BaseScreen, so the loop below checks what the new screen
        // leaves in it.
        BaseScreen next = new PlayScreen(ObrHexic.instance.textRenderer);
        assertTrue(next.gameInProgress);
        assertEquals(score, next.score);
        assertEquals(1, next.moves);
        for (int i = 0; i < 90; i++) {
            assertEquals(kinds[i], BaseScreen.board[i / 9][i % 9].kind);
        }
        assertEquals(4321, next.highScores[0]);
    }
}
