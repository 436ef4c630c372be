/*
 * Each test drives the one headless MIDlet that Host starts per test class, reaching a game
 * through the menu as a user would, then rewriting the shared static BaseScreen.board with
 * Host.colour or Host.matchAtCorner77 so the outcome of a turn is known in advance. Keys go
 * through Host.press, and Host.turn and Host.settled wait until the board rests before anything is
 * asserted. The board, score fields and menu carry over between tests, so each test builds the
 * state it checks instead of relying on an earlier one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

//the game: new boards, the cursor, turns, clears, the hint, game over and the board rules they rest on
public class GameTest {
    /**
     * Reads the static board directly, so it returns whatever the last setup or turn left in that
     * slot.
     */
    static HexCell cell(int col, int row) {
        return BaseScreen.board[col][row];
    }

    @Test
    public void newGameInEachModeDropsInABoardWithoutMatches() {
        for (int mode = 0; mode < 3; mode++) {
            BaseScreen game = Host.newGame(mode);
            assertEquals(mode, game.gameMode);
            assertEquals(5, GameState.mode);
            assertTrue(game.gameInProgress);
            assertEquals(0, game.score + game.moves);
            assertEquals(1, game.pickFlag);
            for (int col = 0; col < 10; col++) {
                for (int row = 0; row < 9; row++) {
                    HexCell c = cell(col, row);
                    // A fresh board may hold cells in state 0; every other cell must carry a kind
                    // from 1 to 5 and rest at offsetY 0, and the message names the failing cell's
                    // column, row, kind, offset and state.
                    assertTrue(col + " " + row + " " + c.kind + " " + c.offsetY + " " + c.state, c.state == 0 || c.kind >= 1 && c.kind <= 5 && c.offsetY == 0);
                }
            }
            // hasTriangle runs checkMatches with flag 2 on every cell, so this checks that the new
            // board starts with no three alike meeting.
            assertFalse(Host.hasTriangle());
        }
    }

    @Test
    public void neighboursRunClockwiseFromAboveAndStopAtTheEdge() {
        Host.start();
        // For odd column 3 the order is above, upper right, lower right, below, lower left, upper
        // left, and both right-hand neighbours stay in rows 1 and 2.
        HexCell[] odd = BaseScreen.neighborsOf(cell(3, 2));
        HexCell[] expected = { cell(3, 1), cell(4, 1), cell(4, 2), cell(3, 3), cell(2, 2), cell(2, 1) };
        for (int i = 0; i < 6; i++) {
            assertSame(expected[i], odd[i]);
        }
        // In even column 4 the right-hand neighbours sit one row lower than in an odd column, at
        // rows 2 and 3.
        HexCell[] even = BaseScreen.neighborsOf(cell(4, 2));
        assertSame(cell(5, 2), even[1]);
        assertSame(cell(5, 3), even[2]);
        HexCell[] corner = BaseScreen.neighborsOf(cell(0, 0));
        // Slots that would fall off the board stay null rather than wrapping.
        assertNull(corner[0]);
        assertNull(corner[4]);
        assertNull(corner[5]);
        assertNull(BaseScreen.neighborsOf(cell(1, 8))[2]);
    }

    @Test
    public void everyCornerHoldsThreeNeighboursAroundTheCursorPoint() {
        Host.start();
        int corners = 0;
        // Cursor corners form an 18 by 15 grid, and cornerCells returns null where no three cells
        // meet.
        for (int col = 0; col < 18; col++) {
            for (int row = 0; row < 15; row++) {
                HexCell[] cells = BaseScreen.cornerCells(col, row);
                if (cells == null) {
                    continue;
                }
                corners++;
                // For col 8, row 7: x = 14*(1+4) + 6*(1+4) = 100 and y = 12*(2+7) = 108; each
                // cell's centre, at its pixel position plus (13, 12), must lie within 14 px of
                // that point.
                int x = 14 * (1 + col / 2) + 6 * (1 + (col - col / 2));
                int y = 12 * (2 + row);
                for (int i = 0; i < 3; i++) {
                    int dx = cells[i].getPixelX() + 13 - x;
                    int dy = cells[i].getPixelY() + 12 - y;
                    assertTrue(dx * dx + dy * dy <= 14 * 14);
                    // Each cell of the three must border the next one, so the three form a closed
                    // triangle.
                    assertTrue(java.util.Arrays.asList(BaseScreen.neighborsOf(cells[i])).contains(cells[(i + 1) % 3]));
                }
            }
        }
        assertEquals(135, corners);
        assertNull(BaseScreen.cornerCells(7, 6));
    }

    @Test
    public void cursorMovesBetweenCorners() {
        BaseScreen game = Host.newGame(0);
        // From corner (8,7), RIGHT leads to (9,6), RIGHT then UP to (10,4), and UP at row 0 stays
        // put.
        game.selCol = 8;
        game.selRow = 7;
        Host.press(Host.RIGHT);
        assertEquals(9, game.selCol);
        assertEquals(6, game.selRow);
        Host.press(Host.RIGHT, Host.UP);
        assertEquals(10, game.selCol);
        assertEquals(4, game.selRow);
        game.selRow = 0;
        Host.press(Host.UP);
        assertEquals(0, game.selRow);
    }

    @Test
    public void aFullTurnWithoutMatchLeavesTheBoardAndCountsAnIdleMove() {
        BaseScreen game = Host.newGame(0);
        // On the coloured board the corner at (1,0) holds no match, so a turn there goes all the
        // way round and leaves every kind where it was.
        Host.matchAtCorner77(game);
        game.selCol = 1;
        game.selRow = 0;
        HexCell[] cells = BaseScreen.cornerCells(1, 0);
        byte[] kinds = { cells[0].kind, cells[1].kind, cells[2].kind };
        Host.turn(game);
        assertEquals(0, game.score);
        assertEquals(1, game.moves);
        assertEquals(1, game.idleCount);
        assertEquals(0, game.screenMode);
        for (int i = 0; i < 3; i++) {
            assertEquals(kinds[i], cells[i].kind);
        }
    }

    @Test
    public void aTurnThatMeetsThreeOfAKindClearsThemAndTheCellsAboveFall() {
        BaseScreen game = Host.newGame(0);
        Host.matchAtCorner77(game);
        // The states 2 set here must travel with their kinds: after the clear the three column 4
        // cells are expected two rows lower, with the middle one back at state 1.
        cell(4, 0).state = 2;
        cell(4, 2).state = 2;
        byte[] above = { cell(4, 0).kind, cell(4, 1).kind, cell(4, 2).kind };
        assertFalse(Host.hasTriangle());
        Host.turn(game);
        assertTrue(game.score >= 300);
        assertEquals(1, game.moves);
        assertTrue(game.tally[0] >= 1);
        assertEquals(0, game.idleCount);
        for (int row = 0; row < 3; row++) {
            assertEquals(above[row], cell(4, row + 2).kind);
            assertEquals(row == 1 ? 1 : 2, cell(4, row + 2).state);
        }
        assertFalse(Host.hasTriangle());
    }

    @Test
    public void theHintShowsATurnThatMatchesAfterFiveIdleMoves() {
        BaseScreen game = Host.newGame(0);
        Host.matchAtCorner77(game);
        game.selCol = 1;
        game.selRow = 0;
        // matchAtCorner77 put the cursor on the matching corner; these five idle turns at (1,0)
        // raise idleCount to the level at which the hint appears.
        for (int i = 0; i < 5; i++) {
            Host.turn(game);
        }
        assertEquals(5, game.idleCount);
        assertEquals(1, game.pickFlag);
        assertSame(game.hintCell, cell(game.pickCol, game.pickRow));
        // Turning the corner that the hint names has to score.
        game.selCol = game.hintCol;
        game.selRow = game.hintRow;
        Host.turn(game);
        assertTrue(game.score > 0);
    }

    @Test
    public void noTurnLeftEndsTheGameWithItsPanelAndHighScore() {
        BaseScreen game = Host.newGame(0);
        // A board coloured this way offers no matching turn, so a single turn ends the game: it
        // shows panel 10 and title 36, writes the final score to tally[7] and sets it as the new
        // best.
        Host.colour();
        int best = game.highScores[0];
        game.score = best + 100;
        Host.turn(game);
        assertEquals(10, game.screenMode);
        assertFalse(game.gameInProgress);
        assertTrue(game.winFlag);
        assertEquals(36, game.titleTextId);
        assertEquals(best + 100, game.tally[7]);
        assertEquals(best + 100, game.highScores[0]);
        assertEquals((byte) 3, Host.get(ObrHexic.instance.boardScreen, "currentTrack"));
        // The test waits 1100 ms before fire is pressed on the results panel.
        Host.pause(1100);
        Host.press(Host.FIRE);
        assertTrue(ObrHexic.instance.currentScreen instanceof MenuScreen);
    }

    @Test
    public void f2KeepsTheGameAndContinueReturnsToIt() {
        BaseScreen game = Host.newGame(0);
        Host.matchAtCorner77(game);
        Host.turn(game);
        int score = game.score;
        byte kind = cell(6, 6).kind;
        // The right soft key opens the menu while the game stays in progress; three DOWNs and FIRE
        // choose the fourth item, which returns to the game with its score, board and move count
        // unchanged.
        Host.press(Host.RIGHT_SOFT);
        MenuScreen menu = (MenuScreen) ObrHexic.instance.currentScreen;
        assertTrue(game.gameInProgress);
        Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.FIRE);
        Host.settled();
        assertEquals(score, game.score);
        assertEquals(kind, cell(6, 6).kind);
        assertEquals(1, game.moves);

        Host.press(Host.RIGHT_SOFT);
        menu = (MenuScreen) ObrHexic.instance.currentScreen;
        // FIRE on the first item asks a question (mode 4) instead of starting at once; the right
        // soft key cancels and leaves the move count unchanged, while the left soft key confirms,
        // starting a new board that has no moves and already has a hint.
        Host.press(Host.FIRE);
        assertEquals(4, (byte) (Byte) Host.get(menu, "mode"));
        Host.press(Host.RIGHT_SOFT);
        assertEquals(0, (byte) (Byte) Host.get(menu, "mode"));
        assertEquals(1, game.moves);
        Host.press(Host.FIRE, Host.LEFT_SOFT);
        Host.settled();
        assertEquals(0, game.moves);
        assertNotNull(game.hintCell);
    }
}
