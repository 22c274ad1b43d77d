// The ball (draw slot 12): held, passed, shot, loose; knows who touched it last.
import javax.microedition.lcdui.Graphics;

/*
 * The ball.  GameScreen.camera, slotId 12, sprite 2 anim 0 (spins while it moves; its anchor is the bottom of
 * the ball, drawn at its height z), shadow = sprite 2 anim 7 at its floor position.  GameScreen calls
 * update() once a frame after the players, drawShadow(g) before the depth-sorted objects and draw(g, advance)
 * in depth order (its y is its floor position; a held ball sits 1 px in front of its holder).  Hoops:
 * sprite 3 anim 1 is played once on a basket, anim 2 once when a shot rims out, then anim 0.
 *
 * ---- Contract with the player class (Actor) ----
 *
 * State word `flags` (setState(0) clears it, setState(bits) adds bits, hasFlag(mask) tests):
 *   1      HELD       holder (0..9) has it; it follows him (x +-8 px in his facing, flip 0 = right; dribbled
 *                     while he moves (vx/vy != 0 or moving), else at 26 px; holdHeight >= 0 overrides
 *                     the height above his z).  Set by the dispatcher (events 1, 10, 13, 31) or by the
 *                     contest set-ups; the ball notices the change at its next update.
 *   2      PASS       a pass is travelling to `receiver` (throwTo).
 *   16     INBOUND    with 2: the pass is an inbound pass (event 14 sets 18).
 *   4      SHOT       a shot is travelling to the rim (shootAt).
 *   0x20   AT_RIM     the shot is rolling on the rim (still undecided; pollEvent waits on 0x24).
 *   8      LOOSE      live loose ball: after a miss (rebound), a block or a deflected pass.
 *   0x1000 SCORED     dead ball after a made basket (falls through the net).  4104 = 8|0x1000 = "shot over".
 *   0x2000 OUT        dead ball out of bounds.
 *   0x4000 JUMP_BALL  jump ball: tossed up at its position (centre if it is off the court), again and again
 *                     until a player reaches it (see jumpBall).
 *   0      idle       not in play; stays where it was put (e.g. x = -25600 before the tip-off).
 *   hasTarget() = held by a valid holder; isInFlight() = bit 2; isLoose() = bit 8 or 0x4000;
 *   hasStopped() = frozen (active == false) or lying still on the floor and not held/in flight.
 *   timer = frames since `flags` last changed (GameScreen waits on camera.timer > 30 in the 3-point contest).
 *
 * holder: slot holding it, -1 while it is not held.  lastHolder: the holder before / the passer / the
 * shooter.  Camera.lastTouch: the last player who touched it (holder, passer, shooter, blocker, catcher);
 * it decides who inbounds after a basket (event 6) and who celebrates (event 26).  Entity.lastKicker: the
 * last passer or shooter.  contact: 1 + slot of the last player who caught it (0 = never touched).
 *
 * throwTo(int slot, int kind): starts a pass from where the ball is (the holder's hands) to player `slot`;
 *   kind 0 normal (about 11 px a frame, a flat arc; inbound passes slightly slower), kind 2 lob (higher,
 *   slower, ends at about 50 px above the receiver's z for a jump catch).  The ball homes on the receiver's
 *   hands every frame, so it always reaches him, unless an opponent standing in its path intercepts it
 *   (matches only; steal to the catcher, turnover to the passer).  Called by the dispatcher (events 2, 14):
 *   the player raises 2 (pass released) / 14 (inbound pass) himself, the dispatcher calls throwTo.
 * shootAt(int target): starts a shot from the holder's hands (lifted to his z + 48 px).  target =
 *   hoop index (0 = left hoop, x 31 px; 1 = right hoop, x 434 px; 10/11 = the hoops' slotIds are accepted;
 *   anything else = the hoop the shooter attacks, facingRight ? 1 : 0), plus optional bits:
 *   SHOT_DUNK 0x100 (dunk/lay-up: 4 frames to the rim; 90 % base), SHOT_MAKE 0x200 (always in),
 *   SHOT_MISS 0x400 (always out).  It is a three-pointer when released beyond the arc
 *   (GameScreens.courtZoneAt zones 0..5 of the target's half are inside; anything else is outside).
 *   Called by the dispatcher (event 4, raised by the shooter at his release frame); the dispatcher then sets
 *   Camera.shotChance (the team gauge 0..100).
 *   Success is decided when the ball reaches the rim: percentage = base (by distance: about 70 close,
 *   56..43 inside the arc, 40..8 beyond it, 90 for a dunk) + shotChance / 5 + Camera.shotBonus,
 *   clamped to 2..98.  The shooter may set Camera.shotBonus (ratings, shot-meter timing) any time before the
 *   ball reaches the rim; it is cleared when the shot ends.
 * Points: Camera.shotValue if > 0 (set by the shooter, cleared when the shot ends), else in matches
 *   (gameMode <= 4) and the tutorial (32) 3 beyond the arc and 2 inside, in the 3-point contest (8) 1, in the
 *   other contests (16, 64) none.  Credited with GameScreen.addScoreDelta(shooter, 0, points).
 * Box score rows the BALL credits (the player class must not credit them again), matches and tutorial only:
 *   0 points, 1 shots taken (at shootAt), 2 shots made, 3 three-pointers made, 4 dunks made, 6 blocks,
 *   7 rebounds (catching a loose ball after a missed shot), 8 assists (made basket by a player who caught a
 *   team-mate's pass), 9 steals / 10 turnovers (intercepted passes only).
 * Catches: when a pass reaches its receiver, or a player (active, not in mode -1) reaches a loose ball
 *   (within 12 px along x, 7 px in depth, and the ball at most 48 px above his z), the ball stops in his
 *   hands, holder = slot at once (flags, lastHolder = the passer, unchanged so that event 1 still sees
 *   isInFlight()/isLoose()), and raises event 1 (catch) for him with playerSprites[slot].setAction(1, 1);
 *   the dispatcher then sets flags 1, holder and lastHolder (if that event is never handled the ball takes
 *   flags 1 itself 5 frames later).  The player class must NOT raise event 1 itself.  Loose balls are
 *   picked up only in matches and the tutorial (not in the contests 8, 16, 64, where the player class gives
 *   the ball back itself by setting flags 1 and holder).  A catch from a jump ball also raises event 0
 *   (possession start) for the catcher first (matches only).
 * Blocks: an opponent whose z > 8 px (jumping) within 10 px x / 6 px depth of a rising shot, with the ball
 *   40..80 px above his z, blocks it (one try per defender and shot, 1 in 2), matches only; the ball drops
 *   loose away from the hoop, Camera.lastTouch = the blocker, Actor.blockFlash is set.
 * Shot results: Camera.shotResult = -1 while a shot is on, 1 made, 0 missed (stays until the next shot).
 *   Made: flags 0x1000, shooter credited, hoop anim 1 (net, once), then in matches with time left the clock
 *   and the shot clock stop (gameClockRunning / shotClockRunning false), event 26 (celebration, Camera.lastTouch = shooter)
 *   and after 10 frames event 17 (replay if on, else restart 6; 27 / 32 at the end) are raised on the ball;
 *   at the buzzer (gameClockMillis <= 0) only 26: GameRules.pollEvent then ends the period.
 *   Missed: the ball comes off the rim (hoop anim 2, once) or the backboard: flags 8, the shot clock is reset
 *   to 24 (matches), event 18 (scramble for the rebound) on the ball.  Event 18 is also raised a few frames
 *   before the ball reaches the rim (players crash the boards).
 * Out of bounds: a live loose ball landing outside the lines (x < 24 px or > 440 px, y < 96 px or > 224 px)
 *   becomes 0x2000; in matches event 3 is raised for Camera.lastTouch 6 frames later (the other team
 *   inbounds).
 * jumpBall(int x, int y): tip-off helper for the player class; same as setting flags 0x4000.  The toss
 *   rises to about 80 px; a player within 24 px x / 10 px depth with the falling ball at most 64 px above
 *   his z takes it, the one jumping highest (largest z) first.
 * receiver: slot the pass in flight goes to (-1 none).  holdHeight: see HELD (-1 = automatic).
 * The player's releaseBall() (events 5 and 14) must not change the ball's flags: in event 14 throwTo has
 *   already started the pass; for a hand-off (event 5) it may call throwTo(passTarget, 0) if hasTarget().
 * Camera.passDelay: counted down by one each live frame (the dispatcher sets 10 after a completed pass).
 * Replay: the ball records itself each frame in GameScreen.ballReplayStates[trailTail * 6 .. + 5] and plays back
 *   from replayPos while GameScreen.replayMode; it keeps GameScreen.trailActive on in matches (off during a
 *   replay) so that GameScreen records the camera and the hoops.  Players: see Entity.recordState.
 * Events the player class raises itself (the ball does not): 2 pass released, 4 shot released, 5 hand-off,
 *   7 lane check, 14 inbound pass, 10/12/30 as before.
 */
class Camera extends Entity {

    static int passDelay;
    static int shotChance;
    static int lastTouch;
    static int shotBonus;
    static int shotValue;
    static int shotResult = -1;

    static final int HELD = 1;
    static final int PASS = 2;
    static final int SHOT = 4;
    static final int LOOSE = 8;
    static final int INBOUND = 16;
    static final int AT_RIM = 0x20;
    static final int SCORED = 0x1000;
    static final int OUT = 0x2000;
    static final int JUMP_BALL = 0x4000;

    static final int SHOT_DUNK = 0x100;
    static final int SHOT_MAKE = 0x200;
    static final int SHOT_MISS = 0x400;

    /**
     * Positions and speeds are fixed-point, 256 units to a pixel; >> 8 gives pixels.
     */
    private static final int PX = 256;
    /**
     * About 0.9 px a frame² of fall.
     */
    private static final int GRAVITY = 230;
    /**
     * Used only when the hoop entity is missing: 31 px, 152 px in depth and 76 px up; the right
     * hoop mirrors x across 118784 (464 px).
     */
    private static final int RIM_X = 7936;
    private static final int RIM_Y = 38912;
    private static final int RIM_Z = 19456;
    private static final int COURT_LEFT = 24 * PX;
    private static final int COURT_RIGHT = 440 * PX;
    private static final int COURT_TOP = 96 * PX;
    private static final int COURT_BOTTOM = 224 * PX;
    private static final int BALL_COLOR = 0xe07018;
    private static final int SHADOW_ANIM = 7;

    private static final int P_IDLE = 0;
    private static final int P_HELD = 1;
    private static final int P_PASS = 2;
    private static final int P_SHOT = 3;
    private static final int P_RIM = 4;
    private static final int P_DROP = 5;
    private static final int P_FREE = 6;
    private static final int P_CATCH = 7;
    private static final int P_JUMP = 8;

    // offsets (px) of a ball rolling around the rim
    private static final int[] RIM_PATH = {6, 0, 4, 2, 0, 3, -4, 2, -6, 0, -4, -2, 0, -3, 4, -2};

    int flags;
    int holder = -1;
    int lastHolder = -1;
    int contact;
    int spin;
    int receiver = -1;
    int holdHeight = -1;

    private int phase;
    private int lastFlags;
    private int timerFlags;
    private int flightLeft;
    private int targetX;
    private int targetY;
    private int targetZ;
    private boolean lob;
    private int passer = -1;
    private int interceptTried;
    private int catcher = -1;
    private int catchWait;
    private boolean catchFromShot;
    private int dribble;
    private int shooter = -1;
    private int shotHoop;
    private int shotBits;
    private boolean shotThree;
    private int shotBase;
    private int rimFrames;
    private int rimStep;
    private boolean rimMade;
    private int dropFrames;
    private boolean fromShot;
    private int assistFrom = -1;
    private int assistTo = -1;
    private int noCatchSlot = -1;
    private int noCatchFrames;
    private boolean replaying;
    private int liveX;
    private int liveY;
    private int liveZ;

    Camera(int spriteIndex, int anim) {
        super(spriteIndex, anim);
        // The ball draws its own shadow through drawShadow(g).
        drawShadow = false;
    }

    // ---- state word ----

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
        // Needs the HELD bit and a holder in 0..9.
        return (flags & HELD) != 0 && holder >= 0 && holder <= 9;
    }

    boolean isLoose() {
        return (flags & (LOOSE | JUMP_BALL)) != 0;
    }

    boolean isInFlight() {
        return (flags & PASS) != 0;
    }

    boolean hasStopped() {
        if (!active) {
            return true;
        }
        // Still means not held and not in a flight, on the rim or a jump ball, flat on the floor
        // and without any speed.
        return (flags & (HELD | PASS | SHOT | AT_RIM | JUMP_BALL)) == 0 && (phase == P_FREE || phase == P_IDLE)
                && z == 0 && vx == 0 && vy == 0 && vz == 0;
    }

    // ---- actions ----

    void throwTo(int targetSlot, int kind) {
        // The shooter or passer is the holder, else the player still waiting on event 1 (catcher),
        // else the last holder.
        int from = holder >= 0 ? holder : (catcher >= 0 ? catcher : lastHolder);
        // Every other state bit goes, but INBOUND stays, so the 18 set by event 14 still flies as
        // a slower inbound pass and is never intercepted.
        flags = (flags & ~(HELD | SHOT | LOOSE | AT_RIM | SCORED | OUT | JUMP_BALL)) | PASS;
        holder = -1;
        if (from >= 0) {
            lastHolder = from;
            lastTouch = from;
            lastKicker = from;
        }
        passer = from;
        catcher = -1;
        receiver = targetSlot;
        lob = kind == 2;
        interceptTried = 0;
        // The passer is skipped by loose-ball pickups for the next 3 frames.
        noCatchSlot = from;
        noCatchFrames = 3;
        Actor r = player(targetSlot);
        // A pass to oneself is an immediate catch; a pass to an empty or invalid slot drops loose,
        // rising 2 px a frame.
        if (r == null || targetSlot == from) {
            if (r != null) {
                startCatch(targetSlot, false);
            } else {
                flags = (flags & ~(PASS | INBOUND)) | LOOSE;
                goLoose(0, 0, 2 * PX);
            }
            lastFlags = flags;
            return;
        }
        Actor p = player(from);
        // The pass starts at least 28 px above the passer's feet, at hand height.
        int liftTo = (p != null ? p.z : 0) + 28 * PX;
        if (z < liftTo) {
            z = liftTo;
        }
        int distance = courtDistance(x, y, r.x, r.y);
        int speed = lob ? 6 : ((flags & INBOUND) != 0 ? 9 : 11);
        // Example: a distance of 110 gives 110 / 11 + 1 = 11 frames for a normal pass and 110 / 6
        // + 6 = 24 for a lob; always clamped to 4..30.
        int frames = distance / speed + (lob ? 6 : 1);
        if (frames < 4) {
            frames = 4;
        } else if (frames > 30) {
            frames = 30;
        }
        flightLeft = frames;
        phase = P_PASS;
        lastFlags = flags;
    }

    void shootAt(int target) {
        int from = holder >= 0 ? holder : (catcher >= 0 ? catcher : lastHolder);
        Actor s = player(from);
        // The low byte picks the hoop; bits 0x100..0x400 are the shot options.
        int hoop = target & 0xff;
        if (hoop == 10 || hoop == 11) {
            hoop -= 10;
        }
        if (hoop != 0 && hoop != 1) {
            hoop = s != null && s.facingRight ? 1 : 0;
        }
        shotHoop = hoop;
        shotBits = target & (SHOT_DUNK | SHOT_MAKE | SHOT_MISS);
        shotResult = -1;
        interceptTried = 0;
        flags = (flags & ~(HELD | PASS | INBOUND | LOOSE | AT_RIM | SCORED | OUT | JUMP_BALL)) | SHOT;
        holder = -1;
        catcher = -1;
        receiver = -1;
        shooter = from;
        fromShot = false;
        if (from >= 0) {
            lastHolder = from;
            lastTouch = from;
            lastKicker = from;
        }
        noCatchSlot = from;
        noCatchFrames = 4;
        int footX = x;
        int footY = y;
        if (s != null) {
            footX = s.x;
            footY = s.y;
            x = s.x + (s.flip == 0 ? 4 : -4) * PX;
            y = s.y + PX;
            int release = s.z + 48 * PX;
            if (z < release) {
                z = release;
            }
        }
        targetX = rimX(hoop);
        targetY = rimY(hoop);
        targetZ = rimZ(hoop);
        // The three-point call uses the shooter's feet, not the ball's release point.
        shotThree = isThree(footX, footY, hoop);
        int distance = courtDistance(footX, footY, targetX, targetY);
        boolean dunk = (shotBits & SHOT_DUNK) != 0;
        if (dunk) {
            shotBase = 90;
            flightLeft = 4;
            // A dunk aims 4 px above the rim and reaches it in 4 frames.
            targetZ += 4 * PX;
        } else {
            // Example: a distance of 40 inside the arc gives 62 − 10 = 52; beyond the arc 110
            // gives 40 − 8 = 32, and 8 is reached from 206 on.
            if (distance < 24) {
                shotBase = 70;
            } else if (!shotThree) {
                shotBase = 62 - distance / 4;
                if (shotBase < 40) {
                    shotBase = 40;
                }
            } else {
                shotBase = 40 - (distance - 78) / 4;
                if (shotBase > 40) {
                    shotBase = 40;
                } else if (shotBase < 8) {
                    shotBase = 8;
                }
            }
            // Example: a distance of 110 gives 9 + 11 = 20 frames to the rim; clamped to 10..24.
            flightLeft = 9 + distance / 10;
            if (flightLeft < 10) {
                flightLeft = 10;
            } else if (flightLeft > 24) {
                flightLeft = 24;
            }
        }
        phase = P_SHOT;
        if (boxScoreMode()) {
            credit(from, 1, 1);
        }
        if (matchMode()) {
            // Event 18 fires about 5 frames before the rim (after 1 frame on flights of 6 frames
            // or less).
            setAction(18, flightLeft > 6 ? flightLeft - 5 : 1);
        }
        lastFlags = flags;
    }

    // Tip-off: tosses the ball up at (x, y) until a player reaches it.
    void jumpBall(int atX, int atY) {
        x = atX;
        y = atY;
        flags = JUMP_BALL;
        holder = -1;
        startToss();
        lastFlags = flags;
    }

    // ---- per frame ----

    void update() {
        if (GameScreen.replayMode) {
            playBack();
            return;
        }
        // First live frame after a replay: back to the position saved when playback began.
        if (replaying) {
            replaying = false;
            x = liveX;
            y = liveY;
            z = liveZ;
            visible = true;
        }
        if (GameScreen.gameMode <= 4) {
            GameScreen.trailActive = true;
        }
        // A frozen ball does not move, but its timer and replay record still run.
        if (active) {
            syncPhase();
            switch (phase) {
                case P_HELD:
                    updateHeld();
                    break;
                case P_PASS:
                    updatePass();
                    break;
                case P_SHOT:
                    updateShot();
                    break;
                case P_RIM:
                    updateRim();
                    break;
                case P_DROP:
                    updateDrop();
                    break;
                case P_FREE:
                    updateFree();
                    break;
                case P_CATCH:
                    updateCatch();
                    break;
                case P_JUMP:
                    updateJump();
                    break;
                default:
                    vx = 0;
                    vy = 0;
                    vz = 0;
                    break;
            }
            if (passDelay > 0) {
                passDelay--;
            }
            if (noCatchFrames > 0 && --noCatchFrames == 0) {
                noCatchSlot = -1;
            }
            // Taken after this frame's own changes, so syncPhase only reacts to changes other code
            // makes between frames.
            lastFlags = flags;
        }
        // Any change of the state word restarts timer, including the ball's own; it stops counting
        // at 30000.
        if (flags != timerFlags) {
            timerFlags = flags;
            timer = 0;
        } else if (timer < 30000) {
            timer++;
        }
        record();
    }

    // Someone else changed the state word since the last frame (dispatcher, contest set-ups, cheats).
    private void syncPhase() {
        // HELD wins over every other bit; an invalid holder falls back to the catcher or the last
        // holder, and with no player there the ball drops loose.
        if ((flags & HELD) != 0) {
            if (phase != P_HELD || player(holder) == null) {
                if (holder < 0 || holder > 9) {
                    holder = catcher >= 0 ? catcher : lastHolder;
                }
                if (player(holder) != null) {
                    phase = P_HELD;
                    catcher = -1;
                    lastHolder = holder;
                    if (receiver == holder) {
                        receiver = -1;
                    }
                } else {
                    holder = -1;
                    flags = LOOSE;
                    goLoose(0, 0, 0);
                }
            }
            return;
        }
        if (flags == lastFlags) {
            return;
        }
        if ((flags & JUMP_BALL) != 0) {
            // A jump ball off the court restarts at x 232 px, depth 159.5 px.
            if (x < 0 || x > 118784) {
                x = 59392;
                y = 40832;
            }
            startToss();
        } else if (flags == 0) {
            phase = P_IDLE;
            holder = -1;
            catcher = -1;
        } else if ((flags & (PASS | SHOT)) != 0 && phase != P_PASS && phase != P_SHOT && phase != P_CATCH) {
            // a flight bit without throwTo/shootAt: let it drop
            flags = (flags & ~(PASS | SHOT | INBOUND)) | LOOSE;
            goLoose(vx, vy, vz);
        } else if (phase == P_HELD) {
            // no longer held, nobody threw it: it drops
            goLoose(vx, vy, 0);
        }
    }

    private void updateHeld() {
        Actor h = player(holder);
        if (h == null) {
            flags = LOOSE;
            holder = -1;
            goLoose(0, 0, 0);
            return;
        }
        boolean moving = h.vx != 0 || h.vy != 0 || h.moving;
        int height;
        if (holdHeight >= 0) {
            height = holdHeight * PX;
        } else if (moving) {
            // Dribble heights cycle over 6 frames: 27, 18, 9, 0, 9, 18 px above his z.
            dribble = (dribble + 1) % 6;
            int d = 3 - dribble;
            height = (d < 0 ? -d : d) * 9 * PX;
        } else {
            height = 26 * PX;
        }
        // Held 8 px out in the holder's facing and 1 px in front of him in depth, so it sorts in
        // front of him.
        x = h.x + (h.flip == 0 ? 8 : -8) * PX;
        y = h.y + PX;
        z = h.z + height;
        vx = h.vx;
        vy = h.vy;
        vz = 0;
        lastHolder = holder;
        lastTouch = holder;
        if (moving) {
            spin++;
        }
    }

    private void updatePass() {
        Actor r = player(receiver);
        if (r == null) {
            flags = (flags & ~(PASS | INBOUND)) | LOOSE;
            goLoose(vx, vy, vz);
            return;
        }
        // Aimed 6 px out from the receiver on the side the ball comes from; a lob ends 50 px up
        // for a jump catch.
        targetX = r.x + (x < r.x ? -6 : 6) * PX;
        targetY = r.y + PX;
        targetZ = r.z + (lob ? 50 : 28) * PX;
        fly();
        spin++;
        if (flightLeft <= 0) {
            x = targetX;
            y = targetY;
            z = targetZ;
            startCatch(receiver, false);
            return;
        }
        // Lobs and inbound passes are never intercepted.
        if (matchMode() && !lob && (flags & INBOUND) == 0) {
            checkInterception(r);
        }
    }

    private void checkInterception(Actor r) {
        Actor from = player(passer);
        Actor[] players = GameScreen.playerSprites;
        if (from == null || players == null) {
            return;
        }
        int toReceiver = courtDistance2(x, y, r.x, r.y);
        for (int i = 0; i < 10 && i < players.length; i++) {
            Actor o = players[i];
            if (o == null || o.homeTeam == from.homeTeam || !o.active || o.currentAction == -1 || (interceptTried & 1 << i) != 0) {
                continue;
            }
            if (!inReach(o, 10, 6, 44)) {
                continue;
            }
            interceptTried |= 1 << i;
            // Intercepts only from a defender nearer to the ball than the receiver is, with a 30 %
            // chance; the steal and the turnover are credited before the catch.
            if (courtDistance2(x, y, o.x, o.y) < toReceiver && randomRange(0, 100) < 30) {
                credit(i, 9, 1);
                credit(passer, 10, 1);
                startCatch(i, false);
                return;
            }
        }
    }

    private void updateShot() {
        fly();
        spin++;
        // Blocks are checked only while the ball still rises (vz > 0) and before it reaches the
        // rim.
        if (flightLeft > 0 && matchMode() && vz > 0) {
            checkBlock();
            if (phase != P_SHOT) {
                return;
            }
        }
        if (flightLeft <= 0) {
            x = targetX;
            y = targetY;
            z = targetZ;
            boolean made;
            if ((shotBits & SHOT_MAKE) != 0) {
                made = true;
            } else if ((shotBits & SHOT_MISS) != 0) {
                made = false;
            } else {
                // Example: base 52 + shotChance 60 / 5 + shotBonus 0 = 64 %; always clamped to
                // 2..98 unless SHOT_MAKE or SHOT_MISS forced the result.
                int chance = shotBase + shotChance / 5 + shotBonus;
                if (chance < 2) {
                    chance = 2;
                } else if (chance > 98) {
                    chance = 98;
                }
                made = randomRange(0, 100) < chance;
            }
            // The result is already decided here; 30 % of non-dunk shots just roll on the rim for
            // 3..6 frames before it is applied.
            if ((shotBits & SHOT_DUNK) == 0 && randomRange(0, 100) < 30) {
                // rolls around the rim first
                flags = (flags & ~SHOT) | AT_RIM;
                phase = P_RIM;
                rimMade = made;
                rimFrames = randomRange(3, 7);
                rimStep = randomRange(0, 8);
                vx = 0;
                vy = 0;
                vz = 0;
            } else if (made) {
                scoreBasket();
            } else {
                missShot();
            }
        }
    }

    private void checkBlock() {
        Actor s = player(shooter);
        Actor[] players = GameScreen.playerSprites;
        if (s == null || players == null) {
            return;
        }
        for (int i = 0; i < 10 && i < players.length; i++) {
            Actor o = players[i];
            // Only a jumping defender (more than 8 px off the floor) can block; bit i of
            // interceptTried limits each defender to one try per pass or shot, and throwTo/shootAt
            // reset it.
            if (o == null || o.homeTeam == s.homeTeam || !o.active || o.currentAction == -1 || o.z <= 8 * PX
                    || (interceptTried & 1 << i) != 0) {
                continue;
            }
            int dx = (x - o.x) >> 8;
            int dy = (y - o.y) >> 8;
            int dz = (z - o.z) >> 8;
            if (dx < -10 || dx > 10 || dy < -6 || dy > 6 || dz < 40 || dz > 80) {
                continue;
            }
            interceptTried |= 1 << i;
            if (randomRange(0, 2) == 0) {
                credit(i, 6, 1);
                Actor.blockFlash = true;
                lastTouch = i;
                noCatchSlot = i;
                noCatchFrames = 3;
                shotResult = 0;
                shotBonus = 0;
                shotValue = 0;
                // The blocked ball flies away from the hoop at 2..3 px a frame, dropping from the
                // start.
                int away = targetX > x ? -1 : 1;
                flags = LOOSE;
                fromShot = false;
                goLoose(away * randomRange(2, 4) * PX, randomRange(-2, 3) * PX, -PX);
                if (matchMode() && GameScreen.gameClockMillis > 0L) {
                    setAction(18, 1);
                }
            }
            // Only the first defender in range is tried each frame, whether his block succeeds or
            // not.
            return;
        }
    }

    private void updateRim() {
        // RIM_PATH holds 8 (x, y) pairs; & 7 wraps the step.
        rimStep = (rimStep + 1) & 7;
        x = targetX + RIM_PATH[rimStep * 2] * PX;
        y = targetY + RIM_PATH[rimStep * 2 + 1] * PX;
        z = targetZ + 2 * PX;
        if (--rimFrames <= 0) {
            x = targetX;
            y = targetY;
            if (rimMade) {
                scoreBasket();
            } else {
                missShot();
            }
        }
    }

    private void scoreBasket() {
        int scorer = shooter;
        flags = SCORED;
        phase = P_DROP;
        dropFrames = 5;
        x = targetX;
        y = targetY;
        z = targetZ - 2 * PX;
        vx = 0;
        vy = 0;
        vz = -3 * PX;
        shotResult = 1;
        int points = shotValue > 0 ? shotValue : defaultPoints();
        if (scorer >= 0 && points > 0) {
            credit(scorer, 0, points);
        }
        if (boxScoreMode() && scorer >= 0) {
            credit(scorer, 2, 1);
            if (shotThree && points >= 3) {
                credit(scorer, 3, 1);
            }
            if ((shotBits & SHOT_DUNK) != 0) {
                credit(scorer, 4, 1);
            }
            // An assist needs the scorer to be the receiver of the last completed same-team pass,
            // from someone else; startCatch sets or clears the pair on every catch.
            if (assistFrom >= 0 && assistTo == scorer && assistFrom != scorer) {
                credit(assistFrom, 8, 1);
            }
        }
        assistFrom = -1;
        assistTo = -1;
        if (scorer >= 0) {
            lastTouch = scorer;
        }
        if ((shotBits & SHOT_DUNK) != 0) {
            GameScreen.shakeTimer = 3;
        }
        playHoop(shotHoop, 1);
        shotBonus = 0;
        shotValue = 0;
        if (matchMode()) {
            setAction(26, 2);
            // With time left the clocks stop and the restart event follows in 10 frames; at the
            // buzzer only the celebration is raised.
            if (GameScreen.gameClockMillis > 0L) {
                GameScreen.gameClockRunning = false;
                GameScreen.shotClockRunning = false;
                setAction(17, 10);
            }
        }
    }

    private void missShot() {
        flags = LOOSE;
        fromShot = true;
        shotResult = 0;
        shotBonus = 0;
        shotValue = 0;
        // side is −1 for the hoop on the left half; 30 % of misses leave toward that hoop's own
        // end, the others back into the court.
        int side = targetX < 59392 ? -1 : 1;
        z = targetZ + 2 * PX;
        if (randomRange(0, 100) < 30) {
            // long: off the backboard
            goLoose(side * randomRange(2, 4) * PX, randomRange(-2, 3) * PX, randomRange(2, 5) * PX);
        } else {
            goLoose(-side * randomRange(1, 4) * PX, randomRange(-3, 4) * PX, randomRange(2, 6) * PX);
        }
        playHoop(shotHoop, 2);
        if (matchMode()) {
            // The shot clock goes back to 24 on every missed match shot, at the buzzer too.
            GameScreen.shotClockSeconds = 24;
            if (GameScreen.gameClockMillis > 0L) {
                setAction(18, 1);
            }
        }
    }

    private void updateDrop() {
        z += vz;
        if (--dropFrames <= 0 || z <= 0) {
            // The ball leaves the net with a drift of −½, 0 or +½ px a frame and starts falling
            // freely.
            vx = randomRange(-1, 2) * 128;
            vy = randomRange(-1, 2) * 128;
            vz = -PX;
            phase = P_FREE;
        }
    }

    private void updateFree() {
        physics();
        if ((flags & LOOSE) != 0) {
            if (outOfBounds()) {
                // A ball outside the lines is never picked up, but becomes OUT only once it lies
                // on the floor; the restart goes to the player who touched it last.
                if (z == 0) {
                    flags = OUT;
                    fromShot = false;
                    Actor last = player(lastTouch);
                    if (matchMode() && last != null) {
                        last.setAction(3, 6);
                    }
                }
            } else if (pickupMode()) {
                int slot = nearestInReach(12, 7, 48, false);
                if (slot >= 0) {
                    startCatch(slot, fromShot);
                }
            }
        }
    }

    private void updateJump() {
        physics();
        // The toss can be taken only while falling, and only in matches and the tutorial;
        // elsewhere it is tossed again and again until the state word is changed.
        if (vz < 0 && pickupMode()) {
            int slot = nearestInReach(24, 10, 64, true);
            if (slot >= 0) {
                contact = slot + 1;
                if (matchMode()) {
                    Actor p = player(slot);
                    if (p != null) {
                        p.setAction(0, 1);
                    }
                }
                startCatch(slot, false);
                return;
            }
        }
        // Landed untouched: toss again from the same spot.
        if (z == 0 && vz == 0) {
            startToss();
        }
    }

    private void updateCatch() {
        Actor c = player(catcher);
        if (c == null) {
            flags = LOOSE;
            goLoose(0, 0, 0);
            return;
        }
        x = c.x + (c.flip == 0 ? 8 : -8) * PX;
        y = c.y + PX;
        // While waiting for event 1 the ball stays in the catcher's hand, at most 60 px above his
        // z.
        if (z > c.z + 60 * PX) {
            z = c.z + 60 * PX;
        }
        vx = c.vx;
        vy = c.vy;
        vz = 0;
        // catchWait starts at 0, so the ball takes HELD itself on the 5th frame if event 1 left it
        // untouched.
        if (++catchWait > 4) {
            // the catch event was never handled: take it anyway
            flags = HELD;
            holder = catcher;
            lastHolder = catcher;
            phase = P_HELD;
            catcher = -1;
        }
    }

    // ---- helpers ----

    private void startCatch(int slot, boolean rebound) {
        Actor c = player(slot);
        if (c == null) {
            return;
        }
        if (rebound && boxScoreMode()) {
            credit(slot, 7, 1);
        }
        // The state word is left unchanged, so the event 1 handler can still tell a pass catch
        // from a loose-ball pickup.
        if ((flags & PASS) != 0 && passer >= 0 && passer != slot) {
            Actor p = player(passer);
            if (p != null && p.homeTeam == c.homeTeam) {
                assistFrom = passer;
                assistTo = slot;
            } else {
                assistFrom = -1;
                assistTo = -1;
            }
        } else {
            assistFrom = -1;
            assistTo = -1;
        }
        catcher = slot;
        holder = slot;
        catchWait = 0;
        receiver = -1;
        fromShot = false;
        contact = slot + 1;
        lastTouch = slot;
        phase = P_CATCH;
        vx = 0;
        vy = 0;
        vz = 0;
        c.setAction(1, 1);
    }

    /**
     * The state word is left to the caller.
     */
    private void goLoose(int velX, int velY, int velZ) {
        phase = P_FREE;
        holder = -1;
        catcher = -1;
        receiver = -1;
        vx = velX;
        vy = velY;
        vz = velZ;
    }

    private void startToss() {
        phase = P_JUMP;
        holder = -1;
        catcher = -1;
        // The toss starts at least 40 px up at 9 px a frame; with GRAVITY 230 it peaks about 10
        // frames later near 80 px.
        if (z < 40 * PX) {
            z = 40 * PX;
        }
        vx = 0;
        vy = 0;
        vz = 9 * PX;
    }

    // One frame of a flight that reaches (targetX, targetY, targetZ) after flightLeft frames.
    private void fly() {
        // At flightLeft 0 or less the rest of the way is covered in one frame, and the division
        // never sees zero.
        int n = flightLeft > 0 ? flightLeft : 1;
        // Recomputed every frame from the current target, so a pass bends toward a receiver who
        // moves; integer division leaves a remainder, which is why callers snap x, y, z onto the
        // target when flightLeft reaches 0.
        vx = (targetX - x) / n;
        vy = (targetY - y) / n;
        // Numerator adds the height gravity will take over the remaining n frames
        // (GRAVITY·n(n+1)/2), so the ball still ends at targetZ after n frames; with targetZ equal
        // to z and n = 10, vz = 12650 / 10 − 230 = 1035, about 4 px up this frame.
        vz = (targetZ - z + GRAVITY * n * (n + 1) / 2) / n;
        vz -= GRAVITY;
        x += vx;
        y += vy;
        z += vz;
        flightLeft--;
    }

    // Free flight with bounces on the floor, the backboards and the walls.
    private void physics() {
        int oldX = x;
        vz -= GRAVITY;
        x += vx;
        y += vy;
        z += vz;
        for (int h = 0; h < 2; h++) {
            int side = rimX(h) < 59392 ? -1 : 1;
            // The backboard stands 7 px behind the rim on the hoop's outer side and only turns a
            // ball that crosses it from the court side, within 14 px in depth and 4 px below to 36
            // px above the rim; the bounce keeps 60 % of vx.
            int board = rimX(h) + side * 7 * PX;
            boolean crossed = side < 0 ? (oldX >= board && x < board) : (oldX <= board && x > board);
            int dy = (y - rimY(h)) >> 8;
            int dz = (z - rimZ(h)) >> 8;
            if (crossed && dy >= -14 && dy <= 14 && dz >= -4 && dz <= 36) {
                x = board;
                vx = -vx * 6 / 10;
            }
        }
        if (z <= 0) {
            z = 0;
            // A fall faster than 2 px a frame bounces back with 55 % of its speed; a slower one
            // stops, and floor friction keeps 85 % a frame.
            if (vz < -2 * PX) {
                vz = -vz * 55 / 100;
                vx = vx * 8 / 10;
                vy = vy * 8 / 10;
            } else {
                vz = 0;
                vx = vx * 85 / 100;
                vy = vy * 85 / 100;
                // Speeds under 24/256 px a frame snap to 0, so the ball settles and hasStopped()
                // can see exact zeros.
                if (vx > -24 && vx < 24) {
                    vx = 0;
                }
                if (vy > -24 && vy < 24) {
                    vy = 0;
                }
            }
        }
        // The walls lie outside the court lines (−8..472 px in x, 84..236 px in depth) and reverse
        // the ball at half speed.
        if (x < -8 * PX) {
            x = -8 * PX;
            vx = -vx / 2;
        } else if (x > 472 * PX) {
            x = 472 * PX;
            vx = -vx / 2;
        }
        if (y < 84 * PX) {
            y = 84 * PX;
            vy = -vy / 2;
        } else if (y > 236 * PX) {
            y = 236 * PX;
            vy = -vy / 2;
        }
        if (vx != 0 || vy != 0 || z > 0) {
            spin++;
        }
    }

    private boolean outOfBounds() {
        return x < COURT_LEFT || x > COURT_RIGHT || y < COURT_TOP || y > COURT_BOTTOM;
    }

    private boolean inReach(Actor p, int dxMax, int dyMax, int above) {
        int dx = (x - p.x) >> 8;
        int dy = (y - p.y) >> 8;
        int dz = (z - p.z) >> 8;
        // The ball may be up to 8 px below the player's z and still be taken.
        return dx >= -dxMax && dx <= dxMax && dy >= -dyMax && dy <= dyMax && dz <= above && dz >= -8;
    }

    // The player able to take the ball that is nearest to it (with highFirst: the one who jumps highest), or -1.
    private int nearestInReach(int dxMax, int dyMax, int above, boolean highFirst) {
        Actor[] players = GameScreen.playerSprites;
        if (players == null) {
            return -1;
        }
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < 10 && i < players.length; i++) {
            Actor p = players[i];
            // The player who just threw, shot or blocked is skipped while noCatchFrames runs.
            if (p == null || !p.active || p.currentAction == -1 || i == noCatchSlot) {
                continue;
            }
            if (!inReach(p, dxMax, dyMax, above)) {
                continue;
            }
            // The small random term breaks ties between equally near players; with highFirst each
            // pixel of height weighs 10000, so the highest jumper wins.
            int d = courtDistance2(x, y, p.x, p.y) * 4 + randomRange(0, 4);
            if (highFirst) {
                d -= (p.z >> 8) * 10000;
            }
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    private static Actor player(int slot) {
        Actor[] players = GameScreen.playerSprites;
        // Only slots 0..9 are players; anything else gives null.
        if (players == null || slot < 0 || slot > 9 || slot >= players.length) {
            return null;
        }
        return players[slot];
    }

    private static Entity hoop(int index) {
        Entity[] hoops = GameScreen.hoops;
        if (hoops == null || index < 0 || index >= hoops.length) {
            return null;
        }
        return hoops[index];
    }

    private static int rimX(int index) {
        Entity h = hoop(index);
        if (h != null) {
            return h.x;
        }
        return index == 0 ? RIM_X : 118784 - RIM_X;
    }

    private static int rimY(int index) {
        Entity h = hoop(index);
        return h != null ? h.y : RIM_Y;
    }

    private static int rimZ(int index) {
        Entity h = hoop(index);
        // A hoop whose z is not above 0 uses the default rim height.
        return h != null && h.z > 0 ? h.z : RIM_Z;
    }

    private static void playHoop(int index, int anim) {
        Entity h = hoop(index);
        if (h != null && GameScreen.sprites != null && GameScreen.sprites.length > 3 && GameScreen.sprites[3] != null) {
            h.setAnim(anim);
            // The hoop plays its animation once, then goes back to anim 0; skipped when sprite
            // sheet 3 is not loaded.
            h.nextAnim = 0;
        }
    }

    // Beyond the arc of the target hoop: the game's zones (GameScreens.courtZoneAt) 0..5 of the hoop's own
    // half are inside the arc, every other spot is outside.
    static boolean isThree(int px, int py, int hoopIndex) {
        // Mirrors onto the left hoop's half; any spot in the other half is a three.
        if (rimX(hoopIndex) >= 59392) {
            px = 118784 - px;
        }
        if (px >= 59392) {
            return true;
        }
        int zone = GameScreens.courtZoneAt(px, py);
        return zone < 0 || zone > 5;
    }

    private int defaultPoints() {
        int mode = GameScreen.gameMode;
        // Matches and the tutorial score 3 or 2, the 3-point contest 1, the other contests 0; a
        // positive shotValue overrides this.
        if (mode <= 4 || mode == 32) {
            return shotThree ? 3 : 2;
        }
        return mode == 8 ? 1 : 0;
    }

    private static boolean matchMode() {
        return GameScreen.gameMode <= 4;
    }

    private static boolean boxScoreMode() {
        return GameScreen.gameMode <= 4 || GameScreen.gameMode == 32;
    }

    private static boolean pickupMode() {
        return GameScreen.gameMode <= 4 || GameScreen.gameMode == 32;
    }

    private static void credit(int slot, int row, int delta) {
        // Nothing is credited for a slot outside 0..9 or before the stats tables exist.
        if (player(slot) != null && GameScreen.teamStats != null && GameScreen.playerStats != null) {
            GameScreen.addScoreDelta(slot, row, delta);
        }
    }

    // ---- replay ----

    private void record() {
        short[] buffer = GameScreen.ballReplayStates;
        if (buffer == null) {
            return;
        }
        // A ring of 130 frames, 6 shorts each.
        int base = (GameScreen.trailTail % 130) * 6;
        recordState(buffer, base);
        // Field 5 packs phase in the low 4 bits and holder + 1 above them, so "not held" is stored
        // as 0.
        buffer[base + 5] = (short) (phase | (holder + 1) << 4);
    }

    private void playBack() {
        // The live position is saved on the first replay frame only and restored by update() when
        // the replay ends.
        if (!replaying) {
            replaying = true;
            liveX = x;
            liveY = y;
            liveZ = z;
        }
        GameScreen.trailActive = false;
        short[] buffer = GameScreen.ballReplayStates;
        if (buffer != null) {
            restoreState(buffer, (GameScreen.replayPos % 130) * 6);
        }
    }

    // ---- drawing ----

    void drawShadow(Graphics g) {
        if (!visible) {
            return;
        }
        int sx = toScreenX(x);
        int sy = toScreenY(y);
        // Off-screen shadows are skipped.
        if (sx < -8 || sx > 184 || sy < -8 || sy > 228) {
            return;
        }
        Sprite s = sprite();
        if (s != null) {
            try {
                s.drawAnimFrame(g, SHADOW_ANIM, 0, sx, sy, 0, 0, 0, 0, -1);
                return;
            } catch (RuntimeException e) {
                // fall back to the ellipse
            }
        }
        // The fallback ellipse shrinks with height: 48 px up gives 8 − 4 = 4.
        drawFloorShadow(g, sx, sy, 8 - (z >> 8) / 12);
    }

    void draw(Graphics g, boolean advance) {
        if (visible) {
            int sx = toScreenX(x);
            // The sprite anchor is the bottom of the ball, lifted by its height.
            int sy = toScreenY(y) - (z >> 8);
            if (sx >= -16 && sx <= 192 && sy >= -16 && sy <= 236) {
                if (sprite() != null) {
                    drawSprite(g, sx, sy);
                } else {
                    g.setColor(BALL_COLOR);
                    g.fillArc(sx - 3, sy - 6, 6, 6, 0, 360);
                }
            }
        }
        // The spin animation runs whenever the ball is in play, except while it is held and still.
        if (advance && phase != P_IDLE && (phase != P_HELD || vx != 0 || vy != 0)) {
            animate();
        }
    }
}
