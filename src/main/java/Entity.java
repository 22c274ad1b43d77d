// Base class of every object on the court: hoops, floor props and markers; superclass of the players and the ball.
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class Entity {

    static int lastKicker = -1;
    private static final Random rng = new Random();

    int slotId;
    int x;
    int y;
    int z;
    int vx;
    int vy;
    int spriteIndex;
    int animId;
    int frameId;
    int flip;
    int palette;
    int scale = 128;
    boolean drawShadow = true;
    int[] reach = new int[2];
    int[] bounds = new int[4];
    int timer;
    boolean active = true;
    boolean autoControl;

    Entity(int spriteIndex, int anim) {
        this.spriteIndex = spriteIndex;
        this.animId = anim;
    }

    void draw(Graphics g, boolean advance) {
    }

    void animate() {
    }

    boolean isOnScreen() {
        return true;
    }

    void update() {
    }

    void setAction(int event, int delay) {
    }

    int findNearest(boolean homeTeam, int exclude, boolean flag) {
        return homeTeam ? 0 : 5;
    }

    static int randomRange(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + (rng.nextInt() & 0x7fffffff) % (max - min);
    }

    static int distanceBetween(int x1, int y1, int x2, int y2) {
        int dx = (x2 - x1) >> 8;
        int dy = (y2 - y1) >> 8;
        return dx * dx + dy * dy;
    }

    static int toScreenX(int x) {
        return (x >> 8) - GameScreen.cameraX;
    }

    static int toScreenY(int y) {
        return (y >> 8) - GameScreen.cameraY;
    }
}
