import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game: board, cursor, turning, matches, falling and refill, score, levels, special cells,
 * modes, clock, hint and game over. PlayScreen draws it.
 *
 * The cursor sits on a corner where three cells meet: selCol 0..17 and selRow 0..14 as in
 * PlayScreen.drawSelector. With selFlag it sits on a kind 8 or 9 cell instead, and selCol/selRow
 * are that cell's column and row.
 *
 * screenMode: 0 waiting for a turn, 1 turning, 2 clearing, 3 falling, 5 new board dropping in,
 * 10 results panel.
 */
abstract class BaseScreen extends Screen {
    static HexCell[][] board;
    static int bombCounter;//moves left before the bomb goes off
    static Image headerImage;
    static Image panelImage;
    static Image levelBadge;
    static Image medalImage;
    static Image sideImage;
    static Image cursorImage;
    static Image dangerImage;
    static Image alertImage;
    static Image headerTile;
    static Image headerEnd;
    static Image[] faceImages = new Image[2];
    static Image[] bodyImages = new Image[2];

    int screenMode = 0;
    int gameMode = 0;//0 levels with bombs, 1 the same against the clock, 2 clear the marked cells
    int level = 1;//1..7
    int cellsToNextLevel = 0;//cells left to clear before the next level
    int score = 0;
    int moves = 0;
    int idleCount = 0;//turns without a match since the last match
    int[] tally = new int[8];//clusters, bombs defused, kind 8 made, kind 9 made, marked cleared, chains, big clusters, score
    int[] highScores = new int[3];
    long elapsedSeconds = 0;
    long startTime = 0;//time of the last move; the hint shows 10 s after it
    long timer = 0;//time of the last clock tick; 0 or less stops the clock until the next frame
    boolean gameInProgress = false;
    boolean cheatEnabled = false;
    boolean winFlag = false;
    int titleTextId = 36;
    boolean forceRedraw = true;
    int bgColor = 0x183060;
    //dirty rectangle; it stays empty, since every frame is drawn whole
    int clipX;
    int clipY;
    int clipW;
    int clipH;
    int selCol = 8;
    int selRow = 7;
    boolean selFlag = false;
    int lastCol = 8;//where the last turn was made
    int lastRow = 7;
    boolean lastFlag = false;
    int hintCol;//where the hint turn is
    int hintRow;
    boolean hintFlag;
    HexCell hintCell;//the lone cell of the hint corner; the hint cursor is drawn on it
    int pickFlag = 0;//1 when a hint is known
    int pickCol;
    int pickRow;
    boolean forceSelector = false;
    HexCell activeCell;//the bomb, blinking, when it is close to going off
    int blinkCounter = 0;
    int phase = 0;
    int panelRow = 0;
    boolean faceHappy = false;
    Vector effects = new Vector();

    //read and written by HexCell
    int pendingReroll = 0;
    boolean timerHalted = false;
    HexCell bombCell;
    boolean bombArmed = false;
    boolean bombSpawned = false;
    int clusterCount = 0;//clusters cleared so far; bombs come at counts HexCell picks

    private final Random random = new Random();
    long timeLeft = 0;//mode 1 clock, ms
    private long playMillis = 0;
    private HexCell[] turnCells;
    private boolean clockwise;
    private int turnSteps;
    private boolean matched;//the current move has cleared cells
    private int chain;
    private int phaseFrames;

    BaseScreen(TextRenderer renderer) {
        this.renderer = renderer;
        board = new HexCell[10][9];
        for (int col = 0; col < 10; col++) {
            for (int row = 0; row < 9; row++) {
                board[col][row] = new HexCell(this, col, row);
            }
        }
        loadScores();
        loadGame();
    }

    static void loadResources() {
        try {
            if (headerEnd == null) {
                headerImage = Image.createImage("/header.png");
                panelImage = Image.createImage("/panel.png");
                levelBadge = Image.createImage("/badge.png");
                medalImage = Image.createImage("/medal.png");
                sideImage = Image.createImage("/side.png");
                cursorImage = Image.createImage("/cursor.png");
                dangerImage = Image.createImage("/danger.png");
                alertImage = Image.createImage("/alert.png");
                for (int i = 0; i < 2; i++) {
                    faceImages[i] = Image.createImage("/face" + i + ".png");
                    bodyImages[i] = Image.createImage("/body" + i + ".png");
                }
                headerTile = Image.createImage("/headerTile.png");
                headerEnd = Image.createImage("/headerEnd.png");
            }
        } catch (Exception e) {
        }
    }

    //unless a game is kept, empties the board shown behind the help text and closes the results panel
    static void reset() {
        if (!ObrHexic.instance.game.gameInProgress) {
            ObrHexic.instance.game.screenMode = 0;
            for (int col = 0; col < 10; col++) {
                for (int row = 0; row < 9; row++) {
                    board[col][row].kind = 0;
                }
            }
        }
    }

    //the cell at col/row, null off the board
    private static HexCell cellAt(int col, int row) {
        if (col < 0 || col >= 10 || row < 0 || row >= 9 || board[col][row].state == 0) {
            return null;
        }
        return board[col][row];
    }

    //the six neighbours clockwise from the one above; null off the board
    static HexCell[] neighborsOf(HexCell cell) {
        int col = cell.column;
        int row = cell.row;
        //even columns sit half a cell lower, so their side neighbours start one row further down
        int upper = (col & 1) == 0 ? row : row - 1;
        return new HexCell[] { cellAt(col, row - 1), cellAt(col + 1, upper), cellAt(col + 1, upper + 1),
                cellAt(col, row + 1), cellAt(col - 1, upper + 1), cellAt(col - 1, upper) };
    }

    /**
     * The three cells at a corner, clockwise, the one alone on its side first; null when the corner
     * does not exist. Even corners have the lone cell on the right, odd ones on the left.
     */
    static HexCell[] cornerCells(int col, int row) {
        int left = col >> 1;
        boolean even = (col & 1) == 0;
        if (col < 0 || col > 17 || row < 0 || ((row & 1) == 1) != (even != ((left & 1) == 1))) {
            return null;
        }
        int single = (row + 1) >> 1;
        int top = (row & 1) == 1 ? single - 1 : single;
        HexCell lone = cellAt(even ? left + 1 : left, single);
        HexCell upper = cellAt(even ? left : left + 1, top);
        HexCell lower = cellAt(even ? left : left + 1, top + 1);
        if (lone == null || upper == null || lower == null) {
            return null;
        }
        return even ? new HexCell[] { lone, lower, upper } : new HexCell[] { lone, upper, lower };
    }

    private static int cornerX(int col) {
        return 14 * (1 + col / 2) + 6 * (1 + (col - col / 2));
    }

    private static int cornerY(int row) {
        return 12 * (2 + row);
    }

    //the marker behind the board in mode 2: a disc at a corner, or on a kind 8 or 9 cell
    void drawMarker(Graphics g, int col, int row, boolean flag) {
        int x = flag ? board[col][row].getPixelX() + 13 : cornerX(col);
        int y = flag ? board[col][row].getPixelY() + 12 : cornerY(row);
        g.setClip(0, 0, 320, 240);
        g.setColor(0x5078B4);
        g.fillArc(63 + x - 14, 22 + y - 14, 28, 28, 0, 360);
    }

    //time left on the mode 1 clock as m:ss
    byte[] formatTime() {
        long seconds = (Math.max(timeLeft, 0) + 999) / 1000;
        return TextRenderer.toBytes(seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60);
    }

    /**
     * how 2 only tests whether cell meets two adjacent neighbours of its kind and sets
     * pendingReroll; any other value flags the three cells of each such group.
     */
    void checkMatches(HexCell cell, byte how) {
        if (cell.kind < 1 || cell.kind > 7) {
            return;
        }
        HexCell[] neighbors = neighborsOf(cell);
        for (int i = 0; i < 6; i++) {
            HexCell a = neighbors[i];
            HexCell b = neighbors[(i + 1) % 6];
            if (a != null && b != null && a.kind == cell.kind && b.kind == cell.kind && a.mode == 0 && b.mode == 0) {
                if (how == 2) {
                    pendingReroll = 1;
                    return;
                }
                cell.flagged = a.flagged = b.flagged = true;
            }
        }
    }

    void newGame() {
        ObrHexic.instance.boardScreen.closeDialog();
        level = 1;
        cellsToNextLevel = 30;
        score = moves = idleCount = 0;
        tally = new int[8];
        playMillis = 0;
        elapsedSeconds = 0;
        timeLeft = 180000L;
        timer = 0;
        bombCell = activeCell = null;
        clusterCount = 0;
        bombSpawned = bombArmed = false;
        bombCounter = 0;
        effects.removeAllElements();
        selCol = lastCol = 8;
        selRow = lastRow = 7;
        selFlag = lastFlag = false;
        faceHappy = winFlag = false;
        panelRow = 0;
        //a board with no turn that matches is dealt again
        for (int tries = 0; tries < 20; tries++) {
            for (int col = 0; col < 10; col++) {
                for (int row = 0; row < 9; row++) {
                    board[col][row].reset(random, true, (byte) 0);
                }
            }
            board[0][0].assignRandomKind(random, true);
            if (findHint()) {
                break;
            }
        }
        screenMode = 5;
        gameInProgress = true;
        startTime = System.currentTimeMillis();
    }

    //shows the game again after the loading screen
    void resume() {
        startTime = System.currentTimeMillis();
        ObrHexic.instance.boardScreen.play((byte) 1, true);
    }

    //stops the clock while the game is not shown
    void pause() {
        timer = 0;
    }

    void showHelp() {
        ObrHexic.instance.boardScreen.showDialog(4, 4, 310);
        if (!BoardScreen.sfxOn) {
            ObrHexic.instance.boardScreen.play((byte) 1, true);
        }
    }

    protected void setPaused(boolean paused) {
        BoardScreen box = ObrHexic.instance.boardScreen;
        if (paused) {
            pause();
            box.showDialog(2, 2, 310);
        } else {
            box.closeDialog();
            if (GameState.mode == 6) {
                showHelp();
            } else {
                box.play((byte) 1, true);
            }
        }
    }

    private void toMenu() {
        BoardScreen box = ObrHexic.instance.boardScreen;
        box.closeDialog();
        box.stopSound();
        ObrHexic.instance.currentScreen = new MenuScreen(renderer);
        ObrHexic.instance.currentScreen.load();
        box.play((byte) 0, true);
    }

    protected void handleKey(int key) {
        BoardScreen box = ObrHexic.instance.boardScreen;
        int action = ObrHexic.instance.canvas.getGameAction(key);
        if (GameState.mode == 6) {
            if (key == -6 || key == -7 || action == Canvas.FIRE) {
                toMenu();
            }
            return;
        }
        if (screenMode == 10) {
            if (System.currentTimeMillis() - startTime > 1000L) {
                toMenu();
            }
            return;
        }
        if (box.lines != null) {
            if (key == -6 || action == Canvas.FIRE) {
                box.closeDialog();
                box.play((byte) 1, true);
            }
            return;
        }
        if (screenMode != 0) {
            return;
        }
        if (key == -7) {
            pause();
            toMenu();
        } else if (action == Canvas.UP || action == Canvas.DOWN) {
            moveCursor(0, action == Canvas.UP ? -1 : 1);
        } else if (action == Canvas.LEFT || action == Canvas.RIGHT) {
            moveCursor(action == Canvas.LEFT ? -1 : 1, 0);
        } else if (action == Canvas.FIRE || action == Canvas.KEY_NUM3) {
            startTurn(true);
        } else if (action == Canvas.KEY_NUM1) {
            startTurn(false);
        } else if (action == Canvas.KEY_NUM0 && cheatEnabled) {
            finishLevel();
        }
    }

    private void moveCursor(int dx, int dy) {
        if (selFlag) {
            //leave the special cell for the nearest corner beyond it
            HexCell cell = board[selCol][selRow];
            nearestCorner(cell.getPixelX() + 13 + dx * 22, cell.getPixelY() + 12 + dy * 30);
        } else if (dy != 0) {
            if (cornerCells(selCol, selRow + 2 * dy) != null) {
                selRow += 2 * dy;
            }
        } else {
            //moving to the other kind of corner changes the row by one, keeping to two lines
            int[] rows = { selRow, selRow ^ 1, (selRow ^ 1) == selRow + 1 ? selRow - 1 : selRow + 1 };
            for (int i = 0; i < 3; i++) {
                if (cornerCells(selCol + dx, rows[i]) != null) {
                    selCol += dx;
                    selRow = rows[i];
                    break;
                }
            }
        }
        snapCursor();
    }

    private void nearestCorner(int x, int y) {
        int best = Integer.MAX_VALUE;
        for (int col = 0; col < 18; col++) {
            for (int row = 0; row < 15; row++) {
                int dx = cornerX(col) - x;
                int dy = cornerY(row) - y;
                if (dx * dx + dy * dy < best && cornerCells(col, row) != null) {
                    best = dx * dx + dy * dy;
                    selCol = col;
                    selRow = row;
                }
            }
        }
        selFlag = false;
    }

    //a corner whose lone cell is of kind 8 or 9 puts the cursor on that cell
    private void snapCursor() {
        if (selFlag) {
            HexCell cell = board[selCol][selRow];
            if (cell.kind >= 8) {
                return;
            }
            nearestCorner(cell.getPixelX() + 13, cell.getPixelY() + 12);
        }
        HexCell[] cells = cornerCells(selCol, selRow);
        if (cells != null && cells[0].kind >= 8) {
            selFlag = true;
            selCol = cells[0].column;
            selRow = cells[0].row;
        }
    }

    //the cells the cursor turns: a corner's three, or the six around a special cell
    private HexCell[] cursorCells() {
        if (!selFlag) {
            return cornerCells(selCol, selRow);
        }
        HexCell[] ring = neighborsOf(board[selCol][selRow]);
        for (int i = 0; i < 6; i++) {
            if (ring[i] == null) {
                return null;
            }
        }
        return ring;
    }

    private void startTurn(boolean clockwise) {
        HexCell[] cells = cursorCells();
        if (cells == null) {
            return;
        }
        turnCells = cells;
        this.clockwise = clockwise;
        turnSteps = 0;
        matched = false;
        chain = 1;
        moves++;
        lastCol = selCol;
        lastRow = selRow;
        lastFlag = selFlag;
        forceSelector = false;
        pickFlag = 0;
        rotate();
    }

    //moves the turning cells one place on; they slide in from where they were
    private void rotate() {
        int count = turnCells.length;
        byte[] kinds = new byte[count];
        byte[] states = new byte[count];
        int bomb = -1;
        for (int i = 0; i < count; i++) {
            kinds[i] = turnCells[i].kind;
            states[i] = turnCells[i].state;
            if (turnCells[i] == bombCell) {
                bomb = i;
            }
        }
        for (int i = 0; i < count; i++) {
            HexCell from = turnCells[i];
            HexCell to = turnCells[clockwise ? (i + 1) % count : (i + count - 1) % count];
            to.kind = kinds[i];
            to.state = states[i];
            to.offsetX = from.getPixelX() - to.getPixelX();
            to.offsetY = from.getPixelY() - to.getPixelY();
            if (i == bomb) {
                bombCell = to;
            }
        }
        turnSteps++;
        screenMode = 1;
    }

    /**
     * Flags what clears: six cells of one kind around a cell make it kind 8 (six kind 8 cells make
     * it kind 9), and three mutually adjacent cells of one kind clear with every cell of that kind
     * joined to them. Scores and counts them; returns the number of cells flagged.
     */
    private int findMatches() {
        for (int col = 0; col < 10; col++) {
            for (int row = 0; row < 9; row++) {
                HexCell cell = board[col][row];
                if (cell.state == 0 || cell.mode != 0 || cell.kind == 9) {
                    continue;
                }
                HexCell[] ring = neighborsOf(cell);
                byte kind = ring[0] == null ? 0 : ring[0].kind;
                for (int i = 0; i < 6 && kind != 0; i++) {
                    if (ring[i] == null || ring[i].kind != kind || ring[i].mode != 0) {
                        kind = 0;
                    }
                }
                if (kind != 0 && kind <= 8 && (kind == 8 || cell.kind < 8)) {
                    for (int i = 0; i < 6; i++) {
                        ring[i].flagged = true;
                    }
                    if (cell == bombCell) {
                        bombCell = null;
                    }
                    cell.state = 1;
                    cell.kind = (byte) (kind == 8 ? 9 : 8);
                    tally[kind == 8 ? 3 : 2]++;
                    score += kind == 8 ? 5000 : 1000;
                }
            }
        }
        for (int col = 0; col < 10; col++) {
            for (int row = 0; row < 9; row++) {
                if (board[col][row].mode == 0) {
                    checkMatches(board[col][row], (byte) 1);
                }
            }
        }
        //every flagged cell gathers the cells of its kind joined to it into one cluster
        int flagged = 0;
        boolean[][] counted = new boolean[10][9];
        Vector cluster = new Vector();
        for (int col = 0; col < 10; col++) {
            for (int row = 0; row < 9; row++) {
                if (!board[col][row].flagged || counted[col][row]) {
                    continue;
                }
                cluster.removeAllElements();
                cluster.addElement(board[col][row]);
                counted[col][row] = true;
                for (int i = 0; i < cluster.size(); i++) {
                    HexCell cell = (HexCell) cluster.elementAt(i);
                    HexCell[] neighbors = neighborsOf(cell);
                    for (int n = 0; n < 6; n++) {
                        HexCell next = neighbors[n];
                        if (next != null && !counted[next.column][next.row] && next.mode == 0
                                && (next.flagged || next.kind == cell.kind && cell.kind <= 7)) {
                            next.flagged = true;
                            counted[next.column][next.row] = true;
                            cluster.addElement(next);
                        }
                    }
                }
                tally[0]++;
                if (cluster.size() > 3) {
                    tally[6]++;
                }
                score += cluster.size() * 100 * chain;
                flagged += cluster.size();
                for (int i = 0; i < cluster.size(); i++) {
                    HexCell cell = (HexCell) cluster.elementAt(i);
                    if (cell.state == 2) {
                        tally[4]++;
                        score += 500;
                    }
                    if (cell == bombCell) {
                        bombCell = activeCell = null;
                        tally[1]++;
                        score += 1000;
                    }
                }
            }
        }
        return flagged;
    }

    private void startClear(int cleared) {
        matched = true;
        faceHappy = true;
        idleCount = 0;
        cellsToNextLevel = Math.max(0, cellsToNextLevel - cleared);
        clusterCount++;
        bombSpawned = false;
        screenMode = 2;
        phase = 0;
        phaseFrames = 0;
    }

    //cleared cells close up from above and new ones come in at the top
    private void collapse() {
        for (int col = 0; col < 10; col++) {
            int to = (col & 1) == 0 ? 7 : 8;
            for (int row = to; row >= 0; row--) {
                HexCell from = board[col][row];
                if (from.mode == 3) {
                    continue;
                }
                HexCell cell = board[col][to];
                if (cell != from) {
                    cell.kind = from.kind;
                    cell.state = from.state;
                    cell.mode = 0;
                    cell.flagged = false;
                    cell.width = 26;
                    cell.height = 24;
                    cell.offsetX = 0;
                    cell.offsetY = from.offsetY - 24 * (to - row);
                    cell.energy = 0;
                    if (from == bombCell) {
                        bombCell = cell;
                    }
                    from.mode = 3;
                }
                to--;
            }
            for (int row = to; row >= 0; row--) {
                board[col][row].reset(random, false, (byte) 0);
            }
        }
        screenMode = 3;
    }

    //moves every cell one frame down; true when all rest
    private boolean fall() {
        boolean resting = true;
        for (int col = 0; col < 10; col++) {
            for (int row = 8; row >= 0; row--) {
                if (board[col][row].state != 0 && !board[col][row].updatePosition()) {
                    resting = false;
                }
            }
        }
        return resting;
    }

    protected void updateState() {
        if (GameState.mode == 6) {
            return;
        }
        BoardScreen box = ObrHexic.instance.boardScreen;
        long now = System.currentTimeMillis();
        //texts and images change all over the screen, so every frame is drawn whole
        forceRedraw = true;
        timerHalted = screenMode == 5 || screenMode == 10 || box.lines != null;
        if (timerHalted) {
            timer = 0;
        } else {
            if (timer > 0) {
                playMillis += now - timer;
                if (gameMode == 1) {
                    timeLeft -= now - timer;
                }
            }
            timer = now;
        }
        elapsedSeconds = playMillis / 1000L;
        if (bombCell != null && bombCounter <= 3) {
            activeCell = bombCell;
            blinkCounter++;
        } else {
            activeCell = null;
            blinkCounter = 0;
        }
        panelRow = activeCell != null ? 2 : faceHappy ? 1 : 0;
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (!((Particle) effects.elementAt(i)).update()) {
                effects.removeElementAt(i);
            }
        }
        switch (screenMode) {
            case 0:
                if (gameMode == 1 && timeLeft <= 0) {
                    endGame(false);
                }
                break;
            case 1:
                boolean still = true;
                for (int i = 0; i < turnCells.length; i++) {
                    turnCells[i].halveOffset();
                    still &= turnCells[i].offsetX == 0 && turnCells[i].offsetY == 0;
                }
                if (still) {
                    int cleared = findMatches();
                    if (cleared > 0) {
                        startClear(cleared);
                    } else if (turnSteps < turnCells.length) {
                        rotate();
                    } else {
                        settle(true);
                    }
                }
                break;
            case 2:
                if (++phaseFrames < 4) {
                    break;
                }
                phaseFrames = 0;
                phase++;
                for (int col = 0; col < 10; col++) {
                    for (int row = 0; row < 9; row++) {
                        HexCell cell = board[col][row];
                        if (phase == 1 && cell.flagged) {
                            //the flagged cells burst into circles of their colour and sparks
                            cell.flagged = false;
                            cell.mode = 3;
                            cell.effectType = cell.kind;
                            cell.width = 26;
                            cell.height = 24;
                            for (int i = 0; i < 4; i++) {
                                effects.addElement(new Particle(cell.getPixelX() + 76, cell.getPixelY() + 34, 0xFFF0A0, random));
                            }
                        } else if (phase > 1 && cell.mode == 3) {
                            cell.shrinkEffect();
                        }
                    }
                }
                if (phase >= 7) {
                    collapse();
                }
                break;
            case 3:
            case 5:
                if (fall()) {
                    if (screenMode == 3) {
                        int cleared = findMatches();
                        if (cleared > 0) {
                            chain++;
                            tally[5]++;
                            startClear(cleared);
                            break;
                        }
                    }
                    settle(screenMode == 3);
                }
                break;
        }
    }

    //the board has come to rest; afterMove when a turn has ended
    private void settle(boolean afterMove) {
        screenMode = 0;
        startTime = System.currentTimeMillis();
        snapCursor();
        if (afterMove) {
            if (!matched) {
                idleCount++;
                faceHappy = false;
            }
            if (bombCell != null) {
                if (bombArmed) {
                    bombCounter--;
                } else {
                    bombArmed = true;
                }
                if (bombCounter <= 0) {
                    endGame(false);
                    return;
                }
            }
        }
        if (gameMode != 2 && cellsToNextLevel == 0 && level < 7) {
            levelUp();
        }
        if (gameMode == 2 && !hasMarkedCells()) {
            endGame(true);
        } else if (!findHint()) {
            endGame(false);
        }
    }

    private static boolean hasMarkedCells() {
        for (int col = 0; col < 10; col++) {
            for (int row = 0; row < 9; row++) {
                if (board[col][row].state == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    private void levelUp() {
        level++;
        cellsToNextLevel = 30 * level;
        ObrHexic.instance.boardScreen.setDialogText(3, TextRenderer.concat(renderer.getString(3),
                TextRenderer.toBytes(" " + level)), 310);
        ObrHexic.instance.boardScreen.play((byte) 2, false);
    }

    //the cheat: the level is done at once; in mode 2 the marked cells count as cleared
    private void finishLevel() {
        if (gameMode == 2) {
            endGame(true);
        } else if (level < 7) {
            cellsToNextLevel = 0;
            levelUp();
        }
    }

    /**
     * Finds a turn of a corner that makes three cells of one kind meet, tried one and two places
     * on, and keeps it as the hint. False when there is none.
     */
    private boolean findHint() {
        pickFlag = 0;
        for (int col = 0; col < 18; col++) {
            for (int row = 0; row < 15; row++) {
                HexCell[] cells = cornerCells(col, row);
                if (cells == null) {
                    continue;
                }
                byte[] kinds = { cells[0].kind, cells[1].kind, cells[2].kind };
                boolean found = false;
                for (int step = 1; step < 3 && !found; step++) {
                    for (int i = 0; i < 3; i++) {
                        cells[(i + step) % 3].kind = kinds[i];
                    }
                    for (int i = 0; i < 3; i++) {
                        checkMatches(cells[i], (byte) 2);
                    }
                    found = pendingReroll == 1;
                    pendingReroll = 0;
                }
                for (int i = 0; i < 3; i++) {
                    cells[i].kind = kinds[i];
                }
                if (found) {
                    hintCol = col;
                    hintRow = row;
                    hintFlag = false;
                    hintCell = cells[0];
                    pickCol = hintCell.column;
                    pickRow = hintCell.row;
                    pickFlag = 1;
                    return true;
                }
            }
        }
        return false;
    }

    private void endGame(boolean won) {
        screenMode = 10;
        gameInProgress = false;
        pickFlag = 0;
        activeCell = null;
        winFlag = gameMode == 2 ? won : score > highScores[gameMode];
        titleTextId = 36 + gameMode;
        tally[7] = score;
        startTime = System.currentTimeMillis();
        if (score > highScores[gameMode]) {
            highScores[gameMode] = score;
            saveScores();
        }
        saveGame();
        ObrHexic.instance.boardScreen.play((byte) (winFlag ? 3 : 4), false);
    }

    private void loadScores() {
        try {
            DataInputStream in = read("Scores");
            for (int i = 0; i < 3; i++) {
                highScores[i] = in.readInt();
            }
        } catch (Exception e) {
        }
    }

    private void saveScores() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < 3; i++) {
                out.writeInt(highScores[i]);
            }
            write("Scores", bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    //keeps the game in progress in record store "Game", or removes it when there is none
    void saveGame() {
        try {
            RecordStore.deleteRecordStore("Game");
        } catch (Exception e) {
        }
        if (!gameInProgress) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(gameMode);
            out.writeInt(level);
            out.writeInt(cellsToNextLevel);
            out.writeInt(score);
            out.writeInt(moves);
            out.writeInt(idleCount);
            out.writeLong(timeLeft);
            out.writeLong(playMillis);
            out.writeInt(clusterCount);
            out.writeInt(bombCounter);
            out.writeBoolean(bombArmed);
            for (int i = 0; i < 8; i++) {
                out.writeInt(tally[i]);
            }
            out.writeInt(selCol);
            out.writeInt(selRow);
            out.writeBoolean(selFlag);
            for (int col = 0; col < 10; col++) {
                for (int row = 0; row < 9; row++) {
                    board[col][row].save(out);
                }
            }
            write("Game", bytes.toByteArray());
        } catch (Exception e) {
        }
    }

    private void loadGame() {
        try {
            DataInputStream in = read("Game");
            gameMode = in.readInt();
            level = in.readInt();
            cellsToNextLevel = in.readInt();
            score = in.readInt();
            moves = in.readInt();
            idleCount = in.readInt();
            timeLeft = in.readLong();
            playMillis = in.readLong();
            clusterCount = in.readInt();
            bombCounter = in.readInt();
            bombArmed = in.readBoolean();
            for (int i = 0; i < 8; i++) {
                tally[i] = in.readInt();
            }
            selCol = in.readInt();
            selRow = in.readInt();
            selFlag = in.readBoolean();
            for (int col = 0; col < 10; col++) {
                for (int row = 0; row < 9; row++) {
                    board[col][row].load(in);
                    board[col][row].offsetX = 0;
                    if (board[col][row].state == 3) {
                        bombCell = board[col][row];
                    }
                }
            }
            //a game kept in the middle of a move lets its cells come to rest first
            screenMode = 5;
            gameInProgress = true;
        } catch (Exception e) {
            gameInProgress = false;
        }
    }

    private static DataInputStream read(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        } finally {
            store.closeRecordStore();
        }
    }

    private static void write(String name, byte[] data) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }
}
