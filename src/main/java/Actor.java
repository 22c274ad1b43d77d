// A basketball player figure (also the referee and the preview/MVP figure), with the static match and drill state.
//
// Contract with the ball (Camera), as Actor uses it:
// - Actor raises every player event through setAction(event, delay) (= GameRules.appendCommand(slotId, event, delay)).
// - Catching: Actor decides when a player catches (pass arrival, loose ball, rebound) and raises event 1; the
//   dispatcher then sets flags 1 (held) and holder. While flag 1 is set the ball should sit in the holder's hands.
// - Passing: Actor raises 2 (the dispatcher calls throwTo(passTarget, 0|2) with flag 2); the ball flies to that
//   player. Actor catches it when it is within reach (or after a timeout).
// - Shooting: Actor raises 4 (the dispatcher calls shootAt(shotTarget()) with flag 4); shotTarget() is the hoop
//   index 0 (left, x 7936) or 1 (right, x 111104). Actor decides the outcome at release: Actor.shotMade,
//   Actor.shotValue (1, 2 or 3 points), Actor.shooterSlot, Actor.shotFrames (frames until it reaches the rim).
//   When the ball reaches the rim Actor resolves the shot itself: made -> ball flags 4096 (through the net),
//   placed at the hoop; missed -> flags 8 (loose, bouncing off the rim) with vx/vy set; the ball then moves
//   freely until Actor raises a catch. Actor credits the points and stats (GameScreen.addScoreDelta).
// - Camera.lastTouch is kept up to date by Actor (catches, shots, tips).
class Actor extends Entity {

    static int maxStamina;
    static int[] staminaByTurns = {600, 900, 1200, 1800};
    static int[] skillByTeam = {80, 90, 100};
    static int[] allStarRoster = {3, 14, 25, 36, 47, 58, 69, 70, 81, 92};
    static int[] challengeRoster = {1, 12, 23, 34, 45, 56, 67, 78, 89, 90};
    static int[] challengeTargets = {10, 12, 14, 16, 18, 20, 22, 25};
    static int[] scores = new int[16];
    static int streak;
    static boolean aiEnabled;
    static boolean ballLocked;
    static boolean overlayHidden;
    static int phase;
    static int rimIndex;
    static int shotRating = -1;
    static int shotFrame;
    static boolean blockFlash;
    static boolean assistFlash;
    static int assistSlot = -1;
    static int lastPasser = -1;
    static int powerMeter;
    static boolean extraPeriods;
    static int summaryScore;
    static int passCount;
    static int possessionTicks;
    static int stealCount;
    static boolean zoneAlert;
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
    static int drillLimit;
    static int drillIndex;
    static int drillScore;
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

    int rosterIndex;
    int rosterSlot;
    int position;
    boolean homeTeam;
    boolean facingRight;
    int skinOffset;
    int headIndex;
    int role;
    int stamina;
    int morale = 100;
    int energy = 100;
    boolean canShoot;
    int roleFlags;
    int zone;
    int assignedSlot = -1;
    int passTarget = -1;
    int guardTarget = -1;
    int screenTarget = -1;
    int helpTarget = -1;
    int followTarget = -1;
    int markTarget = -1;
    int targetX;
    int targetY;
    boolean targetReached;
    boolean autoMove;
    boolean moving;
    boolean idle;
    int moveSpeed;
    int currentAction;
    int stateId;
    boolean controlled;
    int aiDelay;
    int reactionDelay = -1;
    int targetIndex = -1;
    int pendingAction = -1;
    long actionTime;
    int holdTime;
    int moveType;
    int direction;
    int emotion;

    Actor(int spriteIndex, int anim) {
        super(spriteIndex, anim);
    }

    void loadStats(byte[] record) {
    }

    void assign(int rosterIdx) {
    }

    void clearSlot() {
        assignedSlot = -1;
    }

    int scoreAgainst(int rank) {
        return 0;
    }

    void startMove() {
    }

    void snapToTarget() {
        targetX = x;
        targetY = y;
    }

    void resetPosition() {
    }

    void refreshSpeed() {
    }

    void setMode(int mode) {
        currentAction = mode;
        timer = 0;
    }

    void setPose(int intent) {
    }

    void setAnimation(int code) {
    }

    void setPose(int anim, int dir) {
        animId = anim;
        frameId = 0;
        flip = dir;
    }

    void releaseBall() {
    }

    int shotTarget() {
        return 0;
    }

    void kick() {
    }
}
