import javax.microedition.lcdui.Graphics;

/**
 * Short loading screen: loads what its target needs, records the target in mode and shows it.
 * Targets: 5 the game, 6 help. GameCanvas keeps updating it while paused.
 */
final class GameState extends Screen {
    //target of the last loading screen; PlayScreen tells the game from help by it
    static byte mode = 0;
    private final byte target;
    private int frames = 0;

    GameState(byte target) {
        this.target = target;
        renderer = ObrHexic.instance.textRenderer;
    }

    protected void handleKey(int keyCode) {
    }

    protected void updateState() {
        //the first frame shows the loading text
        if (frames++ == 0) {
            return;
        }
        PlayScreen.loadResources();
        HexCell.loadImages();
        mode = target;
        BaseScreen game = ObrHexic.instance.game;
        if (target == 6) {
            game.showHelp();
        } else {
            game.resume();
        }
        game.forceRedraw = true;
        ObrHexic.instance.currentScreen = game;
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);
        renderer.font = 1;
        renderer.drawString(g, 5, 160, 110, 17);
    }
}
