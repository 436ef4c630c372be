import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * A spark thrown from a cleared cell. Positions and speeds are in 1/16 pixel.
 */
final class Particle {
    private int x;
    private int y;
    private int speedX;
    private int speedY;
    private final int color;

    Particle(int x, int y, int color, Random random) {
        this.x = x << 4;
        this.y = y << 4;
        this.color = color;
        speedX = random.nextInt() % 48;
        speedY = random.nextInt() % 48 - 24;
    }

    //moves one frame and falls; false once off the screen
    boolean update() {
        x += speedX;
        y += speedY;
        speedY += 4;
        return y < 240 << 4 && x > 0 && x < 320 << 4;
    }

    void render(Graphics g) {
        g.setColor(color);
        g.fillRect(x >> 4, y >> 4, 2, 2);
    }
}
