import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//Gameplay screen - draws the game board and the HUD
public final class PlayScreen
        extends BaseScreen {

    PlayScreen(TextRenderer renderer) {
        super(renderer);
    }

    //Main render method: draws the entire board + all HUD elements
    public final void paint(Graphics g) {

        //time used for blinking and the hint delay;
        //stays at startTime outside mode 0 in game mode 1
        long time = startTime;
        // Outside mode 0 in game mode 1, time is frozen at startTime. The hint timer
        // time - startTime then stays 0 and the blink phase does not change.
        if (screenMode == 0 || gameMode != 1)
            time = System.currentTimeMillis();

        //-----------------------------------------------------------------------
        //full-board redraw check:
        //in modes 2 and 10, with an overlay or when forced, the whole
        //background is cleared each frame
        //-----------------------------------------------------------------------
        if (forceRedraw || screenMode == 2 || screenMode == 10 || ObrHexic.instance.boardScreen.lines != null) {
            g.setColor(bgColor);
            g.fillRect(0, 0, 320, 240);
            g.setClip(0, 0, 320, 240);
        }

        //-----------------------------------------------------------------------
        //clear the dirty rectangle in modes 1 and 3
        //-----------------------------------------------------------------------
        if (screenMode == 1) {
            g.setClip(clipX, clipY, clipW, clipH);
            g.setColor(bgColor);
            g.fillRect(0, 0, 320, 240);
            g.setClip(0, 0, 320, 240);
        }
        if (screenMode == 3) {
            g.setClip(clipX, clipY, clipW, clipH);
            g.setColor(bgColor);
            g.fillRect(0, 0, 320, 240);
            g.setClip(0, 0, 320, 240);
        }

        //in game mode 2, draw both markers behind the board
        if (gameMode == 2 && screenMode != 3) {
            // Drawn before the cells so the cells cover them.
            drawMarker(g, selCol, selRow, selFlag);
            drawMarker(g, lastCol, lastRow, lastFlag);

            //highlight picked cell
            if (pickFlag == 1)
                board[pickCol][pickRow].drawPicked(g);
        }

        //-----------------------------------------------------------------------
        //draw active cell effect
        //-----------------------------------------------------------------------
        if (activeCell != null)
            activeCell.drawEffect(g);

        //-----------------------------------------------------------------------
        //draw header bar and top HUD
        //-----------------------------------------------------------------------
        BoardScreen.drawImageAt(g, headerImage, 0, 0, 20);
        renderer.font = 0;
        renderer.drawText(g, TextRenderer.concat(renderer.getString(0), TextRenderer.toBytes("" + moves)), 120, 4, 20);

        //-----------------------------------------------------------------------
        //draw board cells
        //-----------------------------------------------------------------------
        for (int col = 0; col < 10; col++) {
            // The board is 10 columns by 9 rows. The active cell blinks: it is drawn when
            // time % 1000 exceeds 500, and always while blinkCounter is below 8 or in modes 1, 3
            // and 5.
            for (int row = 0; row < 9; row++) {

                //--------------------------------------------------------------
                //active cell
                //--------------------------------------------------------------
                if (board[col][row] == activeCell) {

                    //on/off blink for the active cell
                    if (time % 1000L > 500L || blinkCounter < 8 || screenMode == 3 || screenMode == 1 || screenMode == 5)
                        board[col][row].draw(g);

                }
                //--------------------------------------------------------------
                //non-active cell inside the dirty rectangle
                //--------------------------------------------------------------
                else if (board[col][row].intersects(clipX, clipY, clipW, clipH)) {
                    board[col][row].draw(g);

                    //--------------------------------------------------------------
                    //non-active cell: redraw if dirty or on a full redraw
                    //--------------------------------------------------------------
                } else if (board[col][row].needsRedraw || screenMode == 2 || screenMode == 10 || ObrHexic.instance.boardScreen.lines != null || forceRedraw) {
                    board[col][row].draw(g);
                    // Cleared after drawing, so a dirty cell outside the dirty rectangle is
                    // redrawn once.
                    board[col][row].needsRedraw = false;
                }
            }
        }
        g.setClip(0, 0, 320, 240);

        //-----------------------------------------------------------------------
        //draws selector (player cursor)
        //-----------------------------------------------------------------------
        if (screenMode == 0)
            drawSelector(g, false, 0L);

        //-----------------------------------------------------------------------
        //draw hint cursor after 5 idle turns or 10 seconds
        //-----------------------------------------------------------------------
        g.setColor(0xFFFFFF);
        // With startTime 0 and time 10001, the hint appears even when idleCount is 0.
        if (pickFlag == 1 && screenMode == 0 && (idleCount >= 5 || time - startTime > 10000L || forceSelector)) {

            //save player's cursor state and substitute hint cursor state
            int savedCol = selCol;
            int savedRow = selRow;
            boolean savedFlag = selFlag;
            selCol = hintCol;
            selRow = hintRow;
            selFlag = hintFlag;
            // Once the hint is shown, forceSelector keeps it shown on later frames even if the
            // idle count and timer no longer qualify.
            forceSelector = true;
            drawSelector(g, true, time - startTime);
            selCol = savedCol;
            selRow = savedRow;
            selFlag = savedFlag;
        }

        //-----------------------------------------------------------------------
        //side HUD, not drawn in mode 10
        //-----------------------------------------------------------------------
        if (screenMode != 10) {

            //draw hud background panel components
            g.setClip(0, 0, 320, 240);
            //level label and number
            renderer.font = 2;
            BoardScreen.drawImageAt(g, panelImage, 0, 41, 20);
            renderer.drawText(g, renderer.getString(58), 30, 67, 33);
            renderer.drawText(g, TextRenderer.toBytes("" + level), 30, 65, 17);
            if (gameMode != 2) {
                BoardScreen.drawImageAt(g, panelImage, 0, 81, 20);
                byte wrappedLabel[][] = renderer.wrap(renderer.getString(59), 320, 2);
                renderer.drawLines(g, wrappedLabel, 30, 105, 33, -2);
                // Levels 7 and up show "-" instead of cellsToNextLevel.
                renderer.drawText(g, TextRenderer.toBytes(level < 7 ? "" + cellsToNextLevel : "-"), 30, 105, 17);
            }
            if (gameMode == 1) {
                BoardScreen.drawImageAt(g, panelImage, 290, 25, 20);
                renderer.font = 2;
                renderer.drawText(g, renderer.getString(37), 305, 44, 33);
                renderer.drawText(g, formatTime(), 305, 44, 17);
                //score meter: one segment per 10000 points
                for (int segment = 1; segment <= 10; segment++) {
                    int frameOffset = 0;
                    // Segment s is lit when score exceeds (s - 1) * 10000, and the badge marks the
                    // segment holding the score. Score 25000 lights segments 1 to 3 with the badge
                    // on 3. Score 0 lights none, and above 100000 all are lit with no badge.
                    if (score > (segment - 1) * 10000) {
                        frameOffset = 17;
                        if (score <= segment * 10000) {
                            g.setClip(0, 0, 320, 240);
                            BoardScreen.drawImageAt(g, levelBadge, 291, (204 - segment * 14) - (levelBadge.getHeight() - 17 + 2), 24);
                        }
                    }
                    // The 17 x 17 clip shows one frame of medalImage; shifting the image up by 17
                    // shows the lit frame. Segment 1 sits at y 190 and segment 10 at y 64.
                    g.setClip(293, 204 - segment * 14, 17, 17);
                    BoardScreen.drawImageAt(g, medalImage, 294, (204 - segment * 14) - frameOffset, 20);
                }

            }
            if (GameState.mode == 5 && screenMode != 5) {
                g.setClip(274, 206, 46, 34);
                // sideImage is a strip of 34-pixel frames chosen by panelRow. panelRow 2 draws it
                // from y 138.
                BoardScreen.drawImageAt(g, sideImage, 274, 206 - 34 * panelRow, 20);
            }
        }

        //-----------------------------------------------------------------------
        //particle effects
        //-----------------------------------------------------------------------
        g.setClip(0, 0, 320, 240);
        // Particles are drawn only in mode 2 before phase 4, and only while the game loop is not
        // paused.
        if (screenMode == 2 && phase < 4 && !ObrHexic.instance.canvas.paused) {
            for (int index = 0; index < effects.size(); index++) {
                ((Particle) effects.elementAt(index)).render(g);
            }
        }
        if (screenMode == 10) {
            if (winFlag)
                drawInfoPanel(g, 17, 222);
            else
                drawInfoPanel(g, 15, 222);
        } else
        if (ObrHexic.instance.boardScreen.lines != null)
            ObrHexic.instance.boardScreen.paintDialog(g);
        // The dirty rectangle is used up by this paint. Until it is set again, only flagged cells
        // are redrawn.
        forceRedraw = false;
        clipW = clipH = clipY = clipX = 0;
    }

    //---------------------------------------------------------------
    //draw selector cursor or hint cursor
    //parameters:
    //g                  graphic context
    //hint               true = hint cursor, false = player cursor
    //elapsed            time since startTime
    //---------------------------------------------------------------
    private void drawSelector(Graphics g, boolean hint, long elapsed) {

        //move the origin to the board
        g.translate(63, 22);
        int x = 0;
        int y = 0;

        //---------------------------------------------------------------
        //cursor on a cell of kind 8 or 9: position from the cell
        //---------------------------------------------------------------
        if (selFlag) {
            // A selFlag cell of any other kind clears the field itself. Later calls then position
            // from the grid until selFlag is set again.
            if (board[selCol][selRow].kind == 8) {
                x = board[selCol][selRow].getPixelX() + 13;
                y = board[selCol][selRow].getPixelY() + 12;

            } else if (board[selCol][selRow].kind == 9) {
                x = board[selCol][selRow].getPixelX() + 13;
                y = board[selCol][selRow].getPixelY() + 2;
            } else {
                //any other kind falls back to grid positioning
                selFlag = false;
            }
        }
        //---------------------------------------------------------------
        //otherwise position from the grid column and row
        //---------------------------------------------------------------
        if (!selFlag) {
            // selCol 3 gives 14 * 2 + 6 * 3 = 46, and selCol 0 gives 20. selRow 0 gives y 24.
            x = 14 * (1 + selCol / 2) + 6 * (1 + (selCol - selCol / 2));
            y = 12 * (2 + selRow);
        }

        //---------------------------------------------------------------
        //hint cursor: 4-second cycle
        //0    - 500ms  -> visible
        //1000 - 1500ms -> visible
        //rest          -> hidden
        //---------------------------------------------------------------
        if (hint) {
            // Elapsed 9200 gives cycle 1200, which is shown. The hint is drawn at hintCell,
            // not at x and y.
            long cycle = elapsed % 4000L;
            if (cycle < 500L || cycle > 1000L && cycle < 1500L) {
                BoardScreen.drawImageAt(g, cursorImage, hintCell.getPixelX() - 1, hintCell.getPixelY() - 1, 20);
            }
        } else if (!selFlag) {
            //body frame and offset depend on column parity
            int bodyIndex = 0;
            int bodyOffset = -2;
            // Even columns use body frame 1 shifted right by 3; odd columns use frame 0 shifted
            // left by 2.
            if ((selCol & 1) == 0) {
                bodyIndex = 1;
                bodyOffset = 3;
            }
            BoardScreen.drawImageAt(g, bodyImages[bodyIndex], x + bodyOffset, y, 3);
            BoardScreen.drawImageAt(g, faceImages[faceHappy ? 1 : 0], x + 2, y, 3);
        } else if (board[selCol][selRow].kind == 8) {
            BoardScreen.drawImageAt(g, dangerImage, x, y, 3);
            if (faceHappy) {
                BoardScreen.drawImageAt(g, faceImages[1], x, y, 3);
            } else {
                BoardScreen.drawImageAt(g, faceImages[0], x, y, 3);
            }
        } else if (board[selCol][selRow].kind == 9) {
            BoardScreen.drawImageAt(g, alertImage, x, y + 4, 3);
            if (faceHappy) {
                BoardScreen.drawImageAt(g, faceImages[1], x - 2, y + 6, 3);
            } else {
                BoardScreen.drawImageAt(g, faceImages[0], x - 1, y + 6, 3);
            }
        }
        // Must match the translate at the top, since g is shared with the rest of paint.
        g.translate(-63, -22);
    }

    //---------------------------------------------------------------
    //draw the info panel with statistics
    //parameters:
    //g             graphic context
    //label         text id of the panel title
    //width         panel width
    //---------------------------------------------------------------
    private void drawInfoPanel(Graphics g, int label, int width) {

        //center the panel horizontally
        int left = (320 - width) >> 1;

        // Width 222 gives left 49 and right 271.
        int right = left + width;
        int textY = 5;

        //gap between the rows of the grid
        int rowGap = renderer.getFontHeight(0);

        //line height minus 2px
        int lineHeight = renderer.getFontHeight(1) - 2;
        g.setColor(802159);
        // The outer rounded rectangle is 1 px larger, so it shows as an outline around the fill.
        g.fillRoundRect(left - 1, -1, width + 2, 230, 16, 16);
        g.setColor(3435695);
        g.fillRoundRect(left, 0, width, 228, 16, 16);

        int headerWidth = headerEnd.getWidth();
        int headerHeight = headerEnd.getHeight();
        g.setColor(4361184);
        g.fillRect(left, -2 + headerHeight, width, 228 - headerHeight - lineHeight + 1);

        //tile the header from right to left
        int step = 5;
        int tileX = right + 2;

        // Header tiles are placed from the right edge leftwards. The first step is 5 px and later
        // ones are the headerEnd width minus 5. The loop stops before the header end area, and the
        // tile at left - 1 fills what remains.
        while (tileX - step > left + headerWidth) {
            tileX -= step;
            step = headerEnd.getWidth() - 5;
            BoardScreen.drawImageAt(g, headerTile, tileX, -1, 24);
        }
        BoardScreen.drawImageAt(g, headerTile, left - 1, -1, 20);
        BoardScreen.drawImageAt(g, headerEnd, right + 1, -1, 24);
        renderer.font = 1;
        renderer.drawString(g, label, left + (width >> 1), textY, 17);
        textY += lineHeight;
        renderer.drawText(g, renderer.getString(titleTextId), left + (width >> 1), textY, 17);
        textY += lineHeight;
        byte tallyText[] = TextRenderer.concat(renderer.getString(18), TextRenderer.toBytes(" " + tally[7]));
        renderer.drawText(g, tallyText, left + 5, textY, 20);
        textY += lineHeight;
        //elapsed time as hh:mm:ss
        long hours = elapsedSeconds / 3600L;
        String hoursText = hours < 10L ? "0" + hours : "" + hours;
        long minutes = (elapsedSeconds - hours * 3600L) / 60L;
        String minutesText = minutes < 10L ? "0" + minutes : "" + minutes;
        long seconds = ((elapsedSeconds - hours * 3600L) - minutes * 60L) % 60L;
        String secondsText = seconds < 10L ? "0" + seconds : "" + seconds;
        String timeString = " " + hoursText + ":" + minutesText + ":" + secondsText;
        byte timeText[] = TextRenderer.concat(renderer.getString(19), TextRenderer.toBytes(timeString));
        renderer.drawText(g, timeText, left + 5, textY, 20);
        textY += lineHeight + 2;
        int gridX = left + 1;
        int gridY = textY;
        // With width 222, each grid column is 55 px wide. Slots 0 to 3 form the first row and
        // slots 4 to 6 the second.
        int cellWidth = width / 4;
        g.setColor(6003941);
        renderer.font = 0;
        //grid of 7 slots, 4 per row
        for (int slot = 0; slot < 7; slot++) {
            Image image = null;
            g.setClip(0, 0, 320, 240);
            g.drawRect(gridX + slot % 4 * cellWidth, (gridY + (slot / 4) * 53) + (slot / 4) * rowGap - 1, cellWidth - 3, 53);
            int frame = 0;
            // Slots 1 to 4 show one frame of hexImage through a 26 x 24 clip. Frame 28 shifts the
            // image up by 28 * 24 = 672 px.
            switch (slot) {
                default:
                    break;

                case 1:
                    frame = 28;
                    g.setClip(gridX + (cellWidth >> 2) + slot % 4 * cellWidth, (gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap, 26, 24);
                    image = HexCell.hexImage;
                    break;

                case 2:
                    frame = 24;
                    g.setClip(gridX + (cellWidth >> 2) + slot % 4 * cellWidth, (gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap, 26, 24);
                    image = HexCell.hexImage;
                    break;

                case 3:
                    frame = 25;
                    g.setClip(gridX + (cellWidth >> 2) + slot % 4 * cellWidth, (gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap, 26, 24);
                    image = HexCell.hexImage;
                    break;

                case 4:
                    frame = 9;
                    g.setClip(gridX + (cellWidth >> 2) + slot % 4 * cellWidth, (gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap, 26, 24);
                    image = HexCell.hexImage;
                    break;

                case 0:
                case 5:
                case 6:
                    break;
            }
            // Slots 0, 5 and 6 have no single image and draw groups of cells instead.
            if (image != null) {
                BoardScreen.drawImageAt(g, image, gridX + (cellWidth >> 2) + slot % 4 * cellWidth, (gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap - frame * 24, 20);
            } else
            //slot 0: three cells
            if (slot == 0) {
                g.setClip(((gridX + 7) + slot % 4 * cellWidth) - 6, gridY + 13 + (slot >> 2) * 53 + (slot >> 2) * rowGap, 26, 24);
                // -48 selects frame 2 (2 * 24). The three copies are clipped separately at offsets
                // 0, -12 and +12.
                BoardScreen.drawImageAt(g, HexCell.hexImage, ((gridX + 7) + slot % 4 * cellWidth) - 6, ((gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap) - 48, 20);
                g.setClip(((gridX + 7) + slot % 4 * cellWidth) + 14, ((gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap) - 12, 26, 24);
                BoardScreen.drawImageAt(g, HexCell.hexImage, ((gridX + 7) + slot % 4 * cellWidth) + 14, (((gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap) - 48) - 12, 20);
                g.setClip(((gridX + 7) + slot % 4 * cellWidth) + 14, gridY + 13 + (slot >> 2) * 53 + (slot >> 2) * rowGap + 12, 26, 24);
                BoardScreen.drawImageAt(g, HexCell.hexImage, ((gridX + 7) + slot % 4 * cellWidth) + 14, (((gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap) - 48) + 12, 20);
            } else
            //slot 5: two cells
            if (slot == 5) {
                g.setClip(((gridX + 7) + slot % 4 * cellWidth) - 6, (gridY + 13 + (slot >> 2) * 53 + (slot >> 2) * rowGap) - 12, 26, 24);
                // -216 - 12 is frame 9 (9 * 24), moved up 12 px to match its clip.
                BoardScreen.drawImageAt(g, HexCell.hexImage, ((gridX + 7) + slot % 4 * cellWidth) - 6, (((gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap) - 216) - 12, 20);
                g.setClip(((gridX + 7) + slot % 4 * cellWidth) + 14, gridY + 13 + (slot >> 2) * 53 + (slot >> 2) * rowGap, 26, 24);
                // -672 selects frame 28 (28 * 24).
                BoardScreen.drawImageAt(g, HexCell.hexImage, ((gridX + 7) + slot % 4 * cellWidth) + 14, ((gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap) - 672, 20);
            } else
            //slot 6: three cells
            if (slot == 6) {
                g.setClip(((gridX + 7) + slot % 4 * cellWidth) - 6, (gridY + 13 + (slot >> 2) * 53 + (slot >> 2) * rowGap) - 12, 26, 24);
                BoardScreen.drawImageAt(g, HexCell.hexImage, ((gridX + 7) + slot % 4 * cellWidth) - 6, (((gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap) - 216) - 12, 20);
                g.setClip(((gridX + 7) + slot % 4 * cellWidth) - 6, gridY + 13 + (slot >> 2) * 53 + (slot >> 2) * rowGap + 12, 26, 24);
                BoardScreen.drawImageAt(g, HexCell.hexImage, ((gridX + 7) + slot % 4 * cellWidth) - 6, (((gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap) - 168) + 12, 20);
                g.setClip(((gridX + 7) + slot % 4 * cellWidth) + 14, gridY + 13 + (slot >> 2) * 53 + (slot >> 2) * rowGap, 26, 24);
                BoardScreen.drawImageAt(g, HexCell.hexImage, ((gridX + 7) + slot % 4 * cellWidth) + 14, ((gridY + 13 + (slot >> 2) * 53) + (slot >> 2) * rowGap) - 240, 20);
            }
            // After the loop this holds slot 6's row, so the moves line below is placed under the
            // second row.
            textY = gridY + (slot / 4) * 53 + (slot / 4) * rowGap + 53 - 1;
            renderer.drawText(g, TextRenderer.toBytes(" x " + tally[slot]), gridX + slot % 4 * cellWidth, textY, 20);
        }
        renderer.font = 1;
        byte movesText[] = TextRenderer.concat(renderer.getString(20), TextRenderer.toBytes(" " + moves));
        renderer.drawText(g, movesText, left + 5, textY + rowGap - 1, 20);
    }
}
