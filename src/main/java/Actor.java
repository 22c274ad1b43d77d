// A basketball player figure (also the referee and the preview/MVP figure), with the static match and drill state.
//
// Actor follows the ball's contract written at the top of Camera.java: the ball raises the catches (1), the
// jump-ball start (0), the celebration (26), the restart after a basket (17), the rebound scramble (18) and
// loose balls out of bounds (3), and credits points, shots, threes, dunks, blocks, rebounds, assists and
// intercepted passes.  Actor raises the pass (2, then 5), the shot (4, after setting Camera.shotBonus /
// shotValue), the inbound pass (14), the lane check (7), the free-throw restarts (10), the fouls (30 with
// GameScreen.refereeCall 0/4/5/6), the inbound after a period start (13) and, when the ball carrier steps out,
// 3.  It credits free throws (rows 5, 12, 13), steals and turnovers of the ball carrier (9, 10).
//
// Animations used on the player sheet (sprite 0): 0 stand, 1 run, 2 dribble, 3 dribble run, 4 catch, 5 pass,
// 6 jump shot, 7 dunk, 8 lay-up / alley-oop, 9 rebound jump, 10 MVP pose, 11 steal, 12 block, 13 jump ball,
// 14 stumble (lost the ball), 46 inbound, 147 call for the alley-oop, 155 defensive stance, 167..172
// emotions, 190/191 preview poses.
class Actor extends Entity {

    /**
     * Upper bound of `stamina` and the divisor of every stamina ratio. While it is 0 or less,
     * `refreshSpeed`, `shotBonus` and `drain` all skip stamina entirely.
     */
    static int maxStamina;
    static int[] staminaByTurns = {600, 900, 1200, 1800};
    static int[] skillByTeam = {80, 90, 100};
    static int[] allStarRoster = {3, 14, 25, 36, 47, 58, 69, 70, 81, 92};
    static int[] challengeRoster = {1, 12, 23, 34, 45, 56, 67, 78, 89, 90};
    /**
     * Points the 3-point contest must reach. It is indexed by `GameScreen.challengeIndex` and
     * compared with `GameScreen.teamStats[0]` when the result message closes, so the index must
     * stay within these 8 entries.
     */
    static int[] challengeTargets = {10, 12, 14, 16, 18, 20, 22, 25};
    /**
     * Dunk contest table. Entries 0 and 1 are the user's and the rival's totals. Entries 2..6 and
     * 7..11 are their per-round totals (`2 + side * 5 + round`). Entries 12..15 are the marks of
     * the last dunk. The rival's intro replaces the whole array, so each contest starts at zero.
     */
    static int[] scores = new int[16];
    /**
     * Shared counter with two uses: consecutive makes in the 3-point contest, and the run-up
     * build-up of the dunk contest (capped at 40 where it is read).
     */
    static int streak;
    static boolean aiEnabled;
    static boolean ballLocked;
    static boolean overlayHidden;
    /**
     * Dunk contest phase of the current turn: 0 at the start of a turn, 1 after the dunk is
     * picked, 2 airborne until the result is decided, 3 shot released, 4 landed.
     */
    static int phase;
    /**
     * Index into `GameScreen.rimHeights`, which gives the run-up depth of the dunk contest. The
     * user's is `difficultyLevel * 2`; the rival's is drawn at random in `startTurn`.
     */
    static int rimIndex;
    /**
     * Rating shown after a jump shot (0..4). The value -1 hides it, and `tick` resets it about 30
     * frames after `ratingTimer` was zeroed.
     */
    static int shotRating = -1;
    static int shotFrame;
    static boolean blockFlash;
    static boolean assistFlash;
    static int assistSlot = -1;
    static int lastPasser = -1;
    /**
     * Run-up power as a percentage: `streak` capped at 40 and scaled to 0..100.
     */
    static int powerMeter;
    static boolean extraPeriods;
    /**
     * Total of the last dunk's marks, capped at 99 for display.
     */
    static int summaryScore;
    static int passCount;
    static int possessionTicks;
    static int stealCount;
    static boolean zoneAlert;
    /**
     * Free-throw and foul phase shared by all players: 2 means the first of two free throws, 1 the
     * second, -1 a foul has just been called, 0 open play. `play` and `shoot` test 1 and 2 to
     * route into free-throw handling.
     */
    static int restartPhase;
    static int setPieceState;
    static int setPieceTaker = -1;
    static int setPieceTarget = -1;
    static int setPieceTimer;
    static int setPieceType;
    static int setPieceCount;
    static boolean setPieceReady;
    static boolean setPieceActive;
    static boolean inputFrozen;
    /**
     * Length of a drill. In the 3-point contest it is the number of balls, in the dunk contest the
     * number of rounds, and in the shooting game the number of frames (375).
     */
    static int drillLimit;
    /**
     * Progress within the current drill: balls taken, rounds played, or frames elapsed, depending
     * on the mode.
     */
    static int drillIndex;
    static int drillScore;
    /**
     * Made shots per rack in the 3-point contest, indexed by rack 0..4.
     */
    static byte[] drillResults = new byte[16];
    static boolean drillFinished;
    static boolean autoPlay;
    static int kickPhase;
    static int inputMask;
    static int[] homeNameIds = new int[15];
    static int[] awayNameIds = new int[15];
    static boolean controlActive;
    static int controlMode;
    static int stateFlags;
    static int selectedPlayer = -1;
    static int selectTimer;
    static boolean selectLocked;

    static {
        // players named by the unlock popups (GameRules.drawUnlockPopup: 11..20 and 31..40 -> entries 5..14)
        for (int i = 0; i < 15; i++) {
            // Entries 10..14 all repeat entry 9 of the roster, so all five name the same player.
            homeNameIds[i] = challengeRoster[i < 10 ? i : 9];
            awayNameIds[i] = allStarRoster[i < 10 ? i : 9];
        }
    }

    int rosterIndex;
    int rosterSlot;
    int position;
    boolean homeTeam;
    boolean facingRight;
    int skinOffset;
    int headIndex;
    /**
     * Role of this player in the match, set outside this class.
     */
    int role;
    int stamina;
    int morale = 100;
    int energy = 100;
    boolean canShoot;
    /**
     * Low 16 bits non-zero marks the attacking side (see `offence`). The value 2 or 131072 marks
     * the user-controlled player (see `isUser`), and 262144 is given to a defender whose control
     * was handed off.
     */
    int roleFlags;
    /**
     * Zone the player stands in. `claimZone` only reacts while it is within 0..32 and different
     * from `lastZone`.
     */
    int zone;
    /**
     * Formation spot held in `GameScreen.slotMap` / `courtSpots`, or -1. `takeFreeSpot` assigns
     * 0..15 or 16..31 depending on the attacked half.
     */
    int assignedSlot = -1;
    int passTarget = -1;
    int guardTarget = -1;
    int screenTarget = -1;
    int helpTarget = -1;
    int followTarget = -1;
    int markTarget = -1;
    /**
     * Destination of the walking modes, in 24.8 court units like x and y.
     */
    int targetX;
    int targetY;
    boolean targetReached;
    boolean autoMove;
    boolean moving;
    boolean idle;
    /**
     * Speed in 24.8 units a frame. It is recomputed from ratings, team boost and stamina every 8
     * frames by `refreshSpeed`.
     */
    int moveSpeed;
    /**
     * Behaviour mode dispatched in `update`. -1 means off the court; 35/36 line-up and tip-off; 10
     * inbound; 11/15 receive; 12 rebound; 4/25 shot; 28, 32, 33 scripted; anything else is live
     * play.
     */
    int currentAction;
    int stateId;
    boolean controlled;
    /**
     * Frames an AI ball carrier stands and dribbles before it acts again.
     */
    int aiDelay;
    /**
     * Frames an AI player stands still before live play resumes for it. It is ignored for the
     * user.
     */
    int reactionDelay = -1;
    int targetIndex = -1;
    int pendingAction = -1;
    long actionTime;
    /**
     * Frames since the current catch. Reset by `caught` and by the catch animation, counted up in
     * `update` while holding.
     */
    int holdTime;
    int moveType;
    int direction;
    int emotion;


    // court geometry (24.8 fixed point)
    private static final int CENTRE_X = 59392;
    private static final int CENTRE_Y = 40832;
    private static final int HOOP_Y = 38912;
    private static final int COURT_LEFT = 6400;
    private static final int COURT_RIGHT = 112384;
    private static final int COURT_TOP = 24832;
    private static final int COURT_BOTTOM = 56832;
    private static final int GRAVITY = 230;

    // key masks (GameScreen.keyToMask): arrows or 2/8/4/6, fire or 5, shoot 0, switch *
    private static final int K_UP = 1 | 1024;
    private static final int K_DOWN = 2 | 65536;
    private static final int K_LEFT = 4 | 4096;
    private static final int K_RIGHT = 8 | 16384;
    private static final int K_FIRE = 16 | 8192;
    private static final int K_SHOOT = 256;
    private static final int K_SWITCH = 262144;

    private static final int A_STAND = 0;
    private static final int A_RUN = 1;
    private static final int A_DRIBBLE = 2;
    private static final int A_DRIBBLE_RUN = 3;
    private static final int A_CATCH = 4;
    private static final int A_PASS = 5;
    private static final int A_SHOOT = 6;
    private static final int A_DUNK = 7;
    private static final int A_LAYUP = 8;
    private static final int A_JUMP = 9;
    private static final int A_STEAL = 11;
    private static final int A_BLOCK = 12;
    private static final int A_TIP = 13;
    private static final int A_STUMBLE = 14;
    private static final int A_INBOUND = 46;
    private static final int A_CALL = 147;
    private static final int A_DEFEND = 155;

    // shot bookkeeping shared by all players
    static int shooterSlot = -1;
    /**
     * Kind of the shot in the air: 0 jump shot, 1 dunk or lay-up, 2 free throw, 3 contest three.
     */
    private static int shotKind;
    /**
     * True from release until the ball reports `Camera.shotResult`. Free throws, the contests and
     * the shooting game wait on it.
     */
    private static boolean shotWatch;
    /**
     * Copy of `restartPhase` taken when a free throw leaves the hand, so `shotResolved` knows
     * whether a second throw follows.
     */
    private static int ftPhase;
    /**
     * Frame number of the last `tick`. Only the first player updated in a frame runs the shared
     * work.
     */
    private static long tickFrame = -1;
    private static int looseTicks;
    private static int laneTicks;
    /**
     * Frames since the jump ball was thrown up, or -1 when no jump ball is pending.
     */
    private static int tipTimer = -1;
    /**
     * Slot of the centre who wins the jump ball: 0 for home, 5 for away.
     */
    private static int tipWinner;
    private static int effectTimer;
    private static int ratingTimer;
    /**
     * Ball of the session last seen by `tick`. A different object means a new match, contest or
     * tutorial has begun.
     */
    private static Camera matchBall;

    // ratings from the player record
    private int rMid;
    private int r3pt;
    private int rSpeed;
    private int rDunk;
    private int rReb;
    private int rHandle;
    private int rBlock;
    private int rSteal;
    private int height;
    /**
     * Frames since the last `setMode`; the scripted and timed steps count from it.
     */
    private int modeTicks;
    /**
     * General countdown, decremented once a frame. `play` freezes the player while it runs during
     * the pass, catch, steal and stumble animations.
     */
    private int actTimer;
    /**
     * Last hint given by `setPose(int)`. The AI uses hint 4 together with `actTimer` to leave the
     * lane.
     */
    private int intent;
    private int lastZone = -1;
    /**
     * Whether the ball was held last frame; the rising edge triggers `caught`.
     */
    private boolean hadBall;
    private boolean reached;
    /**
     * Value of `modeTicks` at which the shot leaves the hand. The value 99 marks a user jump shot
     * still waiting on the meter.
     */
    private int releaseAt;
    /**
     * Dunk and forced-result bits for the next shot. `shotTarget` hands them to the ball once and
     * clears them.
     */
    private int shotBits;
    /**
     * Shooter this defender has already reacted to, so each shot gets one block-or-foul roll.
     */
    private int jumpedFor = -1;

    Actor(int spriteIndex, int anim) {
        super(spriteIndex, anim);
        // Every rating starts at 60 until `loadStats` fills it. A moveSpeed of 1280 is 5 px a
        // frame.
        rMid = r3pt = rSpeed = rDunk = rReb = rHandle = rBlock = rSteal = 60;
        moveSpeed = 1280;
    }

    // 14-byte record: 0 position, 1 head, 2 skin, 3 number, 4 height - 100, 5 mid-range, 6 3-point, 7 speed,
    // 8 dunk, 9 rebounds, 10 ball handling, 11 blocks, 12 steals.  The body palette is kit + skinOffset and the
    // sheet holds 2 kits, so the skin offset is 0 or 2 (row 2/3 = the same kits, darker head rows).
    void loadStats(byte[] record) {
        // A missing or short record leaves the current ratings and looks unchanged.
        if (record == null || record.length < 13) {
            return;
        }
        headIndex = record[1];
        // Only the low bit of the skin byte counts, giving the offset 0 or 2 used by the palette.
        skinOffset = (record[2] & 1) << 1;
        // Height is read unsigned; the rating bytes below are read as signed Java bytes.
        height = record[4] & 0xff;
        rMid = record[5];
        r3pt = record[6];
        rSpeed = record[7];
        rDunk = record[8];
        rReb = record[9];
        rHandle = record[10];
        rBlock = record[11];
        rSteal = record[12];
        // Speed depends on `rSpeed`, so it is recomputed after the ratings change.
        refreshSpeed();
    }

    // Substitution: this court player now plays roster entry rosterIdx (GameScreen.rosterPlayers index).
    void assign(int rosterIdx) {
        Actor from = GameScreen.rosterPlayers[rosterIdx];
        rosterIndex = from.rosterIndex;
        rosterSlot = from.rosterSlot;
        stamina = from.stamina;
        // The code table is laid out ten players a team. For example, `rosterIdx` 23 loads team 2,
        // entry 3.
        loadStats(GameScreen.rosterCodes[rosterIdx / 10][rosterIdx % 10]);
        // The palette must be computed after `loadStats`, because `loadStats` sets `skinOffset`.
        palette = (homeTeam ? 0 : 1) + skinOffset;
        // Overwrites the head index loaded from the record with the roster player's own.
        headIndex = from.headIndex;
    }

    void clearSlot() {
        assignedSlot = -1;
    }

    // Pass-target rating of this player: open space, nearness (rank 4 = nearest) and a good spot to score from.
    int scoreAgainst(int rank) {
        // A player off the court scores 0, below every player still on it for ordinary ratings.
        if (currentAction == -1) {
            return 0;
        }
        int open = openSpace();
        if (open > 60) {
            open = 60;
        }
        int d = hoopDistance();
        // The open space is capped at 60 px, so crowding matters more than distance. For example,
        // open 60, rank 4, 40 px from the hoop and both shooting ratings at 60 give 1 + 120 + 32 +
        // 20 + 12 = 185.
        return 1 + open * 2 + rank * 8 + (d < 120 ? 30 - d / 4 : 0) + (rMid + r3pt) / 10;
    }

    /**
     * Makes `aiOffBall` walk to `targetX`/`targetY` on its next frames.
     */
    void startMove() {
        autoMove = true;
        moving = true;
        reached = false;
        targetReached = false;
    }

    /**
     * Makes the current position the target and marks it reached, so the walking modes stand still
     * instead of heading elsewhere.
     */
    void snapToTarget() {
        targetX = x;
        targetY = y;
        vx = 0;
        vy = 0;
        z = 0;
        moving = false;
        reached = true;
    }

    // Tutorial: back to the tip-off spot of this slot.
    void resetPosition() {
        // `tipOffPositions` holds x,y pairs indexed by slot.
        x = GameScreen.tipOffPositions[slotId << 1];
        y = GameScreen.tipOffPositions[(slotId << 1) + 1];
        setMode(0);
        snapToTarget();
        pose(A_STAND);
    }

    void refreshSpeed() {
        // For example, rSpeed 60 gives 1188. A team boost makes it 1485. At half stamina the
        // factor is 72 + 14 = 86%, giving 1277. At zero stamina the factor is 72%.
        int s = 768 + rSpeed * 7;
        if (GameScreen.teamReady != null && GameScreen.teamReady[homeTeam ? 0 : 1]) {
            s = s * 5 / 4;
        }
        if (maxStamina > 0) {
            s = s * (72 + 28 * stamina / maxStamina) / 100;
        }
        moveSpeed = s;
    }

    void setMode(int mode) {
        // `timer`, `modeTicks` and `actTimer` restart, because every mode times its steps from its
        // own start.
        currentAction = mode;
        timer = 0;
        modeTicks = 0;
        actTimer = 0;
        // Mode -1 takes the player out of play, so movement stops at once.
        if (mode == -1) {
            vx = 0;
            vy = 0;
            moving = false;
        }
    }

    // Behaviour hints from the dispatcher: 1 landed after a dunk, 2/3 lost the ball, 4 leave the lane.
    void setPose(int intent) {
        this.intent = intent;
        if (intent == 1) {
            // The landing hint only ends a dunk in progress (mode 25). Attackers go back to mode
            // 7, everyone else to 0.
            if (currentAction == 25) {
                setMode(offence() ? 7 : 0);
            }
        } else if (intent == 2 || intent == 3) {
            pose(intent == 3 ? A_STUMBLE : A_STAND);
            // A stumble freezes the player for 10 frames, a plain ball loss for 4 (see the
            // `actTimer` test in `play`).
            actTimer = intent == 3 ? 10 : 4;
        } else if (intent == 4) {
            // Gives the AI 24 frames of walking away from the hoop (see `aiOffBall` and
            // `aiDefence`).
            actTimer = 24;
        }
    }

    // 4 = caught the ball.
    void setAnimation(int code) {
        if (code == 4) {
            // The catch pose with `actTimer` 3 holds the player still for three frames in `play`.
            pose(A_CATCH);
            holdTime = 0;
            actTimer = 3;
        }
    }

    void setPose(int anim, int dir) {
        // Unlike `pose`, this always restarts the animation, even for the same id, and sets the
        // facing directly.
        animId = anim;
        frameId = 0;
        animStep = 0;
        flip = dir;
    }

    void releaseBall() {
        controlled = false;
        holdTime = 0;
        // Only the inbounder and a player standing out of bounds are sent back onto the court; any
        // other player just loses control.
        if (currentAction == 10 || outOfBounds()) {
            if (currentAction == 10) {
                setMode(0);
            }
            // The re-entry spot is 20 px ahead and 16 px towards the middle of the court's depth.
            // A spot outside the depth falls back to the centre line, and one within 16 px of an
            // end line is put 32 px inside it.
            targetX = x + (facingRight ? 20 : -20) * 256;
            targetY = y < CENTRE_Y ? y + 16 * 256 : y - 16 * 256;
            if (targetY < COURT_TOP || targetY > COURT_BOTTOM) {
                targetY = CENTRE_Y;
            }
            if (targetX < COURT_LEFT + 4096) {
                targetX = COURT_LEFT + 8192;
            } else if (targetX > COURT_RIGHT - 4096) {
                targetX = COURT_RIGHT - 8192;
            }
            startMove();
        }
    }

    // Hoop index for Camera.shootAt (0 left, 1 right) plus the dunk / forced-result bits of the shot.
    int shotTarget() {
        // Bit 0 is the hoop faced. `shotBits` is cleared so the dunk or forced-result bits apply
        // to this one shot only.
        int target = (facingRight ? 1 : 0) | shotBits;
        shotBits = 0;
        return target;
    }

    // Tutorial: the forced alley-oop pass to the called player.
    void kick() {
        // Prefers the player the user called, else the `GameRules` pass search. The pass is always
        // a lob.
        int to = selectedPlayer >= 0 ? selectedPlayer : GameRules.findPassTarget(slotId, true);
        if (to >= 0 && to != slotId && controlled) {
            GameScreen.camera.active = true;
            GameScreen.playerSprites[to].active = true;
            passTo(to, true);
        }
    }

    // ---- helpers ----

    private static Actor player(int slot) {
        Actor[] all = GameScreen.playerSprites;
        // Slots outside 0..9, or no player table, give null.
        return all == null || slot < 0 || slot > 9 ? null : all[slot];
    }

    static int holderSlot() {
        Camera b = GameScreen.camera;
        // Bit 1 of the ball flags marks a held ball; -1 whenever it is loose, in flight or held by
        // no court slot.
        return b != null && (b.flags & 1) != 0 && b.holder >= 0 && b.holder <= 9 ? b.holder : -1;
    }

    private boolean offence() {
        return (roleFlags & 0xffff) != 0;
    }

    private boolean isUser() {
        // In the tutorial with `autoPlay` on, even the user's player is driven by the AI.
        return (roleFlags == 2 || roleFlags == 131072) && homeTeam && !(autoPlay && GameScreen.gameMode == 32);
    }

    private boolean hasBall() {
        return holderSlot() == slotId;
    }

    private int hoopX() {
        // Hoop x positions: 111104 is 434 px and 7936 is 31 px in 24.8 units.
        return facingRight ? 111104 : 7936;
    }

    private int ownHoopX() {
        return facingRight ? 7936 : 111104;
    }

    private int hoopDistance() {
        return courtDistance(x, y, hoopX(), HOOP_Y);
    }

    private boolean inFrontcourt() {
        return facingRight ? x > CENTRE_X : x < CENTRE_X;
    }

    // Distance (px, depth counted twice) to the nearest opponent on the court.
    private int openSpace() {
        // 999 stands for no active opponent.
        int best = 999;
        for (int i = 0; i < 10; i++) {
            Actor o = player(i);
            if (o != null && o.homeTeam != homeTeam && o.currentAction != -1) {
                int d = courtDistance(x, y, o.x, o.y);
                if (d < best) {
                    best = d;
                }
            }
        }
        return best;
    }

    private int nearestOpponent() {
        int best = -1;
        int bestD = 999999;
        for (int i = 0; i < 10; i++) {
            Actor o = player(i);
            if (o != null && o.homeTeam != homeTeam && o.currentAction != -1) {
                int d = courtDistance2(x, y, o.x, o.y);
                if (d < bestD) {
                    bestD = d;
                    best = i;
                }
            }
        }
        return best;
    }

    private static boolean chance(int percent) {
        // Passes with a likelihood of about `percent` in 100, depending on the range `randomRange`
        // draws from.
        return randomRange(0, 100) < percent;
    }

    private void pose(int anim) {
        // Setting the same animation again does not restart it, so callers may call it every
        // frame.
        if (animId != anim) {
            animId = anim;
            frameId = 0;
            animStep = 0;
        }
    }

    private void faceTo(int tx) {
        // A 2 px dead zone (512 units) keeps the player from turning back and forth at a target
        // straight above or below.
        if (tx > x + 512) {
            flip = 0;
        } else if (tx < x - 512) {
            flip = 1;
        }
    }

    // One step towards (tx, ty) at `speed` (24.8 px a frame; depth moves at 2/3 of it); true on arrival.
    private boolean walk(int tx, int ty, int speed) {
        int dx = tx - x;
        int dy = ty - y;
        int ax = dx < 0 ? -dx : dx;
        // Depth is scaled by 3/2 and the length is approximated as the longer side plus half the
        // shorter. A pure depth move therefore runs at 2/3 of `speed`.
        int ay = (dy < 0 ? -dy : dy) * 3 / 2;
        int len = ax > ay ? ax + (ay >> 1) : ay + (ax >> 1);
        // Arrives exactly on the target when within one step, so the walker never overshoots or
        // jitters.
        if (len <= speed) {
            x = tx;
            y = ty;
            vx = 0;
            vy = 0;
            moving = false;
            return true;
        }
        // For example, dx 1024, dy 512 at speed 1280: ay is 768 and len 1408, so vx = 930 and vy =
        // 465. The long multiply avoids overflow.
        vx = (int) ((long) dx * speed / len);
        vy = (int) ((long) dy * speed / len);
        x += vx;
        y += vy;
        moving = true;
        // Facing only changes on a clear horizontal component, so near-vertical moves keep the old
        // facing.
        if (vx > 64) {
            flip = 0;
        } else if (vx < -64) {
            flip = 1;
        }
        return false;
    }

    private void stand() {
        vx = 0;
        vy = 0;
        moving = false;
    }

    private void keepOnCourt() {
        if (x < COURT_LEFT) {
            x = COURT_LEFT;
        } else if (x > COURT_RIGHT) {
            x = COURT_RIGHT;
        }
        if (y < COURT_TOP) {
            y = COURT_TOP;
        } else if (y > COURT_BOTTOM) {
            y = COURT_BOTTOM;
        }
    }

    private boolean outOfBounds() {
        // The out-of-bounds box lies 1–2 px outside the `keepOnCourt` clamp, so a clamped player
        // never counts as out.
        return x < 6144 || x > 112640 || y < 24576 || y > 57344;
    }

    private void jump(int power) {
        // Only a grounded player can jump. Setting z to 1 lets `runPhysics` take over from the
        // next frame.
        if (z == 0) {
            vz = power;
            z = 1;
        }
    }

    private void runPhysics() {
        if (z > 0 || vz > 0) {
            // Gravity is applied before moving. At 8 px a frame (2048), the rise lasts about nine
            // frames before z returns to 0 and the landing zeroes vz.
            vz -= GRAVITY;
            z += vz;
            if (z <= 0) {
                z = 0;
                vz = 0;
            }
        }
    }

    private static void credit(int slot, int row, int delta) {
        // Stat rows are only credited while both stat tables exist and the slot is a court slot.
        if (slot >= 0 && slot <= 9 && GameScreen.teamStats != null && GameScreen.playerStats != null) {
            GameScreen.addScoreDelta(slot, row, delta);
        }
    }

    private static void gauge(boolean home, int delta) {
        if (GameScreen.teamGauge != null && GameScreen.teamReady != null) {
            GameScreen.addTeamGauge(home, delta);
        }
    }

    private int keyDirX() {
        // Left wins over right, and up over down, when both keys are held.
        return GameScreen.isKeyDown(K_LEFT) ? -1 : GameScreen.isKeyDown(K_RIGHT) ? 1 : 0;
    }

    private int keyDirY() {
        return GameScreen.isKeyDown(K_UP) ? -1 : GameScreen.isKeyDown(K_DOWN) ? 1 : 0;
    }

    // Moves by the arrow keys; true if a key is held.
    private boolean keyMove(int speed) {
        int dx = keyDirX();
        int dy = keyDirY();
        if (dx == 0 && dy == 0) {
            stand();
            return false;
        }
        if (dx != 0 && dy != 0) {
            // Diagonal moves run at 3/4 speed. Depth moves at 2/3 of that: 1280 diagonally gives
            // 960 across and 640 in depth.
            speed = speed * 3 / 4;
        }
        vx = dx * speed;
        vy = dy * speed * 2 / 3;
        x += vx;
        y += vy;
        moving = true;
        if (dx != 0) {
            flip = dx > 0 ? 0 : 1;
        }
        return true;
    }

    // The team-mate lying best in the direction (dx, dy), else the pass-target search of GameRules.
    private int teammateToward(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            // With no direction held, the direction the player faces is used.
            dx = flip == 0 ? 1 : -1;
        }
        int best = -1;
        int bestScore = -999999;
        int first = homeTeam ? 0 : 5;
        for (int i = first; i < first + 5; i++) {
            Actor t = player(i);
            if (t == null || i == slotId || t.currentAction == -1) {
                continue;
            }
            // Offsets are in px across and half-px in depth (depth counts double). `along` is how
            // far the mate lies in the asked direction.
            int ox = (t.x - x) >> 8;
            int oy = (t.y - y) >> 7;
            int along = ox * dx + oy * dy;
            int d = courtDistance(x, y, t.x, t.y);
            int score = along * 2 - d;
            // Mates behind the asked direction lose 400 but stay eligible, so someone is picked
            // whenever a team-mate is on court.
            if (along <= 0) {
                score -= 400;
            }
            if (score > bestScore) {
                bestScore = score;
                best = i;
            }
        }
        if (best == -1) {
            best = GameRules.findPassTarget(slotId, true);
        }
        // Team slots are 0..4 for home and 5..9 for away. A result equal to this player means
        // there is no target.
        return best == slotId ? -1 : best;
    }

    private int bestPassTarget() {
        int t = GameRules.findPassTarget(slotId, true);
        // The `GameRules` result is dropped when it is this player, out of range or an opponent.
        // The fallback is the mate furthest ahead in the facing direction.
        if (t < 0 || t == slotId || t > 9 || player(t).homeTeam != homeTeam) {
            t = teammateToward(facingRight ? 1 : -1, 0);
        }
        return t;
    }

    private void passTo(int target, boolean lob) {
        // Only the ball carrier can pass, and never to itself.
        if (target < 0 || target == slotId || !controlled) {
            return;
        }
        passTarget = target;
        // A lob sets `moveType` to 134; a plain pass sets 0.
        moveType = lob ? 134 : 0;
        lastPasser = slotId;
        passCount++;
        // The pass event comes before the hand-off event, the order the event dispatcher expects.
        setAction(2, 1);
        setAction(5, 2);
        pose(A_PASS);
        faceTo(player(target).x);
        // Six frames of pass animation during which `play` keeps the passer standing.
        actTimer = 6;
        gauge(homeTeam, 2);
    }

    // Takes the ball from the carrier: it flies into this player's hands and the ball raises the catch.
    private void steal(Actor victim) {
        Camera b = GameScreen.camera;
        // The ball flies to this player, and the catch it raises then runs `caught` for the new
        // holder.
        b.throwTo(slotId, 0);
        // Row 9 is the stealer's steals; row 10 is the victim's turnovers.
        credit(slotId, 9, 1);
        credit(victim.slotId, 10, 1);
        stealCount++;
        victim.pose(A_STUMBLE);
        victim.actTimer = 10;
        gauge(homeTeam, 8);
        if (homeTeam) {
            assistFlash = true;
            assistSlot = -1;
        }
    }

    // Calls a foul of this player (kind = GameScreen.refereeCall code: 0 personal, 4 charging, 5 blocking,
    // 6 reaching in) against `victim`; the dispatcher shows it and gives free throws or the ball.
    private boolean foul(int kind, int victim) {
        // No foul is called while another call is pending, outside match modes (`gameMode` above
        // 4), with the clock stopped, or when that rule is switched off.
        if (GameScreen.refereeCall != -1 || GameScreen.gameMode > 4 || !GameScreen.gameClockRunning
                || GameScreen.disabledRules == null || GameScreen.disabledRules[kind] == 1) {
            return false;
        }
        GameScreen.refereeCall = kind;
        // The fouled player becomes the restart slot. `restartPhase` -1 holds play until the
        // dispatcher sets up the restart.
        GameScreen.restartSlot = victim;
        restartPhase = -1;
        setAction(30, 1);
        return true;
    }

    // Shot quality bonus (added by the ball to its distance-based chance).
    private int shotBonus(boolean dunk) {
        int d = hoopDistance();
        // Dunks use the dunk rating, shots beyond 118 px the 3-point rating, and the rest the
        // mid-range rating.
        int rating = dunk ? rDunk : d > 118 ? r3pt : rMid;
        int bonus = (rating - 70) / 2;
        int open = openSpace();
        if (open < 18) {
            bonus -= 14;
        } else if (open < 34) {
            bonus -= 6;
        }
        if (maxStamina > 0) {
            // For example, mid-range 80 with the nearest defender at 20 px and half stamina gives
            // 5 - 6 - 6 = -7.
            bonus -= (maxStamina - stamina) * 12 / maxStamina;
        }
        return bonus;
    }

    private void startShot() {
        int d = hoopDistance();
        shotBits = 0;
        // Close in (under 34 px), a decent dunker goes for the rim if moving or AI-driven.
        // Otherwise it is a jump shot: AI releases on frame 6, and the user's shot waits on the
        // meter (99).
        if (d < 34 && (moving || !isUser()) && rDunk > 45) {
            setMode(25);
            releaseAt = 7;
        } else {
            setMode(4);
            releaseAt = isUser() ? 99 : 6;
            if (isUser() && (GameScreen.gameMode <= 4 || GameScreen.gameMode == 32)) {
                GameRules.setShotPhase(3);
            }
        }
        // The shooter stops where the shot began; mode 25 then walks in by itself.
        stand();
    }

    // Releases the shot: the dispatcher hands it to the ball (event 4).
    private void releaseShot(int bonus, int kind) {
        // A player who no longer holds the ball cannot release a shot.
        if (!controlled) {
            return;
        }
        Camera.shotBonus = bonus;
        // Free throws always count 1. The other kinds keep the `shotValue` set elsewhere (the
        // contests set it before calling).
        if (kind == 2) {
            Camera.shotValue = 1;
        }
        // `shooterSlot` and `shotKind` let `tick` credit the result once `Camera.shotResult`
        // arrives, even after the shooter has changed mode.
        shooterSlot = slotId;
        shotKind = kind;
        shotWatch = true;
        if (kind == 2) {
            ftPhase = restartPhase;
            // Row 12 counts free-throw attempts; the makes go to rows 5 and 13 in `shotResolved`.
            credit(slotId, 12, 1);
        }
        setAction(4, 1);
        GameScreen.camera.active = true;
        gauge(homeTeam, 2);
    }

    private void setState(int id) {
        // `timer` restarts because each contest step is timed from its own start.
        stateId = id;
        timer = 0;
    }

    // ---- per frame ----

    void update() {
        if (GameScreen.playerSprites == null || slotId < 0 || slotId > 9 || GameScreen.camera == null) {
            return;
        }
        // The shared per-frame work runs before any player acts, and also during replays.
        tick();
        if (GameScreen.replayMode) {
            // A replay frame is read back from a ring of 130 frames × 10 players × 5 values, and
            // nothing else runs.
            restoreState(GameScreen.playerReplayStates, ((GameScreen.replayPos % 130) * 10 + slotId) * 5);
            return;
        }
        // The cap keeps `timer` from overflowing during a long stay in one state.
        if (timer < 30000) {
            timer++;
        }
        modeTicks++;
        if (actTimer > 0) {
            actTimer--;
        }
        runPhysics();
        boolean holding = hasBall();
        // `controlled` follows the ball every frame. The step from not holding to holding marks a
        // new catch.
        controlled = holding;
        if (holding) {
            if (!hadBall) {
                caught();
            }
            holdTime++;
        }
        hadBall = holding;
        // No shot is allowed while inbounding, while dunking, during free-throw set-up or while
        // input is frozen.
        canShoot = holding && currentAction != 10 && currentAction != 25
                && restartPhase != 1 && restartPhase != 2 && !inputFrozen;
        if ((timer & 7) == 0) {
            refreshSpeed();
        }
        switch (currentAction) {
            case -1:
                stand();
                z = 0;
                pose(emotion > 0 ? emotion : A_STAND);
                break;
            case 35:
                lineUp();
                break;
            case 36:
                tipOffWalk();
                break;
            case 19:
                waypoint();
                break;
            case 10:
                inbound();
                break;
            case 11:
            case 15:
                receive();
                break;
            case 12:
                rebound();
                break;
            case 4:
            case 25:
                shoot();
                break;
            case 28:
                tutorialStart();
                break;
            case 32:
                threePointContest();
                break;
            case 33:
                dunkContest();
                break;
            default:
                play();
                break;
        }
        // Stamina only changes in live and shooting modes, not on the bench, in the line-up or
        // tip-off walk, or in the scripted modes (28 and above).
        if (currentAction != -1 && currentAction != 35 && currentAction != 36 && currentAction < 28) {
            drain();
        }
        if (GameScreen.trailActive) {
            // During play the state is written into the same 130-frame ring that the replay reads.
            recordState(GameScreen.playerReplayStates, ((GameScreen.trailTail % 130) * 10 + slotId) * 5);
        }
    }

    // A new catch: assist and gauge bookkeeping, zone claim, alley-oop finish.
    private void caught() {
        holdTime = 0;
        // Records who touched the ball last.
        Camera.lastTouch = slotId;
        // A catch from a team-mate's pass fills the team gauge by 1. Any other catch (steal,
        // rebound) forgets the passer, so it cannot count towards an assist.
        if (lastPasser >= 0 && lastPasser != slotId && player(lastPasser).homeTeam == homeTeam) {
            gauge(homeTeam, 1);
        } else {
            lastPasser = -1;
        }
        if (currentAction == 11 || currentAction == 15 || currentAction == 12) {
            // A catch ends the receive and rebound modes. Home and tutorial players go to mode 0,
            // away players to 7.
            setMode(homeTeam || GameScreen.gameMode == 32 ? 0 : 7);
        }
        if (stateId == 50) {
            stateId = 0;
        }
        if (offence() && GameScreen.gameMode <= 4) {
            // Clearing `lastZone` makes `claimZone` claim the holder's current zone again.
            lastZone = -1;
        }
    }

    private void drain() {
        if (GameScreen.gameMode > 4 || maxStamina <= 0) {
            return;
        }
        // A running player loses a point every 4 frames, or every 2 with the team boost. A
        // standing one gains a point every 16 frames up to the maximum.
        int every = moving ? (GameScreen.teamReady != null && GameScreen.teamReady[homeTeam ? 0 : 1] ? 2 : 4) : 0;
        if (every > 0) {
            if (timer % every == 0 && stamina > 0) {
                stamina--;
            }
        } else if (timer % 16 == 0 && stamina < maxStamina) {
            stamina++;
        }
    }

    // Work done once a frame for the whole match (run from the first player updated in the frame).
    private static void tick() {
        if (tickFrame == GameScreen.frameCounter) {
            return;
        }
        tickFrame = GameScreen.frameCounter;
        Actor[] all = GameScreen.playerSprites;
        for (int i = 0; i < 10; i++) {
            // The first user-flagged player found becomes the ball-holder slot shown by the
            // screen.
            if (all[i] != null && (all[i].roleFlags == 2 || all[i].roleFlags == 131072)) {
                GameScreen.ballHolderSlot = i;
                break;
            }
        }
        // A screen effect lasts nine frames of this counter.
        if (GameScreen.screenEffect > 0 && ++effectTimer > 8) {
            GameScreen.screenEffect = 0;
            effectTimer = 0;
        }
        // The shot rating stays up about 30 frames after `ratingTimer` was zeroed.
        if (shotRating >= 0 && ++ratingTimer > 30) {
            shotRating = -1;
        }
        // Replays only keep the timers above running; no match logic runs.
        if (GameScreen.replayMode) {
            return;
        }
        if (GameScreen.camera != matchBall) {
            // a new match, contest or tutorial: no banner or unlock popup is due yet (all three start at 0)
            matchBall = GameScreen.camera;
            GameScreen.clipMode = -1;
            GameScreen.callBannerId = -1;
            GameScreen.unlockPopupId = -1;
            GameScreen.gameClockRunning = false;
            GameScreen.shotClockRunning = false;
            restartPhase = 0;
            autoPlay = false;
            selectedPlayer = -1;
            shotWatch = false;
            tipTimer = -1;
        }
        // A call banner other than 9 is dropped unless a focus slot keeps it on screen.
        if (GameScreen.callBannerId >= 0 && GameScreen.callBannerId != 9 && GameScreen.focusSlot < 0) {
            GameScreen.callBannerId = -1;
        }
        // A result arriving from the ball resolves the watched shot exactly once.
        if (shotWatch && Camera.shotResult != -1) {
            shotWatch = false;
            shotResolved(Camera.shotResult == 1);
        }
        if (GameScreen.gameMode <= 4) {
            matchTick(all);
        }
        if (GameScreen.gameMode == 32) {
            GameScreen.camera.active = true;
            // Tutorial pacing value cycling 0..19 with the frame counter.
            kickPhase = (int) (GameScreen.frameCounter % 20);
            int h = holderSlot();
            if (GameScreen.tutorialStep == 9 && h > 4 && !GameScreen.tutorialStepDone) {
                // fast break: the ball comes to player 0
                autoPlay = false;
                GameScreen.camera.throwTo(0, 0);
            }
        }
    }

    private static void shotResolved(boolean made) {
        // Nothing happens if the shooter slot is no longer valid.
        Actor s = player(shooterSlot);
        if (s == null) {
            return;
        }
        if (made) {
            gauge(s.homeTeam, 8);
        }
        if (shotKind == 2) {
            if (made) {
                credit(shooterSlot, 5, 1);
                credit(shooterSlot, 13, 1);
            }
            // `ftPhase` 2 was the first of two throws. A make cancels the ball's queued restart
            // after a basket. Event 10 then sets up the second throw, with argument 45 after a
            // make and 10 after a miss.
            if (ftPhase == 2) {
                if (made) {
                    cancelEvent(17);
                }
                s.setAction(10, made ? 45 : 10);
            } else {
                // After the last free throw play is open again. After a miss every other player
                // returns to live play to fight for the rebound.
                restartPhase = 0;
                if (!made) {
                    GameScreen.cameraFollowsPlay = true;
                    for (int i = 0; i < 10; i++) {
                        if (i != shooterSlot) {
                            player(i).setMode(0);
                        }
                    }
                }
            }
        } else if (made && GameScreen.gameMode == 32 && s.homeTeam) {
            // tutorial: the other side takes the ball out
            s.setAction(6, 45);
        }
        shotKind = 0;
    }

    // Drops a queued event (the ball's restart after a made first free throw).
    private static void cancelEvent(int event) {
        byte[] queue = GameScreen.eventQueue;
        // The queue holds 3-byte entries: byte 1 is the event id, and zeroing byte 2 cancels the
        // entry. Every queued copy of the event is cancelled.
        for (int i = 0; queue != null && i < queue.length / 3; i++) {
            if (queue[i * 3 + 1] == event && queue[i * 3 + 2] > 0) {
                queue[i * 3 + 2] = 0;
            }
        }
    }

    private static void matchTick(Actor[] all) {
        Camera b = GameScreen.camera;
        // Player 0's mode tells which group phase the whole team is in.
        int mode = all[0].currentAction;
        if (mode == 35) {
            lineUpGroup(all);
        } else if (mode == 36) {
            tipOffGroup(all);
        }
        if (tipTimer >= 0) {
            tipTimer++;
            // The jump-ball timer ends once play leaves the tip-off state or after 400 frames.
            if (all[0].stateId != 304 || tipTimer > 400) {
                tipTimer = -1;
            }
        }
        // a loose ball nobody goes for
        if (b.isLoose() && (b.flags & 0x4000) == 0 && GameScreen.gameClockMillis > 0L) {
            looseTicks++;
            // Every 12 frames with a loose ball and no one in rebound mode, the last holder (or
            // slot 0 if none) raises the rebound scramble (18).
            if (looseTicks % 12 == 0) {
                boolean chased = false;
                for (int i = 0; i < 10; i++) {
                    chased |= all[i].currentAction == 12;
                }
                if (!chased) {
                    all[b.lastHolder >= 0 && b.lastHolder <= 9 ? b.lastHolder : 0].setAction(18, 1);
                }
            }
        } else {
            looseTicks = 0;
        }
        // defensive three seconds
        int h = holderSlot();
        if (h >= 0 && GameScreen.gameClockRunning && all[h].inFrontcourt() && all[h].offence()) {
            // The holder in the frontcourt on offence for 38 frames raises the lane check (7), and
            // counting starts again.
            if (++laneTicks >= 38) {
                laneTicks = 0;
                all[h].setAction(7, 1);
            }
        } else {
            laneTicks = 0;
        }
        // The receiver marker only stays while the user attacks with the ball.
        if (h < 0 || !all[h].isUser() || !all[h].offence()) {
            GameScreen.receiverSlot = -1;
        }
    }

    // ---- line-up, tip-off, restarts ----

    private void lineUp() {
        // Walks at 2/3 speed, then turns towards the centre line.
        if (walk(targetX, targetY, moveSpeed * 2 / 3)) {
            stand();
            reached = true;
            faceTo(CENTRE_X);
            pose(A_STAND);
        } else {
            pose(A_RUN);
        }
    }

    private static void lineUpGroup(Actor[] all) {
        int arrived = 0;
        for (int i = 0; i < 10; i++) {
            if (all[i].currentAction == 35 && all[i].reached) {
                arrived++;
            }
        }
        // The intro starts once all ten stand in line or after 220 frames. State 305 and the
        // counter reset happen only once.
        if (arrived >= 10 || all[0].modeTicks > 220) {
            GameScreen.introTimer++;
            if (all[0].stateId != 305 && GameScreen.introTimer < 70) {
                all[0].stateId = 305;
                GameScreens.resetCounters();
            }
        }
        // The intro ends after 70 frames, or on fire once 12 frames have passed; every player then
        // walks to its tip-off spot.
        if (GameScreen.introTimer >= 70 || all[0].modeTicks > 12 && GameScreen.wasKeyPressed(K_FIRE)) {
            GameScreen.focusActor = null;
            for (int j = 0; j < 10; j++) {
                // With the user playing away, the home players take the away spots and the other
                // way round. For example, j = 2 takes spot 7.
                int k = GameScreen.userTeamIsHome ? j : (j < 5 ? j + 5 : j - 5);
                all[j].setMode(36);
                all[j].reached = false;
                all[j].targetX = GameScreen.tipOffPositions[k << 1];
                all[j].targetY = GameScreen.tipOffPositions[(k << 1) + 1];
                all[j].stateId = 301;
            }
            GameScreen.introTimer = 0;
        }
    }

    private void tipOffWalk() {
        if (stateId == 304) {
            jumpBall();
            return;
        }
        if (walk(targetX, targetY, moveSpeed * 3 / 4)) {
            stand();
            reached = true;
            // At a period start (303) players face the hoop they attack; otherwise they face the
            // centre.
            faceTo(stateId == 303 ? hoopX() : CENTRE_X);
            pose(A_STAND);
        } else {
            reached = false;
            pose(A_RUN);
        }
    }

    private static void tipOffGroup(Actor[] all) {
        int arrived = 0;
        int taker = -1;
        for (int i = 0; i < 10; i++) {
            if (all[i].reached) {
                arrived++;
            }
            if (all[i].controlled) {
                taker = i;
            }
        }
        // Nothing happens during a jump ball, or until all ten arrive or player 0's 260-frame
        // limit runs out.
        if (all[0].stateId == 304 || arrived < 10 && all[0].modeTicks < 260) {
            return;
        }
        // A period start with a player holding the ball restarts with an inbound (event 13)
        // instead of a jump ball.
        if (all[0].stateId == 303 && taker >= 0) {
            // period start: the inbound
            for (int i = 0; i < 10; i++) {
                all[i].stateId = 0;
            }
            all[taker].setAction(13, 1);
            return;
        }
        for (int i = 0; i < 10; i++) {
            all[i].stateId = 304;
            all[i].controlled = false;
        }
        // Each centre rolls rebounding + height + a random amount; a tie goes to home.
        int home = all[0].rReb + all[0].height + randomRange(0, 60);
        int away = all[5].rReb + all[5].height + randomRange(0, 60);
        tipWinner = home >= away ? 0 : 5;
        tipTimer = 0;
        GameScreen.camera.jumpBall(CENTRE_X, CENTRE_Y);
        GameScreen.camera.lastHolder = -1;
    }

    // The two centres go up for the ball; the ball raises 0 and 1 for the one that reaches it.
    private void jumpBall() {
        if (slotId != 0 && slotId != 5) {
            stand();
            faceTo(CENTRE_X);
            pose(A_STAND);
            return;
        }
        boolean win = slotId == tipWinner;
        // A player exactly on the centre line is given a side by slot.
        int side = x < CENTRE_X ? -1 : 1;
        if (x == CENTRE_X) {
            side = slotId == 0 ? -1 : 1;
        }
        // The winner stands 4 px from the centre line, the loser 15 px.
        walk(CENTRE_X + side * (win ? 4 : 15) * 256, CENTRE_Y, 512);
        faceTo(CENTRE_X);
        Camera b = GameScreen.camera;
        // The winner leaps earlier (ball above 64 px rather than 70) and higher (8 rather than 7
        // px a frame), once the ball is slowing near its peak.
        if (z == 0 && b.z > (win ? 64 : 70) * 256 && b.vz < 3 * 256) {
            jump(win ? 8 * 256 : 7 * 256);
        }
        pose(z > 0 ? A_TIP : A_STAND);
    }

    private void waypoint() {
        // Once reached, the target is not walked to again even if the player is later pushed off
        // it.
        if (reached || walk(targetX, targetY, moveSpeed)) {
            reached = true;
            targetReached = true;
            idle = true;
            stand();
            faceTo(GameScreen.camera.x);
            // A player calling for the alley-oop keeps that pose.
            if (animId != A_CALL) {
                pose(offence() ? A_STAND : A_DEFEND);
            }
        } else {
            idle = false;
            pose(A_RUN);
        }
    }

    // Holding the ball out of bounds: pass it in (user: fire, else after a short wait).
    private void inbound() {
        stand();
        pose(A_INBOUND);
        faceTo(CENTRE_X);
        if (!controlled) {
            return;
        }
        // Makes sure the ball sits in the inbounder's hands before the pass.
        if (GameScreen.camera.holder != slotId || (GameScreen.camera.flags & 1) == 0) {
            GameScreen.camera.setState(0);
            GameScreen.camera.setState(1);
            GameScreen.camera.holder = slotId;
        }
        if (isUser()) {
            int t = teammateToward(keyDirX(), keyDirY());
            if (t >= 0) {
                passTarget = t;
                GameScreen.receiverSlot = t;
            }
            // The user passes on fire after 8 frames, or automatically after 100. The AI passes
            // after 22 frames.
            if (modeTicks > 8 && GameScreen.wasKeyPressed(K_FIRE) || modeTicks > 100) {
                throwIn();
            }
        } else if (modeTicks > 22) {
            passTarget = bestPassTarget();
            throwIn();
        }
    }

    // The inbound pass.  Raised as a pass (2) and hand-off (5) with the set-up of event 14 done here:
    // the dispatcher's event 14 clears passTarget (applyFormation(3)) before it reads it.
    private void throwIn() {
        // An invalid target or an opponent is replaced by the best team-mate.
        if (passTarget < 0 || passTarget > 9 || passTarget == slotId || player(passTarget).homeTeam != homeTeam) {
            passTarget = bestPassTarget();
        }
        int t = passTarget;
        if (t < 0) {
            return;
        }
        GameScreen.receiverSlot = -1;
        GameScreen.applyFormation(3);
        // Everyone else on the court returns to live play except the inbounder and the receiver.
        for (int i = 0; i < 10; i++) {
            if (i != slotId && i != t && player(i).currentAction != -1) {
                player(i).setMode(0);
            }
        }
        passTarget = t;
        lastPasser = slotId;
        GameScreen.possessionChanged = true;
        // Records whether the inbound is taken in the attacked half.
        GameScreen.inAttackHalf = facingRight ? x > CENTRE_X : x < CENTRE_X;
        setAction(2, 1);
        setAction(5, 2);
        pose(A_PASS);
    }

    private void receive() {
        Camera b = GameScreen.camera;
        // When the ball is no longer flying to this player, it returns to live play after 2 frames
        // unless it already holds the ball.
        if (!b.isInFlight() || b.receiver != slotId) {
            if (modeTicks > 2 && !hasBall()) {
                setMode(homeTeam ? 0 : 7);
            }
            return;
        }
        if (currentAction == 15 || stateId == 60) {
            // alley-oop: go up at the rim
            int tx = hoopX() + (facingRight ? -12 : 12) * 256;
            if (walk(tx, HOOP_Y, moveSpeed * 5 / 4)) {
                stand();
            }
            if (courtDistance(x, y, tx, HOOP_Y) < 24) {
                jump(9 * 256);
            }
            pose(z > 0 ? A_LAYUP : A_RUN);
        } else {
            stand();
            faceTo(b.x);
            pose(A_CATCH);
        }
    }

    private void rebound() {
        Camera b = GameScreen.camera;
        int h = holderSlot();
        // The scramble ends once someone holds the ball, or the ball is in a non-loose state
        // flagged 1, 2, 0x1000 or 0x2000.
        if (h >= 0 || (b.flags & (1 | 2 | 0x1000 | 0x2000)) != 0 && !b.isLoose()) {
            setMode(offence() ? (homeTeam ? 0 : 7) : 0);
            stateId = 0;
            return;
        }
        if (isUser() && keyMove(moveSpeed)) {
            pose(A_RUN);
        } else {
            int tx = b.x;
            int ty = b.y;
            // While the ball carries flag 4 or 0x20, players spread near the rim it is nearest.
            // Slot % 5 moves them in 6 px steps across and slot % 3 in 12 px steps in depth; for
            // example, slot 3 goes 6 px further out and 12 px up.
            if ((b.flags & (4 | 0x20)) != 0) {
                int hx = b.x < CENTRE_X ? 7936 : 111104;
                tx = hx + (hx < CENTRE_X ? 20 : -20) * 256 + (slotId % 5 - 2) * 1536;
                ty = HOOP_Y + (slotId % 3 - 1) * 3072;
            }
            walk(tx, ty, moveSpeed);
            pose(z > 0 ? A_JUMP : A_RUN);
        }
        keepOnCourt();
        int dz = (b.z - z) >> 8;
        // Jumps only for a falling loose ball within 14 px and 30..90 px above. Power is 5 +
        // rebounding / 25 px a frame, so rebounding 80 gives 8.
        if (b.isLoose() && courtDistance(x, y, b.x, b.y) < 14 && dz > 30 && dz < 90 && b.vz < 0) {
            jump((5 + rReb / 25) * 256);
        }
    }

    // ---- live play (modes 0, 3, 5, 7) ----

    private void play() {
        if (GameScreen.gameMode == 64) {
            shootingGame();
            return;
        }
        // States from the line-up, tip-off and the alley-oop call do not carry into live play.
        if (stateId >= 300 || stateId == 50) {
            stateId = 0;
        }
        // With the clock stopped, players without the ball keep their emotion pose.
        if (emotion > 0 && !GameScreen.gameClockRunning && !hasBall()) {
            stand();
            pose(emotion);
            return;
        }
        if (restartPhase == 1 || restartPhase == 2) {
            freeThrow();
            return;
        }
        if (reactionDelay > 0 && !isUser()) {
            reactionDelay--;
            stand();
            pose(offence() ? A_STAND : A_DEFEND);
            return;
        }
        // Pass, stumble, steal and catch animations hold the player still until `actTimer` runs
        // out.
        if (actTimer > 0 && (animId == A_PASS || animId == A_STUMBLE || animId == A_STEAL || animId == A_CATCH)) {
            stand();
            return;
        }
        if (hasBall()) {
            // A catch made while called for the alley-oop (state 60) goes straight into a forced
            // dunk that leaves the hand next frame.
            if (stateId == 60) {
                stateId = 0;
                shotBits = Camera.SHOT_DUNK;
                setMode(25);
                releaseAt = 1;
                jump(8 * 256);
                return;
            }
            if (isUser()) {
                userWithBall();
            } else {
                aiWithBall();
            }
            claimZone();
        } else if (isUser()) {
            userWithoutBall();
        } else if (!active) {
            stand();
            pose(offence() ? A_STAND : A_DEFEND);
        } else if (offence()) {
            aiOffBall();
        } else {
            aiDefence();
        }
        idle = !moving && z == 0;
    }

    // In the tutorial the user may pass (0) only in steps 1 and 3, shoot (1) in steps 4 and 7, steal (2) in step 6.
    private static boolean tutorialAllows(int what) {
        if (GameScreen.gameMode != 32) {
            return true;
        }
        int s = GameScreen.tutorialStep;
        return what == 0 ? s == 1 || s == 3 : what == 1 ? s == 4 || s == 7 : s == 6;
    }

    private void claimZone() {
        // Only attackers in a match claim zones, and only when the zone changes.
        if (GameScreen.gameMode > 4 || !offence() || zone == lastZone || zone < 0 || zone > 32) {
            return;
        }
        lastZone = zone;
        GameScreen.assignSlot(slotId, false);
    }

    private void userWithBall() {
        int speed = moveSpeed * 7 / 8;
        boolean moved = keyMove(speed);
        pose(moved ? A_DRIBBLE_RUN : A_DRIBBLE);
        int t = teammateToward(keyDirX(), keyDirY());
        if (t >= 0) {
            passTarget = t;
            GameScreen.receiverSlot = t;
        }
        // A live-match carrier who steps out is charged a turnover and raises the out-of-bounds
        // event (3).
        if (GameScreen.gameMode <= 4 && GameScreen.gameClockRunning && outOfBounds()) {
            credit(slotId, 10, 1);
            setAction(3, 1);
            return;
        }
        keepOnCourt();
        if (GameScreen.wasKeyPressed(K_FIRE) && !inputFrozen && tutorialAllows(0)) {
            // The pass is a lob when its target is the player the user called. Key flags are
            // cleared so this press is not reused elsewhere.
            passTo(passTarget >= 0 ? passTarget : bestPassTarget(), selectedPlayer >= 0 && selectedPlayer == passTarget);
            GameScreen.clearKeyFlags();
        } else if (GameScreen.wasKeyPressed(K_SHOOT) && canShoot && tutorialAllows(1)) {
            startShot();
        }
    }

    private void aiWithBall() {
        int speed = moveSpeed * 7 / 8;
        if (aiDelay > 0) {
            aiDelay--;
            stand();
            pose(A_DRIBBLE);
            return;
        }
        if (GameScreen.gameMode == 32) {
            // tutorial: bring the ball up and wait
            int tx = hoopX() + (facingRight ? -150 : 150) * 256;
            boolean there = walk(tx, CENTRE_Y, speed);
            pose(there ? A_DRIBBLE : A_DRIBBLE_RUN);
            if (there) {
                faceTo(hoopX());
            }
            return;
        }
        int d = hoopDistance();
        // The shot-clock rush applies only with rule 2 active and 3 seconds or less left.
        boolean shotClock = GameScreen.disabledRules != null && GameScreen.disabledRules[2] == 0 && GameScreen.shotClockSeconds <= 3;
        if (!inFrontcourt()) {
            // In the backcourt the AI dribbles to 130 px from the hoop, drifting an eighth of the
            // way towards mid-depth each frame. When closely guarded it passes at 30% on every
            // 20th frame of holding.
            int tx = hoopX() + (facingRight ? -130 : 130) * 256;
            walk(tx, y + (CENTRE_Y - y) / 8, speed);
            pose(A_DRIBBLE_RUN);
            if (openSpace() < 14 && holdTime % 20 == 19 && chance(30)) {
                passTo(bestPassTarget(), false);
            }
            return;
        }
        // The shot-or-pass decision is taken every 8th frame of holding, or every frame under the
        // shot-clock rush.
        if ((holdTime & 7) == 0 || shotClock) {
            int open = openSpace();
            // Base quality is 75 at the rim and falls with distance. For example, 80 px gives 58 -
            // 16 = 42, and 140 px gives 38 - 5 = 33, before the rating bonus.
            int quality = (d < 30 ? 75 : d < 118 ? 58 - d / 5 : 38 - (d - 118) / 4) + shotBonus(d < 30);
            if (shotClock || d < 28 || quality >= 44 && open > 22 && chance(45)
                    || holdTime > 90 && quality > 25 && chance(50)) {
                startShot();
                return;
            }
            // After 16 frames of holding it looks to pass when crowded, or by chance (more often
            // after 60 frames), but only to a mate with more than 16 px of space.
            if (holdTime > 16 && (open < 16 || chance(holdTime > 60 ? 45 : 18))) {
                int t = bestPassTarget();
                if (t >= 0 && player(t).openSpace() > 16) {
                    passTo(t, false);
                    return;
                }
            }
        }
        // drive at the basket, around the defender in the way
        int tx = hoopX() + (facingRight ? -14 : 14) * 256;
        int ty = HOOP_Y + ((slotId & 1) == 0 ? 2048 : -2048);
        int o = nearestOpponent();
        if (o >= 0) {
            Actor def = player(o);
            int ahead = facingRight ? def.x - x : x - def.x;
            // A defender within 20 px ahead and 12 px in depth makes the driver sidestep 24 px.
            // Against a set defender within 10 px there is a 1% charging foul by the driver.
            if (ahead > 0 && ahead < 5120 && (def.y - y < 3072 && y - def.y < 3072)) {
                ty = def.y > y ? y - 6144 : y + 6144;
                if (ahead < 2560 && !def.moving && chance(1)) {
                    foul(4, def.slotId);
                    return;
                }
            }
        }
        walk(tx, ty, speed);
        keepOnCourt();
        pose(A_DRIBBLE_RUN);
    }

    private void userWithoutBall() {
        Camera b = GameScreen.camera;
        // The switch key only works on defence.
        if (!offence() && GameScreen.wasKeyPressed(K_SWITCH)) {
            switchDefender();
            return;
        }
        boolean moved = keyMove(moveSpeed);
        keepOnCourt();
        if (offence()) {
            pose(moved ? A_RUN : A_STAND);
            return;
        }
        pose(z > 0 ? A_BLOCK : moved ? A_RUN : A_DEFEND);
        int h = holderSlot();
        if (GameScreen.wasKeyPressed(K_FIRE)) {
            Actor c = player(h);
            // Fire near an opposing carrier (within 22 px) tries a steal; anywhere else it
            // switches defenders. The tutorial steal always succeeds. Otherwise the odds are 30 +
            // (steal - handling) / 2, and a failed try risks a reaching-in foul 14% of the time.
            if (c != null && c.homeTeam != homeTeam && courtDistance(x, y, c.x, c.y) < 22 && tutorialAllows(2)) {
                pose(A_STEAL);
                actTimer = 8;
                faceTo(c.x);
                int odds = GameScreen.gameMode == 32 ? 100 : 30 + (rSteal - c.rHandle) / 2;
                if (chance(odds)) {
                    steal(c);
                } else if (chance(14)) {
                    foul(6, h);
                }
            } else {
                switchDefender();
            }
            GameScreen.clearKeyFlags();
        } else if (GameScreen.wasKeyPressed(K_SHOOT) && z == 0) {
            jump(8 * 256);
            pose(A_BLOCK);
        }
        // A standing defender is drawn to a loose ball within 40 px.
        if (b.isLoose() && courtDistance(x, y, b.x, b.y) < 40 && !moved) {
            walk(b.x, b.y, moveSpeed);
        }
    }

    // Hands the user's defensive control to the team-mate nearest to the ball.
    private void switchDefender() {
        Camera b = GameScreen.camera;
        int best = -1;
        int bestD = 999999;
        // Only slots 0..4, the home side, are considered.
        for (int i = 0; i < 5; i++) {
            Actor t = player(i);
            if (t != null && i != slotId && t.currentAction != -1) {
                int d = courtDistance2(t.x, t.y, b.x, b.y);
                if (d < bestD) {
                    bestD = d;
                    best = i;
                }
            }
        }
        // Control moves when a mate is nearer the ball, or whenever the switch key was pressed.
        // This player gets the handed-off flag and the chosen mate the user flag.
        if (best >= 0 && (bestD < courtDistance2(x, y, b.x, b.y) || GameScreen.wasKeyPressed(K_SWITCH))) {
            roleFlags = 262144;
            player(best).roleFlags = 131072;
            GameScreen.ballHolderSlot = best;
        }
    }

    private void aiOffBall() {
        Camera b = GameScreen.camera;
        int speed = moveSpeed;
        // After the lane hint the attacker runs out to 90 px from the hoop while `actTimer` lasts.
        if (intent == 4 && actTimer > 0) {
            walk(hoopX() + (facingRight ? -90 : 90) * 256, y, speed);
            pose(A_RUN);
            return;
        }
        intent = 0;
        if (b.isLoose() && courtDistance(x, y, b.x, b.y) < 50 && (b.flags & 0x4000) == 0) {
            walk(b.x, b.y, speed);
            keepOnCourt();
            pose(A_RUN);
            return;
        }
        int mask = homeTeam ? GameScreen.userTactics : GameScreen.opponentTactics;
        // Tactics bit 16 sends positions 3 and up to the boards while the ball is flagged 4 or
        // 0x20.
        if ((mask & 16) != 0 && position >= 3 && (b.flags & (4 | 0x20)) != 0) {
            // crash the boards
            walk(hoopX() + (facingRight ? -24 : 24) * 256, HOOP_Y + (position == 3 ? -3072 : 3072), speed);
            pose(A_RUN);
            return;
        }
        if (assignedSlot == -1 && GameScreen.gameMode <= 4) {
            takeFreeSpot();
        }
        // Shortly after passing in mode 7 (frames 3..23), the passer cuts to 40 px from the rim.
        if (currentAction == 7 && modeTicks < 24 && modeTicks > 2 && hasPassed()) {
            // give and go
            walk(hoopX() + (facingRight ? -40 : 40) * 256, HOOP_Y + (y > HOOP_Y ? 4096 : -4096), speed);
            pose(A_RUN);
            return;
        }
        if (autoMove || !reached) {
            // The attacker slows to half speed within 30 px of its target. After arriving it waits
            // 30–90 frames, then asks `GameRules.moveSprite` for a new spot.
            if (walk(targetX, targetY, courtDistance(x, y, targetX, targetY) > 30 ? speed : speed / 2)) {
                reached = true;
                autoMove = false;
                actTimer = randomRange(30, 90);
            }
        } else if (actTimer == 0 && GameScreen.gameMode <= 4) {
            GameRules.moveSprite(slotId, -10, 10, -5, 5);
        }
        keepOnCourt();
        if (moving) {
            pose(A_RUN);
        } else {
            stand();
            faceTo(b.x);
            pose(A_STAND);
        }
    }

    private boolean hasPassed() {
        return lastPasser == slotId || Entity.lastKicker == slotId;
    }

    // Takes the free formation spot nearest to this player on the attacked half.
    private void takeFreeSpot() {
        // Spots 16..31 belong to the right half and 0..15 to the left; -1 in `slotMap` marks a
        // free spot.
        int side = facingRight ? 16 : 0;
        int best = -1;
        int bestD = 999999;
        for (int s = side; s < side + 16; s++) {
            if (GameScreen.slotMap[s] != -1) {
                continue;
            }
            int d = courtDistance2(x, y, GameScreen.courtSpots[s << 1], GameScreen.courtSpots[(s << 1) + 1]);
            if (d < bestD) {
                bestD = d;
                best = s;
            }
        }
        if (best >= 0) {
            GameScreen.slotMap[best] = (byte) slotId;
            assignedSlot = best;
            // `moveSprite` runs with `guardTarget` at -1, and the mark is put back afterwards.
            int keep = guardTarget;
            guardTarget = -1;
            GameRules.moveSprite(slotId, -10, 10, -5, 5);
            guardTarget = keep;
        }
    }

    private void aiDefence() {
        Camera b = GameScreen.camera;
        int mask = homeTeam ? GameScreen.userTactics : GameScreen.opponentTactics;
        int h = holderSlot();
        Actor c = player(h);
        int speed = moveSpeed;
        if (GameScreen.gameMode == 32 && !homeTeam) {
            stand();
            pose(A_DEFEND);
            return;
        }
        if (intent == 4 && actTimer > 0) {
            walk(ownHoopX() + (facingRight ? 80 : -80) * 256, y, speed);
            pose(A_RUN);
            return;
        }
        intent = 0;
        if (b.isLoose() && (b.flags & 0x4000) == 0 && courtDistance(x, y, b.x, b.y) < 50) {
            walk(b.x, b.y, speed);
            keepOnCourt();
            pose(A_RUN);
            return;
        }
        int mark = guardTarget;
        // Tactics bit 2 without bit 1 plays zone: a defender with a spot marks only the carrier,
        // and only when the carrier is within 44 px.
        if ((mask & 2) != 0 && (mask & 1) == 0 && assignedSlot >= 0 && assignedSlot <= 32) {
            mark = -1;
            if (c != null && c.homeTeam != homeTeam && courtDistance(x, y, c.x, c.y) < 44) {
                mark = h;
            }
        }
        int tx;
        int ty;
        Actor m = player(mark);
        if (m != null && m.currentAction != -1) {
            // The defender stands between the mark and its own hoop, 10 px off the carrier or 22
            // px off others. `dx / len` is a per-pixel step in 24.8 units, so 100 px away (dx
            // -25600, len 100) gives -256 × gap.
            int gap = mark == h ? 10 : 22;
            int dx = ownHoopX() - m.x;
            int dy = HOOP_Y - m.y;
            int len = courtDistance(m.x, m.y, ownHoopX(), HOOP_Y);
            if (len < 1) {
                len = 1;
            }
            if (gap > len) {
                gap = len;
            }
            tx = m.x + dx / len * gap;
            ty = m.y + dy / len * gap;
            boolean theirHalf = facingRight ? m.x > CENTRE_X : m.x < CENTRE_X;
            // Without tactics bit 8, a mark in its own backcourt is picked up 26 px on this side
            // of the centre line.
            if (theirHalf && (mask & 8) == 0) {
                tx = CENTRE_X + (facingRight ? 26 : -26) * 256;
                ty = m.y;
            }
        } else if (assignedSlot >= 0 && assignedSlot <= 32) {
            tx = GameScreen.courtSpots[assignedSlot << 1];
            ty = GameScreen.courtSpots[(assignedSlot << 1) + 1];
            // Tactics bit 4 sags a zone spot a fifth of the way across and a quarter of the way in
            // depth towards the ball.
            if ((mask & 4) != 0) {
                tx += (b.x - tx) / 5;
                ty += (b.y - ty) / 4;
            }
        } else {
            tx = ownHoopX() + (facingRight ? 60 : -60) * 256;
            ty = CENTRE_Y;
        }
        if (walk(tx, ty, courtDistance(x, y, tx, ty) > 20 ? speed : speed / 2)) {
            stand();
        }
        keepOnCourt();
        if (c != null && c.homeTeam != homeTeam) {
            faceTo(c.x);
            int d = courtDistance(x, y, c.x, c.y);
            // One reaction per shot within 26 px: a block leap with chance block / 2, else a 4%
            // personal foul when within 12 px.
            if ((c.currentAction == 4 || c.currentAction == 25) && d < 26) {
                if (jumpedFor != c.slotId && z == 0) {
                    jumpedFor = c.slotId;
                    if (chance(rBlock / 2)) {
                        jump(8 * 256);
                    } else if (d < 12 && chance(4)) {
                        foul(0, h);
                        return;
                    }
                }
            } else if (mark == h && d < 14 && (timer % 24) == 23 && c.currentAction != 10 && GameScreen.gameClockRunning
                    && chance(rSteal / 4)) {
                pose(A_STEAL);
                actTimer = 8;
                if (chance(24 + (rSteal - c.rHandle) / 2)) {
                    steal(c);
                } else if (chance(10)) {
                    foul(6, h);
                }
                return;
            } else {
                jumpedFor = -1;
            }
        }
        pose(z > 0 ? A_BLOCK : moving ? A_RUN : A_DEFEND);
        idle = !moving;
    }

    // ---- shooting (modes 4 jump shot, 25 dunk / lay-up) ----

    private void shoot() {
        boolean user = isUser();
        if (currentAction == 25) {
            // The dunker runs in at 5/4 speed to 10 px in front of the rim. It leaps 4 frames
            // before release, or at once when release is due within 2 frames (the alley-oop
            // finish).
            int tx = hoopX() + (facingRight ? -10 : 10) * 256;
            if (modeTicks < releaseAt) {
                walk(tx, HOOP_Y, moveSpeed * 5 / 4);
                if (modeTicks == releaseAt - 4 || releaseAt <= 2) {
                    jump(8 * 256);
                }
                pose(rDunk > 60 ? A_DUNK : A_LAYUP);
                return;
            }
            if (modeTicks == releaseAt) {
                shotBits |= Camera.SHOT_DUNK;
                // In the tutorial the home player's dunk is forced in.
                if (GameScreen.gameMode == 32 && homeTeam) {
                    shotBits |= Camera.SHOT_MAKE;
                }
                releaseShot(shotBonus(true), 1);
                if (homeTeam) {
                    GameScreen.shakeTimer = 2;
                }
            }
            stand();
            // Live play resumes once the dunker has landed, more than 4 frames after release.
            if (z == 0 && modeTicks > releaseAt + 4) {
                setMode(homeTeam ? 0 : 7);
            }
            return;
        }
        stand();
        faceTo(hoopX());
        if (releaseAt == 99) {
            // user: the meter fills while 0 is held
            if (GameScreen.isKeyDown(K_SHOOT) && modeTicks < 24) {
                if (GameScreen.cueFrame < 15) {
                    GameScreen.cueFrame++;
                }
                pose(A_SHOOT);
                return;
            }
            if (GameScreen.cueResult == 0) {
                int style = GameScreen.cueStyle >= 15 && GameScreen.cueStyle <= 21 ? GameScreen.cueStyle - 15 : 2;
                GameScreen.cueResult = GameScreen.cueFrame > GameScreen.cueWindowStart[style]
                        && GameScreen.cueFrame < GameScreen.cueWindowEnd[style] ? 1 : 2;
                GameScreen.blinkTimer = 4;
            }
            // The shot leaves 3 frames after the meter is judged.
            releaseAt = modeTicks + 3;
            jump(5 * 256);
            // A good meter rates 4, or 3 when filled past 10. A bad meter rates 0 when released
            // under 4, else 1.
            shotRating = GameScreen.cueResult == 1 ? 4 - (GameScreen.cueFrame > 10 ? 1 : 0) : GameScreen.cueFrame < 4 ? 0 : 1;
            shotFrame = shotRating;
            ratingTimer = 0;
            GameScreen.shotFlashTimer = 10;
        }
        // AI and free-throw shots leap 3 frames before release.
        if (modeTicks == releaseAt - 3 && releaseAt != 99) {
            jump(5 * 256);
        }
        pose(A_SHOOT);
        if (modeTicks == releaseAt) {
            boolean ft = (restartPhase == 1 || restartPhase == 2) && GameScreen.gameMode <= 4;
            // Free throws use mid-range with a fixed +32: mid-range 80 gives 37. The user's meter
            // then adds 16 or takes 18.
            int bonus = ft ? (rMid - 70) / 2 + 32 : shotBonus(false);
            if (user) {
                bonus += GameScreen.cueResult == 1 ? 16 : -18;
            }
            if (GameScreen.gameMode == 32 && homeTeam) {
                shotBits |= Camera.SHOT_MAKE;
            }
            releaseShot(bonus, ft ? 2 : 0);
        }
        // Landed 8 frames after release, the shooter returns to live play. The contests (modes 8
        // and 16) keep their meter phase.
        if (modeTicks > releaseAt + 8 && z == 0) {
            if (user && GameScreen.gameMode != 8 && GameScreen.gameMode != 16) {
                GameRules.setShotPhase(0);
            }
            setMode(homeTeam || GameScreen.gameMode == 32 ? 0 : 7);
        }
    }

    // Free throws (dispatcher event 10 sets them up; restartPhase 2 = first, 1 = second).
    private void freeThrow() {
        stand();
        z = 0;
        // Players without the ball line up facing the hoop under attack.
        if (!hasBall()) {
            faceTo(GameScreen.offenseAttacksRight ? 111104 : 7936);
            pose(offence() ? A_STAND : A_DEFEND);
            return;
        }
        faceTo(hoopX());
        pose(A_DRIBBLE);
        // No new throw starts while the previous one is still in the air.
        if (shotWatch) {
            return;
        }
        if (isUser()) {
            // The user throws with the meter on the shoot key, or automatically after 200 frames.
            // The AI throws after 30.
            if (GameScreen.wasKeyPressed(K_SHOOT)) {
                GameRules.setShotPhase(3);
                setMode(4);
                releaseAt = 99;
            } else if (modeTicks > 200) {
                setMode(4);
                releaseAt = 5;
            }
        } else if (modeTicks > 30) {
            setMode(4);
            releaseAt = 5;
        }
    }

    // ---- scripted modes ----

    private void giveBall() {
        Camera b = GameScreen.camera;
        // Puts the ball into this player's hands unless it is already held by it.
        if ((b.flags & 1) == 0 || b.holder != slotId) {
            b.setState(0);
            b.setState(1);
            b.holder = slotId;
            b.lastHolder = slotId;
        }
        controlled = true;
    }

    private static boolean messageDone() {
        return GameScreen.pendingAction == 0 && GameScreen.wasKeyPressed(K_FIRE) && GameScreen.lastTextPageShown;
    }

    // Tutorial opening (mode 28): player 0 fetches the ball tossed up at centre court, the rest wait.
    private void tutorialStart() {
        Camera b = GameScreen.camera;
        if (b.contact != 0) {
            setMode(0);
            return;
        }
        if (slotId == 0) {
            // Player 0 runs to 6 px beside the tossed ball and leaps at 6 px a frame once it is
            // above 30 px and falling.
            boolean there = walk(b.x + (x < b.x ? -6 : 6) * 256, b.y, moveSpeed * 3 / 4);
            pose(there ? A_STAND : A_RUN);
            if (there && b.z > 30 * 256 && b.vz < 0) {
                jump(6 * 256);
            }
        } else {
            stand();
            faceTo(b.x);
            pose(A_STAND);
        }
    }

    // 3-point contest (mode 8, player 0, mode 32): 0 intro message, 99 stage banner, 100 ready clip,
    // 101 walk to the rack, 102 aim (meter: hold and release 0), 103 ball in the air, 104 result message,
    // 105 over.  25 balls on 5 racks, the last ball of each rack is worth 2.
    private void threePointContest() {
        GameScreen.ballHolderSlot = 0;
        Camera b = GameScreen.camera;
        // Five balls a rack, so ball 12 is on rack 2. The cap keeps extra balls on the last rack.
        int rack = drillIndex / 5;
        if (rack > 4) {
            rack = 4;
        }
        switch (stateId) {
            case 0:
                stand();
                giveBall();
                pose(A_DRIBBLE);
                if (messageDone()) {
                    setState(99);
                    GameScreens.resetCounters();
                }
                break;
            case 99:
                if (timer > 45 || timer > 6 && GameScreen.wasKeyPressed(K_FIRE)) {
                    setState(100);
                }
                break;
            case 100: {
                Sprite s = GameScreen.sprites[8];
                // The ready clip lasts as many frames as its animation (16 when the sprite is
                // missing).
                int frames = s != null ? s.getFrameCount(GameScreen.saveData[6] * 16 + 15) : 16;
                if (timer >= (frames > 0 ? frames : 16)) {
                    setState(101);
                    GameScreen.gameClockRunning = true;
                    GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;
                }
                break;
            }
            case 101: {
                giveBall();
                // The shooter stands 12 px to one side of the rack's spot.
                int tx = GameScreen.threePointSpotPositions[rack << 1] - (facingRight ? 12 : -12) * 256;
                int ty = GameScreen.threePointSpotPositions[(rack << 1) + 1];
                if (walk(tx, ty, moveSpeed)) {
                    stand();
                    flip = 0;
                    setState(102);
                } else {
                    pose(A_DRIBBLE_RUN);
                }
                break;
            }
            case 102:
                giveBall();
                pose(GameScreen.isKeyDown(K_SHOOT) ? A_SHOOT : A_DRIBBLE);
                // The shoot key starts the meter (shot phase 1). The shot is taken once the meter
                // has a result.
                if (GameScreen.shotPhase != 1) {
                    if (GameScreen.wasKeyPressed(K_SHOOT)) {
                        GameRules.setShotPhase(1);
                    }
                } else if (GameScreen.cueResult != 0) {
                    boolean good = GameScreen.cueResult == 1;
                    // The fifth ball of each rack is worth 2.
                    Camera.shotValue = drillIndex % 5 == 4 ? 2 : 1;
                    shotRating = good ? 4 : 1;
                    shotFrame = shotRating;
                    ratingTimer = 0;
                    shotBits = 0;
                    facingRight = true;
                    releaseShot((r3pt - 70) / 2 + (good ? 34 : -26), 3);
                    jump(5 * 256);
                    pose(A_SHOOT);
                    setState(103);
                }
                break;
            case 103:
                stand();
                if (z == 0) {
                    pose(A_STAND);
                }
                // The result is read once the ball has resolved and 6 frames have passed.
                if (!shotWatch && timer > 6) {
                    boolean made = Camera.shotResult == 1;
                    streak = made ? streak + 1 : 0;
                    if (made) {
                        drillScore += drillIndex % 5 == 4 ? 2 : 1;
                        drillResults[rack]++;
                    }
                    drillIndex++;
                    GameRules.setShotPhase(0);
                    if (drillIndex >= drillLimit) {
                        // After the last ball the clock is cut to 1 ms, and state 106 just stands
                        // until the result message.
                        if (GameScreen.gameClockMillis > 1L) {
                            GameScreen.gameClockMillis = 1L;
                        }
                        setState(106);
                    } else {
                        giveBall();
                        // A new rack (every fifth ball) means walking to the next spot first.
                        setState(drillIndex % 5 == 0 ? 101 : 102);
                    }
                }
                break;
            case 104: {
                stand();
                timer = 0;
                giveBall();
                pose(A_STAND);
                GameRules.setShotPhase(0);
                if (messageDone()) {
                    boolean won = GameScreen.teamStats[0] >= challengeTargets[GameScreen.challengeIndex];
                    // A won challenge that is the furthest reached so far (below 7) unlocks the
                    // next one and saves. Popup ids are 10 + n for n up to 5 and n after that; for
                    // example, n = 3 gives popup 13.
                    if (won && !GameScreen.seasonContest && GameScreen.challengeIndex == GameScreen.saveData[15]
                            && GameScreen.saveData[15] < 7) {
                        GameScreen.saveData[15]++;
                        GameScreen.saveData[17] = GameScreen.saveData[15];
                        GameScreen.saveOrLoadGame(true);
                        int n = GameScreen.saveData[15];
                        GameScreen.unlockPopupId = n <= 5 ? 10 + n : n;
                    }
                    GameScreen.setClipMode(won ? 7 : 8);
                    setState(105);
                    // Pose 167 marks a win, 170 a loss.
                    emotion = won ? 167 : 170;
                }
                break;
            }
            case 105:
                stand();
                pose(emotion > 0 ? emotion : A_STAND);
                break;
            default:
                stand();
                pose(A_STAND);
                break;
        }
    }

    // Dunk contest (mode 16, players 0 = user and 5 = rival, mode 33).  Rival: 0 intro message, 108 banner,
    // 111 dunks, 114 marks shown, 113 waits.  User: 113 waits, 115 picks the dunk (UP/DOWN, fire), 116 hint,
    // 109 run-up (arrows; speed builds up in streak / powerMeter), 110 take-off (hold and release 0 on the
    // meter), 114 marks shown; 112 contest over (message at timer 60), 117 after it.
    private void dunkContest() {
        Actor user = player(0);
        Actor rival = player(5);
        // The take-off mark lies at x 96000 (375 px). The run-up depth comes from the chosen rim.
        int tx = 96000;
        int ty = GameScreen.rimHeights[rimIndex] << 8;
        if (slotId == 5) {
            switch (stateId) {
                case 0:
                    stand();
                    pose(A_DRIBBLE);
                    if (messageDone()) {
                        setState(108);
                        GameScreens.resetCounters();
                        scores = new int[16]; // a new contest (or its retry) starts from a clean table
                        extraPeriods = false;
                    }
                    return;
                case 108:
                    if (timer > 60 || timer > 8 && GameScreen.wasKeyPressed(K_FIRE)) {
                        startTurn();
                    }
                    return;
                case 110:
                case 111:
                    dunkRun(false, tx, ty);
                    return;
                case 114:
                    stand();
                    pose(A_STAND);
                    if (timer > 80) {
                        // The summary closes (1000) if it was showing, otherwise it stays off
                        // (-1).
                        GameScreen.summaryTimer = GameScreen.summaryTimer >= 0 ? 1000 : -1;
                        setState(113);
                        // The finished contestant is parked off screen at -500 px.
                        x = -128000;
                        user.startTurn();
                    }
                    return;
                default:
                    stand();
                    return;
            }
        }
        switch (stateId) {
            case 113:
                stand();
                return;
            case 114:
                stand();
                pose(A_STAND);
                // In the tutorial the user just goes back to the run-up after 20 frames.
                if (GameScreen.tutorialStep != 0) {
                    if (timer > 20) {
                        setState(109);
                        phase = 1;
                        streak = 0;
                    }
                    return;
                }
                if (timer > 80) {
                    GameScreen.summaryTimer = GameScreen.summaryTimer >= 0 ? 1000 : -1;
                    // A round ends after the user's dunk. The contest is decided once the rounds
                    // are played and the totals differ; a tie adds an extra round.
                    drillIndex++;
                    if (drillIndex >= drillLimit && scores[0] != scores[1]) {
                        setState(112);
                        GameScreen.gameClockRunning = false;
                    } else {
                        if (drillIndex >= drillLimit) {
                            extraPeriods = true;
                        }
                        setState(113);
                        x = -128000;
                        rival.startTurn();
                    }
                }
                return;
            case 115:
                stand();
                giveBall();
                // Up and down pick difficulty 0..2. The rim used is twice the difficulty, and the
                // easiest hides the overlay. The first round shows a hint first.
                if (GameScreen.wasKeyPressed(K_UP) && GameScreen.difficultyLevel > 0) {
                    GameScreen.difficultyLevel--;
                } else if (GameScreen.wasKeyPressed(K_DOWN) && GameScreen.difficultyLevel < 2) {
                    GameScreen.difficultyLevel++;
                } else if (timer > 4 && GameScreen.wasKeyPressed(K_FIRE)) {
                    rimIndex = GameScreen.difficultyLevel * 2;
                    overlayHidden = GameScreen.difficultyLevel == 0;
                    setState(drillIndex == 0 ? 116 : 109);
                    phase = 1;
                    GameScreen.clearKeyFlags();
                }
                return;
            case 116:
                stand();
                if (timer > 4 && GameScreen.wasKeyPressed(K_FIRE)) {
                    setState(109);
                    phase = 1;
                }
                return;
            case 112:
                stand();
                // The result pose is held; after 60 frames the timer stops there until the message
                // is closed.
                pose(scores[0] > scores[1] ? 167 : 170);
                if (timer >= 60) {
                    timer = 60;
                    if (messageDone()) {
                        boolean won = scores[0] > scores[1];
                        // A won challenge at the furthest point reached (below 4) unlocks the next
                        // and saves; the popup id is 30 + the new count.
                        if (won && !GameScreen.seasonContest && GameScreen.challengeIndex == GameScreen.saveData[14]
                                && GameScreen.saveData[14] < 4) {
                            GameScreen.saveData[14]++;
                            GameScreen.saveData[16] = GameScreen.saveData[14];
                            GameScreen.saveOrLoadGame(true);
                            GameScreen.unlockPopupId = 30 + GameScreen.saveData[14];
                        }
                        GameScreen.setClipMode(won ? 7 : 8);
                        setState(117);
                    }
                }
                return;
            case 117:
                stand();
                return;
            default:
                dunkRun(true, tx, ty);
                return;
        }
    }

    // Puts this contestant at the start of his run-up with the ball.
    private void startTurn() {
        // The run-up starts 200 px left of the first 3-point spot, at the chosen rim's depth.
        x = GameScreen.threePointSpotPositions[0] - 200 * 256;
        y = GameScreen.rimHeights[rimIndex] << 8;
        z = 0;
        flip = 0;
        facingRight = true;
        // The user gets the user flag 2, the rival the attacking flag 4.
        roleFlags = slotId == 0 ? 2 : 4;
        streak = 0;
        powerMeter = 0;
        phase = 0;
        giveBall();
        if (slotId == 5) {
            // The rival picks its rim at random and hides the overlay on the two lowest. It then
            // starts the run-up while the user waits.
            rimIndex = randomRange(0, 5);
            y = GameScreen.rimHeights[rimIndex] << 8;
            overlayHidden = rimIndex < 2;
            setState(111);
            player(0).setState(113);
        } else {
            setState(115);
        }
        GameRules.scrollView(true);
    }

    // Run-up, take-off and the dunk of a contestant; the judges' marks go to Actor.scores.
    private void dunkRun(boolean user, int tx, int ty) {
        Camera b = GameScreen.camera;
        if (stateId == 109 || stateId == 111 && phase <= 1) {
            giveBall();
            // Run-up speed is 60% plus the capped streak in percent: streak 20 gives 80%, and 40
            // or more gives full speed. `powerMeter` shows the same build-up as 0..100.
            int speedUp = moveSpeed * (60 + (streak > 40 ? 40 : streak)) / 100;
            boolean toward;
            if (user) {
                toward = keyMove(speedUp) && vx > 0;
            } else {
                walk(tx, ty, speedUp);
                toward = true;
            }
            // The user builds streak only while moving to the right; otherwise it falls by 2 a
            // frame.
            streak = toward ? streak + 1 : streak > 2 ? streak - 2 : 0;
            powerMeter = (streak > 40 ? 40 : streak) * 100 / 40;
            pose(moving ? A_DRIBBLE_RUN : A_DRIBBLE);
            keepOnCourt();
            boolean atMark = x > tx - 20 * 256 && x < tx + 20 * 256;
            // The user takes off by pressing shoot within 20 px of the mark; the rival takes off
            // within 6 px of it.
            if (user ? atMark && GameScreen.wasKeyPressed(K_SHOOT) : courtDistance(x, y, tx, ty) < 6) {
                setState(110);
                phase = 2;
                if (user) {
                    GameRules.setShotPhase(2);
                }
                jump(9 * 256);
            } else if (!user && stateId == 109) {
                setState(111);
            }
            return;
        }
        // take-off and flight
        if (stateId == 111) {
            setState(110);
            phase = 2;
            jump(9 * 256);
        }
        pose(A_DUNK);
        walk(111104 - 8 * 256, HOOP_Y, moveSpeed);
        if (phase == 2) {
            // The user's dunk is decided by the meter or after 30 frames, the rival's after 5
            // frames.
            boolean decided = user ? GameScreen.cueResult != 0 || timer > 30 : timer > 5;
            if (decided) {
                boolean good;
                if (user) {
                    // The user needs a good meter and a streak of 30 or more (anything goes in the
                    // tutorial). The rival succeeds with chance dunk - 10 + 3 per rim step.
                    good = GameScreen.cueResult == 1 && streak >= 30 || GameScreen.tutorialStep != 0;
                } else {
                    good = chance(rDunk - 10 + rimIndex * 3);
                }
                int difficulty = user ? GameScreen.difficultyLevel : rimIndex / 2;
                shotBits = Camera.SHOT_DUNK | (good ? Camera.SHOT_MAKE : Camera.SHOT_MISS);
                // The dunk's make or miss is forced by `shotBits`, and its value is 0.
                Camera.shotValue = 0;
                releaseShot(0, 1);
                phase = 3;
                int total = 0;
                for (int j = 12; j <= 15; j++) {
                    scores[j] = 0;
                }
                if (good) {
                    scores[12] = randomRange(6, 10) + (user && GameScreen.cueResult == 1 ? 1 : 0);
                    scores[13] = randomRange(6, 11);
                    scores[14] = randomRange(6, 11);
                    // Three judges give 6 and up, plus a difficulty mark of 2 per level with 1
                    // more for a streak above 36. For example, 8 + 9 + 10 + 5 = 32. A missed dunk
                    // scores 0.
                    scores[15] = difficulty * 2 + (streak > 36 ? 1 : 0);
                    total = scores[12] + scores[13] + scores[14] + scores[15];
                }
                summaryScore = total > 99 ? 99 : total;
                // Extra rounds beyond the fifth add to the fifth round's column.
                int round = drillIndex < 5 ? drillIndex : 4;
                int side = slotId == 0 ? 0 : 1;
                scores[side] += total;
                scores[2 + side * 5 + round] += total;
                if (user) {
                    GameRules.setShotPhase(0);
                }
            }
        } else if (phase == 3 && z == 0) {
            phase = 4;
            stand();
            setState(114);
            GameScreen.summaryTimer = GameScreen.tutorialStep != 0 ? -1 : 0;
        }
        // The ball is let go once the dunk is over.
        if (b.hasFlag(1) && phase >= 3) {
            b.setState(0);
        }
    }

    // Shooting game (mode 64, player 0 alone): 91 intro message, 0 shooting (meter above the player),
    // 92 "nice shot" message, 93 time up; back to the match after it.
    private void shootingGame() {
        GameScreen.ballHolderSlot = 0;
        if (stateId == 91 || stateId == 92 || stateId == 93) {
            stand();
            pose(A_STAND);
            if (messageDone()) {
                GameScreens.resetCounters();
                if (stateId == 93) {
                    // Time up returns to the saved match mode and raises ball event 31.
                    GameScreen.gameMode = GameScreen.savedGameMode;
                    restartPhase = 0;
                    GameRules.setShotPhase(0);
                    GameScreen.camera.setAction(31, 1);
                    return;
                }
                setState(0);
                if (drillIndex == 0) {
                    // The 375-frame limit is set only when the game first starts (`drillIndex` 0).
                    drillLimit = 375;
                }
            }
            return;
        }
        // `drillIndex` counts frames here. Time runs out only while no shot is being taken or in
        // the air.
        if (++drillIndex > drillLimit && !shotWatch && currentAction != 4) {
            drillIndex = 0;
            setState(93);
            return;
        }
        if (currentAction == 4) {
            shoot();
            return;
        }
        if (shotWatch) {
            stand();
            return;
        }
        // A made shot with the ball no longer held shows the message. The result is cleared so it
        // fires once.
        if (Camera.shotResult == 1 && !hasBall()) {
            Camera.shotResult = 0;
            giveBall();
            setState(92);
            return;
        }
        giveBall();
        boolean moved = keyMove(moveSpeed * 7 / 8);
        keepOnCourt();
        pose(moved ? A_DRIBBLE_RUN : A_DRIBBLE);
        // The shoot key starts a meter jump shot handled by `shoot` on the following frames.
        if (GameScreen.wasKeyPressed(K_SHOOT)) {
            GameRules.setShotPhase(3);
            setMode(4);
            releaseAt = 99;
        }
    }
}
