// The ball (draw slot 12): held, passed, shot, loose; knows who touched it last.
import javax.microedition.lcdui.Graphics;

class Camera extends Entity {

    static int passDelay;
    static int shotChance;
    static int lastTouch;

    int flags;
    int holder = -1;
    int lastHolder = -1;
    int contact;
    int spin;

    Camera(int spriteIndex, int anim) {
        super(spriteIndex, anim);
    }

    void drawShadow(Graphics g) {
    }

    void setState(int bits) {
        if (bits == 0) {
            flags = 0;
        } else {
            flags |= bits;
        }
    }

    boolean hasFlag(int mask) {
        return (flags & mask) != 0;
    }

    boolean hasTarget() {
        return false;
    }

    boolean isLoose() {
        return false;
    }

    boolean isInFlight() {
        return false;
    }

    boolean hasStopped() {
        return false;
    }

    void throwTo(int targetSlot, int kind) {
    }

    void shootAt(int target) {
    }
}
