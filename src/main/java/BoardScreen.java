/*
 * Draws the shared on-screen pieces and owns the single MIDI player used for music and sound
 * effects. setDialogText wraps a message into lines, paintDialog draws them inside a framed box
 * centred on the 320x240 screen, and closeDialog clears them again. drawButton tiles a button
 * graphic across any width from a strip holding stacked frames, and drawNumber cuts digits out of
 * one image strip. play, loadTrack and stopSound share the player and currentTrack fields:
 * loadTrack always stops and closes the old player first, and play decides whether to reuse it or
 * reload.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class BoardScreen
{
    /**
     * Wrapped dialog text; null means no dialog is up, so paintDialog draws nothing.
     */
    public byte[][] lines = null;
    private int shownDialog = -1;
    private int dialogWidth = 0;
    private Image digitsImage;
    /**
     * Sound switches flipped from the options menu; play checks sfxOn for track 0 and musicOn for
     * every other track.
     */
    public static boolean musicOn = false;
    public static boolean sfxOn = false;
    private byte currentTrack = -1;
    private Player player;
    /**
     * A track byte passed to play or loadTrack is an index into this array.
     */
    private String[] tracks = { "/hexic.mid", "/cluster.mid", "/levelup.mid", "/win.mid", "/lose.mid" };

    public BoardScreen()
    {
        try
        {
            digitsImage = Image.createImage("/charHuge.png");
        }
        catch (Exception ex)
        {
        }
    }

    protected final void showDialog(int dialogId, int textId, int width)
    {
        setDialogText(dialogId, ObrHexic.instance.textRenderer.getString(textId), width);
    }

    protected final void setDialogText(int dialogId, byte[] text, int width)
    {
        // shownDialog is compared here and reset to -1 by closeDialog; the text is wrapped with
        // font 1 to the given width, and that same width later sizes the frame.
        if (dialogId != shownDialog)
        {
            dialogWidth = width;

            // Dialogs below 26 get string 1 appended
            if (dialogId < 26)
            {
                text = TextRenderer.concat(text, ObrHexic.instance.textRenderer.getString(1));
            }

            lines = ObrHexic.instance.textRenderer.wrap(text, width, 1);
        }
    }

    public static void drawImageAt(Graphics g, Image img, int x, int y, int anchor)
    {
        g.drawImage(img, x, y, anchor);
    }

    public final void drawButton(Graphics g, Image img, int x, int y, int width, int height, int frame)
    {
        // The strip has frames stacked vertically, each height pixels tall, so shifting the image
        // up by height*frame selects one frame. The middle slices copy the image's columns from 8
        // to width-8, shifted left by 8. For example, with a 40-pixel image, x=0 and width=100:
        // sliceW is 24, and slices are drawn at 8, 32, 56 and 80.
        int sliceW = img.getWidth() - 16;
        int x0 = x + 8;

        while (x0 + sliceW < x + width)
        {
            g.setClip(x0, y, sliceW, height);
            drawImageAt(g, img, x0 - 8, y - height * frame, 20);
            x0 += sliceW;
        }

        // The left edge (anchor 20, TOP|LEFT) and the right edge (anchor 24, TOP|RIGHT at x+width)
        // are drawn over the tiled middle, which covers any gap the last slice left. The clip is
        // left narrowed afterwards, so callers reset it before drawing freely.
        int edgeW = img.getWidth() - 8;
        g.setClip(x, y, edgeW, height);
        drawImageAt(g, img, x, y - height * frame, 20);
        g.setClip(x + width - edgeW, y, edgeW + 1, height);
        drawImageAt(g, img, x + width, y - height * frame, 24);
    }

    public final void paintDialog(Graphics g)
    {
        if (lines == null)
        {
            return;
        }

        // The frame is two font rows taller than the text and centred on y=120. For example, with
        // 3 lines and a fontHeight of 15: frameH is 75, the text starts at 83, and the frame spans
        // 68 to 143. The x of 157-width/2 with width+6 centres the frame on 160, where the text is
        // drawn with anchor 17 (TOP|HCENTER).
        int fontHeight = ObrHexic.instance.textRenderer.getFontHeight(1) - 1;
        int frameH = (lines.length + 2) * fontHeight;
        int frameY = 120 - (frameH >> 1);
        drawFrame(g, 157 - (dialogWidth >> 1), frameY - fontHeight, dialogWidth + 6, frameH);
        ObrHexic.instance.textRenderer.font = 1;
        ObrHexic.instance.textRenderer.drawLines(g, lines, 160, frameY, 17, -1);
    }

    public final void closeDialog()
    {
        lines = null;
        shownDialog = -1;
        dialogWidth = 0;
        ObrHexic.instance.game.forceRedraw = true;
    }

    private static void drawFrame(Graphics gr, int x, int y, int width, int height)
    {
        // The clip is reset to the full screen, then three rounded rectangles are filled, each
        // inset one more pixel, which leaves a two-pixel border around the inner fill.
        gr.setClip(0, 0, 320, 240);
        gr.setColor(10083839);
        gr.fillRoundRect(x, y, width, height, 16, 16);
        gr.setColor(3373004);
        gr.fillRoundRect(x + 1, y + 1, width - 2, height - 2, 16, 16);
        gr.setColor(2457044);
        gr.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 16, 16);
    }

    final void drawNumber(Graphics g, int value, int x, int y)
    {
        String s = Integer.toString(value);

        for (int i = 0; i < s.length(); i++)
        {
            // Each character is turned into a digit index. DigitFont.offsets[d] and offsets[d+1]
            // bound that digit's columns in digitsImage, so clipping to that width and shifting
            // the image left by offsets[d] shows just the one glyph, and x then advances by the
            // glyph's width.
            int d = s.charAt(i) - 48;
            int w = DigitFont.offsets[d + 1] - DigitFont.offsets[d];
            g.setClip(x, y, w, 20);
            g.drawImage(digitsImage, x - DigitFont.offsets[d], y, 20);
            x += w;
        }
    }

    public final void play(byte track, boolean loop)
    {
        if (ObrHexic.instance.muted || ObrHexic.instance.canvas.paused)
        {
            return;
        }

        // Track 0 is controlled by the effects switch, and all other tracks by the music switch.
        if ((track != 0 && musicOn) || (track == 0 && sfxOn))
        {
            try
            {
                // Track 0 keeps the player it has already loaded, while any other track is
                // reloaded on every call and so starts from the beginning.
                if (track == 0)
                {
                    if (player == null || currentTrack != track)
                    {
                        loadTrack(track);
                    }
                }
                else
                {
                    loadTrack(track);
                }

                // start only runs on a player that is neither already playing nor closed. A loop
                // count of -1 repeats without end.
                if (player != null && player.getState() != Player.STARTED && player.getState() != Player.CLOSED)
                {
                    synchronized (player)
                    {
                        player.setLoopCount(loop ? -1 : 1);
                        player.start();
                    }
                }
            }
            catch (Exception ex)
            {
                // Any media failure tears the player down, so the next play loads it again.
                stopSound();
            }
        }
    }

    public final void loadTrack(byte track)
    {
        // The previous player is released before the new one is created, so only one player is
        // ever held.
        stopSound();

        try
        {
            player = Manager.createPlayer(ObrHexic.instance.getClass().getResourceAsStream(tracks[track]), "audio/midi");
            player.realize();
            player.prefetch();
            currentTrack = track;
        }
        catch (Exception ex)
        {
            // After a failed load, player is null, so play's null check skips starting.
            currentTrack = -1;
            player = null;
        }
    }

    public final void stopSound()
    {
        try
        {
            if (player != null)
            {
                synchronized (player)
                {
                    // Playback is stopped, then the player is deallocated unless already closed,
                    // then closed. All of this happens under the player's lock, the same lock play
                    // takes when starting it.
                    if (player.getState() == Player.STARTED)
                    {
                        player.stop();
                    }

                    if (player.getState() != Player.CLOSED)
                    {
                        player.deallocate();
                    }

                    player.close();
                    player = null;
                }
            }
        }
        catch (Exception ex)
        {
            player = null;
        }

        // Runs even when closing threw, so the next track-0 play always reloads.
        currentTrack = -1;
    }
}
