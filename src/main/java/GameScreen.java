/*
 * Runs the whole game on one full-screen canvas. The constructor starts a thread whose loop
 * repaints about every frameDelayMs milliseconds. Each paint dispatches on the static state value
 * to a loading, menu, match or results handler, then latches the key input gathered since the
 * previous frame. Handlers talk to each other by setting static fields such as state, screenId and
 * screenStep rather than by return values. Heavy work (start-up loading, match loading and match
 * unloading) is split into numbered steps, one per frame, so a progress display can be drawn
 * between them. Also here are a wrap-around tile scroller, a bitmap-font text renderer with line
 * breaking, an interpreter for byte-coded menu layouts, buffered key input with cheat sequences,
 * and the record-store save.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Apart from the constructor, run, paint and the key callbacks, every member is static, so the
 * game state belongs to the class and not to the instance.
 */
public final class GameScreen extends Canvas implements Runnable
{
	public static final int[] sineTable = { 104, 104, 104, 106, 109, 112, 117, 121, 122, 123, 125, 130, 131, 133, 136, 139, 140, 142, 145, 149, 150, 152, 154, 156, 158, 160, 163, 164, 165, 166, 167, 169, 170, 172,
			173, 174, 175, 176, 176, 177, 178, 179, 179, 180, 181, 181, 182, 182, 182, 183, 183, 184, 184, 184, 184, 184, 184, 183, 183, 182, 182, 182, 182, 182, 180, 180, 180, 179, 179, 178, 177, 176, 176, 175, 174,
			174, 173, 171, 170, 169, 169, 168, 167, 165, 164, 163, 161, 159, 158, 157, 156, 154, 152, 150, 148, 145, 143, 140, 136, 133, 131, 127, 127, 127, 127 };
	public static final int[] helpPageTipCounts = { 2, 2, 2, 2, 2, 2 };
	public static final int[] tickerSlideInPositions = { 172, 120, 74, 36, 10, 47, 162 };
	public static final int[] teamMapMarkerPositions = { 40, 80, 58, 90, 14, 57, 96, 69, 18, 48, 34, 110, 24, 100, 10, 86, 18, 96, 10, 80, 82, 115, 76, 127, 88, 126, 107, 125, 113, 102, 136, 66, 148, 73, 147, 79, 155, 73, 161, 68,
			108, 69, 130, 80, 110, 78, 119, 89, 122, 74, 141, 135, 145, 90, 137, 125, 134, 100, 126, 108 };
	/**
	 * Assigned in the static initializer below, like the other final arrays that have no inline
	 * value.
	 */
	public static final int[] courtMarkerXPositions;
	public static final int[] sectorSizes;
	public static final int[] threePointSpotDistances;
	public static GloftKBPB gameMidlet;
	public static Display display;
	public static Graphics graphics;
	public static boolean running;
	public static int state;
	public static long frameStartMillis;
	public static long frameCounter;
	public static Random random;
	public static boolean paused;
	/**
	 * Key bit masks built by keyToMask: heldKeys holds keys currently down, pressedKeys those
	 * pressed since the previous latch, releasedKeys those released since then, and activeKeys is
	 * held or pressed.
	 */
	public static int heldKeys;
	public static int pressedKeys;
	public static int activeKeys;
	public static int releasedKeys;
	/**
	 * Filled by keyPressed and keyReleased on the event thread between frames, and moved into
	 * pressedKeys and releasedKeys by latchKeys at the end of each paint.
	 */
	public static int keyDownBuffer;
	public static int keyUpBuffer;
	/**
	 * Mask of the most recent key press; any key release clears it to 0.
	 */
	public static int lastKeyMask;
	/**
	 * Reset on every press and release, and counted up by latchKeys while a left or right key is
	 * held in states 13, 17 and 6.
	 */
	public static int keyRepeatCounter;
	public static Sprite[] sprites;
	public static int courtIndex;
	public static int courtPaletteVariant;
	public static Effects soundSystem;
	/**
	 * Sleep after each frame in run; updateStateMachine puts it back to 80 whenever it finds it
	 * set to 320.
	 */
	public static int frameDelayMs;
	/**
	 * A gap between two paints longer than this is treated as a suspend, and paint then calls
	 * pauseGame and resumeGame.
	 */
	public static int pauseMs;
	public static long lastPaintMillis;
	/**
	 * Tile map loaded by loadMatchStep: mapWidth by mapHeight cells of two bytes each, with the
	 * four-byte size header shifted out of mapData.
	 */
	static int mapWidth;
	static int mapHeight;
	static byte[] mapData;
	/**
	 * Top-left of the visible court in pixels; drawScene passes it to drawBoard with the shake
	 * offsets added.
	 */
	static int cameraX;
	static int cameraY;
	static int shakeX;
	static int shakeY;
	/**
	 * The ten on-court actors; createActors makes slots 0-4 the home side and slots 5-9 the away
	 * side.
	 */
	static Actor[] playerSprites;
	/**
	 * Twenty roster actors, ten per team, home first; playerOrder maps positions to entries of
	 * this array.
	 */
	static Actor[] rosterPlayers;
	static Entity[] hoops;
	static Entity[] courtProps;
	static Entity[] overlayProps;
	static Camera camera;
	/**
	 * Step counter for the multi-frame loaders and unloaders; runLoading sets it to -1 once
	 * start-up loading has finished.
	 */
	static int screenStep;
	static int seasonSetupStep;
	public static int difficultyLevel;
	public static int matchLengthIndex;
	public static int userTeamIndex;
	public static int opponentTeamIndex;
	static int userContestantIndex;
	static int rivalContestantIndex;
	public static boolean userTeamIsHome;
	static boolean pickingUserTeam;
	static int markedSquadRow;
	static int optionToggleCooldown;
	static int pendingIndex;
	static int challengeIndex;
	static int pendingDelay;
	/**
	 * Team statistics, 19 per team: home at 0-18 and away at 19-37. Entry 0 of each side is what
	 * the win checks in endMatch and checkCheats compare.
	 */
	static short[] teamStats;
	/**
	 * Index 0-19 across both rosters: below 10 is on the first roster, 10 and above on the second.
	 * resetMatch sets it to -1.
	 */
	static int mostValuablePlayer;
	/**
	 * Nineteen statistics per player for twenty players, indexed row * 19 + stat, where home
	 * players use rows 0-9 and away players rows 10-19.
	 */
	static short[] playerStats;
	static int messageIndex;
	static int soundLoadSteps;
	static final int preloadSoundCount;
	/**
	 * Per team 32 bytes: the first 12 bytes of the team record, then ten big-endian shorts from
	 * offset 12 holding that team's player record numbers, written by loadTeams.
	 */
	static byte[][] teamRoster;
	public static int teamCursor;
	public static int quarter;
	static final int[] tipOffPositions;
	static final int[] introLineupPositions;
	static final int[] freeThrowPositions;
	static final int[] threePointSpotPositions;
	static final int[] lineupOffsets;
	static final int[] threePointConePositions;
	static final int[] rimHeights;
	/**
	 * The 14-byte player records of both teams, ten per team, as copied by loadTeams and read by
	 * createActors and runResults.
	 */
	static byte[][][] rosterCodes;
	/**
	 * Maps positions to rosterPlayers entries; createActors starts it as the identity 0..19.
	 */
	static byte[] playerOrder;
	static byte[] pendingSubstitutionMarks;
	static String[] playerNames;
	static String[] teamNames;
	/**
	 * Arguments for the fade transition of state 8, set by startUnloadAfterMatch: whether to free
	 * the roster, whether to reload the menu assets, and the screen or state to enter afterwards,
	 * with -1 meaning not used.
	 */
	static boolean fadeReleaseRoster;
	static boolean fadeReloadMenu;
	static int fadeTargetScreen;
	static int fadeTargetState;
	/**
	 * The values seen here are 1, 2 and 4 for full team matches, which update all ten players, and
	 * 8, 16, 32 and 64 for modes that use only some slots. Many checks use gameMode <= 4 or
	 * gameMode < 8 to mean team play.
	 */
	static int gameMode;
	static boolean seasonContest;
	static boolean trackingFlag;
	static Actor selectedItem;
	static int shotFlashTimer;
	static long animTime;
	public static String clockText;
	static int lastSoundId;
	static int clipMode;
	static int auxValue;
	static int auxLimit;
	static int playCallFlash;
	static int unlockPopupId;
	static boolean shotPending;
	static byte[] recordQueue;
	static boolean[] teamReady;
	/**
	 * One meter per team, 0-100, kept by addTeamGauge; teamReady is set when a meter reaches 100
	 * and cleared when it falls below 0.
	 */
	static int[] teamGauge;
	/**
	 * Timing cue state shared by updateCueMeter and drawScene: cueFrame counts up while the NUM0
	 * key is held, cueResult is 0 while pending, 1 for a release inside the window and 2
	 * otherwise, and blinkTimer flashes the meter for four frames after a result.
	 */
	static int cueResult;
	static int cueFrame;
	static int blinkTimer;
	static int shotPhase;
	static int cueStyle;
	static boolean scoreFlag;
	static int trophyId;
	/**
	 * Indexed by cueStyle - 15; drawScene grades a release as good only when cueFrame lies
	 * strictly between the start and end values.
	 */
	static final int[] cueWindowStart;
	static final int[] cueWindowEnd;
	static int tutorialStep;
	static boolean tutorialHintVisible;
	static boolean tutorialStepDone;
	/**
	 * Selection restored by startUnloadAfterMatch when leaving state 21; savedGameMode of -1 means
	 * there is nothing to restore.
	 */
	static int savedGameMode;
	static int savedUserTeamIndex;
	static int savedOpponentTeamIndex;
	static boolean savedUserTeamIsHome;
	static int stripeColor;
	public static int screenEffect;
	/**
	 * Height and colour index pairs written by drawStripes, so a frame that does not advance
	 * redraws the same stripes.
	 */
	static int[] stripeData;
	static final int paletteLen;
	static final int fadeFrame;
	static final int fadeMax;
	static int pendingAction;
	static int pendingLoad;
	static boolean cutsceneActive;
	static int restartSlot;
	static int shotClockSeconds;
	static Actor focusActor;
	/**
	 * Replay storage for a 130-frame ring: the first two arrays have 50 and 6 shorts per frame,
	 * pathBuffer holds the camera x and y per frame, and hoopTrail holds five shorts per frame for
	 * each hoop, the second hoop starting at 650.
	 */
	public static short[] playerReplayStates;
	public static short[] ballReplayStates;
	public static short[] pathBuffer;
	public static boolean trailActive;
	/**
	 * trailTail is the ring frame being written and trailHead the oldest kept; when the tail
	 * catches the head, the head moves on and the oldest frame is lost.
	 */
	public static int trailHead;
	public static int trailTail;
	public static int trailLength;
	public static boolean replayMode;
	public static int replayPos;
	public static short[] hoopTrail;
	public static boolean cellsReady;
	/**
	 * Thirteen draw layers filled by GameRules.sortDrawOrder; drawScene treats 0-9 as players, 10
	 * and 11 as the two hoops and any other value as the camera object.
	 */
	public static int[] drawOrder;
	public static int[] drawDepth;
	public static int receiverSlot;
	public static int ballHolderSlot;
	static byte[] eventQueue;
	static int eventQueueScanStart;
	public static long clockElapsedMillis;
	public static boolean gameClockRunning;
	public static boolean canRebound;
	public static boolean shotClockRunning;
	public static int trophyCount;
	public static final int[] periodLengthsMillis;
	/**
	 * Reset to -1 by runLevel each frame; updateGame then stores the result of GameRules.pollEvent
	 * in it.
	 */
	public static int refereeCall;
	public static int focusSlot;
	public static int scoreBonus;
	public static int clipTimer;
	public static int callBannerId;
	public static long lastClockUpdateMillis;
	/**
	 * Nine bytes copied from saveData by loadMatchRules, from offset 22 for mode 0 and from offset
	 * 31 otherwise.
	 */
	public static byte[] disabledRules;
	public static long gameClockMillis;
	public static int lastSlot;
	/**
	 * Thirty-three court spots as x,y pairs in fixed point, read at index 2 * spot. Spot n + 16 is
	 * spot n mirrored about x = 59392, e.g. 15204 and 103580 sum to 118784, and spot 32 lies on
	 * that axis.
	 */
	static final int[] courtSpots;
	/**
	 * The player slot that owns each of the 33 spots, or -1 when free; applyFormation resets it by
	 * copying emptySlots.
	 */
	static byte[] slotMap;
	static final byte[] emptySlots;
	/**
	 * Rebuilt every frame by updateZones: for each zone, and for each spot group, the count of
	 * home players in [0] and away players in [1].
	 */
	static byte[][] zonePlayerCounts;
	static byte[][] spotGroupPlayerCounts;
	static final byte[] formationTable;
	/**
	 * Five spot numbers per formation row, indexed row * 5 + position; row 3 starts at 15 and row
	 * 12 at 60.
	 */
	static final byte[] formationSlots;
	static int formationIndex;
	static int opponentOffenseFormation;
	/**
	 * A defensive formation value combines a set (value / 3) with a side 0-2 (value % 3) chosen by
	 * updateZones; applyFormation(5) steps it by 3 and folds values above 11 back by 9, so 3 → 6 →
	 * 9 → 3.
	 */
	static int userDefenseFormation;
	static int opponentDefenseFormation;
	/**
	 * Bit 4 of a tactics value stops updateZones from moving that side's defence towards the ball;
	 * handleInput clears it for the user.
	 */
	static int userTactics;
	static int opponentTactics;
	public static boolean offenseAttacksRight;
	public static int shakeTimer;
	static boolean cameraFollowsPlay;
	static boolean uiFlagB;
	static int scrollLimit;
	/**
	 * Tile rectangle, in map columns and rows, currently held in backBuffer; drawBoard compares
	 * the new view with it to redraw only exposed edges.
	 */
	static int tileLeft;
	static int tileTop;
	static int tileRight;
	static int tileBottom;
	/**
	 * The court view starts 24 pixels down and is 196 pixels high; viewRows is that height rounded
	 * up to whole 8-pixel tiles.
	 */
	public static short viewTop;
	public static short viewHeight;
	static short viewRows;
	public static boolean forceRedraw;
	public static Image tilesetA;
	public static Image tilesetB;
	public static int tilesetAColumns;
	public static int tilesetBColumns;
	static int bufferHeight;
	/**
	 * Wrap-around tile cache 184 pixels wide, one 8-pixel column more than the 176-pixel screen,
	 * and bufferHeight high.
	 */
	static Image backBuffer;
	public static Graphics backGraphics;
	/**
	 * Maps characters 191 to 255, at index ch - 191, to frame numbers of the font sprite.
	 */
	private static final byte[] accentMap;
	/**
	 * Sprite index for each font, selected by bits 12-15 of a text style.
	 */
	static final int[] fontSprites;
	/**
	 * Results of the last drawText call: the widest line in pixels and the total height. In paged
	 * mode only three lines are drawn from textPageStart, and textNextPageStart and
	 * lastTextPageShown tell showMessage how to continue.
	 */
	public static int textAdvance;
	public static int textHeight;
	public static boolean pagedTextMode;
	public static int textPageStart;
	public static int textNextPageStart;
	public static boolean lastTextPageShown;
	public static boolean renderText;
	/**
	 * Five-press sequences of keyToMask values checked by checkCheats; each entry must equal the
	 * whole key-down buffer seen at one press.
	 */
	static final int[] cheatHomeWin;
	static final int[] cheatAwayWin;
	static final int[] cheatEndGame;
	static final int[] cheatUnlock;
	static final int[] cheatReset;
	static final int[] cheatOwnTeamWins;
	static boolean ownTeamWinsCheat;
	static int cheatPos;
	static int activeCheatIndex;
	/**
	 * While positive, updateStateMachine discards all input and counts it down once per frame.
	 */
	public static int inputLockFrames;
	/**
	 * Set while a suspend is being handled; paint clears it after resetting input, and
	 * loadMatchStep does no work while it is set.
	 */
	public static boolean resumePending;
	public static int pendingSoundId;
	public static String[] stringTable;
	public static byte[] playerData;
	public static byte[] teamData;
	public static Image splashImage;
	public static boolean soundEnabled;
	/**
	 * Set by seekResource: the byte length of the chosen entry, and the raw table of four-byte end
	 * offsets read from the pack header.
	 */
	protected static int unpackLength;
	protected static byte[] unpackOffsets;
	static int[][][] seasonPanelPages;
	static int scrollY;
	static int panelSlideState;
	static int nextMatchBannerDirection;
	static int nextMatchBannerY;
	static int nextMatchBannerOffsetY;
	static int menuOffset;
	static int activeSeasonPanel;
	static boolean quitConfirmOpen;
	static int panelPage;
	static RecordStore recordStore;
	static RecordEnumeration recordEnum;
	/**
	 * The 1664-byte save mirrored to the record store by saveOrLoadGame. Offsets read here include
	 * settings near the start, season progress at 40-47, per-team values from 48, two team orders
	 * at 1488 and 1518, and standings shorts at 1548.
	 */
	static byte[] saveData;
	/**
	 * Indexed by saveData[41]; loadMatchStep compares saveData[46] with half of the chosen length.
	 */
	static final int[] seasonLengths;
	/**
	 * Fixed point with 8 fraction bits: 36352 is 142 pixels, and drawCredits lowers it by 512, two
	 * pixels, per frame.
	 */
	static int creditsY;
	static int creditsEndHoldFrames;
	/**
	 * Fifty offsets into layoutData filled by loadLayouts; layout n starts at layoutOffsets[n -
	 * 1], and layout 0 at offset 0.
	 */
	static short[] layoutOffsets;
	static byte[] layoutData;
	static int screenId;
	static int menuIndex;
	static int menuCount;
	/**
	 * Frames since the current screen was entered; drawLayout advances it and it drives menu
	 * animations and the growing rectangles.
	 */
	static int menuTimer;
	static boolean menuAnimating;
	static int textOffset;
	static int textColorOverride;
	static int fillColorOverride;
	/**
	 * Position of the last layout element parsed, left here by the element drawing methods.
	 */
	static int drawX;
	static int drawY;
	static boolean lineupFromPauseMenu;
	static boolean allowInput;
	static int resultTrack;
	static boolean menuLocked;
	static boolean skipRequested;
	static int ballTimer;
	static int eventTarget;
	static int eventAssist;
	static int eventSource;
	static int activePlayer;
	static int focusPlayer;
	static int introTimer;
	static final int[] slotPositions;
	static final int[] drillStart = { 30720, 40576 };
	static int tickerFrame = -1;
	static boolean tickerVisible;
	static int summaryTimer = -1;
	static boolean clockRunning;
	static boolean possessionChanged;
	static boolean inAttackHalf;
	static int possessionTeam;
	static int lastTimerValue;
	static int pauseCounter;
	static int fadeStep;
	static boolean replayPending;

	static
	{
		int[] markerOffsets = { 75, 83, 71, 92, 158, 67, 89, 133, 114, 121, 104, 103, 122, 101, 66, 128, 122, 53, 80, 143, 66, 128, 48, 57, 61, 48, 95, 70, 101, 124, 88, 42, 52, 68, 115, 88 };
		int[] backdropLayerA = { 20, 0, 115, 0, 20, 720, 115, 1, 27, 199, 124, 0, 27, 117, 110, 0, 27, 509, 124, 0, 27, 541, 110, 0, 27, 541, 77, 0, 26, 143, 47, 0, 26, 570, 48, 0 };
		int[] backdropLayerB = { 21, 0, 132, 0, 21, 720, 132, 1, 28, 17, 85, 0, 28, 702, 84, 1, 29, 127, 80, 0, 29, 526, 80, 1, 30, 193, 80, 0, 30, 526, 80, 1, 31, 259, 80, 0, 31, 460, 80, 1, 32, 334, 80, 0 };
		int[] backdropLayerC = { 22, 0, 130, 0, 22, 720, 130, 1, 23, 108, 125, 0, 23, 163, 125, 0, 23, 533, 126, 0, 23, 601, 125, 0, 25, 72, 78, 0, 25, 113, 79, 0, 25, 603, 79, 0 };
		courtMarkerXPositions = new int[] { 73, 107, 122, 61, 43 };
		sectorSizes = new int[] { 6400, 8960, 11520, 14080, 14080, 11008, 12544, 7680, 8960, 11520 };
		int[] benchPositions = { 5120, 10240, 16640, 10240, 28160, 10240, 40960, 10240 };
		threePointSpotDistances = new int[] { 260, 140, 69, 140, 260 };
		random = new Random();
		paused = false;
		frameDelayMs = 80;
		pauseMs = 2700;
		screenStep = -1;
		pendingIndex = -1;
		soundLoadSteps = 29;
		// Requires Effects to be initialized; the length of its preload list sets how many
		// start-up steps runLoading spends on sounds.
		preloadSoundCount = Effects.preloadList.length;
		tipOffPositions = new int[] { 54272, 38912, 37376, 34560, 46848, 43264, 18944, 32512, 26368, 46080, 62976, 38912, 100864, 50944, 70912, 50944, 80128, 34560, 100352, 39424 };
		introLineupPositions = new int[] { 48384, 30720, 37376, 30720, 26112, 30720, 31744, 45056, 42752, 45056, 70400, 30720, 81408, 30720, 92672, 30720, 87040, 45056, 76032, 45056 };
		// Marker x values shifted left by 8 into the fixed-point scale of the other positions,
		// e.g. 73 << 8 = 18688, each paired with y 22016.
		slotPositions = new int[] { courtMarkerXPositions[0] << 8, 22016, courtMarkerXPositions[1] << 8, 22016, courtMarkerXPositions[2] << 8, 22016, courtMarkerXPositions[3] << 8, 22016, courtMarkerXPositions[4] << 8, 22016 };
		freeThrowPositions = new int[] { 34816, 39040, 24320, 32896, 24320, 46720, 41984, 29056, 41984, 50560, 13568, 32896, 13568, 46720, 33792, 29056, 33792, 50560, 48384, 40064 };
		// Each x is 59392 plus the spot distance scaled by 394/545, with the shift applied after
		// the division: for 260, 260 * 394 / 545 = 187, and 187 << 8 = 47872, giving 107264.
		threePointSpotPositions = new int[] { 59392 + (threePointSpotDistances[0] * 394 / 545 << 8), 26368, 59392 + (threePointSpotDistances[1] * 394 / 545 << 8), 27904, 59392 + (threePointSpotDistances[2] * 394 / 545 << 8), 38912,
				59392 + (threePointSpotDistances[3] * 394 / 545 << 8), 51712, 59392 + (threePointSpotDistances[4] * 394 / 545 << 8), 55296 };
		// Each pair is a three-point spot moved by fixed amounts: the first two 6400 (25 pixels)
		// to the left, the last two 6400 to the right, the middle one not at all in x, and all
		// five 3328 (13 pixels) up.
		lineupOffsets = new int[] { threePointSpotPositions[0] - 6400, threePointSpotPositions[1] - 3328, threePointSpotPositions[2] - 6400, threePointSpotPositions[3] - 3328, threePointSpotPositions[4], threePointSpotPositions[5] - 3328,
				threePointSpotPositions[6] + 6400, threePointSpotPositions[7] - 3328, threePointSpotPositions[8] + 6400, threePointSpotPositions[9] - 3328 };
		threePointConePositions = new int[] { 39680, 38912, 59392, 28928, 59392, 52224, 66560, 28928, 66560, 52224 };
		rimHeights = new int[] { 157, 150, 168, 148, 168 };
		int[] coachPositions = { 80896, 46080, 96000, 46080, 112640, 46080, 136192, 46080 };
		int[] seatPositions = { 3072, 17152, 30720, 17152, 55296, 17920, 77824, 17920, 87296, 17920, 94720, 17920, 106496, 17920, 129536, 17920, 153344, 17152, 180992, 17152, 79104, 28416, 105472, 28416 };
		cueWindowStart = new int[] { 6, 6, 6, 6, 6, 6, 6 };
		cueWindowEnd = new int[] { 9, 10, 11, 12, 13, 14, 8 };
		stripeData = new int[148];
		paletteLen = Palettes.teamColors.length * 4;
		fadeFrame = paletteLen;
		fadeMax = 20 * paletteLen;
		playerReplayStates = new short[6500];
		ballReplayStates = new short[780];
		pathBuffer = new short[260];
		hoopTrail = new short[1300];
		cellsReady = true;
		drawOrder = new int[13];
		drawDepth = new int[13];
		periodLengthsMillis = new int[] { 135000, 450000, 900000, 1080000, 135000, 180000, 450000, 450000 };
		disabledRules = new byte[9];
		courtSpots = new int[] { 15204, 31792, 12964, 38346, 10724, 46482, 22356, 31792, 22356, 38346, 22356, 46482, 20720, 27724, 37328, 27724, 33388, 31792, 42844, 31792, 33388, 38346, 42844, 38346, 33388,
				46482, 42844, 46482, 16240, 53036, 37328, 53036, 103580, 31792, 105820, 38346, 108060, 46482, 96428, 31792, 96428, 38346, 96428, 46482, 98064, 27724, 81456, 27724, 85396, 31792, 75940, 31792,
				85396, 38346, 75940, 38346, 85396, 46482, 75940, 46482, 102544, 53036, 81456, 53036, 59392, 40832 };
		slotMap = new byte[33];
		emptySlots = new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		formationTable = new byte[] { 2, 0, 6, 1, 4, 0, 2, 3, 2, 2, 0, 7, 1, 4, 1, 2, 3, 3, 3, 0, 1, 4, 1, 2, 3, 1, 4, 4, 1, 3, 3, 5, 5, 4, 5, 6, 3, 2, 8, 4, 2, 7, 3, 3, 10, 4, 2, 9, 5, 6, 0 };
		formationSlots = new byte[] { 1, 3, 14, 8, 12, 0, 14, 10, 9, 13, 0, 14, 8, 12, 11, 1, 2, 10, 8, 12, 0, 1, 11, 8, 12, 1, 14, 11, 8, 12, 1, 0, 2, 8, 12, 1, 0, 5, 8, 10, 1, 3, 2, 10, 12, 1, 8, 10, 12, 32, 0,
				8, 4, 14, 11, 14, 3, 4, 12, 11, 2, 3, 7, 10, 21 };
		viewTop = 24;
		viewHeight = 196;
		// (196 + 7) / 8 gives 25 rows for the view; the buffer adds one spare row, so bufferHeight
		// is 26 * 8 = 208.
		viewRows = (short) ((viewHeight + 8 - 1) / 8);
		bufferHeight = (viewRows + 1) * 8;
		accentMap = new byte[] { 118, 100, 101, 122, 102, 103, 0, 0, 104, 105, 106, 107, 0, 108, 109, 0, 0, 0, 116, 110, 111, 121, 120, 112, 0, 0, 113, 114, 0, 115, 0, 0, 117, 100, 101, 122, 102, 103, 0, 0, 104,
				105, 106, 107, 99, 108, 109, 0, 0, 0, 116, 110, 111, 121, 120, 112, 0, 0, 113, 114, 0, 115, 0, 0, 117 };
		fontSprites = new int[] { 13, 6, 5, 7 };
		renderText = true;
		cheatHomeWin = new int[] { 262144, 524288, 8192, 16384, 524288 };
		cheatAwayWin = new int[] { 524288, 16384, 8192, 524288, 262144 };
		cheatEndGame = new int[] { 16384, 524288, 8192, 262144, 16384 };
		cheatUnlock = new int[] { 262144, 524288, 4096, 16384, 524288 };
		cheatReset = new int[] { 4096, 524288, 262144, 262144, 16384 };
		cheatOwnTeamWins = new int[] { 65536, 262144, 524288, 524288, 16384 };
		activeCheatIndex = -1;
		pendingSoundId = -1;
		splashImage = null;
		seasonPanelPages = new int[][][] { { { 150, 0, -1, 130, 1 } }, { { 32, 0, 0, 131, 0 } }, { { 32, 0, 0, 132, 0 } },
				{ { 32, 1, 221, 135, 0 }, { 32, 1, 221, 136, 0 }, { 32, 1, 221, 137, 0 }, { 32, 1, 221, 138, 0 }, { 32, 1, 221, 139, 0 }, { 32, 1, 221, 140, 0 } },
				{ { 32, 1, 621, 142, 0 }, { 32, 1, 621, 141, 0 } }, { { 32, 1, 146, 146, 0 } }, { { 150, 0, -1, 130, 1 } }, { { 150, 0, -1, 130, 1 } }, { { 32, 0, 0, 131, 0 } },
				{ { 32, 0, 0, 134, 0 } }, { { 91, 0, 0, 130, 1 } }, { { 91, 0, -1, 130, 1 } }, { { 150, 0, -1, 130, 1 } }, { { 150, 0, -1, 130, 1 } } };
		scrollY = 176;
		panelSlideState = -1;
		nextMatchBannerY = -60;
		activeSeasonPanel = 0;
		panelPage = 0;
		saveData = new byte[1664];
		seasonLengths = new int[] { 82, 58, 29 };
		creditsY = 36352;
		allowInput = true;
	}

	/**
	 * Switches to full screen, makes this canvas current, creates the sound system and starts the
	 * frame thread in state 0, the start-up loader.
	 */
	public GameScreen(GloftKBPB midlet)
	{
		setFullScreenMode(true);
		gameMidlet = midlet;
		running = true;
		display = Display.getDisplay(gameMidlet);
		display.setCurrent(this);
		soundSystem = new Effects();
		state = 0;
		new Thread(this).start();
	}

	/**
	 * Frame loop: while the canvas is shown it repaints and waits for paint to finish through
	 * serviceRepaints before sleeping, so frames never overlap; frameCounter advances even while
	 * hidden. Clearing running ends the loop and shuts the application down.
	 */
	public final void run()
	{
		while (running)
		{
			frameStartMillis = System.currentTimeMillis();
			if (isShown())
			{
				try
				{
					repaint();
					serviceRepaints();
					Thread.sleep(frameDelayMs);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			else
			{
				Thread.yield();
			}
			frameCounter += 1L;
		}
		Display.getDisplay(gameMidlet).setCurrent(null);
		gameMidlet.destroyApp(true);
		gameMidlet.notifyDestroyed();
		gameMidlet = null;
	}

	/**
	 * Each frame clears the screen, detects a suspend from the time since the last paint, restarts
	 * interrupted music after a resume, runs the handler for the current state and finally latches
	 * the keys gathered since the last frame.
	 */
	public final void paint(Graphics g)
	{
		graphics = g;
		graphics.setColor(0);
		graphics.setClip(0, 0, 176, 220);
		graphics.fillRect(0, 0, 176, 220);
		// a long gap between frames means the application was suspended
		if (System.currentTimeMillis() - lastPaintMillis > pauseMs && state != 0 && state != 4 && state != 8 && state != 19)
		{
			pauseGame();
			resumeGame();
		}
		lastPaintMillis = System.currentTimeMillis();
		if (resumePending)
		{
			resetInput();
			if (resumePending)
			{
				resumePending = false;
			}
			// The interrupted track is played again outside states 33-36; pendingSoundId stays set
			// unless Effects reports it as the current sound.
			if (pendingSoundId >= 0 && (state < 33 || state > 36))
			{
				Effects.play(pendingSoundId, false);
				if (Effects.currentSound == pendingSoundId)
				{
					pendingSoundId = -1;
				}
			}
		}
		updateStateMachine();
		// Latching after the handler means a key pressed during this frame reaches the next
		// frame's handler.
		latchKeys();
	}

	public static void collectGarbage()
	{
		System.gc();
		Thread.yield();
	}

	/**
	 * Dispatches on state, in most cases to a single handler in GameScreens or in this class.
	 * State 37, the season hub, is handled inline, including its quit box and the season-complete
	 * popup.
	 */
	private static void updateStateMachine()
	{
		if (frameDelayMs == 320)
		{
			frameDelayMs = 80;
		}
		// Used, for example, for five frames after start-up loading ends, so keys pressed during
		// loading do nothing.
		if (inputLockFrames > 0)
		{
			resetInput();
			inputLockFrames--;
		}
		switch (state)
		{
		case 0:
			runLoading();
			return;
		case 2:
			runSoundPrompt();
			return;
		case 3:
			runTitle();
			return;
		case 4:
			Effects.stop();
			GameScreens.tickProgressBar();
			return;
		case 5:
			runLevel();
			return;
		case 6:
			GameScreens.tickSeasonSetup();
			return;
		case 8:
			GameScreens.tickFadeTransition();
			return;
		case 9:
			runResults();
			return;
		case 10:
			GameScreens.tickContestMenu();
			return;
		case 14:
			GameScreens.tickMatchSettings();
			return;
		case 16:
			GameScreens.tickRulesMenu();
			return;
		case 17:
			GameScreens.tickTeamSelect();
			return;
		case 19:
			GameScreens.tickContestLoading();
			return;
		case 21:
			GameScreens.tickTutorialPrompt();
			return;
		case 22:
			runPlayerStats();
			return;
		case 25:
			GameScreens.tickCredits();
			return;
		case 26:
			GameScreens.tickHelpPages();
			return;
		case 29:
			GameScreenRenderer.drawSplash();
			return;
		case 33:
			GameScreens.tickStageMenu();
			return;
		case 34:
			GameScreens.tickStrategyMenu();
			return;
		case 35:
			GameScreens.tickLineupScreen();
			return;
		case 36:
			GameScreens.tickOptionsMenu();
			return;
		case 37:
			if (!quitConfirmOpen)
			{
				// saveData[1558] of zero selects the regular-season hub; otherwise saveData[1663]
				// below 64 selects the playoff hub, and anything higher shows the unlock popup
				// until a confirm key resets and saves the season and returns to the title.
				if (saveData[1558] == 0)
				{
					GameScreens.tickRegularSeasonHub();
					return;
				}
				if (saveData[1663] < 64)
				{
					GameScreens.tickPlayoffHub();
					return;
				}
				drawLayout(32, true);
				drawElementFrame(43, 32, 7, false);
				unlockPopupId = saveData[21] + 50;
				GameRules.drawUnlockPopup();
				drawElementText(null, 32, 20, false);
				if (wasKeyPressed(2105360))
				{
					resetSeason(true);
					saveOrLoadGame(true);
					changeScreen(33, 0);
					return;
				}
				break;
			}
			// With the quit box open the hub is still drawn underneath; key -6 goes to the title
			// menu and key -7 just closes the box, both clearing input so the press is not reused.
			if (saveData[1558] == 0)
			{
				GameScreens.tickRegularSeasonHub();
			}
			else
			{
				GameScreens.tickPlayoffHub();
			}
			drawElementRect(-1, 32, 22);
			drawElementText(null, 32, 23, false);
			drawElementText(stringTable[62], 32, 20, false);
			drawElementText(stringTable[65], 32, 21, false);
			if (wasKeyPressed(2097152))
			{
				changeScreen(33, 0);
				quitConfirmOpen = false;
				resetInput();
				return;
			}
			if (wasKeyPressed(1048576))
			{
				quitConfirmOpen = false;
				resetInput();
				return;
			}
			break;
		case 39:
			GameScreens.tickPeriodBreak();
			return;
		case 40:
			GameScreens.tickWaitForAction();
			return;
		case 41:
			GameScreens.tickResultScreen();
			return;
		case 42:
			GameScreens.tickTutorialMenu();
			return;
		case 44:
			GameScreens.tickHelpMenu();
			return;
		case 45:
			GameScreens.tickContestRetry();
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only in states 9, 10 and 21: it sets the fade arguments and switches to state 8, whose
	 * handler frees resources and moves on to the chosen screen or state.
	 */
	private static void startUnloadAfterMatch()
	{
		if (state == 9 || state == 10 || state == 21)
		{
			screenStep = 0;
			if (state == 21)
			{
				// A saved mode means a tutorial interrupted another game: steps 0-6 of unloadStep
				// run at once here, the saved selection is restored, and screen 30 is entered,
				// which sets state 4 for loading.
				if (savedGameMode != -1)
				{
					while (screenStep <= 6)
					{
						unloadStep(true, false);
						screenStep++;
					}
					screenStep = 0;
					gameMode = savedGameMode;
					userTeamIndex = savedUserTeamIndex;
					opponentTeamIndex = savedOpponentTeamIndex;
					userTeamIsHome = savedUserTeamIsHome;
					if (savedGameMode == 16)
					{
						tutorialStep = 0;
					}
					changeScreen(30, 0);
					return;
				}
				fadeReleaseRoster = true;
				fadeReloadMenu = true;
				fadeTargetScreen = 46;
				fadeTargetState = -1;
			}
			else
			{
				// Leaving the results screen, state 9, keeps the roster data; state 10 frees it.
				fadeReleaseRoster = state != 9;
				fadeReloadMenu = true;
				fadeTargetScreen = -1;
				fadeTargetState = state;
				// From state 10 a season contest returns to the season hub, counting one more
				// round in saveData[46] and saving. Otherwise changeScreen(39 or 40) only sets
				// screenId and menuIndex, since it assigns no state for those screens.
				if (state == 10)
				{
					if (seasonContest)
					{
						fadeTargetState = 37;
						nextMatchBannerDirection = 0;
						nextMatchBannerY = -60;
						saveData[46]++;
						scrollY = 176;
						difficultyLevel = saveData[1];
						saveOrLoadGame(true);
					}
					else
					{
						changeScreen(gameMode == 16 ? 40 : 39, pendingDelay);
					}
				}
			}
			// Set last so it overrides any state chosen above; the fade then lands on
			// fadeTargetState or fadeTargetScreen.
			state = 8;
		}
	}

	/**
	 * Key actions during a match: key -6 opens the pause screen, a confirm key ends pendingAction
	 * 4, and the pound key changes the play in team modes.
	 */
	private static void handleInput()
	{
		if (wasKeyPressed(2097152) && allowInput && state == 5)
		{
			// Screen 26 for modes 8 to 64 and screen 25 for team modes; changeScreen sets state 33
			// for both.
			changeScreen(gameMode >= 8 && gameMode <= 64 ? 26 : 25, 0);
			Effects.stop();
		}
		if (wasKeyPressed(2105360) && pendingAction == 4)
		{
			Effects.stop();
			GameRules.setPendingAction(5);
		}
		// Pound works only in team modes during live play, with clock time left and a ball holder
		// whose current action is neither 36 nor -1.
		if (wasKeyPressed(524288) && gameMode <= 4 && state == 5 && !replayMode && playerSprites[ballHolderSlot].currentAction != 36 && playerSprites[ballHolderSlot].currentAction != -1 && gameClockMillis > 0L)
		{
			// Defensive role bits on the holder make pound cycle the user's defensive set and
			// clear tactic bit 4; otherwise, when the holder can shoot, it cycles the offensive
			// play and lights the play-call flash for 800.
			if ((playerSprites[ballHolderSlot].roleFlags & 0x7fff0000) != 0)
			{
				applyFormation(5);
				userTactics &= ~4;
				playCallFlash = 0;
			}
			else
			{
				if (!playerSprites[ballHolderSlot].canShoot)
				{
					return;
				}
				applyFormation(7);
				playCallFlash = 800;
			}
		}
	}

	/**
	 * One match frame: update the actors used by this mode, recover bench stamina, poll referee
	 * events, move the camera, draw, record or replay, and finally handle keys and check for
	 * leaving. processEventQueue runs between the steps so events raised by one step are handled
	 * before the next.
	 */
	private static void updateGame()
	{
		for (int slot = 0; slot < 10; slot++)
		{
			// Team modes update all ten players; mode 16 uses slots 0 and 5, modes 8 and 64 only
			// slot 0, and mode 32 slots 0, 1, 5 and 6. updateZones uses the same test.
			if (gameMode == 2 || gameMode == 1 || gameMode == 4 || gameMode == 16 && (slot == 0 || slot == 5) || (gameMode == 8 || gameMode == 64) && slot == 0
					|| gameMode == 32 && (slot == 0 || slot == 1 || slot == 5 || slot == 6))
			{
				playerSprites[slot].update();
			}
		}
		// Every 12th frame outside a replay, each bench player (positions 5-9 and 15-19 of
		// playerOrder) gains one stamina point, capped at Actor.maxStamina.
		if (!replayMode && frameCounter % 12L == 0L)
		{
			for (int slot = 5; slot < 10; slot++)
			{
				rosterPlayers[playerOrder[slot]].stamina++;
				if (rosterPlayers[playerOrder[slot]].stamina > Actor.maxStamina)
				{
					rosterPlayers[playerOrder[slot]].stamina = Actor.maxStamina;
				}
			}
			for (int slot = 15; slot < 20; slot++)
			{
				rosterPlayers[playerOrder[slot]].stamina++;
				if (rosterPlayers[playerOrder[slot]].stamina > Actor.maxStamina)
				{
					rosterPlayers[playerOrder[slot]].stamina = Actor.maxStamina;
				}
			}
		}
		GameScreenRenderer.processEventQueue();
		if (gameClockMillis >= 0L && refereeCall == -1)
		{
			refereeCall = GameRules.pollEvent();
			if (refereeCall >= 0 && focusSlot >= 0)
			{
				playerSprites[focusSlot].setAction(30, 1);
			}
		}
		GameScreenRenderer.processEventQueue();
		camera.update();
		GameScreenRenderer.processEventQueue();
		// The camera position is stored in the ring slot of this frame before drawing, and
		// trailTail moves on after it; (trailTail + 131) % 130 is trailTail + 1 wrapped, e.g. 129
		// → 0.
		if (trailActive)
		{
			pathBuffer[trailTail << 1] = (short) cameraX;
			pathBuffer[(trailTail << 1) + 1] = (short) cameraY;
		}
		// Animations advance unless key -6 was pressed during a live match this frame, in which
		// case the pause screen takes over.
		drawScene(!wasKeyPressed(2097152) || !allowInput || state != 5);
		if (trailActive)
		{
			trailTail = (trailTail + 130 + 1) % 130;
			if (trailTail == trailHead)
			{
				trailHead = (trailHead + 130 + 1) % 130;
			}
		}
		if (replayMode)
		{
			// Key -7 skips to the end: replayPos is put two frames behind the tail, so
			// updateReplay's next increment reaches the newest frame and the following call
			// finishes the replay.
			if (wasKeyPressed(1048576) && replayPos != (trailTail - 1 + 130) % 130)
			{
				replayPos = (trailTail - 1 - 1 + 130) % 130;
			}
			updateReplay();
		}
		handleInput();
		startUnloadAfterMatch();
	}

	/**
	 * Match state 5: keeps the mode's looping music going, scrolls the view when the camera
	 * follows play, clears the referee call, recounts zones, runs the tutorial script where
	 * active, then runs updateGame.
	 */
	private static void runLevel()
	{
		animTime += 1L;
		// Loop track 0 plays in mode 16 and track 1 in mode 8, except while the first player is in
		// the two states listed for that mode.
		if (gameMode == 16 && playerSprites[0].stateId != 117 && playerSprites[0].stateId != 112)
		{
			Effects.play(0, true);
		}
		else if (gameMode == 8 && playerSprites[0].stateId != 105 && playerSprites[0].stateId != 104)
		{
			Effects.play(1, true);
		}
		if (cameraFollowsPlay)
		{
			GameRules.scrollView(false);
		}
		Actor.aiEnabled = true;
		refereeCall = -1;
		updateZones();
		if (gameMode == 32 || gameMode == 16 && tutorialStep != 0)
		{
			GameScreens.tickTutorial();
		}
		updateGame();
	}

	/**
	 * Title menu, state 3: draws the menu or a sub-screen on top of it, and on a confirm key sets
	 * up the chosen mode and moves to its screen or state.
	 */
	private static void runTitle()
	{
		// Title music starts once per visit; changeScreen(33) clears titleMusicStarted so it
		// starts again on return.
		if (!Effects.titleMusicStarted && (screenId == 33 || screenId == 31))
		{
			Effects.play(7, false);
			Effects.titleMusicStarted = true;
		}
		int menuShift = -1;
		int layout;
		// menuShift moves the entries from index 4 onwards: normally indices 4-7 open screens 35,
		// 24, 0 and 4, and with paused set the same screens sit at 5-8.
		if (paused)
		{
			menuShift = 0;
			layout = 33;
		}
		else
		{
			layout = 31;
		}
		drawLayout(layout, true);
		if (screenId != 33)
		{
			drawLayout(screenId, true);
			drawElementAnim(-1, -1, 33, 2);
		}
		if (wasKeyPressed(2105360))
		{
			// Screen 4 is the exit confirmation; key -6, which is part of the confirm mask, stops
			// the frame loop and so ends the application.
			if (screenId == 4)
			{
				if (wasKeyPressed(2097152))
				{
					running = false;
				}
				return;
			}
			Effects.stop();
			Effects.playEffect(9);
			// Quick match: team indices come from Entity.randomRange(0, 30); screen 21, the
			// tutorial prompt, appears while saveData[7] is zero, otherwise screen 30 starts
			// loading.
			if (menuIndex == 0)
			{
				gameMode = 2;
				loadMatchRules(0);
				difficultyLevel = saveData[0];
				matchLengthIndex = saveData[12];
				userTeamIndex = Entity.randomRange(0, 30);
				opponentTeamIndex = Entity.randomRange(0, 30);
				changeScreen(saveData[7] == 0 ? 21 : 30, 0);
			}
			else if (menuIndex == 1)
			{
				menuIndex = 0;
				gameMode = 1;
				state = 17;
				userTeamIndex = 0;
				opponentTeamIndex = 1;
				pickingUserTeam = true;
				loadMatchRules(0);
				difficultyLevel = saveData[0];
				matchLengthIndex = saveData[12];
			}
			else if (menuIndex == 2)
			{
				gameMode = 4;
				state = 6;
				// saveData[40] below 30 is a stored season team, so setup starts at step 0; 30
				// means no team, so a new season is reset, saved and setup starts at step 2.
				if (saveData[40] < 30)
				{
					seasonSetupStep = 0;
				}
				else
				{
					seasonSetupStep = 2;
					userTeamIndex = 0;
					resetSeason(false);
					saveOrLoadGame(true);
				}
				menuIndex = 0;
				loadMatchRules(1);
				difficultyLevel = saveData[1];
				matchLengthIndex = saveData[13];
			}
			else if (menuIndex == 3)
			{
				seasonContest = false;
				changeScreen(12, 0);
			}
			else if (menuIndex == 5 + menuShift)
			{
				changeScreen(35, 0);
			}
			else if (menuIndex == 6 + menuShift)
			{
				changeScreen(24, 0);
			}
			else if (menuIndex == 7 + menuShift)
			{
				changeScreen(0, 0);
			}
			else if (menuIndex == 8 + menuShift)
			{
				changeScreen(4, 8 + menuShift);
				menuTimer = 10;
			}
			// After any confirm the user team is home and the loader step restarts at 0.
			userTeamIsHome = true;
			screenStep = 0;
			return;
		}
		if (wasKeyPressed(1048576))
		{
			if (screenId == 4)
			{
				changeScreen(33, 0);
				return;
			}
		}
		else if (screenId == 33 && wasKeyPressed(66563))
		{
			menuTimer = 0;
			updateMenu();
		}
	}

	/**
	 * Team statistics screen, state 9: twelve rows side by side, with palette 1 on whichever team
	 * has the larger value; a confirm key builds an actor for the most valuable player and opens
	 * screen 5, state 22.
	 */
	private static void runResults()
	{
		drawLayout(8, true);
		// teamNames holds three strings per team, and index team * 3 + 2 is the one shown.
		drawText(teamNames[userTeamIndex * 3 + 2], 10, 30, 4096);
		drawText(teamNames[opponentTeamIndex * 3 + 2], 166, 182, 4128);
		for (int row = 0; row <= 11; row++)
		{
			drawText(stringTable[199 + row], 88, 40 + row * 12, 4112);
			int homeHighlight = 0;
			// Ties highlight neither side.
			if (teamStats[row] > teamStats[19 + row])
			{
				homeHighlight = 1;
			}
			drawText(new StringBuffer().append("").append(teamStats[row]).toString(), 10, 40 + row * 12, 4096 + homeHighlight);
			int awayHighlight = 0;
			if (teamStats[19 + row] > teamStats[row])
			{
				awayHighlight = 1;
			}
			drawText(new StringBuffer().append("").append(teamStats[19 + row]).toString(), 166, 40 + row * 12, 4128 + awayHighlight);
		}
		if (wasKeyPressed(2105360))
		{
			Effects.playEffect(9);
			selectedItem = new Actor(0, 10);
			selectedItem.loadStats(rosterCodes[mostValuablePlayer / 10][mostValuablePlayer % 10]);
			// Palette adds 1 for the second roster, and rosterSlot is the index within it, e.g. 13
			// gives roster 1, slot 3.
			selectedItem.palette = selectedItem.skinOffset + (mostValuablePlayer < 10 ? 0 : 1);
			selectedItem.spriteIndex = 0;
			selectedItem.rosterSlot = mostValuablePlayer % 10;
			changeScreen(5, 0);
		}
	}

	/**
	 * Adds delta to one statistic for both the team (home at index, away at 19 + index) and the
	 * player (home rows 0-9, away rows 10-19); slot -1 is ignored. E.g. away roster index 2, stat
	 * 0 updates teamStats[19] and playerStats[12 * 19] = playerStats[228].
	 */
	static void addScoreDelta(int slot, int index, int delta)
	{
		if (slot != -1)
		{
			teamStats[index + (playerSprites[slot].homeTeam ? 0 : 19)] += delta;
			playerStats[(playerSprites[slot].homeTeam ? playerSprites[slot].rosterIndex : playerSprites[slot].rosterIndex + 10) * 19 + index] += delta;
		}
	}

	/**
	 * Card of the most valuable player, state 22: name, team frame, twelve statistics and the
	 * animated player sprite.
	 */
	private static void runPlayerStats()
	{
		drawLayout(5, screenId == 5);
		int teamSlot = opponentTeamIndex;
		if (mostValuablePlayer < 10)
		{
			teamSlot = userTeamIndex;
		}
		// The player's record number is the big-endian short stored at 12 + 2 * slot of that
		// team's roster bytes, e.g. player 13 reads offset 18 of teamRoster[1].
		int nameIndex = readShortAt(teamRoster[mostValuablePlayer / 10], 12 + mostValuablePlayer % 10 * 2);
		drawElementText(playerNames[nameIndex], 5, 20, false);
		drawElementFrame(teamSlot, 5, 22, false);
		for (int row = 0; row <= 11; row++)
		{
			drawElementText(new StringBuffer().append("").append(playerStats[mostValuablePlayer * 19 + row]).toString(), 5, 23 + row, false);
		}
		selectedItem.palette = 0;
		sprites[selectedItem.spriteIndex].drawAnimFrame(graphics, selectedItem.animId, selectedItem.frameId, 139, 137, selectedItem.flip, 0, 0, selectedItem.palette, selectedItem.rosterSlot);
		selectedItem.animate();
		if (screenId == 47)
		{
			GameRules.drawUnlockPopup();
		}
		if (wasKeyPressed(2105360))
		{
			int leaveScreen = 1;
			if (screenId == 5)
			{
				// saveData[18] counts cards viewed, up to 50; at counts 1, 5, 10 and 30 an unlock
				// is granted through saveData[21], and the screen switches to 47 to show the popup
				// instead of leaving.
				if (saveData[18] < 50)
				{
					saveData[18]++;
				}
				if (saveData[18] == 1 || saveData[18] == 5 || saveData[18] == 10 || saveData[18] == 30)
				{
					saveData[21]++;
					unlockPopupId = saveData[21] + 50;
					leaveScreen = 0;
				}
				saveOrLoadGame(true);
			}
			// Leaving frees the per-match statistics and the card actor; season mode continues
			// through GameRules.initLayout(1), other modes return to the title.
			if (leaveScreen != 0)
			{
				Effects.stop();
				if (gameMode == 4)
				{
					GameRules.initLayout(1);
				}
				else
				{
					changeScreen(33, 0);
				}
				rosterCodes = null;
				teamRoster = null;
				teamStats = null;
				playerStats = null;
				clearSelectedItem();
				return;
			}
			Effects.play(2, false);
			changeScreen(47, 0);
		}
	}

	/**
	 * Loads a match one step per call while state is 4. Step 0 frees menu sprites; steps 1 to 1 +
	 * soundLoadSteps load the mode's tracks, doing nothing once the list is used up; then come the
	 * back buffer, two tilesets, the map, seven steps of player sprites, nine of court sprites,
	 * teams, actors and the stage. With soundLoadSteps at 29 the last step is 53.
	 */
	public static void loadMatchStep()
	{
		// No work is done while a resume is pending, so a suspend cannot skip a step.
		if (state == 4 && !resumePending)
		{
			if (screenStep == 0)
			{
				releaseMenuSprites();
			}
			else if (screenStep >= 1 && screenStep <= 1 + soundLoadSteps)
			{
				int[] tracks = gameMode == 16 ? Effects.dunkContestTracks : gameMode == 8 ? Effects.challengeTracks : Effects.defaultTracks;
				int trackIndex;
				if ((trackIndex = screenStep - 1) < tracks.length)
				{
					loadSound(tracks[trackIndex]);
				}
			}
			else if (screenStep == 1 + soundLoadSteps + 1)
			{
				// Same sizing as the static initializer: 25 rows, a 208-pixel-high buffer, 184
				// pixels (23 tiles) wide.
				viewTop = 24;
				viewHeight = 196;
				viewRows = (short) (viewHeight + 8 - 1 >> 3);
				bufferHeight = viewRows + 1 << 3;
				backBuffer = Image.createImage(184, bufferHeight);
				backGraphics = backBuffer.getGraphics();
			}
			else if (screenStep == 1 + soundLoadSteps + 2)
			{
				try
				{
					// Mode 32 always uses court 2. Team modes take the home team's index / 10 as
					// the court, with 3 and above falling back to 0, and index % 10 as the palette
					// variant, e.g. team 17 gives court 1, variant 7. Mode 1 keeps the previous
					// values, and other modes choose at random.
					if (gameMode == 32)
					{
						courtIndex = 2;
						courtPaletteVariant = 0;
					}
					else if (gameMode == 4 || gameMode == 2)
					{
						courtIndex = (userTeamIsHome ? userTeamIndex : opponentTeamIndex) / 10;
						if (courtIndex >= 3)
						{
							courtIndex = 0;
						}
						courtPaletteVariant = (userTeamIsHome ? userTeamIndex : opponentTeamIndex) % 10;
					}
					else if (gameMode != 1)
					{
						courtIndex = Entity.randomRange(0, 3);
						courtPaletteVariant = Entity.randomRange(0, 10);
					}
					DataInputStream stream = openResource(stringTable[1 + courtIndex * 2]);
					byte[] buffer = new byte[46686];
					// Reads until the stream returns no bytes or the 46686-byte buffer is full.
					for (int got = 0, n; (n = stream.read(buffer, got, buffer.length - got)) > 0; got += n)
					{}
					closeStream(stream);
					// The first tileset always uses palette 0 and the second the court's palette
					// variant.
					tilesetA = GameScreens.loadSpriteSheet(buffer, 0);
				}
				catch (Exception ignored)
				{}
			}
			else if (screenStep == 1 + soundLoadSteps + 3)
			{
				try
				{
					DataInputStream stream = openResource(stringTable[2 + courtIndex * 2]);
					byte[] buffer = new byte[46686];
					for (int got = 0, n; (n = stream.read(buffer, got, buffer.length - got)) > 0; got += n)
					{}
					closeStream(stream);
					tilesetB = GameScreens.loadSpriteSheet(buffer, courtPaletteVariant);
					tilesetAColumns = tilesetA.getWidth() / 8;
					tilesetBColumns = tilesetB.getWidth() / 8;
					tileRight = -1;
					tileLeft = -1;
					tileBottom = -1;
					tileTop = -1;
				}
				catch (Exception ignored)
				{}
			}
			else if (screenStep == 1 + soundLoadSteps + 4)
			{
				try
				{
					mapData = readResource(openResource(stringTable[7 + courtIndex]), 0);
					// Width and height are big-endian shorts at the start; shifting the data down
					// four bytes puts cell (col, row) at (row * mapWidth + col) * 2, as drawTiles
					// expects.
					mapWidth = readShortAt(mapData, 0);
					mapHeight = readShortAt(mapData, 2);
					System.arraycopy(mapData, 4, mapData, 0, mapData.length - 4);
				}
				catch (Exception ignored)
				{}
			}
			else if (screenStep >= 1 + soundLoadSteps + 5 && screenStep <= 1 + soundLoadSteps + 11)
			{
				GameScreens.loadPlayerSpritesStep(1 + soundLoadSteps + 5, screenStep, true);
			}
			else if (screenStep >= 1 + soundLoadSteps + 12 && screenStep <= 1 + soundLoadSteps + 20)
			{
				GameScreens.loadCourtSpritesStep(1 + soundLoadSteps + 12, screenStep);
			}
			else if (screenStep == 1 + soundLoadSteps + 21)
			{
				resetMatch();
				// Teams are loaded except in season mode at the halfway round,
				// seasonLengths[saveData[41]] / 2, e.g. round 41 of 82.
				if (saveData[46] != seasonLengths[saveData[41]] / 2 || gameMode != 4)
				{
					loadTeams(userTeamIndex, opponentTeamIndex, false);
				}
				// The full team and player tables are dropped once the two rosters are copied;
				// unloadStep reads them back in steps 5 and 6.
				teamData = null;
				playerData = null;
			}
			else if (screenStep == 1 + soundLoadSteps + 22)
			{
				createActors();
				GameScreens.resetGameState();
			}
			else if (screenStep == 1 + soundLoadSteps + 23)
			{
				GameScreens.initStage();
				GameScreens.initModeStart();
			}
			collectGarbage();
			screenStep++;
		}
	}

	/**
	 * -1 loads the sound bank; any other value loads that single track.
	 */
	private static void loadSound(int trackId)
	{
		if (trackId == -1)
		{
			Effects.loadBank();
			return;
		}
		Effects.loadTrack(trackId);
	}

	private static void stopAllSounds()
	{
		Effects.stop();
		Effects.stopEffects();
		Effects.releaseAll();
	}

	/**
	 * Copies record number index, 19 bytes, out of teamData; playerRecord below does the same with
	 * 14-byte player records.
	 */
	static byte[] teamRecord(int index)
	{
		byte[] record = new byte[19];
		System.arraycopy(teamData, index * 19, record, 0, 19);
		return record;
	}

	static byte[] playerRecord(int index)
	{
		byte[] record = new byte[14];
		System.arraycopy(playerData, index * 14, record, 0, 14);
		return record;
	}

	/**
	 * Fills teamRoster and rosterCodes for both teams; an index outside 0-38 leaves that team's
	 * arrays zeroed. Team t normally uses player records t * 10 to t * 10 + 9, while modes 16 and
	 * 8 outside a season use the fixed all-star and challenge lists and put the chosen contestants
	 * in slot 0.
	 */
	static void loadTeams(int teamA, int teamB, boolean skipDifficultyScaling)
	{
		teamRoster = new byte[2][32];
		rosterCodes = new byte[2][10][14];
		if (teamA >= 0 && teamA <= 38)
		{
			// Only the first 12 of the 19 team bytes are kept; the rest of the 32 bytes hold the
			// player record numbers.
			System.arraycopy(teamRecord(teamA), 0, teamRoster[0], 0, 12);
			for (int k = 0; k < 10; k++)
			{
				int member = gameMode == 16 && !seasonContest ? Actor.allStarRoster[k] : gameMode == 8 && !seasonContest ? Actor.challengeRoster[k] : teamA * 10 + k;
				rosterCodes[0][k] = playerRecord(member);
				writeShortAt(teamRoster[0], 12 + k * 2, member);
			}
		}
		if (teamB >= 0 && teamB <= 38)
		{
			System.arraycopy(teamRecord(teamB), 0, teamRoster[1], 0, 12);
			for (int k = 0; k < 10; k++)
			{
				int member = gameMode == 16 && !seasonContest ? Actor.allStarRoster[k] : gameMode == 8 && !seasonContest ? Actor.challengeRoster[k] : teamB * 10 + k;
				rosterCodes[1][k] = playerRecord(member);
				writeShortAt(teamRoster[1], 12 + k * 2, member);
			}
			// The contest modes return before scaling, so difficulty scales ratings only in team
			// modes.
			if (gameMode == 16)
			{
				rosterCodes[0][0] = playerRecord(userContestantIndex);
				rosterCodes[1][0] = playerRecord(rivalContestantIndex);
				return;
			}
			if (gameMode == 8)
			{
				rosterCodes[0][0] = playerRecord(userContestantIndex);
				return;
			}
			if (!skipDifficultyScaling)
			{
				// scale the opposing team's ratings by the difficulty percentage
				for (int i = 0; i < 10; i++)
				{
					for (int j = 5; j <= 12; j++)
					{
						// Bytes 5-12 of each opposing player record are scaled by the difficulty
						// percentage, e.g. 80 at 90 gives 72, and the result is stored back as a
						// byte.
						rosterCodes[1][i][j] = (byte) (rosterCodes[1][i][j] * Actor.skillByTeam[difficultyLevel] / 100);
					}
				}
			}
		}
	}

	/**
	 * Resets camera, period, statistics, meters, queues and formations for a new match; the
	 * cameraX and scrollLimit values need mapWidth, so the map must be loaded first.
	 */
	static void resetMatch()
	{
		cameraX = 144;
		cameraY = 3;
		cameraFollowsPlay = false;
		uiFlagB = true;
		// Largest camera x: the map width in pixels less the 176-pixel screen.
		scrollLimit = mapWidth * 8 - 176;
		sprites[0].paletteIndex = 4;
		sprites[3].paletteIndex = 6;
		quarter = -1;
		mostValuablePlayer = -1;
		shotPhase = 0;
		teamGauge = new int[2];
		teamReady = new boolean[2];
		teamStats = new short[38];
		playerStats = new short[380];
		if (gameMode == 2 || gameMode == 4 || gameMode == 1)
		{
			restartSlot = userTeamIsHome ? 0 : 5;
			shotClockSeconds = 24;
		}
		Actor.lastPasser = -1;
		Actor.assistSlot = -1;
		tutorialHintVisible = false;
		recordQueue = new byte[45];
		pendingSubstitutionMarks = new byte[10];
		formationIndex = 0;
		userDefenseFormation = 3;
		userTactics = 33;
		int formationRoll = Entity.randomRange(0, 4);
		opponentOffenseFormation = 0;
		opponentDefenseFormation = 3;
		opponentTactics = 34;
		// A roll below 3 gives the opponent offensive set 0-2 with the matching defensive set 3, 6
		// or 9 on side 0; any other roll keeps sets 0 and 3 and sets tactic bit 4.
		if (formationRoll < 3)
		{
			opponentOffenseFormation = formationRoll;
			opponentDefenseFormation = 3 + formationRoll * 3;
		}
		else
		{
			opponentTactics |= 4;
		}
		Actor.maxStamina = Actor.staminaByTurns[matchLengthIndex];
	}

	private static void createActors()
	{
		playerOrder = new byte[20];
		for (int i = 0; i < 20; i++)
		{
			playerOrder[i] = (byte) i;
		}
		playerSprites = new Actor[10];
		for (int i = 0; i < 10; i++)
		{
			playerSprites[i] = new Actor(0, 0);
			int slot;
			// Slots 0-4 are home, palette 0 and role flags 4; slots 5-9 are away, palette 1 and
			// role flags 262144 (bit 18); each takes the record at its position within its team's
			// first five.
			if (i < 5)
			{
				playerSprites[i].palette = 0;
				playerSprites[i].roleFlags = 4;
				playerSprites[i].homeTeam = true;
				slot = i;
			}
			else
			{
				playerSprites[i].palette = 1;
				playerSprites[i].roleFlags = 262144;
				playerSprites[i].homeTeam = false;
				slot = i - 5;
			}
			playerSprites[i].slotId = i;
			playerSprites[i].scale = 128;
			playerSprites[i].bounds = new int[] { -2560, -1536, 2560, 1536 };
			playerSprites[i].stamina = Actor.maxStamina;
			playerSprites[i].rosterIndex = slot;
			playerSprites[i].rosterSlot = slot;
			playerSprites[i].loadStats(rosterCodes[i / 5][slot]);
			playerSprites[i].position = slot;
			playerSprites[i].spriteIndex = 0;
			// The final palette is the team palette plus the skin offset read from the record, so
			// loadStats must run before this line.
			playerSprites[i].palette += playerSprites[i].skinOffset;
			playerSprites[i].reach = new int[] { -25, 25 };
		}
		rosterPlayers = new Actor[20];
		for (int i = 0; i < 20; i++)
		{
			rosterPlayers[i] = new Actor(0, 0);
			int base;
			if (i < 10)
			{
				rosterPlayers[i].palette = 0;
				rosterPlayers[i].roleFlags = 4;
				rosterPlayers[i].homeTeam = true;
				base = 0;
				rosterPlayers[i].rosterSlot = i;
				// Roster entries 0-4 and 10-14 map to on-court slots 0-4 and 5-9; bench entries
				// get 100 for home and 200 for away.
				rosterPlayers[i].slotId = i < 5 ? i : 100;
			}
			else
			{
				rosterPlayers[i].palette = 1;
				rosterPlayers[i].roleFlags = 262144;
				rosterPlayers[i].homeTeam = false;
				base = 10;
				rosterPlayers[i].rosterSlot = i - 10;
				rosterPlayers[i].slotId = i < 15 ? i - 5 : 200;
			}
			rosterPlayers[i].scale = 128;
			rosterPlayers[i].stamina = Actor.maxStamina;
			rosterPlayers[i].morale = 100;
			rosterPlayers[i].rosterIndex = i - base;
			rosterPlayers[i].loadStats(rosterCodes[i / 10][i - base]);
			rosterPlayers[i].spriteIndex = 0;
			rosterPlayers[i].palette += rosterPlayers[i].skinOffset;
			GameScreens.copyHeadFrames(rosterPlayers[i].homeTeam, rosterPlayers[i].spriteIndex, rosterPlayers[i].rosterSlot, rosterPlayers[i].headIndex, rosterPlayers[i].skinOffset);
		}
		// Sprite 1 is released and sprite 0 finished only after every roster player's head frames
		// have been copied.
		releaseSprite(1);
		sprites[0].finishLoading();
	}

	/**
	 * Undoes a match one case per screenStep, 0 to 6, so callers can spread it over frames; every
	 * step ends with a garbage collection. Steps 4 and 6 reload menu sprites and preloaded sounds
	 * only when reloadMenu is set, and steps 5 and 6 read back the player and team tables dropped
	 * by loadMatchStep.
	 */
	static void unloadStep(boolean releaseRoster, boolean reloadMenu)
	{
		switch (screenStep)
		{
		case 0:
			Actor.ballLocked = false;
			Effects.stop();
			Effects.stopEffects();
			stopAllSounds();
			break;
		case 1:
			if (releaseRoster)
			{
				releaseSprite(0);
				rosterCodes = null;
				teamRoster = null;
				teamStats = null;
				playerStats = null;
			}
			break;
		case 2:
			releaseSprite(2);
			releaseSprite(3);
			releaseSprite(4);
			releaseSprite(17);
			releaseSprite(5);
			releaseSprite(7);
			releaseSprite(9);
			releaseSprite(14);
			break;
		case 3:
			backBuffer = null;
			backGraphics = null;
			tilesetA = null;
			tilesetB = null;
			playerSprites = null;
			rosterPlayers = null;
			focusActor = null;
			camera = null;
			hoops = null;
			courtProps = null;
			overlayProps = null;
			playerOrder = null;
			pendingSubstitutionMarks = null;
			zonePlayerCounts = null;
			spotGroupPlayerCounts = null;
			eventQueue = null;
			recordQueue = null;
			teamGauge = null;
			teamReady = null;
			mapData = null;
			break;
		case 4:
			if (reloadMenu)
			{
				releaseSprite(12);
				sprites[16] = new Sprite(readResource(openResource(stringTable[47]), 0));
				sprites[16].buildImages(0, 0, -1, -1, true);
				sprites[12] = new Sprite(readResource(openResource(stringTable[48]), 0));
				sprites[12].buildImages(0, 0, -1, -1, true);
			}
			break;
		case 5:
			if (playerData == null)
			{
				playerData = readResource(openResource(stringTable[11]), 0);
			}
			break;
		case 6:
			if (reloadMenu)
			{
				for (int i = 0; i < preloadSoundCount; i++)
				{
					loadSound(Effects.preloadList[i]);
				}
			}
			if (teamData == null)
			{
				teamData = readResource(openResource(stringTable[10]), 0);
			}
			break;
		default:
			break;
		}
		collectGarbage();
	}

	private static void releaseMenuSprites()
	{
		releaseSprite(12);
		releaseSprite(16);
		stopAllSounds();
	}

	/**
	 * Accepts an empty slot and always leaves the slot null.
	 */
	public static void releaseSprite(int index)
	{
		if (sprites[index] != null)
		{
			sprites[index].release();
		}
		sprites[index] = null;
	}

	static void clearSelectedItem()
	{
		selectedItem = null;
		releaseSprite(0);
	}

	/**
	 * Draws one match frame in layers: court or stripes, props, sorted actors, indicators, shake
	 * borders, HUD and messages. advance false freezes animations and timers, which replay mode
	 * forces.
	 */
	static void drawScene(boolean advance)
	{
		// Pending actions other than 0 and 4 run instead of drawing this frame.
		if (pendingAction != 0 && pendingAction != 4)
		{
			setClip(graphics, 0, 0, 176, 220);
			runPendingAction();
			return;
		}
		// A screen effect outside a replay replaces the court with coloured stripes.
		if (screenEffect > 0 && !replayMode)
		{
			updateShake();
			drawStripes(advance);
		}
		else
		{
			updateShake();
			drawBoard(cameraX + shakeX, cameraY + shakeY);
			drawCourtProps();
		}
		setClip(graphics, 0, 0, 176, 220);
		if (gameMode == 8)
		{
			graphics.setColor(0);
			fillRect(0, 0, 176, 24);
			GameScreenRenderer.drawThreePointContestHud();
		}
		else if (gameMode == 16 && !Actor.overlayHidden && (Actor.phase == 0 || Actor.phase == 1 || Actor.phase == 4))
		{
			overlayProps[0].drawShadow = false;
			overlayProps[0].draw(graphics, advance);
		}
		// Ring index is frame * 5; each stored value packs animId in the low byte and frameId in
		// the next, e.g. animation 3, frame 2 gives 0x0203 = 515.
		int trailIndex = trailTail * 5;
		int replayIndex = replayPos * 5;
		// hoop animation states are recorded so that a replay can show them again
		if (!replayMode)
		{
			hoopTrail[trailIndex] = (short) (hoops[0].animId | hoops[0].frameId << 8);
			hoopTrail[650 + trailIndex] = (short) (hoops[1].animId | hoops[1].frameId << 8);
		}
		else
		{
			advance = false;
			// During a replay the stored values are unpacked and advance is forced off, so the
			// hoops show the recorded frames.
			hoops[0].animId = hoopTrail[replayIndex] & 0xff;
			hoops[1].animId = hoopTrail[650 + replayIndex] & 0xff;
			hoops[0].frameId = hoopTrail[replayIndex] >> 8 & 0xff;
			hoops[1].frameId = hoopTrail[650 + replayIndex] >> 8 & 0xff;
		}
		GameRules.sortDrawOrder();
		if (gameMode < 8 && !replayMode)
		{
			GameScreenRenderer.drawStatusBar();
		}
		camera.drawShadow(graphics);
		for (int layer = 0; layer < drawOrder.length; layer++)
		{
			if (drawOrder[layer] < 10)
			{
				playerSprites[drawOrder[layer]].draw(graphics, advance);
			}
			else if (drawOrder[layer] < 12)
			{
				hoops[drawOrder[layer] - 10].draw(graphics, advance);
			}
			else
			{
				camera.draw(graphics, advance);
			}
		}
		if (state != 41 && !replayMode)
		{
			// Indicators apply when the holder's role flags are exactly 2 or 131072: an edge arrow
			// when the holder is off screen, otherwise shot rating, block or assist flashes and
			// the timing cue.
			if (playerSprites[ballHolderSlot].roleFlags == 2 || playerSprites[ballHolderSlot].roleFlags == 131072)
			{
				int screenX = Entity.toScreenX(playerSprites[ballHolderSlot].x);
				int screenY = Entity.toScreenY(playerSprites[ballHolderSlot].y);
				if (!playerSprites[ballHolderSlot].isOnScreen())
				{
					if (screenX > 176)
					{
						drawAnimFrame(17, 3, animTime, 176, screenY - 20, 0, 1);
					}
					else if (screenX < 0)
					{
						drawAnimFrame(17, 3, animTime, 0, screenY - 20, 0, 0);
					}
				}
				else
				{
					// The shot icon blinks on even values of shotFlashTimer, which counts down
					// only on advancing frames.
					if (Actor.shotRating >= 0 && Actor.shotRating <= 4 || shotFlashTimer > 0)
					{
						if (shotFlashTimer % 2 == 0)
						{
							drawAnimFrame(2, 3, Actor.shotFrame, screenX, screenY - 69, 0, 0);
						}
						if (advance && shotFlashTimer > 0)
						{
							shotFlashTimer--;
						}
					}
					else if (Actor.blockFlash)
					{
						drawAnimFrame(17, 6, animTime, screenX, screenY - 69, 0, 0);
						Actor.blockFlash = false;
					}
					else if (Actor.assistFlash)
					{
						if (Actor.assistSlot == -1)
						{
							drawAnimFrame(17, 22, animTime, screenX, screenY - 69, 0, 0);
						}
						else
						{
							drawAnimFrame(17, 11, animTime, screenX + (userTeamIsHome ? 32 : -32), screenY - 40, 0, 0);
						}
						Actor.assistFlash = false;
					}
					if (shotPhase == 3 && playerSprites[ballHolderSlot].canShoot)
					{
						if (blinkTimer % 2 == 0)
						{
							drawAnimFrame(17, cueStyle, cueFrame, screenX, screenY - 69, 0, 0);
						}
						// Releasing NUM0 while the cue is pending grades it: good only when
						// cueFrame is strictly inside the window of cueStyle, e.g. style 16
						// accepts frames 7, 8 and 9.
						if (!isKeyDown(256) && cueResult == 0)
						{
							cueResult = cueFrame > cueWindowStart[cueStyle - 15] && cueFrame < cueWindowEnd[cueStyle - 15] ? 1 : 2;
							blinkTimer = 4;
						}
						if (advance && blinkTimer > 0)
						{
							blinkTimer--;
						}
					}
				}
			}
			if (receiverSlot != -1 && !playerSprites[receiverSlot].isOnScreen())
			{
				int screenX = Entity.toScreenX(playerSprites[receiverSlot].x);
				int screenY = Entity.toScreenY(playerSprites[receiverSlot].y);
				if (screenX > 176)
				{
					drawAnimFrame(17, 4, animTime, 176, screenY - 20, 0, 1);
				}
				else if (screenX < 0)
				{
					drawAnimFrame(17, 4, animTime, 0, screenY - 20, 0, 0);
				}
			}
		}
		// While shaking, the strip uncovered by the shake at the right or left edge and at the
		// bottom or top edge is painted black, 2 pixels wide.
		if (shakeTimer >= 0)
		{
			fillScreenRect(0, -1, shakeX < 0 ? 0 : 176 - shakeX, 0, shakeX < 0 ? -shakeX : shakeX, 220);
			fillScreenRect(0, -1, 0, shakeY < 0 ? 0 : 220 - shakeY, 176, shakeY < 0 ? -shakeY : shakeY);
		}
		if (gameMode < 8 && !replayMode)
		{
			GameScreenRenderer.drawStatusBar();
		}
		else if (gameMode == 16)
		{
			graphics.setColor(0);
			fillRect(0, 0, 176, 24);
			GameScreenRenderer.drawDunkContestHud();
		}
		else if (gameMode == 8 && playerSprites[0].stateId == 100)
		{
			// The animation is saveData[6] * 16 + 15 of sprite 8, timed by the first player's
			// timer.
			drawAnimFrame(8, saveData[6] * 16 + 15, playerSprites[0].timer, 88, 110, 0, 0);
		}
		if (advance && !replayMode)
		{
			GameScreenRenderer.updateOverlays();
			updateCueMeter();
			if (pendingAction != 0 && pendingAction == 4)
			{
				runPendingAction();
			}
			drawMatchMessages();
		}
		if (advance && allowInput)
		{
			drawAnimFrame(17, 23, animTime, 9, 212, 0, 0);
		}
	}

	/**
	 * -1 always resets the mode. Otherwise modes 7 and 8 stay until a reset, and while
	 * callBannerId is 9 only 7 or 8 can be set; a new mode restarts clipTimer.
	 */
	public static void setClipMode(int mode)
	{
		if (mode == -1)
		{
			clipMode = mode;
			return;
		}
		if (clipMode != 7 && clipMode != 8)
		{
			if (callBannerId == 9 && mode != 7 && mode != 8)
			{
				return;
			}
			clipMode = mode;
			clipTimer = 0;
		}
	}

	/**
	 * Draws both team meters from sprite 4, clipped to gauge * 20 / 100 pixels ending at y 22,
	 * e.g. 55 shows 11 pixels from y 11. The order of the two follows the first player's facing; a
	 * full meter uses the ready animation and drains by one every third frame through
	 * addTeamGauge.
	 */
	static void drawGauges(int offset)
	{
		int first = 0;
		int second = 1;
		if (!playerSprites[0].facingRight)
		{
			first = 1;
			second = 0;
		}
		int firstHeight = teamGauge[first] * 20 / 100;
		int firstAnim;
		if (teamReady[first])
		{
			if (frameCounter % 3L == 0L)
			{
				addTeamGauge(first == 0, -1);
			}
			setClip(graphics, 0, 22 - firstHeight, 176, firstHeight);
			firstAnim = 3;
		}
		else
		{
			setClip(graphics, 0, 22 - firstHeight, 176, firstHeight);
			firstAnim = 1;
		}
		drawAnimFrame(4, firstAnim, frameCounter, 88 - offset, 0, 0, 0);
		int secondHeight = teamGauge[second] * 20 / 100;
		int secondAnim;
		if (teamReady[second])
		{
			if (frameCounter % 3L == 0L)
			{
				addTeamGauge(second == 0, -1);
			}
			setClip(graphics, 0, 22 - secondHeight, 176, secondHeight);
			secondAnim = 2;
		}
		else
		{
			setClip(graphics, 0, 22 - secondHeight, 176, secondHeight);
			secondAnim = 0;
		}
		drawAnimFrame(4, secondAnim, frameCounter, 88 - offset, 0, 0, 0);
		setClip(graphics, 0, 0, 176, 220);
	}

	/**
	 * Changes a meter only while trackingFlag is set in a live match, and lowers it only while the
	 * game clock runs. Filling clamps at 100, sets ready and refreshes the five players' speed;
	 * once ready, only negative changes apply, and falling below 0 clears ready and refreshes
	 * speed again.
	 */
	static void addTeamGauge(boolean home, int delta)
	{
		if (trackingFlag && state == 5 && (gameClockRunning || delta >= 0))
		{
			int team = home ? 0 : 1;
			int first = home ? 0 : 5;
			int last = home ? 4 : 9;
			if (!teamReady[team])
			{
				teamGauge[team] += delta;
				if (teamGauge[team] >= 100)
				{
					teamGauge[team] = 100;
					teamReady[team] = true;
					for (int slot = first; slot <= last; slot++)
					{
						playerSprites[slot].refreshSpeed();
					}
				}
				else if (teamGauge[team] < 0)
				{
					teamGauge[team] = 0;
					return;
				}
			}
			else if (delta < 0)
			{
				teamGauge[team] += delta;
				if (teamGauge[team] < 0)
				{
					teamGauge[team] = 0;
					teamReady[team] = false;
					for (int slot = first; slot <= last; slot++)
					{
						playerSprites[slot].refreshSpeed();
					}
				}
			}
		}
	}

	/**
	 * Timing meter during shot phases 1 and 2: holding NUM0 counts cueFrame up once per frame, and
	 * reaching 16 while held fails and pins the frame at 15. On release the frame first drops by
	 * one, then is good in 7 up to the window end minus one; a failure sets screenEffect 3.
	 */
	private static void updateCueMeter()
	{
		if (shotPhase == 1 || shotPhase == 2)
		{
			if (!isKeyDown(256) && cueResult == 0)
			{
				if (cueFrame > 0)
				{
					cueFrame--;
				}
				if (cueFrame > 6 && cueFrame < cueWindowEnd[cueStyle - 15])
				{
					cueResult = 1;
				}
				else
				{
					screenEffect = 3;
					cueResult = 2;
				}
				blinkTimer = 4;
			}
			if (blinkTimer % 2 == 0)
			{
				// The multiplier is zero, so the meter always sits at x 122.
				drawAnimFrame(17, cueStyle, cueFrame, 122 + (offenseAttacksRight ? 1 : -1) * 0, 55, 0, 0);
			}
			if (isKeyDown(256))
			{
				if (cueResult == 0)
				{
					cueFrame++;
				}
				if (cueFrame >= 16)
				{
					screenEffect = 3;
					cueResult = 2;
					blinkTimer = 4;
					cueFrame = 15;
				}
			}
			if (blinkTimer > 0)
			{
				blinkTimer--;
			}
		}
	}

	/**
	 * Draws the tutorial hint box and the mode-specific banners; message numbers index
	 * stringTable.
	 */
	private static void drawMatchMessages()
	{
		if ((gameMode == 32 || gameMode == 16 && tutorialStep != 0) && pendingAction == 0)
		{
			if (tutorialHintVisible && tutorialStep != 11)
			{
				menuAnimating = false;
				drawElementRect(-1, 27, 2);
				menuTimer++;
				// Hint text is stringTable[184 + tutorialStep]; steps 7 and 13 once the cue has
				// started, and step 12 with a streak of 30 or more left of x 102656, use the
				// following string.
				int messageId = 185 + tutorialStep - 1;
				if ((tutorialStep == 7 || tutorialStep == 13) && cueFrame >= 1 || tutorialStep == 12 && Actor.streak >= 30 && playerSprites[0].x < 102656)
				{
					messageId++;
				}
				if (!menuAnimating)
				{
					drawElementText(stringTable[messageId], 27, 3, false);
					if (tutorialStep == 2)
					{
						drawAnimFrame(12, 3, animTime, 159, 110, 0, 0);
						drawAnimFrame(12, 3, animTime, 159, 140, 0, 0);
						drawAnimFrame(12, 3, animTime, 159, 170, 0, 0);
					}
				}
				menuAnimating = false;
			}
			else if (tutorialStep == 11 && showMessage(-1))
			{
				state = 21;
			}
			if (savedGameMode != -1 && tutorialStep != 11)
			{
				drawElementRect(-1, 27, 1);
				drawElementText(null, 27, 4, false);
			}
		}
		if (gameMode == 64 && (playerSprites[0].stateId == 91 || playerSprites[0].stateId == 92 || playerSprites[0].stateId == 93))
		{
			showMessage(playerSprites[0].stateId == 91 ? 258 : playerSprites[0].stateId == 92 ? 259 : 260);
			return;
		}
		String text;
		int element;
		if (gameMode == 8)
		{
			if (playerSprites[0].stateId == 0 && pendingAction == 0)
			{
				showMessage(261);
				return;
			}
			// When the challenge round ends, string 262 shows if teamStats[0] reached the
			// challenge target, otherwise 263.
			if (playerSprites[0].stateId == 104 && playerSprites[0].timer == 0 && (camera.timer > 30 || camera.hasFlag(Camera.HELD) && !camera.hasFlag(Camera.SHOT) && !camera.hasFlag(Camera.AT_RIM)))
			{
				showMessage(teamStats[0] >= Actor.challengeTargets[challengeIndex] ? 262 : 263);
				return;
			}
			if (playerSprites[0].stateId != 99)
			{
				return;
			}
			drawLayout(48, true);
			if (menuAnimating)
			{
				return;
			}
			text = stringTable[238 + challengeIndex];
			element = 5;
		}
		else
		{
			String[] names;
			int nameIndex;
			if (gameMode == 16)
			{
				if (playerSprites[5].stateId == 0 && pendingAction == 0)
				{
					showMessage(264);
					return;
				}
				if (playerSprites[0].stateId == 112 && playerSprites[0].timer == 60)
				{
					showMessage(Actor.scores[0] > Actor.scores[1] ? 265 : 266);
					return;
				}
				if (playerSprites[5].stateId != 108)
				{
					return;
				}
				drawLayout(48, true);
				if (menuAnimating)
				{
					return;
				}
				drawElementText(null, 48, 4, false);
				drawElementText(playerNames[userContestantIndex], 48, 3, false);
				names = playerNames;
				nameIndex = rivalContestantIndex;
			}
			else
			{
				// Team modes show the versus banner only while the first player is in state 305.
				if (gameMode > 4 || playerSprites[0].stateId != 305)
				{
					return;
				}
				drawLayout(48, true);
				if (menuAnimating)
				{
					return;
				}
				drawElementText(null, 48, 4, false);
				drawElementText(teamNames[(userTeamIsHome ? userTeamIndex : opponentTeamIndex) * 3 + 2], 48, 3, false);
				names = teamNames;
				nameIndex = (userTeamIsHome ? opponentTeamIndex : userTeamIndex) * 3 + 2;
			}
			text = names[nameIndex];
			element = 2;
		}
		drawElementText(text, 48, element, false);
	}

	/**
	 * Draws a paged text box; the text is drawn with menuTimer lowered by 5 so it appears five
	 * frames after the box starts, and menuTimer is restored before drawLayout advances it.
	 * Returns true only when NUM5 or key -5 (mask 8208) is pressed on the last page; on earlier
	 * pages the press turns the page.
	 */
	private static boolean showMessage(int messageId)
	{
		int savedTimer = menuTimer;
		menuTimer -= 5;
		if (menuTimer > 0)
		{
			drawElementRect(-1, 27, 0);
			if (!menuAnimating)
			{
				pagedTextMode = true;
				drawElementText(messageId == -1 ? null : GameRules.expandTemplate(messageId), 27, 5, false);
				pagedTextMode = false;
			}
		}
		menuTimer = savedTimer;
		drawLayout(27, true);
		boolean finished = false;
		if (wasKeyPressed(8208))
		{
			if (lastTextPageShown)
			{
				finished = true;
			}
			else
			{
				textPageStart = textNextPageStart;
			}
		}
		return finished;
	}

	/**
	 * Fills the screen with horizontal stripes 3-12 pixels high whose colour index walks randomly
	 * within 0-14, from the palette chosen by screenEffect; frames that do not advance redraw the
	 * stored pairs. forceRedraw makes the next drawBoard rebuild the whole tile cache.
	 */
	private static void drawStripes(boolean advance)
	{
		forceRedraw = true;
		setClip(graphics, 0, 0, 176, 220);
		int stripe = 0;
		int height;
		// stripeData's 148 entries allow at most 74 stripes.
		for (int y = 0; y < 220 && stripe * 2 + 1 < stripeData.length; y += height, stripe++)
		{
			int color;
			if (advance)
			{
				int roll;
				// A roll of 0 becomes 1, so the colour changes on every stripe.
				int step = (roll = Entity.randomRange(-3, 3)) == 0 ? 1 : roll;
				stripeColor += step;
				if (stripeColor < 0)
				{
					stripeColor = 0;
				}
				else if (stripeColor > 14)
				{
					stripeColor = 14;
				}
				color = stripeColor;
				height = Entity.randomRange(3, 12);
				stripeData[stripe * 2] = height;
				stripeData[stripe * 2 + 1] = color;
			}
			else
			{
				height = stripeData[stripe * 2];
				color = stripeData[stripe * 2 + 1];
			}
			int[] shades = screenEffect == 1 ? Palettes.pulseColors : screenEffect == 2 ? Palettes.glowColors : Palettes.dimColors;
			graphics.setColor(shades[color < 0 ? 0 : color]);
			if (y + height > 220)
			{
				height = 220 - y;
				stripeData[stripe * 2] = height;
			}
			fillRect(0, y, 176, height);
		}
	}

	private static void runPendingAction()
	{
		if (pendingAction != 0)
		{
			// Action 4 becomes action 5 through GameRules.setPendingAction; every other action
			// runs once, after which pendingAction is cleared and input enabled.
			if (pendingAction == 4)
			{
				GameRules.setPendingAction(5);
				return;
			}
			if (pendingAction == 3)
			{
				// Action 3: a focus player with offensive bits flips the attack direction and
				// first takes action 12; the focus player then always takes action 10.
				if ((playerSprites[focusSlot].roleFlags & 0xffff) != 0)
				{
					offenseAttacksRight = !playerSprites[focusSlot].facingRight;
					playerSprites[focusSlot].setAction(12, 1);
				}
				playerSprites[focusSlot].setAction(10, 1);
			}
			else if (pendingAction == 1)
			{
				changeScreen(42, 0);
			}
			else if (pendingAction == 2)
			{
				camera.setAction(31, 1);
			}
			else if (pendingAction == 5)
			{
				cutsceneActive = false;
				if (gameMode != 8 && gameMode != 16)
				{
					GameScreens.initModeStart();
				}
				GameScreens.resetCounters();
			}
			else if (pendingAction == 6)
			{
				camera.setAction(17, 1);
			}
			pendingAction = 0;
			allowInput = true;
		}
	}

	/**
	 * Replay overlay: black bands with labels and flickering noise lines. Each call moves
	 * replayPos one frame forward until it reaches the newest frame, then ends the replay by
	 * sending event 6 to the ball's slot while clock time remains, or by ending the match.
	 */
	private static void updateReplay()
	{
		fillScreenRect(0, -1, 0, 0, 176, 26);
		fillScreenRect(0, -1, 0, 194, 176, 26);
		drawText(stringTable[269], 15, 10, 4096);
		drawText(stringTable[69], 161, 210, 4128);
		int noise = Entity.randomRange(0, 100);
		for (int line = 2; line < 7; line++)
		{
			// Line n is drawn when the random value is a multiple of 2n, so lines nearer the band
			// flicker more often.
			if (noise % (line * 2) == 0)
			{
				drawLine(0, 26 + line - 1, 176, 26 + line - 1);
				drawLine(0, 194 - line + 1, 176, 194 - line + 1);
			}
		}
		if (replayPos != (trailTail - 1 + 130) % 130)
		{
			replayPos = (replayPos + 130 + 1) % 130;
			return;
		}
		if (gameClockMillis > 0L)
		{
			allowInput = true;
			GameScreenRenderer.dispatchEvent(camera.slotId, 6);
			clipMode = -1;
			return;
		}
		allowInput = true;
		endMatch();
	}

	/**
	 * Props 0-11 always draw; props 12-34 draw only once their timer has reached zero, and lose
	 * one per call until then. Mode 32 draws none.
	 */
	private static void drawCourtProps()
	{
		setClip(graphics, 0, 0, 176, 220);
		if (gameMode == 32)
		{
			return;
		}
		boolean animate = state == 5 && pendingAction != 4 || state == 41;
		for (int prop = 0; prop <= 34; prop++)
		{
			if (courtProps[prop] != null)
			{
				if (prop < 12)
				{
					courtProps[prop].draw(graphics, animate);
				}
				else if (courtProps[prop].timer == 0)
				{
					courtProps[prop].draw(graphics, animate);
				}
				else
				{
					courtProps[prop].timer--;
				}
			}
		}
		if (gameMode == 8)
		{
			for (int prop = 0; prop < overlayProps.length; prop++)
			{
				overlayProps[prop].drawShadow = false;
				overlayProps[prop].draw(graphics, animate);
			}
		}
		if (gameMode == 16 && playerSprites[0].stateId != 113)
		{
			// x 375 less the camera x keeps the rim marker at a fixed court position; rimHeights
			// gives its y.
			drawAnimFrame(17, 12, frameCounter, 375 - cameraX, rimHeights[Actor.rimIndex] - cameraY, 0, 0);
		}
	}

	/**
	 * time is taken modulo the animation length, so a running counter loops it; a missing sprite
	 * draws nothing.
	 */
	public static void drawAnimFrame(int spriteId, int anim, long time, int x, int y, int palette, int flags)
	{
		if (sprites[spriteId] != null)
		{
			int step = (int) (time % sprites[spriteId].getFrameCount(anim));
			int frame = sprites[spriteId].getAnimFrame(anim, step);
			sprites[spriteId].drawAnimFrame(graphics, anim, frame, x, y, flags, 0, 0, palette, -1);
		}
	}

	public static void loadMatchRules(int mode)
	{
		int offset;
		if (mode == 0)
		{
			offset = 22;
		}
		else
		{
			offset = 31;
		}
		System.arraycopy(saveData, offset, disabledRules, 0, 9);
	}

	/**
	 * From period index 3 on, with unequal scores, event 27 goes to slot 0; otherwise event 32
	 * goes to the ball's slot.
	 */
	public static void endMatch()
	{
		frameDelayMs = 80;
		int eventSlot;
		int eventType;
		if (quarter >= 3 && teamStats[0] != teamStats[19])
		{
			eventSlot = 0;
			eventType = 27;
		}
		else
		{
			eventSlot = camera.slotId;
			eventType = 32;
		}
		GameScreenRenderer.dispatchEvent(eventSlot, eventType);
	}

	/**
	 * Recounts the zone of each active player and how many home and away players hold spots in
	 * each spot group. Then, unless the defending side has tactic bit 4 set, moves that side's
	 * defence to the ball's side of the court.
	 */
	private static void updateZones()
	{
		zonePlayerCounts = new byte[33][2];
		spotGroupPlayerCounts = new byte[13][2];
		for (int slot = 0; slot <= 9; slot++)
		{
			if (gameMode == 2 || gameMode == 1 || gameMode == 4 || gameMode == 16 && (slot == 0 || slot == 5) || (gameMode == 8 || gameMode == 64) && slot == 0
					|| gameMode == 32 && (slot == 0 || slot == 1 || slot == 5 || slot == 6))
			{
				playerSprites[slot].zone = GameScreens.courtZoneAt(playerSprites[slot].x, playerSprites[slot].y);
				zonePlayerCounts[playerSprites[slot].zone][playerSprites[slot].homeTeam ? 0 : 1]++;
			}
		}
		for (int spot = 0; spot <= 31; spot++)
		{
			if (slotMap[spot] != -1)
			{
				spotGroupPlayerCounts[GameRules.getOffset(spot)][slotMap[spot] <= 4 ? 0 : 1]++;
			}
		}
		// The user's tactics apply when slot 0 carries defensive bits, the opponent's otherwise.
		int mask = (playerSprites[0].roleFlags & 0x7fff0000) != 0 ? userTactics : opponentTactics;
		if ((mask & 4) == 0 && gameClockRunning)
		{
			int ballZone;
			// Zones 16-31 mirror 0-15, so the ball zone is folded into 0-15 first.
			if ((ballZone = GameScreens.courtZoneAt(camera.x, camera.y)) >= 16 && ballZone <= 31)
			{
				ballZone -= 16;
			}
			// Zones 0, 3, 6 and 7 give side 1; zones 2, 5, 14 and 15 give side 2; all others side
			// 0. Only the side part changes, e.g. formation 7 with side 2 becomes 8, and only a
			// change calls applyFormation(6).
			int side = ballZone != 6 && ballZone != 7 && ballZone != 0 && ballZone != 3 ? ballZone != 2 && ballZone != 5 && ballZone != 14 && ballZone != 15 ? 0 : 2 : 1;
			if ((playerSprites[0].roleFlags & 0x7fff0000) != 0)
			{
				if (userDefenseFormation % 3 == side)
				{
					return;
				}
				userDefenseFormation = userDefenseFormation / 3 * 3 + side;
			}
			else
			{
				if (opponentDefenseFormation % 3 == side)
				{
					return;
				}
				opponentDefenseFormation = opponentDefenseFormation / 3 * 3 + side;
			}
			applyFormation(6);
		}
	}

	/**
	 * Modes 0 and 3 are the same: clear slotMap, pair defenders with opponents, place the offense
	 * from its current set, then the defence; mode 2 places the offense from row 12. Mode 4 sets
	 * only targets, from rows 12 and 3, without touching slotMap. Mode 5 cycles the user's
	 * defensive set, 6 places the defence again, and 7 cycles the offensive play 0-2 around the
	 * ball holder.
	 */
	public static void applyFormation(int mode)
	{
		switch (mode)
		{
		case 0:
			System.arraycopy(emptySlots, 0, slotMap, 0, 33);
			setupDefense(100);
			setupOffense(0);
			setupDefense(3);
			return;
		case 2:
			System.arraycopy(emptySlots, 0, slotMap, 0, 33);
			setupDefense(100);
			setupOffense(12);
			setupDefense(3);
			return;
		case 3:
			System.arraycopy(emptySlots, 0, slotMap, 0, 33);
			setupDefense(100);
			setupOffense(0);
			setupDefense(3);
			return;
		case 4:
			for (int slot = 0; slot < 10; slot++)
			{
				int spot;
				if ((playerSprites[slot].roleFlags & 0xffff) != 0)
				{
					int side = playerSprites[slot].facingRight ? 16 : 0;
					// A mirrored spot past 31 wraps by 32, e.g. position 4 reads 21, and facing
					// right makes it 37, wrapped to 5.
					if ((spot = formationSlots[60 + playerSprites[slot].position] + side) > 31)
					{
						spot -= 32;
					}
				}
				else
				{
					int side = playerSprites[slot].facingRight ? 0 : 16;
					spot = formationSlots[15 + playerSprites[slot].position] + side;
				}
				// courtSpots holds x,y pairs, so spot s starts at index 2s.
				playerSprites[slot].targetX = courtSpots[spot << 1];
				playerSprites[slot].targetY = courtSpots[(spot << 1) + 1];
			}
			break;
		case 5:
			userDefenseFormation += 3;
			if (userDefenseFormation > 11)
			{
				userDefenseFormation -= 9;
			}
			applyFormation(6);
			return;
		case 6:
			setupDefense(3);
			return;
		case 7:
			formationIndex = (formationIndex + 1) % 3;
			System.arraycopy(emptySlots, 0, slotMap, 0, 33);
			setupOffense(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Moves a player's claim in slotMap to its current zone, recomputed from its position when
	 * asked: evicts any other owner there, frees its previous assigned spot and its stored zone,
	 * then records the new spot in lastSlot and assignedSlot.
	 */
	public static void assignSlot(int slot, boolean recompute)
	{
		lastSlot = recompute ? GameScreens.courtZoneAt(playerSprites[slot].x, playerSprites[slot].y) : playerSprites[slot].zone;
		if (slotMap[lastSlot] != slot && slotMap[lastSlot] != -1)
		{
			playerSprites[slotMap[lastSlot]].clearSlot();
		}
		if (playerSprites[slot].assignedSlot != -1)
		{
			slotMap[playerSprites[slot].assignedSlot] = -1;
		}
		slotMap[playerSprites[slot].zone] = -1;
		slotMap[lastSlot] = (byte) slot;
		playerSprites[slot].assignedSlot = lastSlot;
	}

	private static void setupOffense(int mode)
	{
		// Mode 0: each offensive player except one whose role flags are exactly 2 takes spot
		// formationSlots[set * 5 + position], plus 16 when facing right; the set is the user's
		// play when slot 0 has offensive bits, else the opponent's.
		if (mode == 0)
		{
			int formation = (playerSprites[0].roleFlags & 0xffff) != 0 ? formationIndex : opponentOffenseFormation;
			for (int slot = 0; slot < 10; slot++)
			{
				if ((playerSprites[slot].roleFlags & 0xffff) != 0 && playerSprites[slot].roleFlags != 2)
				{
					int side = playerSprites[slot].facingRight ? 16 : 0;
					int spot = formationSlots[formation * 5 + playerSprites[slot].position] + side;
					playerSprites[slot].assignedSlot = spot;
					slotMap[spot] = (byte) slot;
					GameRules.moveSprite(slot, -10, 10, -5, 5);
				}
				else
				{
					playerSprites[slot].assignedSlot = -1;
				}
			}
		}
		else if (mode == 1)
		{
			// Mode 1: the ball holder keeps its current zone, and a teammate whose formation spot
			// equals that zone takes the holder's formation spot instead.
			int formation = formationIndex;
			int side = playerSprites[ballHolderSlot].facingRight ? 16 : 0;
			int holderZone = playerSprites[ballHolderSlot].zone;
			int holderSpot = formationSlots[formation * 5 + playerSprites[ballHolderSlot].position] + side;
			slotMap[holderZone] = (byte) ballHolderSlot;
			for (int slot = 0; slot <= 4; slot++)
			{
				if ((playerSprites[slot].roleFlags & 0xffff) != 0 && slot != ballHolderSlot)
				{
					int spot;
					if ((spot = formationSlots[formation * 5 + playerSprites[slot].position] + side) != holderZone)
					{
						playerSprites[slot].assignedSlot = spot;
					}
					else
					{
						spot = holderSpot;
					}
					slotMap[spot] = (byte) slot;
					GameRules.moveSprite(slot, -10, 10, -5, 5);
				}
			}
		}
		else if (mode == 12)
		{
			// Row 12 covers indices 60-64, with the same wrap past 31 as applyFormation mode 4.
			for (int slot = 0; slot < 10; slot++)
			{
				if ((playerSprites[slot].roleFlags & 0xffff) != 0)
				{
					int side = playerSprites[slot].facingRight ? 16 : 0;
					int spot;
					if ((spot = formationSlots[mode * 5 + playerSprites[slot].position] + side) > 31)
					{
						spot -= 32;
					}
					playerSprites[slot].assignedSlot = spot;
					slotMap[spot] = (byte) slot;
					GameRules.moveSprite(slot, -10, 10, -5, 5);
				}
				else
				{
					playerSprites[slot].assignedSlot = -1;
				}
			}
		}
	}

	private static void setupDefense(int mode)
	{
		// Mode 100 clears all targets and makes each defender guard the opponent at the same
		// position, slot ± 5.
		if (mode == 100)
		{
			for (int slot = 0; slot < 10; slot++)
			{
				if ((playerSprites[slot].roleFlags & 0x7fff0000) != 0)
				{
					playerSprites[slot].passTarget = -1;
					playerSprites[slot].screenTarget = -1;
					playerSprites[slot].helpTarget = -1;
					playerSprites[slot].guardTarget = slot >= 5 ? slot - 5 : slot + 5;
				}
				else
				{
					playerSprites[slot].passTarget = -1;
					playerSprites[slot].guardTarget = -1;
					playerSprites[slot].screenTarget = -1;
					playerSprites[slot].helpTarget = -1;
				}
			}
		}
		else if (mode == 3)
		{
			// Mode 3 places defenders from the current defensive set, mirrored by 16 when facing
			// left and capped at spot 32, e.g. set 3, position 0 reads 11 and facing left gives
			// 27.
			int formation = (playerSprites[0].roleFlags & 0x7fff0000) != 0 ? userDefenseFormation : opponentDefenseFormation;
			for (int slot = 0; slot < 10; slot++)
			{
				if ((playerSprites[slot].roleFlags & 0x7fff0000) != 0)
				{
					int side = playerSprites[slot].facingRight ? 0 : 16;
					int spot;
					if ((spot = formationSlots[formation * 5 + playerSprites[slot].position] + side) > 32)
					{
						spot = 32;
					}
					playerSprites[slot].assignedSlot = spot;
					GameRules.moveSprite(slot, -10, 10, -5, 5);
				}
			}
		}
	}

	/**
	 * While shakeTimer counts down, each axis flips between -2 and +2 every frame; after that both
	 * are 0 and the timer keeps dropping below 0, which stops the black edge fill in drawScene.
	 */
	private static void updateShake()
	{
		if (shakeTimer-- > 0)
		{
			shakeX = shakeX >= 0 ? -2 : 2;
			shakeY = shakeY >= 0 ? -2 : 2;
			return;
		}
		shakeY = 0;
		shakeX = 0;
	}

	/**
	 * Scrolls the court using a wrap-around tile cache: backBuffer keeps the tile at column c, row
	 * r at (c * 8 mod 184, r * 8 mod bufferHeight), so a small move redraws only the newly exposed
	 * columns or rows, and the view is copied out in up to four pieces.
	 */
	private static void drawBoard(int x, int y)
	{
		int left;
		// Columns left to left + 22 and viewRows + 1 rows are kept, enough for a view that is not
		// aligned to tiles.
		int right = (left = x >> 3) + 22;
		int top;
		int bottom = (top = y >> 3) + viewRows;
		rebuild:
		{
			// A full rebuild happens on forceRedraw or when the view moves more than 23 columns or
			// viewHeight / 8 + 1 rows; otherwise the labelled block is left early and only the
			// edges are patched.
			if (!forceRedraw)
			{
				int maxX;
				int minX;
				if (tileLeft > left)
				{
					maxX = tileLeft;
					minX = left;
				}
				else
				{
					maxX = left;
					minX = tileLeft;
				}
				if (maxX - minX <= 23)
				{
					int maxY;
					int minY;
					if (tileTop > top)
					{
						maxY = tileTop;
						minY = top;
					}
					else
					{
						maxY = top;
						minY = tileTop;
					}
					if (maxY - minY <= viewHeight / 8 + 1)
					{
						break rebuild;
					}
				}
			}
			forceRedraw = false;
			tileLeft = left;
			tileTop = top;
			tileRight = right;
			tileBottom = bottom;
			drawTiles(left, top, right, bottom);
		}
		if (tileLeft != left)
		{
			int fromX;
			int toX;
			// Moving right draws from the old right edge + 1 to the new right edge; moving left
			// draws from the new left edge to the old left edge - 1.
			if (tileLeft < left)
			{
				fromX = tileRight + 1;
				toX = right;
			}
			else
			{
				fromX = left;
				toX = tileLeft - 1;
			}
			drawTiles(fromX, top, toX, bottom);
			tileLeft = left;
			tileRight = right;
		}
		if (tileTop != top)
		{
			int fromY;
			int toY;
			if (tileTop < top)
			{
				fromY = tileBottom + 1;
				toY = bottom;
			}
			else
			{
				fromY = top;
				toY = tileTop - 1;
			}
			drawTiles(left, fromY, right, toY);
			tileTop = top;
			tileBottom = bottom;
		}
		// the back buffer wraps around, so the view may need up to four blits
		int srcX = x % 184;
		// E.g. x 300: srcX = 116 and endX = 476 % 184 = 108, so endX < srcX, and the view is split
		// at 176 - 108 = 68 pixels, the first piece ending exactly at 184.
		int srcY = y % bufferHeight;
		int endX = (x + 176) % 184;
		int endY = (y + viewHeight) % bufferHeight;
		int blitX;
		int blitY;
		int blitWidth;
		int blitHeight;
		int destX;
		int destY;
		if (endX > srcX)
		{
			if (endY > srcY)
			{
				blitX = srcX;
				blitY = srcY;
				blitWidth = 176;
				blitHeight = viewHeight;
				destX = 0;
				destY = viewTop;
			}
			else
			{
				blitBuffer(srcX, srcY, 176, viewHeight - endY, 0, viewTop);
				blitX = srcX;
				blitY = 0;
				blitWidth = 176;
				blitHeight = endY;
				destX = 0;
				destY = viewTop + viewHeight - endY;
			}
		}
		else if (endY > srcY)
		{
			blitBuffer(srcX, srcY, 176 - endX, viewHeight, 0, viewTop);
			blitX = 0;
			blitY = srcY;
			blitWidth = endX;
			blitHeight = viewHeight;
			destX = 176 - endX;
			destY = viewTop;
		}
		else
		{
			blitBuffer(srcX, srcY, 176 - endX, viewHeight - endY, 0, viewTop);
			blitBuffer(srcX, 0, 176 - endX, endY, 0, viewTop + viewHeight - endY);
			blitBuffer(0, srcY, endX, viewHeight - endY, 176 - endX, viewTop);
			blitX = 0;
			blitY = 0;
			blitWidth = endX;
			blitHeight = endY;
			destX = 176 - endX;
			destY = viewTop + viewHeight - endY;
		}
		blitBuffer(blitX, blitY, blitWidth, blitHeight, destX, destY);
	}

	/**
	 * Draws map cells in the inclusive range at their wrap positions in backBuffer. Each cell is
	 * two bytes: a 12-bit tile number from the low four bits of the first byte and the whole
	 * second byte, bit 7 for left-right mirroring, bit 6 for up-down and bit 5 for the second
	 * tileset. Cells outside the map are skipped and keep the old buffer contents.
	 */
	private static void drawTiles(int left, int top, int right, int bottom)
	{
		int bufY = (top << 3) % bufferHeight;
		for (int row = top; row <= bottom; row++)
		{
			int bufX = (left << 3) % 184;
			for (int col = left; col <= right; col++)
			{
				int cell;
				if ((cell = col >= 0 && col < mapWidth && row >= 0 && row < mapHeight ? row * mapWidth + col << 1 : -1) >= 0)
				{
					// E.g. bytes 0x81 and 0x05 give tile 0x105 = 261, mirrored left-right from
					// tileset A; with 20 columns that is tile row 13, column 1.
					int tile = mapData[cell + 1] & 0xff | (mapData[cell] & 0xf) << 8;
					int mirrorLeftRight = mapData[cell] & 0x80;
					int mirrorUpDown = mapData[cell] & 0x40;
					int useFirst = (mapData[cell] & 0x20) == 0 ? 1 : 0;
					int tileY = tile / (useFirst != 0 ? tilesetAColumns : tilesetBColumns) << 3;
					int tileX = tile % (useFirst != 0 ? tilesetAColumns : tilesetBColumns) << 3;
					// 2 and 1 are the MIDP Sprite transforms TRANS_MIRROR and TRANS_MIRROR_ROT180;
					// both together give 3, TRANS_ROT180.
					int transform = 0;
					if (mirrorLeftRight != 0)
					{
						transform = 2;
					}
					if (mirrorUpDown != 0)
					{
						transform |= 1;
					}
					backGraphics.setClip(bufX, bufY, 8, 8);
					Image image = useFirst != 0 ? tilesetA : tilesetB;
					// A tile whose row lies past the image height is not drawn.
					if (tileY + 8 <= image.getHeight())
					{
						backGraphics.drawRegion(image, tileX, tileY, 8, 8, transform, bufX, bufY, Graphics.TOP | Graphics.LEFT);
					}
				}
				bufX += 8;
				if (bufX >= 184)
				{
					bufX -= 184;
				}
			}
			bufY += 8;
			if (bufY >= bufferHeight)
			{
				bufY -= bufferHeight;
			}
		}
	}

	/**
	 * Copies a rectangle of backBuffer to the screen by clipping to the destination and drawing
	 * the whole buffer shifted so srcX, srcY lands on destX, destY.
	 */
	private static void blitBuffer(int srcX, int srcY, int width, int height, int destX, int destY)
	{
		setClip(graphics, destX, destY, width, height);
		drawImage(backBuffer, destX - srcX, destY - srcY);
	}

	/**
	 * A colour of -1 skips that part, and the border is skipped when it equals the fill; the clip
	 * is reset to the full 176 by 220 screen first.
	 */
	public static void fillScreenRect(int fillColor, int borderColor, int x, int y, int width, int height)
	{
		setClip(graphics, 0, 0, 176, 220);
		if (fillColor != -1)
		{
			graphics.setColor(fillColor);
			graphics.fillRect(x, y, width, height);
		}
		if (borderColor != -1 && borderColor != fillColor)
		{
			graphics.setColor(borderColor);
			graphics.drawRect(x, y, width - 1, height - 1);
		}
	}

	private static void clearRect(int x, int y, int width, int height)
	{
		setClip(graphics, x, y, width, height);
		fillScreenRect(0, -1, x, y, width, height);
		setClip(graphics, 0, 0, 176, 220);
	}

	public static void setClip(Graphics g, int x, int y, int width, int height)
	{
		g.setClip(x, y, width, height);
	}

	public static void drawLine(int x1, int y1, int x2, int y2)
	{
		graphics.drawLine(x1, y1, x2, y2);
	}

	public static void drawImage(Image image, int x, int y)
	{
		graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	private static void fillRect(int x, int y, int width, int height)
	{
		graphics.fillRect(x, y, width, height);
	}

	/**
	 * Measures the text first with rendering off, since drawText leaves its width in textAdvance,
	 * then repeats it every width + 40 pixels from an offset that moves 2 pixels left per frame,
	 * e.g. width 60 gives a period of 100 and an offset of -(frame % 50) * 2.
	 */
	private static void drawScrollingText(String text, int y, int style)
	{
		renderText = false;
		drawText(text, 0, 0, style);
		renderText = true;
		int x = (int) (-frameCounter % ((textAdvance + 40) / 2)) * 2;
		while (x < 176)
		{
			drawText(text, x, y, style);
			x += textAdvance + 40;
		}
	}

	public static int drawText(String text, int x, int y, int style)
	{
		return drawText(text, x, y, style, 1000);
	}

	/**
	 * Draws text with a sprite font, breaking lines at '^' or when a line would exceed maxWidth,
	 * and returns the number of lines. style packs the palette in bits 0-3, alignment in bits 4-7
	 * (16 centred, 32 right), font in bits 12-15 and line height in bits 16-23, e.g. 856080 =
	 * 0xD1010: height 13, font 1, centred, palette 0.
	 */
	public static int drawText(String text, int x, int y, int style, int maxWidth)
	{
		if (text == null)
		{
			return 0;
		}
		int length = text.length();
		int lineStart = 0;
		int pos = 0;
		int widest = 0;
		int font = style & 0xf000;
		int palette = style & 0xf;
		int lineHeight = (style & 0xff0000) >> 16;
		textHeight = 0;
		// In paged mode drawing starts at textPageStart and stops after three lines.
		if (pagedTextMode)
		{
			lineStart = pos = textPageStart;
			lastTextPageShown = false;
		}
		int align = style & 0xf0;
		int fontSprite = fontSprites[font >> 12];
		int lineCount = 0;
		while (lineStart < length)
		{
			int lineWidth = 0;
			int breakPos = pos + 1;
			int breakWidth = 0;
			// '^' ends a line, '|' followed by a digit changes the palette
			while (pos < length)
			{
				char ch;
				if ((ch = text.charAt(pos)) == '^')
				{
					pos++;
					break;
				}
				if (ch == '|')
				{
					pos += 2;
					continue;
				}
				// '!' to 'z' use frame ch - 33, and ©, º, °, ¡, '{' and the accented characters
				// use fixed or mapped frames; any other character, space included, counts 3 pixels
				// except at the start of a line.
				if ((lineWidth += ch >= '!' && ch <= 'z' ? sprites[fontSprite].getFrameWidth(ch - 33)
						: ch == '\u00a9' ? sprites[fontSprite].getFrameWidth(92)
						: ch != '\u00ba' && ch != '\u00b0'
								? ch == '\u00a1' ? sprites[fontSprite].getFrameWidth(119)
										: ch >= '\u00bf' && ch <= '\u00ff' ? sprites[fontSprite].getFrameWidth(accentMap[ch - 191])
										: ch == '{' ? sprites[fontSprite].getFrameWidth(97) : lineWidth == 0 ? 0 : 3
								: sprites[fontSprite].getFrameWidth(93)) <= maxWidth)
				{
					// A space is a break point unless '!' or ':' follows, so those stay with the
					// word before them; its break width excludes the space. '.', '!' and ':' are
					// break points that keep their own width.
					if (ch == ' ')
					{
						char next = '\0';
						if (pos + 1 < length)
						{
							next = text.charAt(pos + 1);
						}
						if (next != '!' && next != ':')
						{
							breakPos = pos;
							breakWidth = lineWidth - 3;
						}
					}
					else if (ch == '.' || ch == '!' || ch == ':')
					{
						breakPos = pos;
						breakWidth = lineWidth;
					}
					pos++;
					continue;
				}
				// On overflow the line goes back to the last break point when there is one;
				// otherwise it ends after the character that overflowed.
				if (pos > 0)
				{
					pos++;
				}
				if (breakWidth > 0)
				{
					lineWidth = breakWidth;
					pos = breakPos + 1;
				}
				break;
			}
			if (widest < lineWidth)
			{
				widest = lineWidth;
			}
			if (renderText)
			{
				int penX = align == 32 ? x - lineWidth : align == 16 ? x - lineWidth / 2 : x;
				int code;
				for (int index = lineStart; index < pos && (code = text.charAt(index)) != 94; index++)
				{
					if (code == 124)
					{
						// '|' followed by a digit switches the palette for the rest of the text,
						// e.g. "|1" selects palette 1.
						palette = text.charAt(index + 1) - 48;
						index++;
					}
					else
					{
						int nextX;
						glyph:
						{
							if (code < 128)
							{
								if (code >= 33 && code <= 122)
								{
									code -= 33;
								}
								else
								{
									if (code != 123)
									{
										nextX = penX + (index != lineStart ? 3 : 0);
										break glyph;
									}
									code = 97;
								}
							}
							else if (code == 169)
							{
								code = 92;
							}
							else if (code == 161)
							{
								code = 119;
							}
							else if (code != 186 && code != 176)
							{
								if (code < 191 || code > 255)
								{
									nextX = penX + (index != lineStart ? 3 : 0);
									break glyph;
								}
								code = accentMap[code - 191];
							}
							else
							{
								code = 93;
							}
							// Lines more than one line height off screen draw nothing; continue
							// also skips the pen advance for that glyph.
							if (y < -lineHeight || y > 220 + lineHeight)
							{
								continue;
							}
							// Glyphs left of x 0 are not drawn but still move the pen.
							if (penX >= 0)
							{
								sprites[fontSprite].drawFrame(graphics, code, penX, y, 0, 0, 0, palette, -1);
							}
							nextX = penX + sprites[fontSprite].getFrameWidth(code);
						}
						penX = nextX;
					}
				}
			}
			lineStart = pos;
			y += lineHeight;
			textHeight += lineHeight;
			lineCount++;
			if (pagedTextMode)
			{
				if (lineStart >= length)
				{
					lastTextPageShown = true;
				}
				if (lineCount >= 3)
				{
					textNextPageStart = lineStart;
					break;
				}
			}
		}
		textAdvance = widest;
		return lineCount;
	}

	public static boolean isKeyDown(int mask)
	{
		return (heldKeys & mask) != 0;
	}

	public static boolean wasKeyPressed(int mask)
	{
		return (pressedKeys & mask) != 0;
	}

	/**
	 * Maps key codes to bits: -1 to -5 to bits 0-4, digits to bits 8-17 (256 << n), star to bit
	 * 18, pound to bit 19, -7 to bit 20 and -6 to bit 21. Masks elsewhere combine these, e.g.
	 * 2105360 is -6, NUM5 and -5, and 1025 is NUM2 and -1.
	 */
	private static int keyToMask(int keyCode)
	{
		switch (keyCode)
		{
		case -7:
			return 1048576;
		case -6:
			return 2097152;
		case -5:
			return 16;
		case -4:
			return 8;
		case -3:
			return 4;
		case -2:
			return 2;
		case -1:
			return 1;
		case KEY_POUND:
			return 524288;
		case KEY_STAR:
			return 262144;
		case KEY_NUM0:
		case KEY_NUM1:
		case KEY_NUM2:
		case KEY_NUM3:
		case KEY_NUM4:
		case KEY_NUM5:
		case KEY_NUM6:
		case KEY_NUM7:
		case KEY_NUM8:
		case KEY_NUM9:
			return 256 << keyCode - KEY_NUM0;
		default:
			return 0;
		}
	}

	/**
	 * Runs on the event thread; the key is only buffered here and takes effect when latchKeys runs
	 * at the end of paint.
	 */
	protected final void keyPressed(int keyCode)
	{
		lastKeyMask = keyToMask(keyCode);
		keyDownBuffer |= lastKeyMask;
		keyRepeatCounter = 0;
		checkCheats();
	}

	/**
	 * Follows one five-press sequence at a time: the first press picks a sequence (the own-team
	 * and unlock ones on the title menu, the others in a match), later presses must match that
	 * same sequence, and a mismatch or any other state starts over. Two keys pressed between
	 * frames form one buffer value and break a sequence.
	 */
	private static void checkCheats()
	{
		if (cheatPos < 5)
		{
			if (state != 5 && state != 3)
			{
				cheatPos = 0;
				activeCheatIndex = -1;
			}
			else if (activeCheatIndex == -1)
			{
				if (state == 3)
				{
					if (keyDownBuffer == cheatOwnTeamWins[cheatPos])
					{
						cheatPos++;
						activeCheatIndex = 5;
					}
					else if (keyDownBuffer == cheatUnlock[cheatPos])
					{
						cheatPos++;
						activeCheatIndex = 3;
					}
					else
					{
						cheatPos = 0;
						activeCheatIndex = -1;
					}
				}
				else if (keyDownBuffer == cheatHomeWin[cheatPos])
				{
					cheatPos++;
					activeCheatIndex = 0;
				}
				else if (keyDownBuffer == cheatAwayWin[cheatPos])
				{
					cheatPos++;
					activeCheatIndex = 1;
				}
				else if (keyDownBuffer == cheatEndGame[cheatPos])
				{
					cheatPos++;
					activeCheatIndex = 2;
				}
				else if (keyDownBuffer == cheatReset[cheatPos])
				{
					cheatPos++;
					activeCheatIndex = 4;
				}
				else
				{
					cheatPos = 0;
					activeCheatIndex = -1;
				}
			}
			else if (keyDownBuffer == cheatHomeWin[cheatPos] && activeCheatIndex == 0)
			{
				cheatPos++;
			}
			else if (keyDownBuffer == cheatAwayWin[cheatPos] && activeCheatIndex == 1)
			{
				cheatPos++;
			}
			else if (keyDownBuffer == cheatEndGame[cheatPos] && activeCheatIndex == 2)
			{
				cheatPos++;
			}
			else if (keyDownBuffer == cheatUnlock[cheatPos] && activeCheatIndex == 3)
			{
				cheatPos++;
			}
			else if (keyDownBuffer == cheatReset[cheatPos] && activeCheatIndex == 4)
			{
				cheatPos++;
			}
			else if (keyDownBuffer == cheatOwnTeamWins[cheatPos] && activeCheatIndex == 5)
			{
				cheatPos++;
			}
			else
			{
				cheatPos = 0;
				activeCheatIndex = -1;
			}
		}
		// On completion a home or away win sets that score one above the other, jumps to the last
		// period and leaves one second on the clock; end game sets only the clock; reset zeroes
		// both scores; own-team toggles its flag; the remaining case writes fixed unlock values to
		// saveData and saves.
		if (cheatPos == 5)
		{
			if (activeCheatIndex == 0)
			{
				if (gameMode <= 4)
				{
					if (teamStats[0] <= teamStats[19])
					{
						teamStats[0] = (short) (teamStats[19] + 1);
					}
					if (quarter < 3)
					{
						quarter = 3;
					}
					gameClockMillis = 1000L;
				}
				else if (gameMode == 8)
				{
					gameClockMillis = 1000L;
					teamStats[0] = 99;
				}
				else if (gameMode == 16)
				{
					playerSprites[5].setMode(-1);
					playerSprites[0].setMode(33);
					playerSprites[0].stateId = 112;
					Actor.scores[0] = 99;
				}
			}
			else if (activeCheatIndex == 1 && gameMode <= 4)
			{
				if (teamStats[19] <= teamStats[0])
				{
					teamStats[19] = (short) (teamStats[0] + 1);
				}
				if (quarter < 3)
				{
					quarter = 3;
				}
				gameClockMillis = 1000L;
			}
			else if (activeCheatIndex == 2)
			{
				gameClockMillis = 1000L;
			}
			else if (activeCheatIndex == 4 && gameMode <= 4)
			{
				gameClockMillis = 1000L;
				teamStats[0] = 0;
				teamStats[19] = 0;
			}
			else if (activeCheatIndex == 5)
			{
				ownTeamWinsCheat = !ownTeamWinsCheat;
			}
			else
			{
				saveData[14] = 5;
				saveData[15] = 8;
				saveData[18] = 50;
				saveData[19] = 1;
				saveData[20] = 1;
				saveData[21] = 8;
				saveOrLoadGame(true);
			}
			cheatPos = 0;
			activeCheatIndex = -1;
		}
	}

	protected final void keyReleased(int keyCode)
	{
		keyUpBuffer |= keyToMask(keyCode);
		keyRepeatCounter = 0;
		lastKeyMask = 0;
	}

	/**
	 * Clears every key buffer and mask, so no press, hold or release carries into the next frame.
	 */
	public static void resetInput()
	{
		keyUpBuffer = 0;
		keyDownBuffer = 0;
		heldKeys = 0;
		lastKeyMask = 0;
		pressedKeys = 0;
		releasedKeys = 0;
		activeKeys = 0;
	}

	/**
	 * Drops NUM5, key -5 and NUM0 from the held set, so they act again only after a new press.
	 */
	public static void clearKeyFlags()
	{
		heldKeys &= ~0x2010;
		heldKeys &= ~0x100;
	}

	/**
	 * Commits the buffered key events: presses become pressedKeys for exactly one frame and join
	 * heldKeys, and releases leave heldKeys. A key pressed and released within one frame counts as
	 * pressed but not held.
	 */
	private static void latchKeys()
	{
		pressedKeys = keyDownBuffer;
		releasedKeys = keyUpBuffer;
		heldKeys |= pressedKeys;
		heldKeys &= ~releasedKeys;
		keyDownBuffer = 0;
		keyUpBuffer = 0;
		// 4100 is NUM4 and key -3, 16392 is NUM6 and key -4.
		if ((state == 13 || state == 17 || state == 6) && (isKeyDown(4100) || isKeyDown(16392)))
		{
			keyRepeatCounter++;
		}
		activeKeys = 0;
		activeKeys |= heldKeys;
		activeKeys |= pressedKeys;
	}

	public final void hideNotify()
	{}

	public final void showNotify()
	{}

	/**
	 * Called when paint sees a long gap: silences sound and, outside live match play, remembers
	 * the current track so paint can start it again after the resume.
	 */
	private static void pauseGame()
	{
		if (resumePending)
		{
			return;
		}
		pendingSoundId = -1;
		resumePending = true;
		if (state != 5 || !allowInput)
		{
			pendingSoundId = Effects.currentSound;
		}
		Effects.stop();
		Effects.stopEffects();
		Thread.yield();
	}

	/**
	 * Clears all key state, restarts frame timing and, during live match play, opens the pause
	 * screen.
	 */
	private static void resumeGame()
	{
		pressedKeys = 0;
		releasedKeys = 0;
		heldKeys = 0;
		keyDownBuffer = 0;
		keyUpBuffer = 0;
		frameStartMillis = System.currentTimeMillis();
		if (state == 5 && allowInput)
		{
			changeScreen(gameMode >= 8 && gameMode <= 64 ? 26 : 25, 0);
		}
		resumePending = true;
	}

	/**
	 * Reads an unsigned-short count followed by that many DataInputStream.readUTF strings,
	 * returning null on any failure. Mode 0 appends lists of names to entries 380-382, each
	 * formatted as "|1" plus a name and separated by '^', which drawText reads as palette 1 and a
	 * line break.
	 */
	public static String[] loadStrings(String name, int mode)
	{
		try
		{
			DataInputStream stream = openResource(name);
			int count = stream.readUnsignedShort();
			String[] strings = new String[count];
			for (int i = 0; i < count; i++)
			{
				strings[i] = stream.readUTF();
			}
			closeStream(stream);
			if (mode == 0)
			{
				strings[380] = new StringBuffer().append(strings[380]).append("|1Alex Brand^|1Nora Vale^|1Tomas Reed^|1Ivy Stone").toString();
				strings[381] = new StringBuffer().append(strings[381])
						.append("|1Ben Carter^|1Lena Fox^|1Omar Hale^|1Rita Moss^|1Sam Pike^|1Tara Lowe^|1Vic Nash^|1Wes Hart^|1Zoe Park^|1Eli Ward^|1Gus Finch^|1Hana Cole^|1Ian Frost^|1Kim Lake^|1Max Dorn^|1Pia Hunt")
						.toString();
				strings[382] = new StringBuffer().append(strings[382]).append("|1Ray Knox^|1Una Bell^|1Cal Drew").toString();
			}
			return strings;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * Little-endian unsigned short, unlike readShortAt, which reads big-endian.
	 */
	static int readShortLE(byte[] data, int offset)
	{
		return data[offset] & 0xff | (data[offset + 1] & 0xff) << 8;
	}

	public static boolean differs(boolean first, boolean second)
	{
		return first != second;
	}

	/**
	 * Start-up loader, one step per frame: step 0 loads the save, string table and loading sprite;
	 * steps 1-50 only animate that sprite; later steps load sprites, layouts, names, data tables
	 * and preloaded sounds under a progress bar, and step 65 + preloadSoundCount moves to the
	 * sound prompt.
	 */
	private static void runLoading()
	{
		// screenStep -1 means loading is over and only the clear remains.
		if (screenStep != -1)
		{
			if (screenStep == 0)
			{
				saveOrLoadGame(false);
				stringTable = loadStrings("/0str.bin", 0);
				sprites = new Sprite[19];
				sprites[18] = new Sprite(readResource(openResource(stringTable[0]), 0));
				sprites[18].buildImages(0, 0, -1, -1, true);
				// An Actor is constructed and discarded here, during loading.
				new Actor(0, 0);
				fillScreenRect(0, -1, 0, 0, 176, 220);
			}
		}
		else
		{
			fillScreenRect(0, -1, 0, 0, 176, 220);
		}
		if (screenStep == 51)
		{
			sprites[6] = new Sprite(readResource(openResource(stringTable[40]), 0));
			sprites[6].loadExtraPalettes(stringTable[40], 3);
			sprites[6].finishLoading();
		}
		else if (screenStep == 52)
		{
			loadLayouts();
		}
		else if (screenStep == 53)
		{
			sprites[12] = new Sprite(readResource(openResource(stringTable[48]), 0));
			sprites[12].buildImages(0, 0, -1, -1, true);
		}
		else if (screenStep == 54)
		{
			sprites[13] = new Sprite(readResource(openResource(stringTable[42]), 0));
			sprites[13].buildImages(0, 0, -1, -1, true);
		}
		else if (screenStep == 55)
		{
			playerNames = loadStrings(stringTable[50], 2);
			teamNames = loadStrings(stringTable[51], 2);
			try
			{
				splashImage = Image.createImage("/splash.png");
			}
			catch (Exception ignored)
			{}
		}
		else if (screenStep == 56)
		{
			sprites[11] = new Sprite(readResource(openResource(stringTable[31]), 0));
			sprites[11].buildImages(0, 0, -1, -1, true);
		}
		else if (screenStep == 57)
		{
			sprites[15] = new Sprite(readResource(openResource(stringTable[46]), 0));
			sprites[15].buildImages(0, 0, -1, -1, true);
		}
		else if (screenStep == 58)
		{
			sprites[16] = new Sprite(readResource(openResource(stringTable[47]), 0));
			sprites[16].buildImages(0, 0, -1, -1, true);
		}
		else if (screenStep != 59 && screenStep != 60)
		{
			if (screenStep == 61)
			{
				playerData = readResource(openResource(stringTable[11]), 0);
			}
			else if (screenStep == 62)
			{
				teamData = readResource(openResource(stringTable[10]), 0);
			}
			else if (screenStep == 63)
			{
				loadSound(-1);
			}
			else if (screenStep >= 64 && screenStep < 64 + preloadSoundCount)
			{
				loadSound(Effects.preloadList[screenStep - 64]);
			}
			else if (screenStep == 65 + preloadSoundCount)
			{
				screenStep = -1;
				changeScreen(49, 0);
				inputLockFrames = 5;
			}
		}
		resetInput();
		collectGarbage();
		if (screenStep >= 1)
		{
			fillScreenRect(0, -1, 0, 0, 176, 220);
			drawAnimFrame(18, 0, screenStep - 1, 88, 110, 0, 0);
			if (screenStep >= 50)
			{
				fillScreenRect(-1, 16777215, 37, 180, 102, 4);
				// The bar fills 100 * (step - 49) / (15 + preloadSoundCount) pixels, e.g. with 10
				// preloaded sounds step 62 gives 100 * 13 / 25 = 52.
				fillScreenRect(16711680, -1, 38, 181, 100 * (screenStep - 50 + 1) / (15 + preloadSoundCount), 2);
			}
		}
		screenStep++;
	}

	/**
	 * Two-entry sound prompt, state 2: entry 1 turns sound on, and confirm frees the loading
	 * sprite and moves to the splash, state 29.
	 */
	private static void runSoundPrompt()
	{
		drawLayout(49, true);
		if (wasKeyPressed(1025))
		{
			menuIndex = (menuIndex - 1 + 2) % 2;
			return;
		}
		if (wasKeyPressed(65538))
		{
			menuIndex = (menuIndex + 1) % 2;
			return;
		}
		if (wasKeyPressed(2105360))
		{
			if (menuIndex == 1)
			{
				soundEnabled = true;
			}
			releaseSprite(18);
			Effects.playEffect(9);
			state = 29;
			Effects.titleMusicStarted = false;
			resetInput();
			frameCounter = 0L;
		}
	}

	/**
	 * Returns null only when constructing the stream throws.
	 */
	public static DataInputStream openResource(String name)
	{
		try
		{
			return new DataInputStream(new Object().getClass().getResourceAsStream(name));
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * Reads entry index of a packed resource: seekResource moves the stream to the entry and sets
	 * unpackLength, then exactly that many bytes are read. Returns null on any failure.
	 */
	public static byte[] readResource(DataInputStream stream, int index)
	{
		try
		{
			seekResource(stream, index);
			byte[] data = new byte[unpackLength];
			stream.readFully(data);
			stream.close();
			return data;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * The pack header is an entry count followed by one big-endian four-byte end offset per entry,
	 * measured from the end of the header; entry i runs from the end of entry i - 1, or 0, to its
	 * own end, e.g. ends 100 and 250 make entry 1 start 100 bytes in and run 150 bytes.
	 */
	private static void seekResource(DataInputStream stream, int index)
	{
		try
		{
			unpackLength = stream.readUnsignedShort();
			unpackOffsets = new byte[unpackLength * 4];
			stream.readFully(unpackOffsets);
			int start = 0;
			if (index > 0)
			{
				start = readInt(unpackOffsets, (index - 1) * 4);
			}
			unpackLength = readInt(unpackOffsets, index * 4) - start;
			stream.skip(start);
		}
		catch (Exception ignored)
		{}
	}

	/**
	 * Big-endian unsigned short; readSignedShort keeps the sign of the high byte, and readInt
	 * reads four bytes big-endian.
	 */
	static int readShortAt(byte[] data, int offset)
	{
		return (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
	}

	private static int readSignedShort(byte[] data, int offset)
	{
		return data[offset] << 8 | data[offset + 1] & 0xff;
	}

	private static int readInt(byte[] data, int offset)
	{
		return data[offset] << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
	}

	/**
	 * Stores the low 16 bits big-endian, matching readShortAt.
	 */
	static void writeShortAt(byte[] data, int offset, int value)
	{
		data[offset + 1] = (byte) (value & 0xff);
		data[offset] = (byte) (value >> 8 & 0xff);
	}

	private static void closeStream(InputStream stream)
	{
		try
		{
			stream.close();
		}
		catch (Exception ignored)
		{}
		collectGarbage();
	}

	/**
	 * Vibrates for half a second only when saveData[5] is 1.
	 */
	static void vibrate()
	{
		try
		{
			if (saveData[5] == 1)
			{
				display.vibrate(500);
			}
		}
		catch (Exception ignored)
		{}
	}

	/**
	 * saveData[48 + team] less the wins counted by GameRules.countWins.
	 */
	static int seasonLosses(int team)
	{
		int wins = GameRules.countWins(team, 0, 30);
		return saveData[48 + team] - wins;
	}

	/**
	 * Stores the first five sorted team indices as big-endian shorts at 1548-1557.
	 */
	static void saveStandings()
	{
		int[] ranking = GameScreens.sortIndicesByBytes(0, 300);
		for (int i = 0; i < 5; i++)
		{
			writeShortAt(saveData, 1548 + i * 2, ranking[i]);
		}
	}

	public static void showSeasonMenu()
	{
		state = 37;
		scrollY = 176;
		nextMatchBannerDirection = 0;
		nextMatchBannerY = -60;
	}

	/**
	 * Defaults written when the record store is empty; resetSeason(true) clears the season part.
	 */
	private static void initSaveData()
	{
		saveData = new byte[1664];
		saveData[11] = 1;
		saveData[6] = 0;
		saveData[0] = 0;
		saveData[2] = 1;
		resetSeason(true);
	}

	/**
	 * full also resets the season settings at 1, 13 and 31-39 and marks no chosen team with
	 * saveData[40] = 30. Both forms zero everything from 46 on and set the two 30-entry orders at
	 * 1488 and 1518 to 0..29.
	 */
	static void resetSeason(boolean full)
	{
		if (full)
		{
			saveData[1] = 0;
			saveData[13] = 0;
			for (int i = 31; i <= 39; i++)
			{
				saveData[i] = 0;
			}
			saveData[40] = 30;
			saveData[41] = 0;
			saveData[42] = 1;
			saveData[43] = 0;
		}
		saveData[46] = 0;
		saveData[47] = 0;
		for (int i = 48; i < 1664; i++)
		{
			saveData[i] = 0;
		}
		for (int i = 0; i < 30; i++)
		{
			saveData[1488 + i] = (byte) i;
			saveData[1518 + i] = (byte) i;
		}
	}

	static void startSeason()
	{
		saveData[40] = (byte) userTeamIndex;
		saveData[46] = 0;
		GameRules.updateBoard(-1, -1, false, -1);
		GameRules.scheduleNextRound();
		saveOrLoadGame(true);
	}

	/**
	 * Teams 0-14 are ranked in the first 15 entries of the order at 1518 and teams 15-29 in the
	 * next 15; returns the 1-based rank, or 0 when the team is not found.
	 */
	static int standingsRank()
	{
		int base = saveData[40] < 15 ? 0 : 15;
		for (int rank = 0; rank < 15; rank++)
		{
			if (saveData[1518 + base + rank] == saveData[40])
			{
				return rank + 1;
			}
		}
		return 0;
	}

	/**
	 * Keeps the save in the first record of the store, adding the initSaveData defaults as that
	 * record when the store is empty. write copies saveData into the record; otherwise the record
	 * is read into saveData. Any exception is ignored.
	 */
	static void saveOrLoadGame(boolean write)
	{
		try
		{
			recordStore = RecordStore.openRecordStore("NBA", true);
			recordEnum = recordStore.enumerateRecords(null, null, false);
			if (!recordEnum.hasNextElement())
			{
				initSaveData();
				recordStore.addRecord(saveData, 0, saveData.length);
			}
			if (write)
			{
				if (recordEnum.hasNextElement())
				{
					int recordId = recordEnum.nextRecordId();
					recordStore.setRecord(recordId, saveData, 0, saveData.length);
				}
			}
			else if (recordEnum.hasNextElement())
			{
				int recordId = recordEnum.nextRecordId();
				recordStore.getRecord(recordId, saveData, 0);
			}
			recordStore.closeRecordStore();
			recordEnum.destroy();
			recordStore = null;
			recordEnum = null;
		}
		catch (Exception ignored)
		{}
	}

	/**
	 * Scrolls credit blocks up 2 pixels per frame inside a clip from y 35 to 195, with positions
	 * in fixed point with 8 fraction bits. Each block's height is measured with rendering off as
	 * (lines + 1) * 13 pixels, block 0 adding two lines for the version text, and only blocks
	 * overlapping the screen are drawn.
	 */
	static void drawCredits()
	{
		setClip(graphics, 0, 35, 176, 160);
		creditsY -= 512;
		int lineY = creditsY;
		int blockHeight = 0;
		for (int block = 0; block < 10; block++)
		{
			if (block == 0)
			{
				renderText = false;
				int lines = drawText(stringTable[374], 88, lineY >> 8, 856080, 156);
				renderText = true;
				blockHeight = lines + 2;
			}
			else if (block != 9)
			{
				renderText = false;
				blockHeight = drawText(stringTable[374 + block], 88, lineY >> 8, 856080, 156);
				renderText = true;
			}
			blockHeight = (blockHeight + 1) * 13 << 8;
			if (block == 0 && lineY < 56320 && lineY + blockHeight > 0)
			{
				int lines = drawText(stringTable[374], 88, lineY >> 8, 856080, 156);
				drawText(new StringBuffer().append(stringTable[373]).append(" ").append(GloftKBPB.version).toString(), 88, (lineY >> 8) + 13 * (lines + 1), 856081, 156);
			}
			else if (block != 9 && lineY < 56320 && lineY + blockHeight > 0)
			{
				drawText(stringTable[374 + block], 88, lineY >> 8, 856080, 156);
			}
			else if (block == 9 && lineY < 56320)
			{
				// The closing text stops at y 110 (28160 >> 8) and is held there for 50 frames,
				// after which screenStep advances.
				if ((lineY += 25600) < 28160)
				{
					lineY = 28160;
					creditsEndHoldFrames++;
				}
				if (creditsEndHoldFrames < 50)
				{
					drawText(stringTable[383], 88, lineY >> 8, 856080, 156);
				}
				else
				{
					screenStep++;
				}
			}
			lineY += blockHeight;
		}
		setClip(graphics, 0, 0, 176, 220);
	}

	/**
	 * The resource starts with its total size as an unsigned short, then fifty offsets taking the
	 * 100 bytes subtracted from the size, then the layout bytes.
	 */
	private static void loadLayouts()
	{
		layoutOffsets = new short[50];
		try
		{
			DataInputStream stream = openResource(stringTable[52]);
			int size = stream.readUnsignedShort();
			layoutData = new byte[size - 100];
			for (int i = 0; i < 50; i++)
			{
				layoutOffsets[i] = (short) stream.readUnsignedShort();
			}
			stream.readFully(layoutData, 0, size - 100);
			closeStream(stream);
		}
		catch (Exception ignored)
		{}
	}

	/**
	 * Draws every element of a layout in order. With animate, menuTimer advances, menuCount
	 * becomes the layout's first byte plus one, and menuAnimating is cleared so that a growing
	 * rectangle can set it and hold back the non-rectangle elements drawn after it.
	 */
	static void drawLayout(int layout, boolean animate)
	{
		short start = 0;
		if (layout != 0)
		{
			start = layoutOffsets[layout - 1];
		}
		if (animate)
		{
			menuAnimating = false;
			menuTimer++;
			menuCount = layoutData[start] + 1;
		}
		int element = findElement(layout, 0);
		// findElement(layout, 0) returns the position just after the element count, so the count
		// is the byte before it.
		byte elementCount = layoutData[element - 1];
		for (int i = 0; i < elementCount; i++)
		{
			element = drawElement(element, animate);
		}
	}

	/**
	 * Walks the element list: each element starts with a length byte and the next starts length +
	 * 1 bytes later. Returns -1 for an index outside the layout's element count.
	 */
	private static int findElement(int layout, int index)
	{
		int pos = 0;
		if (layout != 0)
		{
			pos = layoutOffsets[layout - 1];
		}
		pos++;
		byte count = layoutData[pos++];
		if (index >= 0 && index < count)
		{
			int skipped = 0;
			while (skipped++ < index)
			{
				pos = layoutData[pos] + pos + 1;
			}
			return pos;
		}
		return -1;
	}

	/**
	 * Parses one element and returns where the next starts. Header: length, type, animation or
	 * frame, flags; flag 4 adds five bytes whose first is the menu index, and the selected item
	 * draws animation + 1; flag 0x10 hides the element. Type 1 is a rectangle, 0 a line, 2 and 3
	 * text, other types sprites, with 4, 6 and 10 drawn as one frame and the rest animated by
	 * menuTimer, held on the last frame under flag 0x20.
	 */
	private static int drawElement(int pos, boolean animate)
	{
		int next = layoutData[pos] + pos + 1;
		pos++;
		byte type = layoutData[pos++];
		int anim = layoutData[pos++];
		byte flags = layoutData[pos++];
		int selected = 0;
		if ((flags & 4) != 0)
		{
			if (animate && layoutData[pos] == menuIndex)
			{
				pos += 5;
				selected = 1;
				anim++;
			}
			else
			{
				pos += 5;
			}
		}
		if ((flags & 0x10) != 0)
		{
			return next;
		}
		if (type == 1)
		{
			// A menu rectangle is drawn only for the selected item, so it acts as the highlight.
			if ((flags & 4) == 0 || selected != 0)
			{
				drawLayoutRect(pos, -1, animate);
			}
		}
		else
		{
			if (menuAnimating && animate)
			{
				return next;
			}
			if (type == 0)
			{
				drawLayoutLine(pos);
			}
			else if (type != 2 && type != 3)
			{
				drawX = readSignedShort(layoutData, pos);
				pos += 2;
				drawY = readSignedShort(layoutData, pos);
				pos += 2;
				byte palette = layoutData[pos];
				int spriteId = spriteForType(type);
				if (type != 4 && type != 6 && type != 10)
				{
					int time = menuTimer;
					if ((flags & 0x20) != 0 && menuTimer >= sprites[spriteId].getFrameCount(anim))
					{
						time = sprites[spriteId].getFrameCount(anim) - 1;
					}
					drawAnimFrame(spriteId, anim, time, drawX, drawY, palette, 0);
				}
				else
				{
					sprites[spriteId].drawFrame(graphics, anim, drawX, drawY, 0, 0, 0, palette, -1);
				}
			}
			else
			{
				drawLayoutText(type, pos, null, flags);
			}
		}
		return next;
	}

	/**
	 * Types 4 and 5 use sprite 11, 6 and 7 sprite 12, 9 sprite 14, 10 sprite 15, 11 sprite 16 and
	 * 14 sprite 17; any other type gives -1.
	 */
	private static int spriteForType(int type)
	{
		if (type != 4 && type != 5)
		{
			if (type != 6 && type != 7)
			{
				if (type == 9)
				{
					return 14;
				}
				if (type == 10)
				{
					return 15;
				}
				if (type == 11)
				{
					return 16;
				}
				if (type == 14)
				{
					return 17;
				}
				return -1;
			}
			return 12;
		}
		return 11;
	}

	/**
	 * Line data: x, y, colour as an int, then the end as dx, dy from the start.
	 */
	private static void drawLayoutLine(int pos)
	{
		drawX = readSignedShort(layoutData, pos);
		pos += 2;
		drawY = readSignedShort(layoutData, pos);
		pos += 2;
		int color = readInt(layoutData, pos);
		pos += 4;
		int endX = readSignedShort(layoutData, pos) + drawX;
		pos += 2;
		int endY = readSignedShort(layoutData, pos) + drawY;
		graphics.setColor(color);
		drawLine(drawX, drawY, endX, endY);
	}

	private static void drawLayoutRect(int pos, int percent, boolean animate)
	{
		drawLayoutRect(pos, percent, animate, 0);
	}

	/**
	 * Rectangle data: x, y, fill and border colours, width, height, a type byte, a step count, and
	 * a start point when steps are positive. A percent other than -1 shortens the width, anchored
	 * right when alignRight is 1, e.g. width 80 at 25 percent draws 20 pixels from x + 60. Type 8
	 * draws a filled box with a border; other types clear to black.
	 */
	private static void drawLayoutRect(int pos, int percent, boolean animate, int alignRight)
	{
		drawX = readSignedShort(layoutData, pos);
		pos += 2;
		drawY = readSignedShort(layoutData, pos);
		pos += 2;
		int fillColor = readInt(layoutData, pos);
		pos += 4;
		int borderColor = readInt(layoutData, pos);
		pos += 4;
		int width = readSignedShort(layoutData, pos);
		pos += 2;
		int height = readSignedShort(layoutData, pos);
		if (percent != -1)
		{
			percent = width * percent / 100;
		}
		if (alignRight == 1)
		{
			drawX = drawX + width - percent;
		}
		if (fillColorOverride != 0)
		{
			fillColor = fillColorOverride;
		}
		pos += 2;
		byte rectType = layoutData[pos];
		byte steps = layoutData[++pos];
		// the rectangle grows out of its start point over the first frames
		if (animate && steps > 0 && menuTimer <= steps + 1)
		{
			menuAnimating = true;
			int startX = readSignedShort(layoutData, ++pos);
			pos += 2;
			int startY = readSignedShort(layoutData, pos);
			drawX = startX - menuTimer * (startX - drawX) / (steps + 1);
			drawY = startY - menuTimer * (startY - drawY) / (steps + 1);
			width = width * menuTimer / (steps + 1);
			height = height * menuTimer / (steps + 1);
		}
		else if (animate && menuAnimating)
		{
			return;
		}
		if (rectType != 8)
		{
			clearRect(drawX, drawY, percent >= 0 ? percent : width, height);
			return;
		}
		fillScreenRect(fillColor, borderColor, drawX, drawY, percent >= 0 ? percent : width, height);
	}

	/**
	 * Text data: x, y, style byte, string number, maximum width, line height and alignment (0
	 * left, 1 centred, else right). Nothing is drawn when the string number is out of range and no
	 * text is given; type 3 uses font 1, flag 8 scrolls the text, a positive textColorOverride
	 * replaces the style, and textOffset shifts x.
	 */
	private static void drawLayoutText(int type, int pos, String text, int flags)
	{
		drawX = readSignedShort(layoutData, pos);
		pos += 2;
		drawY = readSignedShort(layoutData, pos);
		pos += 2;
		int style = layoutData[pos];
		int stringId;
		if ((stringId = readSignedShort(layoutData, ++pos)) >= 0 && stringId < stringTable.length || text != null)
		{
			pos += 2;
			int maxWidth = readSignedShort(layoutData, pos);
			pos += 2;
			int lineHeight = layoutData[pos] & 0xff;
			if (textColorOverride > 0)
			{
				style = textColorOverride;
			}
			int packed = style | lineHeight << 16;
			pos++;
			int alignment;
			if (layoutData[pos] == 0)
			{
				alignment = 0;
			}
			else if (layoutData[pos] == 1)
			{
				alignment = 16;
			}
			else
			{
				alignment = 32;
			}
			packed |= alignment;
			if (type == 3)
			{
				packed |= 4096;
			}
			if (text == null)
			{
				text = stringTable[stringId];
			}
			if ((flags & 8) != 0)
			{
				drawScrollingText(text, drawY, packed);
				return;
			}
			drawText(text, drawX + textOffset, drawY, packed, maxWidth);
		}
	}

	/**
	 * Draws element index of a layout as text, optionally with a replacement string; elements that
	 * are not text are ignored.
	 */
	static void drawElementText(String text, int layout, int index, boolean animate)
	{
		int pos;
		if ((pos = findElement(layout, index)) != -1)
		{
			pos++;
			byte type;
			if ((type = layoutData[pos++]) != 2 && type != 3)
			{
				return;
			}
			pos++;
			byte flags;
			if (((flags = layoutData[pos++]) & 4) != 0)
			{
				pos += 5;
			}
			drawLayoutText(type, pos, text, flags);
		}
	}

	/**
	 * Draws element index of a layout as a rectangle, filled to percent of its width, always with
	 * growth animation; elements of other types are ignored.
	 */
	static void drawElementRect(int percent, int layout, int index, int alignRight)
	{
		int pos;
		if ((pos = findElement(layout, index)) != -1)
		{
			pos++;
			byte type;
			if ((type = layoutData[pos++]) != 1)
			{
				return;
			}
			pos++;
			byte flags;
			if (((flags = layoutData[pos++]) & 4) != 0)
			{
				pos += 5;
			}
			drawLayoutRect(pos, percent, true, alignRight);
		}
	}

	static void drawElementRect(int percent, int layout, int index)
	{
		drawElementRect(percent, layout, index, 0);
	}

	/**
	 * Draws an animated layout element; anim -1 keeps the element's own animation and time -1 uses
	 * frameCounter.
	 */
	static void drawElementAnim(int anim, int time, int layout, int index)
	{
		int pos;
		if ((pos = findElement(layout, index)) != -1)
		{
			pos++;
			byte type;
			if ((type = layoutData[pos++]) != 5 && type != 7 && type != 9)
			{
				return;
			}
			byte defaultAnim = layoutData[pos++];
			byte flags;
			if (((flags = layoutData[pos++]) & 4) != 0)
			{
				pos += 5;
			}
			drawX = readSignedShort(layoutData, pos);
			pos += 2;
			drawY = readSignedShort(layoutData, pos);
			pos += 2;
			byte palette = layoutData[pos];
			drawAnimFrame(spriteForType(type), anim == -1 ? defaultAnim : anim, time == -1 ? frameCounter : time, drawX, drawY, palette, 0);
		}
	}

	/**
	 * Draws a single-frame layout element; frameIndex -1 keeps the element's own frame, and next
	 * adds one to it.
	 */
	static void drawElementFrame(int frameIndex, int layout, int index, boolean next)
	{
		int pos;
		if ((pos = findElement(layout, index)) != -1)
		{
			pos++;
			byte type;
			if ((type = layoutData[pos++]) != 4 && type != 6 && type != 10 && type != 11)
			{
				return;
			}
			byte defaultFrame = layoutData[pos++];
			byte flags;
			if (((flags = layoutData[pos++]) & 4) != 0)
			{
				pos += 5;
			}
			drawX = readSignedShort(layoutData, pos);
			pos += 2;
			drawY = readSignedShort(layoutData, pos);
			pos += 2;
			byte palette = layoutData[pos];
			int spriteId = spriteForType(type);
			int frame = frameIndex == -1 ? defaultFrame : frameIndex;
			if (next)
			{
				frame++;
			}
			sprites[spriteId].drawFrame(graphics, frame, drawX + textOffset, drawY, 0, 0, 0, palette, -1);
		}
	}

	/**
	 * Down keys (NUM8 or -2) and up keys (NUM2 or -1) move the highlight with wrap-around;
	 * menuCount must be positive.
	 */
	public static void updateMenu()
	{
		if (wasKeyPressed(65538))
		{
			menuIndex = (menuIndex + 1 + menuCount) % menuCount;
			resetInput();
		}
		if (wasKeyPressed(1025))
		{
			menuIndex = (menuIndex - 1 + menuCount) % menuCount;
			resetInput();
		}
	}

	/**
	 * Sets screenId, the initial menu index and fresh menu timing, and for screens with a handler
	 * also the state, e.g. 30 → 4 for loading, 33 → 3 for the title, 5 → 22 for the player card,
	 * 25 and 26 → 33. Other screen numbers keep the current state.
	 */
	static void changeScreen(int screen, int index)
	{
		select:
		{
			// The loading screen tip is a random string from a range that depends on the mode.
			if (screen == 30)
			{
				state = 4;
				if (gameMode == 8)
				{
					messageIndex = 314 + Entity.randomRange(0, 2);
				}
				else if (gameMode == 16)
				{
					messageIndex = 311 + Entity.randomRange(0, 2);
				}
				else
				{
					messageIndex = 297 + Entity.randomRange(0, 7);
				}
			}
			else
			{
				if (screen != 25 && screen != 26)
				{
					if (screen == 1)
					{
						state = 45;
						Effects.stopEffects();
					}
					else if (screen == 45)
					{
						state = 34;
					}
					else if (screen == 11)
					{
						state = 35;
						lineupFromPauseMenu = false;
						markedSquadRow = -1;
					}
					else if (screen == 6 || screen == 35)
					{
						state = 36;
						optionToggleCooldown = 0;
					}
					else if (screen == 42)
					{
						state = 39;
						GameScreens.resetCounters();
						messageIndex = 252;
						// Break message from the user's side: a lead over 15 gives 247 or 248, a
						// smaller lead 249 + roll, a deficit over 15 256 or 257, a smaller deficit
						// 253 + roll, and a tie keeps 252.
						int home = userTeamIsHome ? 0 : 19;
						int away = userTeamIsHome ? 19 : 0;
						int roll = Entity.randomRange(0, 3);
						if (teamStats[home] > teamStats[away])
						{
							if (teamStats[home] > teamStats[away] + 15)
							{
								messageIndex = roll == 0 ? 247 : 248;
							}
							else
							{
								messageIndex = 249 + roll;
							}
						}
						else if (teamStats[home] < teamStats[away])
						{
							if (teamStats[home] < teamStats[away] - 15)
							{
								messageIndex = roll == 0 ? 256 : 257;
							}
							else
							{
								messageIndex = 253 + roll;
							}
						}
					}
					else if (screen == 12)
					{
						state = 10;
					}
					else if (screen == 33)
					{
						state = 3;
						Effects.titleMusicStarted = false;
					}
					else if (screen == 22)
					{
						state = 40;
					}
					else if (screen == 46)
					{
						state = 42;
					}
					else
					{
						if (screen == 49)
						{
							state = 2;
						}
						else if (screen == 10)
						{
							state = 16;
						}
						else if (screen == 17)
						{
							state = 14;
						}
						else if (screen == 23)
						{
							state = 26;
						}
						else if (screen == 0)
						{
							state = 25;
						}
						else if (screen == 21)
						{
							state = 21;
						}
						else if (screen == 24)
						{
							state = 44;
						}
						else
						{
							// Screen 27 only resets the counters and, like any unlisted screen,
							// keeps the current state.
							if (screen == 27)
							{
								GameScreens.resetCounters();
								break select;
							}
							if (screen != 5)
							{
								break select;
							}
							state = 22;
						}
					}
				}
				else
				{
					state = 33;
				}
			}
		}
		screenId = screen;
		menuIndex = index;
		menuCount = 0;
		menuTimer = 0;
	}
}
