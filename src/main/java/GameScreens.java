/*
 * Runs the per-frame logic of the menu, setup, loading, tutorial and season screens, and the
 * routines that set up a match, a period, a stage or a drill mode. Nearly all of it reads and
 * writes static fields of GameScreen rather than holding state of its own. Most tick methods draw
 * through drawLayout and the drawElement calls first, then test keys with wasKeyPressed or
 * isKeyDown and move on by setting GameScreen.state, calling changeScreen or changing menuIndex.
 * Loading is split into numbered screenStep values, so each frame does one chunk and advances a
 * progress bar. Season tables live at fixed offsets in the saveData byte array, where the sorting,
 * pairing and playoff routines rearrange them and saveOrLoadGame(true) stores them.
 */
import javax.microedition.lcdui.Image;

/**
 * Menu screens, loading steps and match setup routines.
 */
final class GameScreens {

    /**
     * Team-select screen: draws the user team (local home) and the opponent (local away), each
     * with seven team-record bars and a five-logo carousel, and lets the keys move through the
     * teams. pickingUserTeam decides which side the stepping keys change and which pair of cursor
     * animations is drawn. Only the confirm and back branches reach resetInput at the end; the
     * toggle and stepping branches return before it, so input is left untouched on those frames.
     */
    static void tickTeamSelect() {
        int teamCount;
        // The selectable team count is 30 plus saveData[21], capped at 38. For example,
        // saveData[21] = 3 gives 33 teams, and 10 would give 40 and is cut to 38. Every index
        // change below wraps modulo this count.
        if ((teamCount = GameScreen.saveData[21] + 30) > 38) {
            teamCount = 38;
        }
        int home = GameScreen.userTeamIndex;
        int away = GameScreen.opponentTeamIndex;
        GameScreen.drawLayout(18, true);
        GameScreen.drawElementRect(-1, 18, 14);
        GameScreen.drawElementRect(-1, 18, 5);
        GameScreen.drawElementText((GameScreen.pickingUserTeam ? null : GameScreen.stringTable[129]), 18, 4, false);
        GameScreen.drawElementText(GameScreen.teamNames[home * 3], 18, 27, false);
        for (int i = 0; i < 7; i++) {
            GameScreen.drawElementRect(-1, 18, 28 + i);
            // The seven bars and the numbers in elements 72 to 78 come from teamRecord entries 12
            // to 18 of the user team. The opponent block below reads the same entries.
            GameScreen.drawElementRect(GameScreen.teamRecord(home)[12 + i], 18, 35 + i, 1);
            GameScreen.drawElementText("" + GameScreen.teamRecord(home)[12 + i], 18, 72 + i, false);
            if (i < 5) {
                // The carousel shows five logos centred on the selection, at offsets -2 to +2,
                // with teamCount added before the modulo so the result stays non-negative. With
                // home = 0 and teamCount = 30 the frames are 28, 29, 0, 1 and 2.
                GameScreen.drawElementFrame((home - 2 + i + teamCount) % teamCount, 18, 15 + i, false);
            }
        }
        if (GameScreen.pickingUserTeam) {
            GameScreen.drawElementAnim(-1, -1, 18, 66);
            GameScreen.drawElementAnim(-1, -1, 18, 67);
        }
        for (int i = 0; i < 5; i++) {
            GameScreen.drawElementFrame((away - 2 + i + teamCount) % teamCount, 18, 6 + i, false);
        }
        GameScreen.drawElementText(GameScreen.teamNames[away * 3], 18, 65, false);
        for (int i = 0; i < 7; i++) {
            GameScreen.drawElementRect(-1, 18, 44 + i);
            // The opponent's bars are drawn into elements 58 to 64 while the user team is being
            // picked and into 51 to 57 otherwise, so the element set depends on which side is
            // active.
            GameScreen.drawElementRect(GameScreen.teamRecord(away)[12 + i], 18, (GameScreen.pickingUserTeam ? 58 : 51) + i);
            GameScreen.drawElementText("" + GameScreen.teamRecord(away)[12 + i], 18, 79 + i, false);
        }
        if (!GameScreen.pickingUserTeam) {
            GameScreen.drawElementAnim(-1, -1, 18, 68);
            GameScreen.drawElementAnim(-1, -1, 18, 69);
        }
        // Mask 2105360 is 2097152 | 8208, so either key confirms. The first confirm moves the
        // picker from the user team to the opponent. A confirm while the opponent is being picked
        // leaves for screen 17, and both play effect 9.
        if (GameScreen.wasKeyPressed(2105360)) {
            if (!GameScreen.pickingUserTeam) {
                GameScreen.changeScreen(17, 0);
            } else {
                GameScreen.pickingUserTeam = false;
            }
            Effects.playEffect(9);
        } else if (GameScreen.wasKeyPressed(66563)) {
            GameScreen.pickingUserTeam = !GameScreen.pickingUserTeam;
            return;
        } else if (GameScreen.wasKeyPressed(16392) || (GameScreen.isKeyDown(16392) && GameScreen.keyRepeatCounter > 0 && GameScreen.keyRepeatCounter % 3 == 0)) {
            if (GameScreen.pickingUserTeam) {
                GameScreen.userTeamIndex = (GameScreen.userTeamIndex + 1) % teamCount;
            } else {
                GameScreen.opponentTeamIndex = (GameScreen.opponentTeamIndex + 1) % teamCount;
            }
            return;
        } else if (GameScreen.wasKeyPressed(4100) || (GameScreen.isKeyDown(4100) && GameScreen.keyRepeatCounter > 0 && GameScreen.keyRepeatCounter % 3 == 0)) {
            if (GameScreen.pickingUserTeam) {
                // Adding teamCount before the modulo keeps the index non-negative: index 0 steps
                // back to teamCount - 1, which is 29 with 30 teams.
                GameScreen.userTeamIndex = (GameScreen.userTeamIndex - 1 + teamCount) % teamCount;
            } else {
                GameScreen.opponentTeamIndex = (GameScreen.opponentTeamIndex - 1 + teamCount) % teamCount;
            }
            return;
        } else if (GameScreen.wasKeyPressed(1048576)) {
            // Back (1048576) leaves for screen 33 while the user team is being picked. From the
            // opponent pick it returns to the user-team pick instead.
            if (GameScreen.pickingUserTeam) {
                GameScreen.changeScreen(33, 0);
            } else {
                GameScreen.pickingUserTeam = true;
            }
        } else {
            return;
        }
        GameScreen.resetInput();
    }

    /**
     * Match settings screen (layout 17) with five rows. Row 0 is difficulty (three values), row 1
     * the saveData[2] on/off flag, row 2 match length (four values) and row 3 whether the user
     * team is at home. On row 4, the 8208 key opens screen 10, the screen whose tick
     * (tickRulesMenu) draws layout 10. Each way off this screen first writes difficulty to
     * saveData[0] and match length to saveData[12], then saves. A preview of the home side's court
     * is drawn every frame from the courtIndex computed here.
     */
    static void tickMatchSettings() {
        GameScreen.drawLayout(17, true);
        // Labels are consecutive string-table entries indexed by the setting: difficulty 0..2 uses
        // strings 55..57 and match length 0..3 uses 58..61.
        GameScreen.drawElementText(GameScreen.stringTable[55 + GameScreen.difficultyLevel], 17, 18, false);
        GameScreen.drawElementText((GameScreen.saveData[2] == 1 ? null : GameScreen.stringTable[53]), 17, 19, false);
        GameScreen.drawElementText(GameScreen.stringTable[58 + GameScreen.matchLengthIndex], 17, 20, false);
        GameScreen.drawElementText((GameScreen.userTeamIsHome ? null : GameScreen.stringTable[170]), 17, 32, false);
        // The cursor is a pair of animations, elements 23 + 2 × row and the one after it.
        GameScreen.drawElementAnim(-1, -1, 17, 23 + GameScreen.menuIndex * 2);
        GameScreen.drawElementAnim(-1, -1, 17, 23 + GameScreen.menuIndex * 2 + 1);
        GameScreen.drawElementRect(-1, 17, 17);
        GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
        // The court comes from the home side's team index: the tens digit selects courtIndex and
        // the units digit the palette variant. Teams 30 and up fold onto court 1 with 10 added to
        // the variant. Team 34 therefore gives court 1, variant 14, and team 17 gives court 1,
        // variant 7.
        GameScreen.courtIndex = (GameScreen.userTeamIsHome ? GameScreen.userTeamIndex : GameScreen.opponentTeamIndex) / 10;
        GameScreen.courtPaletteVariant = (GameScreen.userTeamIsHome ? GameScreen.userTeamIndex : GameScreen.opponentTeamIndex) % 10;
        if (GameScreen.courtIndex >= 3) {
            GameScreen.courtIndex = 1;
            GameScreen.courtPaletteVariant += 10;
        }
        GameScreen.drawElementFrame(GameScreen.courtIndex, 17, 22, false);
        if (GameScreen.wasKeyPressed(2097152)) {
            GameScreen.saveData[0] = (byte) GameScreen.difficultyLevel;
            GameScreen.saveData[12] = (byte) GameScreen.matchLengthIndex;
            GameScreen.saveOrLoadGame(true);
            // saveData[8] is one of the seen flags that tickTutorialPrompt sets to 1 (for gameMode
            // 1). While it is 0 the flow goes to screen 21, and once it is set the flow goes
            // straight to screen 30.
            GameScreen.changeScreen((GameScreen.saveData[8] == 0 ? 21 : 30), 0);
            Effects.playEffect(9);
        } else if (GameScreen.isKeyDown(4100)) {
            if (GameScreen.menuIndex == 0) {
                GameScreen.difficultyLevel = (GameScreen.difficultyLevel - 1 + 3) % 3;
            } else if (GameScreen.menuIndex == 1) {
                GameScreen.saveData[2] = (byte) (GameScreen.saveData[2] == 1 ? 0 : 1);
            } else if (GameScreen.menuIndex == 2) {
                GameScreen.matchLengthIndex = (GameScreen.matchLengthIndex - 1 + 4) % 4;
            } else if (GameScreen.menuIndex == 3) {
                GameScreen.userTeamIsHome = !GameScreen.userTeamIsHome;
            }
        } else if (GameScreen.isKeyDown(24600)) {
            if (GameScreen.menuIndex == 0) {
                GameScreen.difficultyLevel = (GameScreen.difficultyLevel + 1) % 3;
            } else if (GameScreen.menuIndex == 1) {
                GameScreen.saveData[2] = (byte) (GameScreen.saveData[2] == 1 ? 0 : 1);
            } else if (GameScreen.menuIndex == 2) {
                GameScreen.matchLengthIndex = (GameScreen.matchLengthIndex + 1) % 4;
            } else if (GameScreen.menuIndex == 3) {
                GameScreen.userTeamIsHome = !GameScreen.userTeamIsHome;
            } else if (GameScreen.menuIndex == 4 && GameScreen.wasKeyPressed(8208)) {
                GameScreen.saveData[0] = (byte) GameScreen.difficultyLevel;
                GameScreen.saveData[12] = (byte) GameScreen.matchLengthIndex;
                GameScreen.saveOrLoadGame(true);
                GameScreen.changeScreen(10, 0);
            }
        } else if (GameScreen.wasKeyPressed(1048576)) {
            GameScreen.saveData[0] = (byte) GameScreen.difficultyLevel;
            GameScreen.saveData[12] = (byte) GameScreen.matchLengthIndex;
            GameScreen.saveOrLoadGame(true);
            GameScreen.state = 17;
        } else {
            GameScreen.updateMenu();
        }
        // resetInput runs whenever any key is active, including after the isKeyDown branches
        // above.
        if (GameScreen.activeKeys != 0) {
            GameScreen.resetInput();
        }
    }

    /**
     * Rules screen (layout 10) with eight on/off rows backed by disabledRules. A row holding 1
     * shows string 53, and a row holding 0 passes null. Left and right both flip the current row.
     * Back stores the flags in saveData and saves. In gameMode 4 it returns to step 3 of
     * tickSeasonSetup with the cursor on entry 5, the entry that opens this screen from there. In
     * other modes it calls changeScreen(17, 4), which matches row 4 of tickMatchSettings, the row
     * that opens this screen.
     */
    static void tickRulesMenu() {
        GameScreen.drawLayout(10, true);
        for (int i = 0; i < 8; i++) {
            GameScreen.drawElementText((GameScreen.disabledRules[i] == 0 ? null : GameScreen.stringTable[53]), 10, 25 + i, false);
        }
        GameScreen.drawElementAnim(-1, -1, 10, 34 + GameScreen.menuIndex * 2);
        GameScreen.drawElementAnim(-1, -1, 10, 34 + GameScreen.menuIndex * 2 + 1);
        if (GameScreen.isKeyDown(4100)) {
            GameScreen.disabledRules[GameScreen.menuIndex] = (byte) (GameScreen.disabledRules[GameScreen.menuIndex] == 1 ? 0 : 1);
        } else if (GameScreen.isKeyDown(16392)) {
            GameScreen.disabledRules[GameScreen.menuIndex] = (byte) (GameScreen.disabledRules[GameScreen.menuIndex] == 1 ? 0 : 1);
        } else if (GameScreen.wasKeyPressed(1048576)) {
            if (GameScreen.gameMode == 4) {
                GameScreen.state = 6;
                GameScreen.seasonSetupStep = 3;
                // Mode 4 keeps its rule flags at saveData[31..39] and other modes at
                // saveData[22..30]. Nine bytes are copied from disabledRules, although eight rows
                // are shown.
                System.arraycopy(GameScreen.disabledRules, 0, GameScreen.saveData, 31, 9);
                GameScreen.menuIndex = 5;
            } else {
                System.arraycopy(GameScreen.disabledRules, 0, GameScreen.saveData, 22, 9);
                GameScreen.changeScreen(17, 4);
            }
            GameScreen.saveOrLoadGame(true);
        } else if (GameScreen.wasKeyPressed(1025)) {
            // Up and down wrap over the eight rows; adding 8 turns 0 - 1 into 7.
            GameScreen.menuIndex = (GameScreen.menuIndex - 1 + 8) % 8;
        } else if (GameScreen.wasKeyPressed(65538)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + 1 + 8) % 8;
        } else if (!GameScreen.wasKeyPressed(2105360)) {
            GameScreen.updateMenu();
        }
        if (GameScreen.activeKeys != 0) {
            GameScreen.resetInput();
        }
    }

    /**
     * Shared tick for the overlay screens drawn over the frozen match: 25 and 26 (the two pause
     * menus), 20, 4 and 29 (paged text). Screen 29 works out its page count from gameMode on every
     * frame. The other screens move their cursor through updateMenu. Resuming play always sets
     * state 5, resyncs lastClockUpdateMillis to frameStartMillis and sets menuTimer to 50.
     */
    static void tickStageMenu() {
        GameScreen.drawScene(false);
        GameScreen.drawLayout(GameScreen.screenId, true);
        int menuCount = 0;
        // Screen 29's pages depend on gameMode. Modes below 8 or above 16 page through six string
        // pairs starting at 293, modes 9 to 16 through three pairs starting at 305, and mode 8
        // shows the single pair 314/315. Page p uses strings base + 2p and base + 2p + 1, so the
        // second page of the first set (menuIndex 1) uses 295 and 296. menuCount stays 0 on the
        // other screens and is only used on screen 29.
        if (GameScreen.screenId == 29) {
            if (GameScreen.gameMode < 8 || GameScreen.gameMode > 16) {
                int textIdx = 293 + (GameScreen.menuIndex << 1);
                menuCount = 6;
                GameScreen.drawElementText(GameScreen.stringTable[textIdx], 29, 8, false);
                GameScreen.drawElementText(GameScreen.stringTable[textIdx + 1], 29, 11, false);
            } else if (GameScreen.gameMode != 8) {
                int textIdx = 305 + (GameScreen.menuIndex << 1);
                menuCount = 3;
                GameScreen.drawElementText(GameScreen.stringTable[textIdx], 29, 8, false);
                GameScreen.drawElementText(GameScreen.stringTable[textIdx + 1], 29, 11, false);
            } else {
                int textIdx = 314;
                menuCount = 1;
                GameScreen.drawElementText(GameScreen.stringTable[textIdx], 29, 8, false);
                GameScreen.drawElementText(GameScreen.stringTable[textIdx + 1], 29, 11, false);
            }
            // The page counter and the paging arrows appear only when there is more than one page;
            // the second of three pages reads "2/3".
            if (menuCount > 1) {
                GameScreen.drawElementText((GameScreen.menuIndex + 1) + "/" + menuCount, 29, 12, false);
                GameScreen.drawElementText(null, 29, 6, false);
                GameScreen.drawElementAnim(-1, -1, 29, 14);
                GameScreen.drawElementAnim(-1, -1, 29, 15);
            }
        } else if (GameScreen.screenId == 4) {
            GameScreen.drawElementAnim(-1, -1, 4, 1);
        }
        // While the menu is animating in or out, input is cleared before any key test, so no
        // branch below can act.
        if (GameScreen.menuAnimating) {
            GameScreen.resetInput();
        }
        // 2105360 is 2097152 | 8208. Screens 25 and 26 act on either key. Screens 20, 4 and 29
        // check again for 2097152, so on those screens the 8208 key alone only clears input.
        if (GameScreen.wasKeyPressed(2105360)) {
            if (GameScreen.screenId == 25) {
                // Pause menu 25 entries: 0 resumes play, 1 opens screen 45 (layout 45 is drawn by
                // tickStrategyMenu), 2 the lineup screen 11, 3 the paged text screen 29, 4 screen
                // 6 (tickOptionsMenu's in-match variant), 5 screen 20 and 6 screen 4.
                if (GameScreen.menuIndex == 0) {
                    GameScreen.state = 5;
                    GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;
                    GameScreen.menuTimer = 50;
                } else if (GameScreen.menuIndex + 1 == 1 && GameScreen.menuLocked) {
                } else if (GameScreen.menuIndex + 1 == 7) {
                    GameScreen.changeScreen(4, 0);
                } else if (GameScreen.menuIndex + 1 == 6) {
                    GameScreen.changeScreen(20, 0);
                } else if (GameScreen.menuIndex + 1 == 2) {
                    GameScreen.changeScreen(45, 0);
                } else if (GameScreen.menuIndex + 1 == 3) {
                    GameScreen.changeScreen(11, 0);
                    // The flag is set after the change of screen. tickLineupScreen reads it to
                    // draw the match behind the lineup, to turn court/bench swaps into queued
                    // substitution records instead of immediate swaps, and to return to screen 25
                    // on back.
                    GameScreen.lineupFromPauseMenu = true;
                } else if (GameScreen.menuIndex + 1 == 5) {
                    GameScreen.changeScreen(6, 0);
                } else if (GameScreen.menuIndex + 1 == 4) {
                    GameScreen.changeScreen(29, 0);
                }
                Effects.playEffect(9);
            } else if (GameScreen.screenId == 26) {
                if (GameScreen.menuIndex == 0) {
                    GameScreen.state = 5;
                    GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;
                    GameScreen.menuTimer = 50;
                } else {
                    // Pause menu 26 is the shorter one: 0 resumes, 2 opens options (screen 6), 3
                    // screen 20, 4 screen 4, and any other index the paged text screen 29.
                    GameScreen.changeScreen((GameScreen.menuIndex == 4 ? 4 : (GameScreen.menuIndex == 3 ? 20 : (GameScreen.menuIndex == 2 ? 6 : 29))), 0);
                }
                Effects.playEffect(9);
            } else if (GameScreen.screenId == 20 && GameScreen.wasKeyPressed(2097152)) {
                GameScreen.inputLockFrames = 5;
                if (GameScreen.gameMode != 8 && GameScreen.gameMode != 16) {
                    GameScreen.fadeReleaseRoster = true;
                    GameScreen.fadeReloadMenu = true;
                    GameScreen.fadeTargetScreen = 33;
                    GameScreen.fadeTargetState = -1;
                    GameScreen.state = 8;
                    if (GameScreen.gameMode == 4) {
                    }
                    GameScreen.menuIndex = 0;
                } else {
                    GameScreen.fadeReleaseRoster = true;
                    GameScreen.fadeReloadMenu = true;
                    GameScreen.fadeTargetScreen = 33;
                    GameScreen.fadeTargetState = -1;
                    GameScreen.state = 8;
                }
                Effects.playEffect(9);
            } else if (GameScreen.screenId == 4 && GameScreen.wasKeyPressed(2097152)) {
                GameScreen.running = false;
            } else if (GameScreen.screenId == 29 && GameScreen.wasKeyPressed(2097152)) {
                // On screen 29 this key advances one page, wrapping from the last page to the
                // first.
                GameScreen.menuIndex = (GameScreen.menuIndex + 1) % menuCount;
            }
            GameScreen.resetInput();
        } else if (GameScreen.wasKeyPressed(1048576)) {
            if (GameScreen.screenId == 25 || GameScreen.screenId == 26) {
                GameScreen.state = 5;
                GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;
                GameScreen.menuTimer = 50;
            } else {
                GameScreen.changeScreen((GameScreen.gameMode >= 8 && GameScreen.gameMode <= 64 ? 26 : 25), 0);
            }
        } else if (GameScreen.screenId != 29) {
            GameScreen.updateMenu();
        } else if (GameScreen.wasKeyPressed(4100)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + menuCount - 1) % menuCount;
            GameScreen.resetInput();
        } else if (GameScreen.wasKeyPressed(16392)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + 1) % menuCount;
            GameScreen.resetInput();
        }
    }

    /**
     * Strategy screen (layout 45) over the frozen match. Six frames show bits 1, 2, 4, 8, 16 and
     * 32 of userTactics, and confirm flips the bits that belong to the highlighted entry. Back
     * returns to pause menu 25.
     */
    static void tickStrategyMenu() {
        GameScreen.drawScene(false);
        GameScreen.drawLayout(45, true);
        GameScreen.drawElementFrame(-1, 45, 8, (GameScreen.userTactics & 1) != 0);
        GameScreen.drawElementFrame(-1, 45, 9, (GameScreen.userTactics & 2) != 0);
        GameScreen.drawElementFrame(-1, 45, 10, (GameScreen.userTactics & 4) != 0);
        GameScreen.drawElementFrame(-1, 45, 11, (GameScreen.userTactics & 8) != 0);
        GameScreen.drawElementFrame(-1, 45, 12, (GameScreen.userTactics & 16) != 0);
        GameScreen.drawElementFrame(-1, 45, 13, (GameScreen.userTactics & 32) != 0);
        GameScreen.drawElementText(GameScreen.teamNames[GameScreen.userTeamIndex * 3], 45, 26, false);
        GameScreen.drawElementText(GameScreen.stringTable[283 + GameScreen.menuIndex], 45, 30, false);
        if (GameScreen.wasKeyPressed(2105360)) {
            // Entries 0 and 1 both flip bits 1 and 2 together. When exactly one of the two is set
            // they trade places: 1 becomes 2 and 2 becomes 1. Both set (3) becomes neither (0),
            // and neither becomes both.
            if (GameScreen.menuIndex == 0 || GameScreen.menuIndex == 1) {
                GameScreen.userTactics ^= 1;
                GameScreen.userTactics ^= 2;
            } else if (GameScreen.menuIndex == 2) {
                GameScreen.userTactics ^= 4;
            } else if (GameScreen.menuIndex == 3) {
                GameScreen.userTactics ^= 8;
            } else if (GameScreen.menuIndex == 4) {
                GameScreen.userTactics ^= 16;
            } else if (GameScreen.menuIndex == 5) {
                GameScreen.userTactics ^= 32;
            }
            Effects.playEffect(9);
        } else if (GameScreen.wasKeyPressed(1048576)) {
            GameScreen.changeScreen(25, 0);
        } else {
            GameScreen.updateMenu();
        }
    }

    /**
     * Lineup screen (layout 11): ten rows in playerOrder. Rows 0-4 hold the players who own an
     * actor (slotId) and rows 5-9 the rest. The screen also shows the formation choice, the
     * highlighted row's stats and a comparison with a marked row. A first 8208 press on a row
     * marks it (markedSquadRow), and a press on another row swaps the pair. When the screen was
     * opened from the pause menu, a swap between rows 0-4 and rows 5-9 is only recorded as a
     * substitution, and both rows stay locked in pendingSubstitutionMarks. Otherwise the swap is
     * applied to the actors at once.
     */
    static void tickLineupScreen() {
        if (GameScreen.lineupFromPauseMenu) {
            GameScreen.drawScene(false);
        } else {
            GameScreen.drawElementRect(-1, 11, 0);
        }
        GameScreen.drawLayout(11, true);
        GameScreen.menuCount = 10;
        // The cursor frame allows six frames per formation: one for no row among 0-4 and one for
        // each of those rows. Formation 2 with row 3 highlighted gives 12 + 4 = 16. A row of 5 or
        // more, or -1, leaves it at 12.
        int cursorFrame = 0 + GameScreen.formationIndex * 6;
        for (int slot = 0; slot < 10; slot++) {
            // The name index is the 16-bit value that readShortAt returns from teamRoster[0] at
            // offset 12 + 2 × the player's roster index.
            int nameIndex = GameScreen.readShortAt(GameScreen.teamRoster[0], 12 + GameScreen.playerOrder[slot] * 2);
            // Highlighted and marked rows are drawn with text offset -7 and their selected frame.
            // The marked row's name also uses text colour 2, which is reset straight after so
            // later text keeps its normal colour.
            GameScreen.textOffset = GameScreen.menuIndex != slot && GameScreen.markedSquadRow != slot ? 0 : -7;
            if (slot < 5 && GameScreen.menuIndex == slot) {
                cursorFrame += slot + 1;
            }
            GameScreen.drawElementFrame(-1, 11, 5 + slot, GameScreen.menuIndex == slot || GameScreen.markedSquadRow == slot);
            if (GameScreen.markedSquadRow == slot) {
                GameScreen.textColorOverride = 2;
            }
            GameScreen.drawElementText(GameScreen.playerNames[nameIndex], 11, 28 + slot, slot < 5);
            GameScreen.textColorOverride = 0;
            // While a row has no pending substitution, its badge is frame 28 plus the player's
            // rosterCodes entry 0, the same mapping the contest list uses. A pending mark shows
            // frame 43 on rows 5-9 and 44 on rows 0-4.
            GameScreen.drawElementFrame(GameScreen.pendingSubstitutionMarks[slot] == 0 ? GameScreen.rosterCodes[0][GameScreen.playerOrder[slot]][0] + 28 : slot >= 5 ? 43 : 44, 11, 38 + slot, false);
        }
        GameScreen.textOffset = 0;
        GameScreen.drawElementAnim(cursorFrame, -1, 11, 4);
        for (int option = 0; option < 3; option++) {
            GameScreen.drawElementFrame(-1, 11, 25 + option, GameScreen.formationIndex == option);
            GameScreen.drawElementText(null, 11, 71 + option, false);
        }
        // menuIndex -1 means no row is highlighted, and the stat panel is skipped. With a row
        // highlighted and none marked, the seven stats (rosterCodes entries 5..11) appear as bars
        // and numbers. With a row marked, both players' numbers appear, each highlighted when it
        // is the larger.
        if (GameScreen.menuIndex >= 0) {
            for (int stat = 0; stat < 7; stat++) {
                byte current = GameScreen.rosterCodes[0][GameScreen.playerOrder[GameScreen.menuIndex]][5 + stat];
                if (GameScreen.markedSquadRow == -1) {
                    GameScreen.drawElementRect(-1, 11, 48 + stat);
                    GameScreen.drawElementRect(current, 11, 55 + stat);
                    GameScreen.drawElementText("" + current, 11, 81 + stat, false);
                } else {
                    byte other = GameScreen.rosterCodes[0][GameScreen.playerOrder[GameScreen.markedSquadRow]][5 + stat];
                    GameScreen.drawElementText("" + other, 11, 95 + stat, other > current);
                    GameScreen.drawElementText("" + current, 11, 81 + stat, current > other);
                    GameScreen.drawElementRect(-1, 11, 88 + stat);
                    // Comparison bar centred at 50, scaled by the stat difference
                    int bar;
                    if (other != current) {
                        byte high;
                        byte low;
                        if (other - current < 0) {
                            high = current;
                            low = other;
                        } else {
                            high = other;
                            low = current;
                        }
                        int diff = high - low;
                        int sign = other - current > 0 ? 1 : -1;
                        // For example, other 70 and current 55 give diff 15 and sign +1, so bar =
                        // 50 + (20 + 5) = 75. Other 40 and current 80 give diff 40, which is past
                        // 30, so bar = 50 - 40 = 10. Up to a difference of 10 each point moves the
                        // bar by 2, from 11 to 30 by 1, and beyond that it stays at 10 or 90.
                        bar = diff <= 10 ? 50 + diff * sign * 2 : diff <= 30 ? 50 + (20 + (diff - 10)) * sign : 50 + 40 * sign;
                    } else {
                        bar = 50;
                    }
                    // fillColorOverride applies only to this one bar and is cleared straight
                    // after, so the other rectangles keep their own colour.
                    GameScreen.fillColorOverride = 587294;
                    GameScreen.drawElementRect(bar, 11, 88 + stat);
                    GameScreen.fillColorOverride = 0;
                }
            }
        }
        GameScreen.drawElementText(GameScreen.teamNames[GameScreen.userTeamIndex * 3], 11, 78, false);
        GameScreen.drawElementText(null, 11, GameScreen.lineupFromPauseMenu ? 77 : 76, false);
        GameScreen.drawElementText(GameScreen.stringTable[289] + "    " + GameScreen.stringTable[290], 11, 103, false);
        // With no row highlighted, 8208 resumes play. Otherwise a first press marks a row that has
        // no pending substitution, a press on the marked row unmarks it, and a press on another
        // unlocked row swaps the pair.
        if (GameScreen.wasKeyPressed(8208)) {
            if (GameScreen.menuIndex == -1) {
                GameScreen.state = 5;
                GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;
                Effects.playEffect(9);
                return;
            }
            if (GameScreen.markedSquadRow == -1) {
                // A row locked by a queued substitution cannot be marked, and the press then does
                // nothing.
                if (GameScreen.pendingSubstitutionMarks[GameScreen.menuIndex] == 0) {
                    GameScreen.markedSquadRow = GameScreen.menuIndex;
                    Effects.playEffect(9);
                    return;
                }
            } else {
                if (GameScreen.menuIndex == GameScreen.markedSquadRow) {
                    GameScreen.markedSquadRow = -1;
                    return;
                }
                if (GameScreen.pendingSubstitutionMarks[GameScreen.menuIndex] == 0) {
                    byte first = (byte) GameScreen.menuIndex;
                    byte second = (byte) GameScreen.markedSquadRow;
                    // When both rows are 5 or more, nothing is swapped and the mark is just
                    // dropped.
                    if (first < 5 || second < 5) {
                        if (first < 5 && second < 5) {
                            // When both rows are below 5, the actors behind them exchange their
                            // position values and the two playerOrder entries swap. The same
                            // players keep their actors, in new slots.
                            int firstActor = GameScreen.rosterPlayers[GameScreen.playerOrder[GameScreen.menuIndex]].slotId;
                            int secondActor = GameScreen.rosterPlayers[GameScreen.playerOrder[GameScreen.markedSquadRow]].slotId;
                            GameScreen.playerSprites[firstActor].position = GameScreen.markedSquadRow;
                            GameScreen.playerSprites[secondActor].position = GameScreen.menuIndex;
                            byte moved = GameScreen.playerOrder[GameScreen.menuIndex];
                            GameScreen.playerOrder[GameScreen.menuIndex] = GameScreen.playerOrder[GameScreen.markedSquadRow];
                            GameScreen.playerOrder[GameScreen.markedSquadRow] = moved;
                        } else {
                            int benchIndex;
                            int fieldIndex;
                            // Whichever of the two rows is below 5 is the row with an actor; the
                            // other is the incoming row.
                            if (first < 5) {
                                benchIndex = GameScreen.markedSquadRow;
                                fieldIndex = GameScreen.menuIndex;
                            } else {
                                fieldIndex = GameScreen.markedSquadRow;
                                benchIndex = GameScreen.menuIndex;
                            }
                            if (GameScreen.lineupFromPauseMenu) {
                                // During a match the change is only recorded with addRecord(2, row
                                // with actor, incoming row), and both rows are locked. playerOrder
                                // is not touched here.
                                GameRules.addRecord(2, fieldIndex, benchIndex);
                                if (first != second) {
                                    GameScreen.pendingSubstitutionMarks[benchIndex] = 1;
                                    GameScreen.pendingSubstitutionMarks[fieldIndex] = 1;
                                }
                            } else {
                                // Otherwise the swap takes effect at once. The outgoing player
                                // stores the actor's current stamina in his roster entry and gets
                                // slotId 100. The incoming player takes the actor's slot and is
                                // bound to it through assign. Then the two rows swap in
                                // playerOrder.
                                int actor = GameScreen.rosterPlayers[GameScreen.playerOrder[fieldIndex]].slotId;
                                GameScreen.rosterPlayers[GameScreen.playerOrder[fieldIndex]].stamina = GameScreen.playerSprites[actor].stamina;
                                GameScreen.rosterPlayers[GameScreen.playerOrder[fieldIndex]].slotId = 100;
                                GameScreen.rosterPlayers[GameScreen.playerOrder[benchIndex]].slotId = actor;
                                GameScreen.playerSprites[actor].assign(GameScreen.playerOrder[benchIndex]);
                                byte moved = GameScreen.playerOrder[GameScreen.menuIndex];
                                GameScreen.playerOrder[GameScreen.menuIndex] = GameScreen.playerOrder[GameScreen.markedSquadRow];
                                GameScreen.playerOrder[GameScreen.markedSquadRow] = moved;
                            }
                        }
                    }
                    GameScreen.markedSquadRow = -1;
                    Effects.playEffect(9);
                    return;
                }
            }
        } else {
            if (GameScreen.lineupFromPauseMenu && GameScreen.wasKeyPressed(1048576)) {
                GameScreen.changeScreen(25, 0);
                return;
            }
            // 2097152 starts play from the pre-match lineup. When opened from the pause menu, that
            // key does nothing, and back (1048576) returns to screen 25.
            if (!GameScreen.lineupFromPauseMenu && GameScreen.wasKeyPressed(2097152)) {
                GameScreen.state = 5;
                GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;
                return;
            }
            if (GameScreen.wasKeyPressed(4100)) {
                // The formation cycles through 0..2; adding 2 before the modulo steps back, so 0
                // goes to 2.
                GameScreen.formationIndex = (GameScreen.formationIndex + 2) % 3;
                return;
            }
            if (GameScreen.wasKeyPressed(16392)) {
                GameScreen.formationIndex = (GameScreen.formationIndex + 1) % 3;
                return;
            }
            if (GameScreen.wasKeyPressed(65538)) {
                // Rows wrap over menuCount (10). From -1, down gives row 0, and up first sets 0
                // and then wraps to row 9.
                GameScreen.menuIndex = (GameScreen.menuIndex + 1 + GameScreen.menuCount) % GameScreen.menuCount;
                GameScreen.resetInput();
            }
            if (GameScreen.wasKeyPressed(1025)) {
                if (GameScreen.menuIndex == -1) {
                    GameScreen.menuIndex = 0;
                }
                GameScreen.menuIndex = (GameScreen.menuIndex - 1 + GameScreen.menuCount) % GameScreen.menuCount;
                GameScreen.resetInput();
            }
        }
    }

    /**
     * Options screen with rows for the saveData[2] flag, sound, vibration (saveData[5]) and, at
     * menuIndex 3, the saveData[6] value. As screen 6 it runs over the frozen match and uses the
     * element ids of layout 6. Otherwise it uses layout 35's ids and returns to screen 33.
     * optionToggleCooldown counts down every frame, and a toggle is accepted only when it is below
     * zero.
     */
    static void tickOptionsMenu() {
        int layoutId = 35, replaysElement = 9, soundElement = 11, vibrationElement = 13;
        // The sound and vibration toggles set the cooldown to 10, so the next toggle is accepted
        // no sooner than 11 frames later (10 down to -1). Toggling the saveData[2] flag sets no
        // cooldown.
        GameScreen.optionToggleCooldown--;
        if (GameScreen.screenId == 6) {
            layoutId = 6;
            replaysElement = 7;
            soundElement = 15;
            vibrationElement = 17;
            GameScreen.drawScene(false);
        }
        GameScreen.drawLayout(GameScreen.screenId, true);
        // The row values are drawn only when the menu is not animating.
        if (!GameScreen.menuAnimating) {
            GameScreen.drawElementText((GameScreen.saveData[2] == 1 ? null : GameScreen.stringTable[53]), layoutId, replaysElement, false);
            GameScreen.drawElementText((GameScreen.soundEnabled ? null : GameScreen.stringTable[53]), layoutId, soundElement, false);
            GameScreen.drawElementText((GameScreen.saveData[5] == 1 ? null : GameScreen.stringTable[53]), layoutId, vibrationElement, false);
        }
        if (GameScreen.wasKeyPressed(2105360) && GameScreen.optionToggleCooldown < 0) {
            if (GameScreen.menuIndex == 0) {
                GameScreen.saveData[2] = (byte) (GameScreen.saveData[2] == 1 ? 0 : 1);
            } else if (GameScreen.menuIndex == 1) {
                GameScreen.soundEnabled = !GameScreen.soundEnabled;
                GameScreen.optionToggleCooldown = 10;
                // Turning sound off also stops whatever Effects is playing.
                if (!GameScreen.soundEnabled) {
                    Effects.stop();
                }
            } else if (GameScreen.menuIndex == 2) {
                GameScreen.saveData[5] = (byte) (GameScreen.saveData[5] == 1 ? 0 : 1);
                GameScreen.optionToggleCooldown = 10;
                // Turning vibration on triggers one vibration straight away.
                if (GameScreen.saveData[5] == 1) {
                    GameScreen.vibrate();
                }
            } else if (GameScreen.menuIndex == 3) {
                // saveData[6] cycles through 0..6, and stringTable is reloaded at once, so every
                // label drawn afterwards comes from the new table.
                GameScreen.saveData[6] = (byte) ((GameScreen.saveData[6] + 1) % 7);
                GameScreen.stringTable = GameScreen.loadStrings("/0str.bin", 0);
            }
            // Only the sound row plays effect 9, and it plays after soundEnabled has changed.
            if (GameScreen.menuIndex == 1) {
                Effects.playEffect(9);
            }
        } else if (GameScreen.wasKeyPressed(1048576)) {
            // Back goes from screen 6 to the pause menu for the mode (26 for gameMode 8..64, 25
            // otherwise), and from the menu variant to screen 33. The options are saved either
            // way.
            if (GameScreen.screenId == 6) {
                GameScreen.changeScreen((GameScreen.gameMode >= 8 && GameScreen.gameMode <= 64 ? 26 : 25), 0);
            } else {
                GameScreen.changeScreen(33, 0);
            }
            GameScreen.saveOrLoadGame(true);
        } else if (GameScreen.wasKeyPressed(65538)) {
            // Down and up wrap over three rows; adding 3 turns 0 - 1 into 2.
            GameScreen.menuIndex = (GameScreen.menuIndex + 1 + 3) % 3;
            GameScreen.resetInput();
        }
        if (GameScreen.wasKeyPressed(1025)) {
            GameScreen.menuIndex = (GameScreen.menuIndex - 1 + 3) % 3;
            GameScreen.resetInput();
        }
    }

    /**
     * Period-break screen (layout 42) showing the period label, both teams with the home side
     * first, five figures from each team's teamStats block, and a paged message drawn into layout
     * 7. Music track 6 plays after quarter 1, and track 5 otherwise. Confirm pages through the
     * message. On the last page it stops the music, queues pending action 2, resumes play (state
     * 5) and picks resultTrack at random, which tickResultScreen later plays.
     */
    static void tickPeriodBreak() {
        Effects.play((GameScreen.quarter != 1 ? 5 : 6), true);
        GameScreen.drawLayout(42, true);
        // teamStats keeps the user team's block at offset 0 and the opponent's at 19. When the
        // user is away, the teams and blocks swap so the home side fills the first column. Entries
        // 0, 4, 7, 8 and 9 of each block are shown.
        int firstTeam = GameScreen.userTeamIndex, secondTeam = GameScreen.opponentTeamIndex, firstStats = 0, secondStats = 19;
        if (!GameScreen.userTeamIsHome) {
            firstTeam = GameScreen.opponentTeamIndex;
            secondTeam = GameScreen.userTeamIndex;
            firstStats = 19;
            secondStats = 0;
        }
        switch (GameScreen.quarter) {
            case 0:
                GameScreen.drawElementText(null, 42, 4, false);
                break;
            case 1:
                GameScreen.drawElementText(null, 42, 24, false);
                break;
            case 2:
                GameScreen.drawElementText(null, 42, 25, false);
                break;
            case 3:
                GameScreen.drawElementText(null, 42, 26, false);
                break;
            case 4:
                GameScreen.drawElementText(null, 42, 27, false);
                break;
            default:
                break;
        }
        GameScreen.drawElementFrame(firstTeam, 42, 5, false);
        GameScreen.drawElementFrame(secondTeam, 42, 6, false);
        GameScreen.drawElementText(GameScreen.teamNames[firstTeam * 3 + 2], 42, 22, false);
        GameScreen.drawElementText(GameScreen.teamNames[secondTeam * 3 + 2], 42, 23, false);
        GameScreen.drawElementText("" + GameScreen.teamStats[firstStats + 0], 42, 12, false);
        GameScreen.drawElementText("" + GameScreen.teamStats[firstStats + 4], 42, 13, false);
        GameScreen.drawElementText("" + GameScreen.teamStats[firstStats + 7], 42, 14, false);
        GameScreen.drawElementText("" + GameScreen.teamStats[firstStats + 8], 42, 15, false);
        GameScreen.drawElementText("" + GameScreen.teamStats[firstStats + 9], 42, 16, false);
        GameScreen.drawElementText("" + GameScreen.teamStats[secondStats + 0], 42, 17, false);
        GameScreen.drawElementText("" + GameScreen.teamStats[secondStats + 4], 42, 18, false);
        GameScreen.drawElementText("" + GameScreen.teamStats[secondStats + 7], 42, 19, false);
        GameScreen.drawElementText("" + GameScreen.teamStats[secondStats + 8], 42, 20, false);
        GameScreen.drawElementText("" + GameScreen.teamStats[secondStats + 9], 42, 21, false);
        // menuTimer is lowered by 5 only for this text draw and restored afterwards. The paged
        // text sees a timer five below the real one, and is skipped while that lowered value is 0
        // or less or while the menu is animating.
        int savedTimer = GameScreen.menuTimer;
        GameScreen.menuTimer -= 5;
        if (GameScreen.menuTimer > 0 && !GameScreen.menuAnimating) {
            GameScreen.pagedTextMode = true;
            GameScreen.drawElementText(GameRules.expandTemplate(GameScreen.messageIndex), 7, 1, false);
            GameScreen.pagedTextMode = false;
        }
        GameScreen.menuTimer = savedTimer;
        GameScreen.drawLayout(7, false);
        // Until lastTextPageShown is true, confirm only moves textPageStart to textNextPageStart,
        // which shows the next page.
        if (GameScreen.wasKeyPressed(2105360)) {
            if (GameScreen.lastTextPageShown) {
                Effects.stop();
                GameRules.setPendingAction(2);
                GameScreen.state = 5;
                GameScreen.resultTrack = (Entity.randomRange(0, 2) == 0 ? 0 : 1);
            } else {
                GameScreen.textPageStart = GameScreen.textNextPageStart;
            }
            Effects.playEffect(9);
        }
    }

    /**
     * Result screen over the frozen match, playing resultTrack. Confirm resumes play with the
     * current mode saved in savedGameMode and gameMode set to 64. It then calls initModeStart,
     * which for mode 64 only recreates the team gauges and dispatches event (0, 10). If player 0
     * carries any role bit in 0x7fff0000, the attack direction is first taken from his facing and
     * event (0, 12) is dispatched.
     */
    static void tickResultScreen() {
        Effects.play(GameScreen.resultTrack, true);
        GameScreen.drawScene(false);
        GameScreenRenderer.updateOverlays();
        GameScreen.drawElementRect(-1, 15, 0);
        GameScreen.drawElementText(null, 15, 1, false);
        if (GameScreen.wasKeyPressed(2105360)) {
            GameScreen.state = 5;
            GameScreen.savedGameMode = GameScreen.gameMode;
            GameScreen.gameMode = 64;
            if ((GameScreen.playerSprites[0].roleFlags & 0x7fff0000) != 0) {
                GameScreen.offenseAttacksRight = GameScreen.playerSprites[0].facingRight;
                GameScreenRenderer.dispatchEvent(0, 12);
            }
            initModeStart();
            Effects.stop();
        }
    }

    /**
     * Contest screens. Screen 12 picks the contest type (gameMode 8 or 16). Screen 13 picks the
     * contestant from ten rows and shows a sprite preview. Screens 40 (mode 16) and 39 (mode 8)
     * pick the level, which is stored in challengeIndex. In a season contest the team comes from
     * saveData[40], all rows are open and difficulty sets the level, so screens 40 and 39 are
     * skipped. Starting sets teamIndex as the user team against team 30, then changes screen.
     */
    static void tickContestMenu() {
        // Outside a season contest the contestants belong to team 31.
        byte teamIndex = (GameScreen.seasonContest ? GameScreen.saveData[40] : 31);
        GameScreen.drawLayout(GameScreen.screenId, true);
        if (GameScreen.screenId == 13) {
            int nameBase = 0;
            int[] teamList;
            int labelIndex;
            byte skill;
            // Open rows: all 10 in a season contest, saveData[14] + 5 in mode 16, and saveData[15]
            // + 5 capped at 10 in mode 8. The other rows show "????". The skill bar reads
            // rosterCodes entry 8 in mode 16 and entry 6 otherwise.
            if (GameScreen.seasonContest) {
                teamList = Actor.allStarRoster;
                GameScreen.menuCount = 10;
                nameBase = teamIndex * 10;
                labelIndex = (GameScreen.gameMode == 16 ? 120 : 118);
                skill = GameScreen.rosterCodes[0][GameScreen.menuIndex][(GameScreen.gameMode == 16 ? 8 : 6)];
            } else if (GameScreen.gameMode == 16) {
                GameScreen.menuCount = GameScreen.saveData[14] + 5;
                teamList = Actor.allStarRoster;
                labelIndex = 120;
                skill = GameScreen.rosterCodes[0][GameScreen.menuIndex][8];
            } else {
                GameScreen.menuCount = GameScreen.saveData[15] + 5;
                if (GameScreen.menuCount > 10) {
                    GameScreen.menuCount = 10;
                }
                teamList = Actor.challengeRoster;
                labelIndex = 118;
                skill = GameScreen.rosterCodes[0][GameScreen.menuIndex][6];
            }
            if (!GameScreen.menuAnimating) {
                for (int i = 0; i < 10; ++i) {
                    GameScreen.textOffset = (GameScreen.menuIndex == i ? -7 : 0);
                    GameScreen.drawElementFrame(-1, 13, 2 + i, GameScreen.menuIndex == i);
                    // Season rows take names straight from the team's block of ten (teamIndex × 10
                    // + row). Other rows take them from allStarRoster or challengeRoster, whose
                    // value divided by 10 gives the team name shown below; a value of 137 gives
                    // team 13.
                    int nameIndex = (GameScreen.seasonContest ? (nameBase + i) : teamList[i]);
                    GameScreen.drawElementText((i < GameScreen.menuCount ? GameScreen.playerNames[nameIndex] : "????"), 13, 12 + i, false);
                    if (i < GameScreen.menuCount) {
                        GameScreen.drawElementFrame(GameScreen.rosterCodes[0][i][0] + 28, 13, 23 + i, false);
                    }
                }
                GameScreen.textOffset = 0;
                GameScreen.drawElementText(GameScreen.stringTable[labelIndex], 13, 35, false);
                GameScreen.drawElementRect(skill, 13, 34);
                GameScreen.drawElementText(GameScreen.teamNames[(GameScreen.seasonContest ? teamIndex : teamList[GameScreen.menuIndex] / 10) * 3], 13, 42, false);
                // selectedItem is the preview actor that tickContestLoading creates at step 8.
                // Each frame it is reloaded with the highlighted row's stats and roster slot,
                // drawn at (126, 170) and animated.
                GameScreen.selectedItem.loadStats(GameScreen.rosterCodes[0][GameScreen.menuIndex]);
                GameScreen.selectedItem.palette = GameScreen.selectedItem.skinOffset;
                GameScreen.selectedItem.spriteIndex = 0;
                GameScreen.selectedItem.rosterSlot = GameScreen.menuIndex;
                GameScreen.selectedItem.palette = 0;
                GameScreen.sprites[GameScreen.selectedItem.spriteIndex].drawAnimFrame(GameScreen.graphics, GameScreen.selectedItem.animId, GameScreen.selectedItem.frameId, 126, 170, GameScreen.selectedItem.flip, 0, 0, GameScreen.selectedItem.palette, GameScreen.selectedItem.rosterSlot);
                GameScreen.selectedItem.animate();
            }
        } else if (GameScreen.screenId == 40) {
            // Level lists: mode 16 opens saveData[14] + 1 levels, up to 5, and mode 8 opens
            // saveData[15] + 1, up to 8. Locked levels get animation 8 beside the text. The level
            // equal to saveData[16] (mode 16) or saveData[17] (mode 8) gets animation 5. The x
            // position uses textAdvance and drawY as they stand after the row's text draw.
            GameScreen.menuCount = GameScreen.saveData[14] + 1;
            if (GameScreen.menuCount > 5) {
                GameScreen.menuCount = 5;
            }
            if (!GameScreen.menuAnimating) {
                for (int i = 0; i < 5; ++i) {
                    GameScreen.drawElementText(null, 40, 7 + i, i == GameScreen.menuIndex);
                    if (i >= GameScreen.menuCount) {
                        GameScreen.drawAnimFrame(12, 8, GameScreen.frameCounter, 88 + GameScreen.textAdvance / 2 + 5, GameScreen.drawY + 0, 0, 0);
                    } else if (i == GameScreen.saveData[16]) {
                        GameScreen.drawAnimFrame(12, 5, GameScreen.frameCounter, 88 + GameScreen.textAdvance / 2 + 5, GameScreen.drawY + 0, 0, 0);
                    }
                }
            }
        } else if (GameScreen.screenId == 39) {
            GameScreen.menuCount = GameScreen.saveData[15] + 1;
            if (GameScreen.menuCount > 8) {
                GameScreen.menuCount = 8;
            }
            if (!GameScreen.menuAnimating) {
                for (int i = 0; i < 8; ++i) {
                    GameScreen.drawElementText(null, 39, 14 + i, i == GameScreen.menuIndex);
                    if (i >= GameScreen.menuCount) {
                        GameScreen.drawAnimFrame(12, 8, GameScreen.frameCounter, 88 + GameScreen.textAdvance / 2 + 0, GameScreen.drawY + 0, 0, 0);
                    } else if (i == GameScreen.saveData[17]) {
                        GameScreen.drawAnimFrame(12, 5, GameScreen.frameCounter, 88 + GameScreen.textAdvance / 2 + 0, GameScreen.drawY + 0, 0, 0);
                    }
                }
            }
        }
        if (GameScreen.wasKeyPressed(2105360) && !GameScreen.menuAnimating) {
            boolean startMatch = false;
            if (GameScreen.screenId == 12) {
                if (GameScreen.menuIndex == 0) {
                    GameScreen.gameMode = 8;
                } else if (GameScreen.menuIndex == 1) {
                    GameScreen.gameMode = 16;
                }
                GameScreen.state = 19;
                GameScreen.screenStep = 0;
            } else if (GameScreen.screenId == 13) {
                // On screen 13 a season contest starts at once, with the level set by difficulty
                // 0, 1 or 2: levels 0, 2 or 4 in mode 16 and 0, 3 or 7 in mode 8. Outside a season
                // the matching level list opens instead.
                if (GameScreen.gameMode == 16) {
                    GameScreen.userContestantIndex = (GameScreen.seasonContest ? (teamIndex * 10 + GameScreen.menuIndex) : Actor.allStarRoster[GameScreen.menuIndex]);
                    if (GameScreen.seasonContest) {
                        startMatch = true;
                        GameScreen.challengeIndex = (GameScreen.difficultyLevel == 0 ? 0 : (GameScreen.difficultyLevel == 1 ? 2 : 4));
                    } else {
                        GameScreen.changeScreen(40, 0);
                    }
                } else {
                    GameScreen.userContestantIndex = (GameScreen.seasonContest ? (teamIndex * 10 + GameScreen.menuIndex) : Actor.challengeRoster[GameScreen.menuIndex]);
                    if (GameScreen.seasonContest) {
                        startMatch = true;
                        GameScreen.challengeIndex = (GameScreen.difficultyLevel == 0 ? 0 : (GameScreen.difficultyLevel == 1 ? 3 : 7));
                    } else {
                        GameScreen.changeScreen(39, 0);
                    }
                }
            } else {
                GameScreen.challengeIndex = GameScreen.menuIndex;
                startMatch = true;
            }
            if (startMatch) {
                GameScreen.clearSelectedItem();
                GameScreen.userTeamIndex = teamIndex;
                GameScreen.opponentTeamIndex = 30;
                GameScreen.tutorialStep = 0;
                GameScreen.screenStep = 0;
                if (GameScreen.gameMode == 8) {
                    GameScreen.changeScreen(30, 0);
                    // Starting the mode 8 level equal to saveData[17] replaces that marker with
                    // 100. No level index reaches 100, so the animation-5 highlight disappears
                    // from then on. Mode 16 does the same with saveData[16].
                    if (!GameScreen.seasonContest && GameScreen.saveData[17] == GameScreen.challengeIndex) {
                        GameScreen.saveData[17] = 100;
                        GameScreen.saveOrLoadGame(true);
                    }
                } else if (GameScreen.gameMode == 16) {
                    // The rival is one of the two allStarRoster entries of the level's pair (2 ×
                    // challengeIndex and the next one). If the pick equals the user's contestant,
                    // the other entry is taken. Level 2 with pick 1 gives entry 5, falling back to
                    // entry 4.
                    int pick = Entity.randomRange(0, 2);
                    GameScreen.rivalContestantIndex = Actor.allStarRoster[(GameScreen.challengeIndex << 1) + pick];
                    if (GameScreen.rivalContestantIndex == GameScreen.userContestantIndex) {
                        GameScreen.rivalContestantIndex = Actor.allStarRoster[1 - pick + (GameScreen.challengeIndex << 1)];
                    }
                    // Mode 16 goes through screen 21 until saveData[10] is set, which
                    // tickTutorialPrompt does for mode 16.
                    GameScreen.changeScreen((GameScreen.saveData[10] == 0 ? 21 : 30), 0);
                    if (!GameScreen.seasonContest && GameScreen.saveData[16] == GameScreen.challengeIndex) {
                        GameScreen.saveData[16] = 100;
                        GameScreen.saveOrLoadGame(true);
                    }
                }
            }
            Effects.playEffect(9);
        } else if (GameScreen.wasKeyPressed(1048576)) {
            if (GameScreen.screenId == 12) {
                GameScreen.changeScreen(33, 0);
            } else if (GameScreen.screenId == 13) {
                GameScreen.clearSelectedItem();
                if (GameScreen.seasonContest) {
                    GameScreen.showSeasonMenu();
                    GameScreen.menuIndex = 0;
                } else {
                    GameScreen.changeScreen(12, 0);
                }
            } else if (GameScreen.screenId == 40 || GameScreen.screenId == 39) {
                // clearSelectedItem can leave selectedItem null, and screen 13 draws through it.
                // In that case state 19 runs again to rebuild the preview, instead of returning to
                // screen 13.
                if (GameScreen.selectedItem == null) {
                    GameScreen.state = 19;
                    GameScreen.screenStep = 0;
                } else {
                    GameScreen.changeScreen(13, 0);
                }
            }
            GameScreen.resetInput();
        } else {
            GameScreen.updateMenu();
        }
    }

    /**
     * Retry prompt: 2097152 resets the match, runs initModeStart again and resumes play. Back
     * fades out to screen 33 with roster release and menu reload, through the same fade fields
     * tickStageMenu uses. Other keys return before effect 9 is played.
     */
    static void tickContestRetry() {
        GameScreen.drawScene(false);
        GameScreen.drawLayout(1, true);
        if (GameScreen.wasKeyPressed(2097152)) {
            GameScreen.resetMatch();
            initModeStart();
            GameScreen.state = 5;
            GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;
        } else if (GameScreen.wasKeyPressed(1048576)) {
            GameScreen.inputLockFrames = 5;
            GameScreen.fadeReleaseRoster = true;
            GameScreen.fadeReloadMenu = true;
            GameScreen.fadeTargetScreen = 33;
            GameScreen.fadeTargetState = -1;
            GameScreen.state = 8;
            GameScreen.resetInput();
        } else {
            return;
        }
        Effects.playEffect(9);
    }

    /**
     * Match loading screen (layout 30). loadMatchStep runs once per frame, and the bar shows
     * screenStep as a percentage of 25 + soundLoadSteps. With soundLoadSteps 5 the total is 30,
     * and step 15 draws 50. Past the last step a prompt blinks (5 of every 8 frames), and 8208
     * then starts either the lineup screen 11 (gameMode 4 or lower) or play (state 5).
     */
    static void tickProgressBar() {
        GameScreen.drawLayout(30, true);
        if (GameScreen.screenStep <= 25 + GameScreen.soundLoadSteps) {
            GameScreen.drawElementRect(-1, 30, 5);
            GameScreen.drawElementRect(GameScreen.screenStep * 100 / (25 + GameScreen.soundLoadSteps), 30, 8);
        } else if (GameScreen.frameCounter % 8L < 5L) {
            GameScreen.drawElementText(null, 30, 9, false);
        }
        GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
        GameScreen.drawElementText(GameScreen.stringTable[GameScreen.messageIndex], 30, 7, false);
        GameScreen.loadMatchStep();
        if (GameScreen.screenStep > 25 + GameScreen.soundLoadSteps) {
            // screenStep is clamped one past the last step, so the screen stays finished until the
            // key is pressed.
            GameScreen.screenStep = 25 + GameScreen.soundLoadSteps + 1;
            if (GameScreen.wasKeyPressed(8208)) {
                if (GameScreen.gameMode <= 4) {
                    GameScreen.changeScreen(11, -1);
                } else {
                    GameScreen.state = 5;
                }
                GameScreen.screenStep = 0;
                GameScreen.resetInput();
            }
        }
    }

    /**
     * Prepares the next period. It clears the event, set-piece, trail and replay state, empties
     * eventQueue and slotMap, restarts the shot clock at 24 and increments quarter. Periods below
     * 4 use periodLengthsMillis[matchLengthIndex]. Quarter 4 and later is clamped to 4 and uses
     * the second group, periodLengthsMillis[4 + matchLengthIndex]. All ten actors are re-faced,
     * reloaded from rosterCodes (team i / 5, player i % 5), given morale 100 and a tenth of
     * maxStamina back.
     */
    static void resetGameState() {
        GameScreen.animTime = 0;
        GameScreen.pendingAction = 0;
        GameScreen.activePlayer = -1;
        GameScreen.focusSlot = -1;
        GameScreen.eventTarget = -1;
        GameScreen.eventAssist = -1;
        GameScreen.eventSource = -1;
        GameScreen.receiverSlot = -1;
        GameScreen.eventQueueScanStart = 0;
        GameScreen.offenseAttacksRight = true;
        GameScreen.eventQueue = new byte[45];
        Actor.setPieceState = 0;
        Actor.setPieceTaker = -1;
        Entity.lastKicker = -1;
        Actor.setPieceTarget = -1;
        Actor.setPieceTimer = 0;
        Actor.setPieceType = 0;
        Actor.setPieceCount = 0;
        Actor.setPieceReady = false;
        Actor.setPieceActive = false;
        GameScreen.ballTimer = 0;
        // slotMap is overwritten with the first 33 entries of emptySlots, so both arrays need at
        // least 33 entries.
        System.arraycopy(GameScreen.emptySlots, 0, GameScreen.slotMap, 0, 33);
        GameScreen.shotClockSeconds = 24;
        GameScreen.replayMode = false;
        GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;
        GameScreen.skipRequested = false;
        GameScreen.frameDelayMs = 80;
        Actor.inputFrozen = false;
        GameScreen.quarter++;
        if (GameScreen.quarter < 4) {
            GameScreen.gameClockMillis = GameScreen.periodLengthsMillis[GameScreen.matchLengthIndex];
            // Team gauges and ready flags start fresh only when quarter becomes 2; other periods
            // keep them.
            if (GameScreen.quarter == 2) {
                GameScreen.teamGauge = new int[2];
                GameScreen.teamReady = new boolean[2];
            }
        } else {
            GameScreen.quarter = 4;
            GameScreen.gameClockMillis = GameScreen.periodLengthsMillis[4 + GameScreen.matchLengthIndex];
        }
        // Actors 0-4 face homeFirst and actors 5-9 the opposite. homeFirst is
        // differs(userTeamIsHome, x), where x is true only in quarters 2 and 3. From quarter 4 on,
        // the facing comes straight from userTeamIsHome.
        boolean homeFirst = GameScreen.differs(GameScreen.userTeamIsHome, GameScreen.quarter == 2 || GameScreen.quarter == 3);
        for (int i = 0; i < 10; ++i) {
            if (GameScreen.quarter < 4) {
                GameScreen.playerSprites[i].facingRight = ((i < 5) ? homeFirst : !homeFirst);
            } else {
                GameScreen.playerSprites[i].facingRight = ((i < 5) ? GameScreen.userTeamIsHome : !GameScreen.userTeamIsHome);
            }
            GameScreen.playerSprites[i].flip = (GameScreen.playerSprites[i].facingRight ? 0 : 1);
            GameScreen.playerSprites[i].setPose(0, GameScreen.playerSprites[i].flip);
            // Recovery is a tenth of maxStamina, capped at maxStamina. With maxStamina 1000, a
            // stamina of 950 becomes 1000, not 1050.
            GameScreen.playerSprites[i].stamina += Actor.maxStamina / 10;
            if (GameScreen.playerSprites[i].stamina > Actor.maxStamina) {
                GameScreen.playerSprites[i].stamina = Actor.maxStamina;
            }
            GameScreen.playerSprites[i].morale = 100;
            GameScreen.playerSprites[i].loadStats(GameScreen.rosterCodes[i / 5][i % 5]);
            GameScreen.playerSprites[i].actionTime = 5250L;
            GameScreen.playerSprites[i].targetIndex = -1;
        }
        GameScreen.trailActive = false;
        GameScreen.trailHead = 0;
        GameScreen.trailTail = GameScreen.trailHead;
        GameScreen.replayPos = 0;
        GameScreen.replayMode = false;
        GameScreen.trailLength = 0;
        GameScreen.menuLocked = false;
        GameScreen.forceRedraw = true;
    }

    /**
     * Builds the court objects for a match: the Camera object at the court centre, two hoop
     * entities, the centre logo in courtProps[12] and ten spot markers in courtProps[15..24].
     * Coordinates carry 8 fractional bits, as the << 8 offsets in initModeStart show. 59392 is 232
     * units, the centre, and 118784 is twice that, which is used to mirror the second team's
     * spots.
     */
    static void initStage() {
        GameScreen.camera = new Camera(2, 0);
        GameScreen.camera.x = 59392;
        GameScreen.camera.y = 40832;
        GameScreen.camera.flags = 0;
        GameScreen.camera.spin = 0;
        GameScreen.camera.holder = GameScreen.camera.lastHolder = -1;
        GameScreen.camera.slotId = 12;
        GameScreen.camera.bounds = new int[]{-768, -768, 768, 768};
        GameScreen.hoops = new Entity[2];
        GameScreen.hoops[0] = new Entity(3, 0);
        GameScreen.hoops[0].x = 7936;
        GameScreen.hoops[0].y = 38912;
        GameScreen.hoops[0].z = 19456;
        GameScreen.hoops[0].flip = 1;
        GameScreen.hoops[0].slotId = 10;
        GameScreen.hoops[0].reach = new int[]{-47, 47};
        GameScreen.hoops[1] = new Entity(3, 0);
        GameScreen.hoops[1].x = 111104;
        GameScreen.hoops[1].y = 38912;
        GameScreen.hoops[1].z = 19456;
        GameScreen.hoops[1].flip = 0;
        GameScreen.hoops[1].slotId = 11;
        GameScreen.hoops[1].reach = new int[]{-47, 47};
        // The logo uses team 30 for season contests in modes 8 and 16, and the home side's team
        // otherwise. loadCourtSpritesStep makes the same choice when it builds sprite 9, whose
        // frame width sets the logo's reach here.
        int teamIndex = (GameScreen.seasonContest && (GameScreen.gameMode == 8 || GameScreen.gameMode == 16) ? 30 : (GameScreen.userTeamIsHome ? GameScreen.userTeamIndex : GameScreen.opponentTeamIndex));
        GameScreen.courtProps = new Entity[44];
        GameScreen.courtProps[12] = new Entity(9, teamIndex);
        GameScreen.courtProps[12].x = 59392;
        GameScreen.courtProps[12].y = 40832;
        // The reach is half the logo frame's width plus one on each side: a frame 61 wide gives
        // 31, so the reach is -31..31.
        int halfWidth = (GameScreen.sprites[9].getFrameWidth(teamIndex) >> 1) + 1;
        GameScreen.courtProps[12].reach = new int[]{-halfWidth, halfWidth};
        for (int i = 0; i < 10; ++i) {
            GameScreen.courtProps[i + 15] = new Entity(10, 0);
            GameScreen.courtProps[i + 15].reach = new int[]{-15, 15};
            // Both teams use the slotPositions pairs (x at 2k, y at 2k + 1) for spot k = i % 5.
            // The second team's x is mirrored as 118784 - x, so i = 7 uses pair 2 with x
            // reflected.
            GameScreen.courtProps[i + 15].x = ((i >= 5) ? (118784 - GameScreen.slotPositions[(i % 5) << 1]) : GameScreen.slotPositions[(i % 5) << 1]);
            GameScreen.courtProps[i + 15].y = GameScreen.slotPositions[(i % 5 << 1) + 1];
        }
    }

    /**
     * Fade and unload sequence (layout 30). Starting from screenStep 0 it runs seven frames,
     * calling unloadStep with the release and reload flags each frame and showing progress out of
     * 6. At step 6 it moves to fadeTargetState if that is 0 or more, otherwise to fadeTargetScreen
     * if that is 0 or more. It then clears every fade field so the next fade starts from defaults.
     */
    static void tickFadeTransition() {
        GameScreen.drawLayout(30, true);
        if (GameScreen.screenStep <= 6) {
            // A negative screenStep is shown as an empty bar.
            int shownStep = (GameScreen.screenStep < 0 ? 0 : GameScreen.screenStep);
            GameScreen.drawElementRect(-1, 30, 5);
            GameScreen.drawElementRect(shownStep * 100 / 6, 30, 8);
        }
        GameScreen.unloadStep(GameScreen.fadeReleaseRoster, GameScreen.fadeReloadMenu);
        if (GameScreen.screenStep >= 6) {
            if (GameScreen.fadeTargetState >= 0) {
                GameScreen.state = GameScreen.fadeTargetState;
            } else if (GameScreen.fadeTargetScreen >= 0) {
                GameScreen.changeScreen(GameScreen.fadeTargetScreen, 0);
            }
            GameScreen.fadeReleaseRoster = (GameScreen.fadeReloadMenu = false);
            GameScreen.fadeTargetScreen = -1;
            GameScreen.fadeTargetState = -1;
            GameScreen.screenStep = 0;
        } else {
            GameScreen.screenStep++;
        }
    }

    /**
     * Places actors and props when a mode starts, after loading or a retry. gameMode 4 and below
     * is a full match, with either an intro walk-on (uiFlagB) or a direct walk to tipOffPositions.
     * Mode 64 only resets the gauges and dispatches an event. Modes 8 and 16 set up drill scenes
     * with one or two active actors and overlay props, and mode 32 sets up the tip-off alone. Only
     * the match, mode 8 and mode 32 paths reach the tutorialStep reset at the end.
     */
    static void initModeStart() {
        GameScreen.trackingFlag = false;
        GameScreen.forceRedraw = true;
        if (GameScreen.gameMode <= 4) {
            GameScreen.trackingFlag = true;
            if (GameScreen.uiFlagB) {
                GameScreen.focusActor = new Actor(0, 0);
                GameScreen.focusActor.x = GameScreen.introLineupPositions[0];
                GameScreen.focusActor.y = GameScreen.introLineupPositions[1];
                GameScreen.focusActor.moveSpeed = 1536;
                for (int i = 0; i < 10; ++i) {
                    GameScreen.playerSprites[i].setMode(35);
                    // Position pairs 0-4 belong to the home side and 5-9 to the away side. When
                    // the user is away, actors 0-4 take pairs 5-9 and actors 5-9 take pairs 0-4.
                    GameScreen.playerSprites[i].targetX = (GameScreen.userTeamIsHome ? GameScreen.introLineupPositions[i << 1] : GameScreen.introLineupPositions[((i < 5) ? (i + 5) : (i - 5)) << 1]);
                    GameScreen.playerSprites[i].targetY = (GameScreen.userTeamIsHome ? GameScreen.introLineupPositions[(i << 1) + 1] : GameScreen.introLineupPositions[(((i < 5) ? (i + 5) : (i - 5)) << 1) + 1]);
                    // Actors start between 30 and 150 units (shifted left by 8 bits) from the
                    // centre: left of it for the home side and right of it for the others. The
                    // rows are 60 units apart, starting at y 55296 (216 units), so actor 3 starts
                    // at 55296 + 180 × 256 = 101376.
                    GameScreen.playerSprites[i].x = ((GameScreen.userTeamIsHome && i < 5) || (!GameScreen.userTeamIsHome && i >= 5) ? (59392 - (Entity.randomRange(30, 150) << 8)) : (59392 + (Entity.randomRange(30, 150) << 8)));
                    GameScreen.playerSprites[i].y = 55296 + ((i % 5) * 60 << 8);
                }
                GameScreen.focusPlayer = -1;
                GameRules.setPendingAction(4);
                GameScreen.introTimer = 0;
                GameScreen.camera.x = -25600;
                GameScreen.camera.flags = 0;
                GameScreen.cameraX = 56;
            } else {
                GameScreen.focusActor = null;
                GameScreen.cameraX = 144;
                for (int j = 0; j < 10; ++j) {
                    GameScreen.playerSprites[j].setPose(0, GameScreen.playerSprites[j].flip);
                    GameScreen.playerSprites[j].setMode(36);
                    GameScreen.playerSprites[j].targetX = (GameScreen.userTeamIsHome ? GameScreen.tipOffPositions[j << 1] : GameScreen.tipOffPositions[((j < 5) ? (j + 5) : (j - 5)) << 1]);
                    GameScreen.playerSprites[j].targetY = (GameScreen.userTeamIsHome ? GameScreen.tipOffPositions[(j << 1) + 1] : GameScreen.tipOffPositions[(((j < 5) ? (j + 5) : (j - 5)) << 1) + 1]);
                    GameScreen.playerSprites[j].x = ((GameScreen.userTeamIsHome && j < 5) || (!GameScreen.userTeamIsHome && j >= 5) ? (59392 - (Entity.randomRange(30, 150) << 8)) : (59392 + (Entity.randomRange(30, 150) << 8)));
                    GameScreen.playerSprites[j].y = 55296 + ((j % 5) * 60 << 8);
                    GameScreen.playerSprites[j].stateId = 301;
                }
                GameScreen.camera.x = -25600;
            }
        } else {
            if (GameScreen.gameMode == 64) {
                GameScreen.trackingFlag = true;
                GameScreen.teamGauge = new int[2];
                GameScreen.teamReady = new boolean[2];
                // Mode 64 returns here, before the tutorialStep reset at the end.
                GameScreenRenderer.dispatchEvent(0, 10);
                return;
            }
            if (GameScreen.gameMode == 8) {
                GameRules.setPendingAction(5);
                GameScreenRenderer.dispatchEvent(0, 0);
                // Unused actors are parked with mode -1 at -128000, which is 500 units outside the
                // court. Only actor 0 is set up, at drillStart, as holder of the camera object.
                for (int k = 0; k < 10; ++k) {
                    GameScreen.playerSprites[k].setMode(-1);
                    GameScreen.playerSprites[k].x = -128000;
                    GameScreen.playerSprites[k].y = -128000;
                }
                GameScreen.playerSprites[0].roleFlags = 2;
                GameScreen.playerSprites[0].setMode(32);
                GameScreen.playerSprites[0].stateId = 0;
                GameScreen.playerSprites[0].x = GameScreen.drillStart[0];
                GameScreen.playerSprites[0].y = GameScreen.drillStart[1];
                GameScreen.playerSprites[0].idle = true;
                GameScreen.playerSprites[0].setPose(0, GameScreen.playerSprites[0].flip);
                GameScreen.camera.flags = Camera.HELD;
                GameScreen.camera.holder = (GameScreen.camera.lastHolder = 0);
                // Five cones are placed at threePointConePositions, and the first three are
                // flipped.
                GameScreen.overlayProps = new Entity[5];
                for (int l = 0; l < 5; ++l) {
                    GameScreen.overlayProps[l] = new Entity(2, 6);
                    GameScreen.overlayProps[l].x = GameScreen.threePointConePositions[l << 1];
                    GameScreen.overlayProps[l].y = GameScreen.threePointConePositions[(l << 1) + 1];
                    GameScreen.overlayProps[l].reach = new int[]{-20, 20};
                }
                GameScreen.overlayProps[0].flip = 1;
                GameScreen.overlayProps[1].flip = 1;
                GameScreen.overlayProps[2].flip = 1;
                GameRules.scrollView(true);
                Actor.drillLimit = 25;
                Actor.drillIndex = 0;
                // The time limit is 82 500 ms from level 4 up and 90 000 ms below.
                GameScreen.gameClockMillis = (GameScreen.challengeIndex >= 4 ? 82500L : 90000L);
            } else if (GameScreen.gameMode == 16) {
                GameRules.setPendingAction(5);
                GameScreenRenderer.dispatchEvent(0, 0);
                Actor.drillIndex = 0;
                Actor.drillScore = 0;
                Actor.drillResults = new byte[16];
                Actor.streak = 0;
                for (int k = 0; k < 10; ++k) {
                    GameScreen.playerSprites[k].setMode(-1);
                    GameScreen.playerSprites[k].x = -128000;
                    GameScreen.playerSprites[k].y = -128000;
                }
                GameScreen.playerSprites[0].roleFlags = 2;
                GameScreen.playerSprites[0].setMode(33);
                GameScreen.playerSprites[0].role = 1;
                GameScreen.playerSprites[5].setMode(33);
                GameScreen.playerSprites[5].facingRight = true;
                GameScreen.playerSprites[5].flip = 0;
                GameScreen.playerSprites[5].role = 1;
                GameScreen.camera.flags = Camera.HELD;
                int carrier;
                // At tutorialStep 0, actor 5 starts as holder at the first spot. Any other step
                // (the tutorials use 12) gives actor 0 that role and removes the centre logo prop.
                if (GameScreen.tutorialStep == 0) {
                    carrier = 5;
                    GameScreen.playerSprites[0].stateId = 113;
                    GameScreen.playerSprites[5].stateId = 0;
                } else {
                    carrier = 0;
                    GameScreen.playerSprites[5].stateId = 113;
                    GameScreen.playerSprites[0].stateId = 114;
                    GameScreen.courtProps[12] = null;
                }
                GameScreen.playerSprites[carrier].x = GameScreen.threePointSpotPositions[Actor.drillIndex << 1];
                GameScreen.playerSprites[carrier].y = GameScreen.threePointSpotPositions[(Actor.drillIndex << 1) + 1];
                GameScreen.playerSprites[carrier].idle = true;
                GameScreen.playerSprites[carrier].setPose(1, GameScreen.playerSprites[carrier].flip);
                GameScreen.camera.holder = (GameScreen.camera.lastHolder = carrier);
                GameScreen.overlayProps = new Entity[1];
                GameScreen.overlayProps[0] = new Entity(14, (Entity.randomRange(0, 2) == 0 ? 17 : 18));
                GameScreen.overlayProps[0].x = 101376;
                // Shift binds more loosely than subtraction, so this is (rimHeights[0] - 10) << 8.
                GameScreen.overlayProps[0].y = GameScreen.rimHeights[0] - 10 << 8;
                GameScreen.overlayProps[0].reach = new int[]{-20, 20};
                Actor.drillLimit = 5;
                Actor.drillFinished = false;
                // Mode 16 forces difficulty 0 and returns before the tutorialStep reset, so a
                // tutorialStep of 12 set by the tutorial menus survives into tickTutorial.
                GameScreen.difficultyLevel = 0;
                GameRules.scrollView(true);
                return;
            } else {
                // Modes not handled here leave without any setup.
                if (GameScreen.gameMode != 32) {
                    return;
                }
                for (int k = 0; k < 10; ++k) {
                    GameScreen.playerSprites[k].setMode(-1);
                    GameScreen.playerSprites[k].x = -128000;
                    GameScreen.playerSprites[k].y = -128000;
                }
                GameScreen.playerSprites[0].roleFlags = 2;
                GameScreen.playerSprites[0].setMode(28);
                GameScreen.playerSprites[5].setMode(28);
                GameScreen.camera.x = 59392;
                // Tip-off: actors 0 and 5 stand on tip-off pairs 0 and 5, and actors 1 and 6 on
                // pairs 1 and 6. All the other actors stay parked.
                GameScreen.camera.flags = Camera.JUMP_BALL;
                GameScreen.playerSprites[0].x = GameScreen.tipOffPositions[0];
                GameScreen.playerSprites[0].y = GameScreen.tipOffPositions[1];
                GameScreen.playerSprites[5].x = GameScreen.tipOffPositions[10];
                GameScreen.playerSprites[5].y = GameScreen.tipOffPositions[11];
                GameScreen.playerSprites[1].x = GameScreen.tipOffPositions[2];
                GameScreen.playerSprites[1].y = GameScreen.tipOffPositions[3];
                GameScreen.playerSprites[6].x = GameScreen.tipOffPositions[12];
                GameScreen.playerSprites[6].y = GameScreen.tipOffPositions[13];
            }
        }
        GameScreen.tutorialStep = 0;
    }

    /**
     * Loads player sprites one chunk per call; step - base selects chunk 0 to 5, so a caller can
     * place the chunks anywhere in its own step sequence. Sprite 0 is built with 4 variants of 117
     * frames per row, and sprite 1 supplies frames that are copied into it. Chunks 3 to 5 apply
     * the palettes: with reloadAway false, chunk 5 copies frames 117..117 instead of applying the
     * opponent palette.
     */
    public static void loadPlayerSpritesStep(int base, int step, boolean reloadAway) {
        if (step - base == 0) {
            GameScreen.sprites[0] = new Sprite(GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[12]), 0));
            GameScreen.sprites[0].variantCount = 4;
            GameScreen.sprites[0].framesPerRow = 117;
            GameScreen.sprites[0].buildImages(0, 0, -2, -1, false);
        } else if (step - base == 1) {
            GameScreen.sprites[1] = new Sprite(GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[13]), 0));
            GameScreen.sprites[1].buildImages(0, 0, 5, -1, false);
        } else if (step - base == 2) {
            GameScreen.sprites[0].copyFrames(1, 0, 5, 0);
            GameScreen.sprites[0].buildImages(1, 0, -2, 0, false);
        } else if (step - base == 3) {
            applyTeamPalette(true, 0);
        } else if (step - base == 4) {
            setPanelLabelAltSide(true, 0);
        } else if (step - base == 5) {
            if (reloadAway) {
                applyTeamPalette(false, 0);
            } else {
                GameScreen.sprites[0].copyFrames(0, 117, 117, 0);
            }
            GameScreen.sprites[0].copyFrames(0, 118, 118, 1);
        }
    }

    /**
     * Loads the sprite layers that belong to the given loading step.
     */
    public static void loadCourtSpritesStep(int base, int step) {
        // Chunks 0 to 7 are counted from base, and chunk 6 loads nothing. Each loading chunk reads
        // one resource named by a stringTable entry and builds its images.
        if (step - base == 0) {
            GameScreen.sprites[2] = new Sprite(GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[18]), 0));
            GameScreen.sprites[2].buildImages(0, 0, -1, -1, true);
        } else if (step - base == 1) {
            GameScreen.sprites[3] = new Sprite(GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[19]), 0));
            GameScreen.sprites[3].buildImages(0, 0, -1, -1, true);
            GameScreen.sprites[3].copyFrames(2, 6, 6, 7);
        } else if (step - base == 2) {
            GameScreen.sprites[17] = new Sprite(GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[36]), 0));
            GameScreen.sprites[17].buildImages(0, 0, -1, -1, true);
            GameScreen.sprites[5] = new Sprite(GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[21]), 0));
            GameScreen.sprites[5].buildImages(0, 0, -1, -1, true);
        } else if (step - base == 3) {
            GameScreen.sprites[7] = new Sprite(GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[22]), 0));
            GameScreen.sprites[7].buildImages(0, 0, -1, -1, true);
        } else if (step - base == 4) {
            // Sprite 8 becomes the same object as sprite 13 rather than a new load.
            GameScreen.sprites[8] = GameScreen.sprites[13];
            int teamIndex = (GameScreen.seasonContest && (GameScreen.gameMode == 8 || GameScreen.gameMode == 16) ? 30 : (GameScreen.userTeamIsHome ? GameScreen.userTeamIndex : GameScreen.opponentTeamIndex));
            GameScreen.sprites[9] = new Sprite(GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[26]), 0));
            // Teams 30 and above share logo frames in pairs: 30 and 31 use frame 30, and 32 and 33
            // use frame 31.
            if (teamIndex >= 30) {
                teamIndex = 30 + (teamIndex - 30 >> 1);
            }
            GameScreen.sprites[9].buildImages(0, teamIndex, teamIndex, -1, true);
        } else if (step - base == 5) {
            GameScreen.sprites[12] = new Sprite(GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[48]), 0));
            // Sprite 12 builds images for both the user's and the opponent's team index.
            GameScreen.sprites[12].buildImages(0, GameScreen.userTeamIndex, GameScreen.userTeamIndex, -1, false);
            GameScreen.sprites[12].buildImages(0, GameScreen.opponentTeamIndex, GameScreen.opponentTeamIndex, -1, true);
        } else {
            if (step - base == 6) {
                return;
            }
            if (step - base == 7) {
                // Modes 8 and 16 load sprite 14 instead of sprite 4.
                if (GameScreen.gameMode != 8 && GameScreen.gameMode != 16) {
                    GameScreen.sprites[4] = new Sprite(GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[20]), 0));
                    GameScreen.sprites[4].buildImages(0, 0, -1, -1, true);
                } else {
                    GameScreen.sprites[14] = new Sprite(GameScreen.readResource(GameScreen.openResource(GameScreen.stringTable[34]), 0));
                    GameScreen.sprites[14].buildImages(0, 0, -1, -1, true);
                }
            }
        }
    }

    /**
     * There are two palette rows per team: the even row for a team playing at home, the odd row
     * for a team playing away. home true applies the user team in variant 0, and home false the
     * opponent in variant 1. A user team 4 playing away gives row 9, and an opponent 7 at home
     * gives row 14.
     */
    private static void applyTeamPalette(boolean home, int layer) {
        int row = (home ? (!GameScreen.userTeamIsHome ? (GameScreen.userTeamIndex * 2 + 1) : (GameScreen.userTeamIndex * 2)) : (GameScreen.userTeamIsHome ? (GameScreen.opponentTeamIndex * 2 + 1) : (GameScreen.opponentTeamIndex * 2)));
        int variant = (home ? 0 : 1);
        GameScreen.sprites[layer].applyPalette((layer == 0) ? GameScreen.stringTable[13] : GameScreen.stringTable[15], 1, row, variant, 0);
    }

    private static void setPanelLabelAltSide(boolean home, int layer) {
        int variant = (home ? 0 : 1);
        GameScreen.sprites[layer].applyPalette((layer == 0) ? GameScreen.stringTable[13] : GameScreen.stringTable[15], 2, 0, variant, 1);
    }

    /**
     * Copies one block of 11 head frames from sprite 1 into a layer sprite. In sprite 1, head
     * sourceIndex occupies frames 6 + 11 × sourceIndex to +10 of the given row, and is built on
     * demand when its first frame is still null. In the target the block goes to variant × 117 + 6
     * + 11 × targetIndex. Head 2 in row 3 of a sheet 20 frames wide starts at 60 + 28 = 88, and
     * target slot 4 in variant 0 receives frames 50..60.
     */
    static void copyHeadFrames(boolean home, int layer, int targetIndex, int sourceIndex, int row) {
        int variant = (home ? 0 : 1);
        if (GameScreen.sprites[1].frames[row * GameScreen.sprites[1].framesPerRow + 6 + sourceIndex * 11] == null) {
            GameScreen.sprites[1].buildImages(row, 6 + sourceIndex * 11, 6 + sourceIndex * 11 + 11 - 1, -1, false);
        }
        GameScreen.sprites[layer].copyFrames(1, variant * 117 + 6 + targetIndex * 11, variant * 117 + 6 + targetIndex * 11 + 11 - 1, row * GameScreen.sprites[1].framesPerRow + 6 + sourceIndex * 11);
    }

    /**
     * Contest loading (layout 30), one step per frame. Step 0 loads the teams, steps 1 to 7 the
     * player sprites, step 8 builds the preview actor with all ten heads, step 9 releases sprite
     * 1, and steps 10 to 12 idle. At step 13 screens 12 and 13 are entered. resetInput runs on
     * every loading frame, so keys pressed meanwhile are dropped.
     */
    static void tickContestLoading() {
        byte teamIndex = (GameScreen.seasonContest ? GameScreen.saveData[40] : 31);
        GameScreen.drawLayout(30, true);
        GameScreen.drawElementRect(-1, 30, 5);
        GameScreen.drawElementRect(GameScreen.screenStep * 100 / 13, 30, 8);
        if (GameScreen.screenStep == 0) {
            GameScreen.userTeamIsHome = true;
            GameScreen.loadTeams(teamIndex, -1, false);
        } else if (GameScreen.screenStep >= 1 && GameScreen.screenStep <= 7) {
            // Steps 1 to 7 map to loadPlayerSpritesStep chunks 0 to 6 (base 1), and chunk 6 does
            // nothing.
            loadPlayerSpritesStep(1, GameScreen.screenStep, false);
        } else if (GameScreen.screenStep == 8) {
            int kind = 191;
            if (GameScreen.gameMode == 16) {
                kind = 190;
            }
            GameScreen.selectedItem = new Actor(0, kind);
            // Every roster slot's head is copied from sprite 1 into sprite 0 here, because sprite
            // 1 is released at the next step.
            for (int i = 9; i >= 0; --i) {
                GameScreen.selectedItem.loadStats(GameScreen.rosterCodes[0][i]);
                GameScreen.selectedItem.palette = GameScreen.selectedItem.skinOffset;
                GameScreen.selectedItem.spriteIndex = 0;
                GameScreen.selectedItem.rosterSlot = i;
                GameScreen.selectedItem.morale = 100;
                copyHeadFrames(true, GameScreen.selectedItem.spriteIndex, GameScreen.selectedItem.rosterSlot, GameScreen.selectedItem.headIndex, GameScreen.selectedItem.skinOffset);
            }
        } else if (GameScreen.screenStep == 9) {
            GameScreen.releaseSprite(1);
        } else if (GameScreen.screenStep >= 13) {
            GameScreen.screenStep = 0;
            GameScreen.changeScreen(12, 0);
            GameScreen.changeScreen(13, 0);
            GameScreen.resetInput();
            return;
        } else {
            GameScreen.resetInput();
        }
        GameScreen.resetInput();
        GameScreen.screenStep++;
    }

    /**
     * Tutorial choice (layout 46). Row 0 starts the mode 32 tutorial with team 0 against team 1.
     * Row 1 starts the mode 16 one at tutorialStep 12, with allStarRoster[0] for team 31 against
     * team 30. savedGameMode -1 tells tickTutorial there is no saved setup to return to, which
     * disables its back-key exit to state 21.
     */
    static void tickTutorialMenu() {
        GameScreen.drawLayout(46, true);
        if (GameScreen.wasKeyPressed(1048576)) {
            GameScreen.changeScreen(24, 0);
        } else if (GameScreen.wasKeyPressed(2105360)) {
            GameScreen.savedGameMode = -1;
            GameScreen.gameMode = ((GameScreen.menuIndex == 0) ? 32 : 16);
            if (GameScreen.menuIndex == 0) {
                GameScreen.gameMode = 32;
                GameScreen.userTeamIndex = 0;
                GameScreen.opponentTeamIndex = 1;
            } else if (GameScreen.menuIndex == 1) {
                GameScreen.gameMode = 16;
                GameScreen.tutorialStep = 12;
                GameScreen.userContestantIndex = Actor.allStarRoster[0];
                GameScreen.userTeamIndex = 31;
                GameScreen.opponentTeamIndex = 30;
            }
            GameScreen.changeScreen(30, 0);
        } else {
            GameScreen.updateMenu();
        }
    }

    /**
     * Marks this mode's intro screen as seen, optionally switching to the tutorial setup, then starts loading.
     */
    static void tickTutorialPrompt() {
        GameScreen.drawLayout(21, true);
        // 3153936 is 2105360 | 1048576, so confirm and back both dismiss the prompt, set this
        // mode's seen flag and save. Only the 2105360 part diverts into the tutorial.
        if (GameScreen.wasKeyPressed(3153936)) {
            if (GameScreen.gameMode == 16) {
                GameScreen.saveData[10] = 1;
            } else if (GameScreen.gameMode == 2) {
                GameScreen.saveData[7] = 1;
            } else if (GameScreen.gameMode == 1) {
                GameScreen.saveData[8] = 1;
            } else {
                GameScreen.saveData[9] = 1;
            }
            GameScreen.saveOrLoadGame(true);
            if (GameScreen.wasKeyPressed(2105360)) {
                // The current teams, mode and home flag are copied to the saved fields before the
                // tutorial overwrites them. savedGameMode is no longer -1 afterwards, which
                // enables tickTutorial's back exit to state 21.
                GameScreen.savedUserTeamIndex = GameScreen.userTeamIndex;
                GameScreen.savedOpponentTeamIndex = GameScreen.opponentTeamIndex;
                GameScreen.savedGameMode = GameScreen.gameMode;
                GameScreen.savedUserTeamIsHome = GameScreen.userTeamIsHome;
                if (GameScreen.gameMode != 16) {
                    GameScreen.gameMode = 32;
                    GameScreen.userTeamIndex = 0;
                    GameScreen.opponentTeamIndex = 1;
                    GameScreen.userTeamIsHome = true;
                } else {
                    GameScreen.tutorialStep = 12;
                }
            }
            GameScreen.changeScreen(30, 0);
        }
    }

    /**
     * Tutorial steps: checks the current step's condition and moves on when it is met.
     */
    static void tickTutorial() {
        // Each step waits for its goal (a key, a position or a flag on the camera object) while
        // tutorialStepDone is false. Once the step is done, it waits for the named actors to
        // settle, then calls startTutorialStep for the next step. Setting advance runs
        // GameRules.resetTurn after the chain.
        GameScreen.skipRequested = false;
        boolean advance = false;
        if (GameScreen.tutorialStep == 0) {
            if (GameScreen.camera.contact != 0) {
                GameScreen.tutorialHintVisible = true;
                GameRules.startTutorialStep(1, 0);
            }
        } else if (GameScreen.tutorialStep == 1) {
            // Steps 1 and 3 wait for 8208. The following step starts only once the actor is idle
            // with currentAction 0, so its current action finishes first.
            if (!GameScreen.tutorialStepDone && GameScreen.wasKeyPressed(8208)) {
                advance = true;
            } else if (GameScreen.tutorialStepDone && GameScreen.playerSprites[1].currentAction == 0 && GameScreen.playerSprites[1].idle) {
                GameRules.startTutorialStep(2, 1);
            }
        } else if (GameScreen.tutorialStep == 2) {
            GameScreen.playerSprites[1].active = false;
            if (!GameScreen.tutorialStepDone) {
                // Step 2 ends when actor 1 passes x 59392, the court centre.
                if (GameScreen.playerSprites[1].x > 59392) {
                    advance = true;
                }
            } else {
                GameRules.startTutorialStep(3, 1);
            }
        } else if (GameScreen.tutorialStep == 3) {
            if (!GameScreen.tutorialStepDone && GameScreen.wasKeyPressed(8208)) {
                advance = true;
            } else if (GameScreen.tutorialStepDone && GameScreen.playerSprites[0].currentAction == 0 && GameScreen.playerSprites[0].idle) {
                GameRules.startTutorialStep(4, 0);
            }
        } else if (GameScreen.tutorialStep == 4) {
            // Step 4 ends on the SHOT or AT_RIM flag of the camera object. Step 5 then waits for
            // actor 5 to be idle with no action, left of x 46784.
            if (!GameScreen.tutorialStepDone && GameScreen.camera.hasFlag(Camera.SHOT | Camera.AT_RIM)) {
                advance = true;
                GameScreen.tutorialHintVisible = false;
            } else if (GameScreen.tutorialStepDone && GameScreen.playerSprites[5].currentAction == 0 && GameScreen.playerSprites[5].idle && GameScreen.playerSprites[5].x < 46784) {
                GameScreen.tutorialHintVisible = true;
                GameRules.startTutorialStep(5, 5);
            }
        } else if (GameScreen.tutorialStep == 5) {
            // Step 5 is met when actor 0 shows animation 155. His pending action is cancelled, and
            // step 6 starts on the same frame.
            if (!GameScreen.tutorialStepDone && GameScreen.playerSprites[0].animId == 155) {
                GameScreen.playerSprites[0].pendingAction = -1;
                GameScreen.tutorialStepDone = true;
            }
            if (GameScreen.tutorialStepDone) {
                GameRules.startTutorialStep(6, 0);
            }
        } else if (GameScreen.tutorialStep == 6) {
            if (!GameScreen.tutorialStepDone) {
                if (GameScreen.wasKeyPressed(8208)) {
                    GameScreen.playerSprites[0].active = false;
                }
                if (GameScreen.playerSprites[0].idle) {
                    advance = true;
                    GameScreen.tutorialHintVisible = false;
                }
            } else if (GameScreen.tutorialStepDone) {
                if (GameScreen.playerSprites[0].idle && GameScreen.playerSprites[0].currentAction == 0) {
                    GameScreen.playerSprites[0].setMode(19);
                    GameScreen.playerSprites[0].targetX = 101944;
                    GameScreen.playerSprites[0].targetY = 38912;
                    GameScreen.playerSprites[0].targetReached = false;
                } else if (GameScreen.playerSprites[0].currentAction == 19 && GameScreen.playerSprites[0].targetReached) {
                    GameScreen.tutorialHintVisible = true;
                    GameRules.startTutorialStep(7, 0);
                    GameScreen.playerSprites[0].setMode(0);
                }
            }
        } else if (GameScreen.tutorialStep == 7) {
            // While step 7 is open, holding key 256 deactivates actor 0 and the camera object. The
            // step counts as done once camera.hasStopped() is true.
            if (!GameScreen.tutorialStepDone && GameScreen.isKeyDown(256)) {
                GameScreen.playerSprites[0].active = false;
                GameScreen.camera.active = false;
            }
            if (GameScreen.camera.hasStopped()) {
                GameScreen.tutorialStepDone = true;
                GameScreen.tutorialHintVisible = false;
            }
            // After step 7 is done, actors 5 and 6 are deactivated on a score and actor 6 is
            // reactivated left of the centre. When actor 5 is idle left of x 46784, both are
            // reactivated and autoPlay is switched on. Step 9 starts as soon as actor 0 shows
            // animation 155.
            if (GameScreen.tutorialStepDone) {
                if (GameScreen.camera.hasFlag(Camera.SCORED)) {
                    GameScreen.playerSprites[5].active = false;
                    GameScreen.playerSprites[6].active = false;
                }
                if (GameScreen.playerSprites[6].x < 59392) {
                    GameScreen.playerSprites[6].active = true;
                    GameScreen.playerSprites[6].setPose(0, GameScreen.playerSprites[6].flip);
                }
                if (GameScreen.playerSprites[5].x < 46784 && GameScreen.playerSprites[5].idle && GameScreen.playerSprites[5].currentAction == 0) {
                    GameScreen.playerSprites[5].active = true;
                    GameScreen.playerSprites[6].active = true;
                    GameScreen.playerSprites[5].setPose(1, GameScreen.playerSprites[5].flip);
                    GameScreen.playerSprites[6].setPose(0, GameScreen.playerSprites[6].flip);
                    GameScreen.playerSprites[0].pendingAction = -1;
                    Actor.autoPlay = true;
                    if (GameScreen.playerSprites[0].animId == 155) {
                        GameScreen.tutorialHintVisible = true;
                        GameRules.startTutorialStep(9, 0);
                    }
                }
            }
        } else if (GameScreen.tutorialStep == 9) {
            if (!GameScreen.tutorialStepDone) {
                GameScreen.playerSprites[5].frameId = 1;
                if (GameScreen.wasKeyPressed(8208)) {
                    GameScreen.playerSprites[0].active = false;
                    GameScreen.playerSprites[5].active = false;
                    GameScreen.camera.active = false;
                    GameScreen.tutorialStepDone = true;
                    GameScreen.tutorialHintVisible = false;
                }
            } else if (GameScreen.playerSprites[0].idle && GameScreen.playerSprites[0].currentAction == 0) {
                GameScreen.playerSprites[1].active = false;
                GameScreen.playerSprites[5].active = true;
                GameScreen.playerSprites[5].setPose(0, GameScreen.playerSprites[5].flip);
                GameScreen.playerSprites[0].setMode(19);
                GameScreen.playerSprites[0].targetX = 79880;
                GameScreen.playerSprites[0].targetY = 34504;
                GameScreen.playerSprites[0].targetReached = false;
                GameScreen.playerSprites[1].setMode(19);
                GameScreen.playerSprites[1].targetX = 105820;
                GameScreen.playerSprites[1].targetY = 38346;
                GameScreen.playerSprites[1].targetReached = false;
            } else if (GameScreen.playerSprites[0].targetReached && GameScreen.playerSprites[1].targetReached) {
                GameScreen.tutorialHintVisible = true;
                GameRules.startTutorialStep(10, 0);
            }
        } else if (GameScreen.tutorialStep == 10) {
            // Step 10 accepts 8208 only while Actor.kickPhase is 5-6 or 14-15. A press in that
            // window sets bit 0 of inputMask and makes actor 0 kick. After a score with actor 1
            // back at action 0, the tutorial moves to step 11 and screen 27.
            if (!GameScreen.tutorialStepDone && GameScreen.wasKeyPressed(8208) && (Actor.kickPhase >= 5 && Actor.kickPhase <= 6 || Actor.kickPhase >= 14 && Actor.kickPhase <= 15)) {
                GameScreen.tutorialStepDone = true;
                GameScreen.playerSprites[0].active = false;
                Actor.inputMask |= 0x1;
                GameScreen.playerSprites[0].kick();
            }
            if (GameScreen.playerSprites[1].currentAction == 15) {
                GameScreen.playerSprites[1].active = false;
            }
            if (GameScreen.tutorialStepDone && GameScreen.camera.hasFlag(Camera.SCORED) && GameScreen.playerSprites[1].currentAction == 0) {
                GameRules.startTutorialStep(11, 0);
                GameScreen.changeScreen(27, 0);
            }
        } else if (GameScreen.tutorialStep == 12) {
            GameScreen.tutorialHintVisible = true;
            // Step 12 watches actor 0 in states 109 and 110. Left of x 102656 the step stays
            // undone unless streak is 30 or more, and with such a streak and x past 92928, step 13
            // starts with menuTimer 100. At x 102656 or more the step is marked done.
            if (GameScreen.playerSprites[0].stateId == 109 || GameScreen.playerSprites[0].stateId == 110) {
                if (GameScreen.playerSprites[0].x < 102656) {
                    GameScreen.tutorialStepDone = false;
                    if (Actor.streak >= 30) {
                        GameScreen.tutorialStepDone = true;
                        if (GameScreen.playerSprites[0].x > 92928) {
                            GameRules.startTutorialStep(13, 0);
                            GameScreen.menuTimer = 100;
                        }
                    }
                } else {
                    GameScreen.tutorialStepDone = true;
                }
            }
        } else if (GameScreen.tutorialStep == 13) {
            GameScreen.tutorialHintVisible = true;
            if (!GameScreen.tutorialStepDone && GameScreen.isKeyDown(256)) {
                GameScreen.playerSprites[0].active = (GameScreen.camera.active = false);
            }
            if (GameScreen.camera.hasStopped()) {
                GameScreen.tutorialStepDone = true;
                GameScreen.tutorialHintVisible = false;
            } else if (GameScreen.camera.hasFlag(Camera.LOOSE | Camera.SCORED)) {
                GameScreen.tutorialHintVisible = false;
            }
            // Step 13 finishes like step 10, but requires actor 0 to be in action 33.
            if (GameScreen.tutorialStepDone && GameScreen.camera.hasFlag(Camera.SCORED) && GameScreen.playerSprites[0].currentAction == 33) {
                GameRules.startTutorialStep(11, 0);
                GameScreen.changeScreen(27, 0);
            }
        }
        if (advance) {
            GameRules.resetTurn();
        }
        // Back leaves for state 21 only when a saved setup exists (savedGameMode is not -1), step
        // 11 has not begun and no pending action is queued.
        if (GameScreen.savedGameMode != -1 && GameScreen.tutorialStep != 11 && GameScreen.pendingAction == 0 && GameScreen.wasKeyPressed(1048576)) {
            GameScreen.state = 21;
        }
    }

    static void resetCounters() {
        // Rewinds paged text to its first page and clears the last-page flag and menuTimer.
        GameScreen.textPageStart = (GameScreen.textNextPageStart = 0);
        GameScreen.lastTextPageShown = false;
        GameScreen.menuTimer = 0;
    }

    /**
     * Maps a court position (8 fractional bits) to a zone. The central band x 46784..72000 returns
     * 32 at any y. Otherwise the right half is mirrored onto the left with x' = 118784 - x, a tile
     * 0..15 is chosen from five y bands and up to four x bands, and 16 is added for the right
     * half. For example, (80000, 40000) mirrors to x 38784, which lies in the 34505..42188 band
     * with x ≤ 38904, giving 10 + 16 = 26.
     */
    public static int courtZoneAt(int px, int py) {
        int mirrored = 0;
        if (px >= 46784 && px <= 72000) {
            return 32;
        }
        if (px >= 59392) {
            mirrored = 1;
            px = 59392 - (px - 59392);
        }
        int tile;
        // The top and bottom y bands split x only at 27872. The middle three split at 16840, 27872
        // and 38904.
        if (py <= 29080) {
            tile = ((px <= 27872) ? 6 : 7);
        } else if (py <= 34504) {
            tile = ((px <= 16840) ? 0 : ((px <= 27872) ? 3 : ((px <= 38904) ? 8 : 9)));
        } else if (py <= 42188) {
            tile = ((px <= 16840) ? 1 : ((px <= 27872) ? 4 : ((px <= 38904) ? 10 : 11)));
        } else if (py <= 50776) {
            tile = ((px <= 16840) ? 2 : ((px <= 27872) ? 5 : ((px <= 38904) ? 12 : 13)));
        } else {
            tile = ((px <= 27872) ? 14 : 15);
        }
        if (mirrored != 0) {
            tile += 16;
        }
        return tile;
    }

    // Assembles an image from its header, the chosen variant chunk and the shared tail.
    public static Image loadSpriteSheet(byte[] data, int variant) {
        // The data starts with three 16-bit lengths (head, tail, chunk) read by readShortLE,
        // followed by the head bytes, the tail bytes, two skipped bytes, and the variant chunks of
        // chunkLength each. The output is head, then the chosen chunk, then tail. With head 100,
        // tail 50 and chunk 200, variant 2 is read from 6 + 100 + 50 + 2 + 400 = 558.
        int headLength = GameScreen.readShortLE(data, 0);
        int tailLength = GameScreen.readShortLE(data, 2);
        int chunkLength = GameScreen.readShortLE(data, 4);
        byte[] image = new byte[headLength + tailLength + chunkLength];
        System.arraycopy(data, 6, image, 0, headLength);
        System.arraycopy(data, 6 + headLength, image, headLength + chunkLength, tailLength);
        System.arraycopy(data, 6 + headLength + tailLength + 2 + variant * chunkLength, image, headLength, chunkLength);
        return Image.createImage(image, 0, headLength + chunkLength + tailLength);
    }

    /**
     * Returns the indices start to start + count - 1, ordered by their byte at saveData[1188 +
     * index] (signed), highest first. Only strictly larger values move up, so equal values keep
     * the lower index first. Only ten passes run, each bubbling the largest remaining value into
     * position j. The first ten positions are therefore in order, and all of them when count is 11
     * or less.
     */
    static int[] sortIndicesByBytes(int start, int count) {
        int[] indices = new int[count];
        for (int i = start; i < start + count; ++i) {
            indices[i - start] = i;
        }
        byte[] values = new byte[count];
        System.arraycopy(GameScreen.saveData, 1188 + start, values, 0, count);
        for (int j = 0; j < 10; ++j) {
            for (int k = count - 1; k > j; --k) {
                if (values[k] > values[k - 1]) {
                    GameRules.swapBytes(values, k, k - 1);
                    int moved = indices[k];
                    indices[k] = indices[k - 1];
                    indices[k - 1] = moved;
                }
            }
        }
        return indices;
    }

    /**
     * Orders the season tables in saveData. Six groups of five at 1488..1517 are bubble-sorted
     * with compareStandings, where a result of 0 swaps the pair. moveMatching is then called with
     * each group's first offset and the targets 1518..1520 (groups 0-2) and 1533..1535 (groups
     * 3-5). The 30-entry list at 1518 is then sorted in four runs: 1521..1532, 1536..1547,
     * 1518..1521 and 1533..1536. startPlayoffRound seeds from the first eight of each half,
     * 1518..1525 and 1533..1540.
     */
    static void sortBoardRows() {
        for (int group = 0; group < 6; ++group) {
            // Bubble sort of one group: end runs from the group's fifth entry down, and each pass
            // compares the neighbour pairs below it.
            for (int end = group * 5 + 4; end > group * 5; --end) {
                for (int j = group * 5; j < end; ++j) {
                    if (GameRules.compareStandings(GameScreen.saveData[1488 + j], GameScreen.saveData[1488 + j + 1]) == 0) {
                        GameRules.swapBytes(GameScreen.saveData, 1488 + j, 1488 + j + 1);
                    }
                }
            }
        }
        GameRules.moveMatching(GameScreen.saveData, 1518, 1488);
        GameRules.moveMatching(GameScreen.saveData, 1519, 1493);
        GameRules.moveMatching(GameScreen.saveData, 1520, 1498);
        GameRules.moveMatching(GameScreen.saveData, 1533, 1503);
        GameRules.moveMatching(GameScreen.saveData, 1534, 1508);
        GameRules.moveMatching(GameScreen.saveData, 1535, 1513);
        // Here j runs from 3 to 13, so pairs up to 1531/1532 are compared: this sorts 1521..1532,
        // below the three entries at 1518..1520.
        for (int end = 14; end > 3; --end) {
            for (int j = 3; j < end; ++j) {
                if (GameRules.compareStandings(GameScreen.saveData[1518 + j], GameScreen.saveData[1518 + j + 1]) == 0) {
                    GameRules.swapBytes(GameScreen.saveData, 1518 + j, 1518 + j + 1);
                }
            }
        }
        for (int end = 29; end > 18; --end) {
            for (int j = 18; j < end; ++j) {
                if (GameRules.compareStandings(GameScreen.saveData[1518 + j], GameScreen.saveData[1518 + j + 1]) == 0) {
                    GameRules.swapBytes(GameScreen.saveData, 1518 + j, 1518 + j + 1);
                }
            }
        }
        // The two short runs compare 1518..1521 and 1533..1536, so the fourth entry of each half
        // takes part in two sorts.
        for (int end = 3; end > 0; --end) {
            for (int j = 0; j < end; ++j) {
                if (GameRules.compareStandings(GameScreen.saveData[1518 + j], GameScreen.saveData[1518 + j + 1]) == 0) {
                    GameRules.swapBytes(GameScreen.saveData, 1518 + j, 1518 + j + 1);
                }
            }
        }
        for (int end = 18; end > 15; --end) {
            for (int j = 15; j < end; ++j) {
                if (GameRules.compareStandings(GameScreen.saveData[1518 + j], GameScreen.saveData[1518 + j + 1]) == 0) {
                    GameRules.swapBytes(GameScreen.saveData, 1518 + j, 1518 + j + 1);
                }
            }
        }
    }

    /**
     * Sets up a playoff round of the given size, counted in matchups. Matchup m keeps its two
     * teams at 1560 + 2m and 1561 + 2m and its two results at 1576 + 2m and 1577 + 2m. The first
     * team wins only when its result is strictly larger, so ties go to the second. With
     * saveData[42] == 1, size 8 seeds 1 v 8, 2 v 7, 3 v 6 and 4 v 5 in each half, and sizes 4, 2
     * and 1 fill the new matchups from the previous winners. Afterwards saveData[1559] and
     * saveData[1662] are zeroed, everything from the first unused matchup slot to 1663 is cleared,
     * and the data is saved.
     */
    static void startPlayoffRound(int size) {
        GameScreen.saveData[1558] = (byte) size;
        if (GameScreen.saveData[42] == 1) {
            if (GameScreen.saveData[1558] == 8) {
                for (int j = 0; j < 4; ++j) {
                    // Half A seeds come from 1518 onward and half B from 1533 onward. j = 0 pairs
                    // 1518 with 1525, and j = 3 pairs 1521 with 1522.
                    GameScreen.saveData[1560 + j * 2] = GameScreen.saveData[1518 + j];
                    GameScreen.saveData[1560 + j * 2 + 1] = GameScreen.saveData[1525 - j];
                    GameScreen.saveData[1568 + j * 2] = GameScreen.saveData[1533 + j];
                    GameScreen.saveData[1568 + j * 2 + 1] = GameScreen.saveData[1540 - j];
                }
            } else {
                if (GameScreen.saveData[1558] == 4) {
                    // Size 4 packs the eight winners in bracket order. In half A, matchup 0 meets
                    // 3 and 1 meets 2; in half B, 4 meets 7 and 5 meets 6. The winner of 1 v 8
                    // therefore meets the winner of 4 v 5. The writes are ordered so that every
                    // source slot is read before it is overwritten.
                    GameScreen.saveData[1560] = ((GameScreen.saveData[1576] > GameScreen.saveData[1577]) ? GameScreen.saveData[1560] : GameScreen.saveData[1561]);
                    GameScreen.saveData[1561] = ((GameScreen.saveData[1582] > GameScreen.saveData[1583]) ? GameScreen.saveData[1566] : GameScreen.saveData[1567]);
                    GameScreen.saveData[1562] = ((GameScreen.saveData[1578] > GameScreen.saveData[1579]) ? GameScreen.saveData[1562] : GameScreen.saveData[1563]);
                    GameScreen.saveData[1563] = ((GameScreen.saveData[1580] > GameScreen.saveData[1581]) ? GameScreen.saveData[1564] : GameScreen.saveData[1565]);
                    GameScreen.saveData[1564] = ((GameScreen.saveData[1584] > GameScreen.saveData[1585]) ? GameScreen.saveData[1568] : GameScreen.saveData[1569]);
                    GameScreen.saveData[1565] = ((GameScreen.saveData[1590] > GameScreen.saveData[1591]) ? GameScreen.saveData[1574] : GameScreen.saveData[1575]);
                    GameScreen.saveData[1566] = ((GameScreen.saveData[1586] > GameScreen.saveData[1587]) ? GameScreen.saveData[1570] : GameScreen.saveData[1571]);
                    GameScreen.saveData[1567] = ((GameScreen.saveData[1588] > GameScreen.saveData[1589]) ? GameScreen.saveData[1572] : GameScreen.saveData[1573]);
                }
                // Size 2 keeps the four winners in order, so matchups 0 and 1 meet in one
                // semi-final and 2 and 3 in the other.
                if (GameScreen.saveData[1558] == 2) {
                    GameScreen.saveData[1560] = ((GameScreen.saveData[1576] > GameScreen.saveData[1577]) ? GameScreen.saveData[1560] : GameScreen.saveData[1561]);
                    GameScreen.saveData[1561] = ((GameScreen.saveData[1578] > GameScreen.saveData[1579]) ? GameScreen.saveData[1562] : GameScreen.saveData[1563]);
                    GameScreen.saveData[1562] = ((GameScreen.saveData[1580] > GameScreen.saveData[1581]) ? GameScreen.saveData[1564] : GameScreen.saveData[1565]);
                    GameScreen.saveData[1563] = ((GameScreen.saveData[1582] > GameScreen.saveData[1583]) ? GameScreen.saveData[1566] : GameScreen.saveData[1567]);
                }
                // Size 1 places the two semi-final winners into the final in random order.
                if (GameScreen.saveData[1558] == 1) {
                    if (Entity.randomRange(0, 2) == 0) {
                        GameScreen.saveData[1560] = ((GameScreen.saveData[1576] > GameScreen.saveData[1577]) ? GameScreen.saveData[1560] : GameScreen.saveData[1561]);
                        GameScreen.saveData[1561] = ((GameScreen.saveData[1578] > GameScreen.saveData[1579]) ? GameScreen.saveData[1562] : GameScreen.saveData[1563]);
                    } else {
                        GameScreen.saveData[1561] = ((GameScreen.saveData[1576] > GameScreen.saveData[1577]) ? GameScreen.saveData[1560] : GameScreen.saveData[1561]);
                        GameScreen.saveData[1560] = ((GameScreen.saveData[1578] > GameScreen.saveData[1579]) ? GameScreen.saveData[1562] : GameScreen.saveData[1563]);
                    }
                }
            }
        } else if (GameScreen.saveData[1558] == 8) {
            if (Entity.randomRange(0, 2) == 0) {
                GameScreen.saveData[1560] = GameScreen.saveData[1518];
                GameScreen.saveData[1561] = GameScreen.saveData[1533];
            } else {
                GameScreen.saveData[1561] = GameScreen.saveData[1518];
                GameScreen.saveData[1560] = GameScreen.saveData[1533];
            }
            GameScreen.saveData[1558] = 1;
        }
        GameScreen.saveData[1559] = 0;
        GameScreen.saveData[1662] = 0;
        // Clearing starts after the last used matchup: size 8 clears from 1576 (the results), and
        // size 1 from 1562. It runs to 1663 inclusive.
        for (int k = 1560 + GameScreen.saveData[1558] * 2; k < 1664; ++k) {
            GameScreen.saveData[k] = 0;
        }
        GameScreen.saveOrLoadGame(true);
    }

    /**
     * Playoff hub (layout 32) with a six-entry menu. Entry 3 is never selectable, and entry 1 is
     * skipped while saveData[1559] is 0. While panel 7 is active it takes over the hub. Otherwise
     * the selected entry's panel (entry 1 → 8, entry 2 → 9, the others their own index) is
     * updated, and a true result from updateSeasonPanel ends the frame early. While the quit
     * confirmation is open, the hub only draws.
     */
    public static void tickPlayoffHub() {
        GameScreen.drawLayout(32, true);
        GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
        GameScreen.drawElementFrame(43 + GameScreen.menuIndex, 32, 7, false);
        if (GameScreen.quitConfirmOpen) {
            return;
        }
        if (GameScreen.activeSeasonPanel == 7) {
            GameScreen.menuIndex = GameScreen.panelPage = 0;
            GameScreen.panelSlideState = -1;
            // scrollY starts at 31 when saveData[1663] is 32 or 16 and at 91 otherwise, and
            // menuOffset follows 15 below it. The confirm path below uses 11 instead of 31.
            GameScreen.scrollY = (GameScreen.saveData[1663] != 32 && GameScreen.saveData[1663] != 16 ? 91 : 31);
            GameScreen.menuOffset = GameScreen.scrollY + 15;
            GameScreenRenderer.updateSeasonPanel(GameScreen.activeSeasonPanel);
            return;
        }
        if (GameScreen.saveData[1559] == 0) {
            GameScreen.sprites[12].drawFrame(GameScreen.graphics, 96 - 34, 89, 177, 0, 0, 0, 0, 0);
        }
        GameScreen.sprites[12].drawFrame(GameScreen.graphics, 96 - 32, 89, 177, 0, 0, 0, 0, 0);
        GameScreen.activeSeasonPanel = GameScreen.menuIndex;
        if (GameScreen.menuIndex == 1) {
            GameScreen.activeSeasonPanel = 8;
        } else if (GameScreen.menuIndex == 2) {
            GameScreen.activeSeasonPanel = 9;
        }
        if (GameScreenRenderer.updateSeasonPanel(GameScreen.activeSeasonPanel)) {
            return;
        }
        GameScreen.drawElementText((GameScreen.menuIndex == 2 ? GameScreen.stringTable[282] : GameScreen.stringTable[276 + GameScreen.menuIndex]), 32, 19, false);
        GameScreen.drawElementText(null, 32, 20, false);
        GameScreen.drawElementText(null, 32, 21, false);
        GameScreen.drawElementAnim(-1, -1, 32, 25);
        GameScreen.drawElementAnim(-1, -1, 32, 24);
        if (GameScreen.wasKeyPressed(2105360)) {
            GameScreen.panelSlideState = -1;
            // On entry 0, panel 7 opens when saveData[1662] is 1. Otherwise the next-match banner
            // starts at y -60 with direction 1.
            if (GameScreen.menuIndex == 0) {
                if (GameScreen.saveData[1662] == 1) {
                    GameScreen.menuIndex = GameScreen.panelPage = 0;
                    GameScreen.panelSlideState = -1;
                    GameScreen.scrollY = (GameScreen.saveData[1663] != 32 && GameScreen.saveData[1663] != 16 ? 91 : 11);
                    GameScreen.menuOffset = GameScreen.scrollY + 15;
                    GameScreen.activeSeasonPanel = 7;
                    return;
                }
                GameScreen.nextMatchBannerDirection = 1;
                GameScreen.nextMatchBannerY = -60;
            }
            GameScreen.panelPage = 0;
            if (GameScreen.menuIndex == 1 || GameScreen.menuIndex == 2) {
                GameRules.initLayout(GameScreen.menuIndex);
            }
            Effects.playEffect(9);
            return;
        }
        if (GameScreen.wasKeyPressed(4100)) {
            // Adding 5 modulo 6 steps back by one. Entry 1 is skipped while saveData[1559] is 0,
            // and entry 3 turns into 2 (into 4 when stepping forward), so 3 is never selected.
            // From 4, back gives 2; from 2 with saveData[1559] 0, back gives 0.
            GameScreen.menuIndex = (GameScreen.menuIndex + 5) % 6;
            if (GameScreen.menuIndex == 1 && GameScreen.saveData[1559] == 0) {
                GameScreen.menuIndex = (GameScreen.menuIndex + 5) % 6;
            }
            if (GameScreen.menuIndex == 3) {
                GameScreen.menuIndex = 2;
                return;
            }
        } else if (GameScreen.wasKeyPressed(16392)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + 1) % 6;
            if (GameScreen.menuIndex == 1 && GameScreen.saveData[1559] == 0) {
                GameScreen.menuIndex = (GameScreen.menuIndex + 1) % 6;
            }
            if (GameScreen.menuIndex == 3) {
                GameScreen.menuIndex = 4;
                return;
            }
        } else if (GameScreen.wasKeyPressed(1048576)) {
            GameScreen.quitConfirmOpen = true;
            GameScreen.resetInput();
        }
    }

    /**
     * Regular-season hub (layout 32). Entries are hidden by comparing saveData[46] against h =
     * seasonLengths[saveData[41]] / 2. At 0, entries 1 and 5 are skipped. From h to h + 2, entry 2
     * is skipped, and at h + 2 entry 1 as well. Entry 2 is also skipped whenever saveData[47] is
     * 2. Entry 0's panel becomes 10 at h + 1 and 11 at h + 2. When saveData[47] is 2, confirm on
     * entry 0 opens panel 6, which then holds the hub the way panel 7 does in tickPlayoffHub.
     */
    public static void tickRegularSeasonHub() {
        GameScreen.drawLayout(32, true);
        GameScreen.setClip(GameScreen.graphics, 0, 0, 176, 220);
        GameScreen.drawElementFrame(43 + ((GameScreen.menuIndex == 10 || GameScreen.menuIndex == 11) ? 0 : GameScreen.menuIndex), 32, 7, false);
        // Extra marker frames of sprite 12 are drawn under the same saveData[46] and saveData[47]
        // conditions that hide entries below.
        if (GameScreen.saveData[47] == 2) {
            GameScreen.sprites[12].drawFrame(GameScreen.graphics, 96 - 33, 89, 177, 0, 0, 0, 0, 0);
        }
        if (GameScreen.saveData[46] == 0) {
            GameScreen.sprites[12].drawFrame(GameScreen.graphics, 96 - 34, 89, 177, 0, 0, 0, 0, 0);
            GameScreen.sprites[12].drawFrame(GameScreen.graphics, 96 - 30, 89, 177, 0, 0, 0, 0, 0);
        }
        if (GameScreen.saveData[46] == GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 2) {
            GameScreen.sprites[12].drawFrame(GameScreen.graphics, 96 - 34, 89, 177, 0, 0, 0, 0, 0);
        }
        if (GameScreen.saveData[46] >= GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 && GameScreen.saveData[46] <= GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 2) {
            GameScreen.sprites[12].drawFrame(GameScreen.graphics, 96 - 33, 89, 177, 0, 0, 0, 0, 0);
        }
        if (GameScreen.quitConfirmOpen) {
            return;
        }
        if (GameScreen.activeSeasonPanel == 6) {
            GameScreen.menuIndex = GameScreen.panelPage = 0;
            GameScreen.panelSlideState = -1;
            GameScreen.scrollY = 91;
            GameScreen.menuOffset = GameScreen.scrollY + 15;
            GameScreenRenderer.updateSeasonPanel(6);
            return;
        }
        GameScreen.activeSeasonPanel = GameScreen.menuIndex;
        if (GameScreen.menuIndex == 0) {
            if (GameScreen.saveData[46] == GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 1) {
                GameScreen.activeSeasonPanel = 10;
            } else if (GameScreen.saveData[46] == GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 2) {
                GameScreen.activeSeasonPanel = 11;
            }
        }
        if (GameScreenRenderer.updateSeasonPanel(GameScreen.activeSeasonPanel)) {
            return;
        }
        // Entry 0's caption joins strings 276 and 399 with GameRules.remainingCount(), prefixed
        // with "|0". The other entries show string 276 + index.
        GameScreen.drawElementText((GameScreen.menuIndex > 0 ? GameScreen.stringTable[276 + GameScreen.menuIndex] : ("|0" + GameScreen.stringTable[276] + " " + GameScreen.stringTable[399] + " " + GameRules.remainingCount())), 32, 19, false);
        GameScreen.drawElementText(null, 32, 20, false);
        GameScreen.drawElementText(null, 32, 21, false);
        GameScreen.drawElementAnim(-1, -1, 32, 25);
        GameScreen.drawElementAnim(-1, -1, 32, 24);
        if (GameScreen.wasKeyPressed(2105360)) {
            GameScreen.panelSlideState = -1;
            if (GameScreen.menuIndex == 0) {
                // At h + 1 and h + 2, confirm on entry 0 only sets scrollY 91 and menuOffset; the
                // panel was already chosen above as 10 or 11.
                if (GameScreen.saveData[46] == GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 1) {
                    GameScreen.scrollY = 91;
                    GameScreen.menuOffset = GameScreen.scrollY + 15;
                } else if (GameScreen.saveData[46] == GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 2) {
                    GameScreen.scrollY = 91;
                    GameScreen.menuOffset = GameScreen.scrollY + 15;
                } else if (GameScreen.saveData[47] == 2) {
                    GameScreen.menuIndex = GameScreen.panelPage = 0;
                    GameScreen.panelSlideState = -1;
                    GameScreen.scrollY = 91;
                    GameScreen.menuOffset = GameScreen.scrollY + 15;
                    GameScreen.activeSeasonPanel = 6;
                } else {
                    GameScreen.nextMatchBannerDirection = 1;
                    GameScreen.nextMatchBannerY = -60;
                }
            }
            GameScreen.panelPage = 0;
            if (GameScreen.menuIndex == 1 || GameScreen.menuIndex == 2) {
                GameRules.initLayout(GameScreen.menuIndex);
            }
            Effects.playEffect(9);
            return;
        }
        if (GameScreen.wasKeyPressed(4100)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + 5) % 6;
            if (GameScreen.menuIndex == 2 && GameScreen.saveData[47] == 2) {
                GameScreen.menuIndex = (GameScreen.menuIndex + 5) % 6;
            }
            if (GameScreen.saveData[46] == 0) {
                if (GameScreen.menuIndex == 1) {
                    GameScreen.menuIndex = 0;
                } else if (GameScreen.menuIndex == 5) {
                    GameScreen.menuIndex = 4;
                }
            }
            if (GameScreen.saveData[46] >= GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 && GameScreen.saveData[46] <= GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 2 && GameScreen.menuIndex == 2) {
                GameScreen.menuIndex = 1;
            }
            if (GameScreen.saveData[46] == GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 2 && GameScreen.menuIndex == 1) {
                GameScreen.menuIndex = 0;
            }
        } else if (GameScreen.wasKeyPressed(16392)) {
            // Example with a season length of 20 (h = 10) and saveData[46] = 12, stepping forward
            // from 0. The index becomes 1, is pushed to 2 because 12 is h + 2, then to 3 because
            // 12 lies in h..h + 2, so the cursor lands on 3. Stepping back from 3 follows the same
            // rules: 2 → 1 → 0.
            GameScreen.menuIndex = (GameScreen.menuIndex + 1) % 6;
            if (GameScreen.saveData[46] == 0) {
                if (GameScreen.menuIndex == 1) {
                    GameScreen.menuIndex = 2;
                } else if (GameScreen.menuIndex == 5) {
                    GameScreen.menuIndex = 0;
                }
            }
            if (GameScreen.menuIndex == 2 && GameScreen.saveData[47] == 2) {
                GameScreen.menuIndex = (GameScreen.menuIndex + 1) % 6;
            }
            if (GameScreen.saveData[46] == GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 2 && GameScreen.menuIndex == 1) {
                GameScreen.menuIndex = 2;
            }
            if (GameScreen.saveData[46] >= GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 && GameScreen.saveData[46] <= GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 2 && GameScreen.menuIndex == 2) {
                GameScreen.menuIndex = 3;
            }
        } else if (GameScreen.wasKeyPressed(1048576)) {
            GameScreen.quitConfirmOpen = true;
            GameScreen.resetInput();
        }
    }

    /**
     * Resolves a match without playing it and returns {home score, away score, index of the
     * winner's chosen player}. Both scores start at 40. Attack (stats 5, 8, 10, 7) and defence
     * (stats 9, 11, 12, 7) are each summed over ten roster rows per side and divided by 100. Each
     * comparison adds a random amount to both scores, and the stronger side's lower bound is
     * raised by the gap. loadTeams(homeTeam, awayTeam, true) provides the rosterCodes read here.
     */
    static byte[] simulateMatch(int homeTeam, int awayTeam) {
        byte[] result = {40, 40, 0};
        GameScreen.loadTeams(homeTeam, awayTeam, true);
        int homeAttack = 0;
        int awayAttack = 0;
        for (int i = 0; i < 10; ++i) {
            homeAttack += GameScreen.rosterCodes[0][i][5] + GameScreen.rosterCodes[0][i][8] + GameScreen.rosterCodes[0][i][10] + GameScreen.rosterCodes[0][i][7];
            awayAttack += GameScreen.rosterCodes[1][i][5] + GameScreen.rosterCodes[1][i][8] + GameScreen.rosterCodes[1][i][10] + GameScreen.rosterCodes[1][i][7];
        }
        int homeLevel = homeAttack / 100;
        int awayLevel = awayAttack / 100;
        // Example: home attack 1250 gives level 12 and away 900 gives 9, so home adds
        // randomRange(13, 22) and away randomRange(10, 19). When the levels are equal, both draw
        // between 10 and 10 + level.
        if (homeLevel > awayLevel) {
            result[0] += Entity.randomRange(10 + homeLevel - awayLevel, 10 + homeLevel);
            result[1] += Entity.randomRange(10, 10 + awayLevel);
        } else {
            result[0] += Entity.randomRange(10, 10 + homeLevel);
            result[1] += Entity.randomRange(10 + awayLevel - homeLevel, 10 + awayLevel);
        }
        int homeDefence = 0;
        int awayDefence = 0;
        for (int k = 0; k < 10; ++k) {
            homeDefence += GameScreen.rosterCodes[0][k][9] + GameScreen.rosterCodes[0][k][11] + GameScreen.rosterCodes[0][k][12] + GameScreen.rosterCodes[0][k][7];
            awayDefence += GameScreen.rosterCodes[1][k][9] + GameScreen.rosterCodes[1][k][11] + GameScreen.rosterCodes[1][k][12] + GameScreen.rosterCodes[1][k][7];
        }
        int homeGuard = homeDefence / 100;
        int awayGuard = awayDefence / 100;
        if (homeGuard > awayGuard) {
            result[0] += Entity.randomRange(10 + homeGuard - awayGuard, 10 + homeGuard);
            result[1] += Entity.randomRange(10, 10 + awayGuard);
        } else {
            result[0] += Entity.randomRange(10, 10 + homeGuard);
            result[1] += Entity.randomRange(10 + awayGuard - homeGuard, 10 + awayGuard);
        }
        // Nudge the first score until the two differ
        while (result[0] == result[1]) {
            result[0] += Entity.randomRange(-3, 3);
        }
        // The winning side's ten players are ranked by the sum of their rosterCodes entries from 5
        // to the end of the row. order is bubble-sorted together with totals, highest first.
        int winner = (result[0] > result[1] ? 0 : 1);
        int[] totals = new int[10];
        byte[] order = new byte[10];
        for (int l = 0; l < 10; ++l) {
            for (int stat = 5; stat < GameScreen.rosterCodes[winner][l].length; ++stat) {
                totals[l] += GameScreen.rosterCodes[winner][l][stat];
            }
            order[l] = (byte) l;
        }
        for (int end = 9; end > 0; --end) {
            for (int j = 0; j < end; ++j) {
                if (totals[j] < totals[j + 1]) {
                    GameRules.swapBytes(order, j, j + 1);
                    int moved = totals[j];
                    totals[j] = totals[j + 1];
                    totals[j + 1] = moved;
                }
            }
        }
        int roll;
        // The player is picked by a roll of randomRange(0, 100). Below 30 gives order[0] and
        // 30..59 gives order[1]. 60..89 gives order[2..4] in steps of ten, so 75 gives order[3].
        // 90 and up gives order[5 + (roll - 90) / 2], so 95 gives order[7].
        if ((roll = Entity.randomRange(0, 100)) < 60) {
            result[2] = order[(roll >= 30) ? 1 : 0];
        } else if (roll < 90) {
            result[2] = order[2 + (roll - 60) / 10];
        } else {
            result[2] = order[5 + (roll - 90) / 2];
        }
        return result;
    }

    /**
     * Season setup in four steps held in seasonSetupStep. Step 0 chooses between continuing with
     * saveData[40]'s team and starting anew, step 1 confirms a new season, step 2 picks the user's
     * team among 30, and step 3 sets the options. Only step 2's confirm and step 3 with an active
     * key break out of the switch to the final resetInput; all other paths return without it.
     */
    public static void tickSeasonSetup() {
        switch (GameScreen.seasonSetupStep) {
            case 0: {
                GameScreen.drawLayout(34, true);
                GameScreen.drawText(GameScreen.stringTable[102], 50, 80, 4096 + ((GameScreen.menuIndex == 0) ? 1 : 0));
                GameScreen.drawText(GameScreen.stringTable[103], 50, 130, 4096 + ((GameScreen.menuIndex == 1) ? 1 : 0));
                if (GameScreen.wasKeyPressed(2105360)) {
                    if (GameScreen.menuIndex == 0) {
                        GameScreen.userTeamIndex = GameScreen.saveData[40];
                        GameScreen.showSeasonMenu();
                        GameScreen.panelSlideState = 0;
                    } else {
                        GameScreen.seasonSetupStep = 1;
                    }
                    GameScreen.menuIndex = 0;
                    Effects.playEffect(9);
                    return;
                }
                if (GameScreen.wasKeyPressed(65538)) {
                    GameScreen.menuIndex = (GameScreen.menuIndex + 1) % 2;
                    return;
                }
                if (GameScreen.wasKeyPressed(1025)) {
                    GameScreen.menuIndex = (GameScreen.menuIndex - 1 + 2) % 2;
                    return;
                }
                if (GameScreen.wasKeyPressed(1048576)) {
                    GameScreen.changeScreen(33, 0);
                    return;
                }
                return;
            }
            case 1: {
                GameScreen.drawLayout(37, true);
                if (GameScreen.wasKeyPressed(2097152)) {
                    GameScreen.seasonSetupStep = 2;
                    GameScreen.userTeamIndex = 0;
                    // A new season resets the team cursor to 0, runs resetSeason(true) and a save,
                    // and loads match rules set 1. Difficulty and match length are then read back
                    // from the season slots saveData[1] and saveData[13].
                    GameScreen.resetSeason(true);
                    GameScreen.saveOrLoadGame(true);
                    GameScreen.loadMatchRules(1);
                    GameScreen.difficultyLevel = GameScreen.saveData[1];
                    GameScreen.matchLengthIndex = GameScreen.saveData[13];
                    Effects.playEffect(9);
                    return;
                }
                if (GameScreen.wasKeyPressed(1048576)) {
                    GameScreen.seasonSetupStep = 0;
                    return;
                }
                return;
            }
            case 2: {
                GameScreen.drawLayout(9, true);
                GameScreen.drawElementText(GameScreen.teamNames[GameScreen.userTeamIndex * 3], 9, 12, false);
                for (int i = 0; i < 7; ++i) {
                    GameScreen.drawElementRect(GameScreen.teamRecord(GameScreen.userTeamIndex)[12 + i], 9, 27 + i);
                    if (i < 5) {
                        // The logo carousel wraps over 30 teams only, while tickTeamSelect's count
                        // can reach 38.
                        GameScreen.drawElementFrame((GameScreen.userTeamIndex - 2 + i + 30) % 30, 9, 7 + i, false);
                    }
                    GameScreen.drawElementText("" + GameScreen.teamRecord(GameScreen.userTeamIndex)[12 + i], 9, 40 + i, false);
                }
                GameScreen.drawElementAnim(-1, -1, 9, 39);
                GameScreen.drawElementAnim(-1, -1, 9, 38);
                if (GameScreen.wasKeyPressed(2105360)) {
                    GameScreen.seasonSetupStep = 3;
                    GameScreen.menuIndex = 0;
                    Effects.playEffect(9);
                    break;
                }
                // Held keys repeat on every third keyRepeatCounter value, as in tickTeamSelect,
                // and these branches return without resetInput.
                if (GameScreen.wasKeyPressed(4100) || (GameScreen.isKeyDown(4100) && GameScreen.keyRepeatCounter > 0 && GameScreen.keyRepeatCounter % 3 == 0)) {
                    GameScreen.userTeamIndex = (GameScreen.userTeamIndex - 1 + 30) % 30;
                    return;
                }
                if (GameScreen.wasKeyPressed(16392) || (GameScreen.isKeyDown(16392) && GameScreen.keyRepeatCounter > 0 && GameScreen.keyRepeatCounter % 3 == 0)) {
                    GameScreen.userTeamIndex = (GameScreen.userTeamIndex + 1) % 30;
                    return;
                }
                if (GameScreen.wasKeyPressed(1048576)) {
                    GameScreen.changeScreen(33, 0);
                    return;
                }
                return;
            }
            case 3: {
                GameScreen.drawLayout(2, true);
                GameScreen.drawElementText(GameScreen.stringTable[55 + GameScreen.difficultyLevel], 2, 21, false);
                GameScreen.drawElementText((GameScreen.saveData[2] == 1 ? null : GameScreen.stringTable[53]), 2, 22, false);
                GameScreen.drawElementText(GameScreen.stringTable[58 + GameScreen.matchLengthIndex], 2, 23, false);
                // The season-length choice saveData[41] (0..2) takes its label from strings
                // 164..166. saveData[42] is the on/off flag that startPlayoffRound checks.
                GameScreen.drawElementText(GameScreen.stringTable[164 + GameScreen.saveData[41]], 2, 24, false);
                GameScreen.drawElementText((GameScreen.saveData[42] == 1 ? null : GameScreen.stringTable[53]), 2, 25, false);
                if (GameScreen.menuIndex < 5) {
                    GameScreen.drawElementAnim(-1, -1, 2, 26 + GameScreen.menuIndex * 2);
                    GameScreen.drawElementAnim(-1, -1, 2, 26 + GameScreen.menuIndex * 2 + 1);
                }
                // 2097152 stores difficulty and length in the season slots saveData[1] and
                // saveData[13], starts the season and opens the season menu.
                if (GameScreen.wasKeyPressed(2097152)) {
                    GameScreen.saveData[1] = (byte) GameScreen.difficultyLevel;
                    GameScreen.saveData[13] = (byte) GameScreen.matchLengthIndex;
                    GameScreen.startSeason();
                    GameScreen.showSeasonMenu();
                    GameScreen.panelSlideState = 0;
                    GameScreen.menuIndex = 0;
                    Effects.playEffect(9);
                } else if (GameScreen.isKeyDown(4100)) {
                    if (GameScreen.menuIndex == 0) {
                        GameScreen.difficultyLevel = (GameScreen.difficultyLevel - 1 + 3) % 3;
                    } else if (GameScreen.menuIndex == 1) {
                        GameScreen.saveData[2] = (byte) (GameScreen.saveData[2] == 1 ? 0 : 1);
                    } else if (GameScreen.menuIndex == 2) {
                        GameScreen.matchLengthIndex = (GameScreen.matchLengthIndex - 1 + 4) % 4;
                    } else if (GameScreen.menuIndex == 3) {
                        // Season length wraps over three values, and the flag at saveData[42]
                        // flips in either direction.
                        GameScreen.saveData[41] = (byte) ((GameScreen.saveData[41] - 1 + 3) % 3);
                    } else if (GameScreen.menuIndex == 4) {
                        GameScreen.saveData[42] = (byte) (GameScreen.saveData[42] == 1 ? 0 : 1);
                    }
                } else if (GameScreen.isKeyDown(24600)) {
                    if (GameScreen.menuIndex == 0) {
                        GameScreen.difficultyLevel = (GameScreen.difficultyLevel + 1) % 3;
                    } else if (GameScreen.menuIndex == 1) {
                        GameScreen.saveData[2] = (byte) (GameScreen.saveData[2] == 1 ? 0 : 1);
                    } else if (GameScreen.menuIndex == 2) {
                        GameScreen.matchLengthIndex = (GameScreen.matchLengthIndex + 1) % 4;
                    } else if (GameScreen.menuIndex == 3) {
                        GameScreen.saveData[41] = (byte) ((GameScreen.saveData[41] + 1) % 3);
                    } else if (GameScreen.menuIndex == 4) {
                        GameScreen.saveData[42] = (byte) (GameScreen.saveData[42] == 1 ? 0 : 1);
                    } else if (GameScreen.menuIndex == 5 && GameScreen.wasKeyPressed(8208)) {
                        GameScreen.saveData[1] = (byte) GameScreen.difficultyLevel;
                        GameScreen.saveData[13] = (byte) GameScreen.matchLengthIndex;
                        GameScreen.saveOrLoadGame(true);
                        GameScreen.changeScreen(10, 0);
                    }
                } else if (GameScreen.wasKeyPressed(1048576)) {
                    GameScreen.saveData[1] = (byte) GameScreen.difficultyLevel;
                    GameScreen.saveData[13] = (byte) GameScreen.matchLengthIndex;
                    GameScreen.saveOrLoadGame(true);
                    // Back saves the settings and returns to the team choice of step 2.
                    GameScreen.seasonSetupStep = 2;
                    GameScreen.menuIndex = 0;
                } else {
                    GameScreen.updateMenu();
                }
                if (GameScreen.activeKeys != 0) {
                    break;
                }
                return;
            }
            default:
                return;
        }
        GameScreen.resetInput();
    }

    /**
     * Randomly pairs the 30 entries using the pairs allowed by the table; 30 marks an unpaired entry
     * and 0x40 flags one side of each pair.
     */
    static byte[] shuffleBoardPairs(byte[] array) {
        byte[] shuffled = new byte[30];
        byte[] used = new byte[30];

        for (int i = 0; i < 30; i++) {
            if (used[i] == 1) {
                continue;
            }

            used[i] = 1;

            // The search starts at a random index from i + 1 up and walks forward with
            // wrap-around. It skips used entries, which include i itself, and pairs whose table
            // entry array[i * 30 + partner] has its low three bits all zero. Arriving back at the
            // start means no partner is left, and i is marked 30.
            int partner = (Entity.randomRange(i + 1, 30) % 30);
            int start = partner;
            while (used[partner] == 1 || ((array[i * 30 + partner] & 0xFF & 7) == 0)) {
                partner = (partner + 1) % 30;
                if (start == partner) {
                    shuffled[i] = 30;
                    break;
                }
            }

            if (shuffled[i] == 30) {
                continue;
            }

            used[partner] = 1;
            shuffled[i] = (byte) partner;
            shuffled[partner] = (byte) i;

            // Bit 3 of the table entry chooses the flagged side: 0 flags i and 1 flags the
            // partner. With saveData[41] == 2 the side is chosen at random instead. For example,
            // entry 9 for i = 4 and partner 17 allows the pair and has bit 3 set, so 4 stores 17
            // and 17 stores 4 | 64.
            int homeSide = ((array[i * 30 + partner] & 0xFF & 8) >> 3);
            if (GameScreen.saveData[41] == 2) {
                homeSide = Entity.randomRange(0, 2);
            }

            if (homeSide == 0) {
                shuffled[i] |= 64;
            } else {
                shuffled[partner] |= 64;
            }
        }
        return shuffled;
    }

    /**
     * Static screen that returns to screen 33 on the back key.
     */
    static void tickWaitForAction() {
        GameScreen.drawLayout(22, true);
        if (GameScreen.wasKeyPressed(1048576)) {
            GameScreen.changeScreen(33, 0);
        }
    }

    /**
     * Two-entry menu leading to screens 23 and 46.
     */
    static void tickHelpMenu() {
        // Back returns to screen 33, and confirm on row 0 or 1 opens screen 23 or 46; otherwise
        // updateMenu moves the cursor.
        GameScreen.drawLayout(24, true);
        if (GameScreen.wasKeyPressed(1048576)) {
            GameScreen.changeScreen(33, 0);
        } else if (GameScreen.wasKeyPressed(2105360)) {
            if (GameScreen.menuIndex == 0) {
                GameScreen.changeScreen(23, 0);
            } else if (GameScreen.menuIndex == 1) {
                GameScreen.changeScreen(46, 0);
            }
        } else {
            GameScreen.updateMenu();
        }
    }

    /**
     * Paged text screen; each page shows its group of entries from the text table.
     */
    static void tickHelpPages() {
        // helpPageTipCounts[k] is the number of entries on page k, and page p starts after the
        // entries of all earlier pages. With counts {2, 3, 1}, page 1 draws strings 295, 296 and
        // 297. These strings start at 293, the same base that screen 29 of tickStageMenu pages
        // through in pairs. Entries are stacked 75 pixels apart from y 40, each with a filled 10 ×
        // 10 square beside it.
        GameScreen.drawLayout(23, true);
        int firstEntryOfPage = 0;
        int pageCount = GameScreen.helpPageTipCounts.length;

        for (int k = 0; k < GameScreen.menuIndex; ++k) {
            firstEntryOfPage += GameScreen.helpPageTipCounts[k];
        }

        int y = 40;
        for (int s = 0; s < GameScreen.helpPageTipCounts[GameScreen.menuIndex]; ++s) {
            GameScreen.fillScreenRect(16711680, 0, 5, y, 10, 10);
            GameScreen.drawText(GameScreen.stringTable[293 + firstEntryOfPage + s], 20, y, 790528, 150);
            y += 75;
        }

        GameScreen.drawElementText((GameScreen.menuIndex + 1) + "/" + pageCount, 23, 9, false);

        if (GameScreen.wasKeyPressed(1048576)) {
            GameScreen.changeScreen(24, 0);
            return;
        }

        // 2113544 is 2097152 | 16392 and moves forward, and 4100 moves back. Both wrap over the
        // page count, and back (1048576) returns to screen 24.
        if (GameScreen.wasKeyPressed(2113544)) {
            GameScreen.menuIndex = (GameScreen.menuIndex + 1) % pageCount;
        } else if (GameScreen.wasKeyPressed(4100)) {
            GameScreen.menuIndex = (GameScreen.menuIndex - 1 + pageCount) % pageCount;
        }
    }

    /**
     * Credits: the text scrolls up, then a closing line is shown; back returns to the title.
     */
    static void tickCredits() {
        // screenStep 0 sets creditsY and creditsEndHoldFrames once and moves to step 1. Step 1
        // draws through drawCredits, and step 2 shows the closing string 383. Back returns to
        // screen 33 at any step.
        GameScreen.drawLayout(0, true);
        if (GameScreen.screenStep == 0) {
            GameScreen.creditsY = 36352;
            GameScreen.creditsEndHoldFrames = 0;
            GameScreen.screenStep = 1;
        }
        if (GameScreen.screenStep == 1) {
            GameScreen.drawCredits();
        }
        if (GameScreen.screenStep == 2) {
            GameScreen.drawText(GameScreen.stringTable[383], 88, 110, 856080, 156);
        }
        if (GameScreen.wasKeyPressed(1048576)) {
            GameScreen.changeScreen(33, 0);
        }
    }
}
