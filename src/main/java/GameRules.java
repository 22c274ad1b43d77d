/**
 * Static game-rule helpers that share no state of their own: every method reads and writes the
 * static fields of GameScreen and Actor. Several groups run on that shared state. One builds
 * display text from templates. One turns raw box-score counts into percentages and picks a most
 * valuable player. One keeps the substitution and event queues and the per-frame game and shot
 * clocks. One steers the camera and draw order. The last keeps season and playoff results in the
 * GameScreen.saveData byte array at fixed offsets. updateRound drives the results path: it
 * converts stats with computeRatio, calls chooseMostValuablePlayer, simulates or records games
 * through advanceRound and updateBoard, schedules the next round and saves.
 */
final class GameRules {

    /**
     * Returns stringTable[index] with each two-character '~' code replaced by a name or number.
     * Codes 0 and 1 give the first teamNames entry of the home and away team. Codes 2 and 3 give
     * the user and rival contestant names. Code 8 gives the user side's top scorer, code 7 gives
     * the player whose id is stored as a short at saveData offset 1548, and any other digit gives
     * standingsRank() as decimal text.
     */
    static String expandTemplate(int index) {
        String filled = GameScreen.stringTable[index];
        int pos = 0;
        int length = filled.length();
        // selfSlot ends up as the home side's team index and oppSlot as the away side's, whichever
        // of the two the user controls.
        int selfSlot = GameScreen.userTeamIndex;
        int oppSlot = GameScreen.opponentTeamIndex;
        if (!GameScreen.userTeamIsHome) {
            selfSlot = GameScreen.opponentTeamIndex;
            oppSlot = GameScreen.userTeamIndex;
        }
        while (pos < length) {
            char c = filled.charAt(pos);
            if (c == '~') {
                String value;
                // Every '~' must be followed by one more character, or charAt throws. The code is
                // that character minus '0', so '~8' gives 8.
                int code = filled.charAt(pos + 1) - '0';
                if (code == 0) {
                    value = GameScreen.teamNames[selfSlot * 3];
                } else if (code == 1) {
                    value = GameScreen.teamNames[oppSlot * 3];
                } else if (code == 2) {
                    value = GameScreen.playerNames[GameScreen.userContestantIndex];
                } else if (code == 3) {
                    value = GameScreen.playerNames[GameScreen.rivalContestantIndex];
                } else if (code == 8) {
                    // Player stat rows hold 19 shorts each, with points in column 0. Rows 0-9
                    // belong to the home side and rows 10-19 to the away side, so this scans the
                    // ten rows of the user's side. Strict '>' keeps the first of equal scorers,
                    // and an all-zero side yields roster position 0.
                    int ownSide = GameScreen.userTeamIsHome ? 0 : 1;
                    int base = GameScreen.userTeamIsHome ? 0 : 10;
                    int best = 0;
                    int bestScore = 0;
                    for (int j = base; j < base + 10; j++) {
                        if (GameScreen.playerStats[j * 19] > bestScore) {
                            best = j - base;
                            bestScore = GameScreen.playerStats[j * 19];
                        }
                    }
                    // The roster holds player ids as shorts starting at byte 12, two bytes per
                    // roster position, so position 3 is read at byte 18.
                    value = GameScreen.playerNames[GameScreen.readShortAt(GameScreen.teamRoster[ownSide], 12 + best * 2)];
                } else if (code == 7) {
                    value = GameScreen.playerNames[GameScreen.readShortAt(GameScreen.saveData, 1548)];
                } else {
                    value = GameScreen.standingsRank() + "";
                }
                // The replacement goes into the working string, so later codes are found at their
                // shifted positions. For "~0 wins" with the home team "Reds", the result is "Reds
                // wins" and length drops from 7 to 9-... that is, from 7 by 2 then up by 4, to 9.
                filled = filled.substring(0, pos) + value + filled.substring(pos + 2);
                // step back so the character before the replacement is looked at again
                pos--;
                length += value.length() - 2;
                // A code at position 0 would leave pos at -1. Clamping to 0 re-examines the start
                // of the inserted value directly.
                if (pos < 0) {
                    pos = 0;
                }
                continue;
            }
            pos++;
        }
        return filled;
    }

    /**
     * Picks the most valuable player as a stat row index from 0 to 19; callers take it modulo 10
     * for the roster position. It first converts the made counts in columns 2 and 13 of every row
     * into percentages in place. It must therefore run only once per game: a second call would
     * divide the percentages again.
     */
    static int chooseMostValuablePlayer() {
        for (int h = 0; h < 20; h++) {
            computeRatio(h * 19 + 1, h * 19 + 2, false);
            computeRatio(h * 19 + 12, h * 19 + 13, false);
        }
        // The candidates come from the winning side's ten rows. teamStats[0] and teamStats[19] are
        // the two sides' points, and a tie falls to rows 10-19.
        int firstRow = GameScreen.teamStats[0] > GameScreen.teamStats[19] ? 0 : 10;
        int bestRow = firstRow;
        int bestPoints = 0;
        for (int h = firstRow; h < firstRow + 10; h++) {
            if (GameScreen.playerStats[h * 19] > bestPoints) {
                bestPoints = GameScreen.playerStats[h * 19];
                bestRow = h;
            }
        }
        int topScorer = bestRow;
        bestPoints = 0;
        // bestRow is not reset here. If no other row has more than 0 points, secondScorer equals
        // topScorer, every comparison below is 0, and the final check returns topScorer.
        for (int h = firstRow; h < firstRow + 10; h++) {
            if (h != topScorer && GameScreen.playerStats[h * 19] > bestPoints) {
                bestPoints = GameScreen.playerStats[h * 19];
                bestRow = h;
            }
        }
        int secondScorer = bestRow;
        // A lead of more than 15 points decides it at once. For example, 32 against 16 returns
        // topScorer, while 30 against 15 goes on to the column comparison.
        if (GameScreen.playerStats[topScorer * 19] > GameScreen.playerStats[secondScorer * 19] + 15) {
            return topScorer;
        }
        int scoringEdge = 0;
        int allRoundEdge = 0;
        // Each of columns 1-10 adds +1 when the top scorer's value is higher and -1 when it is
        // lower. Columns 1-6 feed scoringEdge and columns 7-9 feed allRoundEdge. Column 10 counts
        // against the player, so a higher value there lowers allRoundEdge.
        for (int k = 1; k <= 10; k++) {
            int comparison = 0;
            if (GameScreen.playerStats[topScorer * 19 + k] > GameScreen.playerStats[secondScorer * 19 + k]) {
                comparison = 1;
            } else if (GameScreen.playerStats[topScorer * 19 + k] < GameScreen.playerStats[secondScorer * 19 + k]) {
                comparison = -1;
            }
            if (k <= 6) {
                scoringEdge += comparison;
            } else if (k <= 9) {
                allRoundEdge += comparison;
            } else {
                allRoundEdge -= comparison;
            }
        }
        if (scoringEdge > 0) {
            return topScorer;
        }
        if (scoringEdge < 0) {
            return secondScorer;
        }
        if (allRoundEdge > 0) {
            return topScorer;
        }
        if (allRoundEdge < 0) {
            return secondScorer;
        }
        // When both edges tie, the higher or equal point total wins, which favours topScorer.
        if (GameScreen.playerStats[topScorer * 19] >= GameScreen.playerStats[secondScorer * 19]) {
            return topScorer;
        }
        return secondScorer;
    }

    /**
     * Replaces the made count at madeIndex with made*100/attempts, truncated and cast to short.
     * With teamTotals the team stats are used, otherwise the player stats. For example, 7 made of
     * 12 attempts becomes 58. Zero attempts leave the made count unchanged, so there is no
     * division by zero. The overwrite means the same pair must not be converted twice.
     */
    static void computeRatio(int attemptsIndex, int madeIndex, boolean teamTotals) {
        if (teamTotals) {
            if (GameScreen.teamStats[attemptsIndex] == 0) {
                return;
            }
            GameScreen.teamStats[madeIndex] = (short) (GameScreen.teamStats[madeIndex] * 100 / GameScreen.teamStats[attemptsIndex]);
        } else {
            if (GameScreen.playerStats[attemptsIndex] == 0) {
                return;
            }
            GameScreen.playerStats[madeIndex] = (short) (GameScreen.playerStats[madeIndex] * 100 / GameScreen.playerStats[attemptsIndex]);
        }
    }

    /**
     * Writes a three-byte record (type, field slot, bench slot) into the first triple whose type
     * byte is 0. Type 0 therefore marks a free triple, and a record added with type 0 would be
     * overwritten by the next call. The scan has no upper bound, so the queue must have a free
     * triple.
     */
    static void addRecord(int type, int fieldSlot, int benchSlot) {
        int index = 0;
        while (GameScreen.recordQueue[index * 3] != 0) {
            index++;
        }
        GameScreen.recordQueue[index * 3] = (byte) type;
        GameScreen.recordQueue[index * 3 + 1] = (byte) fieldSlot;
        GameScreen.recordQueue[index * 3 + 2] = (byte) benchSlot;
    }

    /**
     * Applies every queued type-0x02 record among the 15 triples and marks each applied one 0x04,
     * so it is not applied again and is not reused by addRecord. pendingSubstitutionMarks is
     * replaced with ten zero bytes on every call.
     */
    static void applyQueuedSubstitutions() {
        GameScreen.pendingSubstitutionMarks = new byte[10];
        for (int i = 0; i < 15; i++) {
            if (GameScreen.recordQueue[i * 3] == 0x02) {
                byte fieldSlot = GameScreen.recordQueue[i * 3 + 1];
                byte benchSlot = GameScreen.recordQueue[i * 3 + 2];
                // The outgoing player's sprite slot is read before slotId is overwritten. The
                // sprite's stamina is stored back on that roster entry, and 100 is written as its
                // slotId while it sits out.
                int actorSlot = GameScreen.rosterPlayers[GameScreen.playerOrder[fieldSlot]].slotId;
                GameScreen.rosterPlayers[GameScreen.playerOrder[fieldSlot]].stamina = GameScreen.playerSprites[actorSlot].stamina;
                GameScreen.rosterPlayers[GameScreen.playerOrder[fieldSlot]].slotId = 100;
                GameScreen.rosterPlayers[GameScreen.playerOrder[benchSlot]].slotId = actorSlot;
                // The same sprite object now carries the incoming player, who takes over the
                // outgoing player's slot number.
                GameScreen.playerSprites[actorSlot].assign(GameScreen.playerOrder[benchSlot]);
                // playerOrder is swapped last because every line above indexes through the old
                // order.
                byte outgoingPlayer = GameScreen.playerOrder[fieldSlot];
                GameScreen.playerOrder[fieldSlot] = GameScreen.playerOrder[benchSlot];
                GameScreen.playerOrder[benchSlot] = outgoingPlayer;
                GameScreen.recordQueue[i * 3] = 0x04;
            }
        }
    }

    /**
     * Returns the index (0-14) of the first queued record of the given type, or -1 when none
     * matches.
     */
    static int findRecord(int type) {
        for (int r = 0; r < 15; r++) {
            if (GameScreen.recordQueue[r * 3] == type) {
                return r;
            }
        }
        return -1;
    }

    /**
     * Draws layout 47 while unlockPopupId is 0 or above. Its text lines are filled in only once
     * menuAnimating has cleared.
     */
    static void drawUnlockPopup() {
        if (GameScreen.unlockPopupId >= 0) {
            GameScreen.drawLayout(47, true);
            if (!GameScreen.menuAnimating) {
                String unlockedName = GameScreen.stringTable[321];
                int promptTextIndex = 322;
                // Ids below 10 keep the default name (string 321) with prompt 323. Ids 10-20 name
                // a home-side player, with id 15 reading homeNameIds[9]. Ids 21-29 use the default
                // name with prompt 324. Ids 30-40 name an away-side player. Ids 41-60 name a team
                // and keep prompt 322, and anything above 60 uses the default name and prompt 322.
                if (GameScreen.unlockPopupId < 10) {
                    promptTextIndex = 323;
                } else if (GameScreen.unlockPopupId <= 20) {
                    unlockedName = GameScreen.playerNames[Actor.homeNameIds[GameScreen.unlockPopupId - 11 + 5]];
                    promptTextIndex = 323;
                } else if (GameScreen.unlockPopupId < 30) {
                    promptTextIndex = 324;
                } else if (GameScreen.unlockPopupId <= 40) {
                    unlockedName = GameScreen.playerNames[Actor.awayNameIds[GameScreen.unlockPopupId - 31 + 5]];
                    promptTextIndex = 324;
                } else if (GameScreen.unlockPopupId <= 60) {
                    // The third teamNames entry of team index id-51+30 is used, so id 55 reads
                    // teamNames[34*3+2], which is teamNames[104].
                    unlockedName = GameScreen.teamNames[(GameScreen.unlockPopupId - 51 + 30) * 3 + 2];
                }
                GameScreen.drawElementText(GameScreen.stringTable[316], 47, 4, false);
                GameScreen.drawElementText(unlockedName, 47, 3, false);
                GameScreen.drawElementText(GameScreen.stringTable[promptTextIndex], 47, 2, false);
            }
        }
    }

    /**
     * Starts a shot phase with its blink, auxiliary and cue counters cleared. Phase 0 only turns
     * off Actor.controlActive and leaves cueStyle as it was. Phase 3 chooses cue 15, 17 or 21 from
     * the control mode, scoreFlag and gameMode. Every other phase uses 15 plus trophyId.
     */
    static void setShotPhase(int phase) {
        GameScreen.shotPhase = phase;
        GameScreen.blinkTimer = 0;
        GameScreen.auxValue = 0;
        GameScreen.cueFrame = 0;
        GameScreen.cueResult = 0;
        if (GameScreen.shotPhase == 0) {
            Actor.controlActive = false;
        } else if (GameScreen.shotPhase == 3) {
            if (GameScreen.gameMode != 0x40) {
                GameScreen.cueStyle = (Actor.controlMode == 1 && GameScreen.scoreFlag) ? 15 : 17;
            } else {
                GameScreen.cueStyle = 21;
            }
        } else {
            GameScreen.cueStyle = 15 + GameScreen.trophyId;
        }
    }

    /**
     * Enters a tutorial step. It clears menuTimer and the done flag, adjusts Actor.stateFlags bits
     * for that step, and then reactivates sprites according to three resume flags. Steps not
     * listed here, such as 8 or 12, change no flags and resume no sprite. resetTurn is the
     * matching call that freezes everything again.
     */
    static void startTutorialStep(int step, int activeSlot) {
        GameScreen.menuTimer = 0;
        GameScreen.tutorialStep = step;
        GameScreen.tutorialStepDone = false;
        boolean resumeAll = false;
        boolean resumeFocusPlayer = false;
        boolean resumeOthers = false;
        if (GameScreen.tutorialStep == 1) {
            resumeAll = true;
        } else if (GameScreen.tutorialStep == 2) {
            resumeFocusPlayer = true;
            Actor.stateFlags &= ~1;
            Actor.stateFlags &= ~2;
        } else if (GameScreen.tutorialStep == 3) {
            resumeFocusPlayer = true;
            Actor.stateFlags |= 1;
        } else if (GameScreen.tutorialStep == 4) {
            resumeOthers = true;
            Actor.stateFlags &= ~1;
            Actor.stateFlags |= 2;
            Actor.stateFlags &= ~8;
            Actor.stateFlags &= ~32;
        } else if (GameScreen.tutorialStep == 5) {
            resumeFocusPlayer = true;
            Actor.stateFlags |= 8;
        } else if (GameScreen.tutorialStep == 6) {
            // Step 6 reactivates the focus sprite without resetting its pose, unlike the
            // resumeFocusPlayer path.
            GameScreen.playerSprites[activeSlot].active = true;
            resumeOthers = true;
            Actor.stateFlags |= 32;
            Actor.stateFlags &= ~8;
        } else if (GameScreen.tutorialStep == 7) {
            resumeOthers = true;
            Actor.stateFlags &= ~32;
        } else if (GameScreen.tutorialStep == 9) {
            resumeAll = true;
            GameScreen.playerSprites[5].resetPosition();
        } else if (GameScreen.tutorialStep == 10) {
            GameScreen.playerSprites[1].setPose(147, GameScreen.playerSprites[1].flip);
            Actor.selectedPlayer = 1;
            Actor.selectTimer = 0;
            Actor.selectLocked = false;
            resumeOthers = true;
        } else if (GameScreen.tutorialStep == 11) {
            resumeFocusPlayer = true;
            resumeOthers = true;
        } else if (GameScreen.tutorialStep == 13) {
            resumeFocusPlayer = true;
        }
        // resumeAll wakes all ten player sprites and the camera object but leaves their poses
        // alone.
        if (resumeAll) {
            for (int j = 0; j <= 9; j++) {
                GameScreen.playerSprites[j].active = true;
            }
            GameScreen.camera.active = true;
        }
        // A resumed sprite is posed 1 if it is moving and 0 if not, with its current flip kept.
        if (resumeFocusPlayer) {
            GameScreen.playerSprites[activeSlot].active = true;
            GameScreen.playerSprites[activeSlot].setPose(GameScreen.playerSprites[activeSlot].moving ? 1 : 0, GameScreen.playerSprites[activeSlot].flip);
        }
        if (resumeOthers) {
            for (int j = 0; j <= 9; j++) {
                if (j != activeSlot) {
                    GameScreen.playerSprites[j].active = true;
                    GameScreen.playerSprites[j].setPose(GameScreen.playerSprites[j].moving ? 1 : 0, GameScreen.playerSprites[j].flip);
                }
            }
        }
    }

    /**
     * Marks the tutorial step done, deactivates all ten player sprites and the camera object, and
     * switches clip mode to 14.
     */
    static void resetTurn() {
        GameScreen.tutorialStepDone = true;
        for (int j = 0; j <= 9; j++) {
            GameScreen.playerSprites[j].active = false;
        }
        GameScreen.camera.active = false;
        GameScreen.setClipMode(14);
    }

    /**
     * Stores the pending action and ends any cutscene. It calls Effects.play(-1, false) except for
     * action 4 or when gameMode is 8 or 0x10.
     */
    static void setPendingAction(int phase) {
        GameScreen.pendingAction = phase;
        GameScreen.cutsceneActive = false;
        if (phase != 4 && GameScreen.gameMode != 8 && GameScreen.gameMode != 0x10) {
            Effects.play(-1, false);
        }
    }

    /**
     * Sorts drawOrder into ascending y so that objects lower on screen draw later. Indexes 0-9 are
     * player sprites, 10-11 are hoops, and every index from 12 up reads the camera object. It is a
     * selection sort that keeps the smallest y found so far at position i.
     */
    public static void sortDrawOrder() {
        for (int i = 0; i < GameScreen.drawOrder.length; i++) {
            GameScreen.drawOrder[i] = i;
            GameScreen.drawDepth[i] = (i < 10 ? GameScreen.playerSprites[i] : (i < 12 ? GameScreen.hoops[i - 10] : GameScreen.camera)).y;
        }
        for (int i = 0; i < GameScreen.drawOrder.length - 1; i++) {
            int minDepth = GameScreen.drawDepth[GameScreen.drawOrder[i]];
            for (int j = i + 1; j < GameScreen.drawOrder.length; j++) {
                // Equal depths are swapped as well, so the order among equal y values is not kept.
                if (minDepth < GameScreen.drawDepth[GameScreen.drawOrder[j]]) {
                    continue;
                }
                // The add and subtract swap needs no temporary value. It stays correct because i
                // and j are always different positions here.
                GameScreen.drawOrder[i] += GameScreen.drawOrder[j];
                GameScreen.drawOrder[j] = GameScreen.drawOrder[i] - GameScreen.drawOrder[j];
                GameScreen.drawOrder[i] -= GameScreen.drawOrder[j];
                minDepth = GameScreen.drawDepth[GameScreen.drawOrder[i]];
            }
        }
    }

    /**
     * Stores a (slot, event, delay) triple in the first entry at or after eventQueueScanStart
     * whose delay byte is 0 or less. The scan start moves past every occupied entry it skips. Only
     * delays from 1 to 127 mark an entry as taken: 0, or a value that wraps negative when cast to
     * byte, leaves the entry looking free. The loop has no bound, so a free entry must exist.
     */
    public static void appendCommand(int slot, int event, int delay) {
        int i = GameScreen.eventQueueScanStart * 3;
        while (GameScreen.eventQueue[i + 2] > 0) {
            GameScreen.eventQueueScanStart++;
            i += 3;
        }
        GameScreen.eventQueue[i] = (byte) slot;
        GameScreen.eventQueue[i + 1] = (byte) event;
        GameScreen.eventQueue[i + 2] = (byte) delay;
    }

    /**
     * Runs once per frame. It advances the game clock by the time since the last update and then
     * checks the rules in a fixed order. It returns 3 when the ball holder goes back out of the
     * attack half, 2 when the shot clock expires, 1 when the shot clock is at 16 or below before
     * the holder reaches the attack half, 0 when a sprite's timer has gone negative, and -1
     * otherwise. For every non-negative result, focusSlot names the sprite involved.
     */
    public static int pollEvent() {
        GameScreen.clockElapsedMillis = 0;
        if (GameScreen.gameClockRunning) {
            GameScreen.clockElapsedMillis = GameScreen.frameStartMillis - GameScreen.lastClockUpdateMillis;
            // The displayed second is taken before the subtraction so that the shot clock ticks
            // only when that second changes.
            int oldSec = clockPart(1);
            GameScreen.gameClockMillis -= GameScreen.clockElapsedMillis;
            boolean newSec = false;
            // In modes with any of the low three bits set, reaching zero ends the match. The end
            // is held back while the camera object carries the SHOT or AT_RIM flag, but the clock
            // still stays at 0, so a later frame ends the match.
            if (GameScreen.gameClockMillis <= 0 && (GameScreen.gameMode & 7) != 0) {
                if (!GameScreen.camera.hasFlag(Camera.SHOT | Camera.AT_RIM)) {
                    GameScreen.endMatch();
                }
                GameScreen.gameClockMillis = 0;
                GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;
                return -1;
            }
            // Mode 0x08 stops the clock and raises banner 9 instead. newSec then stays false, so
            // the shot clock does not tick on this frame.
            if (GameScreen.gameClockMillis <= 0 && GameScreen.gameMode == 0x08) {
                GameScreen.gameClockMillis = 0;
                GameScreen.gameClockRunning = false;
                GameScreen.callBannerId = 9;
                GameScreen.clipTimer = 0;
            } else {
                newSec = clockPart(1) != oldSec;
            }
            GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;

            // The court rules below apply only in game modes up to 0x04.
            if (GameScreen.gameMode <= 0x04) {
                if (!GameScreen.inAttackHalf) {
                    if (GameScreen.camera.hasTarget()) {
                        // The attack half is entered once the holder passes x 0xE800 in the
                        // direction they face. Leaving it is tested against 0xE000 or 0xF000,
                        // which leaves a margin around the line so that the holder does not flip
                        // between the two states.
                        GameScreen.inAttackHalf = GameScreen.playerSprites[GameScreen.camera.holder].facingRight ? (GameScreen.playerSprites[GameScreen.camera.holder].x > 0xE800) : (GameScreen.playerSprites[GameScreen.camera.holder].x < 0xE800);
                    }
                } else if (GameScreen.disabledRules[3] == 0) {
                    // disabledRules[3], [2] and [1] switch off returns 3, 2 and 1 respectively.
                    // Rule 2 is off only when its value is exactly 1, while rules 1 and 3 are off
                    // at any non-zero value.
                    if (GameScreen.camera.hasTarget() && (GameScreen.playerSprites[GameScreen.camera.holder].facingRight ? (GameScreen.playerSprites[GameScreen.camera.holder].x < 0xE000) : (GameScreen.playerSprites[GameScreen.camera.holder].x > 0xF000))) {
                        GameScreen.focusSlot = GameScreen.camera.holder;
                        return 3;
                    }
                }
                if (GameScreen.shotClockRunning) {
                    if (newSec) {
                        GameScreen.shotClockSeconds--;
                    }
                    // An expired shot clock is clamped to 0. It does not return while the camera
                    // object has the SHOT flag, which lets a shot already in flight finish.
                    if (GameScreen.shotClockSeconds <= 0) {
                        if (GameScreen.disabledRules[2] != 1 && !GameScreen.camera.hasFlag(Camera.SHOT)) {
                            GameScreen.shotClockSeconds = 0;
                            GameScreen.focusSlot = GameScreen.camera.holder;
                            return 2;
                        } else {
                            GameScreen.shotClockSeconds = 0;
                        }
                    } else if (GameScreen.shotClockSeconds <= 0x10 && !GameScreen.inAttackHalf && GameScreen.camera.hasTarget()) {
                        if (GameScreen.disabledRules[1] == 0) {
                            GameScreen.focusSlot = GameScreen.camera.holder;
                            return 1;
                        }
                    }

                    // This scan runs only while the shot clock is running. The first player sprite
                    // with a negative timer is reported.
                    for (int j = 0; j < 0x0A; j++) {
                        if (GameScreen.playerSprites[j].timer < 0) {
                            GameScreen.focusSlot = j;
                            return 0;
                        }
                    }
                }
            }
        } else {
            // When the clock is stopped, the timestamp still moves forward, so time spent stopped
            // is never subtracted later.
            GameScreen.lastClockUpdateMillis = GameScreen.frameStartMillis;
        }
        return -1;
    }

    /**
     * Converts gameClockMillis into whole clock units of 1500 ms, rounding any remainder up. Type
     * 0 returns minutes and any other type returns seconds within the minute. For example, 91000
     * ms is 60 units with 1000 left over, so it rounds to 61, giving 1 minute and 1 second.
     */
    public static int clockPart(int type) {
        int totalSeconds = (int) GameScreen.gameClockMillis / 1500;
        if (GameScreen.gameClockMillis % 1500 != 0) {
            totalSeconds++;
        }
        if (type == 0) {
            return totalSeconds / 60;
        }
        return totalSeconds % 60;
    }

    /**
     * Indexes 16 and up fold back onto entries 0-15. The first of the three bytes in each
     * formationTable entry is returned.
     */
    public static int getBase(int index) {
        if (index >= 0x10) {
            index -= 0x10;
        }
        return GameScreen.formationTable[index * 3];
    }

    /**
     * Index 0x20 always gives 6. Indexes 16 and up give 7 plus the second byte of the folded
     * entry, so 18 returns 7 + formationTable[7]. Lower indexes return the second byte directly.
     */
    public static int getOffset(int index) {
        if (index == 0x20) {
            return 6;
        } else if (index >= 0x10) {
            return 7 + GameScreen.formationTable[(index - 0x10) * 3 + 1];
        } else {
            return GameScreen.formationTable[index * 3 + 1];
        }
    }

    /**
     * Sends a player sprite toward a point picked at random from a range. It uses, in this order
     * of priority, the sprite it guards, its assigned court spot from the courtSpots x,y pairs, or
     * the sprite it follows.
     */
    public static void moveSprite(int index, int minOffsetX, int maxOffsetX, int minOffsetY, int maxOffsetY) {
        int offsetX;
        int offsetY;
        int direction = GameScreen.playerSprites[index].facingRight ? 1 : -1;
        // autoMove is cleared even on the early return below, when the sprite has no target. That
        // sprite then stays put and is not moved automatically either.
        GameScreen.playerSprites[index].autoMove = false;
        // The random offsets are in pixels. Shifting left by 8 puts them on the same fixed-point
        // scale as sprite x and y, which scrollView shifts right by 8 to get pixels.
        offsetX = Entity.randomRange(minOffsetX, maxOffsetX) << 8;
        offsetY = Entity.randomRange(minOffsetY, maxOffsetY) << 8;
        if (GameScreen.playerSprites[index].guardTarget != -1) {
            // The x offset is multiplied by the facing sign, so the point lies behind the guarded
            // or followed sprite in the guard's facing direction.
            GameScreen.playerSprites[index].targetX = GameScreen.playerSprites[GameScreen.playerSprites[index].guardTarget].x - direction * offsetX;
            GameScreen.playerSprites[index].targetY = GameScreen.playerSprites[GameScreen.playerSprites[index].guardTarget].y + offsetY;
        } else if (GameScreen.playerSprites[index].assignedSlot != -1) {
            GameScreen.playerSprites[index].targetX = direction * offsetX + GameScreen.courtSpots[GameScreen.playerSprites[index].assignedSlot << 1];
            GameScreen.playerSprites[index].targetY = offsetY + GameScreen.courtSpots[(GameScreen.playerSprites[index].assignedSlot << 1) + 1];
        } else if (GameScreen.playerSprites[index].followTarget != -1) {
            GameScreen.playerSprites[index].targetX = GameScreen.playerSprites[GameScreen.playerSprites[index].followTarget].x - direction * offsetX;
            GameScreen.playerSprites[index].targetY = GameScreen.playerSprites[GameScreen.playerSprites[index].followTarget].y + offsetY;
        } else {
            return;
        }
        GameScreen.playerSprites[index].startMove();
    }

    /**
     * Picks the teammate a pass goes to. A selected player on the passer's side is used first.
     * Mode 0x20 uses a fixed partner. Otherwise the highest scoreAgainst result above 0 wins among
     * teammates 0-4 (home side) or 5-9 (away side). It returns -1 when no one qualifies and
     * allowFallback is false.
     */
    public static int findPassTarget(int passer, boolean allowFallback) {
        if (Actor.selectedPlayer >= 0 && GameScreen.playerSprites[Actor.selectedPlayer].homeTeam == GameScreen.playerSprites[passer].homeTeam) {
            return Actor.selectedPlayer;
        }

        if (GameScreen.gameMode == 0x20) {
            // Passers 0 and 1 pass to each other, and any other passer passes to 11 minus its
            // index, so 5 and 6 are partners.
            if (passer <= 1) {
                return 1 - passer;
            }
            return 11 - passer;
        }
        int target = -1;
        int bestScore = 0;
        int attacking = 0;
        int lastCandidate = 0;
        int lastTeammate = 9;
        int firstTeammate = 5;
        if (GameScreen.playerSprites[passer].homeTeam) {
            firstTeammate = 0;
            lastTeammate = 4;
        }
        int[] distances = new int[5];
        int[] closenessRanks = new int[5];
        for (int k = firstTeammate; k <= lastTeammate; k++) {
            distances[GameScreen.playerSprites[passer].homeTeam ? k : k - 5] = Entity.distanceBetween(GameScreen.playerSprites[passer].x, GameScreen.playerSprites[passer].y, GameScreen.playerSprites[k].x, GameScreen.playerSprites[k].y);
        }
        // Each pair of teammates compares distance to the passer, and the closer one gains a
        // point, with ties going to the later index. A rank therefore counts how many teammates
        // are farther away. The passer, at distance 0, usually gets 4.
        for (int k = 0; k < 4; k++) {
            for (int l = k + 1; l < 5; l++) {
                closenessRanks[distances[k] < distances[l] ? k : l]++;
            }
        }
        for (int k = firstTeammate; k <= lastTeammate; k++) {
            if (k == passer) {
                continue;
            }
            lastCandidate = k;
            // The first test skips the candidate. The second counts the candidate in attacking and
            // skips it. Only candidates that pass both tests are scored.
            if (GameScreen.differs(GameScreen.playerSprites[passer].facingRight, (GameScreen.playerSprites[passer].x > 59392)) && GameScreen.differs(GameScreen.playerSprites[passer].facingRight, (GameScreen.playerSprites[k].x >= GameScreen.playerSprites[passer].x))) {
                continue;
            } else if (GameScreen.differs(GameScreen.playerSprites[passer].facingRight, (GameScreen.playerSprites[passer].x < 59392)) && GameScreen.differs(GameScreen.playerSprites[k].facingRight, (GameScreen.playerSprites[k].x > 59392))) {
                attacking++;
                continue;
            }
            int score = GameScreen.playerSprites[k].scoreAgainst(closenessRanks[GameScreen.playerSprites[passer].homeTeam ? k : k - 5]);
            if (score > bestScore) {
                bestScore = score;
                target = k;
            }
        }

        // With no scored candidate, the fallback is the passer itself when all four teammates were
        // counted in attacking, and otherwise the last non-passer teammate in index order.
        if (target == -1 && allowFallback) {
            target = (attacking == 4) ? passer : lastCandidate;
        }
        return target;
    }

    /**
     * Moves cameraX and cameraY toward the followed object. When snapToTarget is false it moves by
     * a bounded step. When replayMode is set, it reads the recorded positions back from pathBuffer
     * instead.
     */
    public static void scrollView(boolean snapToTarget) {
        if (!GameScreen.replayMode) {
            boolean homeFacingRight = GameScreen.playerSprites[0].facingRight;
            int targetX = GameScreen.camera.x >> 8;
            int targetY = GameScreen.camera.y >> 8;
            int velX = GameScreen.camera.vx >> 8;
            int velY = 0;
            // Mode 0x08 always follows sprite 0. Other modes follow the ball holder if there is
            // one, and otherwise the camera object's own position.
            if (GameScreen.gameMode == 0x08) {
                targetX = GameScreen.playerSprites[0].x >> 8;
                targetY = GameScreen.playerSprites[0].y >> 8;
                velX = GameScreen.playerSprites[0].vx >> 8;
                velY = GameScreen.playerSprites[0].vy >> 8;
            } else if (GameScreen.camera.hasTarget()) {
                targetX = GameScreen.playerSprites[GameScreen.camera.holder].x >> 8;
                targetY = GameScreen.playerSprites[GameScreen.camera.holder].y >> 8;
                velX = GameScreen.playerSprites[GameScreen.camera.holder].vx >> 8;
                velY = GameScreen.playerSprites[GameScreen.camera.holder].vy >> 8;
                // uiFlagB goes false for holder actions 0x19 and 0x0A, and for the AT_RIM, SCORED
                // and OUT flags when nobody holds the ball. In that case the horizontal speed is
                // forced to 4 in the current direction, and the edge margin further down is
                // skipped.
                GameScreen.uiFlagB = !(GameScreen.playerSprites[GameScreen.camera.holder].currentAction == 0x19 || GameScreen.playerSprites[GameScreen.camera.holder].currentAction == 0x0A);
                if (!GameScreen.uiFlagB) {
                    velX = (velX < 0) ? -4 : 4;
                }
            } else {
                GameScreen.uiFlagB = !GameScreen.camera.hasFlag(Camera.AT_RIM | Camera.SCORED | Camera.OUT);
                if (!GameScreen.uiFlagB) {
                    velX = (velX < 0) ? -4 : 4;
                }
            }
            int previousCameraX = GameScreen.cameraX;
            int camLeft;
            int camRight;
            // The allowed cameraX window is targetX-camRight to targetX-camLeft, which is 5 pixels
            // wide, or 25 in mode 0x08 when sprite 0 faces right.
            if (homeFacingRight) {
                camLeft = GameScreen.gameMode == 0x08 ? 10 : (GameScreen.offenseAttacksRight ? 30 : 141);
                camRight = GameScreen.offenseAttacksRight ? 35 : 146;
            } else {
                camLeft = GameScreen.offenseAttacksRight ? 30 : 141;
                camRight = GameScreen.offenseAttacksRight ? 35 : 146;
            }
            // The step is the absolute x speed, or 4 at rest. Each call moves step+4 pixels at
            // most. For example, cameraX 100 with targetX 200, camLeft 30 and camRight 35 is below
            // 165 by 65, so at speed 0 it moves to 108.
            int step = (velX < 0) ? -velX : (velX == 0) ? 4 : velX;
            if (GameScreen.cameraX > targetX - camLeft) {
                if (!snapToTarget && (GameScreen.cameraX - (targetX - camLeft)) > step + 4) {
                    GameScreen.cameraX = GameScreen.cameraX - step - 4;
                } else {
                    GameScreen.cameraX = targetX - camLeft;
                }
            } else if (GameScreen.cameraX < targetX - camRight) {
                if (!snapToTarget && ((targetX - camRight) - GameScreen.cameraX) > step + 4) {
                    GameScreen.cameraX = GameScreen.cameraX + step + 4;
                } else {
                    GameScreen.cameraX = targetX - camRight;
                }
            }
            // When the target is not moving vertically, cameraY is clamped into targetY-180 to
            // targetY-120. When it is moving, cameraY adds velY only while that brings it toward
            // that band.
            if (velY == 0) {
                if (GameScreen.cameraY > targetY - 120) {
                    GameScreen.cameraY = targetY - 120;
                } else if (GameScreen.cameraY < targetY - 0xb4) {
                    GameScreen.cameraY = targetY - 0xb4;
                }
            } else if (((GameScreen.cameraY > targetY - 0xb4) && (velY < 0)) || ((GameScreen.cameraY < targetY - 120) && (velY > 0))) {
                GameScreen.cameraY += velY;
            }

            if (GameScreen.cameraX < 0) {
                GameScreen.cameraX = 0;
            } else if (GameScreen.cameraX > GameScreen.scrollLimit) {
                GameScreen.cameraX = GameScreen.scrollLimit;
            }
            // While uiFlagB holds, the camera keeps 10 pixels from both scroll ends. Without
            // snapping it eases back 4 pixels per call from its previous position, and the final
            // comparison stops the step from overshooting the margin.
            if (GameScreen.cameraX < 0xa && GameScreen.uiFlagB) {
                GameScreen.cameraX = snapToTarget ? 0xa : (previousCameraX + 4);
                if (GameScreen.cameraX > 0xa) {
                    GameScreen.cameraX = 0xa;
                }
            } else if (GameScreen.cameraX > GameScreen.scrollLimit - 0xa && GameScreen.uiFlagB) {
                GameScreen.cameraX = snapToTarget ? GameScreen.scrollLimit : previousCameraX;
                GameScreen.cameraX -= snapToTarget ? 0xa : 4;
                if (GameScreen.cameraX < GameScreen.scrollLimit - 0xa) {
                    GameScreen.cameraX = GameScreen.scrollLimit - 0xa;
                }
            }
            if (GameScreen.cameraY < 0) {
                GameScreen.cameraY = 0;
            } else if ((GameScreen.cameraY > (GameScreen.mapHeight * 8 - 0xdc + 0x18) && (GameScreen.mapHeight * 8) >= 0xdc) || (GameScreen.cameraY > (GameScreen.mapHeight * 8 - 0xdc + 0x18))) {
                GameScreen.cameraY = GameScreen.mapHeight * 8 - 0xdc + 0x18;
            }
            // Each frame's final camera position is stored in pathBuffer at trailTail as an x,y
            // pair, which the replay branch below reads back at replayPos.
            if (GameScreen.trailActive) {
                GameScreen.pathBuffer[GameScreen.trailTail << 1] = (short) GameScreen.cameraX;
                GameScreen.pathBuffer[(GameScreen.trailTail << 1) + 1] = (short) GameScreen.cameraY;
            }
        } else {
            GameScreen.cameraX = GameScreen.pathBuffer[GameScreen.replayPos << 1];
            GameScreen.cameraY = GameScreen.pathBuffer[(GameScreen.replayPos << 1) + 1];
        }
    }

    /**
     * saveData from offset 78 is a 30-by-30 board with one byte per ordered team pair. The top
     * three bits count wins, which updateBoard adds 0x20 at a time. This sums those counts for the
     * given team over opponents start to end-1.
     */
    static int countWins(int team, int start, int end) {
        int sum = 0;
        for (int i = start; i < end; i++) {
            sum += (GameScreen.saveData[78 + team * 30 + i] & 0xff) >> 5;
        }
        return sum;
    }

    /**
     * Returns 1 when team a ranks at or above team b and 0 when it ranks below. The tests in order
     * are total wins, then wins within each team's own 15-team half, then head-to-head wins. When
     * all are level, or a is not behind head to head, a ranks above only if it equals
     * saveData[saveData[40]].
     */
    static int compareStandings(int a, int b) {
        int winsA = countWins(a, 0, 30);
        int winsB = countWins(b, 0, 30);
        if (winsA < winsB) {
            return 0;
        }
        if (winsA == winsB) {
            int conferenceWinsA = countWins(a, a < 15 ? 0 : 15, a < 15 ? 15 : 30);
            int conferenceWinsB = countWins(b, b < 15 ? 0 : 15, b < 15 ? 15 : 30);
            if (conferenceWinsA < conferenceWinsB) {
                return 0;
            }
            if (conferenceWinsA == conferenceWinsB) {
                if ((GameScreen.saveData[78 + a * 30 + b] & 0xff) >> 5 < (GameScreen.saveData[78 + b * 30 + a] & 0xff) >> 5) {
                    return 0;
                }
                if (a == GameScreen.saveData[GameScreen.saveData[40]]) {
                    return 1;
                }
                return 0;
            }
            return 1;
        }
        return 1;
    }

    /**
     * Swaps two bytes of the array in place.
     */
    static void swapBytes(byte[] array, int firstIndex, int secondIndex) {
        byte firstValue = array[firstIndex];
        array[firstIndex] = array[secondIndex];
        array[secondIndex] = firstValue;
    }

    /**
     * Finds the first byte in saveData-style range 1518-1547 that equals dest[from]. It copies
     * that value into dest[to] and puts the value it displaced where the match was found. Nothing
     * changes when no byte in the range matches, and dest must be at least 1548 bytes long.
     */
    static void moveMatching(byte[] dest, int to, int from) {
        byte displacedValue = dest[to];
        for (int j = 1518; j < 1548; j++) {
            if (dest[j] == dest[from]) {
                dest[to] = dest[from];
                dest[j] = displacedValue;
                return;
            }
        }
    }

    /**
     * Plays one regular-season round. The next-round schedule at 1158 becomes the current schedule
     * at 978. Each team byte there with 0x40 set plays the team in its low six bits, and that game
     * is simulated. The scores, the winner's award and the board update are then recorded.
     */
    private static void advanceRound(boolean skipOwnGame, boolean advanceRoundCounter) {
        System.arraycopy(GameScreen.saveData, 1158, GameScreen.saveData, 978, 30);
        if (advanceRoundCounter) {
            GameScreen.saveData[46]++;
        }
        for (int j = 0; j < 30; j++) {
            if ((GameScreen.saveData[978 + j] & 0x40) == 0) {
                continue;
            }
            // When skipOwnGame is set, the user's game (team saveData[40]) is skipped because
            // updateRound records it from the played match.
            int opponent = GameScreen.saveData[978 + j] & 0x3F;
            boolean forceOwnWin = false;
            if (opponent == GameScreen.saveData[40] || j == GameScreen.saveData[40]) {
                if (skipOwnGame) {
                    continue;
                } else if (GameScreen.ownTeamWinsCheat) {
                    forceOwnWin = true;
                }
            }
            byte[] result = GameScreens.simulateMatch(j, opponent);
            // let the player's team come out on top
            if (forceOwnWin && (j == GameScreen.saveData[40] && result[1] > result[0] || opponent == GameScreen.saveData[40] && result[0] > result[1])) {
                byte firstScore = result[0];
                result[0] = result[1];
                result[1] = firstScore;
            }
            // Scores are stored as shorts at 1098 plus twice the team index. The award short goes
            // at 1038 plus twice the winner's index and holds the winner times 10 plus the roster
            // position in result[2]. A drawn score counts as an opponent win.
            GameScreen.writeShortAt(GameScreen.saveData, 1098 + j * 2, result[0]);
            GameScreen.writeShortAt(GameScreen.saveData, 1098 + opponent * 2, result[1]);
            int award;
            if (result[0] > result[1]) {
                award = j * 10 + result[2];
                GameScreen.writeShortAt(GameScreen.saveData, 1038 + j * 2, award);
            } else {
                award = opponent * 10 + result[2];
                GameScreen.writeShortAt(GameScreen.saveData, 1038 + opponent * 2, award);
            }
            updateBoard(j, opponent, result[0] > result[1], award);
        }
    }

    /**
     * Returns true while any team has played fewer games than the season length for mode
     * saveData[41]. Otherwise it sets saveData[47] to 1, which updateRound later moves on to 2.
     */
    private static boolean hasGamesLeft(byte[] gamesPlayed) {
        for (int j = 0; j < 30; j++) {
            if (gamesPlayed[j] < GameScreen.seasonLengths[GameScreen.saveData[41]]) {
                return true;
            }
        }
        GameScreen.saveData[47] = 1;
        return false;
    }

    /**
     * Records a finished round and then always saves the game. When saveData[1558] holds a series
     * count, the playoff layout applies: team pairs at 1560, series wins at 1576, score shorts at
     * 1592 and award shorts at 1624, with 2, 2, 4 and 4 bytes per series. Otherwise a
     * regular-season round is played. playerInBattle means the user's own match result should come
     * from teamStats.
     */
    static void updateRound(boolean playerInBattle) {
        if (GameScreen.saveData[1558] != 0) {
            boolean playerWon = false;
            for (int series = 0; series < GameScreen.saveData[1558]; series++) {
                int winsNeeded = seriesWinsNeeded();
                // A series stays open until one side reaches seriesWinsNeeded(). Only open series
                // get a game, in which the user's series takes teamStats[0] as the user's points
                // and teamStats[19] as the opponent's.
                if (GameScreen.saveData[1576 + series * 2] < winsNeeded && GameScreen.saveData[1576 + series * 2 + 1] < winsNeeded) {
                    if (playerInBattle && (GameScreen.saveData[1560 + series * 2] == GameScreen.saveData[40] || GameScreen.saveData[1560 + series * 2 + 1] == GameScreen.saveData[40])) {
                        // The guard makes sure the in-place ratio conversion and MVP choice happen
                        // once, even though this runs inside the series loop.
                        if (GameScreen.mostValuablePlayer == -1) {
                            computeRatio(1, 2, true);
                            computeRatio(12, 13, true);
                            computeRatio(20, 21, true);
                            computeRatio(31, 32, true);
                            GameScreen.mostValuablePlayer = chooseMostValuablePlayer();
                        }
                        int mvpRosterSlot = GameScreen.mostValuablePlayer % 10;
                        // The score shorts keep the pair's order, so the user's points go first
                        // when the user is the first team of the pair. The MVP's roster position
                        // is credited to whichever team won, in the 1188 + team*10 award counters.
                        if (GameScreen.saveData[1560 + series * 2] == GameScreen.saveData[40]) {
                            GameScreen.writeShortAt(GameScreen.saveData, 1592 + series * 4, GameScreen.teamStats[0]);
                            GameScreen.writeShortAt(GameScreen.saveData, 1592 + series * 4 + 2, GameScreen.teamStats[19]);
                            if (GameScreen.teamStats[0] > GameScreen.teamStats[19]) {
                                GameScreen.writeShortAt(GameScreen.saveData, 1624 + series * 4, mvpRosterSlot + GameScreen.saveData[1560 + series * 2] * 10);
                                GameScreen.saveData[1576 + series * 2]++;
                                GameScreen.saveData[1188 + mvpRosterSlot + GameScreen.saveData[40] * 10]++;
                            } else {
                                GameScreen.writeShortAt(GameScreen.saveData, 1624 + series * 4 + 2, mvpRosterSlot + GameScreen.saveData[1560 + series * 2 + 1] * 10);
                                GameScreen.saveData[1576 + series * 2 + 1]++;
                                GameScreen.saveData[1188 + mvpRosterSlot + GameScreen.saveData[1560 + series * 2 + 1] * 10]++;
                            }
                        } else {
                            GameScreen.writeShortAt(GameScreen.saveData, 1592 + series * 4, GameScreen.teamStats[19]);
                            GameScreen.writeShortAt(GameScreen.saveData, 1592 + series * 4 + 2, GameScreen.teamStats[0]);
                            if (GameScreen.teamStats[0] > GameScreen.teamStats[19]) {
                                GameScreen.writeShortAt(GameScreen.saveData, 1624 + series * 4 + 2, mvpRosterSlot + GameScreen.saveData[1560 + series * 2 + 1] * 10);
                                GameScreen.saveData[1576 + series * 2 + 1]++;
                                GameScreen.saveData[1188 + mvpRosterSlot + GameScreen.saveData[40] * 10]++;
                            } else {
                                GameScreen.writeShortAt(GameScreen.saveData, 1624 + series * 4, mvpRosterSlot + GameScreen.saveData[1560 + series * 2] * 10);
                                GameScreen.saveData[1576 + series * 2]++;
                                GameScreen.saveData[1188 + mvpRosterSlot + GameScreen.saveData[1560 + series * 2] * 10]++;
                            }
                        }
                    } else {
                        // Every series index is doubled, so the slot passed is always even and
                        // home is decided by the game number alone.
                        boolean firstHome = isFirstHome(GameScreen.saveData[1559], series * 2);
                        byte home = firstHome ? GameScreen.saveData[1560 + series * 2] : GameScreen.saveData[1560 + series * 2 + 1];
                        byte away = firstHome ? GameScreen.saveData[1560 + series * 2 + 1] : GameScreen.saveData[1560 + series * 2];
                        byte[] result = GameScreens.simulateMatch(home, away);
                        GameScreen.writeShortAt(GameScreen.saveData, 1592 + series * 4, firstHome ? result[0] : result[1]);
                        GameScreen.writeShortAt(GameScreen.saveData, 1592 + series * 4 + 2, firstHome ? result[1] : result[0]);
                        if ((result[0] > result[1] && firstHome)
                                || (result[0] < result[1] && !firstHome)) {
                            int award = GameScreen.saveData[1560 + series * 2] * 10 + result[2];
                            GameScreen.writeShortAt(GameScreen.saveData, 1624 + series * 4, award);
                            GameScreen.saveData[1576 + series * 2]++;
                            GameScreen.saveData[1188 + award]++;
                        } else {
                            int award = GameScreen.saveData[1560 + series * 2 + 1] * 10 + result[2];
                            GameScreen.writeShortAt(GameScreen.saveData, 1624 + series * 4 + 2, award);
                            GameScreen.saveData[1576 + series * 2 + 1]++;
                            GameScreen.saveData[1188 + award]++;
                        }
                    }
                } else {
                    // Closed series have their scores and awards zeroed. initLayout counts only
                    // rows with a non-zero score.
                    GameScreen.writeShortAt(GameScreen.saveData, 1592 + series * 4, 0);
                    GameScreen.writeShortAt(GameScreen.saveData, 1592 + series * 4 + 2, 0);
                    GameScreen.writeShortAt(GameScreen.saveData, 1624 + series * 4, 0);
                    GameScreen.writeShortAt(GameScreen.saveData, 1624 + series * 4 + 2, 0);
                }
            }
            // Finds whether the user's series has ended, and whether the user reached the winning
            // count.
            boolean playerFinished = false;
            for (int i = 0; i < GameScreen.saveData[1558]; i++) {
                int winsNeeded = seriesWinsNeeded();
                if ((GameScreen.saveData[1560 + i * 2] == GameScreen.saveData[40] || GameScreen.saveData[1560 + i * 2 + 1] == GameScreen.saveData[40])
                        && (GameScreen.saveData[1576 + i * 2] == winsNeeded || GameScreen.saveData[1576 + i * 2 + 1] == winsNeeded)) {
                    playerFinished = true;
                    playerWon = (GameScreen.saveData[1576 + i * 2] == winsNeeded && GameScreen.saveData[1560 + i * 2] == GameScreen.saveData[40])
                            || (GameScreen.saveData[1576 + i * 2 + 1] == winsNeeded && GameScreen.saveData[1560 + i * 2 + 1] == GameScreen.saveData[40]);
                    break;
                }
            }
            // The game number goes up for every series at once before the standings are saved.
            GameScreen.saveData[1559]++;
            GameScreen.saveStandings();
            boolean advance = true;
            for (int i = 0; i < GameScreen.saveData[1558]; i++) {
                int winsNeeded = seriesWinsNeeded();
                if (GameScreen.saveData[1576 + i * 2] < winsNeeded && GameScreen.saveData[1576 + i * 2 + 1] < winsNeeded) {
                    advance = false;
                    break;
                }
            }
            // The playoffs advance when every series is closed, or as soon as the user has been
            // knocked out.
            if (playerFinished && !playerWon) {
                advance = true;
            }
            if (advance) {
                // The condition holds when the user lost, or won while only one series was left.
                // The result byte becomes 0x20 for a win and 0x10 for a loss. With two series left
                // and the user winning, the byte is left as it was.
                if ((GameScreen.saveData[1558] <= 1 || !playerWon) && (GameScreen.saveData[1558] == 1 || !playerWon)) {
                    GameScreen.saveData[1663] = playerWon ? (byte) 0x20 : (byte) 0x10;
                }
                GameScreen.saveData[1662] = 1;
            }
        } else {
            advanceRound(playerInBattle, true);
            if (playerInBattle) {
                if (GameScreen.mostValuablePlayer == -1) {
                    computeRatio(1, 2, true);
                    computeRatio(12, 13, true);
                    computeRatio(20, 21, true);
                    computeRatio(31, 32, true);
                    GameScreen.mostValuablePlayer = chooseMostValuablePlayer();
                }
                if (GameScreen.mostValuablePlayer == -1) {
                    GameScreen.mostValuablePlayer = 0;
                }
                int mvpRosterSlot = GameScreen.mostValuablePlayer % 10;
                // The user's team is saveData[40] and its points are teamStats[0], while the
                // opponent's are teamStats[19]. A tied score goes to the opponent.
                GameScreen.writeShortAt(GameScreen.saveData, 1098 + GameScreen.saveData[40] * 2, GameScreen.teamStats[0]);
                GameScreen.writeShortAt(GameScreen.saveData, 1098 + GameScreen.opponentTeamIndex * 2, GameScreen.teamStats[19]);
                int award;
                if (GameScreen.teamStats[0] > GameScreen.teamStats[19]) {
                    award = mvpRosterSlot + GameScreen.saveData[40] * 10;
                    GameScreen.writeShortAt(GameScreen.saveData, 1038 + GameScreen.saveData[40] * 2, award);
                } else {
                    award = mvpRosterSlot + GameScreen.opponentTeamIndex * 10;
                    GameScreen.writeShortAt(GameScreen.saveData, 1038 + GameScreen.opponentTeamIndex * 2, award);
                }
                // updateBoard takes the home team first, so the order and the home-won flag follow
                // userTeamIsHome.
                if (GameScreen.userTeamIsHome) {
                    updateBoard(GameScreen.saveData[40], GameScreen.opponentTeamIndex, GameScreen.teamStats[0] > GameScreen.teamStats[19], award);
                } else {
                    updateBoard(GameScreen.opponentTeamIndex, GameScreen.saveData[40], GameScreen.teamStats[19] > GameScreen.teamStats[0], award);
                }
            }
            // scheduleNextRound can itself set 47 to 1 when no games remain. The check just after
            // then moves it to 2 within the same call.
            if (GameScreen.saveData[47] == 0) {
                scheduleNextRound();
            }
            if (GameScreen.saveData[47] == 1) {
                GameScreen.saveData[47] = 2;
            }
            GameScreens.sortBoardRows();
            GameScreen.saveStandings();
        }
        GameScreen.saveOrLoadGame(true);
    }

    /**
     * Game numbers 0, 1, 4 and 6 put the pair's first team at home; 2, 3, 5 and 7 or above do not.
     * An odd slot reverses the answer.
     */
    static boolean isFirstHome(byte gameNumber, int slot) {
        boolean firstIsHome = false;
        if (gameNumber >= 2) {
            if (gameNumber == 4) {
                firstIsHome = true;
            } else if (gameNumber == 6) {
                firstIsHome = true;
            }
        } else {
            firstIsHome = true;
        }
        if ((slot % 2) == 1) {
            return !firstIsHome;
        }
        return firstIsHome;
    }

    /**
     * Every series in the shown code is decided by four wins.
     */
    static int seriesWinsNeeded() {
        return 4;
    }

    /**
     * Opens the season menu on the given item and sizes the results panels. Each panel is rows*55
     * + 5*(rows-1) high, so three rows give 175.
     */
    public static void initLayout(int menu) {
        GameScreen.showSeasonMenu();
        GameScreen.panelSlideState = -1;
        GameScreen.menuIndex = menu;
        GameScreen.panelPage = 0;
        int rowCount = 0;
        if (GameScreen.saveData[1558] == 0) {
            for (int j = 0; j < 2; j++) {
                rowCount = 0;
                for (int k = 0; k < 30; k++) {
                    // For the regular season, page 1 counts scheduled teams (the 0x40 flag) in the
                    // current round and page 2 counts them in the next round.
                    if ((GameScreen.saveData[((j != 0) ? 1158 : 978) + k] & 0x40) != 0) {
                        rowCount++;
                    }
                }
                // In the round just after the season's midpoint, both pages are sized for one row.
                if (GameScreen.saveData[46] == GameScreen.seasonLengths[GameScreen.saveData[41]] / 2 + 1) {
                    rowCount = 1;
                }
                GameScreen.seasonPanelPages[j + 1][0][2] = 0 + rowCount * 55 + 5 * (rowCount - 1);
            }
        } else {
            // Page 9 has one row per series. Page 8 has one row per series with any non-zero
            // score, which are the games just played.
            GameScreen.seasonPanelPages[9][0][2] = 0 + GameScreen.saveData[1558] * 55 + 5 * (GameScreen.saveData[1558] - 1);
            rowCount = 0;
            for (int j = 0; j < GameScreen.saveData[1558]; j++) {
                if (GameScreen.readShortAt(GameScreen.saveData, 1592 + j * 4) != 0 || GameScreen.readShortAt(GameScreen.saveData, 1592 + j * 4 + 2) != 0) {
                    rowCount++;
                }
            }
            GameScreen.seasonPanelPages[8][0][2] = 0 + rowCount * 55 + 5 * (rowCount - 1);
        }
    }

    /**
     * With homeTeam -1, it fills the board with games still to play for each pair, based on the
     * season mode in saveData[41]. Otherwise it records one game: remaining counts go down, games
     * played go up, and the winner, home flag and MVP award are marked.
     */
    static void updateBoard(int homeTeam, int awayTeam, boolean homeWon, int mvpIndex) {
        if (homeTeam == -1) {
            for (int j = 0; j < 30; j++) {
                for (int k = j + 1; k < 30; k++) {
                    // Teams in different halves of 0-14 and 15-29 meet 2 times in modes 0 and 1,
                    // and once otherwise. Within a half, different groups of five meet 4, 2 or 1
                    // times and the same group meets 3, 2 or 1 times, in modes 0, 1 and other. The
                    // diagonal is zeroed.
                    if (j / 15 != k / 15) {
                        if (GameScreen.saveData[41] == 0 || GameScreen.saveData[41] == 1) {
                            GameScreen.saveData[78 + j * 30 + k] = 2;
                            GameScreen.saveData[78 + k * 30 + j] = 2;
                        } else {
                            GameScreen.saveData[78 + j * 30 + k] = 1;
                            GameScreen.saveData[78 + k * 30 + j] = 1;
                        }
                    } else {
                        if (j / 5 != k / 5) {
                            if (GameScreen.saveData[41] == 0) {
                                GameScreen.saveData[78 + j * 30 + k] = 4;
                                GameScreen.saveData[78 + k * 30 + j] = 4;
                            } else if (GameScreen.saveData[41] == 1) {
                                GameScreen.saveData[78 + j * 30 + k] = 2;
                                GameScreen.saveData[78 + k * 30 + j] = 2;
                            } else {
                                GameScreen.saveData[78 + j * 30 + k] = 1;
                                GameScreen.saveData[78 + k * 30 + j] = 1;
                            }
                        } else {
                            if (GameScreen.saveData[41] == 0) {
                                GameScreen.saveData[78 + j * 30 + k] = 3;
                                GameScreen.saveData[78 + k * 30 + j] = 3;
                            } else if (GameScreen.saveData[41] == 1) {
                                GameScreen.saveData[78 + j * 30 + k] = 2;
                                GameScreen.saveData[78 + k * 30 + j] = 2;
                            } else {
                                GameScreen.saveData[78 + j * 30 + k] = 1;
                                GameScreen.saveData[78 + k * 30 + j] = 1;
                            }
                        }
                    }
                }
                GameScreen.saveData[78 + j * 30 + j] = 0;
            }
        } else {
            // The home team's cell loses one remaining game and gets 0x08. The away team's cell
            // loses one and has bits 0x18 cleared. Games played at 48 + team stop at the season
            // length.
            GameScreen.saveData[78 + homeTeam * 30 + awayTeam] = (byte) ((GameScreen.saveData[78 + homeTeam * 30 + awayTeam] & 0xff) - 1);
            GameScreen.saveData[78 + homeTeam * 30 + awayTeam] = (byte) (GameScreen.saveData[78 + homeTeam * 30 + awayTeam] & 0xff | 0x8);
            if (GameScreen.saveData[48 + homeTeam] < GameScreen.seasonLengths[GameScreen.saveData[41]]) {
                GameScreen.saveData[48 + homeTeam]++;
            }
            GameScreen.saveData[78 + awayTeam * 30 + homeTeam] = (byte) ((GameScreen.saveData[78 + awayTeam * 30 + homeTeam] & 0xff) - 1);
            GameScreen.saveData[78 + awayTeam * 30 + homeTeam] = (byte) (GameScreen.saveData[78 + awayTeam * 30 + homeTeam] & 0xff & ~0x18);
            if (GameScreen.saveData[48 + awayTeam] < GameScreen.seasonLengths[GameScreen.saveData[41]]) {
                GameScreen.saveData[48 + awayTeam]++;
            }
            // Adding 0x20 raises the three-bit win count in the winner's own cell by one. The &
            // 0xff keeps the sum within the byte.
            GameScreen.saveData[(homeWon ? (78 + homeTeam * 30 + awayTeam) : (78 + awayTeam * 30 + homeTeam))] = (byte) ((GameScreen.saveData[homeWon ? (78 + homeTeam * 30 + awayTeam) : (78 + awayTeam * 30 + homeTeam)] & 0xff) + 0x20 & 0xff);
            // mvpIndex is team*10 plus roster position, so every player has one award counter from
            // offset 1188.
            GameScreen.saveData[1188 + mvpIndex]++;
        }
    }

    /**
     * Hands copies of the board and the games-played counts to shuffleBoardPairs and stores the
     * first 30 bytes of its result as the next-round schedule at 1158. It returns false without
     * scheduling once every team has played a full season.
     */
    static boolean scheduleNextRound() {
        byte[] board = new byte[900];
        byte[] gamesPlayed = new byte[30];
        System.arraycopy(GameScreen.saveData, 78, board, 0, 900);
        System.arraycopy(GameScreen.saveData, 48, gamesPlayed, 0, 30);
        if (hasGamesLeft(gamesPlayed)) {
            System.arraycopy(GameScreens.shuffleBoardPairs(board), 0, GameScreen.saveData, 1158, 30);
            return true;
        }
        return false;
    }

    /**
     * A low six bits value of 30 lies outside the 0-29 team range, so it marks the user's team as
     * having no opponent next round.
     */
    static boolean hasNextMatch() {
        return (GameScreen.saveData[1158 + GameScreen.saveData[40]] & 0x3f) != 30;
    }

    /**
     * Returns the season length for the current mode minus the games the user's team has played.
     */
    static int remainingCount() {
        return GameScreen.seasonLengths[GameScreen.saveData[41]] - GameScreen.saveData[48 + GameScreen.saveData[40]];
    }
}
