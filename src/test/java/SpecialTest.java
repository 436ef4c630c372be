/*
 * Checks game rules on the shared static board through Host helpers: a star from a ringed cell and
 * a pearl from ringed stars, the cursor landing on a star, the bomb countdown and defusing,
 * levelling up and the colour range per level, the menu key code, the timed clock and the puzzle
 * win. Each test starts with Host.newGame, whose argument picks the mode: 0, 1 for the timed game
 * or 2 for the puzzle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

//the cheat, special cells, levels and the two other modes
public class SpecialTest {
    /**
     * The board is indexed by column first, then row.
     */
    static HexCell cell(int col, int row) {
        return BaseScreen.board[col][row];
    }

    /**
     * Counts the cells of the 10 by 9 board whose state (when byState is true) or kind equals
     * value; for example, count(true, 2) gives the number of cells in state 2.
     */
    static int count(boolean byState, int value) {
        int found = 0;
        for (int col = 0; col < 10; col++) {
            for (int row = 0; row < 9; row++) {
                found += (byState ? cell(col, row).state : cell(col, row).kind) == value ? 1 : 0;
            }
        }
        return found;
    }

    /**
     * (4,4) ringed by stars (kind 8) or by one colour, all but (4,3); the corner at the cursor
     * holds (4,3) and turns the missing one in with one step.
     */
    static void ringAround44(BaseScreen game, boolean stars) {
        Host.colour();
        HexCell centre = cell(4, 4);
        // For stars the ring takes kind 8; otherwise the ring keeps the centre's old kind and the
        // centre is given another kind.
        byte kind = stars ? 8 : centre.kind;
        if (!stars) {
            // kind % 7 + 1 sends kinds 0 to 7 to a different kind, so the centre never matches its
            // ring; 3 becomes 4, and 7 wraps to 1.
            centre.kind = (byte) (kind % 7 + 1);
        }
        HexCell[] ring = BaseScreen.neighborsOf(centre);
        // ring[0] is skipped, which leaves the gap that the turn closes.
        for (int i = 1; i < 6; i++) {
            ring[i].kind = kind;
        }
        // Scans the 18 by 15 corner grid for the corner whose three cells are ring[0], (4,2) and
        // (5,3), and puts the cursor on it.
        for (int col = 0; col < 18; col++) {
            for (int row = 0; row < 15; row++) {
                // When cornerCells gives null, three nulls are used in its place, and these match
                // no cell.
                java.util.List<HexCell> cells = java.util.Arrays.asList(BaseScreen.cornerCells(col, row) == null
                        ? new HexCell[3] : BaseScreen.cornerCells(col, row));
                if (cells.contains(ring[0]) && cells.contains(cell(4, 2)) && cells.contains(cell(5, 3))) {
                    game.selCol = col;
                    game.selRow = row;
                    game.selFlag = false;
                    // Sets the kind on the corner cell two places after ring[0]. The index wraps
                    // mod 3, so if ring[0] is at position 2, the kind goes to position 1.
                    cells.get((cells.indexOf(ring[0]) + 2) % 3).kind = kind;
                }
            }
        }
        assertFalse(Host.hasTriangle());
    }

    @Test
    public void sixOfAColourRingingACellMakeAStarAndSixStarsAPearl() {
        BaseScreen game = Host.newGame(0);
        ringAround44(game, false);
        Host.turn(game);
        // A ring of one colour becomes one star (kind 8), counted in tally[2], and the turn counts
        // as one move.
        assertEquals(1, count(false, 8));
        assertEquals(1, game.tally[2]);
        assertEquals(1, game.moves);

        Host.newGame(0);
        ringAround44(game, true);
        Host.turn(game);
        // Six ringing stars become one pearl (kind 9), counted in tally[3].
        assertEquals(1, count(false, 9));
        assertEquals(0, count(false, 8));
        assertEquals(1, game.tally[3]);
    }

    @Test
    public void theCursorSitsOnAStarAndTurnsItsSixNeighbours() {
        BaseScreen game = Host.newGame(0);
        Host.colour();
        cell(4, 4).kind = 8;
        // From corner (10,8), LEFT lands on the star at (4,4) and sets selFlag, so selCol and
        // selRow then name a cell; RIGHT goes back to corner column 10.
        game.selCol = 10;
        game.selRow = 8;
        Host.press(Host.LEFT);
        assertTrue(game.selFlag);
        assertEquals(4, game.selCol);
        assertEquals(4, game.selRow);
        Host.press(Host.RIGHT);
        assertFalse(game.selFlag);
        assertEquals(10, game.selCol);
        Host.press(Host.LEFT);

        HexCell[] ring = BaseScreen.neighborsOf(cell(4, 4));
        byte[] kinds = new byte[6];
        for (int i = 0; i < 6; i++) {
            kinds[i] = ring[i].kind;
        }
        // Fire goes straight to the canvas here, and the wait lasts until the move is counted and
        // screenMode is 1 again.
        ObrHexic.instance.canvas.keyPressed(Host.FIRE);
        Host.waitFor(() -> game.moves == 1 && game.screenMode == 1);
        // Each ring cell takes the kind of the cell before it, so the ring turns by one place:
        // kinds[0] ends in ring[1].
        for (int i = 0; i < 6; i++) {
            assertEquals(kinds[i], ring[(i + 1) % 6].kind);
        }
    }

    @Test
    public void bombsComeFromLevelThreeAndCountDownEachMoveToTheEnd() {
        BaseScreen game = Host.newGame(0);
        Host.matchAtCorner77(game);
        game.selCol = 1;
        game.selRow = 0;
        // With level 3 and clusterCount 15 set, resetting (9,0) makes it a bomb: state 3, held in
        // bombCell, with bombCounter at 9.
        game.level = 3;
        game.clusterCount = 15;
        cell(9, 0).reset(new Random(), false, (byte) 0);
        cell(9, 0).offsetY = 0;
        assertEquals(3, cell(9, 0).state);
        assertSame(cell(9, 0), game.bombCell);
        assertEquals(9, BaseScreen.bombCounter);
        Host.turn(game);
        Host.turn(game);
        assertEquals(8, BaseScreen.bombCounter);
        // Setting the counter to 1 lets the next turn bring it to 0, which ends the game with
        // screenMode 10.
        BaseScreen.bombCounter = 1;
        Host.turn(game);
        assertEquals(0, BaseScreen.bombCounter);
        assertEquals(10, game.screenMode);
    }

    @Test
    public void clearingABombDefusesIt() {
        BaseScreen game = Host.newGame(0);
        Host.matchAtCorner77(game);
        // Marks (5,4), a cell of the corner match, as the bomb; clearing it must null bombCell and
        // count in tally[1].
        cell(5, 4).state = 3;
        game.bombCell = cell(5, 4);
        BaseScreen.bombCounter = 4;
        Host.turn(game);
        assertNull(game.bombCell);
        assertEquals(1, game.tally[1]);
    }

    @Test
    public void clearingTheLevelsCellsLevelsUpAndHigherLevelsBringMoreColours() {
        BaseScreen game = Host.newGame(0);
        Host.matchAtCorner77(game);
        // With 3 cells left to go, one clearing turn raises the level to 2 and sets the next goal
        // to 60.
        game.cellsToNextLevel = 3;
        Host.turn(game);
        assertEquals(2, game.level);
        assertEquals(60, game.cellsToNextLevel);
        // Levelling up puts text lines on the board screen and sets currentTrack to 2; fire then
        // clears the lines.
        assertNotNull(ObrHexic.instance.boardScreen.lines);
        assertEquals((byte) 2, Host.get(ObrHexic.instance.boardScreen, "currentTrack"));
        Host.press(Host.FIRE);
        assertNull(ObrHexic.instance.boardScreen.lines);

        Random random = new Random();
        int[] most = new int[8];
        // Does 300 resets of (1,1) per level and keeps the highest kind, so most[level] is the top
        // kind seen at that level; level 5 is filled in but never checked.
        for (int level = 3; level <= 6; level++) {
            game.level = level;
            for (int i = 0; i < 300; i++) {
                cell(1, 1).reset(random, false, (byte) 0);
                most[level] = Math.max(most[level], cell(1, 1).kind);
            }
        }
        assertEquals(5, most[3]);
        assertEquals(6, most[4]);
        assertEquals(7, most[6]);
    }

    @Test
    public void theMenuCodeLetsKeyZeroFinishTheLevel() {
        BaseScreen game = Host.newGame(0);
        // Without the code, key 0 leaves the level at 1; once *#1397# is typed in the menu, key 0
        // in a new game moves to level 2.
        Host.press('0');
        assertEquals(1, game.level);
        Host.menu();
        Host.press('*', '#', '1', '3', '9', '7', '#');
        assertTrue(game.cheatEnabled);
        Host.newGame(0);
        Host.press('0');
        assertEquals(2, game.level);
    }

    @Test
    public void theTimedGameRunsItsClockOnlyInPlayAndEndsAtZero() throws Exception {
        BaseScreen game = Host.newGame(1);
        // The timed game starts at three minutes; formatTime returns bytes, which are read back as
        // UTF-8.
        assertEquals("3:00", StartupTest.text(game.formatTime()));
        Host.pause(1200);
        // 3:00 shown against 180000 places timeLeft in milliseconds, so 1.2 s of play must take it
        // to 179000 or less.
        assertTrue(game.timeLeft <= 179000);
        // The second spent after the right soft key, before DOWN, DOWN, DOWN and FIRE, must cost
        // the clock under 500 ms.
        Host.press(Host.RIGHT_SOFT);
        long left = game.timeLeft;
        Host.pause(1000);
        Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.FIRE);
        Host.settled();
        assertTrue(left - game.timeLeft < 500);
        // With 1 ms left the clock runs out, ending in screenMode 10 with title text 37.
        game.timeLeft = 1;
        Host.waitFor(() -> game.screenMode == 10);
        assertEquals(37, game.titleTextId);
    }

    @Test
    public void thePuzzleStartsWithMarkedCellsAndIsWonWhenTheyAreCleared() {
        BaseScreen game = Host.newGame(2);
        // The puzzle starts with some cells marked in state 2.
        assertTrue(count(true, 2) > 0);
        Host.matchAtCorner77(game);
        // Marking (5,4), a cell of the match, and clearing it must leave no marks, which wins:
        // screenMode 10, winFlag set and tally[4] at 1.
        cell(5, 4).state = 2;
        Host.turn(game);
        assertEquals(10, game.screenMode);
        assertTrue(game.winFlag);
        assertEquals(1, game.tally[4]);
        assertEquals(0, count(true, 2));
    }
}
