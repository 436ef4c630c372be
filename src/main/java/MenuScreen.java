/*
 * Runs the lobby: a main menu, options, high scores, a version text panel, a language picker and
 * two confirmation dialogs, all switched by the mode field. The constructor chooses which label
 * sets to use, depending on whether a more-games link exists and whether more than one language is
 * available, and layout sizes and places the buttons from the label widths. handleKey moves the
 * selection or the mode and starts or resumes games through ObrHexic.instance. paint draws
 * whatever mode is current, and the softKeys row indexed by that mode supplies the corner labels.
 * Every key press is also pushed into a seven-character buffer that is checked for a cheat code.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuScreen extends Screen
{
    /**
     * Main-menu button index: 0-2 are the wide game-mode buttons, 3 and 4 form the left column, 5
     * and 6 the right column, and 7 is the more-games button when it exists.
     */
    private int selection = 0;
    private byte optionIndex = 0;
    /**
     * 0 main menu, 1 options, 2 high scores, 3 version text, 4 new-game confirmation, 5 exit
     * confirmation, 6 language picker; this value also indexes softKeys.
     */
    private byte mode = 0;

    private static final int[] scoreLabels = { 36, 37, 38 };
    /**
     * Top y of each high-score row, used in parallel with scoreLabels.
     */
    int[] scoreRowY =
    {
        75, 105, 135
    };
    private static final int[] menuLabels = { 39, 40, 41, 42, 43, 44, 45 };
    private static final int[] menuLabelsWithMore = { 39, 40, 41, 42, 43, 44, 45, 60 };

    /**
     * Entries 5 and 6 reuse the y of entries 3 and 4 because they sit in the right-hand column
     * beside them.
     */
    private int[] menuY =
    {
        36, 66, 96, 126, 156, 126, 156
    };
    private int[] menuYWithMore =
    {
        36, 66, 96, 126, 156, 126, 156, 186
    };

    /**
     * Either menuLabels or menuLabelsWithMore, chosen in the constructor; its length also decides
     * how many buttons are painted.
     */
    private static int[] labels;
    private int[] buttonX;
    private int[] buttonY;

    /**
     * The options list has three entries when only one language exists; otherwise a fourth entry,
     * the language picker, is inserted at index 2.
     */
    private static int[] optionLabels;
    private static final int[] optionLabelsBase = { 46, 47, 48 };
    private static final int[] optionLabelsWithLanguage = { 46, 47, 57, 48 };

    private static byte[][] aboutLines;

    // Left and right soft key labels per mode
    private final int[][] softKeys =
    {
        { 51, 52 }, { 51, 53 }, { -1, 53 }, { -1, 53 }, { 54, 55 },
        { 54, 55 }
    };

    public static Image lobbyImage;
    public static Image tickImage;
    public static Image arrowDownImage;
    public static Image arrowUpImage;
    static Image panelImage;
    static Image buttonsImage;
    /**
     * Holds the last seven key codes as characters; it starts as seven spaces so substring(1)
     * always has something to drop.
     */
    private String keyBuffer = "       ";
    int smallButtonWidth = 0;
    int wideButtonWidth = 0;
    /**
     * Height of one frame of buttonsImage; set in layout.
     */
    int buttonHeight = 0;

    private void buildAboutText()
    {
        // The text is string 49, then the MIDlet-Version property (or "1.0.0" when the property is
        // missing), then string 50, wrapped to 146 pixels with font 1.
        byte[] message = renderer.getString(49);
        String version = ObrHexic.instance.getAppProperty("MIDlet-Version");

        if (version == null)
        {
            version = "1.0.0";
        }

        byte[] versionBytes = TextRenderer.toBytes(version);
        message = TextRenderer.concat(message, versionBytes);
        byte[] suffix = renderer.getString(50);
        message = TextRenderer.concat(message, suffix);
        aboutLines = renderer.wrap(message, 146, 1);
    }

    public MenuScreen(TextRenderer renderer)
    {
        this.renderer = renderer;
        selection = 0;
        // Clears input, the cheat buffer and the cheat flag, so each new menu starts without
        // cheats.
        ObrHexic.instance.canvas.clearKeys();
        keyBuffer = "       ";
        ObrHexic.instance.game.cheatEnabled = false;
        optionLabels = renderer.getLanguages().length == 1 ? optionLabelsBase : optionLabelsWithLanguage;

        if (StartupScreen.moreGamesUrl == null)
        {
            labels = menuLabels;
            buttonY = menuY;
            // buttonX gets one slot per label, to be filled by layout.
            buttonX = new int[7];
        }
        else
        {
            labels = menuLabelsWithMore;
            buttonY = menuYWithMore;
            buttonX = new int[8];
        }

        // layout reads buttonsImage, a static field set by loadImages, so that image must already
        // be loaded when a MenuScreen is built.
        layout();
    }

    private void layout()
    {
        renderer.font = 1;
        smallButtonWidth = 0;

        // Only the small buttons (index 3 on) are measured; the three wide buttons take their
        // width from the gap instead.
        for (int i = 3; i < labels.length; i++)
        {
            int width = renderer.getWidth(renderer.getString(labels[i]));

            if (width > smallButtonWidth)
            {
                smallButtonWidth = width;
            }
        }

        // Padding of three character widths is added, then the leftover width is split into three
        // equal gaps around two columns. For example, with a smallButtonWidth of 120: the gap is
        // 26, the left column sits at x 26, the right column at 172, the wide buttons are 268
        // wide, and the more-games button is at 100.
        smallButtonWidth += renderer.getCharWidth(5) * 3;
        int gap = (320 - (smallButtonWidth << 1)) / 3;

        for (int i = 0; i < 7; i++)
        {
            if (i < 5)
            {
                buttonX[i] = gap;
            }
            else
            {
                buttonX[i] = (gap << 1) + smallButtonWidth;
            }
        }

        if (StartupScreen.moreGamesUrl != null)
        {
            buttonX[7] = (320 - smallButtonWidth) >> 1;
        }

        wideButtonWidth = 320 - (gap << 1);
        // The button strip holds four stacked frames (normal, selected and the two used for
        // disabled or value boxes), so one frame is a quarter of its height.
        buttonHeight = buttonsImage.getHeight() / 4;
        // Rebuilt here because a language change reruns layout and the strings come from the new
        // language.
        buildAboutText();
    }

    protected final void load()
    {
        loadImages();
        ObrHexic.instance.canvas.frameCount = 0;
    }

    public final void show()
    {
    }

    private static void loadImages()
    {
        try
        {
            // Each image is loaded only once and kept in a static field; a load failure is
            // swallowed and leaves that field null.
            if (lobbyImage == null)
            {
                lobbyImage = Image.createImage("/lobby.png");
            }

            if (panelImage == null)
            {
                panelImage = Image.createImage("/op.png");
            }

            if (buttonsImage == null)
            {
                buttonsImage = Image.createImage("/bigButtons.png");
            }

            if (tickImage == null)
            {
                tickImage = Image.createImage("/tick.png");
            }
        }
        catch (Exception ex)
        {
        }
    }

    public final void hide()
    {
    }

    private void askNewGame()
    {
        mode = 4;
    }

    protected final void handleKey(int key)
    {
        int action = 0;

        // Key codes -6 and -7 skip getGameAction. Throughout the modes, -6 acts as confirm and -7
        // as back or cancel.
        if (key != -6 && key != -7)
        {
            action = ObrHexic.instance.canvas.getGameAction(key);
        }

        switch (mode)
        {
            case 0:
                if (key == -7)
                {
                    // Back from the main menu opens the exit confirmation (mode 5).
                    mode = 5;
                    return;
                }

                if (key == -6)
                {
                    action = Canvas.FIRE;
                }

                // Selection wraps between 0 and this limit, which grows to 7 when the more-games
                // button exists.
                int maxIndex = 6;

                if (StartupScreen.moreGamesUrl != null)
                {
                    maxIndex = 7;
                }

                switch (action)
                {
                    case Canvas.UP:

                        if (selection > 0)
                        {
                            // Index 3 resumes a game, so it is skipped when no game is in
                            // progress: 4 goes up to 2, and 2 goes down to 4.
                            if (selection == 4 && !ObrHexic.instance.game.gameInProgress)
                            {
                                selection -= 2;
                            }
                            else
                            {
                                selection--;
                            }
                        }
                        else
                        {
                            selection = maxIndex;
                        }

                        break;
                    case Canvas.DOWN:

                        if (selection < maxIndex)
                        {
                            if (selection == 2 && !ObrHexic.instance.game.gameInProgress)
                            {
                                selection += 2;
                            }
                            else
                            {
                                selection++;
                            }
                        }
                        else
                        {
                            selection = 0;
                        }

                        break;
                    case Canvas.RIGHT:

                        // Left and right only jump between the two small-button columns: 3 and 5,
                        // 4 and 6. LEFT reaches 3 only while a game is in progress.
                        if (selection == 4)
                        {
                            selection = 6;
                        }
                        else if (selection == 3)
                        {
                            selection = 5;
                        }

                        break;
                    case Canvas.LEFT:

                        if (selection == 6)
                        {
                            selection = 4;
                        }
                        else if (selection == 5 && ObrHexic.instance.game.gameInProgress)
                        {
                            selection = 3;
                        }

                        break;
                    case Canvas.FIRE:

                        switch (selection)
                        {
                            case 2:

                                // Starting a new game while one is running asks for confirmation
                                // first (mode 4). Mode 4 repeats these three start branches when
                                // -6 is pressed.
                                if (ObrHexic.instance.game.gameInProgress == true)
                                {
                                    askNewGame();
                                    return;
                                }

                                // The game state is switched before newGame is called; selections
                                // 2, 1 and 0 set gameMode to the same number.
                                ObrHexic.instance.game.gameMode = 2;
                                ObrHexic.instance.boardScreen.stopSound();
                                ObrHexic.instance.currentScreen = new GameState((byte) 5);
                                ObrHexic.instance.game.newGame();
                                break;
                            case 1:

                                if (ObrHexic.instance.game.gameInProgress == true)
                                {
                                    askNewGame();
                                    return;
                                }

                                ObrHexic.instance.game.gameMode = 1;
                                ObrHexic.instance.boardScreen.stopSound();
                                ObrHexic.instance.currentScreen = new GameState((byte) 5);
                                ObrHexic.instance.game.newGame();
                                break;
                            case 0:

                                if (ObrHexic.instance.game.gameInProgress == true)
                                {
                                    askNewGame();
                                    return;
                                }

                                ObrHexic.instance.game.gameMode = 0;
                                ObrHexic.instance.boardScreen.stopSound();
                                ObrHexic.instance.currentScreen = new GameState((byte) 5);
                                ObrHexic.instance.game.newGame();
                                break;
                            case 3:

                                if (ObrHexic.instance.game.gameInProgress == true)
                                {
                                    ObrHexic.instance.boardScreen.stopSound();
                                    // Resuming reloads track 1 without starting it. When gameMode
                                    // is 1, game.timer is set to -30000 before the game screen
                                    // returns, and any leftover dialog is closed.
                                    ObrHexic.instance.boardScreen.loadTrack((byte) 1);

                                    if (ObrHexic.instance.game.gameMode == 1)
                                    {
                                        ObrHexic.instance.game.timer = -30000L;
                                    }

                                    ObrHexic.instance.currentScreen = new GameState((byte) 5);
                                    ObrHexic.instance.boardScreen.closeDialog();
                                }

                                break;
                            case 4:
                                optionIndex = 0;
                                mode = 1;
                                break;
                            case 5:

                                // Track 1 is preloaded only when effects are off and music is on;
                                // then the game is paused and GameState 6 is entered.
                                if (!BoardScreen.sfxOn && BoardScreen.musicOn)
                                {
                                    ObrHexic.instance.boardScreen.stopSound();
                                    ObrHexic.instance.boardScreen.loadTrack((byte) 1);
                                }

                                PlayScreen.reset();
                                ObrHexic.instance.game.pause();
                                ObrHexic.instance.currentScreen = new GameState((byte) 6);
                                break;
                            case 6:
                                mode = 2;
                                break;
                            case 7:

                                if (StartupScreen.moreGamesUrl != null)
                                {
                                    try
                                    {
                                        ObrHexic.instance.canvas.hideNotify();

                                        // MIDP's platformRequest returns true when the MIDlet must
                                        // exit before the request can be served, so exit is called
                                        // only then; any failure is ignored.
                                        if (ObrHexic.instance.platformRequest(StartupScreen.moreGamesUrl))
                                        {
                                            ObrHexic.exit();
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                    }
                                }

                                break;
                        }

                        break;
                }

                break;
            case 1:

                if (key == -7)
                {
                    mode = 0;
                    return;
                }

                if (key == -6)
                {
                    action = Canvas.FIRE;
                }

                switch (action)
                {
                    case Canvas.UP:

                        // Option movement wraps at both ends, over three or four entries depending
                        // on optionLabels.
                        if (optionIndex > 0)
                        {
                            optionIndex--;
                        }
                        else
                        {
                            optionIndex = (byte) (optionLabels.length - 1);
                        }

                        break;
                    case Canvas.DOWN:

                        if (optionIndex < optionLabels.length - 1)
                        {
                            optionIndex++;
                        }
                        else
                        {
                            optionIndex = 0;
                        }

                        break;
                    case Canvas.FIRE:

                        if (optionIndex == 0)
                        {
                            // Music is only toggled here; play starts it later. Toggling effects
                            // on plays track 0 on loop at once, and turning them off stops the
                            // shared player.
                            BoardScreen.musicOn = !BoardScreen.musicOn;
                        }
                        else if (optionIndex == 1)
                        {
                            BoardScreen.sfxOn = !BoardScreen.sfxOn;

                            if (BoardScreen.sfxOn)
                            {
                                ObrHexic.instance.boardScreen.play((byte) 0, true);
                            }
                            else
                            {
                                ObrHexic.instance.boardScreen.stopSound();
                            }
                        }
                        else if (optionIndex == 2 && optionLabels.length == 3)
                        {
                            mode = 3;
                        }
                        else if (optionIndex == 2 && optionLabels.length == 4)
                        {
                            StartupScreen.selectedIndex = StartupScreen.savedIndex;
                            mode = 6;
                        }
                        else if (optionIndex == 3 && optionLabels.length == 4)
                        {
                            mode = 3;
                        }

                        break;
                }

                break;
            case 2:

                if (action == Canvas.FIRE || key == -7)
                {
                    mode = 0;
                }

                break;
            case 3:

                if (key == -7)
                {
                    mode = 1;
                }

                break;
            case 4:

                if (key == -6)
                {
                    mode = 0;

                    // A confirm starts the game for the main-menu selection that opened this
                    // dialog; back just returns to the menu.
                    switch (selection)
                    {
                        case 2:
                            ObrHexic.instance.game.gameMode = 2;
                            ObrHexic.instance.boardScreen.stopSound();
                            ObrHexic.instance.currentScreen = new GameState((byte) 5);
                            ObrHexic.instance.game.newGame();
                            break;
                        case 1:
                            ObrHexic.instance.game.gameMode = 1;
                            ObrHexic.instance.boardScreen.stopSound();
                            ObrHexic.instance.currentScreen = new GameState((byte) 5);
                            ObrHexic.instance.game.newGame();
                            break;
                        case 0:
                            ObrHexic.instance.game.gameMode = 0;
                            ObrHexic.instance.boardScreen.stopSound();
                            ObrHexic.instance.currentScreen = new GameState((byte) 5);
                            ObrHexic.instance.game.newGame();
                            break;
                    }
                }
                else if (key == -7)
                {
                    mode = 0;
                }

                break;
            case 5:

                if (key == -6 || action == Canvas.FIRE)
                {
                    ObrHexic.exit();
                }
                else if (key == -7)
                {
                    ObrHexic.instance.boardScreen.closeDialog();
                    mode = 0;
                }

                break;
            case 6:

                // Unlike the other lists, language movement stops at the ends instead of wrapping.
                switch (action)
                {
                    case Canvas.UP:

                        if (StartupScreen.selectedIndex > 0)
                        {
                            StartupScreen.selectedIndex--;
                        }

                        break;
                    case Canvas.DOWN:

                        if (StartupScreen.selectedIndex < renderer.getLanguages().length - 1)
                        {
                            StartupScreen.selectedIndex++;
                        }

                        break;
                    case Canvas.FIRE:
                        // FIRE is turned into the -6 code, so the confirm branch below handles
                        // both keys.
                        key = -6;
                }

                if (key == -6 || key == -7)
                {
                    if (key == -6)
                    {
                        // On confirm, the choice is saved, applied to the renderer and recorded as
                        // savedIndex. layout then reruns, because the button widths and version
                        // text depend on the new language's strings. Back keeps the old language,
                        // and the next visit reseeds the choice from savedIndex.
                        StartupScreen.saveLanguage();
                        renderer.setLanguage(StartupScreen.selectedIndex);
                        StartupScreen.savedIndex = StartupScreen.selectedIndex;
                        layout();
                    }

                    mode = 1;
                }

                break;
        }

        // Keeps the last seven key codes to detect the cheat sequence
        keyBuffer = keyBuffer.substring(1) + (char) key;

        // The cheat stays on once set; only the constructor turns it off. Key codes for '*', '#'
        // and the digits are their character codes, so the buffer compares directly.
        if ((keyBuffer.charAt(0) == '*') && (keyBuffer.compareTo("*#1397#") == 0))
        {
            ObrHexic.instance.game.cheatEnabled = true;
        }
    }

    protected final void keyReleased(int key)
    {
    }

    protected final void paint(Graphics g)
    {
        BoardScreen.drawImageAt(g, lobbyImage, 0, 0, 20);
        renderer.font = 1;

        // Both confirmation modes reuse BoardScreen's dialog: mode 4 uses dialog 26 with text 34,
        // mode 5 uses dialog 27 with text 35, both wrapped to 310 pixels and drawn over the lobby
        // image.
        if (mode == 4 || mode == 5)
        {
            int dialogId;
            int textId;

            if (mode == 4)
            {
                dialogId = 26;
                textId = 34;
            }
            else
            {
                dialogId = 27;
                textId = 35;
            }

            ObrHexic.instance.boardScreen.showDialog(dialogId, textId, 310);
            ObrHexic.instance.boardScreen.paintDialog(g);
        }
        else
        {
            if (mode == 0)
            {
                int frame;

                for (int i = 0; i < labels.length; i++)
                {
                    if (i < 3)
                    {
                        frame = 0;

                        if (i == selection)
                        {
                            frame = 1;
                        }

                        ObrHexic.instance.boardScreen.drawButton(g, buttonsImage, buttonX[i], buttonY[i], wideButtonWidth, buttonHeight, frame);
                        // Labels are centred on the button and drawn 4 pixels below its top, with
                        // anchor 17 (TOP|HCENTER).
                        renderer.drawString(g, labels[i], buttonX[i] + (wideButtonWidth >> 1), buttonY[i] + 4, 17);
                    }
                    else
                    {
                        frame = i == selection ? 1 : 0;

                        // The continue button uses frame 2 when no game is running, which
                        // overrides the selected frame.
                        if (i == 3 && !ObrHexic.instance.game.gameInProgress)
                        {
                            frame = 2;
                        }

                        ObrHexic.instance.boardScreen.drawButton(g, buttonsImage, buttonX[i], buttonY[i], smallButtonWidth, buttonHeight, frame);
                        renderer.drawString(g, labels[i], buttonX[i] + (smallButtonWidth >> 1), buttonY[i] + 4, 17);
                    }
                }
            }

            // drawButton leaves a narrow clip, so the full screen is restored before the panels
            // are drawn.
            g.setClip(0, 0, 320, 240);

            if (mode == 2)
            {
                BoardScreen.drawImageAt(g, panelImage, 55, 30, 20);

                for (int i = 0; i < scoreLabels.length; i++)
                {
                    // Each row is a label box (frame 2) from x 65 plus a value box (frame 3)
                    // spanning x 165-255; the score is right-aligned at 244 with anchor 24.
                    ObrHexic.instance.boardScreen.drawButton(g, buttonsImage, 65, scoreRowY[i], 100, buttonHeight, 2);
                    ObrHexic.instance.boardScreen.drawButton(g, buttonsImage, 165, scoreRowY[i], 90, buttonHeight, 3);
                    renderer.drawString(g, scoreLabels[i], 75, scoreRowY[i] + 4, 20);
                    renderer.drawText(g, TextRenderer.toBytes("" + ObrHexic.instance.game.highScores[i]), 244, scoreRowY[i] + 4, 24);
                }
            }
            else if (mode == 3)
            {
                BoardScreen.drawImageAt(g, panelImage, 55, 30, 20);
                renderer.drawLines(g, aboutLines, 160, 40, 17, -1);
            }
            else if (mode == 6)
            {
                // The picker draws its title and corner texts in the language currently
                // highlighted, not the active one, so the choice is previewed before confirming.
                BoardScreen.drawImageAt(g, lobbyImage, 0, 0, 20);
                renderer.font = 1;
                byte[] titleText = renderer.getLanguageString(StartupScreen.selectedIndex, 3);
                byte[] leftText = renderer.getLanguageString(StartupScreen.selectedIndex, 0);
                byte[] rightText = renderer.getLanguageString(StartupScreen.selectedIndex, 2);
                renderer.drawText(g, titleText, 160, 30, 17);
                renderer.drawText(g, leftText, 4, 240 - renderer.getFontHeight(1) - 1, 20);
                renderer.drawText(g, rightText, 316, 240 - renderer.getFontHeight(1) - 1, 24);
                int numLocales = renderer.getLanguages().length;
                // At most five languages are listed. The window is centred on the selection and
                // clamped to the list ends. For example, with 7 languages and index 6 selected:
                // start is 4, then clamped to 2, so entries 2-6 are shown with the fifth row
                // highlighted.
                int numVisible = numLocales < 5 ? numLocales : 5;
                int py = 120;
                // Rows go down from y 120, moved up by half the visible count in rows. An even
                // count is then shifted down by one buttonHeight, so the block stays roughly
                // centred.
                py -= (numVisible >> 1) * (buttonHeight + 1);

                if (numVisible % 2 == 0)
                {
                    py += buttonHeight;
                }

                int startIndex = StartupScreen.selectedIndex - (numVisible >> 1);

                if (startIndex < 0)
                {
                    startIndex = 0;
                }

                if (startIndex + numVisible > numLocales)
                {
                    startIndex = numLocales - numVisible;
                }

                int frame;

                // The arrows depend on whether the selection is at an end of the list, not on
                // whether the window has scrolled; the down arrow uses anchor 33 (BOTTOM|HCENTER).
                if (StartupScreen.selectedIndex > 0)
                {
                    g.setClip(0, 0, 320, 240);
                    BoardScreen.drawImageAt(g, arrowUpImage, 160, py - (buttonHeight >> 1) + 5, 17);
                }

                int index = startIndex;

                for (int i = 0; i < numVisible; i++)
                {
                    frame = 0;

                    if (i == StartupScreen.selectedIndex - startIndex)
                    {
                        frame = 1;
                    }

                    ObrHexic.instance.boardScreen.drawButton(g, buttonsImage, 80, py, 160, buttonHeight, frame);
                    renderer.drawText(g, renderer.getLanguageString(index, 4), 160, py + 4, 17);
                    py += buttonHeight + 1;
                    index++;
                }

                if (StartupScreen.selectedIndex < numLocales - 1)
                {
                    g.setClip(0, 0, 320, 240);
                    BoardScreen.drawImageAt(g, arrowDownImage, 160, py + (buttonHeight >> 1) - 6, 33);
                }
            }
            else if (mode == 1)
            {
                BoardScreen.drawImageAt(g, panelImage, 55, 30, 20);

                for (int i = 0; i < optionLabels.length; i++)
                {
                    int frame = 0;

                    if (i == optionIndex)
                    {
                        frame = 1;
                    }

                    ObrHexic.instance.boardScreen.drawButton(g, buttonsImage, 80, 60 + i * 35, 100, buttonHeight, frame);
                    renderer.drawString(g, optionLabels[i], 130, 60 + i * 35 + 4, 17);
                }

                // Value boxes sit beside the music and effects rows only. The tick is drawn with
                // anchor 3 (HCENTER|VCENTER) at 6 pixels below each row's top when that switch is
                // on.
                ObrHexic.instance.boardScreen.drawButton(g, buttonsImage, 205, 60, 40, buttonHeight, 3);
                ObrHexic.instance.boardScreen.drawButton(g, buttonsImage, 205, 95, 40, buttonHeight, 3);
                g.setClip(0, 0, 320, 240);

                if (BoardScreen.musicOn)
                {
                    BoardScreen.drawImageAt(g, tickImage, 225, 66, 3);
                }

                if (BoardScreen.sfxOn)
                {
                    BoardScreen.drawImageAt(g, tickImage, 225, 101, 3);
                }
            }
        }

        // The language picker draws its own corner texts, so the shared soft-key labels are
        // skipped.
        if (mode == 6)
        {
            return;
        }

        // A label id of -1 (modes 2 and 3) means no left label; the right label is always drawn.
        if (softKeys[mode][0] > 0)
        {
            renderer.drawString(g, softKeys[mode][0], 4, 240 - renderer.getFontHeight(1) - 1, 20);
        }

        renderer.drawString(g, softKeys[mode][1], 316, 240 - renderer.getFontHeight(1) - 1, 24);
    }

    protected final void setPaused(boolean paused)
    {
    }
}
