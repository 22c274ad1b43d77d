// Base class of every object on the court: hoops, floor props and markers; superclass of the players and the ball.
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/*
 * Coordinates.  x, y and z are 24.8 fixed point world pixels.  x runs along the court (0..118784 = 464 px,
 * centre line 59392, hoops at x 31 px and 434 px), y is the depth on the floor (the court floor is about
 * 96..224 px, the hoops stand at y 152 px), z is the height above the floor (rim 19456 = 76 px).  A world
 * pixel (x, y) is drawn where the court tiles draw the same map pixel: screen x = x - cameraX - shakeX,
 * screen y = y - cameraY - shakeY + viewTop (the view starts below the 24 px HUD), see toScreenX/toScreenY.
 *
 * Drawing.  draw(g, advance) draws the sprite GameScreen.sprites[spriteIndex] with its anchor (for players,
 * props and the ball: the point that touches the floor; for the hoops: the rim) at (screen x, screen y - z),
 * mirrored when flip is 1, in palette row `palette`, with Sprite.drawAnimFrame(animId, frameId); players
 * (Actor) pass their rosterSlot as the variant (head block).  The centre-court logo (sprite 9) is animation
 * `team` of its sprite (the constructor's anim argument).  A missing sprite (sprite 10, the floor markers,
 * is never loaded) or missing sprite data draws nothing.  Objects with a shadowWidth get a floor shadow at
 * their floor position unless drawShadow is false: frame shadowFrame of their sprite (players: sprite 0
 * frame 0, 16 px), or a dark ellipse when there is none.  advance = false freezes the animation (pause,
 * replay).
 *
 * Animation.  frameId is the value that Sprite.drawAnimFrame takes (what Sprite.getAnimFrame returns);
 * animStep is the step inside the animation.  animate() advances one step; when the step count of the
 * animation is reached the animation loops (animDone becomes true), or switches to nextAnim if that is set
 * (one-shot animations, e.g. the hoop's net).  Changing animId restarts the step count automatically;
 * setAnim(anim) also restarts an animation that is already playing.
 *
 * Replay.  recordState/restoreState write/read 5 shorts (x, y, z in 1/16 px, animId | frameId << 8, bits:
 * 1 valid, 2 visible, 4 flip).  The players' buffer is GameScreen.playerReplayStates (130 frames x 10 slots x 5): a
 * player records at ((GameScreen.trailTail * 10) + slotId) * 5 when not GameScreen.replayMode and restores
 * from ((GameScreen.replayPos * 10) + slotId) * 5 during a replay.  The ball does the same in
 * GameScreen.ballReplayStates (see Camera).
 *
 * Events.  setAction(event, delay) queues (slotId, event, delay) with GameRules.appendCommand;
 * GameScreenRenderer.processEventQueue hands it to dispatchEvent(slotId, event) when its countdown reaches 1
 * (delay 1 = at the next processEventQueue call, which runs 3 times a frame).
 */
class Entity {

    static int lastKicker = -1;
    private static final Random rng = new Random();

    static final int SHADOW_COLOR = 0x5a4028;

    int slotId;
    int x;
    int y;
    int z;
    int vx;
    int vy;
    int vz;
    int spriteIndex;
    int animId;
    int frameId;
    int flip;
    int palette;
    int scale = 128;
    boolean drawShadow = true;
    int shadowWidth;
    int shadowFrame = -1;
    boolean visible = true;
    int[] reach = new int[2];
    int[] bounds = new int[4];
    int timer;
    boolean active = true;
    boolean autoControl;

    int animStep;
    int nextAnim = -1;
    boolean animDone;
    private int stepAnim = -1;

    Entity(int spriteIndex, int anim) {
        this.spriteIndex = spriteIndex;
        this.animId = anim;
        this.frameId = 0;
        if (spriteIndex == 0) {
            shadowWidth = 16;
            shadowFrame = 0;
        }
    }

    // ---- drawing ----

    Sprite sprite() {
        Sprite[] all = GameScreen.sprites;
        if (all == null || spriteIndex < 0 || spriteIndex >= all.length) {
            return null;
        }
        return all[spriteIndex];
    }

    void draw(Graphics g, boolean advance) {
        if (visible) {
            int sx = toScreenX(x);
            int sy = toScreenY(y);
            // Screen y of the sprite's anchor: the floor point raised by the height, z 19456
            // lifting it 76 px.
            int top = sy - (z >> 8);
            if (onView(sx, top)) {
                if (drawShadow && shadowWidth > 0) {
                    drawShadowAt(g, sx, sy);
                }
                drawSprite(g, sx, top);
            }
        }
        // Animation advances even when hidden or culled, so timing does not depend on visibility.
        if (advance) {
            animate();
        }
    }

    // Draws the sprite with its anchor at (sx, sy) (screen pixels).
    void drawSprite(Graphics g, int sx, int sy) {
        Sprite s = sprite();
        if (s == null) {
            return;
        }
        try {
            s.drawAnimFrame(g, animId, frameId, sx, sy, flip, 0, 0, palette, drawVariant());
        } catch (RuntimeException e) {
            // missing frames or animations: draw nothing
        }
    }

    // The floor shadow at (sx, sy): frame shadowFrame of the object's sprite if it has one, else an ellipse.
    void drawShadowAt(Graphics g, int sx, int sy) {
        Sprite s = sprite();
        if (shadowFrame >= 0 && s != null) {
            try {
                s.drawFrame(g, shadowFrame, sx, sy, 0, 0, 0, 0, -1);
                return;
            } catch (RuntimeException e) {
                // fall back to the ellipse
            }
        }
        // The ellipse narrows 1 px per 8 px of height, e.g. width 16 at z 19456 gives 16 - 9 = 7.
        drawFloorShadow(g, sx, sy, shadowWidth - (z >> 11));
    }

    int drawVariant() {
        if (this instanceof Actor) {
            return ((Actor) this).rosterSlot;
        }
        return -1;
    }

    static void drawFloorShadow(Graphics g, int sx, int sy, int width) {
        if (width < 3) {
            width = 3;
        }
        // Width 16 gives a 16 x 5 ellipse; a minimum of 3 x 2 keeps it visible.
        int height = width / 3;
        if (height < 2) {
            height = 2;
        }
        g.setColor(SHADOW_COLOR);
        g.fillArc(sx - (width >> 1), sy - (height >> 1), width, height, 0, 360);
    }

    // Rough visibility test for culling (anchor at sx, top = anchor minus height).
    boolean onView(int sx, int top) {
        // At least 48 px of margin on each side, widened by reach. Passes for top from -64 to 340
        // and anchor x from -right to 176 - left.
        int right = reach[1] > 48 ? reach[1] : 48;
        int left = reach[0] < -48 ? reach[0] : -48;
        return sx + right >= 0 && sx + left <= 176 && top - 120 <= 220 && top + 64 >= 0;
    }

    void setAnim(int anim) {
        animId = anim;
        // Setting stepAnim here stops animate() from resetting again, and restarts even an
        // animation already playing.
        stepAnim = anim;
        animStep = 0;
        animDone = false;
        Sprite s = sprite();
        frameId = 0;
        if (s != null) {
            try {
                frameId = s.getAnimFrame(anim, 0);
            } catch (RuntimeException e) {
                frameId = 0;
            }
        }
    }

    void animate() {
        Sprite s = sprite();
        if (s == null) {
            return;
        }
        // A direct assignment to animId shows up here and restarts the step count.
        if (animId != stepAnim) {
            stepAnim = animId;
            animStep = 0;
            animDone = false;
        }
        try {
            int count = s.getFrameCount(animId);
            // An animation with no frames counts as one step, so it ends on every call.
            if (count < 1) {
                count = 1;
            }
            animStep++;
            if (animStep >= count) {
                animStep = 0;
                animDone = true;
                // animDone stays true on the call that switches to nextAnim.
                if (nextAnim >= 0) {
                    animId = nextAnim;
                    stepAnim = nextAnim;
                    nextAnim = -1;
                }
            }
            frameId = s.getAnimFrame(animId, animStep);
        } catch (RuntimeException e) {
            // On a bad animation the pending nextAnim is taken at once so the object does not stay
            // stuck.
            if (nextAnim >= 0) {
                animId = nextAnim;
                stepAnim = nextAnim;
                nextAnim = -1;
            }
            animStep = 0;
            frameId = 0;
        }
    }

    boolean isOnScreen() {
        int sx = toScreenX(x);
        int sy = toScreenY(y);
        // Leaves 60 px below the bottom edge.
        return sx >= 0 && sx <= 176 && sy >= 0 && sy - (z >> 8) <= 220 + 60;
    }

    // ---- logic ----

    void update() {
        if (!active) {
            return;
        }
        x += vx;
        y += vy;
    }

    void setAction(int event, int delay) {
        byte[] queue = GameScreen.eventQueue;
        if (queue == null) {
            return;
        }
        // The countdown is kept to 1..127 so it fits the signed byte of a queue entry.
        if (delay < 1) {
            delay = 1;
        } else if (delay > 127) {
            delay = 127;
        }
        int start = GameScreen.eventQueueScanStart;
        if (start < 0) {
            start = 0;
        }
        boolean room = false;
        // Entries are 3 bytes with the countdown third; a countdown of 0 or less is free. Entries
        // before eventQueueScanStart are not counted as room.
        for (int i = start; i < queue.length / 3; i++) {
            if (queue[i * 3 + 2] <= 0) {
                room = true;
                break;
            }
        }
        if (room) {
            GameRules.appendCommand(slotId, event, delay);
        } else {
            // queue full: hand the event over at once rather than losing it
            GameScreenRenderer.dispatchEvent(slotId, event);
        }
    }

    // Slot (0..9) of the player of the given team nearest to this object, skipping `exclude` and players that
    // are off the court (mode -1).  preferMarker: if this object is a player, the opponent whose guardTarget
    // is this player is taken first (the defender of a new ball carrier).
    int findNearest(boolean homeTeam, int exclude, boolean preferMarker) {
        Actor[] players = GameScreen.playerSprites;
        // Returned when no player qualifies, so the result is always a slot index.
        int fallback = homeTeam ? 0 : 5;
        if (players == null) {
            return fallback;
        }
        if (preferMarker && slotId >= 0 && slotId <= 9) {
            for (int i = 0; i < players.length && i < 10; i++) {
                Actor p = players[i];
                if (p != null && i != exclude && p.homeTeam == homeTeam && p.currentAction != -1 && p.guardTarget == slotId) {
                    return i;
                }
            }
        }
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        // Pass 0 takes only players with currentAction != -1; pass 1, run only if none was found,
        // takes the rest.
        for (int pass = 0; pass < 2 && best == -1; pass++) {
            for (int i = 0; i < players.length && i < 10; i++) {
                Actor p = players[i];
                if (p == null || i == exclude || p == this || p.homeTeam != homeTeam) {
                    continue;
                }
                if (pass == 0 && p.currentAction == -1) {
                    continue;
                }
                int d = courtDistance2(x, y, p.x, p.y);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = i;
                }
            }
        }
        return best == -1 ? fallback : best;
    }

    // True when the collision boxes (bounds: x1, y1, x2, y2 around x, y, 24.8) of the two objects overlap.
    boolean touches(Entity other) {
        if (other == null || bounds == null || other.bounds == null || bounds.length < 4 || other.bounds.length < 4) {
            return false;
        }
        // Edges are inclusive: boxes that only touch count as overlapping.
        return x + bounds[0] <= other.x + other.bounds[2] && other.x + other.bounds[0] <= x + bounds[2]
                && y + bounds[1] <= other.y + other.bounds[3] && other.y + other.bounds[1] <= y + bounds[3];
    }

    // ---- replay ----

    void recordState(short[] buffer, int base) {
        if (buffer == null || base < 0 || base + 5 > buffer.length) {
            return;
        }
        // Stored in 1/16 px, so restored coordinates lose their low 4 bits. A full court (118784)
        // becomes 7424, well inside a short.
        buffer[base] = (short) (x >> 4);
        buffer[base + 1] = (short) (y >> 4);
        buffer[base + 2] = (short) (z >> 4);
        // frameId is limited to 7 bits so the packed short stays non-negative. Frames above 127
        // wrap.
        buffer[base + 3] = (short) ((animId & 0xff) | (frameId & 0x7f) << 8);
        // Bit 1 is always set, so restoreState can tell written entries from ones never written.
        buffer[base + 4] = (short) (1 | (visible ? 2 : 0) | (flip != 0 ? 4 : 0));
    }

    boolean restoreState(short[] buffer, int base) {
        if (buffer == null || base < 0 || base + 5 > buffer.length || (buffer[base + 4] & 1) == 0) {
            return false;
        }
        // The short is sign-extended, so negative positions come back negative.
        x = buffer[base] << 4;
        y = buffer[base + 1] << 4;
        z = buffer[base + 2] << 4;
        animId = buffer[base + 3] & 0xff;
        frameId = buffer[base + 3] >> 8 & 0x7f;
        // animStep is not stored; syncing stepAnim keeps animate() from restarting at step 0.
        stepAnim = animId;
        visible = (buffer[base + 4] & 2) != 0;
        flip = (buffer[base + 4] & 4) != 0 ? 1 : 0;
        return true;
    }

    // ---- statics ----

    static int randomRange(int min, int max) {
        if (max <= min) {
            return min;
        }
        // The mask makes the value non-negative before the modulo. max is exclusive:
        // randomRange(2, 5) gives 2, 3 or 4.
        return min + (rng.nextInt() & 0x7fffffff) % (max - min);
    }

    // Squared distance in whole pixels on the floor plane (only compared by the callers).
    static int distanceBetween(int x1, int y1, int x2, int y2) {
        // Shifting to whole pixels before squaring keeps the result small: 464 px across gives
        // 215296.
        int dx = (x2 - x1) >> 8;
        int dy = (y2 - y1) >> 8;
        return dx * dx + dy * dy;
    }

    // Squared distance in pixels with the depth (y) counted twice, as the court is drawn foreshortened.
    static int courtDistance2(int x1, int y1, int x2, int y2) {
        int dx = (x2 - x1) >> 8;
        // Shifting by 7 doubles the depth: 10 px in y counts as 20.
        int dy = (y2 - y1) >> 7;
        return dx * dx + dy * dy;
    }

    // Distance in pixels with the depth counted twice.
    static int courtDistance(int x1, int y1, int x2, int y2) {
        return isqrt(courtDistance2(x1, y1, x2, y2));
    }

    /**
     * Integer square root rounded down, bit by bit, e.g. isqrt(20) = 4; 0 for n <= 0.
     */
    static int isqrt(int n) {
        if (n <= 0) {
            return 0;
        }
        int r = 0;
        int bit = 1 << 30;
        // Starts from the largest power of four not above n.
        while (bit > n) {
            bit >>= 2;
        }
        while (bit != 0) {
            if (n >= r + bit) {
                n -= r + bit;
                r = (r >> 1) + bit;
            } else {
                r >>= 1;
            }
            bit >>= 2;
        }
        return r;
    }

    static int toScreenX(int x) {
        return (x >> 8) - GameScreen.cameraX - GameScreen.shakeX;
    }

    static int toScreenY(int y) {
        return (y >> 8) - GameScreen.cameraY - GameScreen.shakeY + GameScreen.viewTop;
    }
}
